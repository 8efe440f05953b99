/* Stand-in for the maker's BLE library (not available): the BLE scanner. There is no radio here:
 * every report period it takes the advertisement (real scan-record bytes) of each simulated device
 * of standin.devices and hands it to LeScanParser, as the real scanner does with each scan result;
 * LeScanParser's filtering decides what reaches the device store and ScannerCallback. Everything
 * runs on the main looper. */
package com.zendeto.androidlelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bugfender.sdk.MyBugfender;

import java.util.HashSet;
import java.util.Set;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedDevices;

public class BluetoothLeScanner {

    private static final String TAG = BluetoothLeScanner.class.getName();
    /** How often each device's advertisement is reported (ms), in the normal and the low latency mode. */
    private static final long REPORT_PERIOD = 1000;
    private static final long LOW_LATENCY_REPORT_PERIOD = 250;

    private final String fromTag;
    private final ScannerCallback scannerCallback;
    private final Context context;
    private final boolean thirdPartyScanEnable;
    private final boolean isLimitLocation;
    private final boolean lowLatency;
    private final boolean reportDuplicates;
    private final BluetoothLeDeviceStore deviceStore = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> reported = new HashSet<>();
    private ScanType scanType = ScanType.SmartDevices;
    private String specificMacAddress;
    private Runnable scanStatus;
    private boolean scanning;

    private final Runnable reportRound = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            for (SimulatedDevice device : SimulatedDevices.all()) {
                report(device);
            }
            handler.postDelayed(this, lowLatency ? LOW_LATENCY_REPORT_PERIOD : REPORT_PERIOD);
        }
    };

    private final Runnable scanTimeout = () -> stopScan(true);

    /**
     * A scanner reporting every advertisement in the normal report period.
     */
    public BluetoothLeScanner(String fromTag, ScannerCallback scannerCallback, Context context, boolean thirdPartyScanEnable, boolean isLimitLocation) {
        this(fromTag, scannerCallback, context, thirdPartyScanEnable, isLimitLocation, false, true);
    }

    /**
     * A scanner; lowLatency shortens the report period, and without reportDuplicates each device is
     * reported once per scan.
     */
    public BluetoothLeScanner(String fromTag, ScannerCallback scannerCallback, Context context, boolean thirdPartyScanEnable, boolean isLimitLocation, boolean lowLatency, boolean reportDuplicates) {
        this.fromTag = fromTag;
        this.scannerCallback = scannerCallback;
        this.context = context.getApplicationContext();
        this.thirdPartyScanEnable = thirdPartyScanEnable;
        this.isLimitLocation = isLimitLocation;
        this.lowLatency = lowLatency;
        this.reportDuplicates = reportDuplicates;
    }

    /**
     * Starts a scan of the given type for timeMillis (-1: until stopScanDevice). With restart, a
     * running scan is stopped first (without callback); otherwise a running scan only changes its
     * type. A scan of another type starts from an empty device store. Fails (onScanFailed) when
     * Bluetooth is missing or off.
     */
    public void startScanDevice(int timeMillis, boolean restart, ScanType scanType) {
        if (scanType != this.scanType) {
            deviceStore.clear();
        }
        this.scanType = scanType;
        if (scanning && !restart) {
            return;
        }
        stopScan(false);
        if (!BluetoothUtils.isBluetoothLeSupported(context) || !BluetoothUtils.isBluetoothOn(context)) {
            int errorCode = BluetoothUtils.isBluetoothLeSupported(context) ? ScanCallback.SCAN_FAILED_INTERNAL_ERROR : ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED;
            MyBugfender.Log.d(TAG, fromTag + " scan failed: " + scanFailureToString(errorCode));
            handler.post(() -> {
                if (scannerCallback != null) {
                    scannerCallback.onScanFailed(this, deviceStore, context, thirdPartyScanEnable, errorCode);
                }
            });
            return;
        }
        MyBugfender.Log.d(TAG, fromTag + " scan started: " + scanType + " for " + timeMillis + " ms");
        scanning = true;
        reported.clear();
        if (scanStatus != null) {
            scanStatus.run();
        }
        handler.post(reportRound);
        if (timeMillis > 0) {
            handler.postDelayed(scanTimeout, timeMillis);
        }
    }

    /**
     * Stops the scan; onScanFinished follows when a scan was running.
     */
    public void stopScanDevice() {
        stopScan(true);
    }

    /**
     * Stops the scan without onScanFinished.
     */
    public void stopScanDeviceWithoutCallback() {
        stopScan(false);
    }

    /**
     * Stops the scan and drops every pending report and callback.
     */
    public void onDestroy() {
        stopScan(false);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The devices found so far.
     */
    public BluetoothLeDeviceStore getDeviceStore() {
        return deviceStore;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    /**
     * Reports only the device with this MAC address (empty: every device).
     */
    public void setSpecificMacAddressForScanning(String macAddress) {
        this.specificMacAddress = macAddress;
    }

    /**
     * Runs the given action each time a scan starts.
     */
    public void setScanStatus(Runnable scanStatus) {
        this.scanStatus = scanStatus;
    }

    /**
     * The text of a ScanCallback.SCAN_FAILED_* code.
     */
    public static String scanFailureToString(int errorCode) {
        switch (errorCode) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                return "Scan already started";
            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                return "Application registration failed";
            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                return "Internal error (Bluetooth off)";
            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                return "Bluetooth LE not supported";
            default:
                return "Unknown error " + errorCode;
        }
    }

    private void stopScan(boolean notify) {
        handler.removeCallbacks(reportRound);
        handler.removeCallbacks(scanTimeout);
        if (!scanning) {
            return;
        }
        scanning = false;
        MyBugfender.Log.d(TAG, fromTag + " scan stopped: " + scanType);
        if (notify && scannerCallback != null) {
            handler.post(() -> scannerCallback.onScanFinished(this, deviceStore, context, thirdPartyScanEnable));
        }
    }

    /**
     * Hands one device's advertisement to LeScanParser, the way a scan result arrives.
     */
    private void report(SimulatedDevice simulatedDevice) {
        String address = simulatedDevice.getAddress();
        if (!TextUtils.isEmpty(specificMacAddress) && !specificMacAddress.equalsIgnoreCase(address)) {
            return;
        }
        if (!reportDuplicates && !reported.add(address)) {
            return;
        }
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter(context, true);
        if (adapter == null) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        byte[] scanRecord = simulatedDevice.getScanRecord();
        int rssi = simulatedDevice.getRssi();
        ScanResult scanResult = new ScanResult(device, ScanResult.DATA_COMPLETE, BluetoothDevice.PHY_LE_1M, ScanResult.PHY_UNUSED,
                ScanResult.SID_NOT_PRESENT, ScanResult.TX_POWER_NOT_PRESENT, rssi, ScanResult.PERIODIC_INTERVAL_NOT_PRESENT,
                ScanRecord.parseFromBytes(scanRecord), SystemClock.elapsedRealtimeNanos());
        new LeScanParser(fromTag, this, deviceStore, scannerCallback, context, scanType, isLimitLocation,
                thirdPartyScanEnable, scanResult, device, rssi, scanRecord).run();
    }
}
