/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * DordelixInternalCallback, what DordelixUtils reports about a download from a Nexo / Dordelix device. */
package com.insigmainc.thirdpartysdk.nexo.callback;

import com.dordelix.sdk.exception.DordelixBleError;
import com.zendeto.androidlelibrary.ble.SmartDevice;

public interface DordelixInternalCallback {
    /**
     * jsonData: the new records as a JSON array; hasDeviceDocument: there were new records.
     */
    void onDordelixLoadComplete(SmartDevice smartDevice, String jsonData, boolean hasDeviceDocument);

    void onDordelixLoadError(SmartDevice smartDevice, DordelixBleError error);

    /**
     * totalCount: percent done (0 to 100).
     */
    void onDordelixProgress(SmartDevice smartDevice, int totalCount, String message);

    void onDordelixUpdate(SmartDevice smartDevice, String message);
}
