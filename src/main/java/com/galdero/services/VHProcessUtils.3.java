package com.galdero.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.bugfender.sdk.MyBugfender;
import com.dordelix.sdk.DordelixServerAPI;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.CarelUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.nexo.DordelixUtils;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.ThincUtils;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceData;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.common.CommonUtils;
import com.galdero.maindfuapp.Common;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {
    /**
     * This action and request code 200 together identify the broadcast PendingIntent; changing
     * either makes cancelAlarmTimer miss an alarm already set.
     */
    private static final String ACTION_ALARM = "ovte.DFU.Alarm.Fire.Action";
    public int currentDeviceIndex = 0;
    private int currentDordelixDeviceIndex = 0;
    public Handler mHandler;
    private BluetoothLeScanner mScanner;
    public List<SmartDevice> validDevices = new ArrayList<SmartDevice>();
    public Calendar lastActivity = null;
    public SmartDeviceManager connectionManager = null;
    public ProcessStep currentStep = ProcessStep.idle;
    private UploadDataService uploadDataService = null;
    private boolean isVHRunning = false;
    private ThincUtils thincUtils = null;
    private CarelUtils carelUtils = null;
    private SmartDevice activeDevice = null;
    private String hubMacAddress = null;
    private byte[] hubMacAddressHex;
    private String version = null;
    private GetLocationUtils getLocationUtils = null;
    private long lastDayChangeCheck = 0;
    private DordelixServerAPI dordelixServerAPI = null;
    private PendingIntent alarmIntent = null;
    private AlarmManager alarmManager = null;
    private long nextAlarmTime = 0L;
    private List<SmartDevice> validDordelixDevices = new ArrayList<SmartDevice>();
    private DordelixUtils dordelixUtils = null;
    private RemoteCommandUtils remoteCommandUtils = null;
    /**
     * Walks validDordelixDevices by currentDordelixDeviceIndex. Each device is handed to
     * dordelixUtils.connect, and the run then ends.
     */
    private Runnable downloadDordelixData = new Runnable() {
        @Override
        public void run() {
            MyBugfender.Log.d("VHProcessUtils", "downloadDordelixData", 4);
            try {
                // Only one link may be open: if the manager is still connected it is told to
                // disconnect, and this run ends without picking a device or advancing the index.
                if (connectionManager != null && !connectionManager.isDisconnected()) {
                    connectionManager.disconnect(false);
                    return;
                } else if (validDordelixDevices.size() > currentDordelixDeviceIndex) {
                    lastActivity = Calendar.getInstance();
                    activeDevice = validDordelixDevices.get(currentDordelixDeviceIndex);
                    if (activeDevice != null) {
                        finalStatus = FinalStatus.Connecting;
                        sendUpdate("Connecting...", true);
                        // dordelixLastId is only filled while empty, so repeated runs for the same
                        // device keep its reconnect count; the count restarts at zero only when a
                        // new id is stored here.
                        if (TextUtils.isEmpty(dordelixLastId)) {
                            dordelixLastId = activeDevice.getSerialNumber();
                            nexoReconnectAttempts = 0;
                        }
                        MyBugfender.Log.d("VHProcessUtils", "downloadDordelixData -> " + activeDevice.getSerialNumber());
                        dordelixUtils.connect(activeDevice);
                        return;
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
            }
            // Reached when the index is past the end, the entry is null, or an exception was
            // thrown. The step check below only logs; nextStep is posted either way.
            activeDevice = null;
            if (currentStep != ProcessStep.downloadDordelixData) {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    };
    private String dordelixLastId = null;
    private int failureDordelixDeviceDataSkipCount = 0;
    private int failureNexoDeviceDataSkipCount = 0;
    /**
     * Walks validDevices by currentDeviceIndex. Each device either ends the run with a connect, or
     * is reported, counted past and re-posted.
     */
    public Runnable downloadDeviceData = new Runnable() {
        @Override
        public synchronized void run() {
            int size = 0;
            if (connectionManager != null) {
                MyBugfender.Log.d("VHProcessUtils", "downloadDeviceData currentDeviceIndex : " + currentDeviceIndex, 2);
                if (!connectionManager.isDisconnected()) {
                    connectionManager.disconnect(false);
                    return;
                }
                size = validDevices.size();
                if (currentDeviceIndex < size) {
                    lastActivity = Calendar.getInstance();
                    activeDevice = validDevices.get(currentDeviceIndex);
                    if (activeDevice != null) {
                        SqLiteUnassignedDeviceModel unassignedDeviceModel = null;
                        SqliteFWUpdate sqliteFWUpdate = new SqliteFWUpdate();
                        List<SqliteFWUpdate> dfuList = (List<SqliteFWUpdate>) sqliteFWUpdate.list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{activeDevice.getAddress()});
                        // Only the first row for this MAC is looked at. Any status other than 1 or
                        // 2 falls through to storing the command and connecting again.
                        if (dfuList.size() > 0) {
                            sqliteFWUpdate = dfuList.get(0);
                            // Status 1: firmware update succeeded, status 2: it failed
                            if (sqliteFWUpdate.getStatus() == 1) {
                                finalStatus = FinalStatus.DFUSuccessful;
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                                currentDeviceIndex++;
                                MyBugfender.Log.d("VHProcessUtils", "downloadDeviceData DFUSuccessful currentDeviceIndex : " + currentDeviceIndex, 2);
                                // Posted through the handler instead of calling run() directly, so
                                // each device starts from a fresh call and other queued messages
                                // can run in between.
                                mHandler.post(downloadDeviceData);
                                return;
                            } else if (sqliteFWUpdate.getStatus() == 2) {
                                finalStatus = FinalStatus.DFUUnsuccessful;
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                                currentDeviceIndex++;
                                MyBugfender.Log.d("VHProcessUtils", "downloadDeviceData DFUSuccessful currentDeviceIndex : " + currentDeviceIndex, 2);
                                mHandler.post(downloadDeviceData);
                                return;
                            }
                        } else {
                            unassignedDeviceModel = Utils.getUnassignedDeviceModel(getApplicationContext(), activeDevice.getAddress());
                            if (unassignedDeviceModel == null) {
                                finalStatus = FinalStatus.NotFoundInUnassignedList;
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                                currentDeviceIndex++;
                                MyBugfender.Log.d("VHProcessUtils", "downloadDeviceData NotFoundInUnassignedList currentDeviceIndex : " + currentDeviceIndex, 2);
                                mHandler.post(downloadDeviceData);
                                return;
                            } else {
                                sqliteFWUpdate = new SqliteFWUpdate();
                                sqliteFWUpdate.setDeviceSN(activeDevice.getSerialNumber());
                                sqliteFWUpdate.setDeviceMac(activeDevice.getAddress());
                                // staticMAC is only set on this path; for a device that already
                                // has a firmware-update row it keeps the value from an earlier
                                // device.
                                staticMAC = unassignedDeviceModel.getStaticMac();
                                sqliteFWUpdate.setStaticMac(staticMAC);
                                sqliteFWUpdate.setRssi(activeDevice.getRssi());
                                // Status 0 is neither 1 nor 2, so on a later pass this device
                                // skips both early exits and goes through the remote-command path
                                // again.
                                sqliteFWUpdate.setStatus(0);
                                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                                sqliteFWUpdate.save(getApplicationContext());
                            }
                        }

                        storeRemoteCommandForDFU(activeDevice);

                        remoteCommandUtils.fetchAllRemoteCommandList(activeDevice.getAddress());
                        if (remoteCommandUtils.getRemoteCommandsCount() > 0) {
                            if (connectionManager != null) {
                                remoteCommandUtils.commandId = Commands.DFU.getCommandsIndex();
                                // The command id is set before connecting. The index is not
                                // advanced on this path, so moving to the next device is left to
                                // the connection outcome.
                                connectionManager.connect(activeDevice);
                            }
                        } else {
                            finalStatus = FinalStatus.SkippedNoRemoteCommand;
                            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), false);
                            updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                            Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                            currentDeviceIndex++;
                            MyBugfender.Log.d("VHProcessUtils", "downloadDeviceData SkippedNoRemoteCommand currentDeviceIndex : " + currentDeviceIndex, 2);
                            mHandler.post(downloadDeviceData);
                        }
                        return;
                    }
                }
            }

            // Reached when there is no manager, the index is past the end, or the entry is null. A
            // null entry ends the device pass here instead of skipping to the next index.
            if (currentStep != ProcessStep.downloadDeviceData) {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 2);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    };
    private FinalStatus finalStatus;
    private String staticMAC = "";
    private List<SqLiteDeviceData> uploadDeviceDatalist = new ArrayList<SqLiteDeviceData>();
    private int UploadDeviceDataIndex = 0;
    private int FailureSkipCount = 0;
    private Commands mCurrentCommand = null;
    public Runnable cancelCommand = () -> {
        MyBugfender.Log.d("VHProcessUtils", "cancelCommand", 4);
        sendUpdate(mCurrentCommand != null ? mCurrentCommand.toString() + ": Timed out" : "cancelCommand", true);
        // Disconnects only when isCancelCommand returns false for the current command. The message
        // also handles a null command.
        if (!remoteCommandUtils.isCancelCommand(mCurrentCommand)) {
            disconnect(true);
        }
    };
    private List<SqLiteCarelModel> uploadCarelDeviceDatalist = new ArrayList<SqLiteCarelModel>();
    private int UploadCarelDeviceDataIndex = 0;
    private int FailureCarelDeviceDataSkipCount = 0;
    private int nexoReconnectAttempts = 0;
    private UploadFirmwareStatus uploadFirmwareStatus = null;
    private int statusId = 0;
    private boolean IsImageDownloaded = false;
    private boolean IsEventDataDownloaded = false;

    public VHProcessUtils(UploadDataService uploadDataService) {
        this.uploadDataService = uploadDataService;
    }

    private Context getApplicationContext() {
        return uploadDataService;
    }

    private UploadDataService getService() {
        return uploadDataService;
    }

    public void onCreate() {
        MyBugfender.Log.d("VHProcessUtils", "onCreate", 3);
        // Guards against a second call creating another handler, scanner and connection manager.
        if (!isVHRunning) {
            isVHRunning = true;
            initWakeLock();
            // Bound to the main looper, so every posted step runs on the main thread, one at a
            // time.
            mHandler = new Handler(getService().getMainLooper());
            lastDayChangeCheck = 0;
            mScanner = new BluetoothLeScanner("VHProcessUtils", this, getApplicationContext(), true, SPreferences.getIsLimitLocation(getService()), true, true);
            connectionManager = new SmartDeviceManager(getService(), this, SPreferences.getSmartDeviceConnectionRetryEnable(getService()));
            remoteCommandUtils = new RemoteCommandUtils(getService(), this);
            lastActivity = Calendar.getInstance();
            currentStep = ProcessStep.idle;
            hubMacAddress = Utils.getWIFIMacAddress(getService());

            try {
                hubMacAddressHex = Utils.hexToBytes(hubMacAddress);
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
                // Falls back to an empty array, so hubMacAddressHex is never null after onCreate.
                hubMacAddressHex = new byte[0];
            }

            try {
                version = getService().getPackageManager().getPackageInfo(getService().getPackageName(), 0).versionName;
            } catch (Exception e) {
                // version stays null when the package lookup fails.
                MyBugfender.Log.e("VHProcessUtils", "Version name not found", e);
            }
            sendUpdate("Service initialized", true);
            getLocationUtils = new GetLocationUtils(getService(), true, true, true);
            getLocationUtils.setLocationListenerUtils(this);
            getLocationUtils.onCreate();
            thincUtils = new ThincUtils();
            thincUtils.onCreate(getService(), this);
            carelUtils = new CarelUtils();
            carelUtils.onCreate(getService(), true, this);
            dordelixUtils = new DordelixUtils();
            dordelixUtils.onCreate(getService(), this);
            // Must come before onStartCommand, which calls setAlarmTimer and needs alarmIntent and
            // alarmManager.
            initAlarmTimer();
            dordelixServerAPI = new DordelixServerAPI(getService());
            // May call onDestroy straight away if the service is not allowed to run.
            onStartCommand();
        } else {
            MyBugfender.Log.d("VHProcessUtils", "onCreate VH Already Running", 4);
        }
    }

    /**
     * The next alarm is set before any work starts, so a run is scheduled whether or not this one
     * goes ahead.
     */
    private void onStartCommand() {
        if (!Utils.isMarshmallowAndOnwardOS()) {
            acquireWakeLock();
        }
        if (canRunService(getService()) && isVHRunning()) {
            MyBugfender.Log.d("VHProcessUtils", "onStartCommand isVHRunning :" + isVHRunning, 2);
            sendUpdate("VH Service scheduled", true);
            setAlarmTimer();
            if (SPreferences.getRunOnlyInWorkingHours(getService())) {
                // Outside working hours no scan starts; the reschedule step is queued instead.
                if (CommonUtils.isWorkingClockInOutTime(getService())) {
                    // run() executes synchronously on the calling thread; it is not posted.
                    startThread.run();
                    MyBugfender.Log.d("VHProcessUtils", "Current Time in Between Working Hours Clock In Time and Clock Out Time.", 3);
                } else {
                    MyBugfender.Log.d("VHProcessUtils", "Current Time Not in Between Working Hours Clock In Time and Clock Out Time.", 3);
                    currentStep = ProcessStep.reschedule;
                    mHandler.post(executeCurrentStep);
                }
            } else {
                startThread.run();
            }
        } else {
            MyBugfender.Log.d("VHProcessUtils", "onStartCommand canRunService is false Let's Stop Service", 2);
            onDestroy();
        }
    }

    public boolean isVHRunning() {
        return isVHRunning;
    }

    /**
     * One try covers all teardown, so an exception stops the remaining steps. isVHRunning is still
     * cleared after the catch, and later calls do nothing.
     */
    public void onDestroy() {
        if (isVHRunning) {
            try {
                cancelAlarmTimer();
                releaseWakeLock();
                isVHRunning = false;
                if (getLocationUtils != null) {
                    getLocationUtils.onDestroy();
                }
                if (thincUtils != null) {
                    thincUtils.onDestroy();
                }
                if (carelUtils != null) {
                    carelUtils.onDestroy();
                }
                if (dordelixUtils != null) {
                    dordelixUtils.onDestroy();
                }

                if (mScanner != null) {
                    // Scanning is stopped before the scanner is destroyed.
                    mScanner.stopScanDevice();
                    mScanner.onDestroy();
                }

                if (connectionManager != null) {
                    connectionManager.onDestroy();
                }
                if (mHandler != null) {
                    // Drops every queued step, so no posted runnable runs after teardown.
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (dordelixServerAPI != null) {
                    dordelixServerAPI.onDestroy();
                }
                if (remoteCommandUtils != null) {
                    remoteCommandUtils.onDestroy();
                }
                Common.clearVirtualHubList();
                activeDevice = null;
                currentStep = ProcessStep.idle;

                sendUpdate("Service stopped", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isVHRunning = false;
        }
    }

    // Service frequency is stored in minutes
    private Integer getServiceFrequency() {
        // Minutes to milliseconds in int arithmetic, e.g. 15 gives 15 * 60 * 1000 = 900000. Only
        // values up to 35791 minutes fit in an int.
        return SPreferences.getServiceFrequency(getService()) * 60 * 1000;
    }

    /**
     * All three credentials must be non-empty and the user not logged out; only then does the
     * run-as-service preference decide.
     */
    public static final boolean canRunService(Context context) {
        boolean canStart = false;
        if (!TextUtils.isEmpty(SPreferences.getUserName(context)) && !TextUtils.isEmpty(SPreferences.getPassword(context)) && !TextUtils.isEmpty(SPreferences.getBdToken(context)) && !SPreferences.getIsLogout(context)) {
            canStart = SPreferences.getRunAsService(context);
        }
        return canStart;
    }

    /**
     * Any pending alarm is cancelled before alarmFire runs.
     */
    public synchronized void resetAlarm() {
        cancelAlarmTimer();
        alarmFire();
    }

    private void initAlarmTimer() {
        try {
            Intent intent = new Intent(ACTION_ALARM);
            // From Android 12 (API 31) a PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is used there. Older versions get FLAG_UPDATE_CURRENT.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 200, intent, flag);
            alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    private void cancelAlarmTimer() {
        try {
            if (alarmIntent != null && alarmManager != null) {
                alarmManager.cancel(alarmIntent);
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    private synchronized void setAlarmTimer() {
        try {
            // The preferences are checked again on every reschedule; if the service may no longer
            // run, the whole utility is torn down instead.
            if (canRunService(getService()) && isVHRunning()) {
                Calendar calendar = Calendar.getInstance();
                // Wall-clock time, matching RTC_WAKEUP below; with a 15 minute frequency the alarm
                // is now + 900000 ms.
                nextAlarmTime = calendar.getTimeInMillis() + getServiceFrequency();
                MyBugfender.Log.d("VHProcessUtils", "setAlarmTimer Next Scheduled Time : " + DateUtils.getDateFormat("dd-MM-yyyy HH:mm:ss", new Date(nextAlarmTime)), 4);
                // setAlarmClock fires even in Doze but is shown to the user as an alarm clock.
                // setExactAndAllowWhileIdle can fire in Doze but the system limits how often.
                if (SPreferences.getBypassDozeMode(getService())) {
                    AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(nextAlarmTime, alarmIntent);
                    alarmManager.setAlarmClock(info, alarmIntent);
                } else {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmIntent);
                }
            } else {
                MyBugfender.Log.d("VHProcessUtils", "setAlarmTimer canRunService is false Let's Stop Service", 4);
                onDestroy();
            }
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
    }

    public enum ProcessStep {
        idle, scanDevices, updateDeviceList, downloadDeviceData, downloadThincData, downloadCarelData, downloadDordelixData, uploadNexoData, uploadDordelixData, uploadCarelData, uploadThincData, uploadDeviceData, uploadRemoteCommandData, uploadPings, uploadWellingtonDevicePings, uploadThincDevicePings, uploadCarelDevicePings, uploadNexoDevicePings, uploadImages, uploadFactorySetupData, checkForUpdate, reschedule
    }

}
