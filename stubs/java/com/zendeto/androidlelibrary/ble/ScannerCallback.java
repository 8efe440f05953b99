/* Stand-in for the maker's BLE library (not available): what a BluetoothLeScanner reports, always
 * on the main looper. */
package com.zendeto.androidlelibrary.ble;

import android.content.Context;

public interface ScannerCallback {

    /**
     * A device passed (or, when already listed, was refreshed by) the scan's filter. The boolean is
     * the scanner's third-party scan flag.
     */
    void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice smartDevice, Context context, boolean thirdPartyScanEnable, SmartDeviceModel smartDeviceModel);

    /**
     * The scan ended: its time ran out or stopScanDevice was called.
     */
    void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean thirdPartyScanEnable);

    /**
     * The scan could not start; errorCode is one of the ScanCallback.SCAN_FAILED_* codes.
     */
    void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean thirdPartyScanEnable, int errorCode);
}
