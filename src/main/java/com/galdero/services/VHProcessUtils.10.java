package com.galdero.services;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.MyBugfender;
import com.dordelix.sdk.model.HttpModel;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelDevicePingModel;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteDordelixModel;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteNexoModel;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.networkUtils.VHApiCallbackImpl;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.RequestBody;
import org.json.JSONObject;

/**
 * Runs the upload stage of a step sequence on mHandler. Each AsyncTask below uploads one queued
 * record, chains itself while records remain, and then posts nextStep. Every task stamps
 * lastActivity when it starts and when it finishes.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils,
        ThincCallback, CarelCallback, DordelixInternalCallback {
    public Handler mHandler;
    public Calendar lastActivity = null;
    private String hubMacAddress = null;
    public ProcessStep currentStep = ProcessStep.idle;
    private int failureNexoDeviceDataSkipCount = 0;
    private int failureDordelixDeviceDataSkipCount = 0;
    private UploadFirmwareStatus uploadFirmwareStatus = null;

    /**
     * Declaration order lists the stages. The upload tasks compare currentStep against their own
     * stage only for logging.
     */
    public enum ProcessStep {
        idle,
        scanDevices,
        updateDeviceList,
        downloadDeviceData,
        downloadThincData,
        downloadCarelData,
        downloadDordelixData,
        uploadNexoData,
        uploadDordelixData,
        uploadCarelData,
        uploadThincData,
        uploadDeviceData,
        uploadRemoteCommandData,
        uploadPings,
        uploadWellingtonDevicePings,
        uploadThincDevicePings,
        uploadCarelDevicePings,
        uploadNexoDevicePings,
        uploadImages,
        uploadFactorySetupData,
        checkForUpdate,
        reschedule
    }

    /**
     * Uploads queued Nexo data one row at a time. After each success it starts a new task, and on
     * a repeated failure or an empty queue it hands control to nextStep.
     */
    private class UploadNexoDeviceData extends AsyncTask<String, String, Boolean> {
        private List<SQLiteNexoModel> list = new ArrayList<>();
        private String deviceName = null;

        @Override
        protected Boolean doInBackground(String... param) {
            lastActivity = Calendar.getInstance();
            if (Utils.isNetworkAvailable(getService())) {
                try {
                    // Only the first queued row is uploaded per task. The remaining rows are
                    // drained by onPostExecute starting a new task after each success.
                    list = new SQLiteNexoModel().list(getService());
                    if (list.size() > 0) {
                        SQLiteNexoModel model = list.get(0);
                        deviceName = model.getDeviceName();
                        sendUpdate("Uploading Nexo Data ID : " + model.getId() + " MacAddress : " + model.getDeviceName(), true);
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                        VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        VHCommonApi vhCommonApi = new VHCommonApi();
                        Map<String, RequestBody> bodyMap = new HashMap<>();
                        bodyMap.put("isNexoData", vhApiCallback.createStringPart("1"));
                        com.zendeto.androidlelibrary.model.HttpModel httpModel = vhCommonApi.getUploadThirdPartyDeviceDataResponse(getService(), vhApiCallback,
                                hubMacAddress, model.getJsonFilePath(), bodyMap, 1, deviceName);

                        // Success needs all three: a non-null result, HTTP 200 with a non-empty
                        // body, and "success": true in the JSON. Anything else leaves the row in
                        // place and returns false.
                        if (httpModel != null && httpModel.getStatusCode() == 200 && !TextUtils.isEmpty(httpModel.getResponse())) {

                            JSONObject jsonObject = new JSONObject(httpModel.getResponse());

                            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                                // The path is read before model.delete so the JSON file can still
                                // be removed after its row is gone. A failed file delete is only
                                // logged and does not change the successful result.
                                String filePath = model.getJsonFilePath();
                                sendUpdate("Uploaded NEXO Data ID : " + model.getId() + " MacAddress : " + model.getDeviceName() + " Successfully", true);
                                sendUpdate("Deleting NEXO Uploaded Device Data", true);
                                model.delete(getService());
                                if (!TextUtils.isEmpty(filePath))
                                    try {
                                        if (FileUtils.deleteFile(new File(filePath), null )) {
                                            sendUpdate("Deleting NEXO Uploaded JSON File", false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", "Error uploading NEXO data", e);
                    sendUpdate("Error uploading NEXO data " + e.toString(), false);
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            lastActivity = Calendar.getInstance();
            if (aBoolean) {
                failureNexoDeviceDataSkipCount = 0;
                // The Nexo outcome is reported through DordelixUploaded, the same callback the
                // Dordelix task uses.
                DordelixUploaded(deviceName,true,null);
                callUploadNexoDeviceData();
            } else {
                // An empty list means there was nothing to upload, no network, or the query threw,
                // so the step ends without counting a failure. The list starts as an empty
                // ArrayList so this check holds even when doInBackground returns before querying.
                if (list.size() > 0) {
                    failureNexoDeviceDataSkipCount++;
                    MyBugfender.Log.d("VHProcessUtils", "Failure NexoDeviceData Skip Count : " + failureNexoDeviceDataSkipCount, 4);
                    // The counter is reset only on success, so a row that fails twice in a row
                    // gets one retry (count 1) and then the chain moves on (count 2). The row
                    // stays in the table for a later run.
                    if (failureNexoDeviceDataSkipCount <= 1) {
                        DordelixUploaded(deviceName,false,"Upload Failure Retry "+failureNexoDeviceDataSkipCount+" Time");
                        callUploadNexoDeviceData();
                        return;
                    }
                    DordelixUploaded(deviceName,false,null);
                }
                // A mismatched step is only logged. The chain still advances.
                if (currentStep != ProcessStep.uploadNexoData) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
                }
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }

    /**
     * Same flow as UploadNexoDeviceData, with its own failure counter. The rows come from the
     * Dordelix table and the endpoint can differ per row.
     */
    private class UploadDordelixDeviceData extends AsyncTask<String, String, Boolean> {
        private List<SQLiteDordelixModel> list = new ArrayList<>();
        private String deviceName = null;

        @Override
        protected Boolean doInBackground(String... param) {
            lastActivity = Calendar.getInstance();
            if (Utils.isNetworkAvailable(getService())) {
                try {
                    list = new SQLiteDordelixModel().list(getService());
                    if (list.size() > 0) {
                        SQLiteDordelixModel model = list.get(0);
                        deviceName = model.getDeviceName();
                        sendUpdate("Uploading Dordelix Data ID : " + model.getId() + " MacAddress : " + model.getDeviceName(), true);
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                        VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        VHCommonApi vhCommonApi = new VHCommonApi();
                        Map<String, RequestBody> bodyMap = new HashMap<>();
                        bodyMap.put("isDordelixData", vhApiCallback.createStringPart("1"));
                        com.zendeto.androidlelibrary.model.HttpModel httpModel;
                        // Rows flagged as unencrypted go to the newer endpoint, which takes
                        // neither the isDordelixData part nor the hub MAC. All other rows use the
                        // same multipart upload as Nexo.
                        if (model.getIsUnEncrypted() == 1) { //api for new dordelix data update
                            httpModel = vhCommonApi.getUploadThirdPartyDeviceDataResponseNewUpdatedAPI("UPLOAD NEW DORDELIX DATA", getService(), model.getDeviceName(), vhApiCallback,
                                    model.getJsonFilePath(), 0);
                        } else {
                            httpModel = vhCommonApi.getUploadThirdPartyDeviceDataResponse(getService(), vhApiCallback,
                                    hubMacAddress, model.getJsonFilePath(), bodyMap, 1, deviceName);
                        }

                        if (httpModel != null && httpModel.getStatusCode() == 200 && !TextUtils.isEmpty(httpModel.getResponse())) {
                            JSONObject jsonObject = new JSONObject(httpModel.getResponse());
                            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                                String filePath = model.getJsonFilePath();
                                sendUpdate("Uploaded Dordelix Data ID : " + model.getId() + " MacAddress : " + model.getDeviceName() + " Successfully", true);
                                sendUpdate("Deleting Dordelix Uploaded Device Data", true);
                                model.delete(getService());
                                if (!TextUtils.isEmpty(filePath))
                                    try {
                                        if (FileUtils.deleteFile(new File(filePath), null )) {
                                            sendUpdate("Deleting Dordelix Uploaded JSON File", false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", "Error uploading Dordelix data", e);
                    sendUpdate("Error uploading Dordelix data " + e.toString(), false);
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            lastActivity = Calendar.getInstance();
            if (aBoolean) {
                failureDordelixDeviceDataSkipCount = 0;
                DordelixUploaded(deviceName,true,null);
                callUploadDordelixDeviceData();
            } else {
                // The Dordelix counter works like the Nexo one: one retry of the same row after the
                // first failure, then on to the next step. It is reset only by a successful
                // upload.
                if (list.size() > 0) {
                    failureDordelixDeviceDataSkipCount++;
                    MyBugfender.Log.d("VHProcessUtils", "Failure DordelixDeviceData Skip Count : " + failureDordelixDeviceDataSkipCount, 4);
                    if (failureDordelixDeviceDataSkipCount <= 1) {
                        DordelixUploaded(deviceName,false,"Upload Failure Retry "+failureDordelixDeviceDataSkipCount+" Time");
                        callUploadDordelixDeviceData();
                        return;
                    }
                    DordelixUploaded(deviceName,false,null);
                }
                if (currentStep != ProcessStep.uploadDordelixData) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
                }
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }

    /**
     * Sends one firmware update result at a time. It picks rows with a non-zero status that have
     * not yet been uploaded, and marks a row as uploaded only when the server answers 200 with
     * "success": true.
     */
    private class UploadFirmwareStatus extends AsyncTask<String, String, Boolean> {
        private List<SqliteFWUpdate> sqliteFWUpdateList = null;

        @Override
        protected Boolean doInBackground(String... strings) {

            lastActivity = Calendar.getInstance();
            if (Utils.isNetworkAvailable(getService())) {
                try {
                    // Rows with status 0 are never selected, and a row marked as uploaded is not
                    // selected again. This keeps the loop below from resending the same record.
                    sqliteFWUpdateList = new SqliteFWUpdate().load(getService(), "status <> 0 AND isUploaded = ?", new String[]{"0"});
                    if (sqliteFWUpdateList != null && !sqliteFWUpdateList.isEmpty()) {
                        SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdateList.get(0);
                        MyBugfender.Log.d("VHProcessUtils", "Uploading Firmware Status", 4);
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                        VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        Map<String, Object> dataObject = new HashMap<>();
                        dataObject.put("bdToken", SPreferences.getBdToken(getApplicationContext()));
                        dataObject.put("GWMAC", Utils.getWIFIMacAddress(getService()));
                        dataObject.put("DeviceSerial", sqliteFWUpdate.getDeviceSN());
                        dataObject.put("DeviceMAC", sqliteFWUpdate.getDeviceMac());
                        dataObject.put("RSSI", sqliteFWUpdate.getRssi());
                        dataObject.put("OLDFW", sqliteFWUpdate.getOldFW());
                        dataObject.put("NEWFW", sqliteFWUpdate.getNewFW());
                        dataObject.put("Status", sqliteFWUpdate.getStatus());
                        dataObject.put("Message", sqliteFWUpdate.getMessage());
                        dataObject.put("DateTime", sqliteFWUpdate.getDateTime());
                        com.zendeto.androidlelibrary.model.HttpModel httpModel = vhApiCallback.callFWUpdate(baseUrl, dataObject);

                        if (httpModel != null && httpModel.getStatusCode() == 200) {
                            try {
                                JSONObject jsonObject = null;
                                if (!TextUtils.isEmpty(httpModel.getResponse())) {
                                    jsonObject = new JSONObject(httpModel.getResponse());

                                    if (jsonObject.optBoolean("success")) {
                                        sqliteFWUpdate.setUploaded(true);
                                        sqliteFWUpdate.save(getApplicationContext());

                                        MyBugfender.Log.d("VHProcessUtils", "Uploaded Firmware Status", 3);
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                MyBugfender.Log.e("VHProcessUtils", "Parsing UploadFirmwareStatus Response Error : ", e);
                            }
                        } else {
                            if (httpModel == null) {
                                MyBugfender.Log.e("VHProcessUtils", "Upload Fail For Firmware Status");
                            } else {
                                MyBugfender.Log.e("VHProcessUtils", "Upload Fail For Firmware Status", httpModel.getException());
                            }

                        }

                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", "Could Not UploadFirmwareStatus", e);
                }

                MyBugfender.Log.d("VHProcessUtils", "UploadFirmwareStatus Data Not Available For Upload", 4);
            } else {
                MyBugfender.Log.d("VHProcessUtils", "UploadFirmwareStatus Internet not available", 3);
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // This task never posts nextStep on any path, so firmware status upload runs outside
            // the step sequence instead of being one of its steps.
            if (aBoolean) {
                lastActivity = Calendar.getInstance();
                MyBugfender.Log.d("VHProcessUtils", "UploadFirmwareStatus uploaded successfully", 3);
                // The table is queried again after each success, so results recorded while this
                // task was running are also sent before the chain stops.
                sqliteFWUpdateList = new SqliteFWUpdate().load(getService(), "status <> 0 AND isUploaded = ?", new String[]{"0"});
                if (sqliteFWUpdateList.size() > 0) {
                    // Reset before starting the next task, and again below on every other path, so
                    // the field never points at a task that has already finished.
                    uploadFirmwareStatus = null;
                    uploadFirmwareStatus();
                    return;
                } else {
                    MyBugfender.Log.d("VHProcessUtils", "UploadFirmwareStatus All Data uploaded successfully", 3);
                }
            } else {
                lastActivity = Calendar.getInstance();
            }
            uploadFirmwareStatus = null;
        }
    }

    //--------------------- Carel Ping --------------------
    private class UploadCarelPingData extends AsyncTask<String, String, Boolean> {
        private List<SqLiteCarelDevicePingModel> sqLiteCarelDevicePingModelList = null;
        private String filePath;

        @Override
        protected Boolean doInBackground(String... strings) {

            lastActivity = Calendar.getInstance();
            if (Utils.isNetworkAvailable(getService())) {
                try {
                    sqLiteCarelDevicePingModelList = new SqLiteCarelDevicePingModel().list(getService());
                    if (sqLiteCarelDevicePingModelList == null || sqLiteCarelDevicePingModelList.isEmpty()) {
                        return false;
                    }

                    SqLiteCarelDevicePingModel sqLiteCarelDevicePingModel = sqLiteCarelDevicePingModelList.get(0);

                    //Upload Request
                    filePath = getCarelDevicePath(sqLiteCarelDevicePingModel);
                    // An empty path means no file was produced. The row is kept and the task
                    // reports failure.
                    if (!TextUtils.isEmpty(filePath)) {
                        MyBugfender.Log.d("VHProcessUtils", "Upload CarelPJBT Ping Request Generated toUpload", 4);
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                        VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        VHCommonApi vhCommonApi = new VHCommonApi();
                        Map<String, RequestBody> bodyMap = new HashMap<>();
                        bodyMap.put("isPingData", vhApiCallback.createStringPart("1"));
                        com.zendeto.androidlelibrary.model.HttpModel httpModel = vhCommonApi.getUploadThirdPartyDeviceDataResponse(getService(), vhApiCallback,
                                hubMacAddress, filePath, bodyMap, 1, sqLiteCarelDevicePingModel.getDeviceMacAddress());
                        if (httpModel != null && httpModel.getStatusCode() == 200) {
                            try {
                                // The JSON file is deleted after any 200 response, whether or not
                                // the body reports success, and also after a failed response
                                // below. Only the database row is kept for a retry, so the file is
                                // rebuilt by getCarelDevicePath on the next attempt.
                                if (FileUtils.deleteFile(new File(filePath), null)) {
                                    sendUpdate("Deleting CarelPJBT Ping JSON File", false);
                                }
                                if (!TextUtils.isEmpty(httpModel.getResponse()) && new JSONObject(httpModel.getResponse()).optBoolean("success")) {
                                    //case : Upload completed successfully
                                    sqLiteCarelDevicePingModel.delete(getService());
                                    Log.i("VHProcessUtils", "CarelPJBT Ping Uploaded");
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("VHProcessUtils", "!Response.isSuccess");
                            try {
                                if (FileUtils.deleteFile(new File(filePath), null)) {
                                    sendUpdate("Deleting CarelPJBT Ping JSON File", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", "Could Not UploadCarelPingData", e);
                }

                MyBugfender.Log.d("VHProcessUtils", "CarelPJBT Ping Data Not Available For Upload", 4);
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                lastActivity = Calendar.getInstance();
                sendUpdate("CarelPJBT pings uploaded successfully", true);
                // More rows remaining starts another upload of the same kind. Only an empty table
                // ends the chain with nextStep.
                sqLiteCarelDevicePingModelList = new SqLiteCarelDevicePingModel().list(getService());
                if (sqLiteCarelDevicePingModelList.size() > 0) {
                    uploadCarelPing();
                } else {
                    if (currentStep != ProcessStep.uploadCarelDevicePings) {
                        MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
                    }
                    mHandler.post(nextStep);
                    MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                }
            } else {
                // Unlike Nexo and Dordelix, a failed Carel ping has no retry counter. The chain
                // moves straight to the next step and the row stays for a later run.
                lastActivity = Calendar.getInstance();
                if (currentStep != ProcessStep.uploadCarelDevicePings) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
                }
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }
}
