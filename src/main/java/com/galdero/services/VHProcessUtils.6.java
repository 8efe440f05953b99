package com.galdero.services;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelDevicePingModel;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SqLiteNexoDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.insigmainc.thirdpartysdk.wellington.sqlite.SqLiteWellingtonDevicePingModel;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceData;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceFirmwareDetailsModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Runs a sequence of scan, upload and device steps. Each step method either starts an async task
 * or posts nextStep on mHandler, so every path must do one of the two or the sequence stops.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {
    private FinalStatus finalStatus;

    private SmartDevice activeDevice = null;
    private List<SmartDevice> scannedDevices = new ArrayList<>();
    public List<SmartDevice> validDevices = new ArrayList<>();

    public SmartDeviceManager connectionManager = null;
    private GetLocationUtils getLocationUtils = null;

    public ProcessStep currentStep = ProcessStep.idle;
    public Handler mHandler;
    private long lastScanTime = System.currentTimeMillis() / 1000;
    public Calendar lastActivity = null;


    private List<SqLiteDeviceData> uploadDeviceDatalist = new ArrayList<>();
    private int UploadDeviceDataIndex = 0;
    private int FailureSkipCount = 0;

    private UploadFirmwareStatus uploadFirmwareStatus = null;
    private boolean IsImageDownloaded = false, IsEventDataDownloaded = false;
    private RemoteCommandUtils remoteCommandUtils = null;

    private int statusId = 0;

    /**
     * Synchronized so that upload results arriving from several tasks set finalStatus one at a
     * time. An empty id, a null device list or an address not in validDevices produces no status
     * update. A non-empty message replaces the default status text.
     */
    private synchronized void DataUploaded(String id, boolean isSuccess, String message) {
        try {
            if (!TextUtils.isEmpty(id) && validDevices != null) {
                SmartDevice device = null;
                for (SmartDevice d : validDevices) {
                    if (id.equals(d.getAddress())) {
                        device = d;
                        break;
                    }
                }
                // Nothing to report when the address is not among the valid devices
                if (device == null) {
                    return;
                }
                if (isSuccess) {
                    finalStatus = FinalStatus.DataUploaded;
                    if (TextUtils.isEmpty(message)) {
                        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    } else {
                        sendUpdate(message, true);
                        updateFinalStatus(device, message);
                    }

                } else {
                    finalStatus = FinalStatus.DataUploadFailed;
                    if (TextUtils.isEmpty(message)) {
                        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    } else {
                        sendUpdate(message, true);
                        updateFinalStatus(device, message);
                    }

                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    private void storeRemoteCommandForDFU(SmartDevice device) {
        int commandIndex = Commands.DFU.getCommandsIndex();
        // Six-byte DFU command. Only the first byte is set from the command index, and the cast
        // keeps just its low 8 bits. The rest stay zero.
        byte[] bytes = new byte[6];
        bytes[0] = (byte) (commandIndex);
        bytes[1] = (byte) 0;
        bytes[2] = (byte) 0;
        bytes[3] = (byte) 0;
        bytes[4] = (byte) 0;
        bytes[5] = (byte) 0;

        // The stored command rows use the MAC without colons, so the query below and the saved row
        // must both use this form.
        String macAddress = Utils.getRemoveColonMacFormat(device.getAddress());

        // A command is added only when no row exists for this MAC with SmartDeviceId 0, so
        // repeated calls store it once. A null result from list() stores nothing.
        List<SqLiteDeviceCommand> commandList = (List<SqLiteDeviceCommand>) new SqLiteDeviceCommand().list(getApplicationContext(), 0, "SmartDeviceId = 0 AND MacAddress = ?", new String[]{macAddress});
        if (commandList != null) {
            if (commandList.size() > 0) {
                MyBugfender.Log.d("VHProcessUtils", "storeRemoteCommandForDFU DFU Command ALready Exists : " + commandList.size(), 2);
            } else {
                SqLiteDeviceCommand command = new SqLiteDeviceCommand();
                command.setMacAddress(macAddress);
                command.setSmartDeviceTypeCommandId(commandIndex);
                command.setCommandBytes(bytes);
                command.save(getApplicationContext());
                MyBugfender.Log.d("VHProcessUtils", "storeRemoteCommandForDFU DFU Command Added", 2);
            }
        }
    }

    public void afterDFUConnect() {
        if (activeDevice != null) {
            finalStatus = FinalStatus.Connecting;
            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
            updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));

            // Set before connecting, so ConnectionFailed is the status that remains unless a later
            // callback replaces it.
            finalStatus = FinalStatus.ConnectionFailed;

            // remoteCommandUtils is dereferenced without a check and must already exist here.
            remoteCommandUtils.fetchAllRemoteCommandList(activeDevice.getAddress());
            if (connectionManager != null) {
                // Set before connect() so the DFU command id is in place when the connection
                // callbacks run.
                remoteCommandUtils.commandId = Commands.DFU.getCommandsIndex();
                connectionManager.connect(activeDevice);
            }
        } else {
            // With no active device there is nothing to connect, so the sequence moves on.
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    private synchronized void SavePingData() {
        MyBugfender.Log.d("VHProcessUtils", "SavePingData", 4);
        try {
            // Kept in seconds, matching its initial value.
            lastScanTime = System.currentTimeMillis() / 1000;

            for (SmartDevice smartDevice : scannedDevices) {
                lastActivity = Calendar.getInstance();

                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

                if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {

                    String specificIdName = smartDevice.getAddress().trim();

                    SqLiteSmartDevicePingModel ping = new SqLiteSmartDevicePingModel();
                    // Smart device pings store the RSSI negated, for example -70 becomes 70. The
                    // other device types below store the raw value.
                    ping.setRSSI(-smartDevice.getRssi());
                    ping.setAdvertisementInfo(smartDevice.getAdvertisementInfo());

                    // Milliseconds to whole seconds, for example 1700000000123 becomes 1700000000.
                    long FirstSeenSecond = smartDevice.getFirstTimestamp() / 1000;
                    ping.setFirstSeen(FirstSeenSecond);
                    ping.setLastSeen(System.currentTimeMillis() / 1000);

                    ping.setData(dataStream.toByteArray());
                    if (getLocationUtils != null) {
                        ping.setLatitude(getLocationUtils.getLatitude());
                        ping.setLongitude(getLocationUtils.getLongitude());
                        ping.setAccuracy(getLocationUtils.getAccuracy());
                    }

                    ping.setDeviceMacAddress(specificIdName);

                    List<SqLiteSmartDeviceFirmwareDetailsModel> firmwareList = new SqLiteSmartDeviceFirmwareDetailsModel().load(getService(), "DeviceMacAddress = ?", new String[]{specificIdName});
                    // Only the first firmware row is used. A version that is not numeric throws
                    // here. The outer catch then ends the whole loop, so later devices in this
                    // pass get no ping.
                    if (firmwareList.size() > 0) {
                        ping.setFirmwareVersion(Double.parseDouble(firmwareList.get(0).getFirmwareVersion()));
                    }

                    ping.setBatteryLevel(smartDevice.getBatteryLevel());

                    ping.save(getService());

                } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.WELLINGTON_DEVICE) {

                    String macAddress = smartDevice.getAddress().trim();

                    SqLiteWellingtonDevicePingModel ping = new SqLiteWellingtonDevicePingModel();

                    ping.setDeviceSerialNumber(smartDevice.getSerialNumber());
                    ping.setDeviceMacAddress(macAddress);
                    ping.setRssi(smartDevice.getRssi());
                    ping.setFirstSeen(getDateInFormat(smartDevice.getFirstTimestamp()));
                    ping.setLastSeen(getDateInFormat(System.currentTimeMillis()));
                    // The device's own coordinates are the fallback. The block below overwrites
                    // them whenever location updates are available.
                    ping.setLatitude(smartDevice.getLatitude());
                    ping.setLongitude(smartDevice.getLongitude());

                    if (getLocationUtils != null) {
                        ping.setLatitude(getLocationUtils.getLatitude());
                        ping.setLongitude(getLocationUtils.getLongitude());
                        ping.setAccuracy(getLocationUtils.getAccuracy());
                    }

                    ping.save(getService());

                } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE) {

                    String macAddress = smartDevice.getAddress().trim();

                    SqLiteThincDevicePingModel ping = new SqLiteThincDevicePingModel();

                    ping.setDeviceSerialNumber(smartDevice.getSerialNumber());
                    ping.setDeviceMacAddress(macAddress);
                    ping.setRssi(smartDevice.getRssi());
                    ping.setFirstSeen(getDateInFormat(smartDevice.getFirstTimestamp()));
                    ping.setLastSeen(getDateInFormat(System.currentTimeMillis()));
                    ping.setLatitude(smartDevice.getLatitude());
                    ping.setLongitude(smartDevice.getLongitude());

                    if (getLocationUtils != null) {
                        ping.setLatitude(getLocationUtils.getLatitude());
                        ping.setLongitude(getLocationUtils.getLongitude());
                        ping.setAccuracy(getLocationUtils.getAccuracy());
                    }

                    ping.save(getService());

                } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE) {

                    String macAddress = smartDevice.getAddress().trim();

                    SqLiteCarelDevicePingModel ping = new SqLiteCarelDevicePingModel();

                    ping.setDeviceSerialNumber(smartDevice.getSerialNumber());
                    ping.setDeviceMacAddress(macAddress);
                    ping.setRssi(smartDevice.getRssi());
                    ping.setFirstSeen(getDateInFormat(smartDevice.getFirstTimestamp()));
                    ping.setLastSeen(getDateInFormat(System.currentTimeMillis()));
                    ping.setLatitude(smartDevice.getLatitude());
                    ping.setLongitude(smartDevice.getLongitude());

                    if (getLocationUtils != null) {
                        ping.setLatitude(getLocationUtils.getLatitude());
                        ping.setLongitude(getLocationUtils.getLongitude());
                        ping.setAccuracy(getLocationUtils.getAccuracy());
                    }

                    ping.save(getService());
                }else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE) {

                    SqLiteNexoDevicePingModel ping = new SqLiteNexoDevicePingModel();

                    ping.setSerialNumber(smartDevice.getSerialNumber());
                    ping.setMacAddress(smartDevice.getAddress());
                    ping.setRssi(smartDevice.getRssi());
                    ping.setFirstSeen(getDateInFormat(smartDevice.getFirstTimestamp()));
                    ping.setLastSeen(getDateInFormat(System.currentTimeMillis()));
                    ping.setLatitude(smartDevice.getLatitude());
                    ping.setLongitude(smartDevice.getLongitude());

                    if (getLocationUtils != null) {
                        ping.setLatitude(getLocationUtils.getLatitude());
                        ping.setLongitude(getLocationUtils.getLongitude());
                        ping.setAccuracy(getLocationUtils.getAccuracy());
                    }

                    ping.save(getService());
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    /**
     * Formats as a 12-hour UTC time with an English AM/PM marker, for example 0 gives "1970-01-01
     * 12:00:00 AM". A new formatter is built per call because SimpleDateFormat is not thread-safe.
     */
    private String getDateInFormat(long timeIn) {
        Log.i("VHProcessUtils", "timeIn Mille" + timeIn);
        String stillTime = "";
        java.util.Date currentDate = new java.util.Date(timeIn);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.i("VHProcessUtils", "timeIn Mille" + dateFormat.format(currentDate));
        stillTime = dateFormat.format(currentDate);
        return stillTime;
    }

    /**
     * Skips straight to the next step when an unauthorized login must be handled first or when
     * there is no network. Otherwise the upload runs on the shared thread pool, and that task is
     * left to advance the sequence. The other upload steps below follow the same pattern.
     */
    private void callUploadDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadDeviceData", 4);
        lastActivity = Calendar.getInstance();

        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        if (Utils.isNetworkAvailable(getService())) {
            new AsyncUploadDeviceData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The skip is reported to the UI before the step is abandoned.
            sendUpdate("Skipping " + currentStep + ": Internet not available", true);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * Assigns a new list instead of clearing, so any code still holding the old list keeps its own
     * contents.
     */
    private void resetUploadDeviceDataVariable() {
        MyBugfender.Log.d("VHProcessUtils", "resetUploadDeviceDataVariable", 4);
        uploadDeviceDatalist = new ArrayList<>();
        UploadDeviceDataIndex = 0;
        FailureSkipCount = 0;
    }

    private void callUploadRemoteCommandData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadRemoteCommandData", 4);
        lastActivity = Calendar.getInstance();

        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        if (Utils.isNetworkAvailable(getService())) {
            new AsyncUploadRemoteCommandData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendUpdate("Skipping " + currentStep + ": Internet not available", true);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    private void uploadFactorySetupData() {
        MyBugfender.Log.d("VHProcessUtils", "uploadFactorySetupData", 4);
        lastActivity = Calendar.getInstance();

        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        if (Utils.isNetworkAvailable(getService())) {
            new AsyncUploadFactorySetupData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendUpdate("Skipping " + currentStep + ": Internet not available", true);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    private void uploadImages() {
        MyBugfender.Log.d("VHProcessUtils", "uploadImages", 2);
        lastActivity = Calendar.getInstance();

        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        if (Utils.isNetworkAvailable(getService())) {
            new AsyncUploadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendUpdate("Skipping " + currentStep + ": Internet not available", true);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * Synchronized, unlike the other upload starters.
     */
    private synchronized void uploadVHPingWithFWVersion() {
        MyBugfender.Log.d("VHProcessUtils", "uploadVHPingWithFWVersion", 4);
        lastActivity = Calendar.getInstance();

        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }


        if (Utils.isNetworkAvailable(getService())) {
            new UploadVHPingWithFWVersion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendUpdate("Skipping " + currentStep + ": Internet not available", true);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    /**
     * Sends the vibration and sound choices from preferences, then applies the current statusId.
     */
    private void downloadImageAndClockSet() {
        MyBugfender.Log.d("VHProcessUtils", "downloadImageAndClockSet", 2);
        lastActivity = Calendar.getInstance();
        Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
        setDeviceStatus(statusId);
    }

    /**
     * Unlike the other steps, this neither checks the network nor posts nextStep, so it does not
     * advance the sequence. While uploadFirmwareStatus is non-null, further calls only log, which
     * keeps a single instance running.
     */
    private void uploadFirmwareStatus() {
        MyBugfender.Log.d("VHProcessUtils", "uploadFirmwareStatus", 4);

        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            return;
        }

        try {
            if (uploadFirmwareStatus == null) {
                uploadFirmwareStatus = new UploadFirmwareStatus();
                uploadFirmwareStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "uploadFirmwareStatus");
            } else {
                MyBugfender.Log.d("VHProcessUtils", "uploadFirmwareStatus Process Already Running");
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }

    }

    /**
     * Any device message counts as activity, which keeps lastActivity current during long
     * operations.
     */
    @Override
    public void onUpdate(SmartDevice device, String message) {
        lastActivity = Calendar.getInstance();
        sendUpdate(message, true);
    }


    /**
     * Clears the per-device download and configuration flags. remoteCommandUtils must be non-null
     * here.
     */
    private void resetVariableStatus() {

        IsEventDataDownloaded = false;

        IsImageDownloaded = false;

        remoteCommandUtils.isDeviceConfigurationRunning = false;

        remoteCommandUtils.isDeviceConfigurationChangeEnable = false;
    }

}
