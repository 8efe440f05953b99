/*
 * Classifies one BLE advertisement and records it in a shared device store. run parses the raw
 * scan record and decides whether the device is valid for the current scan type, using lookups in
 * local SQLite tables of unassigned or whitelisted devices plus SmartDeviceUtils.isValid. It then
 * adds or refreshes a SmartDevice in BluetoothLeDeviceStore and reports it through
 * ScannerCallback.onDeviceFound. Stored devices take their coordinates from SPreferences and a
 * cooler id from the whitelist via getCoolerId. SavePingData and getDeviceFirmwareDetail write and
 * read per-device ping and firmware rows in the same database.
 */
package com.zendeto.androidlelibrary.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceFirmwareDetailsModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import java.io.ByteArrayOutputStream;
import java.util.List;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * Implements Runnable so one parsed advertisement can be handed to a thread or executor. All state
 * arrives through the constructor, and run assigns no field except deviceName, so an instance
 * carries exactly one advertisement's data.
 */
final class LeScanParser implements Runnable {

    /**
     * Log tag passed to MyBugfender.Log.e from every catch block in the class; it is the fully
     * qualified class name.
     */
    private static final String TAG = LeScanParser.class.getName();
    private String FROM_TAG = "";
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Shared store keyed by getSmartDeviceUniqueId. run reads any existing SmartDevice for the key
     * and writes the new or refreshed one back with addDevice; when the store is null, run returns
     * before touching it.
     */
    private BluetoothLeDeviceStore mDeviceStore;
    /**
     * Receiver of onDeviceFound, called once per run at most and only after addDevice has stored
     * the entry; when it is null, run records nothing.
     */
    private ScannerCallback mScanInterface;
    /**
     * Needed for every database lookup, preference read and store call in the class; run and
     * SavePingData return early when it is null.
     */
    private Context context;
    /**
     * Selects the switch branch in run that decides validity; a value with no case leaves the
     * freshly built model as constructed.
     */
    private ScanType mScanType;
    /**
     * isLimitLocation only matters in WhitelistDevices, where it adds a whitelist lookup.
     * thirdparty_scan_enable is forwarded to SmartDeviceUtils.isValid only in the
     * WhitelistDevices, SmartDevices, NewDevices and SmartAndDFUDevice branches. It is always
     * passed to the store key and to the SmartDevice constructor.
     */
    private boolean isLimitLocation, thirdparty_scan_enable;
    private ScanResult scanResult;
    /**
     * Supplies the MAC used in every database lookup and the system name that can override the
     * advertised one.
     */
    private BluetoothDevice device;
    private int rssi;
    /**
     * Raw advertisement bytes, parsed once at the start of run by
     * ScanRecordParsing.parseFromBytes.
     */
    private byte[] scanRecord;

    /**
     * Copies each argument into its field without checks. A null device or scan type is only
     * noticed inside run, where the resulting exception is caught and logged and nothing is
     * stored.
     */
    public LeScanParser(String FROM_TAG, BluetoothLeScanner bluetoothLeScanner,
                        BluetoothLeDeviceStore mDeviceStore, ScannerCallback pScanInterface,
                        Context context, ScanType ScanType, boolean isLimitLocation,
                        boolean thirdparty_scan_enable, ScanResult scanResult,
                        BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.FROM_TAG = FROM_TAG;
        this.bluetoothLeScanner = bluetoothLeScanner;
        this.mDeviceStore = mDeviceStore;
        this.mScanInterface = pScanInterface;
        this.context = context;
        this.mScanType = ScanType;
        this.isLimitLocation = isLimitLocation;
        this.thirdparty_scan_enable = thirdparty_scan_enable;
        this.scanResult = scanResult;
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /**
     * Name used by every name-based test in run. It is the advertised name from the scan record,
     * replaced by the system-reported name when that is non-empty, and it may still be null or
     * empty.
     */
    private String deviceName = null;

    /**
     * Runs three stages in order: parsing and name resolution, per-scan-type validity, then the
     * store update and callback. Because the method is synchronized on this instance, calls on the
     * same parser never overlap, while separate parsers can run at the same time. Any exception
     * thrown in these stages ends the run at the catch, so nothing is stored or reported for that
     * advertisement.
     */
    @Override
    public synchronized void run() {
        try {
            // The same parsed object is later serialized back with getBytes, both for the stored
            // SmartDevice and for the snapshot used by the iBeacon check.
            ScanRecordParsing scanRecordParsing = ScanRecordParsing.parseFromBytes(this.scanRecord);
            // A non-empty system name wins over the advertised name. For example, a system name
            // "ABC123" replaces an advertised "XYZ" before any name test below, while an empty
            // system name keeps "XYZ".
            if (!TextUtils.isEmpty(device.getName())) {
                scanRecordParsing.setDeviceName(device.getName());
            }

            deviceName = scanRecordParsing.getDeviceName();
            // A fresh model is built for every advertisement. Most branches either mark it invalid
            // or replace it with the model returned by SmartDeviceUtils.isValid, which is handed
            // this instance.
            SmartDeviceModel smartDeviceModel = new SmartDeviceModel();
            smartDeviceModel.setScanResult(scanResult);
            smartDeviceModel.setScanRecordParsing(scanRecordParsing);

            // The installation cases share one pattern. They count rows in an unassigned-device
            // table matching the trimmed MAC and one or more SmartDeviceType ids. Zero rows marks
            // the device invalid, and the break skips isValid. Otherwise SmartDeviceUtils.isValid,
            // called with a null scan type and third-party scanning off, makes the final decision.
            switch (mScanType) {
                case All:
                    // All accepts every advertisement with no lookup and no isValid call.
                    smartDeviceModel.setValidDevice(true);
                    break;
                case Production:
                    // Production rejects addresses beginning with either prefix by returning from
                    // run outright. Unlike an invalid device, an existing store entry for that
                    // address is then not refreshed and no callback fires. Any other address is
                    // accepted without a lookup.
                    boolean isExcludedPrefix = device.getAddress()
                            .startsWith("1C:CA:E3") || device.getAddress()
                            .startsWith("48:E6:95");
                    if (isExcludedPrefix) {
                        return;
                    }
                    smartDeviceModel.setValidDevice(true);
                    break;
                case WhitelistDevices:
                    // With isLimitLocation set, the device must appear in the whitelist by MAC or
                    // by its name as serial number. Without it, the whitelist is not consulted and
                    // only isValid decides.
                    if (isLimitLocation) {
                        SqLiteWhiteListDeviceModel sqLiteWhiteListDeviceModel = new SqLiteWhiteListDeviceModel();
                        String senref_check_str = "MacAddress = ? OR SerialNumber = ?";
                        // An empty or null name is bound as the text "NULL" so that the OR still
                        // has a value to compare. With no name, a row therefore matches on the
                        // trimmed MAC, or on a serial number that is literally that text.
                        String[] senref_check_str_args = new String[]{device.getAddress().trim(), TextUtils.isEmpty(deviceName) ? "NULL" : deviceName};
                        // A count of zero or less marks the device invalid, and the break inside
                        // the if leaves the switch before isValid runs.
                        if (sqLiteWhiteListDeviceModel.count(context, senref_check_str, senref_check_str_args) <= 0) {
                            smartDeviceModel.setValidDevice(false);
                            break;
                        }
                    }
                    // Reached when the whitelist check passed or was not required. Third-party
                    // scanning is forwarded here, unlike in the installation cases.
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, thirdparty_scan_enable, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SollatekFDEOnlyDevices:
                    // SollatekFDEOnlyDevices accepts a MAC found in the unassigned table under any
                    // of three type ids: SollatekFDE, SmartTag5G_V3 or SmartTag5GS_V3.
                    SqLiteUnassignedDeviceModel fdeOnlyUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String fdeOnlyCheckStr = " (SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ?) AND MacAddress = ?";
                    // Type ids are turned into strings by concatenation because selection
                    // arguments are strings. Their order must follow the placeholders, and here
                    // the MAC comes last, as the fourth argument, rather than first.
                    String[] fdeOnlyCheckStrArgs = new String[]{"" + SmartDeviceType.SollatekFDE.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag5G_V3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag5GS_V3.getSmartDeviceTypeId(),
                            device.getAddress()};
                    // The break inside the if leaves the switch at once, so isValid is skipped.
                    // The same break pattern recurs in every lookup case below.
                    if (fdeOnlyUnassignedDeviceModel.count(context, fdeOnlyCheckStr, fdeOnlyCheckStrArgs) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartBeaconInstallation:
                    // SmartBeaconInstallation first requires SmartDeviceType.isSmartBeacon to
                    // recognize the name. An unrecognized name is invalid without any database
                    // lookup.
                    if (SmartDeviceType.isSmartBeacon(deviceName)) {
                        SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                        // Matches the MAC in the unassigned table under any type id other than the
                        // five hub types listed. A MAC registered only as one of those hubs
                        // therefore counts as zero rows.
                        String unassigned_check_str = " MacAddress = ? AND SmartDeviceTypeId != ? AND SmartDeviceTypeId != ? AND SmartDeviceTypeId != ? AND SmartDeviceTypeId != ? AND SmartDeviceTypeId != ?";
                        String[] unassigned_check_str_args = new String[]{
                                device.getAddress().trim(),
                                "" + SmartDeviceType.SmartHub.getSmartDeviceTypeId(),
                                "" + SmartDeviceType.SmartHub2G.getSmartDeviceTypeId(),
                                "" + SmartDeviceType.SmartHub3G.getSmartDeviceTypeId(),
                                "" + SmartDeviceType.SmartHubCATM.getSmartDeviceTypeId(),
                                "" + SmartDeviceType.SmartHubWifi.getSmartDeviceTypeId()
                        };
                        if (sqLiteUnassignedDeviceModel.count(context, unassigned_check_str, unassigned_check_str_args) <= 0) {
                            smartDeviceModel.setValidDevice(false);
                            break;
                        }
                        // Only names recognized as smart beacons that have a non-hub unassigned
                        // row reach isValid.
                        smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    } else {
                        smartDeviceModel.setValidDevice(false);
                    }
                    break;
                case SollatekDevices:
                    // SollatekDevices consults the unassigned table and the whitelist with the
                    // same condition and arguments. The device is accepted when its MAC appears in
                    // either one under a listed type; for example, 0 unassigned rows plus 1
                    // whitelist row sums to 1 and goes on to isValid.
                    SqLiteUnassignedDeviceModel SollaTekSpecificTypesUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    long unassignedCount, whiteListCount;
                    // The first element is the trimmed MAC, followed by one type id per
                    // SmartDeviceTypeId placeholder in the OR list. Adding a type means adding an
                    // id here and a placeholder in both query strings, or the binding no longer
                    // lines up.
                    String[] sollatekArgs = new String[]{
                            device.getAddress().trim(),
                            "" + SmartDeviceType.SollatekFFMB.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekFFM2BB.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekGBR1.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekGBR3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekGBR4.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekFFX.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekFFXY.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekFFXV2.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekFFXYV2.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekFDE.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekJEA.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekFCAx3BB.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekGMC4.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SollatekGMC4V2.getSmartDeviceTypeId()
                    };
                    unassignedCount = SollaTekSpecificTypesUnassignedDeviceModel.count(context, " MacAddress = ? AND (SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ?)", sollatekArgs);
                    SqLiteWhiteListDeviceModel SollaTekSpecificTypesWhiteListDeviceModel = new SqLiteWhiteListDeviceModel();
                    whiteListCount = SollaTekSpecificTypesWhiteListDeviceModel.count(context, " MacAddress = ? AND (SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ?)", sollatekArgs);
                    // Sums both counts, so the device is invalid only when both are zero.
                    if ((unassignedCount + whiteListCount) > 0) {
                        smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    } else {
                        smartDeviceModel.setValidDevice(false);
                    }
                    break;
                case SmartTagInstallation:
                    // SmartTagInstallation accepts a MAC registered in the unassigned table as any
                    // of the listed tag types.
                    SqLiteUnassignedDeviceModel SmartTag2GsTypesUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // Argument order is the MAC first, then the type ids, matching the query on
                    // the if line below. This array and that placeholder list must grow together.
                    String[] aons = new String[]{
                            device.getAddress().trim(),
                            "" + SmartDeviceType.SmartTagV2R1.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTagV3R3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag2G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTagV3R1.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag3G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag4G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag4GV2.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag5GS.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag5G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag3G_V3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag4G_V3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag4GS_V3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag5GS_V3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTag5G_V3.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTagM4G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTagLoRa.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartTagSwire.getSmartDeviceTypeId()
                    };
                    if (SmartTag2GsTypesUnassignedDeviceModel.count(context, " MacAddress = ? AND (SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ?)", aons) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartTagAONInstallation:
                    SqLiteUnassignedDeviceModel SmartTagAONSpecificTypesAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // SmartTagAONInstallation and the SmartTagAON case below run the same
                    // single-type lookup for SmartTagAON. They differ only in the scan type that
                    // selects them.
                    String[] _AONStrings = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SmartTagAON.getSmartDeviceTypeId()};
                    if (SmartTagAONSpecificTypesAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ? ", _AONStrings) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartTagAON:
                    SqLiteUnassignedDeviceModel SmartTagAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // Same lookup as SmartTagAONInstallation: the MAC must be registered with the
                    // SmartTagAON type id.
                    String[] SmartTagAONStrings = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SmartTagAON.getSmartDeviceTypeId()};
                    if (SmartTagAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ? ", SmartTagAONStrings) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case TemperatureTrackerInstallation:
                    SqLiteUnassignedDeviceModel SmartTagAON1GSpecificTypesAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // TemperatureTrackerInstallation uses the single-type pattern with the
                    // TemperatureTracker id.
                    String[] _AON1GStrings = new String[]{device.getAddress().trim(), "" + SmartDeviceType.TemperatureTracker.getSmartDeviceTypeId()};
                    if (SmartTagAON1GSpecificTypesAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ? ", _AON1GStrings) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case TemperatureGatewayInstallation:
                    SqLiteUnassignedDeviceModel SmartTagTemperatureHubSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // TemperatureGatewayInstallation uses the single-type pattern with the
                    // TemperatureGateway id.
                    String[] _SmartTagHubSpecificTypesStrings = new String[]{device.getAddress().trim(), "" + SmartDeviceType.TemperatureGateway.getSmartDeviceTypeId()};
                    if (SmartTagTemperatureHubSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ? ", _SmartTagHubSpecificTypesStrings) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartHubBat:
                    SqLiteUnassignedDeviceModel SmartHubSpecificTypesAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // SmartHubBat matches only the SmartHubCATM type id. This is narrower than
                    // SmartHubInstallation below, which accepts six hub types.
                    String[] _SmartHubSpecificTypesStrings = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SmartHubCATM.getSmartDeviceTypeId()};
                    if (SmartHubSpecificTypesAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ? ", _SmartHubSpecificTypesStrings) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartHubInstallation:
                    SqLiteUnassignedDeviceModel HubsAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // Six hub type placeholders follow the MAC, one for each id in the argument
                    // array below.
                    String Hubs_check_str = " MacAddress = ? AND (SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ?)";
                    String[] Hubs_check_str_args = new String[]{device.getAddress().trim(),
                            "" + SmartDeviceType.SmartHub.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartHub2G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartHub3G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartHub4G.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartHubCATM.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartHubWifi.getSmartDeviceTypeId()
                    };
                    if (HubsAONSqLiteUnassignedDeviceModel.count(context, Hubs_check_str, Hubs_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case ImberaInstallation:
                    SqLiteUnassignedDeviceModel ImberaCMDAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // ImberaInstallation uses the single-type pattern with the ImberaCMD id.
                    String[] image_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.ImberaCMD.getSmartDeviceTypeId()};
                    if (ImberaCMDAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", image_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartTrackAONInstallation:
                    SqLiteUnassignedDeviceModel smartTrackAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // SmartTrackAONInstallation uses the single-type pattern with the
                    // SmartTrackAON id.
                    String[] track_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SmartTrackAON.getSmartDeviceTypeId()};
                    if (smartTrackAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", track_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartTrackAON4GInstallation:
                    SqLiteUnassignedDeviceModel SmartTrackSpecificTypes_v2_sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // SmartTrackAON4GInstallation uses the single-type pattern with the
                    // SmartTrackAON4G id.
                    String[] SmartTrackSpecificTypes_v2_strings = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SmartTrackAON4G.getSmartDeviceTypeId()};
                    if (SmartTrackSpecificTypes_v2_sqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", SmartTrackSpecificTypes_v2_strings) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case GMC4Installation:
                    SqLiteUnassignedDeviceModel gmc4UDModel = new SqLiteUnassignedDeviceModel();
                    // GMC4Installation and GMC4V2Installation differ only in the type id,
                    // SollatekGMC4 versus SollatekGMC4V2. The leading spaces in the condition do
                    // not change the SQL.
                    String gmc4UDCheckStr = "  MacAddress = ? AND SmartDeviceTypeId = ?";
                    String[] gmc4UDCheckStrArgs = new String[]{
                            device.getAddress().trim(),
                            "" + SmartDeviceType.SollatekGMC4.getSmartDeviceTypeId()
                    };
                    if (gmc4UDModel.count(context, gmc4UDCheckStr, gmc4UDCheckStrArgs) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case GMC4V2Installation:
                    SqLiteUnassignedDeviceModel gmc4V2UDModel = new SqLiteUnassignedDeviceModel();
                    String gmc4V2CheckStr = "  MacAddress = ? AND SmartDeviceTypeId = ?";
                    String[] gmc4V2CheckStrArgs = new String[]{
                            device.getAddress().trim(),
                            "" + SmartDeviceType.SollatekGMC4V2.getSmartDeviceTypeId()
                    };
                    if (gmc4V2UDModel.count(context, gmc4V2CheckStr, gmc4V2CheckStrArgs) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case GBR4Installation:
                    SqLiteUnassignedDeviceModel GBR4AONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // The GBR4, GBR3, GBR1, FFM2BB, FFXYV2, FFXY, FFXV2, FFX, JEA, FFMB and FDE
                    // installation cases all use the single-type pattern, each with its matching
                    // Sollatek type id. The device must be registered in the unassigned table with
                    // exactly that type.
                    String[] gbr4_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekGBR4.getSmartDeviceTypeId()};
                    if (GBR4AONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", gbr4_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case GBR3Installation:
                    SqLiteUnassignedDeviceModel GBR3AONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] gbr3_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekGBR3.getSmartDeviceTypeId()};
                    if (GBR3AONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", gbr3_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case GBR1Installation:
                    SqLiteUnassignedDeviceModel GBR1AONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] gbr1_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekGBR1.getSmartDeviceTypeId()};
                    if (GBR1AONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", gbr1_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case FFM2BBInstallation:
                    SqLiteUnassignedDeviceModel FFM2BBAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] ffm2BB_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekFFM2BB.getSmartDeviceTypeId()};
                    if (FFM2BBAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", ffm2BB_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case FFXYV2Installation:
                    SqLiteUnassignedDeviceModel FFXYV2AONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] ffxyV2_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekFFXYV2.getSmartDeviceTypeId()};
                    if (FFXYV2AONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", ffxyV2_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case FFXYInstallation:
                    SqLiteUnassignedDeviceModel FFXYAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] ffxy_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekFFXY.getSmartDeviceTypeId()};
                    if (FFXYAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", ffxy_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case FFXV2Installation:
                    SqLiteUnassignedDeviceModel FFXV2AONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] ffx2_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekFFXV2.getSmartDeviceTypeId()};
                    if (FFXV2AONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", ffx2_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case FFXInstallation:
                    SqLiteUnassignedDeviceModel FFXAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] ffx_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekFFX.getSmartDeviceTypeId()};
                    if (FFXAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", ffx_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case JEAInstallation:
                    SqLiteUnassignedDeviceModel JEAAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] jea_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekJEA.getSmartDeviceTypeId()};
                    if (JEAAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", jea_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case FFMBInstallation:
                    SqLiteUnassignedDeviceModel FFMBAONSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    String[] _ffmb_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekFFMB.getSmartDeviceTypeId()};
                    if (FFMBAONSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", _ffmb_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case FDEInstallation:
                    // FDEInstallation checks only the SollatekFDE id, whereas
                    // SollatekFDEOnlyDevices above also accepts two SmartTag V3 types.
                    SqLiteUnassignedDeviceModel ImberaCMDAONSqLiteUnassignedDeviceModel1 = new SqLiteUnassignedDeviceModel();
                    String[] _image_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SollatekFDE.getSmartDeviceTypeId()};
                    if (ImberaCMDAONSqLiteUnassignedDeviceModel1.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", _image_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case IceCam_AON:
                    SqLiteUnassignedDeviceModel IceCamAONSqliteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // IceCam_AON uses the single-type pattern with the IceCamAON id.
                    String[] _ice_cam_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.IceCamAON.getSmartDeviceTypeId()};
                    if (IceCamAONSqliteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", _ice_cam_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case IceCamVisionInstallation:
                    SqLiteUnassignedDeviceModel IceCamVisionSqliteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // IceCamVisionInstallation uses the single-type pattern with the IceCamVision
                    // id.
                    String[] _ice_cam_vision_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.IceCamVision.getSmartDeviceTypeId()};
                    if (IceCamVisionSqliteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", _ice_cam_vision_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartVisionInstallation:
                    SqLiteUnassignedDeviceModel visionSqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // SmartVisionInstallation accepts any of six vision and camera types,
                    // including PencilSmartVision and SingleCam. Each of the two association cases
                    // below accepts one of those two types alone.
                    String[] _SmartVisionStrings = new String[]{
                            device.getAddress().trim(),
                            "" + SmartDeviceType.SmartVisionV2R1.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartVisionV5R1.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartVisionV6R2.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SmartVisionV7R1.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.PencilSmartVision.getSmartDeviceTypeId(),
                            "" + SmartDeviceType.SingleCam.getSmartDeviceTypeId()
                    };
                    if (visionSqLiteUnassignedDeviceModel.count(context, " MacAddress = ? AND (SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ? OR SmartDeviceTypeId = ?)", _SmartVisionStrings) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case PencilVisionAssociation:
                    SqLiteUnassignedDeviceModel PencilSmartVisionAONSqliteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // PencilVisionAssociation accepts only the PencilSmartVision type id.
                    String[] _pencil_cam_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.PencilSmartVision.getSmartDeviceTypeId()};
                    if (PencilSmartVisionAONSqliteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", _pencil_cam_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SingleCamVisionAssociation:
                    SqLiteUnassignedDeviceModel SingleCamAONSqliteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                    // SingleCamVisionAssociation accepts only the SingleCam type id.
                    String[] _singleCam_check_str_args = new String[]{device.getAddress().trim(), "" + SmartDeviceType.SingleCam.getSmartDeviceTypeId()};
                    if (SingleCamAONSqliteUnassignedDeviceModel.count(context, " MacAddress = ? AND SmartDeviceTypeId = ?", _singleCam_check_str_args) <= 0) {
                        smartDeviceModel.setValidDevice(false);
                        break;
                    }
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case SmartTAG3G:
                    // SmartTAG3G does no lookup. A non-empty name must start with the SmartTag3G
                    // serial number prefix; otherwise the device is invalid.
                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith(SmartDeviceType.SmartTag3G.getSerialNumberPrefix())) {
                        smartDeviceModel = new SmartDeviceUtils().isValid(context, null, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    } else {
                        smartDeviceModel.setValidDevice(false);
                    }
                    break;
                case SmartDevices:
                    // SmartDevices relies on isValid alone and forwards the third-party flag.
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, null, thirdparty_scan_enable, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case NewDevices:
                    // NewDevices accepts exactly one fixed address and marks every other address
                    // invalid. An accepted address still has to pass isValid.
                    if (device.getAddress().trim().equals("1C:CA:E3:20:00:01")) {
                        smartDeviceModel = new SmartDeviceUtils().isValid(context, null, thirdparty_scan_enable, scanResult, deviceName, device, rssi, smartDeviceModel);
                    } else {
                        smartDeviceModel.setValidDevice(false);
                    }
                    break;
                case StockSensorDevices:
                    // StockSensorDevices only judges addresses with either prefix. For any other
                    // address the model keeps its initial validity, and no lookup or isValid call
                    // happens.
                    String stockSensorAddress = device.getAddress().trim();
                    if (stockSensorAddress.startsWith("1C:CA:E3") || stockSensorAddress.startsWith("48:E6:95")) {
                        if (TextUtils.isEmpty(deviceName)) {
                            smartDeviceModel.setValidDevice(false);
                            break;
                        }
                        // A name must be longer than seven characters; then its first six
                        // characters, trimmed, are compared ignoring case. "SBC-SS-0042" gives
                        // "SBC-SS" and is valid, and "sbc-sg12" (eight characters) gives "sbc-sg"
                        // and is valid. A seven-character "SBC-SS1" is invalid.
                        if (deviceName.length() > 7) {
                            String stockSensorPrefix = deviceName.substring(0, 6).trim();
                            boolean isStockSensor = stockSensorPrefix.equalsIgnoreCase("SBC-SS")
                                    || stockSensorPrefix.equalsIgnoreCase("SBC-SI")
                                    || stockSensorPrefix.equalsIgnoreCase("SBC-SG");
                            smartDeviceModel.setValidDevice(isStockSensor);
                        } else {
                            smartDeviceModel.setValidDevice(false);
                        }
                    }
                    break;
                case CoolerVendingOnly:
                    // CoolerVendingOnly is the only case that passes the scan type itself to
                    // isValid, with third-party scanning off.
                    smartDeviceModel = new SmartDeviceUtils().isValid(context, mScanType, false, scanResult, deviceName, device, rssi, smartDeviceModel);
                    break;
                case DfuDevices:
                    // With an empty name, DfuDevices leaves validity as initialized. For names of
                    // four or more characters, the first three are compared, ignoring case, with
                    // the DFU serial number prefix, and that single result sets both DFU mode and
                    // validity. A three-character name is invalid without any comparison.
                    if (!TextUtils.isEmpty(deviceName)) {
                        if (deviceName.length() >= 4) {
                            boolean isDFU = SmartDeviceType.DFU.getSerialNumberPrefix().equalsIgnoreCase(deviceName.substring(0, 3));
                            smartDeviceModel.setDFUMode(isDFU);
                            smartDeviceModel.setValidDevice(isDFU);
                        } else {
                            smartDeviceModel.setValidDevice(false);
                        }
                    }
                    break;
                case SmartAndDFUDevice:
                    // DFU-named devices are accepted directly, everything else is validated as a smart device
                    if (!TextUtils.isEmpty(deviceName) && deviceName.length() >= 4
                            && SmartDeviceType.DFU.getSerialNumberPrefix().equalsIgnoreCase(deviceName.substring(0, 3))) {
                        // DFU mode is set first, so the validity read back on the next line is
                        // true. The same four-character minimum and three-character prefix test as
                        // in DfuDevices applies here.
                        smartDeviceModel.setDFUMode(true);
                        smartDeviceModel.setValidDevice(smartDeviceModel.isDFUMode());
                    } else {
                        smartDeviceModel = new SmartDeviceUtils().isValid(context, null, thirdparty_scan_enable, scanResult, deviceName, device, rssi, smartDeviceModel);
                    }
                    break;
                default:
                    // Scan types without a case keep the freshly constructed model.
                    break;
            }

            // The callback, store and context are all needed to record a result. If any of them is
            // null, the classification made above is dropped.
            if (mScanInterface == null) {
                return;
            }
            if (mDeviceStore == null) {
                return;
            }
            if (context == null) {
                return;
            }
            // A snapshot of the same device and RSSI, with the re-serialized advertisement and the
            // current time. It is used only as input to the stored device's iBeacon check.
            BluetoothLeDevice newDevice = new BluetoothLeDevice(device, rssi, scanRecordParsing.getBytes(), System.currentTimeMillis());
            if (smartDeviceModel.isValidDevice()) {
                // The key is built from the third-party flag, the BLE type chosen during
                // validation, the trimmed MAC and the raw system name. The same MAC can therefore
                // map to different entries when the name or type differs.
                String key = mDeviceStore.getSmartDeviceUniqueId(thirdparty_scan_enable, smartDeviceModel.getBletype(), device.getAddress().trim(), device.getName());
                SmartDevice deviceItem = mDeviceStore.getSmartDevice(key);
                // First sighting under this key: a new SmartDevice is built from the current
                // advertisement and model.
                if (deviceItem == null) {
                    deviceItem = new SmartDevice(context, thirdparty_scan_enable, device, rssi, scanRecordParsing.getBytes(), System.currentTimeMillis(), smartDeviceModel);
                    // Preferences hold the latitude, longitude and accuracy as strings.
                    // Double.parseDouble throws on a null or non-numeric value, which ends run in
                    // the catch before the device is added or reported.
                    String defaultLatitude = SPreferences.getLatitude(context);
                    String defaultLongitude = SPreferences.getLongitude(context);
                    String defaultAccuracy = SPreferences.getAccuracy(context);

                    deviceItem.setLatitude(Double.parseDouble(defaultLatitude));
                    deviceItem.setLongitude(Double.parseDouble(defaultLongitude));
                    deviceItem.setLocationAccuracy(Double.parseDouble(defaultAccuracy));

                    // The cooler id is looked up only while it is empty. Appending "" turns a null
                    // name into the text "null", and that text becomes the serial number compared
                    // in the whitelist.
                    if (TextUtils.isEmpty(deviceItem.getCoolerId())) {
                        deviceItem.setCoolerId(getCoolerId(context, deviceItem.getAddress().trim(), deviceItem.getName() + ""));
                    }

                    deviceItem.setSmartDeviceModel(smartDeviceModel);

                    // Hands the snapshot to the stored device's iBeacon check before the device is
                    // stored.
                    deviceItem.isThisAnIBeacon(newDevice);

                    // The device is added with the new model and a true last argument, then
                    // reported. The valid refresh branch below keeps the same add-then-report
                    // order.
                    mDeviceStore.addDevice(context, thirdparty_scan_enable, deviceItem, smartDeviceModel, true);
                    mScanInterface.onDeviceFound(bluetoothLeScanner, mDeviceStore, deviceItem, context, thirdparty_scan_enable, smartDeviceModel);

                } else {
                    // Known device: an Eddystone instance or namespace held by the stored model is
                    // copied into the new model when present, so it survives advertisements that
                    // lack it. If the stored model is null, the entry is neither refreshed nor
                    // reported.
                    SmartDeviceModel model = deviceItem.getSmartDeviceModel();
                    if (model != null) {
                        if (smartDeviceModel != null) {
                            if (!TextUtils.isEmpty(model.getEddyStoneInstance())) {
                                smartDeviceModel.setEddyStoneInstance(model.getEddyStoneInstance());
                            }
                            if (!TextUtils.isEmpty(model.getEddyStoneNameSpace())) {
                                smartDeviceModel.setEddyStoneNameSpace(model.getEddyStoneNameSpace());
                            }
                            deviceItem.isThisAnIBeacon(newDevice);
                            // Known device: refresh its location from the stored preferences
                            String defaultLatitude = SPreferences.getLatitude(context);
                            String defaultLongitude = SPreferences.getLongitude(context);
                            String defaultAccuracy = SPreferences.getAccuracy(context);

                            deviceItem.setLatitude(Double.parseDouble(defaultLatitude));
                            deviceItem.setLongitude(Double.parseDouble(defaultLongitude));
                            deviceItem.setLocationAccuracy(Double.parseDouble(defaultAccuracy));
                            // Records the new RSSI with the current time on the existing entry
                            // instead of creating a new device.
                            deviceItem.updateRssiReading(System.currentTimeMillis(), rssi);

                            if (TextUtils.isEmpty(deviceItem.getCoolerId())) {
                                deviceItem.setCoolerId(getCoolerId(context, deviceItem.getAddress().trim(), deviceItem.getName() + ""));
                            }

                            // The new model, now carrying the inherited Eddystone fields, replaces
                            // the stored one.
                            deviceItem.setSmartDeviceModel(smartDeviceModel);
                            mDeviceStore.addDevice(context, thirdparty_scan_enable, deviceItem, smartDeviceModel, true);
                            mScanInterface.onDeviceFound(bluetoothLeScanner, mDeviceStore, deviceItem, context, thirdparty_scan_enable, smartDeviceModel);
                        }
                    }
                }
                smartDeviceModel.isDFUMode();
            } else {
                // Invalid advertisement: a new device is never created here, but an entry already
                // stored under the same key is still refreshed and reported.
                String key = mDeviceStore.getSmartDeviceUniqueId(thirdparty_scan_enable, smartDeviceModel.getBletype(), this.device.getAddress().trim(), this.device.getName());
                SmartDevice deviceItem = mDeviceStore.getSmartDevice(key);
                if (deviceItem != null) {
                    SmartDeviceModel model = deviceItem.getSmartDeviceModel();
                    if (model != null) {
                        if (smartDeviceModel != null) {
                            // Eddystone values flow the other way here, from the new model into
                            // the stored one, and the stored model stays in place.
                            if (!TextUtils.isEmpty(smartDeviceModel.getEddyStoneInstance())) {
                                model.setEddyStoneInstance(smartDeviceModel.getEddyStoneInstance());
                            }
                            if (!TextUtils.isEmpty(smartDeviceModel.getEddyStoneNameSpace())) {
                                model.setEddyStoneNameSpace(smartDeviceModel.getEddyStoneNameSpace());
                            }
                            deviceItem.isThisAnIBeacon(newDevice);
                            // Known device: refresh its location from the stored preferences
                            String defaultLatitude = SPreferences.getLatitude(context);
                            String defaultLongitude = SPreferences.getLongitude(context);
                            String defaultAccuracy = SPreferences.getAccuracy(context);
                            deviceItem.setLatitude(Double.parseDouble(defaultLatitude));
                            deviceItem.setLongitude(Double.parseDouble(defaultLongitude));
                            deviceItem.setLocationAccuracy(Double.parseDouble(defaultAccuracy));
                            deviceItem.updateRssiReading(System.currentTimeMillis(), rssi);
                            if (TextUtils.isEmpty(deviceItem.getCoolerId())) {
                                deviceItem.setCoolerId(getCoolerId(context, deviceItem.getAddress().trim(), deviceItem.getName() + ""));
                            }
                            deviceItem.setSmartDeviceModel(model);
                            // The entry is stored with its previous model and a false last
                            // argument, unlike the valid paths, which pass true.
                            mDeviceStore.addDevice(context, thirdparty_scan_enable, deviceItem, model, false);
                            mScanInterface.onDeviceFound(bluetoothLeScanner, mDeviceStore, deviceItem, context, thirdparty_scan_enable, model);
                        }

                    }
                }
            }

        } catch (Exception ex) {
            // Failures from parsing, lookups, preference parsing or store calls all end here and
            // are only logged; run returns normally.
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Keeps ping rows per MAC in the smart device ping table, for SMART_DEVICE types only. The
     * latest row by FirstSeen is updated while it began less than an hour ago; otherwise, or when
     * no row exists, a new row is inserted. A null device or context returns without writing.
     */
    private synchronized void SavePingData(SmartDevice smartDevice) {
        try {
            if (smartDevice == null) {
                return;
            }
            if (context == null) {
                return;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            /** Only smart devices are saved **/
            if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                String DeviceAddress = smartDevice.getAddress().trim();

                long last_ping;

                SqLiteSmartDevicePingModel buildQuery = new SqLiteSmartDevicePingModel();
                // Loads at most one row for this MAC, newest FirstSeen first, so access holds the
                // latest ping record or is empty.
                List<SqLiteSmartDevicePingModel> access = new SqLiteSmartDevicePingModel().load(context, "DeviceMacAddress = ?", new String[]{DeviceAddress}, 1, "FirstSeen DESC");
                // FirstSeen is stored in seconds, so it is multiplied by 1000 before
                // DateUtils.getHours compares it with the current milliseconds. For example, a
                // FirstSeen of 7,200 becomes 7,200,000 ms.
                if (access.size() > 0) {
                    SqLiteSmartDevicePingModel _DeviceDataModels = access.get(0);
                    /** First seen time of the latest ping record **/
                    last_ping = _DeviceDataModels.getFirstSeen();

                    /** Get difference in time from now and the time of first detection **/
                    long hours = DateUtils.getHours(System.currentTimeMillis(), (last_ping * 1000));

                    /** An hour or more since first seen: start a new ping record **/
                    if (hours >= 1) {

                        SqLiteSmartDevicePingModel query = new SqLiteSmartDevicePingModel();
                        // RSSI is stored negated, so a reading of -70 is saved as 70. Timestamps
                        // are saved in whole seconds by integer division, so 1,500,999 ms becomes
                        // 1,500.
                        query.setRSSI(-smartDevice.getRssi());
                        query.setAdvertisementInfo(smartDevice.getAdvertisementInfo());
                        // FirstSeen comes from the device's first timestamp, not the current time,
                        // so a new row can begin earlier than the moment it is written.
                        query.setFirstSeen(smartDevice.getFirstTimestamp() / 1000);
                        query.setLastSeen(System.currentTimeMillis() / 1000);
                        query.setData(output.toByteArray());
                        query.setLatitude(smartDevice.getLatitude());
                        query.setLongitude(smartDevice.getLongitude());
                        query.setAccuracy(smartDevice.getLocationAccuracy());
                        query.setDeviceMacAddress(DeviceAddress);
                        query.setBatteryLevel(smartDevice.getBatteryLevel());
                        // The firmware version is read from the firmware-details table for the
                        // same MAC and is saved as 0 when unknown.
                        query.setFirmwareVersion(getDeviceFirmwareDetail(context, DeviceAddress));
                        query.save(context);

                    } else {
                        /** Update the latest ping record **/

                        _DeviceDataModels.setRSSI(-smartDevice.getRssi());
                        // The existing row keeps its FirstSeen, so repeated updates within the
                        // hour move only LastSeen and the other fields forward.
                        _DeviceDataModels.setAdvertisementInfo(smartDevice.getAdvertisementInfo());
                        _DeviceDataModels.setLastSeen(System.currentTimeMillis() / 1000);
                        _DeviceDataModels.setData(output.toByteArray());
                        _DeviceDataModels.setLatitude(smartDevice.getLatitude());
                        _DeviceDataModels.setLongitude(smartDevice.getLongitude());
                        _DeviceDataModels.setAccuracy(smartDevice.getLocationAccuracy());
                        _DeviceDataModels.setDeviceMacAddress(DeviceAddress);
                        _DeviceDataModels.setBatteryLevel(smartDevice.getBatteryLevel());
                        _DeviceDataModels.setFirmwareVersion(getDeviceFirmwareDetail(context, DeviceAddress));
                        _DeviceDataModels.save(context);

                    }
                } else {
                    // No earlier ping for this MAC: the first row is inserted with the same fields
                    // as the hourly insert above.
                    buildQuery.setRSSI(-smartDevice.getRssi());
                    buildQuery.setAdvertisementInfo(smartDevice.getAdvertisementInfo());
                    buildQuery.setFirstSeen(smartDevice.getFirstTimestamp() / 1000);
                    buildQuery.setLastSeen(System.currentTimeMillis() / 1000);
                    buildQuery.setData(output.toByteArray());
                    buildQuery.setLatitude(smartDevice.getLatitude());
                    buildQuery.setLongitude(smartDevice.getLongitude());
                    buildQuery.setAccuracy(smartDevice.getLocationAccuracy());
                    buildQuery.setDeviceMacAddress(DeviceAddress);
                    buildQuery.setBatteryLevel(smartDevice.getBatteryLevel());
                    buildQuery.setFirmwareVersion(getDeviceFirmwareDetail(context, DeviceAddress));
                    buildQuery.save(context);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Returns the cooler id of the first whitelist row matching the MAC or the serial number. It
     * returns null when nothing matches or the lookup throws. An empty serial is bound as the text
     * "NULL", as in the WhitelistDevices check.
     */
    private synchronized String getCoolerId(Context context, String mac, String serialNumber) {
        try {
            List<SqLiteWhiteListDeviceModel> DeviceModels = null;
            String senref_check_str = "MacAddress = ? OR SerialNumber = ?";
            String[] senref_check_str_args = new String[]{mac,
                    TextUtils.isEmpty(serialNumber) ? "NULL" : serialNumber};
            DeviceModels = new SqLiteWhiteListDeviceModel().load(context, senref_check_str, senref_check_str_args);
            // Guards against a null list as well as an empty one. With several matches, whichever
            // row load returns first wins.
            if (DeviceModels != null) {
                if (DeviceModels.size() > 0) {
                    return DeviceModels.get(0).getCoolerId();
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        return null;
    }

    /**
     * Returns the firmware version of the first firmware-details row for the MAC, parsed as a
     * double; for example "3.2" gives 3.2. No row gives 0, and a version that does not parse also
     * gives 0 after the error is logged.
     */
    private synchronized double getDeviceFirmwareDetail(Context context, String deviceMAC) {
        try {
            List<SqLiteSmartDeviceFirmwareDetailsModel> data = new SqLiteSmartDeviceFirmwareDetailsModel().load(context, "DeviceMacAddress = ?", new String[]{deviceMAC});
            if (data.size() > 0)
                return Double.parseDouble(data.get(0).getFirmwareVersion());
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        return 0;
    }
}
