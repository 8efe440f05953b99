/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): DordelixUtils
 * downloads a Nexo / Dordelix device (the partner-device stand-in PartnerDevices). The records stored since the last
 * download go to a data file and a row: SQLiteNexoModel (encrypted file) for "kind": "nexo", else
 * SQLiteDordelixModel (a plain JSON array unless "encrypted": true); new alarms go to the Dordelix SDK's
 * DeviceAlarmStore for DordelixServerAPI. Work runs on a background thread; callbacks on the main thread. */
package com.insigmainc.thirdpartysdk.nexo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordelix.sdk.DeviceAlarmStore;
import com.dordelix.sdk.exception.DordelixBleError;
import com.insigmainc.thirdpartysdk.PartnerDevices;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteDordelixModel;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteNexoModel;
import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;
import com.zendeto.androidlelibrary.ble.SmartDevice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DordelixUtils {
    private static final String TAG = "DordelixUtils";

    private Context context;
    private DordelixInternalCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public void onCreate(Context context, DordelixInternalCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Connects and downloads in the background; the outcome arrives through
     * onDordelixLoadComplete or onDordelixLoadError.
     */
    public void connect(final SmartDevice device) {
        executor.execute(() -> {
            JSONObject partner = PartnerDevices.find(PartnerDevices.DORDELIX, device.getAddress(), device.getSerialNumber());
            if (partner == null) {
                post(() -> callback.onDordelixLoadError(device, new DordelixBleError(
                        DordelixBleError.DordelixBleErrorType.DATA_SOURCE_NOT_FOUND, "No data source for " + device.getSerialNumber())));
                return;
            }
            if (!partner.optBoolean("connectable", true)) {
                post(() -> callback.onDordelixLoadError(device, new DordelixBleError(
                        DordelixBleError.DordelixBleErrorType.NOT_ABLE_TO_CONNECT, "Not able to connect to " + device.getSerialNumber())));
                return;
            }
            post(() -> callback.onDordelixUpdate(device, "Connected to " + device.getName()));
            try {
                JSONArray alarms = PartnerDevices.readNew(partner, "alarms");
                for (int i = 0; i < alarms.length(); i++) {
                    DeviceAlarmStore.getInstance(context).add(device.getSerialNumber(), alarms.getJSONObject(i).toString());
                }
                PartnerDevices.markRead(partner, "alarms", alarms);

                final JSONArray records = PartnerDevices.readNew(partner, "records");
                for (int i = 0; i < records.length(); i++) {
                    records.getJSONObject(i).put("SerialNumber", device.getSerialNumber());
                    final int percent = (i + 1) * 100 / records.length();
                    final String message = "Record " + (i + 1) + "/" + records.length();
                    post(() -> callback.onDordelixProgress(device, percent, message));
                }
                if (records.length() > 0) {
                    if ("nexo".equalsIgnoreCase(partner.optString("kind"))) {
                        SQLiteNexoModel model = new SQLiteNexoModel();
                        model.setDeviceName(device.getName());
                        model.setJsonFilePath(ThirdPartyDataModel.writeDataFile(context, "NXData", records.toString(), true));
                        model.save(context);
                    } else {
                        boolean encrypted = partner.optBoolean("encrypted", false);
                        SQLiteDordelixModel model = new SQLiteDordelixModel();
                        model.setDeviceName(device.getName());
                        model.setJsonFilePath(ThirdPartyDataModel.writeDataFile(context, "DDData", records.toString(), encrypted));
                        model.setIsUnEncrypted(encrypted ? 0 : 1);
                        model.save(context);
                    }
                    PartnerDevices.markRead(partner, "records", records);
                }
                post(() -> callback.onDordelixLoadComplete(device, records.toString(), records.length() > 0));
            } catch (Exception e) {
                android.util.Log.e(TAG, "Download from " + device.getSerialNumber() + " failed", e);
                post(() -> callback.onDordelixLoadError(device, new DordelixBleError(
                        DordelixBleError.DordelixBleErrorType.DOWNLOAD_FAILED, "Download failed: " + e.getMessage())));
            }
        });
    }

    /**
     * Drops the callback and stops the background thread.
     */
    public void onDestroy() {
        callback = null;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (callback != null) {
                runnable.run();
            }
        });
    }
}
