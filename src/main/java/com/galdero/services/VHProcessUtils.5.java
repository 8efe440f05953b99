package com.galdero.services;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.MyBugfender;
import com.dordelix.sdk.DordelixServerAPI;
import com.dordelix.sdk.callback.WSStringProgressCallback;
import com.dordelix.sdk.exception.DordelixBleError;
import com.dordelix.sdk.model.HttpModel;
import com.dordelix.utils.ClientSettings;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelDevicePingModel;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SqLiteNexoDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.encryption.AdvancedEncryptionStandard;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the per-device download and upload steps for several cooler types. Each callback records
 * a status, then posts the next runnable to mHandler, so the sequence keeps going one step at a
 * time.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {

    private FinalStatus finalStatus;
    public Handler mHandler;
    private int currentCarelDeviceIndex = 0;
    private int currentDordelixDeviceIndex = 0;
    public List<SmartDevice> validDevices = new ArrayList<>();
    private List<SmartDevice> validCarelDevices = new ArrayList<>();
    private List<SmartDevice> validDordelixDevices = new ArrayList<>();

    /**
     * Most callbacks and upload steps refresh this, so it holds the time of the last progress
     * seen.
     */
    public Calendar lastActivity = null;

    private DordelixServerAPI dordelixServerAPI = null;

    /**
     * Carel retry state. The retry only applies when the error comes from the same MAC as
     * CarelLastMacAddress. It is reset to 0 and "" when the retry path is not taken.
     */
    private int CarelReconnectAttempts = 0;
    private String CarelLastMacAddress = null;

    /**
     * Carel upload state. resetUploadCarelDeviceDataVariable() clears all three together.
     */
    private List<SqLiteCarelModel> uploadCarelDeviceDatalist = new ArrayList<>();
    private int UploadCarelDeviceDataIndex = 0;
    private int FailureCarelDeviceDataSkipCount = 0;

    /**
     * Dordelix counterparts of the Carel retry fields. onDordelixLoadError always clears them.
     */
    private int nexoReconnectAttempts = 0;
    private String dordelixLastId = null;

    /**
     * Builds {"Ping":[{...}]} with exactly one ping. If a put throws, whatever was built so far is
     * returned, which can be just "{}".
     */
    private String getThincDeviceData(SqLiteThincDevicePingModel thincDevice) {
        JSONObject jsonObjTop = new JSONObject();
        try {
            JSONArray jsonArrayPing = new JSONArray();

            JSONObject jsonObjPing = new JSONObject();
            jsonObjPing.put("MacAddress", thincDevice.getDeviceMacAddress());
            jsonObjPing.put("FirstSeen", thincDevice.getFirstSeen());
            jsonObjPing.put("LastSeen", thincDevice.getLastSeen());
            // The stored RSSI is negated before sending. For example, -70 is sent as 70.
            jsonObjPing.put("Rssi", (thincDevice.getRssi() * -1));
            jsonObjPing.put("Latitude", thincDevice.getLatitude());
            jsonObjPing.put("Longitude", thincDevice.getLongitude());
            jsonObjPing.put("Accuracy", thincDevice.getAccuracy());

            jsonArrayPing.put(jsonObjPing);
            jsonObjTop.put("Ping", jsonArrayPing);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHProcessUtils", "ThincBeacon file json: " + jsonObjTop.toString());
        return jsonObjTop.toString();
    }

    /**
     * isConnecting is checked before isError, which is checked before isDone. A connecting event
     * returns early, so the current device stays selected and the index does not move.
     */
    @Override
    public void onCarelConnectionStateChanged(final SmartDevice smartDevice, boolean isDone, boolean isConnecting, boolean isError) {
        try {
            MyBugfender.Log.d("VHProcessUtils", "onCarelConnectionStateChanged", 4);
            lastActivity = Calendar.getInstance();
            if (isConnecting) {
                finalStatus = FinalStatus.Connecting;
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                return;
            } else if (isError) {
                finalStatus = FinalStatus.ConnectionFailed;
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                MyBugfender.Log.d("VHProcessUtils", "CarelPJBT LastMacAddress : " + CarelLastMacAddress + " || CarelPJBT CurrentMacAddress : " + smartDevice.getAddress().trim(), 4);
                // A retry is only considered when the error is for the same MAC as the previous
                // attempt.
                if (CarelLastMacAddress.equals(smartDevice.getAddress())) {
                    if (CarelReconnectAttempts < 0) {
                        CarelReconnectAttempts++;
                        finalStatus = FinalStatus.Connecting;
                        sendUpdate("Connection Retry " + CarelReconnectAttempts + " Time", true);
                        updateFinalStatus(smartDevice, "Connection Retry " + CarelReconnectAttempts + " Time");

                        // Posting without incrementing currentCarelDeviceIndex makes
                        // downloadCarelData work on the same device again.
                        mHandler.post(downloadCarelData);
                        return;
                    } else {
                        // Clearing the MAC means a later error, even on this device, is compared
                        // against "" and counting starts fresh.
                        CarelReconnectAttempts = 0;
                        CarelLastMacAddress = "";
                    }
                } else {
                    CarelReconnectAttempts = 0;
                    CarelLastMacAddress = "";
                }
            } else {
                if (isDone) {
                    finalStatus = FinalStatus.DataDownloaded;
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                } else {
                    finalStatus = FinalStatus.DataDownloadFailed;
                }
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached after a non-retried error, after a finished or failed download, and
        // after any exception in the try block. A device that throws still lets the loop move on.
        currentCarelDeviceIndex++;
        mHandler.post(downloadCarelData);
    }

    @Override
    public void onCarelCoolerMessage(final SmartDevice smartDevice, String message) {
        lastActivity = Calendar.getInstance();
        if (message != null && smartDevice != null) {
            String CarelDeviceName = smartDevice.getName();
            finalStatus = FinalStatus.Connecting;
            if (!TextUtils.isEmpty(CarelDeviceName))
                message = message.replace(CarelDeviceName, "");
            sendUpdate(message, true);
            updateFinalStatus(smartDevice, message);
        }
    }

    /**
     * When unauthorized login is required, the upload is skipped. If the task cannot be started,
     * execution also falls through to nextStep, so the step chain is never left waiting.
     */
    private void callUploadCarelDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadCarelDeviceData", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }
        try {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial default executor.
            new UploadCarelDeviceData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UploadCarelDeviceData");
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * A new list is assigned rather than clearing the old one, so any existing reference to the
     * old list keeps its contents.
     */
    private void resetUploadCarelDeviceDataVariable() {
        MyBugfender.Log.d("VHProcessUtils", "resetUploadCarelDeviceDataVariable", 4);
        uploadCarelDeviceDatalist = new ArrayList<>();
        UploadCarelDeviceDataIndex = 0;
        FailureCarelDeviceDataSkipCount = 0;
    }

    /**
     * synchronized so that calls from different threads update finalStatus and the UI one at a
     * time. The device is matched by MAC address and only the first match is updated. An empty
     * MAC, or a MAC that is not in validCarelDevices, changes nothing.
     */
    private synchronized void CarelUploaded(String macAddress, boolean success, String message) {
        try {
            if (!TextUtils.isEmpty(macAddress) && validCarelDevices != null) {
                for (SmartDevice smartDevice : validCarelDevices) {
                    if (macAddress.equals(smartDevice.getAddress())) {
                        if (success) {
                            finalStatus = FinalStatus.DataUploaded;
                            // A non-empty message replaces the default status text.
                            if (TextUtils.isEmpty(message)) {
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                            } else {
                                sendUpdate(message, true);
                                updateFinalStatus(smartDevice, message);
                            }
                        } else {
                            finalStatus = FinalStatus.DataUploadFailed;
                            if (TextUtils.isEmpty(message)) {
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                            } else {
                                sendUpdate(message, true);
                                updateFinalStatus(smartDevice, message);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    /**
     * Same gating as callUploadCarelDeviceData: a login requirement or a failed task start moves
     * straight to nextStep.
     */
    private void uploadCarelPing() {
        MyBugfender.Log.d("VHProcessUtils", "uploadCarelPing", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }
        try {
            new UploadCarelPingData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "uploadCarelPing");
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * Writes the encrypted ping JSON to a file named by the current time in the app's external
     * files directory, for example CAPingData_1700000000000.json. Returns null if the write fails
     * or anything throws.
     */
    private String getCarelDevicePath(SqLiteCarelDevicePingModel carelDevice) {
        try {
            String path = getService().getExternalFilesDir(null) + File.separator + "CAPingData_"
                    + System.currentTimeMillis() + ".json";
            AdvancedEncryptionStandard advancedEncryptionStandard = new AdvancedEncryptionStandard(getService());
            String content = advancedEncryptionStandard.encrypt(getCarelDeviceData(carelDevice));
            if (Utils.WriteString(path, content)) {
                Log.i("VHProcessUtils", "CarelPJBT file path: " + path);
                return path;
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
        return null;
    }

    /**
     * Same shape as the Thinc payload, with the ping keyed by MacAddress.
     */
    private String getCarelDeviceData(SqLiteCarelDevicePingModel carelDevice) {
        JSONObject jsonObjTop = new JSONObject();
        try {
            JSONArray jsonArrayPing = new JSONArray();
            JSONObject jsonObjPing = new JSONObject();

            jsonObjPing.put("MacAddress", carelDevice.getDeviceMacAddress());
            jsonObjPing.put("FirstSeen", carelDevice.getFirstSeen());
            jsonObjPing.put("LastSeen", carelDevice.getLastSeen());
            jsonObjPing.put("Rssi", (carelDevice.getRssi() * -1));
            jsonObjPing.put("Latitude", carelDevice.getLatitude());
            jsonObjPing.put("Longitude", carelDevice.getLongitude());
            jsonObjPing.put("Accuracy", carelDevice.getAccuracy());

            jsonArrayPing.put(jsonObjPing);
            jsonObjTop.put("Ping", jsonArrayPing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHProcessUtils", "CarelPJBT file json: " + jsonObjTop.toString());
        return jsonObjTop.toString();
    }

    /**
     * Always advances to the next Dordelix device. A device with no document is reported as
     * SkippedNoData, not as a failure. Vibration and sound follow the user's notification
     * preferences.
     */
    @Override
    public void onDordelixLoadComplete(SmartDevice smartDevice, String jsonData, boolean hasDeviceDocument) {
        MyBugfender.Log.d("VHProcessUtils", "onNexoLoadComplete Device : " + smartDevice.getName() + " JSON : " + jsonData + "  HasNewData : " + hasDeviceDocument, 4);
        lastActivity = Calendar.getInstance();
        if (hasDeviceDocument) {
            finalStatus = FinalStatus.DataDownloaded;
            Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
        } else {
            finalStatus = FinalStatus.SkippedNoData;
        }
        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
        updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
        currentDordelixDeviceIndex++;
        mHandler.post(downloadDordelixData);
    }

    /**
     * Maps known error types to statuses. Any other type is shown as its raw enum name. The index
     * is always advanced, so a failing device is never retried from here.
     */
    @Override
    public void onDordelixLoadError(SmartDevice smartDevice, DordelixBleError error) {
        MyBugfender.Log.d("VHProcessUtils", "onDordelixLoadError Device : " + smartDevice.getName() + " Error : " + error.getErrorType().name(), 3);
        lastActivity = Calendar.getInstance();
        nexoReconnectAttempts = 0;
        dordelixLastId = "";
        if (DordelixBleError.DordelixBleErrorType.DATA_SOURCE_NOT_FOUND == error.getErrorType()) {
            finalStatus = FinalStatus.SkippedNoData;
            sendUpdate(Utils.properCaseToSentence(finalStatus.name()), true);
            updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.name()));
        } else if (DordelixBleError.DordelixBleErrorType.NOT_ABLE_TO_CONNECT == error.getErrorType()) {
            finalStatus = FinalStatus.ConnectionFailed;
            sendUpdate(Utils.properCaseToSentence(finalStatus.name()), true);
            updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.name()));
        } else {
            finalStatus = FinalStatus.DataDownloadFailed;
            sendUpdate(error.getErrorType().name(), true);
            updateFinalStatus(smartDevice, error.getErrorType().name());
        }

        currentDordelixDeviceIndex++;
        mHandler.post(downloadDordelixData);
    }

    /**
     * totalCount is treated as a percentage out of 100. For example, 40 is shown as 40/100. Values
     * of 100 or more are not forwarded, and the load-complete callback reports the final state
     * instead.
     */
    @Override
    public void onDordelixProgress(SmartDevice smartDevice, int totalCount, String message) {
        lastActivity = Calendar.getInstance();
        if (totalCount < 100)
            updateVirtualHubDataStatus(smartDevice, totalCount, 100);
    }

    @Override
    public void onDordelixUpdate(SmartDevice smartDevice, String message) {
        sendUpdate(message, true);
    }

    /**
     * Same gating as the Carel upload: a login requirement or a failed task start moves to
     * nextStep.
     */
    private void callUploadNexoDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadNexoDeviceData", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }
        try {
            new UploadNexoDeviceData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UploadNexoDeviceData");
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * The alarm upload is only posted to mHandler, while the data upload task starts at once.
     * Neither waits for the other, and an alarm failure does not stop the data upload.
     */
    private void callUploadDordelixDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadDordelixDeviceData", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }
        callUploadDordelixDeviceAlarmData();
        try {
            new UploadDordelixDeviceData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UploadDordelixDeviceData");
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * The base URL, user name and token are copied into ClientSettings on every run, so the alarm
     * upload uses the current login values. Nothing is sent when dordelixServerAPI is null or has no
     * pending alarm data. Results are only logged and never advance nextStep.
     */
    private void callUploadDordelixDeviceAlarmData() {
        mHandler.post(() -> {
            try {
                ClientSettings.getInstance().setVisionUrl(Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService())));
                ClientSettings.getInstance().setVisionUserName(SPreferences.getUserName(getService()));
                ClientSettings.getInstance().setVisionAccess(SPreferences.getBdToken(getService()));
                if (dordelixServerAPI != null && dordelixServerAPI.isDeviceAlarmDataAvailableForUpload()) {
                    dordelixServerAPI.uploadDeviceAlarmData(new WSStringProgressCallback() {
                        @Override
                        public void onProgress(long value, String logData) {
                            MyBugfender.Log.d("VHProcessUtils", "Dordelix Alarm Upload : " + value + " " + logData, 2);
                        }

                        @Override
                        public void onSuccess(HttpModel httpModel) {
                            if (httpModel != null && httpModel.isSuccess()) {
                                MyBugfender.Log.d("VHProcessUtils", "Dordelix Alarm Data Uploaded", 2);
                            }
                        }

                        @Override
                        public void onFailure(String message, int statusCode, Exception exception) {
                            MyBugfender.Log.e("VHProcessUtils", "Dordelix Alarm Data Upload Failure StatusCode : " + statusCode + " Message : " + message, 2);
                        }
                    });
                }
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
            }
        });
    }

    /**
     * Same gating pattern as the other upload steps.
     */
    private void uploadNexoPings() {
        MyBugfender.Log.d("VHProcessUtils", "uploadNexoPings", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }
        try {
            new UploadNexoPingsData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "uploadNexoPing");
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * Like getCarelDevicePath, but with the NDPingData_ prefix. Returns null on failure.
     */
    private String getNexoDevicePath(SqLiteNexoDevicePingModel nexoDevice) {
        try {
            String path = getService().getExternalFilesDir(null) + File.separator + "NDPingData_"
                    + System.currentTimeMillis() + ".json";
            AdvancedEncryptionStandard advancedEncryptionStandard = new AdvancedEncryptionStandard(getService());
            String content = advancedEncryptionStandard.encrypt(getNexoDeviceData(nexoDevice));
            if (Utils.WriteString(path, content)) {
                Log.i("VHProcessUtils", "Nexo file path: " + path);
                return path;
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
        return null;
    }

    /**
     * Unlike the Carel and Thinc payloads, the ping is keyed by SerialNumber, not MacAddress.
     */
    private String getNexoDeviceData(SqLiteNexoDevicePingModel nexoDevice) {
        JSONObject jsonObjTop = new JSONObject();
        try {
            JSONArray jsonArrayPing = new JSONArray();
            JSONObject jsonObjPing = new JSONObject();

            jsonObjPing.put("SerialNumber", nexoDevice.getSerialNumber());
            jsonObjPing.put("FirstSeen", nexoDevice.getFirstSeen());
            jsonObjPing.put("LastSeen", nexoDevice.getLastSeen());
            jsonObjPing.put("Rssi", (nexoDevice.getRssi() * -1));
            jsonObjPing.put("Latitude", nexoDevice.getLatitude());
            jsonObjPing.put("Longitude", nexoDevice.getLongitude());
            jsonObjPing.put("Accuracy", nexoDevice.getAccuracy());

            jsonArrayPing.put(jsonObjPing);
            jsonObjTop.put("Ping", jsonArrayPing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHProcessUtils", "Nexo file json: " + jsonObjTop.toString());
        return jsonObjTop.toString();
    }

    /**
     * Dordelix devices are matched by name, not MAC address. An empty name or an unknown name
     * changes nothing, and only the first match is updated.
     */
    private synchronized void DordelixUploaded(String beaconName, boolean success, String message) {
        try {
            if (!TextUtils.isEmpty(beaconName) && validDordelixDevices != null) {
                for (SmartDevice smartDevice : validDordelixDevices) {
                    if (beaconName.equals(smartDevice.getName())) {
                        if (success) {
                            finalStatus = FinalStatus.DataUploaded;
                            if (TextUtils.isEmpty(message)) {
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                            } else {
                                sendUpdate(message, true);
                                updateFinalStatus(smartDevice, message);
                            }
                        } else {
                            finalStatus = FinalStatus.DataUploadFailed;
                            if (TextUtils.isEmpty(message)) {
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                            } else {
                                sendUpdate(message, true);
                                updateFinalStatus(smartDevice, message);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    /**
     * Matches validDevices by MAC and always uses the default status text. There is no custom
     * message as in the data-upload reports.
     */
    private synchronized void ImageUploaded(String macAddress, boolean success) {
        try {
            if (success) {
                if (!TextUtils.isEmpty(macAddress) && validDevices != null) {
                    for (SmartDevice smartDevice : validDevices) {
                        if (macAddress.equals(smartDevice.getAddress())) {
                            finalStatus = FinalStatus.ImageUploaded;
                            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                            updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                            break;
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(macAddress) && validDevices != null) {
                    for (SmartDevice smartDevice : validDevices) {
                        if (macAddress.equals(smartDevice.getAddress())) {
                            finalStatus = FinalStatus.ImageUploadFailed;
                            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                            updateFinalStatus(smartDevice, Utils.properCaseToSentence(finalStatus.toString()));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }
}
