/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): ThincUtils
 * downloads a Thinc beacon's history (the partner-device stand-in PartnerDevices): the records stored since the
 * last download become HistoryItems, a data file and a SqLiteThincModel row. Downloads run one at a time on the
 * thread init() starts; callbacks run on the main thread. */
package com.insigmainc.thirdpartysdk.thinc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.insigmainc.thirdpartysdk.PartnerDevices;
import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincModel;
import com.thinc.beaconhistory.HistoryItem;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThincUtils {
    private static final String TAG = "ThincUtils";
    private static ExecutorService downloadThread;

    private Context context;
    private ThincCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the download thread shared by every ThincUtils (once per process).
     */
    public static synchronized void init() {
        if (downloadThread == null || downloadThread.isShutdown()) {
            downloadThread = Executors.newSingleThreadExecutor();
        }
    }

    public void onCreate(Context context, ThincCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        init();
    }

    /**
     * Connects and downloads in the background; the outcome arrives through onThincLoadComplete or
     * onThincLoadError. The whitelist row, when there is one, gives the cooler id written with the
     * data.
     */
    public void Connect(final SmartDevice device, final SqLiteWhiteListDeviceModel whiteListDeviceModel) {
        init();
        downloadThread.execute(() -> {
            try {
                JSONObject partner = PartnerDevices.find(PartnerDevices.THINC, device.getAddress(), device.getSerialNumber());
                if (partner == null || !partner.optBoolean("connectable", true)) {
                    throw new IOException("Not able to connect to " + device.getAddress());
                }
                post(() -> callback.onThincLogEvent(device, "Connected, reading history"));
                JSONArray records = PartnerDevices.readNew(partner, "records");
                final ArrayList<HistoryItem> items = new ArrayList<>();
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    items.add(new HistoryItem(record));
                    final int progress = i + 1;
                    final int max = records.length();
                    post(() -> callback.onThincLoadProgress(device, progress, max));
                }
                if (!items.isEmpty()) {
                    JSONArray history = new JSONArray();
                    for (HistoryItem item : items) {
                        history.put(item.getValues());
                    }
                    JSONObject data = new JSONObject();
                    data.put("MacAddress", device.getAddress());
                    data.put("SerialNumber", device.getSerialNumber());
                    data.put("CoolerId", whiteListDeviceModel != null ? whiteListDeviceModel.getCoolerId() : JSONObject.NULL);
                    data.put("History", history);

                    SqLiteThincModel model = new SqLiteThincModel();
                    model.setDeviceMacAddress(device.getAddress());
                    model.setJSONFilePath(ThirdPartyDataModel.writeDataFile(context, "TCData", data.toString(), true));
                    model.save(context);
                    PartnerDevices.markRead(partner, "records", records);
                }
                post(() -> callback.onThincLoadComplete(device, items, device.getAddress()));
            } catch (final Exception e) {
                android.util.Log.e(TAG, "History download from " + device.getAddress() + " failed", e);
                post(() -> callback.onThincLoadError(device, e));
            }
        });
    }

    /**
     * Drops the callback; a running download finishes without reporting.
     */
    public void onDestroy() {
        callback = null;
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (callback != null) {
                runnable.run();
            }
        });
    }
}
