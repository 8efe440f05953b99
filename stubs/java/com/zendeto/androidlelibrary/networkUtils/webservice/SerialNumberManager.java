/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * factory setup's serial number requests. It asks the server of the credentials' prefix index
 * (see Config.getBaseURL) at "Controllers/mobilev2/serialNumber/get" for the next serial of a
 * model prefix and reports a programmed serial at "Controllers/mobilev2/serialNumber/update"
 * (form posts; answers {"success": true|false, "message": ..., "data": {...}}). */
package com.zendeto.androidlelibrary.networkUtils.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.networkUtils.ApiClient;
import com.zendeto.androidlelibrary.webservice.ICallback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Gets serial numbers (with MAC address, model and hardware numbers) for new devices from the
 * server and reports the serials programmed into devices. Callbacks run on the main thread.
 */
public class SerialNumberManager {

    private static final String PATH_GET = "Controllers/mobilev2/serialNumber/get";
    private static final String PATH_UPDATE = "Controllers/mobilev2/serialNumber/update";

    private final Context context;
    private final HarborCredentials credentials;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SerialNumberManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SerialNumberManager(Context context, HarborCredentials credentials) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.credentials = credentials;
    }

    /**
     * Asks for the next serial number of the model prefix; isNew ("true"/"false") says whether a
     * new serial is to be reserved. Answers with the device's NewDeviceInfoModel.
     */
    public void getDeviceSerial(String prefix, String isNew, ICallback<NewDeviceInfoModel, Throwable> callback) {
        Map<String, String> form = sessionForm();
        form.put("prefix", prefix == null ? "" : prefix);
        form.put("isNew", isNew);
        executor.execute(() -> {
            post(callback, "Requesting serial# for " + prefix, PATH_GET, form, answer -> {
                JSONObject data = answer.optJSONObject("data");
                if (data == null) {
                    throw new IOException("No device data in the answer");
                }
                return new Gson().fromJson(data.toString(), NewDeviceInfoModel.class);
            });
        });
    }

    /** Reports that the device with this MAC address now carries its serial of the prefix. */
    public void updateDeviceSerial(String macAddress, String prefix, ICallback<JSONObject, Throwable> callback) {
        Map<String, String> form = sessionForm();
        form.put("macAddress", macAddress == null ? "" : macAddress);
        form.put("prefix", prefix == null ? "" : prefix);
        executor.execute(() -> post(callback, "Updating serial# of " + macAddress, PATH_UPDATE, form, answer -> answer));
    }

    private Map<String, String> sessionForm() {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("userName", credentials != null ? credentials.getUserName() : SPreferences.getUserName(context));
        form.put("bdToken", SPreferences.getBdToken(context));
        return form;
    }

    private interface AnswerReader<T> {
        T read(JSONObject answer) throws Exception;
    }

    private <T> void post(ICallback<T, Throwable> callback, String progress, String path,
                          Map<String, String> form, AnswerReader<T> reader) {
        mainHandler.post(() -> callback.onUpdate(progress));
        try {
            int prefixIndex = credentials != null ? credentials.getPrefixIndex() : SPreferences.getPrefix_Index(context);
            String url = Config.getBaseURL(context, prefixIndex) + path;
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
            Request request = new Request.Builder().url(url).post(body.build()).build();
            String text;
            int code;
            try (Response response = ApiClient.getInstance(context).getOkHttpClient().newCall(request).execute()) {
                code = response.code();
                ResponseBody responseBody = response.body();
                text = responseBody == null ? "" : responseBody.string();
            }
            if (code != 200) {
                throw new IOException("HTTP " + code + " " + text);
            }
            JSONObject answer = new JSONObject(text);
            if (!answer.optBoolean("success")) {
                throw new IOException(answer.optString("message", "Request refused"));
            }
            T result = reader.read(answer);
            mainHandler.post(() -> callback.onSuccess(result));
        } catch (Exception e) {
            mainHandler.post(() -> callback.onFailure(e));
        }
    }
}
