/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * default settings written to a new device, read from its type's configuration JSON (the
 * SmartDeviceTypeConfig text the server sends at login). The JSON keys are the field names. */
package com.zendeto.androidlelibrary.webservice;

import org.json.JSONObject;

/**
 * Default settings of a device type: advertisement, beacon frames, power saving and intervals.
 * The caller then puts the device's own beacon identifiers (from its device row) in place.
 */
public class SmartDeviceDefaultConfiguration {

    public short AdvertisementFrequency;
    public int GlobalTXPower;
    public short EnergySavingAdvertisementInterval;
    public int EnergySavingGlobalTXPower;
    public String energyPowerSavingStartTime;
    public String energyPowerSavingEndTime;
    public int RSSIat1meter;
    public int HealthInterval;
    public int EnvironmentEventInterval;
    public String BatteryModeTimeOut;
    public int GPRSInterval;
    public int GPSInterval;
    public int SmartTrackAONHealthInterval;
    public int WifiWithoutMotionInterval;
    public int WifiWithMotionInterval;
    public int StopMovementDetectInterval;

    public String iBeaconUUID;
    public int MajorVersion;
    public int MinorVersion;
    public String UIDNameSpace;
    public String UIDInstanceId;
    public String URLstring;

    public int iBeaconframe;
    public int UIDFrame;
    public int URLframe;
    public int TLMFrame;
    public int iBeaconframeEnergySaving;
    public int eddyStoneUIDenergySaving;
    public int eddyStoneURLenergySaving;
    public int eddyStoneTLMenergySaving;

    public int IBeaconTXPower;
    public short IBeaconAdvertisementInterval;
    public int IBeaconEnergySavingTXPower;
    public short IBeaconEnergySavingAdvertiseInterval;
    public int EddyStoneUIDTXPower;
    public short EddyStoneUIDAdvertisementInterval;
    public int EddyStoneUIDEnergySavingTXPower;
    public short EddyStoneUIDEnergySavingAdvertiseInterval;
    public int EddyStoneURLTXPower;
    public short EddyStoneURLAdvertisementInterval;
    public int EddyStoneURLEnergySavingTXPower;
    public short EddyStoneURLEnergySavingAdvertiseInterval;
    public int EddyStoneTLMTXPower;
    public short EddyStoneTLMAdvertisementInterval;
    public int EddyStoneTLMEnergySavingTXPower;
    public short EddyStoneTLMEnergySavingAdvertiseInterval;

    /** Reads every setting from the configuration JSON; a missing key leaves 0 or "". */
    public SmartDeviceDefaultConfiguration(JSONObject config) {
        AdvertisementFrequency = (short) config.optInt("AdvertisementFrequency");
        GlobalTXPower = config.optInt("GlobalTXPower");
        EnergySavingAdvertisementInterval = (short) config.optInt("EnergySavingAdvertisementInterval");
        EnergySavingGlobalTXPower = config.optInt("EnergySavingGlobalTXPower");
        energyPowerSavingStartTime = config.optString("energyPowerSavingStartTime", "");
        energyPowerSavingEndTime = config.optString("energyPowerSavingEndTime", "");
        RSSIat1meter = config.optInt("RSSIat1meter");
        HealthInterval = config.optInt("HealthInterval");
        EnvironmentEventInterval = config.optInt("EnvironmentEventInterval");
        BatteryModeTimeOut = config.optString("BatteryModeTimeOut", "");
        GPRSInterval = config.optInt("GPRSInterval");
        GPSInterval = config.optInt("GPSInterval");
        SmartTrackAONHealthInterval = config.optInt("SmartTrackAONHealthInterval");
        WifiWithoutMotionInterval = config.optInt("WifiWithoutMotionInterval");
        WifiWithMotionInterval = config.optInt("WifiWithMotionInterval");
        StopMovementDetectInterval = config.optInt("StopMovementDetectInterval");

        iBeaconUUID = config.optString("iBeaconUUID", "");
        MajorVersion = config.optInt("MajorVersion");
        MinorVersion = config.optInt("MinorVersion");
        UIDNameSpace = config.optString("UIDNameSpace", "");
        UIDInstanceId = config.optString("UIDInstanceId", "");
        URLstring = config.optString("URLstring", "");

        iBeaconframe = config.optInt("iBeaconframe");
        UIDFrame = config.optInt("UIDFrame");
        URLframe = config.optInt("URLframe");
        TLMFrame = config.optInt("TLMFrame");
        iBeaconframeEnergySaving = config.optInt("iBeaconframeEnergySaving");
        eddyStoneUIDenergySaving = config.optInt("eddyStoneUIDenergySaving");
        eddyStoneURLenergySaving = config.optInt("eddyStoneURLenergySaving");
        eddyStoneTLMenergySaving = config.optInt("eddyStoneTLMenergySaving");

        IBeaconTXPower = config.optInt("IBeaconTXPower");
        IBeaconAdvertisementInterval = (short) config.optInt("IBeaconAdvertisementInterval");
        IBeaconEnergySavingTXPower = config.optInt("IBeaconEnergySavingTXPower");
        IBeaconEnergySavingAdvertiseInterval = (short) config.optInt("IBeaconEnergySavingAdvertiseInterval");
        EddyStoneUIDTXPower = config.optInt("EddyStoneUIDTXPower");
        EddyStoneUIDAdvertisementInterval = (short) config.optInt("EddyStoneUIDAdvertisementInterval");
        EddyStoneUIDEnergySavingTXPower = config.optInt("EddyStoneUIDEnergySavingTXPower");
        EddyStoneUIDEnergySavingAdvertiseInterval = (short) config.optInt("EddyStoneUIDEnergySavingAdvertiseInterval");
        EddyStoneURLTXPower = config.optInt("EddyStoneURLTXPower");
        EddyStoneURLAdvertisementInterval = (short) config.optInt("EddyStoneURLAdvertisementInterval");
        EddyStoneURLEnergySavingTXPower = config.optInt("EddyStoneURLEnergySavingTXPower");
        EddyStoneURLEnergySavingAdvertiseInterval = (short) config.optInt("EddyStoneURLEnergySavingAdvertiseInterval");
        EddyStoneTLMTXPower = config.optInt("EddyStoneTLMTXPower");
        EddyStoneTLMAdvertisementInterval = (short) config.optInt("EddyStoneTLMAdvertisementInterval");
        EddyStoneTLMEnergySavingTXPower = config.optInt("EddyStoneTLMEnergySavingTXPower");
        EddyStoneTLMEnergySavingAdvertiseInterval = (short) config.optInt("EddyStoneTLMEnergySavingAdvertiseInterval");
    }
}
