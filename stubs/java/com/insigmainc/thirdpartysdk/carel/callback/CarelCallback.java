/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): CarelCallback,
 * what CarelUtils reports about a Carel device. */
package com.insigmainc.thirdpartysdk.carel.callback;

import com.zendeto.androidlelibrary.ble.SmartDevice;

public interface CarelCallback {
    /**
     * isDone: the data download finished (download mode); isConnected: the link is up;
     * hasFailed: the connection failed. All three false: disconnected.
     */
    void onCarelConnectionStateChanged(SmartDevice smartDevice, boolean isDone, boolean isConnected, boolean hasFailed);

    void onNewPasswordSet(SmartDevice smartDevice, boolean isMatched);

    void onTimeStampChanged(SmartDevice smartDevice, boolean hasUpdated);

    void isPasswordFailed(SmartDevice smartDevice);

    /**
     * A progress line about the device, starting with its name.
     */
    void onCarelCoolerMessage(SmartDevice smartDevice, String message);
}
