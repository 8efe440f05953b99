package com.galdero.services;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.CarelUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.ThincUtils;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.common.CommonUtils;
import com.galdero.maindfuapp.Common;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs the hub cycle as a chain of ProcessStep values posted on mHandler. Each step either posts
 * the next runnable itself or waits for one of the implemented callbacks to do so.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {

    public Handler mHandler;
    private BluetoothLeScanner mScanner;
    private RemoteCommandUtils remoteCommandUtils = null;
    public int currentDeviceIndex = 0;
    private int currentThincDeviceIndex = 0;
    private int currentCarelDeviceIndex = 0;
    private int currentDordelixDeviceIndex = 0;
    private List<SmartDevice> scannedDevices = new ArrayList<>();
    private List<SmartDevice> validThincDevices = new ArrayList<>();
    private List<SmartDevice> validCarelDevices = new ArrayList<>();
    private List<SmartDevice> validDordelixDevices = new ArrayList<>();
    /**
     * Refreshed on every step and before each device connect, so it shows the last time the cycle
     * made progress.
     */
    public Calendar lastActivity = null;
    private boolean isVHRunning = false;
    public SmartDeviceManager connectionManager = null;

    private ThincUtils thincUtils = null;
    private CarelUtils carelUtils = null;
    private FinalStatus finalStatus;
    private SmartDevice activeDevice = null;

    private GetLocationUtils getLocationUtils = null;

    private long lastDayChangeCheck = 0;
    /**
     * Set when an alarm arrives during a running session. The reschedule step reads it and clears
     * it.
     */
    private boolean isAlarmPlayedAndNotFinishVHSession;
    private int failureNexoDeviceDataSkipCount = 0;
    private int failureDordelixDeviceDataSkipCount = 0;
    private UploadFirmwareStatus uploadFirmwareStatus = null;

    public enum ProcessStep
    {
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

    public ProcessStep currentStep = ProcessStep.idle;

    // Runs the action that belongs to the current process step
    private Runnable executeCurrentStep = new Runnable() {
        @Override
        public void run() {

            MyBugfender.Log.d("VHProcessUtils", "executeCurrentStep > " + currentStep.toString(), 4);
            // Marks progress before any branch can return.
            lastActivity = Calendar.getInstance();
            sendUpdate("Moving to step: " + currentStep.toString() + " | Username : " +  SPreferences.getUserName(getService()), true);
            switch (currentStep) {
                case idle:

                    if (Utils.isMarshmallowAndOnwardOS()) {
                        if (Utils.isMarshmallowAndOnwardOS()) {
                            acquireWakeLock();
                            MyBugfender.Log.d("VHProcessUtils", "isDeviceIdleMode > " + getPowerManager().isDeviceIdleMode(), 4);
                            MyBugfender.Log.d("VHProcessUtils", "isInteractive > " + getPowerManager().isInteractive(), 4);
                            MyBugfender.Log.d("VHProcessUtils", "isPowerSaveMode > " + getPowerManager().isPowerSaveMode(), 4);
                        }

                    }

                    MyBugfender.Log.d("VHProcessUtils", "isSustainedPerformanceModeSupported > " + getPowerManager().isSustainedPerformanceModeSupported(), 4);

                    // When the service may not run, the cycle ends here through onDestroy. No
                    // further step is posted.
                    if (!canRunService(getService()) || !isVHRunning()) {
                        onDestroy();
                        return;
                    } else {
                        // The old manager is destroyed before it is replaced, so only one
                        // SmartDeviceManager holds callbacks at a time. A fresh one is built at
                        // the start of every cycle.
                        if (connectionManager != null) {
                            connectionManager.onDestroy();
                            connectionManager = null;
                        }
                        connectionManager = new SmartDeviceManager(getService(), VHProcessUtils.this, SPreferences.getSmartDeviceConnectionRetryEnable(getService()));
                        if (SPreferences.getRunOnlyInWorkingHours(getService())) {
                            if (!CommonUtils.isWorkingClockInOutTime(getService())) {
                                MyBugfender.Log.d("VHProcessUtils", "Current Time Not in Between Working Hours Clock In Time and Clock Out Time.", 3);
                                // Outside working hours the idle step returns without posting
                                // nextStep, so the cycle stops here. The connection manager has
                                // already been recreated at this point.
                                return;
                            } else {
                                MyBugfender.Log.d("VHProcessUtils", "Current Time in Between Working Hours Clock In Time and Clock Out Time.", 3);
                            }
                        }

                        if (Utils.isNetworkAvailable(getService())) {
                            if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
                                // The auto login task takes over, and this step posts nothing. Any
                                // continuation has to come from that task.
                                new AsyncAutoLogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                return;
                            } else if (DateUtils.getDay() != DateUtils.getDay(SPreferences.getDayChangeCheck(getApplicationContext())) && lastDayChangeCheck != SPreferences.getDayChangeCheck(getApplicationContext())) {
                                lastDayChangeCheck = SPreferences.getDayChangeCheck(getApplicationContext());
                                Intent intentService = new Intent("com.ebestiot.manager.VersionCheckManagerAction");
                                intentService.putExtra("extra_ShowProgressDialog_Enable", false);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentService);
                            }
                        }
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }
                    break;

                case scanDevices:
                    // The virtual hub list is cleared before every scan, including when Bluetooth
                    // is off.
                    Common.clearVirtualHubList();
                    if (isBluetoothOn()) {
                        if (getLocationUtils != null) {
                            MyBugfender.Log.d("VHProcessUtils", "LocationUpdateRequest Call In executeCurrentStep", 4);
                            // A 100 ms minimum interval asks for location updates as often as
                            // possible during the scan.
                            getLocationUtils.setLocationMinTime(100L);
                            getLocationUtils.LocationUpdateRequest();
                        }

                        // The list and the scanner's device store are cleared so that only this
                        // scan's results count. This branch posts no next step itself. Progress
                        // has to come from the scanner callbacks.
                        if (mScanner != null) {
                            scannedDevices.clear();
                            mScanner.getDeviceStore().clear();
                            mScanner.startScanDevice(Common.getVHScanTimeOut(getService()), true, ScanType.SollatekFDEOnlyDevices);

                        }
                    } else {
                        sendUpdate("Skipping " + currentStep.toString() + ": Bluetooth not available", true);
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);

                    }
                    break;
                case updateDeviceList:
                        // With no scanned devices, the step is set straight to uploadDeviceData
                        // and executeCurrentStep is posted directly. Pings are not saved and no
                        // download step runs.
                        if (scannedDevices.size() > 0) {
                            SavePingData();
                            lastActivity = Calendar.getInstance();
                            sendUpdate("Moving to download data", true);
                            mHandler.post(nextStep);
                            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                        } else {
                            currentStep = ProcessStep.uploadDeviceData;
                            mHandler.post(executeCurrentStep);
                        }
                    break;
                case downloadDeviceData:
                    if (isBluetoothOn()) {
                        // The index restarts at 0 each time this step begins, so every cycle
                        // starts from the first device.
                        currentDeviceIndex = 0;
                        startDownloadDeviceData();
                    } else {
                        sendUpdate("Skipping " + currentStep.toString() + ": Bluetooth not available", true);
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }
                    break;
                case downloadThincData:
                    if (isBluetoothOn()) {
                        currentThincDeviceIndex = 0;
                        if (validThincDevices.size() > 0) {
                            mHandler.post(downloadThincData);
                        } else {
                            sendUpdate("Skipping due to no ThincDevice available", true);
                            mHandler.post(nextStep);
                        }

                    } else {
                        sendUpdate("Skipping " + currentStep.toString() + ": Bluetooth not available", true);
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }
                    break;
                case downloadCarelData:
                    if (isBluetoothOn()) {
                        currentCarelDeviceIndex = 0;
                        if (validCarelDevices.size() > 0) {
                            mHandler.post(downloadCarelData);
                        } else {
                            sendUpdate("Skipping due to no CarelDevice available", true);
                            mHandler.post(nextStep);
                        }

                    } else {
                        sendUpdate("Skipping " + currentStep.toString() + ": Bluetooth not available", true);
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }
                    break;
                case downloadDordelixData:
                    if (isBluetoothOn()) {
                        currentDordelixDeviceIndex = 0;
                        if (validDordelixDevices.size() > 0) {
                            mHandler.post(downloadDordelixData);
                        } else {
                            sendUpdate("Skipping due to no Dordelix device available", true);
                            mHandler.post(nextStep);
                        }

                    } else {
                        sendUpdate("Skipping " + currentStep.toString() + ": Bluetooth not available", true);
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }
                    break;
                case uploadNexoData:
                    // The skip counter is reset at the start of each Nexo upload pass.
                    failureNexoDeviceDataSkipCount = 0;
                    callUploadNexoDeviceData();
                    break;
                case uploadDordelixData:
                    // The skip counter is reset at the start of each Dordelix upload pass.
                    failureDordelixDeviceDataSkipCount = 0;
                    callUploadDordelixDeviceData();
                    break;
                case uploadCarelData:
                    resetUploadCarelDeviceDataVariable();
                    callUploadCarelDeviceData();
                    break;
                case uploadThincData:
                    // The skip counter is reset at the start of each Thinc upload pass.
                    FailureThincDeviceDataSkipCount = 0;
                    callUploadThincDeviceData();
                    break;
                case uploadDeviceData:
                        resetUploadDeviceDataVariable();
                        callUploadDeviceData();
                    break;
                case uploadRemoteCommandData:
                    callUploadRemoteCommandData();
                    break;
                case uploadPings:
                    uploadVHPingWithFWVersion();
                    break;
                case uploadWellingtonDevicePings:
                    uploadFirmwareStatus();
                    uploadWellingtonPing();
                    break;
                case uploadThincDevicePings:
                    uploadThincPing();
                    break;
                case uploadCarelDevicePings:
                    uploadCarelPing();
                    break;
                case uploadNexoDevicePings:
                    uploadNexoPings();
                    break;
                case uploadImages:
                    uploadImages();
                    break;
                case uploadFactorySetupData:
                    uploadFactorySetupData();
                    break;
                case checkForUpdate:
                                // This step does nothing but advance.
                                mHandler.post(nextStep);
                                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    break;
                case reschedule:

                    // The manager is torn down at the end of every cycle, and idle creates a new
                    // one.
                    if (connectionManager != null) {
                        connectionManager.onDestroy();
                        connectionManager = null;
                    }

                    if (SPreferences.getRunContinuously(getService())) {

                        // While a DFU is running, the step stays at reschedule. Before Marshmallow
                        // the whole cycle is retried after 2 * 60 * 1000 = 120000 ms. On
                        // Marshmallow and later, the next alarm starts it instead.
                        if (remoteCommandUtils.isDfuInProgress) {

                            if (Utils.isMarshmallowAndOnwardOS()) {
                                MyBugfender.Log.d("VHProcessUtils", "reschedule isDfuInProgress True, Not Required to set alarm because always set next alarm when alarm play", 4);
                            } else {
                                MyBugfender.Log.d("VHProcessUtils", " If Dfu in progress let dfu process finish first", 3);
                                mHandler.postDelayed(startThread, 2 * 60 * 1000); // 2 minutes
                            }

                        } else {

                            // When running continuously, the wake lock is released and idle is
                            // posted at once. idle acquires the lock again, so cycles run back to
                            // back.
                            if (Utils.isMarshmallowAndOnwardOS()) {
                                MyBugfender.Log.d("VHProcessUtils", "reschedule isDfuInProgress False, Not Required to set alarm because always set next alarm when alarm play", 4);
                                currentStep = ProcessStep.idle;
                                releaseWakeLock();
                                mHandler.post(executeCurrentStep);
                            } else {
                                currentStep = ProcessStep.idle;
                                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);

                            }
                        }
                    } else {

                        if (Utils.isMarshmallowAndOnwardOS()) {
                            releaseWakeLock();
                            MyBugfender.Log.d("VHProcessUtils", "RunContinuously False, Not Required to set alarm because always set next alarm when alarm play", 2);

                            // An alarm fired while a session was still running. The flag makes
                            // idle run once right away instead of waiting, and it is cleared so
                            // this happens only once.
                            if (isAlarmPlayedAndNotFinishVHSession) {
                                isAlarmPlayedAndNotFinishVHSession = false;
                                currentStep = ProcessStep.idle;
                                mHandler.post(executeCurrentStep);
                            } else {
                                currentStep = ProcessStep.idle;
                            }
                        } else {
                            currentStep = ProcessStep.idle;

                            if (isAlarmPlayedAndNotFinishVHSession) {
                                isAlarmPlayedAndNotFinishVHSession = false;
                                mHandler.post(executeCurrentStep);
                            } else {
                                // The delay is in milliseconds, taken from getServiceFrequency().
                                mHandler.postDelayed(startThread, getServiceFrequency().intValue());
                            }
                        }
                    }

                    // This sleep blocks the thread that runs mHandler for 1200 ms before the
                    // status text is sent. Nothing else posted to the handler runs during that
                    // time. An interrupt is only printed and does not cancel the step.
                    try {
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The text reads "Idle" only when the working-hours limit is on and the
                    // current time is outside it.
                    if (SPreferences.getRunOnlyInWorkingHours(getService()))
                    {
                        if (CommonUtils.isWorkingClockInOutTime(getService()))
                        {
                            sendUpdate("Waiting for next execution", true);
                        }
                        else
                        {
                            sendUpdate("Idle", true);
                        }
                    }
                    else
                    {
                        sendUpdate("Waiting for next execution", true);
                    }
                    break;
            }
        }
    };

    private int ThincReconnectAttempts = 0;
    private String ThincLastMacAddress = null;

    // Connects to the Thinc device at the current index, or moves on when none is left
    private Runnable downloadThincData = new Runnable() {
        public void run() {
            MyBugfender.Log.d("VHProcessUtils", "downloadThincData", 4);
            try {
                // A connection from the previous device is still open. The code asks for a
                // disconnect and returns without posting anything, so this runnable has to be run
                // again once the link is down.
                if (connectionManager != null && !connectionManager.isDisconnected()) {
                    connectionManager.disconnect(false);
                    return;
                }

                // An empty list or an index past the end falls through to nextStep below.
                if (validThincDevices.size() > currentThincDeviceIndex) {
                    lastActivity = Calendar.getInstance();
                    SmartDevice dev = validThincDevices.get(currentThincDeviceIndex);
                    activeDevice = dev;
                    if (activeDevice != null) {

                        finalStatus = FinalStatus.Connecting;
                        sendUpdate("Connecting...", true);

                        // The attempt counter is reset only while ThincLastMacAddress is empty.
                        // Repeated runs for the same device keep adding attempts until the address
                        // is cleared.
                        if (TextUtils.isEmpty(ThincLastMacAddress)) {
                            ThincLastMacAddress = dev.getAddress().trim();
                            ThincReconnectAttempts = 0;
                        }

                        // This call only starts the connection. The outcome is handled through the
                        // ThincCallback methods.
                        thincUtils.Connect(activeDevice, Utils.getWhiteListDeviceModel(getApplicationContext(), dev.getAddress()));
                        return;
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e("VHProcessUtils", ex);
            }
            activeDevice = null;
            // A step mismatch is only logged. nextStep is posted either way.
            if (currentStep != ProcessStep.downloadThincData)
            {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    };


    ///////////////////////// Carel

    private int FailureThincDeviceDataSkipCount = 0;
    private int CarelReconnectAttempts = 0;
    private String CarelLastMacAddress = null;

    // Connects to the Carel device at the current index, or moves on when none is left
    private Runnable downloadCarelData = new Runnable() {
        public void run() {
            MyBugfender.Log.d("VHProcessUtils", "downloadCarelData", 4);
            try {
                // The same rule applies as for Thinc: an open link is disconnected first, and this
                // runnable has to be run again afterwards.
                if (connectionManager != null && !connectionManager.isDisconnected()) {
                    connectionManager.disconnect(false);
                    return;
                }

                if (validCarelDevices.size() > currentCarelDeviceIndex) {
                    lastActivity = Calendar.getInstance();
                    SmartDevice dev = validCarelDevices.get(currentCarelDeviceIndex);
                    activeDevice = dev;
                    if (activeDevice != null) {

                        finalStatus = FinalStatus.Connecting;
                        sendUpdate("Connecting...", true);

                        // CarelReconnectAttempts is reset only while CarelLastMacAddress is empty,
                        // so attempts accumulate for the same device.
                        if (TextUtils.isEmpty(CarelLastMacAddress)) {
                            CarelLastMacAddress = dev.getAddress().trim();
                            CarelReconnectAttempts = 0;
                        }

                        // The outcome of this connection arrives through the CarelCallback
                        // methods.
                        carelUtils.Connect(activeDevice, Utils.getWhiteListDeviceModel(getApplicationContext(), dev.getAddress()));
                        return;
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e("VHProcessUtils", ex);
            }
            activeDevice = null;
            if (currentStep != ProcessStep.downloadCarelData)
            {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    };

}
