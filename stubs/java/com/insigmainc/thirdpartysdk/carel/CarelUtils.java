/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): CarelUtils
 * connects to a Carel device (the partner-device stand-in PartnerDevices). In download mode it reads the records
 * stored since the last download into a data file and a SqLiteCarelModel row, then disconnects; otherwise it keeps
 * the connection open for CarelBLEDevice writes. Work runs on a background thread; callbacks on the main thread. */
package com.insigmainc.thirdpartysdk.carel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.carel.carelbtlesdk.carelblediscover.carelbleobjects.CarelBLEDevice;
import com.insigmainc.thirdpartysdk.PartnerDevices;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarelUtils {
    private static final String TAG = "CarelUtils";

    private Context context;
    private boolean isDataDownload;
    private CarelCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private SmartDevice smartDevice;
    private volatile CarelBLEDevice carelBLEDevice;

    /**
     * isDataDownload true: each Connect downloads the device's new records and disconnects;
     * false: Connect keeps the link for writes.
     */
    public void onCreate(Context context, boolean isDataDownload, CarelCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.isDataDownload = isDataDownload;
        this.callback = callback;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Connects in the background; the outcome arrives through onCarelConnectionStateChanged. The
     * whitelist row, when there is one, gives the cooler id written with the data.
     */
    public void Connect(final SmartDevice device, final SqLiteWhiteListDeviceModel whiteListDeviceModel) {
        smartDevice = device;
        executor.execute(() -> {
            JSONObject partner = PartnerDevices.find(PartnerDevices.CAREL, device.getAddress(), device.getSerialNumber());
            if (partner == null || !partner.optBoolean("connectable", true)) {
                android.util.Log.w(TAG, "Not able to connect to " + device.getAddress());
                post(() -> callback.onCarelConnectionStateChanged(device, false, false, true));
                return;
            }
            carelBLEDevice = new CarelBLEDevice(partner);
            post(() -> callback.onCarelConnectionStateChanged(device, false, true, false));
            if (isDataDownload) {
                boolean done = download(device, partner, whiteListDeviceModel);
                closeDevice();
                post(() -> callback.onCarelConnectionStateChanged(device, done, false, false));
            }
        });
    }

    public boolean isDeviceConnected() {
        return carelBLEDevice != null;
    }

    /**
     * The connected device, null when not connected.
     */
    public CarelBLEDevice getCarelBLEDevice() {
        return carelBLEDevice;
    }

    /**
     * Ends the connection and reports it (all flags false).
     */
    public void disconnect() {
        closeDevice();
        final SmartDevice device = smartDevice;
        post(() -> callback.onCarelConnectionStateChanged(device, false, false, false));
    }

    /**
     * Ends the connection without reporting and stops the background thread.
     */
    public void onDestroy() {
        closeDevice();
        callback = null;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private boolean download(SmartDevice device, JSONObject partner, SqLiteWhiteListDeviceModel whiteListDeviceModel) {
        try {
            post(() -> callback.onCarelCoolerMessage(device, device.getName() + " Reading records"));
            JSONArray records = PartnerDevices.readNew(partner, "records");
            if (records.length() > 0) {
                long newest = 0;
                for (int i = 0; i < records.length(); i++) {
                    newest = Math.max(newest, records.getJSONObject(i).optLong("time", 0));
                }
                JSONObject data = new JSONObject();
                data.put("MacAddress", device.getAddress());
                data.put("SerialNumber", device.getSerialNumber());
                data.put("CoolerId", whiteListDeviceModel != null ? whiteListDeviceModel.getCoolerId() : JSONObject.NULL);
                data.put("Records", records);

                SqLiteCarelModel model = new SqLiteCarelModel();
                model.setDeviceMacAddress(device.getAddress());
                model.setJSONFilePath(ThirdPartyDataModel.writeDataFile(context, "CAData", data.toString(), true));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                model.setLastRecordEventTime(format.format(new Date(newest * 1000)));
                model.save(context);
                PartnerDevices.markRead(partner, "records", records);
            }
            final int count = records.length();
            post(() -> callback.onCarelCoolerMessage(device, device.getName() + " " + count + " records read"));
            return true;
        } catch (Exception e) {
            android.util.Log.e(TAG, "Download from " + device.getAddress() + " failed", e);
            return false;
        }
    }

    private void closeDevice() {
        CarelBLEDevice device = carelBLEDevice;
        carelBLEDevice = null;
        if (device != null) {
            device.close();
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
