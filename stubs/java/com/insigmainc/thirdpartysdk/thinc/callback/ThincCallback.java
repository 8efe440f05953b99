/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): ThincCallback,
 * what ThincUtils reports about a history download from a Thinc beacon. */
package com.insigmainc.thirdpartysdk.thinc.callback;

import com.thinc.beaconhistory.HistoryItem;
import com.zendeto.androidlelibrary.ble.SmartDevice;

import java.util.ArrayList;

public interface ThincCallback {
    /**
     * The download finished; listItems holds the new records (may be empty).
     */
    void onThincLoadComplete(SmartDevice device, ArrayList<HistoryItem> listItems, String macAddress);

    void onThincLoadError(SmartDevice device, Exception ex);

    /**
     * progress of max records read.
     */
    void onThincLoadProgress(SmartDevice device, int progress, int max);

    void onThincLogEvent(SmartDevice device, String message);
}
