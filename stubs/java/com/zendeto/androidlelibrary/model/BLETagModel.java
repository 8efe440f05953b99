/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one record
 * read from a device (an event of its log, or a ping/version record), filled by the BLE part of
 * the library. */
package com.zendeto.androidlelibrary.model;

import com.zendeto.androidlelibrary.ble.SmartDeviceType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One record read from a device. Which values are set depends on the record type.
 */
public class BLETagModel {
    private int id;
    private int recordType;
    private SmartDeviceType smartDeviceType;
    private String macAddress;
    private Date eventTime;
    private Date startTime;
    private Date firstSeen = new Date(0);
    private Date lastSeen = new Date(0);
    private int rssiValue;
    private float temperatureValue;
    private float humidityValue;
    private float ambientlightValue;
    private String doorStatusText;
    private int batteryLevel;
    private float angle;
    private float angle2;
    private long imageSequence;
    private float magnetX;
    private float magnetY;
    private float magnetZ;
    private int distanceMsb;
    private int distanceLsb;
    private float latitude;
    private float longitude;
    private float voltage;
    private float instantCurrent;
    private float frequency;
    private float powerFactor;
    private float activePower;
    private float reactivePower;
    private float apparentPower;
    private float activeEnergy;
    private float reactivEnergy;
    private float apparentEnergy;
    private String visionErrorCodes = "";
    private Map<String, String> eventKeyValue = new HashMap<>();
    private int hwVersion;
    private int hwRevision;
    private int nordicMajor;
    private int nordicMinor;
    private int stmMajor;
    private int stmMinor;

    /** Number of the event in the device's log. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Event type code: the ordinal of its RecordType constant. */
    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /** Type of the device that logged the event. */
    public SmartDeviceType getSmartDeviceType() {
        return smartDeviceType;
    }

    public void setSmartDeviceType(SmartDeviceType smartDeviceType) {
        this.smartDeviceType = smartDeviceType;
    }

    /** MAC address of the device the record describes. */
    public String getMacAddress() {
        return macAddress;
    }

    /** Time of the event. */
    public Date getEventTime() {
        return eventTime;
    }

    /** Sets the time from epoch milliseconds. */
    public void setEventTime(long timeInMillis) {
        this.eventTime = new Date(timeInMillis);
    }

    /** Start of the period the event closes (door open, motion). */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /** First time the device was seen (ping records). */
    public Date getFirstSeen() {
        return firstSeen;
    }

    /** Last time the device was seen (ping records). */
    public Date getLastSeen() {
        return lastSeen;
    }

    /** Signal strength in dBm (ping records). */
    public int getRssiValue() {
        return rssiValue;
    }

    /** Temperature in degrees Celsius. */
    public float getTemperatureValue() {
        return temperatureValue;
    }

    public void setTemperatureValue(float temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    /** Relative humidity in percent. */
    public float getHumidityValue() {
        return humidityValue;
    }

    public void setHumidityValue(float humidityValue) {
        this.humidityValue = humidityValue;
    }

    /** Ambient light in lux. */
    public float getAmbientlightValue() {
        return ambientlightValue;
    }

    public void setAmbientlightValue(float ambientlightValue) {
        this.ambientlightValue = ambientlightValue;
    }

    /** Door state as text (for example "Open" or "Close"). */
    public String getDoorStatusText() {
        return doorStatusText;
    }

    public void setDoorStatusText(String doorStatusText) {
        this.doorStatusText = doorStatusText;
    }

    /** Battery level in percent. */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /** Tilt angle in degrees. */
    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** Second tilt angle in degrees. */
    public float getAngle2() {
        return angle2;
    }

    /** Sequence number of the picture an image event refers to. */
    public long getImageSequence() {
        return imageSequence;
    }

    /** Magnetometer X reading. */
    public float getMagnetX() {
        return magnetX;
    }

    /** Magnetometer Y reading. */
    public float getMagnetY() {
        return magnetY;
    }

    /** Magnetometer Z reading. */
    public float getMagnetZ() {
        return magnetZ;
    }

    /** High byte of a distance reading (its top bits give the unit). */
    public int getDistanceMsb() {
        return distanceMsb;
    }

    /** Low byte of a distance reading. */
    public int getDistanceLsb() {
        return distanceLsb;
    }

    /** Latitude of a GPS event. */
    public float getLatitude() {
        return latitude;
    }

    /** Longitude of a GPS event. */
    public float getLongitude() {
        return longitude;
    }

    /** Mains voltage in volts. */
    public float getVoltage() {
        return voltage;
    }

    /** Instant current in amperes. */
    public float getInstantCurrent() {
        return instantCurrent;
    }

    /** Mains frequency in hertz. */
    public float getFrequency() {
        return frequency;
    }

    /** Power factor. */
    public float getPowerFactor() {
        return powerFactor;
    }

    /** Active power in watts. */
    public float getActivePower() {
        return activePower;
    }

    /** Reactive power in var. */
    public float getReactivePower() {
        return reactivePower;
    }

    /** Apparent power in VA. */
    public float getApparentPower() {
        return apparentPower;
    }

    /** Active energy in Wh. */
    public float getActiveEnergy() {
        return activeEnergy;
    }

    /** Reactive energy in varh. */
    public float getReactivEnergy() {
        return reactivEnergy;
    }

    /** Apparent energy in VAh. */
    public float getApparentEnergy() {
        return apparentEnergy;
    }

    /** Error codes a vision device reported, comma separated. */
    public String getVisionErrorCodes() {
        return visionErrorCodes;
    }

    /** Extra values of the event by name. */
    public Map<String, String> getEventKeyValue() {
        return eventKeyValue;
    }

    /** Hardware version (version records). */
    public int getHwVersion() {
        return hwVersion;
    }

    /** Hardware revision (version records). */
    public int getHwRevision() {
        return hwRevision;
    }

    /** Nordic firmware major number (version records). */
    public int getNordicMajor() {
        return nordicMajor;
    }

    /** Nordic firmware minor number (version records). */
    public int getNordicMinor() {
        return nordicMinor;
    }

    /** STM firmware major number (version records). */
    public int getStmMajor() {
        return stmMajor;
    }

    /** STM firmware minor number (version records). */
    public int getStmMinor() {
        return stmMinor;
    }
}
