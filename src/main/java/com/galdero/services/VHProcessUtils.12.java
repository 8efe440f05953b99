package com.galdero.services;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceAssetModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceData;
import com.galdero.common.AppInfoUtils;
import com.galdero.maindfuapp.Common;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;

/**
 * Work moves from one step to the next by posting nextStep on mHandler once each async task
 * completes.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {

    public Handler mHandler;

    //Internal objects
    private byte[] hubMacAddressHex;

    private List<SmartDevice> scannedDevices = new ArrayList<SmartDevice>();

    public Calendar lastActivity = null;

    private String version = null;

    private GetLocationUtils getLocationUtils = null;

    // Define the higher level processor steps
    public ProcessStep currentStep = ProcessStep.idle;

    private List<SqLiteDeviceData> uploadDeviceDatalist = new ArrayList<>();

    /**
     * Position in uploadDeviceDatalist of the record to send next.
     */
    private int UploadDeviceDataIndex = 0;

    /**
     * Counts failed responses. It is reset only when a record is skipped, not on success.
     */
    private int FailureSkipCount = 0;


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

    private class AsyncUploadDeviceData extends AsyncTask<Void, Void, com.zendeto.androidlelibrary.model.HttpModel> {

        private ByteArrayOutputStream toUpload = new ByteArrayOutputStream();
        private List<SqLiteDeviceAssetModel> deviceAsset = new ArrayList<>();
        /**
         * The record sent by this task, or null when none was written. onPostExecute uses it to
         * delete or report that record.
         */
        private SqLiteDeviceData sqLiteDeviceData = null;

        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... voids) {
            try {

                // reload pending device data only once the previous list has been used up
                if (uploadDeviceDatalist != null && uploadDeviceDatalist.size() == 0) {
                    // UploadDeviceDataIndex is not reset here. A non-empty list is kept and walked
                    // by that index across requests.
                    uploadDeviceDatalist = new SqLiteDeviceData().list(getService());
                }

                //now get all assets for devices with data
                deviceAsset = new SqLiteDeviceAssetModel().list(getService());

                // Every request body starts with the hub MAC bytes, even when no assets and no
                // record follow.
                toUpload.write(hubMacAddressHex);

                int assetSizeCount = deviceAsset.size();
                if (assetSizeCount > 0) {

                    sendUpdate("Uploading installation data", true);

                    // write the asset details
                    toUpload.write(7); // this is the assets tag
                    // The asset count is written as UInt16, then each asset as a string serial
                    // followed by a UInt32 smart device serial.
                    BinaryReader.writeUInt16(toUpload, assetSizeCount);
                    for (int i = 0; i < assetSizeCount; i++) {
                        SqLiteDeviceAssetModel asset = deviceAsset.get(i);
                        BinaryReader.writeString(toUpload, asset.getAssetSerialNo());
                        BinaryReader.writeUInt32(toUpload, Integer.parseInt(asset.getSmartDeviceSerialNo()));
                    }
                }

                // Gateway info is only considered when no devices have been scanned.
                if (scannedDevices.size() == 0) {
                    double latitude = 0, longitude = 0;
                    if (getLocationUtils != null) {
                        latitude = getLocationUtils.getLatitude();
                        longitude = getLocationUtils.getLongitude();
                    } else {
                        latitude = GetLocationUtils.getLatitude(getService());
                        longitude = GetLocationUtils.getLongitude(getService());
                    }
                    String model = android.os.Build.MODEL;
                    String osVersion = android.os.Build.VERSION.RELEASE;
                    String userName = SPreferences.getUserName(getService());

                    if (SPreferences.hasHabInfoSentEnable(getService())) {

                        // The flag is cleared before the request is built, so gateway info goes
                        // out at most once per time the flag is set, even if this upload fails.
                        SPreferences.setHabInfoSentEnable(getService(), false);

                        toUpload.write(12); // gateway info tag
                        BinaryReader.writeString(toUpload, version);
                        BinaryReader.writeDouble(toUpload, latitude);
                        BinaryReader.writeDouble(toUpload, longitude);
                        BinaryReader.writeString(toUpload, userName);
                        BinaryReader.writeString(toUpload, model);
                        BinaryReader.writeString(toUpload, osVersion);
                        // OutputStream.write(int) keeps only the low 8 bits, so each of these
                        // values takes one byte.
                        toUpload.write(Utils.getBatteryLevel(getService()));
                        toUpload.write(Utils.isChargerConnected(getService()));

                    }
                }

                //Adding limit for devices data upload: one record per request
                if (uploadDeviceDatalist.size() > 0 && UploadDeviceDataIndex < uploadDeviceDatalist.size()) {
                    // Only one device data record goes into each request. The rest follow through
                    // callUploadDeviceData as each upload completes.
                    sqLiteDeviceData = uploadDeviceDatalist.get(UploadDeviceDataIndex);
                    sendUpdate("Uploading Data ID :" + sqLiteDeviceData.getId() + " MacAddress : " + sqLiteDeviceData.getMacAddress(), true);
                    toUpload.write(1); // device data tag
                    toUpload.write(sqLiteDeviceData.getData());
                }

                MyBugfender.Log.d("VHProcessUtils", "Uploading Data Request Gernerated", 4);

                // A request goes out only when a record is pending or assets exist. Otherwise null
                // is returned and onPostExecute moves to the next step. For example, with 3
                // records the requests carry indexes 0, 1 and 2, and at index 3 with no assets
                // nothing is sent.
                if ((uploadDeviceDatalist.size() > 0 && UploadDeviceDataIndex < uploadDeviceDatalist.size()) || deviceAsset.size() > 0) {

                    String baseURL = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                    String url = baseURL + "Controllers/DataUploader.ashx?";

                    VHApiCallbackImpl apiCallback = new VHApiCallbackImpl(baseURL, getService());
                    Map<String, String> queries = new HashMap<>();
                    queries.put("bdToken", SPreferences.getBdToken(getService()));
                    queries.put("userName", Utils.getURLEncode(SPreferences.getUserName(getService())));

                    com.zendeto.androidlelibrary.model.HttpModel httpModel = apiCallback.dataUpload(url, queries,
                            RequestBody.create(MediaType.parse("application/octet-stream"),
                                    toUpload.toByteArray()));

                    return httpModel;
                }
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", "Error uploading data", e);
                sendUpdate("Error uploading data " + e.toString(), false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel httpModel) {
            super.onPostExecute(httpModel);
            // Set on every completion, whatever the result.
            lastActivity = Calendar.getInstance();


            if (httpModel != null) {

                if (httpModel.isSuccess()) {
                    sendUpdate("onSuccess Deleting Uploaded Device Data", true);

                    // Local data is deleted only after a successful response. A failed or skipped
                    // record is never deleted here.
                    if (sqLiteDeviceData != null) {
                        sqLiteDeviceData.delete(getService());
                    }

                    //delete the local asset data
                    for (SqLiteDeviceAssetModel dam : deviceAsset) {
                        dam.delete(getService());
                    }

                    if (sqLiteDeviceData != null) {
                        sendUpdate("Uploading Data ID :" + sqLiteDeviceData.getId() + " MacAddress : " + sqLiteDeviceData.getMacAddress() + " Successfully", true);
                        DataUploaded(sqLiteDeviceData.getMacAddress(), true, null);
                    }

                    if (uploadDeviceDatalist.size() > 0 && UploadDeviceDataIndex < uploadDeviceDatalist.size()) {
                        UploadDeviceDataIndex++;
                        callUploadDeviceData();
                    } else {
                        // goto the next step
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }


                } else {
                    // The first failure for a record retries the same record with the index
                    // unchanged; a second failure (count 2) reports it as failed, resets the count
                    // and skips to the next record, so the record stays in the database.
                    FailureSkipCount++;
                    MyBugfender.Log.d("VHProcessUtils", "Failure Skip Count : " + FailureSkipCount, 4);
                    if (FailureSkipCount > 1) {

                        if (uploadDeviceDatalist.size() > 0 && UploadDeviceDataIndex < uploadDeviceDatalist.size()) {
                            if (sqLiteDeviceData != null) {
                                DataUploaded(sqLiteDeviceData.getMacAddress(), false, null);
                            }
                            FailureSkipCount = 0;
                            UploadDeviceDataIndex++;
                            callUploadDeviceData();
                        } else {
                            if (sqLiteDeviceData != null) {
                                DataUploaded(sqLiteDeviceData.getMacAddress(), false, null);
                            }
                            // goto the next step
                            mHandler.post(nextStep);
                            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                        }
                    } else {
                        if (sqLiteDeviceData != null) {
                            DataUploaded(sqLiteDeviceData.getMacAddress(), false, "Upload Failure Retry " + FailureSkipCount + " Time");
                        }
                        callUploadDeviceData();
                    }

                }
            } else {

                if (sqLiteDeviceData != null) {
                    DataUploaded(sqLiteDeviceData.getMacAddress(), false, null);
                }

                // A mismatched step is only logged. The next step is still posted.
                if (currentStep != ProcessStep.uploadDeviceData) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
                }

                // goto the next step
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }

    private class AsyncAutoLogin extends AsyncTask<Void, Void, com.zendeto.androidlelibrary.model.HttpModel> {

        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... voids) {

            MyBugfender.Log.d("VHProcessUtils", "autoLogin", 4);

            Map<String, String> queries = new HashMap<>();
            queries.put("bdId", SPreferences.getUserName(getService()));
            queries.put("password", SPreferences.getPassword(getService()));
            queries.put("gwMAC", Utils.getWIFIMacAddress(getService()));
            queries.put("gwRegFlag", "false");
            queries.put("limit", "1");
            queries.put("AppInfo", AppInfoUtils.getJsonString(getService(), GetLocationUtils.getLatitudeText(getService()), GetLocationUtils.getLongitudeText(getService())));

            String baseURL = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
            VHApiCallbackImpl apiCallback = new VHApiCallbackImpl(baseURL, getService());

            return apiCallback.callLogin(baseURL, queries);

        }

        @Override
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel httpModel) {
            super.onPostExecute(httpModel);
            lastActivity = Calendar.getInstance();

            if (httpModel != null) {
                // Only a 200 response whose JSON has success true posts nextStep and returns
                // early. An empty body, a parse error, success false or any other status falls
                // through to the failure path below, which also posts nextStep.
                if (httpModel.getStatusCode() == 200) {
                    try {
                        if (!TextUtils.isEmpty(httpModel.getResponse())) {
                            JSONObject json = new JSONObject(httpModel.getResponse());

                            if (json.has("success") && json.optBoolean("success")) {
                                SPreferences.setIsUnauthorizedLoginRequired(getService(), false);
                                Common.harborCredentials = new HarborCredentials(SPreferences.getUserName(getService()), SPreferences.getPassword(getService()),
                                        SPreferences.getPrefix_Index(getService()));

                                SPreferences.setIsStop(getService(), false);

                                if (json.has("HasConfigurationModule")) {
                                    // The one HasConfigurationModule value sets all three module
                                    // access flags.
                                    boolean isProvisionDeviceModuleAccess = json.optBoolean("HasConfigurationModule", false);
                                    SPreferences.setFactorySetupModuleAccess(getService(), isProvisionDeviceModuleAccess);
                                    SPreferences.setProvisionDeviceModuleAccess(getService(), isProvisionDeviceModuleAccess);
                                    SPreferences.setDeviceDiagnosticsModuleAccess(getService(), isProvisionDeviceModuleAccess);
                                }

                                // Missing fields fall back to 0 and "". They are stored anyway,
                                // replacing any earlier user id or token, and bdToken is later
                                // sent with data uploads.
                                int userId = json.has("userId") ? json.optInt("userId", 0) : 0;
                                String bdToken = json.has("bdToken") ? json.optString("bdToken") : "";

                                SPreferences.setUserId(getService(), userId);
                                SPreferences.setLastLogin(getService());
                                SPreferences.setBdToken(getService(), bdToken);
                                if (json.has("isLimitLocation")) {
                                    SPreferences.setIsLimitLocation(getService(), json.optBoolean("isLimitLocation"));
                                }

                                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute Auto Login Success", 3);

                                mHandler.post(nextStep);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e("VHProcessUtils", e);
                    }
                } else if (httpModel.getStatusCode() == 401) {
                    // unauthorized: log out and stop the service
                    SPreferences.setIsLogout(getService(), true);
                    SPreferences.setIsStop(getService(), true);
                    // These broadcasts are local, so only receivers inside this app process get
                    // them.
                    LocalBroadcastManager.getInstance(getService()).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
                    LocalBroadcastManager.getInstance(getService()).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
                    LocalBroadcastManager.getInstance(getService()).sendBroadcast(new Intent("com.ebestiot.manager.UserInvalidAction"));
                    return;
                }
            }

            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute Auto Login Failure", 4);
            mHandler.post(nextStep);
        }
    }

}
