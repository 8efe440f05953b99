package com.galdero.services;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteLocalImageModel;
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
 * Runs the hub's processing cycle as a series of steps. Each upload task below either starts
 * itself again while work remains or posts nextStep to mHandler, so every path out of
 * onPostExecute must do one of the two, or the cycle stops.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {
    /**
     * Refreshed at the start and end of each task, so it holds the time of the latest progress in
     * the cycle.
     */
    public Calendar lastActivity = null;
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
        reschedule,
    }
    private enum FinalStatus {
        Connecting,
        EraseData,
        EraseDataFailed,
        DFUScanStart,
        DataAndImageDownloadedAndClockSet,
        DataDownloadedButImageDownloadFailedAndClockSet,
        DataDownloadFailedButImageDownloadedAndClockSet,
        DataDownloadFailedAndImageDownloadFailedButClockSet,
        DataDownloadedAndClockSet,
        DataDownloadedFailedButClockSet,
        ImageDownloadedAndClockSet,
        ImageDownloadedFailedButClockSet,
        SkippedNoDataAndImageButClockSet,
        SkippedNoDataButClockSet,
        DataAndImageDownloadedButClockNotSet,
        DataDownloadedButImageDownloadFailedAndClockNotSet,
        DataDownloadFailedButImageDownloadedAndClockNotSet,
        DataDownloadFailedAndImageDownloadFailedAndClockNotSet,
        DataDownloadedButClockNotSet,
        DataDownloadFailedAndClockNotSet,
        ImageDownloadedButClockNotSet,
        ImageDownloadFailedAndClockNotSet,
        SkippedNoDataAndImageAlsoClockNotSet,
        SkippedNoDataAlsoClockNotSet,
        RemoteCommandExecuted,
        RemoteCommandExecutionFailed,
        FetchCommandFailed,
        DataDownloaded,
        DataDownloadFailed,
        DataUploaded,
        DataUploadFailed,
        ConnectionFailed,
        PasswordWrong,
        SkippedDueToDistance,
        SkippedNoRemoteCommand,
        SkippedNoData,
        ImageUploaded,
        ImageUploadFailed,
        ImageDownload,
        ImageDownloadFailed,
        ForcedToDisconnect,
        DFUSuccessful,
        DFUUnsuccessful,
        CloudFirmwareNotAvailable,
        NotFoundInUnassignedList,
        NoAction,
    }

    /**
     * Written first in every binary upload payload, so it must be set before the remote command or
     * image tasks run.
     */
    private byte[] hubMacAddressHex = null;
    private String hubMacAddress = null;
    private String version = null;
    public Handler mHandler;
    public ProcessStep currentStep = ProcessStep.idle;

    private List<SqLiteCarelModel> uploadCarelDeviceDatalist = new ArrayList<>();
    /**
     * Position in uploadCarelDeviceDatalist, kept across task runs. Uploaded rows are deleted from
     * the database but stay in the cached list, so progress is tracked by this index, not by
     * removing entries.
     */
    private int UploadCarelDeviceDataIndex = 0;
    /**
     * Consecutive failed attempts on the current Carel item. It is reset on success and when the
     * item is skipped.
     */
    private int FailureCarelDeviceDataSkipCount = 0;
    private class UploadCarelDeviceData extends AsyncTask<String, String, Boolean> {
        private SqLiteCarelModel sqLiteCarelModel = null;
        private String MacAddress = null;

        @Override
        protected Boolean doInBackground(String... strings) {
            lastActivity = Calendar.getInstance();

            if (Utils.isNetworkAvailable(getService())) {
                try {
                    // The list is queried only while the cache is empty. A list of N items is then
                    // walked by index over at least N task runs, without being reloaded each time.
                    if (uploadCarelDeviceDatalist != null && uploadCarelDeviceDatalist.size() == 0) {
                        uploadCarelDeviceDatalist = new SqLiteCarelModel().list(getService());
                    }
                    if (uploadCarelDeviceDatalist.size() > 0 && UploadCarelDeviceDataIndex < uploadCarelDeviceDatalist.size()) {
                        sqLiteCarelModel = uploadCarelDeviceDatalist.get(UploadCarelDeviceDataIndex);
                        MacAddress = sqLiteCarelModel.getDeviceMacAddress();

                        sendUpdate("Uploading CarelPJBT Data ID : " + sqLiteCarelModel.getId() + " MacAddress : " +
                                sqLiteCarelModel.getDeviceMacAddress(), true);

                        String baseurl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                        VHApiCallbackImpl iServiceMethodLoader = new VHApiCallbackImpl(baseurl, getService());
                        VHCommonApi api = new VHCommonApi();
                        Map<String, RequestBody> partMap1 = new HashMap<>();
                        partMap1.put("isCarelData", iServiceMethodLoader.createStringPart("1"));
                        partMap1.put("LastEventsAndStatsTimestamp", iServiceMethodLoader.createStringPart(sqLiteCarelModel.getLastRecordEventTime()));

                        com.zendeto.androidlelibrary.model.HttpModel uploadThirdPartyDeviceDataResponse = api.getUploadThirdPartyDeviceDataResponse(getService(),
                                iServiceMethodLoader, hubMacAddress, sqLiteCarelModel.getJSONFilePath(),
                                partMap1, 1, MacAddress);

                        if (uploadThirdPartyDeviceDataResponse != null) {
                            MyBugfender.Log.e("VHProcessUtils", "Carel StatusCode : " + uploadThirdPartyDeviceDataResponse.getStatusCode()
                                    + " Response : " + uploadThirdPartyDeviceDataResponse.getResponse(),
                                    uploadThirdPartyDeviceDataResponse.getException());
                            // Success needs status 200, a non-empty body and a JSON "success" of
                            // true. Anything else falls through to false and is handled as a
                            // failure in onPostExecute.
                            if (uploadThirdPartyDeviceDataResponse.getStatusCode() == 200
                                    && !TextUtils.isEmpty(uploadThirdPartyDeviceDataResponse.getResponse())) {

                                JSONObject jsonObject = new JSONObject(uploadThirdPartyDeviceDataResponse.getResponse());
                                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                                    String JsonFilePath = sqLiteCarelModel.getJSONFilePath();
                                    sendUpdate("Uploaded CarelPJBT Data ID : " + sqLiteCarelModel.getId() +
                                            " MacAddress : " + sqLiteCarelModel.getDeviceMacAddress() + " Successfully", true);

                                    sendUpdate("Deleting CarelPJBT Uploaded Device Data", true);
                                    // The row is deleted before the JSON file. An error while
                                    // deleting the file is only printed, so the item still counts
                                    // as uploaded.
                                    sqLiteCarelModel.delete(getService());

                                    if (!TextUtils.isEmpty(JsonFilePath)) {
                                        try {
                                            if (FileUtils.deleteFile(new File(JsonFilePath), null)) {
                                                sendUpdate("Deleting CarelPJBT Uploaded JSON File", false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The index advances only after the row is deleted, so a
                                    // failure above leaves it pointing at the same item for a
                                    // retry.
                                    UploadCarelDeviceDataIndex++;
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", "Error uploading CarelPJBT data", e);
                    sendUpdate("Error uploading CarelPJBT data " + e.toString(), false);
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            lastActivity = Calendar.getInstance();

            // Each item gets at most two attempts. The first failure sets the count to 1 and
            // retries the same index. A second failure makes it 2, which is greater than 1, so the
            // item is reported failed, the index moves on and the count returns to 0.
            if (aBoolean) {
                FailureCarelDeviceDataSkipCount = 0;
                CarelUploaded(MacAddress, true, null);
                callUploadCarelDeviceData();
            } else if (uploadCarelDeviceDatalist.size() > 0 && UploadCarelDeviceDataIndex < uploadCarelDeviceDatalist.size()) {
                FailureCarelDeviceDataSkipCount = FailureCarelDeviceDataSkipCount + 1;
                MyBugfender.Log.d("VHProcessUtils", "Failure CarelDeviceData Skip Count : " + FailureCarelDeviceDataSkipCount, 4);

                // After a retry has failed too, skip to the next device
                if (FailureCarelDeviceDataSkipCount > 1) {
                    String message = null;
                    // The message stays null unless the network is down, so only that cause is
                    // named in the report.
                    if (!Utils.isNetworkAvailable(getService()))
                        message = "Upload Failure : No Internet";
                    CarelUploaded(MacAddress, false, message);

                    MyBugfender.Log.d("VHProcessUtils", "Failure CarelDeviceData So Move On Next Device", 4);
                    FailureCarelDeviceDataSkipCount = 0;
                    UploadCarelDeviceDataIndex++;
                    callUploadCarelDeviceData();
                } else {
                    CarelUploaded(MacAddress, false, "Upload Failure Retry " + FailureCarelDeviceDataSkipCount + " Time");
                    callUploadCarelDeviceData();
                }
            } else {
                // Reached when the list is empty or every index has been used. A step mismatch is
                // only logged; the cycle still advances.
                if (currentStep != ProcessStep.uploadCarelData) {
                    MyBugfender.Log.d("VHProcessUtils","Invalid step currentStep : " + currentStep.toString(), 4);
                }
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils","Next Step Execute", 4);
            }
        }
    }

    private class AsyncUploadRemoteCommandData extends AsyncTask<Void, Void,
            com.zendeto.androidlelibrary.model.HttpModel> {
        private ByteArrayOutputStream toUpload = new ByteArrayOutputStream();
        private List<SqLiteDeviceCommand> commandResponse = new ArrayList<>();
        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... args) {
            lastActivity = Calendar.getInstance();

            try {
                // Only commands with a nonzero execution time are loaded, so pending commands are
                // never uploaded or deleted here.
                commandResponse = new SqLiteDeviceCommand().load(getService(), "ExecutedAt > 0");
                // Payload layout: hub MAC, marker 3, 16-bit count, then per command: MAC, command
                // id, type command id, success byte, executed time, value, result, modifying user
                // id.
                toUpload.write(hubMacAddressHex);
                int commandCount = commandResponse.size();
                if (commandCount > 0) {
                    sendUpdate("Uploading remote command execution data", true);
                    // Record type marker followed by the number of command results
                    toUpload.write(3);
                    // The count field is 16 bits wide, so it can only represent up to 65535
                    // commands.
                    BinaryReader.writeUInt16(toUpload, commandCount);

                    String mac;
                    for(SqLiteDeviceCommand response : commandResponse) {
                        mac = response.getMacAddress();
                        if (mac == null || mac.length() == 0) {
                            // An empty MAC is replaced with twelve hex digits, so the field has
                            // the same length as a real address.
                            mac = "000000000000";
                        }
                        toUpload.write(Utils.hexToBytes(mac));

                        BinaryReader.writeUInt32(toUpload, response.getSmartDeviceCommandId());
                        BinaryReader.writeUInt32(toUpload, response.getSmartDeviceTypeCommandId());
                        toUpload.write((byte)(response.getIsSuccess() ? 1 : 0));
                        BinaryReader.writeUInt32(toUpload, response.getExecutedAt());
                        // The value is sent only when there is no positive SmartDeviceCommandId;
                        // otherwise a null string is written in its place.
                        BinaryReader.writeString(toUpload, response.getSmartDeviceCommandId() > 0 ? null : response.getValue());
                        BinaryReader.writeString(toUpload, response.getResult());
                        BinaryReader.writeUInt32(toUpload, response.getModifiedByUserId());

                    }
                    MyBugfender.Log.d("VHProcessUtils", "Uploading Remote Command Data Request Generated", 4);
                    String baseurl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                    String urlString = baseurl + "Controllers/DataUploader.ashx?";

                    VHApiCallbackImpl iServiceMethodLoader = new VHApiCallbackImpl(baseurl, getService());

                    Map<String, String> headers = new HashMap<>();
                    headers.put("bdToken", SPreferences.getBdToken(getService()));
                    headers.put("userName", Utils.getURLEncode(SPreferences.getUserName(getService())));

                    return iServiceMethodLoader.dataUpload(urlString, headers, RequestBody.create(MediaType.parse("application/octet-stream"), toUpload.toByteArray()));
                }
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", "Error remote command uploading data", e);
                sendUpdate("Error remote command uploading data "+e.toString(), false);
            }
            // Reached with zero executed commands or after an exception. Returning null makes
            // onPostExecute skip deletion.
            MyBugfender.Log.d("VHProcessUtils", "Remote Command Data Not Available For Upload", 4);
            return null;
        }

        @Override
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel aLong) {
            super.onPostExecute(aLong);
            lastActivity = Calendar.getInstance();

            if (aLong != null) {
                if(aLong.isSuccess()) {
                    lastActivity = Calendar.getInstance();
                    sendUpdate("onSuccess Deleting Uploaded Remote Command Data", true);
                    // Deletes exactly the rows loaded before the upload, so commands executed
                    // after that load stay for the next run.
                    if(commandResponse != null) {
                        for (SqLiteDeviceCommand response : commandResponse) {
                            response.delete(getService());
                        }
                    }
                }
            }
            if (currentStep != ProcessStep.uploadRemoteCommandData) {
                MyBugfender.Log.d("VHProcessUtils","Invalid step currentStep : " + currentStep.toString(), 4);
            }
            // There is no retry. A failed upload leaves the rows in place, and they are sent again
            // on a later cycle.
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils","Next Step Execute", 4);
        }
    }

    private class AsyncUploadImages extends AsyncTask<Void, Void, com.zendeto.androidlelibrary.model.HttpModel> {
        private SqLiteLocalImageModel imageInfo = null;
        private String MacAddress;

        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... args) {
            try {
                // Only the first returned record is used, so each task sends one image.
                List<SqLiteLocalImageModel> list = new SqLiteLocalImageModel().list(getService(), 1);
                if (list != null && list.size() > 0) {
                    imageInfo = list.get(0);
                    MacAddress = imageInfo.getMacAddress();
                    ByteArrayOutputStream toUpload = new ByteArrayOutputStream();
                    toUpload.write(hubMacAddressHex);
                    // Record type marker for image data
                    toUpload.write(2);
                    toUpload.write(imageInfo.getImage());

                    lastActivity = Calendar.getInstance();

                    // The token and user name are sent both in the query string and as headers.
                    String uploadUrl = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(getService()))
                            + "Controllers/DataUploader.ashx?bdToken=" + SPreferences.getBdToken(getService()) + "&userName=" + Utils.getURLEncode(SPreferences.getUserName(getService()));

                    Map<String, String> headers = new HashMap<>();
                    headers.put("bdToken", SPreferences.getBdToken(getService()));
                    headers.put("userName", Utils.getURLEncode(SPreferences.getUserName(getService())));

                    String baseurl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                    VHApiCallbackImpl iServiceMethodLoader = new VHApiCallbackImpl(baseurl, getService());

                    return iServiceMethodLoader.dataUpload(uploadUrl, headers, RequestBody.create(MediaType.parse("application/octet-stream"), toUpload.toByteArray()));
                }
            } catch(Exception e) {
                MyBugfender.Log.e("VHProcessUtils", "Error sending image data", e);
                sendUpdate("Error sending image. Skipping",false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel writtenBytes) {
            super.onPostExecute(writtenBytes);
            lastActivity = Calendar.getInstance();

            // Null means nothing was left to send or an exception occurred. The step then moves on
            // without reporting ImageUploaded.
            if (writtenBytes != null) {
                if (writtenBytes.isSuccess()) {
                    try {
                        if (imageInfo != null)
                            imageInfo.delete(getService());
                    } catch(Exception e) {
                        MyBugfender.Log.e("VHProcessUtils", e);
                    }
                    ImageUploaded(MacAddress, true);
                    // Starts the task again for the next image. The chain ends when no image is
                    // left or one fails; a failed image is reported, kept and left for a later
                    // cycle.
                    uploadImages();
                    return;
                } else {
                    ImageUploaded(MacAddress, false);
                }
            }
            if (currentStep != ProcessStep.uploadImages) {
                MyBugfender.Log.d("VHProcessUtils","Invalid step currentStep : " + currentStep.toString(), 4);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils","Next Step Execute", 4);
        }
    }

    private class AsyncUploadFactorySetupData extends AsyncTask<Void, Void, com.zendeto.androidlelibrary.model.HttpModel> {
        private List<SqLiteFactorySetupModel> list = null;

        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... args) {
            // The whole table is sent in a single request, serialized with Gson.
            list = new SqLiteFactorySetupModel().list(getService());

            if (list == null || list.size() == 0) {
                // An empty table returns null, which makes onPostExecute move to the next step.
                return null;
            }

            String uploadUrl = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(getService()))
                    + "Controllers/DeviceRawData.ashx";
            sendUpdate("Uploading Factory Setup Data " + list.get(0).getId(), true);

            Map<String, String> values = new HashMap<>();
            values.put("bdToken", SPreferences.getBdToken(getService()));
            values.put("userName", SPreferences.getUserName(getService()));
            values.put("MacAddress", hubMacAddress);
            values.put("FactorySetupData", new Gson().toJson(list));
            // The version field is sent only when version has been set.
            if (version != null) {
                values.put("version", version);
            }

            String baseurl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
            VHApiCallbackImpl iServiceMethodLoader = new VHApiCallbackImpl(baseurl, getService());

            return iServiceMethodLoader.uploadFactorySetupData(uploadUrl, values);
        }

        @Override
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel result) {
            super.onPostExecute(result);
            lastActivity = Calendar.getInstance();

            if (result != null) {
                // Rows are deleted only when the response body has "success" true. The step is
                // started again after any HTTP success, and once the table is empty it reaches the
                // next step through the null result.
                if (result.isSuccess()) {

                    try {
                        JSONObject jsonObject = new JSONObject(result.getResponse());
                        if (jsonObject.getBoolean("success")) {
                            sendUpdate("Deleting Factory Setup data", true);
                            for (SqLiteFactorySetupModel item : list) {
                                item.delete(getService());
                            }
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e("VHProcessUtils", e);
                    }
                    uploadFactorySetupData();
                    return;
                }
            }
            if (currentStep != ProcessStep.uploadFactorySetupData) {
                MyBugfender.Log.d("VHProcessUtils","Invalid step currentStep : " + currentStep.toString(), 4);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils","Next Step Execute", 4);
        }
    }

}
