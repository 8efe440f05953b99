package com.galdero.services;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SqLiteNexoDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincModel;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;

/**
 * Every task below ends in one of two ways: it posts nextStep to mHandler, or it starts another
 * run of itself. currentStep is checked only for logging.
 */
public class VHProcessUtils implements ScannerCallback,
        SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback,
        CarelCallback, DordelixInternalCallback {

    /**
     * This handler must be set before any task finishes, because every onPostExecute posts
     * nextStep through it.
     */
    public Handler mHandler;
    public Calendar lastActivity = null;
    /**
     * Counts consecutive failed Thinc data uploads; only a successful upload resets it.
     */
    private int FailureThincDeviceDataSkipCount = 0;

    public enum ProcessStep {
        idle, scanDevices, updateDeviceList, downloadDeviceData, downloadThincData,
        downloadCarelData, downloadDordelixData, uploadNexoData, uploadDordelixData,uploadCarelData ,uploadThincData, uploadDeviceData,
        uploadRemoteCommandData, uploadPings, uploadWellingtonDevicePings, uploadThincDevicePings,
        uploadCarelDevicePings, uploadNexoDevicePings ,uploadImages, uploadFactorySetupData,
        checkForUpdate,reschedule
    }

    private String hubMacAddress = null;
    private String version = null;
    private GetLocationUtils getLocationUtils = null;
    private byte[] hubMacAddressHex;

    public ProcessStep currentStep = ProcessStep.idle;

    private class UploadVHPingWithFWVersion extends AsyncTask<Void, Void, com.zendeto.androidlelibrary.model.HttpModel> {

        private ByteArrayOutputStream toUpload = new ByteArrayOutputStream();
        private List<SqLiteSmartDevicePingModel> smartDevicePingList = null;

        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... params) {
            try {
                // Defaults to 0.0 when no location is known. The instance's location helper is
                // used when present, otherwise the static lookup through the service.
                double latitude = 0.0;
                double longitude = 0.0;
                if (getLocationUtils != null) {
                    latitude = getLocationUtils.getLatitude();
                    longitude = getLocationUtils.getLongitude();
                } else {
                    latitude = GetLocationUtils.getLatitude(getService());
                    longitude = GetLocationUtils.getLongitude(getService());
                }
                String osName = android.os.Build.MODEL;
                String osVersion = Build.VERSION.RELEASE;
                String username = SPreferences.getUserName(getService());
                SqLiteSmartDevicePingModel sqLiteSmartDevicePingModel =
                        new SqLiteSmartDevicePingModel();
                // The list is kept in a field so that onPostExecute deletes exactly the rows that
                // were serialized here, not rows queued after this read.
                smartDevicePingList = sqLiteSmartDevicePingModel.list(getService(), 15);

                // Every request starts with the hub MAC bytes, even when neither tagged section
                // follows. A null hubMacAddressHex makes this write throw, so the whole upload
                // ends in the catch and returns null.
                toUpload.write(hubMacAddressHex);

                if (SPreferences.hasHabInfoSentEnable(getService())) {
                    // The flag is cleared before the request is built or sent, so hub info goes
                    // out only in the first request after the flag is set. If that request fails,
                    // hub info is not sent again until something sets the flag once more.
                    SPreferences.setHabInfoSentEnable(getService(), false);
                    // Hub info section
                    toUpload.write(0x0C);
                    BinaryReader.writeString(toUpload, version);
                    BinaryReader.writeDouble(toUpload, latitude);
                    BinaryReader.writeDouble(toUpload, longitude);
                    BinaryReader.writeString(toUpload, username);
                    BinaryReader.writeString(toUpload, osName);
                    BinaryReader.writeString(toUpload, osVersion);
                    // ByteArrayOutputStream.write(int) keeps only the low byte of each value, so
                    // each of these two fields takes exactly one byte.
                    toUpload.write(Utils.getBatteryLevel(getService()));
                    toUpload.write(Utils.isChargerConnected(getService()));
                }

                // When no pings are queued, the 0x1E marker is left out and the request carries
                // only the MAC, plus hub info if the flag was set.
                if (smartDevicePingList.size() > 0) {
                    // Device pings section
                    toUpload.write(0x1E);

                    // This field order is the record layout: MAC bytes, RSSI byte, advertisement
                    // byte, last and first seen as UInt32, four doubles, then the battery byte.
                    // Moving or resizing one field shifts every field after it.
                    for (SqLiteSmartDevicePingModel pingModel : smartDevicePingList) {
                        toUpload.write(Utils.hexToBytes(pingModel.getDeviceMacAddress()));
                        // The (byte) casts keep only the low 8 bits. An RSSI of -70 goes out as
                        // 0xBA, and a battery level of 300 would go out as 44.
                        toUpload.write((byte) pingModel.getRSSI());
                        toUpload.write((byte) pingModel.getAdvertisementInfo());
                        BinaryReader.writeUInt32(toUpload, pingModel.getLastSeen());
                        BinaryReader.writeUInt32(toUpload, pingModel.getFirstSeen());
                        BinaryReader.writeDouble(toUpload, pingModel.getLatitude());
                        BinaryReader.writeDouble(toUpload, pingModel.getLongitude());
                        BinaryReader.writeDouble(toUpload, pingModel.getAccuracy());
                        BinaryReader.writeDouble(toUpload, pingModel.getFirmwareVersion());
                        toUpload.write((byte) pingModel.getBatteryLevel());
                    }
                }

                MyBugfender.Log.d("VHProcessUtils", "Upload Ping Request Generated " +
                        "toUpload", Log.INFO);

                sendUpdate("Let's Uploading device pings", true);

                String baseUrl = Config.getBaseURL(getService(),
                        SPreferences.getPrefix_Index(getService()));
                String upload_Url = baseUrl + "Controllers/DataUploader.ashx?";
                Map<String, String> paths = new HashMap<>();
                paths.put("isOptimizedRemoteCommand", "true");
                paths.put("bdToken", SPreferences.getBdToken(getService()));
                paths.put("userName", Utils.getURLEncode(SPreferences.getUserName(getService())));
                RequestBody requestBody = RequestBody.create(MediaType.parse(
                        "application/octet-stream"), toUpload.toByteArray());
                com.zendeto.androidlelibrary.model.HttpModel response = new VHApiCallbackImpl(baseUrl, getService()).dataUpload(upload_Url,
                        paths, requestBody);

                return response;
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", "Could Not UploadVHPingWithFWVersion", e);
                MyBugfender.Log.d("VHProcessUtils", "Ping Data Not Available For Upload", Log.INFO);
                return null;
            }
        }

        @Override
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel response) {
            super.onPostExecute(response);
            // lastActivity is refreshed on success, failure and null response alike.
            lastActivity = Calendar.getInstance();
            if (response != null) {
                if (response.isSuccess()) {
                    sendUpdate("Pings Uploaded successfully", true);

                    // A failed delete is only logged and the step still advances. Pings that were
                    // not removed are read and sent again on a later pass.
                    try {
                        // Delete Pings From DB
                        if (smartDevicePingList != null) {
                            for (SqLiteSmartDevicePingModel pingModel : smartDevicePingList) {
                                pingModel.delete(getService());
                            }
                        }
                    } catch (Exception ex) {
                        MyBugfender.Log.e("VHProcessUtils", ex);
                    }

                    // A step mismatch is only logged and never stops the flow; nextStep is posted
                    // either way.
                    if (currentStep != ProcessStep.uploadPings) {
                        MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
                    }
                    // Returning here keeps the failure path below from posting nextStep a second
                    // time.
                    mHandler.post(nextStep);
                    MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
                    return;
                } else {
                    MyBugfender.Log.e("VHProcessUtils", "Pings Upload Fail : ", response.getException());
                }
            }
            sendUpdate("Pings Upload Fail", false);

            if (currentStep != ProcessStep.uploadPings) {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
        }
    }

    /**
     * Uploads one queued Thinc ping per run as a file. On success, onPostExecute reads the table
     * again and starts another run, so the step advances only once the table is empty or a run
     * returns false.
     */
    private class UploadThincPingData extends AsyncTask<String, String, Boolean> {
        private List<SqLiteThincDevicePingModel> sqLiteThincDevicePingModelList = null;
        private String filePath;

        @Override
        protected Boolean doInBackground(String... strings) {
            lastActivity = Calendar.getInstance();

            // With no network this returns false, which posts nextStep and leaves the queue
            // untouched.
            if (!Utils.isNetworkAvailable(getService())) {
                return false;
            }
            try {
                SqLiteThincDevicePingModel sqLiteThincDevicePingModel = new SqLiteThincDevicePingModel();
                sqLiteThincDevicePingModelList = sqLiteThincDevicePingModel.list(getService());
                if (sqLiteThincDevicePingModelList == null) {
                    return false;
                } else if (sqLiteThincDevicePingModelList.isEmpty()) {
                    return false;
                } else {
                    SqLiteThincDevicePingModel pingModel = sqLiteThincDevicePingModelList.get(0);
                    filePath = getThincDevicePath(pingModel);
                    // An empty path skips the upload and keeps the row. The method then returns
                    // false and the step advances with the row still queued.
                    if (!TextUtils.isEmpty(filePath)) {
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(
                                getService()));
                        VHApiCallbackImpl apiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        VHCommonApi commonApi = new VHCommonApi();
                        Map<String, RequestBody> params = new HashMap<>();

                        params.put("isPingData", apiCallback.createStringPart("1"));
                        com.zendeto.androidlelibrary.model.HttpModel response = commonApi.getUploadThirdPartyDeviceDataResponse(getService(),
                                apiCallback, hubMacAddress, filePath, params,
                                1, pingModel.getDeviceMacAddress());


                        // The JSON file is deleted on any HTTP 200 before the body is read, and on
                        // other statuses as well. Only the database row waits for "success": true,
                        // so the row can stay queued after its file is gone.
                        if (response != null && response.getStatusCode() == 200) {
                            try {
                                boolean deleteSuccess = FileUtils.deleteFile(new File(filePath), null);
                                if (deleteSuccess) {
                                    MyBugfender.Log.d("VHProcessUtils", "Deleting ThincBeacon Ping JSON File", Log.INFO);
                                }
                                if (!TextUtils.isEmpty(response.getResponse())) {
                                    JSONObject jsonObject = new JSONObject(response.getResponse());
                                    // optBoolean gives false when "success" is missing or not a
                                    // boolean, so a body without the flag counts as failure.
                                    if (jsonObject.optBoolean("success")) {
                                        pingModel.delete(getService());
                                        Log.i("VHProcessUtils", "ThincBeacon Ping Uploaded");
                                        return true;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Log.i("VHProcessUtils", "!Response.isSuccess");
                            try {
                                boolean deleteSuccess = FileUtils.deleteFile(new File(filePath), null);
                                if (deleteSuccess) {
                                    MyBugfender.Log.d("VHProcessUtils", "Deleting ThincBeacon Ping JSON File", Log.INFO);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    MyBugfender.Log.d("VHProcessUtils", "Upload ThincBeacon Ping Request Generated " +
                            "toUpload", Log.INFO);
                }
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", "Could Not UploadThincPingData", e);
            }
            MyBugfender.Log.d("VHProcessUtils", "ThincBeacon Ping Data Not Available For Upload", Log.DEBUG);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            // A successful run chains another upload instead of advancing, so one failure ends the
            // step and leaves the remaining pings for a later cycle.
            if (isSuccess) {
                lastActivity = Calendar.getInstance();
                sendUpdate("ThincBeacon pings uploaded successfully", true);

                SqLiteThincDevicePingModel sqLiteThincDevicePingModel = new SqLiteThincDevicePingModel();
                sqLiteThincDevicePingModelList = sqLiteThincDevicePingModel.list(getService());
                // A null list here would throw, because this runs on the handler thread outside
                // any try block.
                if (sqLiteThincDevicePingModelList.size() > 0) {
                    uploadThincPing();
                    return;
                } else {
                    if (currentStep != ProcessStep.uploadThincDevicePings) {
                        MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
                    }
                    mHandler.post(nextStep);
                    MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
                    return;
                }
            } else {
                lastActivity = Calendar.getInstance();
                if (currentStep != ProcessStep.uploadThincDevicePings) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
                }
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
            }
        }
    }

    /**
     * Uploads one Thinc data row per run, marked with IsThincData. Success moves on to the next
     * row through callUploadThincDeviceData; a failure gets one retry before nextStep is posted.
     */
    private class UploadThincDeviceData extends AsyncTask<String, String, Boolean> {
        private List<SqLiteThincModel> list = new ArrayList<>();
        private String MacAddress = null;

        @Override
        protected Boolean doInBackground(String... strings) {
            lastActivity = Calendar.getInstance();
            boolean isSuccess = false;

            if (!Utils.isNetworkAvailable(getService())) {
                return false;
            }

            try {
                SqLiteThincModel sqLiteModel = new SqLiteThincModel();
                list = sqLiteModel.list(getService(), 1);

                if (list.size() > 0) {
                    SqLiteThincModel model = list.get(0);
                    MacAddress = model.getDeviceMacAddress();
                    sendUpdate("Uploading ThincBeacon Data ID : " + model.getId() +
                            " MacAddress : " + model.getDeviceMacAddress(), true);

                    String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(
                            getService()));
                    VHApiCallbackImpl apiCallback = new VHApiCallbackImpl(baseUrl, getService());
                    VHCommonApi commonApi = new VHCommonApi();
                    Map<String, RequestBody> params = new HashMap<>();
                    params.put("IsThincData", apiCallback.createStringPart("1"));
                    com.zendeto.androidlelibrary.model.HttpModel response = commonApi.getUploadThirdPartyDeviceDataResponse(getService(),
                            apiCallback, hubMacAddress,
                            model.getJSONFilePath(),
                            params,
                            1,
                            MacAddress);
                    // All three conditions must hold: status 200, a non-empty body, and a
                    // "success" key. getBoolean throws if that value is not a boolean, and the
                    // outer catch then reports it as an upload error.
                    if (response != null && response.getStatusCode() == 200
                            && !TextUtils.isEmpty(response.getResponse())) {
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        if (jsonObject.has("success")) {
                            if (jsonObject.getBoolean("success")) {
                                String path = model.getJSONFilePath();
                                sendUpdate("Uploaded ThincBeacon Data ID : " + model.getId() +
                                        " MacAddress : " + model.getDeviceMacAddress() +
                                        " Successfully", true);
                                sendUpdate("Deleting ThincBeacon Uploaded Device Data", true);
                                // The row is deleted before its file, so a failed file delete
                                // leaves an orphan file but no queued row.
                                model.delete(getService());
                                if (!TextUtils.isEmpty(path)) {
                                    try {
                                        boolean deleteSuccess = FileUtils.deleteFile(new File(path), null);
                                        if (deleteSuccess) {
                                            sendUpdate("Deleting ThincBeacon Uploaded JSON File",
                                                    false);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                isSuccess = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e("VHProcessUtils", "Error uploading ThincBeacon data", ex);
                sendUpdate("Error uploading ThincBeacon data " + ex.toString(), false);
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            lastActivity = Calendar.getInstance();
            if (isSuccess) {
                // Only a success resets the counter, so the retry allowance covers a run of
                // consecutive failures.
                FailureThincDeviceDataSkipCount = 0;
                ThincUploaded(MacAddress, true, null);
                callUploadThincDeviceData();
            } else {
                // An empty list means nothing was tried. No ThincUploaded callback is made, and
                // the step advances.
                if (list.size() > 0) {
                    FailureThincDeviceDataSkipCount++;
                    MyBugfender.Log.d("VHProcessUtils", "Failure ThincDeviceData Skip Count : " + FailureThincDeviceDataSkipCount, Log.INFO);
                    // The counter is a field, so it counts across task instances. The first
                    // consecutive failure retries (count 1), and the second one (count 2) reports
                    // the failure and advances the step.
                    if (FailureThincDeviceDataSkipCount <= 1) {
                        ThincUploaded(MacAddress, false, "Upload Failure Retry " + FailureThincDeviceDataSkipCount + " Time");
                        callUploadThincDeviceData();
                        return;
                    } else {
                        // From the second consecutive failure on, the failure is reported without
                        // a message and the step advances with the row still queued.
                        ThincUploaded(MacAddress, false, null);
                    }
                }

                if (currentStep != ProcessStep.uploadThincData) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
                }
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
            }
        }
    }

    /**
     * Follows the same flow as UploadThincPingData, but each ping is identified by its serial
     * number rather than a MAC address.
     */
    private class UploadNexoPingsData extends AsyncTask<String, String, Boolean> {
        private List<SqLiteNexoDevicePingModel> sqLiteNexoDevicePingModelList = null;
        private String filePath;

        @Override
        protected Boolean doInBackground(String... strings) {
            lastActivity = Calendar.getInstance();

            if (!Utils.isNetworkAvailable(getService())) {
                return false;
            }
            try {
                SqLiteNexoDevicePingModel sqLiteNexoDevicePingModel = new SqLiteNexoDevicePingModel();
                sqLiteNexoDevicePingModelList = sqLiteNexoDevicePingModel.list(getService());
                if (sqLiteNexoDevicePingModelList == null) {
                    return false;
                } else if (sqLiteNexoDevicePingModelList.isEmpty()) {
                    return false;
                } else {
                    SqLiteNexoDevicePingModel pingModel = sqLiteNexoDevicePingModelList.get(0);
                    filePath = getNexoDevicePath(pingModel);
                    if (!TextUtils.isEmpty(filePath)) {
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(
                                getService()));
                        VHApiCallbackImpl apiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        VHCommonApi commonApi = new VHCommonApi();
                        Map<String, RequestBody> params = new HashMap<>();
                        params.put("isPingData", apiCallback.createStringPart("1"));

                        com.zendeto.androidlelibrary.model.HttpModel response = commonApi.getUploadThirdPartyDeviceDataResponse(getService(),
                                apiCallback, hubMacAddress, filePath, params,
                                1, pingModel.getSerialNumber());


                        if (response != null && response.getStatusCode() == 200) {
                            try {
                                // The delete result is ignored here, so the log line is written
                                // even when the file was not removed.
                                FileUtils.deleteFile(new File(filePath), null);
                                android.util.Log.i("VHProcessUtils", "Deleting Nexo Ping JSON File");
                                if (!TextUtils.isEmpty(response.getResponse())) {
                                    JSONObject jsonObject = new JSONObject(response.getResponse());
                                    if (jsonObject.optBoolean("success")) {
                                        pingModel.delete(getService());
                                        android.util.Log.i("VHProcessUtils", "Nexo Ping Uploaded");
                                        return true;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            android.util.Log.i("VHProcessUtils", "!Response.isSuccess");
                            try {
                                boolean deleteSuccess = FileUtils.deleteFile(new File(filePath), null);
                                if (deleteSuccess) {
                                    MyBugfender.Log.d("VHProcessUtils", "Deleting Nexo Ping JSON File", Log.INFO);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    MyBugfender.Log.d("VHProcessUtils", "Upload Nexo Ping Request Generated " +
                            "toUpload", Log.INFO);
                }
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", "Could Not UploadNexoPingData", e);
            }
            MyBugfender.Log.d("VHProcessUtils", "Nexo Ping Data Not Available For Upload", Log.INFO);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            if (isSuccess) {
                lastActivity = Calendar.getInstance();
                sendUpdate("Nexo pings uploaded successfully", true);

                SqLiteNexoDevicePingModel sqLiteNexoDevicePingModel = new SqLiteNexoDevicePingModel();
                sqLiteNexoDevicePingModelList = sqLiteNexoDevicePingModel.list(getService());
                // A null list here would throw, because this runs on the handler thread outside
                // any try block.
                if (sqLiteNexoDevicePingModelList.size() > 0) {
                    uploadNexoPings();
                    return;
                } else {
                    if (currentStep != ProcessStep.uploadNexoDevicePings) {
                        MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
                    }
                    mHandler.post(nextStep);
                    MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
                    return;
                }
            } else {
                lastActivity = Calendar.getInstance();
                if (currentStep != ProcessStep.uploadNexoDevicePings) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
                }
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
            }
        }
    }

}
