/* Stand-in for the maker's BLE library (not available): Bluetooth state checks, all through the
 * platform BluetoothAdapter (so a test switches Bluetooth on or off through the adapter). */
package com.zendeto.androidlelibrary.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

public class BluetoothUtils {

    /** The request code of the "turn Bluetooth on" request. */
    private static final int REQUEST_ENABLE_BLUETOOTH = 2001;

    /**
     * The Bluetooth adapter, from the BluetoothManager service when fromManager is true, else the
     * default adapter; null when the device has no Bluetooth.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context, boolean fromManager) {
        if (fromManager) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return manager == null ? null : manager.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Whether the device has a Bluetooth (LE) adapter.
     */
    public static boolean isBluetoothLeSupported(Context context) {
        return getBluetoothAdapter(context, true) != null;
    }

    /**
     * Whether Bluetooth is switched on.
     */
    public static boolean isBluetoothOn(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context, true);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to switch Bluetooth on when it is off.
     */
    public static void askUserToEnableBluetoothIfNeeded(Activity activity) {
        if (isBluetoothLeSupported(activity) && !isBluetoothOn(activity)) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        }
    }
}
