package com.galdero.services;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.insigmainc.thirdpartysdk.wellington.sqlite.SqLiteWellingtonDevicePingModel;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceUtils;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.encryption.AdvancedEncryptionStandard;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssetModel;
import com.thinc.beaconhistory.HistoryItem;
import com.galdero.common.AppInfoUtils;
import com.galdero.common.CommonUtils;
import com.galdero.maindfuapp.Common;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one virtual hub session as a chain of ProcessStep values posted to mHandler, and receives
 * the scanner, device, location and vendor callbacks that move the chain forward.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {
    private FinalStatus finalStatus;
    public Handler mHandler;
    //-----------------------------------------------------------------------------------------
    private int currentThincDeviceIndex = 0;

    private List<SmartDevice> scannedDevices = new ArrayList<>();
    public List<SmartDevice> validDevices = new ArrayList<>();
    private List<SmartDevice> validThincDevices = new ArrayList<>();
    private List<SmartDevice> validCarelDevices = new ArrayList<>();
    private List<SmartDevice> validDordelixDevices = new ArrayList<>();

    //-----------------------------------------------------------------------------------------
    // Local Variables
    private boolean mUpdateDisconnectStatus;
    // Last activity
    public Calendar lastActivity = null;

    /**
     * Passed as the timeout to every executeCommand call made by this class.
     */
    private int defaultCommandTimeout = 10000;
    private boolean isVHRunning = false;
    private boolean isDeviceRestart = false;

    public SmartDeviceManager connectionManager = null;
    private SmartDevice activeDevice = null;
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    public ProcessStep currentStep = ProcessStep.idle;


    //-----------------------------------------------------------------------------------------
    // ProcessStep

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

    //-----------------------------------------------------------------------------------------
    // AlarmManager

    public synchronized void alarmFire() {
        // Queues the next alarm before this run starts, so later alarms stay scheduled whether or
        // not this run goes ahead.
        if (canRunService(getService()) && isVHRunning()) {
            setAlarmTimer();
            if (SPreferences.getRunOnlyInWorkingHours(getService())) {
                if (CommonUtils.isWorkingClockInOutTime(getService())) {
                    // run() executes on the calling thread; no new thread is started.
                    startThread.run();
                    MyBugfender.Log.d("VHProcessUtils", "alarmFire Current Time in Between Working Hours Clock In Time and Clock Out Time.", 3);
                } else {
                    MyBugfender.Log.d("VHProcessUtils", "alarmFire Current Time Not in Between Working Hours Clock In Time and Clock Out Time.", 3);
                    // Outside working hours no scan happens; the chain jumps straight to
                    // rescheduling.
                    currentStep = ProcessStep.reschedule;
                    mHandler.post(executeCurrentStep);
                }
            } else {
                startThread.run();
            }
        } else {
            MyBugfender.Log.d("VHProcessUtils", "alarmFire canRunService is false Let's Stop Service", 2);
            onDestroy();
        }
    }

    //-----------------------------------------------------------------------------------------

    private void setDeviceTime() {
        MyBugfender.Log.d("VHProcessUtils", "setDeviceTime", 4);
        if (connectionManager != null) {
            sendUpdate("Setting clock", true);
            // The clock value comes from the connected device, so nothing is sent without a
            // connection manager.
            executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), defaultCommandTimeout);
        }
    }

    public void Vibrate(boolean isVibrate, boolean isSound) {
        MyBugfender.Log.d("VHProcessUtils", "Vibrate", 4);
        // Vibration and the ringtone run off the handler thread. Each has its own try, so a
        // vibration failure does not stop the sound.
        new Thread(() -> {
            if (isVibrate) {
                try {
                    Vibrator v = (Vibrator) getService().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null && v.hasVibrator()) {
                        // Vibrates for 30 ms.
                        v.vibrate(30);
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", e);
                }
            }
            if (isSound) {
                try {
                    Uri notification = RingtoneManager.getActualDefaultRingtoneUri(getService(), RingtoneManager.TYPE_NOTIFICATION);
                    if (notification != null) {
                        Ringtone r = RingtoneManager.getRingtone(getService(), notification);
                        if (r != null) {
                            r.play();
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", e);
                }
            }
        }).start();
    }

    //-----------------------------------------------------------------------------------------

    private void disconnect(boolean updateStatus) {
        MyBugfender.Log.d("VHProcessUtils", "disconnect", 4);
        try {
            // Drops a pending command timeout so it cannot fire after this disconnect.
            mHandler.removeCallbacks(cancelCommand);
            mUpdateDisconnectStatus = updateStatus;
            if (mUpdateDisconnectStatus)
                sendUpdate("Disconnecting..", true);
            else
                uploadOnBugfender("Disconnecting..");
            if (connectionManager != null)
                connectionManager.disconnect(false);
            else
                onDisconnect(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------------------

    private void initWakeLock() {
        MyBugfender.Log.d("VHProcessUtils", "initWakeLock", 4);
        mPowerManager = (PowerManager) getService().getSystemService(Context.POWER_SERVICE);
        if (Utils.isMarshmallowAndOnwardOS()) {
            if (SPreferences.getScanWakeWhileVHSession(getService())) {
                // A screen dim lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. It is used
                // only on Marshmallow and later when the preference asks for it; every other case
                // uses a partial lock.
                mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeLock:VHProcessUtils");
            } else {
                mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock:VHProcessUtils");
            }
        } else {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock:VHProcessUtils");
        }
    }

    /**
     * Created lazily; this also builds the wake lock.
     */
    private PowerManager getPowerManager() {
        if (mPowerManager == null)
            initWakeLock();
        return mPowerManager;
    }

    private PowerManager.WakeLock getWakeLock() {
        if (mWakeLock == null)
            initWakeLock();
        return mWakeLock;
    }

    private void acquireWakeLock() {
        MyBugfender.Log.d("VHProcessUtils", "go for acquireWakeLock", 4);
        try {
            if (getWakeLock() != null) {
                // Wake locks are reference counted by default. Skipping acquire while held means
                // one release is enough.
                if (getWakeLock().isHeld())
                    MyBugfender.Log.d("VHProcessUtils", "WakeLock is Held", 4);
                else
                    getWakeLock().acquire();
            }
        } catch (Throwable th) {
        }
    }

    private void releaseWakeLock() {
        MyBugfender.Log.d("VHProcessUtils", "go for releaseWakeLock", 4);
        try {
            if (getWakeLock() != null) {
                // Releasing a lock that is not held throws, so release is only called while it is
                // held.
                if (getWakeLock().isHeld())
                    getWakeLock().release();
            }
        } catch (Throwable th) {
        }
    }

    //-----------------------------------------------------------------------------------------
    // Local Methods

    private boolean isBluetoothOn() {
        boolean isBluetoothOn = BluetoothUtils.isBluetoothLeSupported(getService()) && BluetoothUtils.isBluetoothOn(getService());
        sendUpdate("Bluetooth Is Enable : " + isBluetoothOn, true);
        return isBluetoothOn;
    }

    private synchronized void showUpdateMessage(String message, boolean logtobuggfender) {
        // Posted, so activeDevice is read when the handler runs, not when the message was sent.
        mHandler.post(() -> {
            String title = "VirtualHub Service";
            String messageLocal = message;
            if (activeDevice != null) {
                // Smart devices and unknown types get the serial number in front of the message.
                // The other types only change the title.
                if (activeDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                    messageLocal = activeDevice.getSerialNumber() + ":" + message;
                    title = title + " " + activeDevice.getAddress().trim();
                } else if (activeDevice.getBLEType() == SmartDevice.BLETYPE.WELLINGTON_DEVICE || activeDevice.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE) {
                    title = title + " " + activeDevice.getName();
                } else if (activeDevice.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE || activeDevice.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE ) {
                    title = title + " " + activeDevice.getAddress().trim();
                } else {
                    messageLocal = activeDevice.getSerialNumber() + ":" + message;
                    title = title + " " + activeDevice.getAddress().trim();
                }
            }
            if (logtobuggfender)
                uploadOnBugfender(messageLocal);
            Date dateTime = Calendar.getInstance().getTime();
            // The English locale keeps the time digits ASCII whatever the device locale is.
            String msgSend = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(dateTime) + " " + messageLocal;
            getService().showNotification(title, msgSend, 0, 0, false);
            Common.addToMessageList("VHProcessUtils", dateTime, messageLocal);
            Common.updateVirtualHubStatus(msgSend);
            if (activeDevice != null) {
                // Gets the message without the serial prefix, unlike the notification and the log.
                updateVirtualHubStatus(activeDevice, message);
            }
            // Once the session is idle, the shared status is cleared right after this message.
            if (currentStep == ProcessStep.idle) {
                Common.resetVirtualHubStatus();
            }
        });
    }

    private synchronized void uploadOnBugfender(String message) {
        String version = AppInfoUtils.getAppVersion(getService());
        if (!TextUtils.isEmpty(version))
            MyBugfender.Log.d("VHProcessUtils", "Application Version: " + version + ": " + message, 4);
        else
            MyBugfender.Log.d("VHProcessUtils", message, 4);
    }

    public synchronized void sendUpdate(String message, boolean logtobuggfender) {
        // Refreshed for every update, even an empty one.
        lastActivity = Calendar.getInstance();
        if (!TextUtils.isEmpty(message)) {
            // Only these four exact strings change finalStatus. Any other text is shown and leaves
            // the status as it was.
            if (message.equals("Connecting...")) {
                finalStatus = FinalStatus.Connecting;
                showUpdateMessage(message, logtobuggfender);
                return;
            } else if (message.equals("Connection Failed")) {
                finalStatus = FinalStatus.ConnectionFailed;
                showUpdateMessage(message, logtobuggfender);
                return;
            } else if (message.equals("Password Wrong")) {
                finalStatus = FinalStatus.PasswordWrong;
                showUpdateMessage(message, logtobuggfender);
                return;
            } else if (message.equals("Forced To Disconnect")) {
                // A disconnect caused by a device restart is swallowed once: the flag is cleared,
                // and no status or message is produced.
                if (isDeviceRestart) {
                    isDeviceRestart = false;
                    return;
                }
                finalStatus = FinalStatus.ForcedToDisconnect;
                showUpdateMessage(message, logtobuggfender);
                return;
            }
        }
        showUpdateMessage(message, logtobuggfender);
    }

    //-----------------------------------------------------------------------------------------

    private void destroyManagerObject() {
        try {
            if (connectionManager != null) {
                connectionManager.onDestroy();
                // Nulled so later disconnects go straight to onDisconnect(null).
                connectionManager = null;
            }
        } catch (Exception e) {
            try {
                MyBugfender.Log.e("VHProcessUtils", e);
            } catch (Exception e2) {
                MyBugfender.Log.e("VHProcessUtils", e2);
            }
        }
    }

    //-----------------------------------------------------------------------------------------
    // ProcessStep Calls

    private void startDownloadDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "startDownloadDeviceData", 4);
        new SqLiteAssetModel().list(getService());

        // New lists replace the previous session's lists rather than clearing them. Devices of any
        // other BLE type are dropped without a status.
        validDevices = new ArrayList<>();
        validThincDevices = new ArrayList<>();
        validCarelDevices = new ArrayList<>();
        validDordelixDevices = new ArrayList<>();
        for (SmartDevice device : scannedDevices) {
            // Smart devices are kept at any signal strength and get their stored password before
            // download.
            if (device.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                device.setPassword(Utils.getBLEPassword(getService(), device.getAddress().trim(), null));
                validDevices.add(device);
            } else if (device.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE) {
                // RSSI is negative dBm, so with a setting of -80 a reading of -75 passes and -85
                // is skipped.
                if (device.getRssi() >= SPreferences.getRSSIRange(getService())) {
                    // Thinc devices within range are also skipped when they advertise no event
                    // data.
                    if (device.isEventDataAvailable()) {
                        validThincDevices.add(device);
                    } else {
                        // finalStatus is overwritten per device, so after the loop it holds only
                        // the last skipped device's status.
                        finalStatus = FinalStatus.SkippedNoData;
                        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    }
                } else {
                    finalStatus = FinalStatus.SkippedDueToDistance;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                }
            } else if (device.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE) {
                if (device.getRssi() >= SPreferences.getRSSIRange(getService())) {
                    validCarelDevices.add(device);
                } else {
                    finalStatus = FinalStatus.SkippedDueToDistance;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                }
            } else if (device.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE) {
                if (device.getRssi() >= SPreferences.getRSSIRange(getService())) {
                    validDordelixDevices.add(device);
                } else {
                    finalStatus = FinalStatus.SkippedDueToDistance;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                }
            }
        }
        // Posted so the downloads start after this method returns.
        mHandler.post(downloadDeviceData);
    }

    private void uploadWellingtonPing() {
        MyBugfender.Log.d("VHProcessUtils", "uploadWellingtonPing", 4);
        lastActivity = Calendar.getInstance();
        // While an unauthorized login is pending, uploads are skipped and the chain simply
        // advances.
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        } else {
            try {
                new UploadWellingtonPingData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "uploadWellingtonPing");
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }

    private String getWellingtonDevicePath(SqLiteWellingtonDevicePingModel sqLiteWellingtonDevicePingModel) {
        String filePath = null;
        try {
            // The millisecond timestamp keeps each ping file name distinct.
            filePath = getService().getExternalFilesDir(null) + File.separator + "WDPingData_" + System.currentTimeMillis() + ".json";
            // The JSON is written encrypted. null is returned when the write fails or throws.
            if (Utils.WriteString(filePath, new AdvancedEncryptionStandard(getService()).encrypt(getWellingtonDeviceData(sqLiteWellingtonDevicePingModel)))) {
                Log.i("VHProcessUtils", "Wellington file path: " + filePath);
                return filePath;
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
        return null;
    }

    private String getWellingtonDeviceData(SqLiteWellingtonDevicePingModel sqLiteWellingtonDevicePingModel) {
        JSONObject files = new JSONObject();
        try {
            {
                JSONArray imageArr = new JSONArray();
                JSONObject result = new JSONObject();
                result.put("SerialNumber", sqLiteWellingtonDevicePingModel.getDeviceSerialNumber());
                result.put("FirstSeen", sqLiteWellingtonDevicePingModel.getFirstSeen());
                result.put("LastSeen", sqLiteWellingtonDevicePingModel.getLastSeen());
                // Sign is flipped: a stored 70 is sent as -70.
                result.put("Rssi", -sqLiteWellingtonDevicePingModel.getRssi());
                result.put("Latitude", sqLiteWellingtonDevicePingModel.getLatitude());
                result.put("Longitude", sqLiteWellingtonDevicePingModel.getLongitude());
                result.put("Accuracy", sqLiteWellingtonDevicePingModel.getAccuracy());
                // Always a one-element Ping array holding this single record.
                imageArr.put(result);
                files.put("Ping", imageArr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error, whatever was built so far is returned, which may be an empty object.
        Log.i("VHProcessUtils", "Wellington file json: " + files.toString());
        return files.toString();
    }

    //-----------------------------------------------------------------------------------------
    // Thinc Device Callback Methods...

    @Override
    public void onThincLoadComplete(SmartDevice device, ArrayList<HistoryItem> listItems, String macAddress) {
        MyBugfender.Log.d("VHProcessUtils", "onThincLoadComplete", 4);
        lastActivity = Calendar.getInstance();
        // An empty history counts as skipped, not as a failed download.
        if (listItems.size() > 0)
            finalStatus = FinalStatus.DataDownloaded;
        else
            finalStatus = FinalStatus.SkippedNoData;

        Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));

        currentThincDeviceIndex = currentThincDeviceIndex + 1;
        // Posted rather than called, so the next device starts after this callback has returned.
        mHandler.post(downloadThincData);
    }

    private int ThincReconnectAttempts = 0;
    private String ThincLastMacAddress = null;
    @Override
    public void onThincLoadError(SmartDevice device, Exception ex) {
        MyBugfender.Log.e("VHProcessUtils", "onThincLoadError : ", ex);
        lastActivity = Calendar.getInstance();
        // Reconnect state is reset so the next device starts with a fresh count. A failed device
        // is marked and passed over, not retried here.
        ThincReconnectAttempts = 0;
        ThincLastMacAddress = "";
        finalStatus = FinalStatus.DataDownloadFailed;
        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));

        currentThincDeviceIndex = currentThincDeviceIndex + 1;
        mHandler.post(downloadThincData);
    }

    @Override
    public void onThincLoadProgress(SmartDevice device, int progress, int max) {
        // Keeps lastActivity current during long transfers.
        lastActivity = Calendar.getInstance();
        updateVirtualHubDataStatus(device, progress, max);
    }

    @Override
    public void onThincLogEvent(SmartDevice device, String message) {
        lastActivity = Calendar.getInstance();
        // Events without a message or a device are ignored.
        if (message != null && device != null) {
            sendUpdate(message, true);
            updateFinalStatus(device, message);
        }
    }


    //-----------------------------------------------------------------------------------------
    // uploadThincDeviceData

    private void callUploadThincDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadThincDeviceData", 4);
        lastActivity = Calendar.getInstance();
        // Same rule as the Wellington upload: skip and advance while an unauthorized login is
        // pending.
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        } else {
            try {
                new UploadThincDeviceData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UploadThincDeviceData");
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }

    private synchronized void ThincUploaded(String macaddress, boolean isuploaded, String message) {
        try {
            // Matches by exact address and updates only the first match. An empty or unknown
            // address changes nothing.
            if (!TextUtils.isEmpty(macaddress) && this.validThincDevices != null) {
                for (SmartDevice device : this.validThincDevices) {
                    if (macaddress.equals(device.getAddress())) {
                        if (isuploaded) {
                            finalStatus = FinalStatus.DataUploaded;
                            // A message from the upload replaces the default status text.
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
                        return;
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    private void uploadThincPing() {
        MyBugfender.Log.d("VHProcessUtils", "uploadThincPing", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        } else {
            try {
                new UploadThincPingData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "uploadThincPing");
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
                mHandler.post(nextStep);
                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            }
        }
    }

    private String getThincDevicePath(SqLiteThincDevicePingModel sqLiteThincDevicePingModel) {
        String filePath = null;
        try {
            // Same file scheme as the Wellington pings, with a different prefix. null is returned
            // on failure.
            filePath = getService().getExternalFilesDir(null) + File.separator + "TCPingData_" + System.currentTimeMillis() + ".json";
            if (Utils.WriteString(filePath, new AdvancedEncryptionStandard(getService()).encrypt(getThincDeviceData(sqLiteThincDevicePingModel)))) {
                Log.i("VHProcessUtils", "ThincBeacon file path: " + filePath);
                return filePath;
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
        return null;
    }

}
