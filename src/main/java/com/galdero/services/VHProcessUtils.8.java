package com.galdero.services;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.insigmainc.thirdpartysdk.wellington.sqlite.SqLiteWellingtonDevicePingModel;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.sqlite.SqLiteLocalImageModel;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.maindfuapp.VirtualHubUpdateData;
import com.galdero.maindfuapp.VirtualHubUpdateType;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.RequestBody;
import org.json.JSONObject;

/**
 * Drives the Virtual Hub cycle from BLE scanner, device, location and third-party callbacks. Each
 * finished stage posts nextStep to mHandler. So mHandler must be set before any callback arrives,
 * and most callbacks use it without a null check.
 */
public class VHProcessUtils implements
        ScannerCallback,
        SmartDeviceCallback,
        GetLocationUtils.LocationListenerUtils,
        ThincCallback,
        CarelCallback,
        DordelixInternalCallback {



    public Handler mHandler;
    private BluetoothLeScanner mScanner;
    private RemoteCommandUtils remoteCommandUtils = null;
    /**
     * Index into validDevices of the device currently being handled.
     */
    public int currentDeviceIndex = 0;
    private String staticMAC = "";
    private List<SmartDevice> scannedDevices = new ArrayList<>();
    public List<SmartDevice> validDevices = new ArrayList<>();
    /**
     * Refreshed by every callback and background task as a record of the last activity.
     */
    public Calendar lastActivity = null;

    /**
     * Milliseconds, so 10 000 ms = 10 s without a data progress callback before cancelCommand
     * runs.
     */
    private int fetchDataTimeout = 10 * 1000;
    private boolean isVHRunning = false;


    public SmartDeviceManager connectionManager = null;
    private SmartDevice activeDevice = null;
    private String hubMacAddress = null;
    private FinalStatus finalStatus;

    public ProcessStep currentStep = ProcessStep.idle;


    private int statusId = 0;
    private boolean IsImageDownloaded = false;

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


    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice smartDevice, Context context, boolean filtersPassed, SmartDeviceModel deviceModel) {

        // Every entry point checks this first. If the service may no longer run, or the hub was
        // stopped, the whole process is torn down instead of acting on a late callback.
        if (!canRunService(getService()) || !isVHRunning()) {
            onDestroy();
            return;
        }

        lastActivity = Calendar.getInstance();
        if (smartDevice != null && deviceStore != null) {
            if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                // During an auto DFU scan only the device being updated is accepted
                if (mScanner != null && remoteCommandUtils.isInAutoDfu && mScanner.getScanType() == ScanType.DfuDevices && activeDevice != null) {
                    // With no staticMAC, the first smart device seen during the DFU scan is taken
                    // as the target.
                    if (!TextUtils.isEmpty(staticMAC)) {
                        // For a gateway the target address is compared in reversed byte order
                        // (Utils.reverseMac). For any other type it is compared as stored,
                        // ignoring case.
                        if (!smartDevice.getAddress().equalsIgnoreCase(SmartDeviceType.isGateway(activeDevice.getSmartDeviceTypeId()) ? Utils.reverseMac(staticMAC) : staticMAC)) {
                            return;
                        }
                    }
                    // The flag is set before the scan is stopped. If a scan-finished callback
                    // follows, stopScanProcess then returns early and does not mark the update as
                    // failed.
                    remoteCommandUtils.isDfuDeviceFound = true;
                    mScanner.stopScanDevice();
                    if (activeDevice != null)
                        sendUpdate("Found DFU device. Name : " + smartDevice.getName() + " Address : " + smartDevice.getAddress().trim(), true);
                    remoteCommandUtils.startDfuUpdate(smartDevice);
                    // Returns without the ScanRecord status update, so the DFU target never shows
                    // up as a scanned device.
                    return;
                }
            }
            sendUpdate("Found " + deviceStore.getDeviceList().size() + " devices." + " Latest: " + smartDevice.getName()+ " "+ smartDevice.getAddress().trim(), false);

            updateVirtualHubStatus(getApplicationContext(), smartDevice, VirtualHubUpdateType.ScanRecord, null);
        }
    }


    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean failed) {
        Log.d("VHProcessUtils", "onScanFinished");
        stopScanProcess(deviceStore, false, "");
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean failed, int errorCode) {
        stopScanProcess(deviceStore, true, BluetoothLeScanner.scanFailureToString(errorCode));
    }

    /**
     * Shared end-of-scan handling for normal and failed scans. A normal scan always advances to
     * the next step, even with a null store; the old scannedDevices list is then kept. A DFU scan
     * that ended without finding its target is recorded as a failed firmware update.
     */
    private void stopScanProcess(BluetoothLeDeviceStore deviceStore, boolean failed, String errorMsg) {

        if (!canRunService(getService()) || !isVHRunning()) {
            onDestroy();
            return;
        }
        lastActivity = Calendar.getInstance();

        if (mScanner == null) {
            return;
        }

        if (mScanner.getScanType() != ScanType.DfuDevices) {
            if (deviceStore != null) {
                scannedDevices = deviceStore.getDeviceList();

                // A step mismatch is only logged. The process still advances.
                if (this.currentStep != VHProcessUtils.ProcessStep.scanDevices) {
                    MyBugfender.Log.d("VHProcessUtils", "stopScanProcess Invalid step currentStep : " + this.currentStep.toString(), 2);
                }
            }

            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "stopScanProcess Next Step Execute", 2);
        } else {
            // The DFU scan ended without finding the device being updated
            if (!remoteCommandUtils.isInAutoDfu || remoteCommandUtils.isDfuDeviceFound || connectionManager == null || validDevices.size() <= 0) {
                return;
            }

            MyBugfender.Log.d("VHProcessUtils", "DFU Scan Stop.", 4);
            // Both flags are cleared so the next scan is handled as a normal scan and not as a DFU
            // scan.
            remoteCommandUtils.isInAutoDfu = false;
            remoteCommandUtils.isDfuInProgress = false;

            if (failed)
                MyBugfender.Log.d("VHProcessUtils", "stopScanProcess : " + errorMsg, 2);
            else
                MyBugfender.Log.d("VHProcessUtils", "stopScanProcess : Trying to Scan DFU Device 2 Minutes but Device is not found.", 2);

            SqliteFWUpdate sqliteFWUpdate = new SqliteFWUpdate();
            List<SqliteFWUpdate> fwUpdates = sqliteFWUpdate.list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{connectionManager.getDevice().getAddress()});
            // Only the first record for the connected MAC is considered. A record already at
            // status 1 is left unchanged. Any other record is set to 2 with the failure text and
            // time, and the DFU command is reported with the same text.
            if (fwUpdates.size() > 0) {
                sqliteFWUpdate = fwUpdates.get(0);
                if (sqliteFWUpdate.getStatus() != 1) {
                    sqliteFWUpdate.setStatus(2);
                    if (failed)
                        sqliteFWUpdate.setMessage(errorMsg);
                    else
                        sqliteFWUpdate.setMessage("Trying to Scan DFU Device 2 Minutes but Device is not found.");
                    sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                    sqliteFWUpdate.save(getApplicationContext());

                    remoteCommandUtils.updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true,
                            !failed
                                    ? "Fail: Trying to Scan DFU Device 2 Minutes but Device is not found."
                                    : errorMsg, true);
                }
            }


        }
    }

    /**
     * Throttles progress notifications. Nexo EMS100/EMS3000 and Thinc beacons report every record.
     * Other types report only when items is a multiple of 100 or equals total. Example: total 250
     * gives reports at 100, 200 and 250, and at 0 if a zero count is ever passed, since 0 % 100 ==
     * 0.
     */
    private synchronized void updateVirtualHubDataStatus(SmartDevice smartDevice, int items, int total) {
        if (smartDevice == null)
            return;
        String message = "";
        if (smartDevice.getSmartDeviceType() != SmartDeviceType.ThincBeacon) {
            if (smartDevice.getSmartDeviceType() == SmartDeviceType.NexoEMS100 || smartDevice.getSmartDeviceType() == SmartDeviceType.NexoEMS3000) {
                message = "Data Download:" + items + "/" + total;
                String snMac = smartDevice != null ? "VirtualHub Service " + smartDevice.getAddress().trim() : "VirtualHub Service";
                NotificationProgressUpdate(snMac, "Data Download", message, smartDevice, items, total);
            } else {
                // Other devices report only every 100 records and at the end
                if (items % 100 == 0 || items == total) {
                    message = "Data Download:" + items + "/" + total;
                    String snMac = smartDevice != null ? "VirtualHub Service " + smartDevice.getAddress().trim() : "VirtualHub Service";
                    NotificationProgressUpdate(snMac, "Data Download", message, smartDevice, items, total);
                }
            }

        } else {
            message = "Data Download:" + items + "/" + total;
            String snMac = smartDevice != null ? "VirtualHub Service " + smartDevice.getAddress().trim() : "VirtualHub Service";
            NotificationProgressUpdate(snMac, "Data Download", message, smartDevice, items, total);
        }
    }


    /**
     * Callers pass the running count as the fifth argument and the total as the sixth. That order
     * is kept for showNotification and for DataIndex/DataCount.
     */
    private synchronized void NotificationProgressUpdate(final String title, final String message, final String desc, SmartDevice smartDevice, int total, int value) {
        lastActivity = Calendar.getInstance();

        // Nothing is shown when there is no device and the sixth argument is 0.
        if (smartDevice == null && value == 0)
            return;
        // UI work runs on mHandler. Exceptions are caught so a failing notification cannot break
        // that handler's queue.
        mHandler.post(() -> {
            try {
                getService().showNotification(title, message, total, value, true);
                Date now = Calendar.getInstance().getTime();
                com.galdero.maindfuapp.Common.addToMessageList("VHProcessUtils", now, desc);
                com.galdero.maindfuapp.Common.updateVirtualHubStatus(
                        new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now) + " "
                                + desc);
                if (smartDevice != null)
                    updateVirtualHubStatus(smartDevice, desc);
                // Once the process is idle, the on-screen status is reset right after this message
                // is added.
                if (currentStep == ProcessStep.idle) {
                    com.galdero.maindfuapp.Common.resetVirtualHubStatus();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e("VHProcessUtils", ex);
            }
        });

        VirtualHubUpdateData updateData = new VirtualHubUpdateData();
        updateData.DataIndex = total;
        updateData.DataCount = value;
        // A 0/0 progress produces no DataDownload update.
        if (total != 0 || value != 0)
            updateVirtualHubStatus(getApplicationContext(), smartDevice, VirtualHubUpdateType.DataDownload, updateData);

    }

    private synchronized void updateVirtualHubImageStatus(SmartDevice smartDevice, String status) {
        VirtualHubUpdateData updateData = new VirtualHubUpdateData();
        updateData.ImageStatus = status;
        updateVirtualHubStatus(getApplicationContext(), smartDevice, VirtualHubUpdateType.ImageDownload, updateData);
    }

    private synchronized void updateVirtualHubStatus(SmartDevice smartDevice, String message) {
        VirtualHubUpdateData updateData = new VirtualHubUpdateData();
        updateData.DeviceStatus = message;
        updateVirtualHubStatus(getApplicationContext(), smartDevice, VirtualHubUpdateType.Message, updateData);
    }

    /**
     * All status updates are posted to mHandler rather than run on the caller's thread, so they
     * reach Common in posting order.
     */
    private void updateVirtualHubStatus(Context context, SmartDevice smartDevice, VirtualHubUpdateType virtualHubUpdateType, VirtualHubUpdateData updateData) {
        mHandler.post(() -> {
            com.galdero.maindfuapp.Common.updateVirtualHubStatus(context, smartDevice, virtualHubUpdateType, updateData);
        });
    }

    /**
     * No-op while finalStatus is null. A null message is replaced by the sentence form of the
     * status name. Statuses not listed below keep the default black colour.
     */
    private void updateFinalStatus(SmartDevice smartDevice, String message) {

        if (finalStatus == null) return;
        VirtualHubUpdateData updateData = new VirtualHubUpdateData();
        updateData.DeviceStatus = message == null ? Utils.properCaseToSentence(finalStatus.toString()) : message;
        updateData.Color = "#000000";
        switch (finalStatus) {
            case Connecting:
            case DFUScanStart:
                updateData.Color = "#99979C";
                break;
            case ImageDownload:
                updateData.Color = "#FF6D01";
                break;
            case ImageDownloadFailed:
            case ForcedToDisconnect:
            case ConnectionFailed:
            case PasswordWrong:
            case ImageDownloadFailedAndClockNotSet:
                updateData.Color = "#FF0000";
                break;
            case ImageDownloadedButClockNotSet:
                updateData.Color = "#00CCFF";
                break;
            case SkippedNoDataAndImageButClockSet:
                updateData.Color = "#99979C";
                break;
            case SkippedNoData:
                updateData.Color = "#99979C";
                break;
            case SkippedDueToDistance:
                updateData.Color = "#99979C";
                break;
            case EraseData:
                updateData.Color = "#FF6D01";
                break;
            case RemoteCommandExecutionFailed:
                updateData.Color = "#FF0000";
                break;
            case RemoteCommandExecuted:
                updateData.Color = "#D201FF";
                break;
            case DFUSuccessful:
                updateData.Color = "#82FF82";
                break;
            case DFUUnsuccessful:
                updateData.Color = "#FA7070";
                break;
            case NoAction:
                updateData.Color = "#99979C";
                break;
            case CloudFirmwareNotAvailable:
                updateData.Color = "#FF63EE";
                break;
            case NotFoundInUnassignedList:
                updateData.Color = "#FCF67C";
                break;
            case ImageUploaded:
            case DataUploaded:
                updateData.Color = "#99979C";
                break;
            case DataAndImageDownloadedButClockNotSet:
            case DataDownloadedButClockNotSet:
                updateData.Color = "#00CCFF";
                break;
            case DataDownloaded:
            case DataDownloadedAndClockSet:
            case ImageDownloadedAndClockSet:
            case DataAndImageDownloadedAndClockSet:
                updateData.Color = "#FF6D01";
                break;
            case DataDownloadedFailedButClockSet:
            case DataDownloadFailedButImageDownloadedAndClockNotSet:
            case DataDownloadFailedButImageDownloadedAndClockSet:
            case ImageDownloadedFailedButClockSet:
                updateData.Color = "#00CCFF";
                break;
            case DataDownloadedButImageDownloadFailedAndClockSet:
            case DataDownloadedButImageDownloadFailedAndClockNotSet:
                updateData.Color = "#00CCFF";
                break;
            case DataDownloadFailed:
            case DataUploadFailed:
            case DataDownloadFailedAndClockNotSet:
            case DataDownloadFailedAndImageDownloadFailedButClockSet:
            case DataDownloadFailedAndImageDownloadFailedAndClockNotSet:
                updateData.Color = "#FF0000";
                break;
            case SkippedNoDataAlsoClockNotSet:
            case SkippedNoDataAndImageAlsoClockNotSet:
            case SkippedNoDataButClockSet:
                updateData.Color = "#99979C";
                break;
            case FetchCommandFailed:
                updateData.Color = "#FF0000";
                break;
            case ImageUploadFailed:
                updateData.Color = "#FF0000";
                break;
            case EraseDataFailed:
                updateData.Color = "#FF0000";
                break;
            case SkippedNoRemoteCommand:
                updateData.Color = "#99979C";
                break;
        }

        // A failed remote command that the command helper flagged as successful is shown as
        // DFUSuccessful in the RemoteCommandExecuted colour. The flag is cleared, so this applies
        // once per success.
        if (finalStatus == FinalStatus.RemoteCommandExecutionFailed && remoteCommandUtils.isRemoteCommandExecutedSuccessfully) {
            updateData.DeviceStatus = (FinalStatus.DFUSuccessful.toString());
            updateData.Color = "#D201FF";
            remoteCommandUtils.isRemoteCommandExecutedSuccessfully = false;
        }
        updateVirtualHubStatus(getApplicationContext(), smartDevice, VirtualHubUpdateType.Message, updateData);
    }

    /**
     * The first argument is handled as the count received so far and the second as the total. The
     * fetch timeout is re-armed only while the count is below the total. Example: (40, 100)
     * restarts the 10 s timer, and (100, 100) leaves it cancelled. A count above the total also
     * leaves it cancelled.
     */
    @Override
    public synchronized void onDataProgress(SmartDevice smartDevice, int totalCount, int currentIndex) {
        MyBugfender.Log.d("VHProcessUtils", "onDataProgress " + "currentIndex:" + totalCount + " totalCount:" +  currentIndex, 4);
        mHandler.removeCallbacks(cancelCommand);
        // Restart the fetch timeout while data is still arriving
        if (totalCount < currentIndex)
            mHandler.postDelayed(cancelCommand, fetchDataTimeout);
        if (totalCount == currentIndex)
            mHandler.removeCallbacks(cancelCommand);
        updateVirtualHubDataStatus(activeDevice, totalCount, currentIndex);
    }

    @Override
    public void isPasswordFailed(SmartDevice smartDevice) {

    }

    @Override
    public void onTimeStampChanged(SmartDevice smartDevice, boolean b) {

    }

    @Override
    public void onNewPasswordSet(SmartDevice smartDevice, boolean isPasswordUpdateFailed) {

    }

    /**
     * Reads validDevices at currentDeviceIndex, so the index must be in range when this callback
     * arrives. A null entry just advances to the next step.
     */
    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean downloaded, ByteArrayOutputStream imageBytes) {
        MyBugfender.Log.w("VHProcessUtils", "onImageDownloadCompleted", 4);
        lastActivity = Calendar.getInstance();

        if (mHandler == null)
            return;
        // The pending fetch timeout is cancelled before any branch, so a completed download is not
        // also cancelled.
        mHandler.removeCallbacks(cancelCommand);
        SmartDevice validDevice = validDevices.get(currentDeviceIndex);

        if (validDevice == null) {
            if (this.currentStep != VHProcessUtils.ProcessStep.downloadDeviceData) {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + this.currentStep.toString(), 4);
            }

            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        if (downloaded) {
            byte[] imageInBytes = imageBytes.toByteArray();
            SqLiteLocalImageModel localImageModel = new SqLiteLocalImageModel();
            localImageModel.setMacAddress(validDevice.getAddress());
            localImageModel.setImage(imageInBytes);
            // The image is stored against the valid device's address, while the status updates
            // below use activeDevice.
            localImageModel.save(getService());
            sendUpdate("Image Saved", true);

            finalStatus = FinalStatus.ImageDownload;
            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);

            updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
            IsImageDownloaded = true;

            // In image download mode 1 the cycle continues with downloadImageAndClockSet.
            // Vibration and setDeviceStatus are left to that path.
            if (SPreferences.getImageDownloadMode(getService()) == 1) {
                MyBugfender.Log.d("VHProcessUtils", "Multiple Image Download Call", 4);
                downloadImageAndClockSet();
            } else {
                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                setDeviceStatus(statusId);
            }

        } else {

            finalStatus = FinalStatus.ImageDownloadFailed;
            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);

            updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));

            Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
            setDeviceStatus(statusId);
            IsImageDownloaded = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int i, int i1, double v, String s) {

    }

    /**
     * Uploads one pending Wellington ping row per run. onPostExecute re-lists the rows and starts
     * another run while any remain, then advances to the next step. Every failure path returns
     * false, so the process advances rather than retrying now, and the row stays for a later
     * cycle.
     */
    private class UploadWellingtonPingData extends AsyncTask<String, String, Boolean> {
        private List<SqLiteWellingtonDevicePingModel> sqLiteWellingtonDevicePingModelList = null;
        private String filePath;

        @Override
        protected Boolean doInBackground(String... params) {
            lastActivity = Calendar.getInstance();

            Boolean toUpload = false;
            // Without a network the upload is skipped entirely and the rows are kept.
            if (!Utils.isNetworkAvailable(getService())) {
                return toUpload;
            }

            try {
                SqLiteWellingtonDevicePingModel wellingtonDevicePingModel = new SqLiteWellingtonDevicePingModel();
                sqLiteWellingtonDevicePingModelList = wellingtonDevicePingModel.list(getService());
                if (sqLiteWellingtonDevicePingModelList == null || sqLiteWellingtonDevicePingModelList.isEmpty()) {
                    return toUpload;
                }
                // Pings are uploaded one file at a time
                SqLiteWellingtonDevicePingModel wellingtonDeviceModel = sqLiteWellingtonDevicePingModelList.get(0);

                filePath = getWellingtonDevicePath(wellingtonDeviceModel);
                if (!TextUtils.isEmpty(filePath)) {
                    String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                    VHApiCallbackImpl callback = new VHApiCallbackImpl(baseUrl, getService());

                    VHCommonApi instance = new VHCommonApi();

                    Map<String, RequestBody> map = new HashMap<>();
                    // Marks the multipart upload as ping data rather than device data.
                    map.put("isPingData", callback.createStringPart("1"));
                    com.zendeto.androidlelibrary.model.HttpModel response = instance.getUploadThirdPartyDeviceDataResponse(getService(), callback,
                            hubMacAddress, filePath, map, 1, wellingtonDeviceModel.getDeviceSerialNumber());

                    // The temporary JSON file is deleted after any response once a path was built.
                    // The database row is deleted only on HTTP 200 with "success": true in the
                    // body. A 200 without success therefore keeps the row but drops the file.
                    if (response != null && response.getStatusCode() == 200) {
                        try {
                            FileUtils.deleteFile(new File(filePath), null);
                            Log.i("VHProcessUtils", "Deleting Wellington Ping JSON File");
                            if (!TextUtils.isEmpty(response.getResponse()) && new JSONObject(response.getResponse()).optBoolean("success")) {
                                wellingtonDeviceModel.delete(getService());
                                Log.i("VHProcessUtils", "Wellington Ping Uploaded");
                                toUpload = true;
                                return toUpload;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Log.i("VHProcessUtils", "!Response.isSuccess");
                        try {
                            if (FileUtils.deleteFile(new File(filePath), null)) {
                                MyBugfender.Log.d("VHProcessUtils", "Deleting Wellington Ping JSON File", 4);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                MyBugfender.Log.d("VHProcessUtils", "Upload Wellington Ping Request Generated toUpload", 4);
            } catch (Exception ex) {
                MyBugfender.Log.e("VHProcessUtils", "Could Not UploadWellingtonPingData", ex);
            }
            MyBugfender.Log.d("VHProcessUtils", "Wellington Ping Data Not Available For Upload", 4);
            return toUpload;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // true means a row was just deleted, so each repeat shrinks the list and the chain
            // ends once the list is empty.
            if (result) {
                lastActivity = Calendar.getInstance();

                sendUpdate("Wellington pings uploaded successfully", true);
                SqLiteWellingtonDevicePingModel wellingtonDevicePingModel = new SqLiteWellingtonDevicePingModel();
                sqLiteWellingtonDevicePingModelList = wellingtonDevicePingModel.list(getService());
                if (sqLiteWellingtonDevicePingModelList.size() > 0) {
                    uploadWellingtonPing();
                } else {

                    if (currentStep != ProcessStep.uploadWellingtonDevicePings) {
                        MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
                    }

                    mHandler.post(nextStep);
                    MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                }
            } else {
                lastActivity = Calendar.getInstance();

                if (currentStep != ProcessStep.uploadWellingtonDevicePings) {
                    MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
                }

                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }


}
