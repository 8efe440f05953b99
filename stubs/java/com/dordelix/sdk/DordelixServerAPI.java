/* Stand-in for the Dordelix SDK (com.dordelix.sdk, not available): DordelixServerAPI, which uploads the device
 * alarms that downloads queued (DeviceAlarmStore) to the server named in ClientSettings. It POSTs a JSON array to
 * <visionUrl>controllers/DataUploadWellington.ashx? with the headers bdToken, userName, gwMAC and
 * isDordelixAlarmData=1, through OkHttp; a reply {"success":true} removes the uploaded alarms. */
package com.dordelix.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordelix.sdk.callback.WSStringProgressCallback;
import com.dordelix.sdk.model.HttpModel;
import com.dordelix.utils.AppInfoUtils;
import com.dordelix.utils.ClientSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DordelixServerAPI {
    private static final String TAG = "DordelixServerAPI";
    private static final String UPLOAD_PATH = "controllers/DataUploadWellington.ashx?";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    public DordelixServerAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * True when downloads have queued alarms that are not uploaded yet.
     */
    public boolean isDeviceAlarmDataAvailableForUpload() {
        return DeviceAlarmStore.getInstance(context).count() > 0;
    }

    /**
     * Uploads every queued alarm in one request, in the background; the callback runs on the main
     * thread.
     */
    public void uploadDeviceAlarmData(final WSStringProgressCallback callback) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            try {
                ClientSettings settings = ClientSettings.getInstance();
                if (settings.getVisionUrl() == null) {
                    throw new IllegalStateException("No server URL in ClientSettings");
                }
                DeviceAlarmStore store = DeviceAlarmStore.getInstance(context);
                Map<Long, String[]> alarms = store.list();
                JSONArray array = new JSONArray();
                for (String[] alarm : alarms.values()) {
                    JSONObject item = new JSONObject(alarm[1]);
                    item.put("SerialNumber", alarm[0]);
                    array.put(item);
                }
                final int count = array.length();
                mainHandler.post(() -> callback.onProgress(count, "Uploading " + count + " device alarms"));

                Request request = new Request.Builder()
                        .url(settings.getVisionUrl() + UPLOAD_PATH)
                        .header("bdToken", String.valueOf(settings.getVisionAccess()))
                        .header("userName", String.valueOf(settings.getVisionUserName()))
                        .header("gwMAC", AppInfoUtils.getWifiMacAddress(context))
                        .header("isDordelixAlarmData", "1")
                        .post(RequestBody.create(array.toString(), MediaType.get("application/json; charset=utf-8")))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    final int code = response.code();
                    final String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        if (body.length() > 0 && new JSONObject(body).optBoolean("success")) {
                            for (Long id : alarms.keySet()) {
                                store.delete(id);
                            }
                        }
                        mainHandler.post(() -> callback.onSuccess(new HttpModel(code)));
                    } else {
                        mainHandler.post(() -> callback.onFailure(body, code, null));
                    }
                }
            } catch (final Exception e) {
                android.util.Log.e(TAG, "Alarm upload failed", e);
                mainHandler.post(() -> callback.onFailure(e.getMessage(), -1, e));
            }
        });
    }

    /**
     * Stops the upload thread; a running request finishes, its callback still runs.
     */
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
