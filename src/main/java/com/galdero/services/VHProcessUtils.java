/*
 * Scanning, per-device download and upload all run from the two entry points onCreate and
 * alarmFire (resetAlarm also calls alarmFire), and both reach startThread. From there
 * executeCurrentStep does the work of one ProcessStep and nextStep picks the following one, each
 * as a separate post to mHandler on the main looper. The scan fills scannedDevices.
 * startDownloadDeviceData splits it into validDevices and the Thinc, Carel and Dordelix lists,
 * whose index fields the connection and load callbacks advance before posting the matching
 * download runnable again. Downloaded records, pings, firmware-update rows, images and executed
 * remote commands sit in the SQLite model tables until an AsyncTask sends them. On success that
 * task deletes or marks the rows and either starts itself again or posts nextStep. onCreate must
 * run before anything else, because it builds the handler, the scanner, the connection manager,
 * the helper utilities and the alarm intent that the later calls use without null checks.
 */
package com.galdero.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.dordelix.sdk.DordelixServerAPI;
import com.dordelix.sdk.callback.WSStringProgressCallback;
import com.dordelix.sdk.exception.DordelixBleError;
import com.dordelix.sdk.model.HttpModel;
import com.dordelix.utils.ClientSettings;
import com.galdero.common.AppInfoUtils;
import com.galdero.common.CommonUtils;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.VirtualHubUpdateData;
import com.galdero.maindfuapp.VirtualHubUpdateType;
import com.galdero.networkUtils.VHApiCallbackImpl;
import com.google.gson.Gson;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.CarelUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelDevicePingModel;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.nexo.DordelixUtils;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteDordelixModel;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteNexoModel;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SqLiteNexoDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.ThincUtils;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincModel;
import com.insigmainc.thirdpartysdk.wellington.sqlite.SqLiteWellingtonDevicePingModel;
import com.thinc.beaconhistory.HistoryItem;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.ble.SmartDeviceUtils;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.encryption.AdvancedEncryptionStandard;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssetModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceAssetModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceData;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteLocalImageModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceFirmwareDetailsModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.TimeZone;

/**
 * Runs one Virtual Hub session at a time on the phone as a chain of ProcessStep values posted to
 * mHandler: scan, download the data of each device (running its remote commands), the Thinc, Carel
 * and Dordelix devices, the uploads, the update check, and the reschedule for the next alarm.
 * currentStep records where the session is. Each step either posts the next runnable itself, starts
 * an AsyncTask that uploads one queued record, chains itself while records remain and then posts
 * nextStep, or waits for one of the scanner, device, location, Thinc, Carel and Dordelix callbacks
 * it implements to do so. A path that does none of these stops the cycle. So mHandler must be set
 * before any callback arrives, and most callbacks use it without a null check. Callbacks and tasks
 * stamp lastActivity, so it holds the time of the latest progress in the cycle.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {

    /* Alarm Specific Fields */
    private static final int REQUEST_CODE = 200;

    /**
     * Public broadcast action names. VH_STOP_ACTION has the same string as the stop broadcast that
     * AsyncAutoLogin sends after a 401 login response, so a receiver registered for this constant
     * also sees that stop.
     */
    public static final String VH_START_ACTION = "ovte.VG.VH.Start.Action";
    public static final String VH_STOP_ACTION = "ovte.VG.VH.Stop.Action";
    public static final String VH_STOP_START_ACTION = "ovte.VG.VH.Stop.Start.Action";
    public static final String VH_VIBRATE_SOUND_ACTION = "vhlite.VG.VH.VibrateSound.Action";
    /**
     * Same string as ACTION_ALARM, which initAlarmTimer puts into the alarm PendingIntent, so a
     * receiver filtering on this constant gets the scheduled alarm broadcasts that lead to
     * alarmFire.
     */
    public static final String ALARM_FIRE_ACTION = "ovte.DFU.Alarm.Fire.Action";
    public static final String AUTO_LOGIN_ACTION = "ovte.VG.auto.Login.Action";
    private static final String TAG = "VHProcessUtils";
    /**
     * Number of extra connects allowed for one Carel device after a connection error.
     * onCarelConnectionStateChanged retries while CarelReconnectAttempts is below 4, so a device
     * gets at most five connects: the first one plus retries 1 to 4. After that the counter and
     * the remembered MAC are cleared and the walk moves to the next Carel device.
     */
    private static final int CAREL_MAX_ATTEMPTS = 4;
    private static final int CAREL_ZERO_ATTEMPTS = 0;
    private static final int THINC_MAX_ATTEMPTS = 4;
    private static final int THINC_ZERO_ATTEMPTS = 0;

    /**
     * Every step change and command timeout is posted here, so the handler must be set before any
     * callback arrives. Only onImageDownloadProgress checks it for null.
     * <p>
     * This handler must be set before any task finishes, because every onPostExecute posts
     * nextStep through it.
     */
    public Handler mHandler;

    /**
     * Created in onCreate and released in onDestroy. cancelCommand, onDisconnect, the reschedule
     * step and the command callbacks read its flags without a null check, so none of them may run
     * before onCreate.
     */
    private RemoteCommandUtils remoteCommandUtils = null;

    /**
     * Index into validDevices. onDisconnect advances it only while currentStep is
     * downloadDeviceData, and onCommandData reads validDevices at this index, so it must stay in
     * range while a session is open.
     * <p>
     * Index into validDevices of the device currently being handled.
     */
    public int currentDeviceIndex = 0;

    /**
     * Positions in validCarelDevices and validDordelixDevices. Each download step sets its index
     * to 0, the load or connection callbacks add one, and the download runnable moves to nextStep
     * once the index reaches the list size.
     */
    private int currentCarelDeviceIndex = 0, currentDordelixDeviceIndex = 0;

    //-----------------------------------------------------------------------------------------
    private int currentThincDeviceIndex = 0;

    /**
     * Outcome of the latest action for the device being shown. updateFinalStatus reads it to pick
     * the status text and color, and does nothing while it is still null. sendUpdate also sets it
     * for four fixed message texts.
     */
    private FinalStatus finalStatus;
    /**
     * Static MAC of the smart device being updated, taken from its unassigned-device record in
     * downloadDeviceData. During an auto DFU scan onDeviceFound accepts only an address matching
     * it, and an empty value lets the first smart device found be taken.
     */
    private String staticMAC = "";

    /*Scanned Devices*/
    private List<SmartDevice> scannedDevices = new ArrayList<>();

    /**
     * Smart devices from the latest scan, rebuilt by startDownloadDeviceData at the start of each
     * download step. onCommandData and onImageDownloadCompleted read it at currentDeviceIndex, and
     * ImageUploaded and DataUploaded search it by MAC.
     */
    public List<SmartDevice> validDevices = new ArrayList<>();
    /**
     * Thinc devices are kept only when their RSSI passes the configured range and the
     * advertisement reports event data. Carel and Dordelix devices below need only the RSSI check.
     */
    private List<SmartDevice> validThincDevices = new ArrayList<>();
    private List<SmartDevice> validCarelDevices = new ArrayList<>();
    private List<SmartDevice> validDordelixDevices = new ArrayList<>();

    // Last activity
    /**
     * Refreshed on every step and before each device connect, so it shows the last time the cycle
     * made progress.
     * <p>
     * Most callbacks and upload steps refresh this, so it holds the time of the last progress
     * seen.
     * <p>
     * Refreshed by every callback and background task as a record of the last activity.
     * <p>
     * Refreshed at the start and end of each task, so it holds the time of the latest progress in
     * the cycle.
     */
    public Calendar lastActivity = null;

    /* Time Frames*/
    private int connectionTimeoutDuration = 10 * 1000, eraseDataTimeout = 10 * 1000;

    /**
     * Timeout in milliseconds for SET_REAL_TIME_CLOCK. executeCommand arms cancelCommand with it,
     * so a device that does not answer within 10 s is disconnected, unless RemoteCommandUtils
     * counts the command as a cancel command.
     */
    private int defaultCommandTimeout = 10000;

    /**
     * Re-armed on each onImageDownloadProgress call, so the 10 s limit covers the gap between two
     * chunks rather than the whole image.
     */
    private int imageDownloadTimeout = 10 * 1000;

    /**
     * Used for READ_AVAILABLE_UNREAD_EVENT and re-armed by onDataProgress while records are still
     * arriving.
     */
    private int fetchDataTimeout = 10 * 1000;

    /**
     * True between onCreate and onDestroy. onCreate checks it so a second call does not build a
     * second scanner, manager and handler. nextStep, the idle step and the scanner callbacks stop
     * the service when it is false.
     */
    private boolean isVHRunning = false;
    /**
     * When set, sendUpdate drops the next "Forced To Disconnect" message and clears the flag, so
     * that one disconnect leaves finalStatus and the screen unchanged.
     */
    private boolean isDeviceRestart = false;

    //-----------------------------------------------------------------------------------------
    // Local Variables
    private boolean mUpdateDisconnectStatus;

    /**
     * Connection manager for smart devices. The idle step replaces it with a new instance for
     * every cycle and reschedule destroys it and sets it to null, so callbacks arriving between
     * cycles check it before use.
     */
    public SmartDeviceManager connectionManager = null;
    private ThincUtils thincUtils = null;
    private CarelUtils carelUtils = null;
    private DordelixUtils dordelixUtils = null;
    private SmartDevice activeDevice = null;
    /**
     * Created once in onCreate and used for both the normal scan and the DFU scan. stopScanProcess
     * tells the two apart by mScanner.getScanType().
     */
    private BluetoothLeScanner mScanner;
    /**
     * Wi-Fi MAC of this phone. The third-party uploads send it as the hub identifier, and its byte
     * form hubMacAddressHex starts each binary upload body.
     */
    private String hubMacAddress = null;

    //Internal objects
    private byte[] hubMacAddressHex = null;

    /**
     * App version name from the package manager. It stays null if the lookup fails, and
     * AsyncUploadFactorySetupData then leaves the version field out.
     */
    private String version = null;
    /**
     * Counts finished cycles while run-continuously is on, and drops to 0 when a cycle ends with
     * it off.
     */
    private int runCount = 0;

    /**
     * Seconds since the epoch of the latest SavePingData call.
     */
    private long lastScanTime = System.currentTimeMillis() / 1000;

    private GetLocationUtils getLocationUtils = null;
    private UploadDataService uploadDataService = null;
    /**
     * Stored day-change value that has already triggered the version-check broadcast. The idle
     * step compares it with SPreferences, so the broadcast goes out once per stored value and not
     * on every cycle. onCreate sets it back to 0.
     */
    private long lastDayChangeCheck = 0;

    /*Dordelix server API*/
    private DordelixServerAPI dordelixServerAPI = null;

	/*Alarm Specific Fields*/
    private PendingIntent alarmIntent = null;

    /**
     * Taken from the system service in initAlarmTimer. setAlarmTimer uses it without a null check,
     * so initAlarmTimer must have run first.
     */
    private AlarmManager alarmManager = null;
    /**
     * Epoch milliseconds of the next scheduled alarm, set by setAlarmTimer to the current time
     * plus getServiceFrequency().
     */
    private long nextAlarmTime = 0L;

    /*Flag to check alarm is played and Not finished VH session*/
    private boolean isAlarmPlayedAndNotFinishVHSession;

    /* WAKELOCK */
    private PowerManager mPowerManager = null;

    /**
     * Built lazily by initWakeLock. On Marshmallow and later the idle step acquires it and
     * reschedule or the working-hours check releases it; on older releases onStartCommand acquires
     * it once.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Same tag string that initWakeLock passes to newWakeLock.
     */
    private static final String WAKELOCK_TAG = "WakeLock:VHProcessUtils";

    /* Starts a new run unless a session is still active and its last activity is under 6 minutes old */
    private Runnable startThread = new Runnable() {
        @Override
        public void run() {
            MyBugfender.Log.d(TAG, "startThread", 4);
            // Cloned so that adding six minutes does not move lastActivity itself. lastActivity
            // must be set before this runs, and onCreate does that before calling onStartCommand.
            Calendar timeoutDate = (Calendar) lastActivity.clone();
            timeoutDate.add(Calendar.MINUTE, 6);

            // Example: with lastActivity at 10:00 the limit is 10:06. At 10:05 a cycle that is not
            // idle counts as still running. At 10:07 it counts as stalled, and the else branch
            // restarts from idle.
            boolean beforeCurrentDate = timeoutDate.before(Calendar.getInstance());
            MyBugfender.Log.d(TAG, "startThread, timeoutDate.before(Calendar.getInstance()) : " + beforeCurrentDate + " currentStep : " + currentStep.toString(), 2);
            if (currentStep != ProcessStep.idle && !beforeCurrentDate) {
                // Records that an alarm arrived while a cycle was busy. The reschedule step of
                // that cycle then starts another cycle at once instead of waiting for the next
                // alarm.
                isAlarmPlayedAndNotFinishVHSession = true;

                // From Marshmallow on, alarmFire has already set the next alarm before calling
                // this runnable, so nothing is posted. Before Marshmallow the check is posted
                // again one service period later.
                if (Utils.isMarshmallowAndOnwardOS())
                    MyBugfender.Log.d(TAG, "startThread, Not Required to set alarm because always set next alarm when alarm play", 2);
                else
                    mHandler.postDelayed(startThread, getServiceFrequency());
            } else {
                // Forcing idle drops whatever step had stalled. executeCurrentStep then rebuilds
                // the connection manager and starts a fresh cycle from the scan.
                currentStep = ProcessStep.idle;
                mHandler.post(executeCurrentStep);
            }
        }
    };

    // Define the higher level processor steps
    public ProcessStep currentStep = ProcessStep.idle;

    /* Advances to the following process step and posts it, or stops when the service can no longer run */
    public Runnable nextStep = new Runnable() {
        @Override
        public void run() {

            MyBugfender.Log.d(TAG, "nextStep > " + currentStep.toString(), 4);

            // Login state and the running flag are checked again at every advance, so logging out
            // or onDestroy stops the cycle at the next step boundary.
            if (canRunService(getService()) && isVHRunning()) {
                switch (currentStep) {
                    case idle:
                        currentStep = ProcessStep.scanDevices;
                        break;
                    case scanDevices:
                        currentStep = ProcessStep.updateDeviceList;
                        break;
                    case updateDeviceList: {
                        // With nothing scanned, every download step and the Nexo, Dordelix and Carel
                        // uploads are skipped. The run goes straight to uploadThincData, then
                        // device data, pings, images and update checks.
                        if (scannedDevices.size() == 0) {
                            currentStep = ProcessStep.uploadThincData;
                        } else {
                            currentStep = ProcessStep.downloadDeviceData;
                        }
                    }
                    break;
                    case downloadDeviceData:
                        // Clearing activeDevice stops showUpdateMessage from putting the serial
                        // number or address of the last device handled into later messages.
                        activeDevice = null;
                        currentStep = ProcessStep.downloadThincData;
                        break;
                    case downloadThincData:
                        activeDevice = null;
                        currentStep = ProcessStep.downloadCarelData;
                        break;
                    case downloadCarelData:
                        activeDevice = null;
                        currentStep = ProcessStep.downloadDordelixData;
                        break;
                    case downloadDordelixData:
                        activeDevice = null;
                        currentStep = ProcessStep.uploadNexoData;
                        break;
                    case uploadNexoData:
                        activeDevice = null;
                        currentStep = ProcessStep.uploadDordelixData;
                        break;
                    case uploadDordelixData:
                        activeDevice = null;
                        currentStep = ProcessStep.uploadCarelData;
                        break;
                    case uploadCarelData:
                        activeDevice = null;
                        currentStep = ProcessStep.uploadThincData;
                        break;
                    case uploadThincData:
                        activeDevice = null;
                        currentStep = ProcessStep.uploadDeviceData;
                        break;
                    case uploadDeviceData:
                        activeDevice = null;
                        currentStep = ProcessStep.uploadRemoteCommandData;
                        break;
                    case uploadRemoteCommandData:
                        activeDevice = null;
                        currentStep = ProcessStep.uploadPings;
                        break;
                    case uploadPings:
                        currentStep = ProcessStep.uploadWellingtonDevicePings;
                        break;
                    case uploadWellingtonDevicePings:
                        currentStep = ProcessStep.uploadThincDevicePings;
                        break;
                    case uploadThincDevicePings:
                        currentStep = ProcessStep.uploadCarelDevicePings;
                        break;
                    case uploadCarelDevicePings:
                        currentStep = ProcessStep.uploadNexoDevicePings;
                        break;
                    case uploadNexoDevicePings:
                        currentStep = ProcessStep.uploadImages;
                        break;
                    case uploadImages:
                        currentStep = ProcessStep.uploadFactorySetupData;
                        break;
                    case uploadFactorySetupData:
                        currentStep = ProcessStep.checkForUpdate;
                        break;
                    case checkForUpdate:
                        currentStep = ProcessStep.reschedule;

                        // runCount changes only when the update check finishes: it goes up while
                        // run-continuously is on and back to 0 when it is off.
                        if (SPreferences.getRunContinuously(getService())) {
                            runCount++;
                        }
                        else {
                            runCount = 0;
                        }

                        break;
                    case reschedule:
                        currentStep = ProcessStep.idle;
                        break;
                    default:
                        break;
                }
                // nextStep only changes currentStep. The work of the new step happens in
                // executeCurrentStep, which runs as a separate handler message.
                mHandler.post(executeCurrentStep);
            } else {
                // onDestroy removes every pending handler message, so no step posted earlier runs
                // after this.
                onDestroy();
            }
        }
    };

    /**
     * Retry counters for the Nexo and Dordelix upload chains. Each is set to 0 when its step
     * begins and after a successful upload, and the task's onPostExecute raises it on a failed
     * row.
     */
    private int failureNexoDeviceDataSkipCount = 0;
    private int failureDordelixDeviceDataSkipCount = 0;
    /**
     * Non-null while an UploadFirmwareStatus task runs. uploadFirmwareStatus() starts no second
     * task until onPostExecute sets it back to null.
     */
    private UploadFirmwareStatus uploadFirmwareStatus = null;

    // Runs the action that belongs to the current process step
    private Runnable executeCurrentStep = new Runnable() {
        @Override
        public void run() {

            MyBugfender.Log.d("VHProcessUtils", "executeCurrentStep > " + currentStep.toString(), 4);
            // Stamped before any step work, so startThread measures its six-minute limit from the
            // start of the current step.
            lastActivity = Calendar.getInstance();
            // Each step change also reaches the notification, the message list and the hub status
            // line through sendUpdate.
            sendUpdate("Moving to step: " + currentStep.toString() + " | Username : " +  SPreferences.getUserName(getService()), true);
            switch (currentStep) {
                case idle:

                    // On Marshmallow and later the wake lock is taken at the start of each cycle
                    // and released by reschedule or by the working-hours check below. The inner
                    // check repeats the outer one.
                    if (Utils.isMarshmallowAndOnwardOS()) {
                        if (Utils.isMarshmallowAndOnwardOS()) {
                            acquireWakeLock();
                            MyBugfender.Log.d("VHProcessUtils", "isDeviceIdleMode > " + getPowerManager().isDeviceIdleMode(), 4);
                            MyBugfender.Log.d("VHProcessUtils", "isInteractive > " + getPowerManager().isInteractive(), 4);
                            MyBugfender.Log.d("VHProcessUtils", "isPowerSaveMode > " + getPowerManager().isPowerSaveMode(), 4);
                        }

                    }

                    MyBugfender.Log.d("VHProcessUtils", "isSustainedPerformanceModeSupported > " + getPowerManager().isSustainedPerformanceModeSupported(), 4);

                    // A failed check here ends the whole service, not only this cycle.
                    if (!canRunService(getService()) || !isVHRunning()) {
                        onDestroy();
                        return;
                    } else {
                        // A new SmartDeviceManager is built for every cycle with the current
                        // connection-retry preference, after the previous one has been destroyed.
                        if (connectionManager != null) {
                            connectionManager.onDestroy();
                            connectionManager = null;
                        }
                        connectionManager = new SmartDeviceManager(getService(), VHProcessUtils.this, SPreferences.getSmartDeviceConnectionRetryEnable(getService()));
                        // Outside the clock-in and clock-out times the wake lock is released and
                        // the step returns without posting anything. The cycle stays at idle until
                        // alarmFire or startThread runs it again.
                        if (SPreferences.getRunOnlyInWorkingHours(getService())) {
                            if (!CommonUtils.isWorkingClockInOutTime(getService())) {
                                MyBugfender.Log.d("VHProcessUtils", "Current Time Not in Between Working Hours Clock In Time and Clock Out Time.", 3);
                                releaseWakeLock();
                                return;
                            } else {
                                MyBugfender.Log.d("VHProcessUtils", "Current Time in Between Working Hours Clock In Time and Clock Out Time.", 3);
                            }
                        }

                        if (Utils.isNetworkAvailable(getService())) {
                            // AsyncAutoLogin carries the cycle on by itself. It posts nextStep
                            // after a success or an ordinary failure, and ends the cycle after a
                            // 401 response.
                            if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
                                new AsyncAutoLogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                return;
                            } else if (DateUtils.getDay() != DateUtils.getDay(SPreferences.getDayChangeCheck(getApplicationContext())) && lastDayChangeCheck != SPreferences.getDayChangeCheck(getApplicationContext())) {
                                lastDayChangeCheck = SPreferences.getDayChangeCheck(getApplicationContext());
                                // This extra turns off the progress dialog for the background
                                // version check.
                                Intent intentService = new Intent("com.ebestiot.manager.VersionCheckManagerAction");
                                intentService.putExtra("extra_ShowProgressDialog_Enable", false);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentService);
                            }
                        }
                        // From idle, nextStep moves to scanDevices.
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }
                    break;

                case scanDevices:
                    // The on-screen device list is cleared before each scan so it shows only
                    // devices from this cycle.
                    Common.clearVirtualHubList();
                    if (isBluetoothOn()) {
                        if (getLocationUtils != null) {
                            MyBugfender.Log.d("VHProcessUtils", "LocationUpdateRequest Call In executeCurrentStep", 4);
                            // Location updates are requested with a 100 ms minimum interval during
                            // the scan, so SavePingData can stamp pings with a recent fix.
                            getLocationUtils.setLocationMinTime(100L);
                            getLocationUtils.LocationUpdateRequest();
                        }

                        if (mScanner != null) {
                            // Both the local list and the scanner's device store are emptied, so
                            // stopScanProcess sees only devices found by this scan.
                            scannedDevices.clear();
                            mScanner.getDeviceStore().clear();
                            // The scan ends through onScanFinished or onScanFailed. Both call
                            // stopScanProcess, which stores the results and posts nextStep to
                            // reach updateDeviceList.
                            mScanner.startScanDevice(Common.getVHScanTimeOut(getService()), true, ScanType.SollatekFDEOnlyDevices);

                        }
                    } else {
                        // With Bluetooth off the scan is skipped and the cycle still advances to
                        // updateDeviceList.
                        sendUpdate("Skipping " + currentStep.toString() + ": Bluetooth not available", true);
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);

                    }
                    break;
                case updateDeviceList:
                        // Pings for every scanned device are saved before any connection is made.
                        // nextStep then moves to downloadDeviceData.
                        if (scannedDevices.size() > 0) {
                            SavePingData();
                            lastActivity = Calendar.getInstance();
                            sendUpdate("Moving to download data", true);
                            mHandler.post(nextStep);
                            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                        } else {
                            // With nothing scanned the step jumps straight to uploadDeviceData and
                            // runs it here. The download steps and the Nexo, Dordelix, Carel and
                            // Thinc data uploads are left out of this cycle.
                            currentStep = ProcessStep.uploadDeviceData;
                            mHandler.post(executeCurrentStep);
                        }
                    break;
                case downloadDeviceData:
                    if (isBluetoothOn()) {
                        // The smart-device index restarts at 0. startDownloadDeviceData rebuilds
                        // all four device lists from scannedDevices before walking validDevices.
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
                        // The Thinc walk starts at the first device. downloadThincData itself goes
                        // to nextStep once the index passes the end of the list.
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
                    // The Nexo retry counter restarts for this pass. The upload task calls
                    // callUploadNexoDeviceData again after each success, until no row is left or a
                    // row fails twice.
                    failureNexoDeviceDataSkipCount = 0;
                    callUploadNexoDeviceData();
                    break;
                case uploadDordelixData:
                    // The skip counter is reset at the start of each Dordelix upload pass.
                    failureDordelixDeviceDataSkipCount = 0;
                    callUploadDordelixDeviceData();
                    break;
                case uploadCarelData:
                    // Empties the cached Carel row list and resets its index and retry counter, so
                    // the first UploadCarelDeviceData run reloads the table.
                    resetUploadCarelDeviceDataVariable();
                    callUploadCarelDeviceData();
                    break;
                case uploadThincData:
                    // The Thinc retry counter restarts for this pass.
                    FailureThincDeviceDataSkipCount = 0;
                    callUploadThincDeviceData();
                    break;
                case uploadDeviceData:
                        // Same reset for the smart-device upload. The cached list empties, so
                        // AsyncUploadDeviceData reads SqLiteDeviceData again on its first run.
                        resetUploadDeviceDataVariable();
                        callUploadDeviceData();
                    break;
                case uploadRemoteCommandData:
                    callUploadRemoteCommandData();
                    break;
                case uploadPings:
                    // Smart-device pings are sent as one binary request of up to 15 records.
                    uploadVHPingWithFWVersion();
                    break;
                case uploadWellingtonDevicePings:
                    // The firmware-status upload runs beside this step and does not post nextStep.
                    // uploadWellingtonPing alone advances the cycle.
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
                                // This step has no work of its own and only advances to
                                // reschedule.
                                mHandler.post(nextStep);
                                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    break;
                case reschedule:

                    // The per-cycle connection manager is released here, and the next idle step
                    // builds a new one.
                    if (connectionManager != null) {
                        connectionManager.onDestroy();
                        connectionManager = null;
                    }

                    if (SPreferences.getRunContinuously(getService())) {

                        // While a DFU is in progress the next cycle is not started at once. Before
                        // Marshmallow startThread is posted again in two minutes; from Marshmallow
                        // on the cycle waits for the next alarm with currentStep left at
                        // reschedule.
                        if (remoteCommandUtils.isDfuInProgress) {

                            if (Utils.isMarshmallowAndOnwardOS()) {
                                MyBugfender.Log.d("VHProcessUtils", "reschedule isDfuInProgress True, Not Required to set alarm because always set next alarm when alarm play", 4);
                            } else {
                                MyBugfender.Log.d("VHProcessUtils", " If Dfu in progress let dfu process finish first", 3);
                                mHandler.postDelayed(startThread, 2 * 60 * 1000); // 2 minutes
                            }

                        } else {

                            // Run-continuously on and no DFU: the next cycle starts at once from
                            // idle. On Marshmallow and later the wake lock is released first and
                            // the idle step takes it again.
                            if (Utils.isMarshmallowAndOnwardOS()) {
                                MyBugfender.Log.d("VHProcessUtils", "reschedule isDfuInProgress False, Not Required to set alarm because always set next alarm when alarm play", 4);
                                currentStep = ProcessStep.idle;
                                releaseWakeLock();
                                mHandler.post(executeCurrentStep);
                            } else {
                                currentStep = ProcessStep.idle;
                                mHandler.post(executeCurrentStep);
                                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);

                            }
                        }
                    } else {

                        // Run-continuously off on Marshmallow and later: the cycle stops at idle
                        // and the next alarm starts it. If an alarm arrived during this cycle, a
                        // new cycle starts now and the flag is cleared.
                        if (Utils.isMarshmallowAndOnwardOS()) {
                            releaseWakeLock();
                            MyBugfender.Log.d("VHProcessUtils", "RunContinuously False, Not Required to set alarm because always set next alarm when alarm play", 2);

                            if (isAlarmPlayedAndNotFinishVHSession) {
                                isAlarmPlayedAndNotFinishVHSession = false;
                                currentStep = ProcessStep.idle;
                                mHandler.post(executeCurrentStep);
                            } else {
                                currentStep = ProcessStep.idle;
                            }
                        } else {
                            // Before Marshmallow the next start is a startThread post one service
                            // period later. If an alarm arrived while the cycle was busy, a new
                            // cycle starts at once instead.
                            currentStep = ProcessStep.idle;

                            if (isAlarmPlayedAndNotFinishVHSession) {
                                isAlarmPlayedAndNotFinishVHSession = false;
                                mHandler.post(executeCurrentStep);
                            } else {
                                mHandler.postDelayed(startThread, getServiceFrequency().intValue());
                            }
                        }
                    }

                    try {
                        // The handler runs on the main looper, so this pause holds the main thread
                        // for 1.2 s before the closing status text is sent.
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The closing text says Idle outside working hours, and otherwise that the
                    // next run is pending.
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

    /**
     * Retry state for Thinc connects. onThincLoadError clears both fields, and the next connect
     * attempt fills in the address again.
     */
    private int ThincReconnectAttempts = 0;
    private String ThincLastMacAddress = null;

    // Connects to the Thinc device at the current index, or moves on when none is left
    private Runnable downloadThincData = new Runnable() {
        public void run() {
            MyBugfender.Log.d("VHProcessUtils", "downloadThincData", 4);
            try {
                // A connection still open from earlier is closed first and the runnable returns.
                // It posts nothing further itself, so the walk goes on only when a callback posts
                // it again.
                if (connectionManager != null && !connectionManager.isDisconnected()) {
                    connectionManager.disconnect(false);
                    return;
                }

                // An index at or past the end of the list falls through to nextStep below.
                if (validThincDevices.size() > currentThincDeviceIndex) {
                    lastActivity = Calendar.getInstance();
                    SmartDevice dev = validThincDevices.get(currentThincDeviceIndex);
                    activeDevice = dev;
                    if (activeDevice != null) {

                        finalStatus = FinalStatus.Connecting;
                        sendUpdate("Connecting...", true);

                        // The address is stored only while empty, so repeated connects to the same
                        // device keep their reconnect counter.
                        if (TextUtils.isEmpty(ThincLastMacAddress)) {
                            ThincLastMacAddress = dev.getAddress().trim();
                            ThincReconnectAttempts = 0;
                        }

                        // The outcome arrives through onThincLoadComplete or onThincLoadError.
                        // Both add one to currentThincDeviceIndex and post this runnable again.
                        thincUtils.Connect(activeDevice, Utils.getWhiteListDeviceModel(getApplicationContext(), dev.getAddress()));
                        return;
                    }
                }
            } catch (Exception ex) {
                // An exception ends the Thinc walk: activeDevice is cleared and the cycle moves to
                // the next step.
                MyBugfender.Log.e("VHProcessUtils", ex);
            }
            activeDevice = null;
            // The step check only logs. nextStep advances from whatever currentStep holds at that
            // moment.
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

    /**
     * Retry counter for Carel connects, compared against CAREL_MAX_ATTEMPTS in
     * onCarelConnectionStateChanged together with CarelLastMacAddress below.
     */
    private int CarelReconnectAttempts = 0;

    private String CarelLastMacAddress = null;

    // Connects to the Carel device at the current index, or moves on when none is left
    private Runnable downloadCarelData = new Runnable() {
        public void run() {
            MyBugfender.Log.d("VHProcessUtils", "downloadCarelData", 4);
            try {
                // Same open-connection guard as in the Thinc runnable: disconnect and return.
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

                        // Stored only while empty, so a retry posted by
                        // onCarelConnectionStateChanged keeps counting against the same device.
                        if (TextUtils.isEmpty(CarelLastMacAddress)) {
                            CarelLastMacAddress = dev.getAddress().trim();
                            CarelReconnectAttempts = 0;
                        }

                        // onCarelConnectionStateChanged reports the outcome and then either
                        // retries this device or moves the index on.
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

    /**
     * Action of the alarm PendingIntent. initAlarmTimer builds the intent with it, and
     * cancelAlarmTimer cancels that same intent.
     */
    private static final String ACTION_ALARM = "ovte.DFU.Alarm.Fire.Action";

    /**
     * Walks validDordelixDevices by currentDordelixDeviceIndex. Each device is handed to
     * dordelixUtils.connect, and the run then ends.
     */
    private Runnable downloadDordelixData = new Runnable() {
        @Override
        public void run() {
            MyBugfender.Log.d("VHProcessUtils", "downloadDordelixData", 4);
            try {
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
                        // The outcome arrives through onDordelixLoadComplete or
                        // onDordelixLoadError. Each adds one to currentDordelixDeviceIndex and
                        // posts this runnable again.
                        dordelixUtils.connect(activeDevice);
                        return;
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
            }
            activeDevice = null;
            if (currentStep != ProcessStep.downloadDordelixData) {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 4);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    };

    /**
     * Serial number of the Dordelix device whose reconnect count is kept. onDordelixLoadError sets
     * it to empty, so the next device stores its own.
     */
    private String dordelixLastId = null;

    public Runnable downloadDeviceData = new Runnable() {
        @Override
        public synchronized void run() {
            int size = 0;
            if (connectionManager != null) {
                MyBugfender.Log.d("VHProcessUtils", "downloadDeviceData currentDeviceIndex : " + currentDeviceIndex, 2);
                // An open connection is closed first and the runnable returns. onDisconnect then
                // adds one to currentDeviceIndex and posts this runnable again while currentStep
                // is downloadDeviceData.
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
                        // Firmware-update rows are found by device MAC. The first row returned
                        // decides whether this device is skipped, retried or registered.
                        List<SqliteFWUpdate> dfuList = (List<SqliteFWUpdate>) sqliteFWUpdate.list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{activeDevice.getAddress()});
                        if (dfuList.size() > 0) {
                            sqliteFWUpdate = dfuList.get(0);
                            // Status 1: firmware update succeeded, status 2: it failed
                            if (sqliteFWUpdate.getStatus() == 1) {
                                finalStatus = FinalStatus.DFUSuccessful;
                                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                                updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                                // A device whose update already succeeded is reported and skipped.
                                // The walk moves to the next index without connecting.
                                currentDeviceIndex++;
                                MyBugfender.Log.d("VHProcessUtils", "downloadDeviceData DFUSuccessful currentDeviceIndex : " + currentDeviceIndex, 2);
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
                            // Status 0 means the update is still pending, so the device is handled
                            // again, with staticMAC from the unassigned list or empty if it is no
                            // longer there.
                            unassignedDeviceModel = Utils.getUnassignedDeviceModel(getApplicationContext(), activeDevice.getAddress());
                            staticMAC = unassignedDeviceModel != null ? unassignedDeviceModel.getStaticMac() : "";
                        } else {
                            // A device without a firmware-update row must appear in the unassigned
                            // list, otherwise it is reported and skipped without connecting.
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
                                // First visit: a new row is saved with status 0 and the current
                                // time. Later code moves it to 1 on success or 2 on failure.
                                sqliteFWUpdate = new SqliteFWUpdate();
                                sqliteFWUpdate.setDeviceSN(activeDevice.getSerialNumber());
                                sqliteFWUpdate.setDeviceMac(activeDevice.getAddress());
                                // staticMAC is set here for a new row, and from the unassigned
                                // list above for a device that already has a firmware-update row.
                                staticMAC = unassignedDeviceModel.getStaticMac();
                                sqliteFWUpdate.setStaticMac(staticMAC);
                                sqliteFWUpdate.setRssi(activeDevice.getRssi());
                                sqliteFWUpdate.setStatus(0);
                                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                                sqliteFWUpdate.save(getApplicationContext());
                            }
                        }

                        // Queues a DFU remote command for this MAC unless one queued by this app
                        // already exists.
                        storeRemoteCommandForDFU(activeDevice);

                        // Loads the commands for this MAC. A non-zero count connects to the
                        // device, and onConnect continues from there.
                        remoteCommandUtils.fetchAllRemoteCommandList(activeDevice.getAddress());
                        if (remoteCommandUtils.getRemoteCommandsCount() > 0) {
                            if (connectionManager != null) {
                                // Setting commandId to the DFU index lets onCommandData treat the
                                // DFU reply as the expected remote command.
                                remoteCommandUtils.commandId = Commands.DFU.getCommandsIndex();
                                connectionManager.connect(activeDevice);
                            }
                        } else {
                            // With no commands to run, the device is reported as skipped and the
                            // walk moves on without connecting.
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

            // Reached when the manager is null or the index is past the list. The step check only
            // logs before the cycle advances.
            if (currentStep != ProcessStep.downloadDeviceData) {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), 2);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    };

    /**
     * Rows waiting for AsyncUploadDeviceData. They are cached across the chained task runs and
     * read at UploadDeviceDataIndex.
     */
    private List<SqLiteDeviceData> uploadDeviceDatalist = new ArrayList<>();

    private int UploadDeviceDataIndex = 0;

    /**
     * Failed attempts for the current device-data row. A second failure skips the row.
     */
    private int FailureSkipCount = 0;

    /**
     * Set by executeCommand, so cancelCommand can name the command that timed out.
     */
    private Commands mCurrentCommand = null;
    /**
     * Posted by executeCommand after the command timeout, and removed when data, a disconnect or a
     * progress update arrives. Commands for which isCancelCommand returns true stay connected on
     * timeout; others are disconnected with a status update.
     */
    public Runnable cancelCommand = () -> {
        MyBugfender.Log.d("VHProcessUtils", "cancelCommand", 4);
        sendUpdate(mCurrentCommand != null ? mCurrentCommand.toString() + ": Timed out" : "cancelCommand", true);
        if (!remoteCommandUtils.isCancelCommand(mCurrentCommand)) {
            disconnect(true);
        }
    };

    /**
     * Cached Carel rows for UploadCarelDeviceData. resetUploadCarelDeviceDataVariable clears the
     * list, its index and its retry count at the start of the step.
     */
    private List<SqLiteCarelModel> uploadCarelDeviceDatalist = new ArrayList<>();

    private int UploadCarelDeviceDataIndex = 0;

    private int FailureCarelDeviceDataSkipCount = 0;

    /**
     * Dordelix counterparts of the Carel retry fields. onDordelixLoadError always clears them.
     */
    private int nexoReconnectAttempts = 0;

    /**
     * Status of the last SET_REAL_TIME_CLOCK reply. setDeviceStatus reads 0 as clock not set and
     * any other value as clock set.
     */
    private int statusId = 0;
    /**
     * Per-device flags, cleared by resetVariableStatus on each connect.
     */
    private boolean IsImageDownloaded = false;
    private boolean IsEventDataDownloaded = false;

    /**
     * Only stores the service. onCreate must be called before alarmFire, resetAlarm or any
     * callback, because those use the handler and helpers it builds.
     */
    public VHProcessUtils(UploadDataService uploadDataService) {
        this.uploadDataService = uploadDataService;
    }

    /**
     * The service also serves as the context for database, file and system-service calls.
     */
    private Context getApplicationContext() {
        return uploadDataService;
    }

    private UploadDataService getService() {
        return uploadDataService;
    }

    public void onCreate() {
        MyBugfender.Log.d("VHProcessUtils", "onCreate", 3);
        // A second onCreate while running only logs, so the existing scanner, managers, handler
        // and alarm are kept.
        if (!isVHRunning) {
            isVHRunning = true;
            initWakeLock();
            // The handler uses the service's main looper, so each posted step, command timeout and
            // status update runs on the main thread.
            mHandler = new Handler(getService().getMainLooper());
            lastDayChangeCheck = 0;
            mScanner = new BluetoothLeScanner("VHProcessUtils", this, getApplicationContext(), true, SPreferences.getIsLimitLocation(getService()), true, true);
            connectionManager = new SmartDeviceManager(getService(), this, SPreferences.getSmartDeviceConnectionRetryEnable(getService()));
            remoteCommandUtils = new RemoteCommandUtils(getService(), this);
            lastActivity = Calendar.getInstance();
            currentStep = ProcessStep.idle;
            // The Wi-Fi MAC becomes the hub identifier. If it cannot be turned into bytes, an
            // empty array is used and binary uploads start without a hub prefix.
            hubMacAddress = Utils.getWIFIMacAddress(getService());

            try {
                hubMacAddressHex = Utils.hexToBytes(hubMacAddress);
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", e);
                hubMacAddressHex = new byte[0];
            }

            try {
                version = getService().getPackageManager().getPackageInfo(getService().getPackageName(), 0).versionName;
            } catch (Exception e) {
                MyBugfender.Log.e("VHProcessUtils", "Version name not found", e);
            }
            sendUpdate("Service initialized", true);
            // The location, Thinc, Carel and Dordelix helpers are each created with this object as
            // their callback target, so their results come back through the methods below.
            getLocationUtils = new GetLocationUtils(getService(), true, true, true);
            getLocationUtils.setLocationListenerUtils(this);
            getLocationUtils.onCreate();
            thincUtils = new ThincUtils();
            thincUtils.onCreate(getService(), this);
            carelUtils = new CarelUtils();
            carelUtils.onCreate(getService(), true, this);
            dordelixUtils = new DordelixUtils();
            dordelixUtils.onCreate(getService(), this);
            // The alarm intent is built before onStartCommand, because setAlarmTimer needs
            // alarmIntent and alarmManager.
            initAlarmTimer();
            dordelixServerAPI = new DordelixServerAPI(getService());
            onStartCommand();
        } else {
            MyBugfender.Log.d("VHProcessUtils", "onCreate VH Already Running", 4);
        }
    }

    private void onStartCommand() {
        // Before Marshmallow the wake lock is taken once at start. Later releases take it per
        // cycle in the idle step.
        if (!Utils.isMarshmallowAndOnwardOS()) {
            acquireWakeLock();
        }
        if (canRunService(getService()) && isVHRunning()) {
            MyBugfender.Log.d("VHProcessUtils", "onStartCommand isVHRunning :" + isVHRunning, 2);
            sendUpdate("VH Service scheduled", true);
            // The next alarm is set before the first cycle starts, so alarms keep coming even if
            // this cycle stalls.
            setAlarmTimer();
            if (SPreferences.getRunOnlyInWorkingHours(getService())) {
                if (CommonUtils.isWorkingClockInOutTime(getService())) {
                    startThread.run();
                    MyBugfender.Log.d("VHProcessUtils", "Current Time in Between Working Hours Clock In Time and Clock Out Time.", 3);
                } else {
                    MyBugfender.Log.d("VHProcessUtils", "Current Time Not in Between Working Hours Clock In Time and Clock Out Time.", 3);
                    // Outside working hours the first cycle goes straight to reschedule, which
                    // arranges the next start without scanning.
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

    public void onDestroy() {
        if (isVHRunning) {
            try {
                // The alarm is cancelled first, so no later alarmFire restarts the service during
                // teardown.
                cancelAlarmTimer();
                releaseWakeLock();
                // isVHRunning is cleared early, so callbacks fired while the helpers shut down
                // already see the service as stopped.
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
                    mScanner.stopScanDevice();
                    mScanner.onDestroy();
                }

                if (connectionManager != null) {
                    connectionManager.onDestroy();
                }
                if (mHandler != null) {
                    // Removing every message drops pending steps, command timeouts and queued
                    // status updates.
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
            // Set again after the try, so the flag is false even if teardown threw before the
            // earlier assignment.
            isVHRunning = false;
        }
    }

    // Service frequency is stored in minutes
    private Integer getServiceFrequency() {
        // Converts the stored minutes to milliseconds: 15 gives 15 × 60 × 1000 = 900000.
        return SPreferences.getServiceFrequency(getService()) * 60 * 1000;
    }

    /**
     * The service may run only when a user name, password and token are stored and the user is not
     * logged out. The run-as-service preference then decides.
     */
    public static final boolean canRunService(Context context) {
        boolean canStart = false;
        if (!TextUtils.isEmpty(SPreferences.getUserName(context)) && !TextUtils.isEmpty(SPreferences.getPassword(context)) && !TextUtils.isEmpty(SPreferences.getBdToken(context)) && !SPreferences.getIsLogout(context)) {
            canStart = SPreferences.getRunAsService(context);
        }
        return canStart;
    }

    public synchronized void resetAlarm() {
        // Cancelling first means the alarm that alarmFire sets replaces any earlier one instead of
        // adding to it.
        cancelAlarmTimer();
        alarmFire();
    }

    private void initAlarmTimer() {
        try {
            Intent intent = new Intent(ACTION_ALARM);
            // Android 12 and later require the PendingIntent mutability to be stated, so
            // FLAG_IMMUTABLE is used there and FLAG_UPDATE_CURRENT on older releases.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 200 together with ACTION_ALARM identifies this PendingIntent, the one
            // that setAlarmTimer schedules and cancelAlarmTimer cancels.
            alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE, intent, flag);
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
            if (canRunService(getService()) && isVHRunning()) {
                Calendar calendar = Calendar.getInstance();
                // Example: with a 15-minute frequency and the time at 09:00:00, the alarm is set
                // for 09:15:00.
                nextAlarmTime = calendar.getTimeInMillis() + getServiceFrequency();
                MyBugfender.Log.d("VHProcessUtils", "setAlarmTimer Next Scheduled Time : " + DateUtils.getDateFormat("dd-MM-yyyy HH:mm:ss", new Date(nextAlarmTime)), 4);
                // With bypass-doze on, setAlarmClock is used; otherwise an exact RTC_WAKEUP alarm
                // that may fire while the device is idle.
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

    //-----------------------------------------------------------------------------------------
    // AlarmManager

    public synchronized void alarmFire() {
        // Each alarm first sets the next one, so alarms recur every service period while the
        // service may run.
        if (canRunService(getService()) && isVHRunning()) {
            setAlarmTimer();
            if (SPreferences.getRunOnlyInWorkingHours(getService())) {
                if (CommonUtils.isWorkingClockInOutTime(getService())) {
                    startThread.run();
                    MyBugfender.Log.d("VHProcessUtils", "alarmFire Current Time in Between Working Hours Clock In Time and Clock Out Time.", 3);
                } else {
                    MyBugfender.Log.d("VHProcessUtils", "alarmFire Current Time Not in Between Working Hours Clock In Time and Clock Out Time.", 3);
                    // Outside working hours the alarm goes straight to reschedule instead of
                    // scanning.
                    currentStep = ProcessStep.reschedule;
                    mHandler.post(executeCurrentStep);
                }
            } else {
                // startThread decides whether a cycle is still running or has stalled before
                // starting a new one.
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
            // The current UTC time is sent to the device. The reply arrives in onCommandData as
            // SET_REAL_TIME_CLOCK.
            executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), defaultCommandTimeout);
        }
    }

    public void Vibrate(boolean isVibrate, boolean isSound) {
        MyBugfender.Log.d("VHProcessUtils", "Vibrate", 4);
        // Runs on its own thread so the vibration and ringtone calls do not hold the caller. Each
        // part is skipped when its preference is off.
        new Thread(() -> {
            if (isVibrate) {
                try {
                    Vibrator v = (Vibrator) getService().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null && v.hasVibrator()) {
                        // A 30 ms pulse.
                        v.vibrate(30);
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e("VHProcessUtils", e);
                }
            }
            if (isSound) {
                try {
                    // Plays the user's default notification sound when one is set.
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
            // The pending command timeout is dropped so it cannot fire after the disconnect.
            mHandler.removeCallbacks(cancelCommand);
            // onDisconnect reads this flag to choose between a visible "Disconnected" update and a
            // log-only entry.
            mUpdateDisconnectStatus = updateStatus;
            if (mUpdateDisconnectStatus)
                sendUpdate("Disconnecting..", true);
            else
                uploadOnBugfender("Disconnecting..");
            // Without a manager, onDisconnect is called directly with null. It skips the status
            // update but still advances the smart-device walk.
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
            // With the wake-while-session preference on, a screen-dim lock that also turns the
            // screen on is used; otherwise a partial lock keeps only the CPU awake.
            if (SPreferences.getScanWakeWhileVHSession(getService())) {
                mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeLock:VHProcessUtils");
            } else {
                mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock:VHProcessUtils");
            }
        } else {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock:VHProcessUtils");
        }
    }

    private PowerManager getPowerManager() {
        // Lazy setup, so the power manager is available even when called before onCreate.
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
                // Wake locks are reference counted by default, so acquiring again while held would
                // need two releases. The held check keeps one release enough.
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
                // Releasing only a held lock avoids the exception release throws for an unheld
                // one. Any Throwable is dropped as well.
                if (getWakeLock().isHeld())
                    getWakeLock().release();
            }
        } catch (Throwable th) {
        }
    }

    //-----------------------------------------------------------------------------------------
    // Local Methods

    private boolean isBluetoothOn() {
        // Needs both Bluetooth LE support and the adapter switched on. The result is also sent as
        // a status update.
        boolean isBluetoothOn = BluetoothUtils.isBluetoothLeSupported(getService()) && BluetoothUtils.isBluetoothOn(getService());
        sendUpdate("Bluetooth Is Enable : " + isBluetoothOn, true);
        return isBluetoothOn;
    }

    private synchronized void showUpdateMessage(String message, boolean logtobuggfender) {
        // The message is built inside the post, so it uses activeDevice as it is when the post
        // runs, not when sendUpdate was called.
        mHandler.post(() -> {
            String title = "VirtualHub Service";
            String messageLocal = message;
            if (activeDevice != null) {
                // Smart devices, and types not listed, get their serial number before the text and
                // their address in the title. Wellington and Dordelix devices get their name in
                // the title, Thinc and Carel their address.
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
            // Example: a message sent at 14:05:09 becomes "14:05:09 <text>" in the notification
            // and the hub status line.
            String msgSend = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(dateTime) + " " + messageLocal;
            getService().showNotification(title, msgSend, 0, 0, false);
            Common.addToMessageList("VHProcessUtils", dateTime, messageLocal);
            Common.updateVirtualHubStatus(msgSend);
            if (activeDevice != null) {
                // The raw message, without the serial prefix, goes to the device's row in the hub
                // list.
                updateVirtualHubStatus(activeDevice, message);
            }
            // Back at idle, the hub status is reset after the message is shown.
            if (currentStep == ProcessStep.idle) {
                Common.resetVirtualHubStatus();
            }
        });
    }

    private synchronized void uploadOnBugfender(String message) {
        // The app version is put before the log line when one is available.
        String version = AppInfoUtils.getAppVersion(getService());
        if (!TextUtils.isEmpty(version))
            MyBugfender.Log.d("VHProcessUtils", "Application Version: " + version + ": " + message, 4);
        else
            MyBugfender.Log.d("VHProcessUtils", message, 4);
    }

    public synchronized void sendUpdate(String message, boolean logtobuggfender) {
        // Every status message counts as activity for the six-minute stall check in startThread.
        lastActivity = Calendar.getInstance();
        if (!TextUtils.isEmpty(message)) {
            // These four texts set finalStatus before being shown, so a later updateFinalStatus
            // colors the device by them.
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
                // A set restart flag swallows one forced-disconnect message completely and clears
                // itself.
                if (isDeviceRestart) {
                    isDeviceRestart = false;
                    return;
                }
                finalStatus = FinalStatus.ForcedToDisconnect;
                showUpdateMessage(message, logtobuggfender);
                return;
            }
        }
        // Any other text, including null or empty, is shown without changing finalStatus.
        showUpdateMessage(message, logtobuggfender);
    }

    //-----------------------------------------------------------------------------------------

    private void destroyManagerObject() {
        // Destroys and clears the manager. Errors while destroying are only logged.
        try {
            if (connectionManager != null) {
                connectionManager.onDestroy();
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

        // New lists replace the old ones, so devices from a previous cycle drop out.
        validDevices = new ArrayList<>();
        validThincDevices = new ArrayList<>();
        validCarelDevices = new ArrayList<>();
        validDordelixDevices = new ArrayList<>();
        for (SmartDevice device : scannedDevices) {
            if (device.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                // Smart devices are not filtered by RSSI. Each gets its stored BLE password for
                // the connection.
                device.setPassword(Utils.getBLEPassword(getService(), device.getAddress().trim(), null));
                validDevices.add(device);
            } else if (device.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE) {
                // RSSI is in dBm. With a range of -80, a device at -70 passes and one at -90 is
                // reported as too distant.
                if (device.getRssi() >= SPreferences.getRSSIRange(getService())) {
                    // Thinc devices whose advertisement shows no event data are reported as having
                    // no data and are not connected.
                    if (device.isEventDataAvailable()) {
                        validThincDevices.add(device);
                    } else {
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
        // The walk over validDevices starts here. The other three lists are walked in the
        // following steps.
        mHandler.post(downloadDeviceData);
    }

    private void uploadWellingtonPing() {
        MyBugfender.Log.d("VHProcessUtils", "uploadWellingtonPing", 4);
        lastActivity = Calendar.getInstance();
        // While a re-login is pending, this and the other upload steps are skipped and the rows
        // stay for a later cycle.
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        } else {
            try {
                // The task sends one ping, and its onPostExecute calls this method again while
                // rows remain.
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
            // A new file for each call, named with the current epoch milliseconds.
            filePath = getService().getExternalFilesDir(null) + File.separator + "WDPingData_" + System.currentTimeMillis() + ".json";
            // The JSON is encrypted before writing. On a failed write or an exception the method
            // returns null, and the task sends nothing.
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
                // RSSI is negated for the server: a stored -65 is sent as 65.
                result.put("Rssi", -sqLiteWellingtonDevicePingModel.getRssi());
                result.put("Latitude", sqLiteWellingtonDevicePingModel.getLatitude());
                result.put("Longitude", sqLiteWellingtonDevicePingModel.getLongitude());
                result.put("Accuracy", sqLiteWellingtonDevicePingModel.getAccuracy());
                imageArr.put(result);
                files.put("Ping", imageArr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHProcessUtils", "Wellington file json: " + files.toString());
        return files.toString();
    }

    //-----------------------------------------------------------------------------------------
    // Thinc Device Callback Methods...

    @Override
    public void onThincLoadComplete(SmartDevice device, ArrayList<HistoryItem> listItems, String macAddress) {
        MyBugfender.Log.d("VHProcessUtils", "onThincLoadComplete", 4);
        lastActivity = Calendar.getInstance();
        // An empty history counts as SkippedNoData, not as a failure.
        if (listItems.size() > 0)
            finalStatus = FinalStatus.DataDownloaded;
        else
            finalStatus = FinalStatus.SkippedNoData;

        Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));

        // Advancing here and posting the runnable again is what moves the Thinc walk forward.
        currentThincDeviceIndex = currentThincDeviceIndex + 1;
        mHandler.post(downloadThincData);
    }

    @Override
    public void onThincLoadError(SmartDevice device, Exception ex) {
        MyBugfender.Log.e("VHProcessUtils", "onThincLoadError : ", ex);
        lastActivity = Calendar.getInstance();
        // A load error clears the retry state, so the next device starts its own count.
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
        lastActivity = Calendar.getInstance();
        // Progress is throttled and shown by updateVirtualHubDataStatus.
        updateVirtualHubDataStatus(device, progress, max);
    }

    @Override
    public void onThincLogEvent(SmartDevice device, String message) {
        lastActivity = Calendar.getInstance();
        // Log events without a device or text are ignored.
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
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        } else {
            try {
                // If the task cannot start, the Thinc upload is given up and the cycle moves on.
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
            // Finds the device by exact MAC match. An empty or unknown address changes nothing,
            // and only the first match is updated.
            if (!TextUtils.isEmpty(macaddress) && this.validThincDevices != null) {
                for (SmartDevice device : this.validThincDevices) {
                    if (macaddress.equals(device.getAddress())) {
                        if (isuploaded) {
                            finalStatus = FinalStatus.DataUploaded;
                            // A given message replaces the status name, for example the retry text
                            // from the upload task.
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
                // Sends one Thinc ping per task run. onPostExecute calls this method again while
                // rows remain.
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

    private String getThincDeviceData(SqLiteThincDevicePingModel thincDevice) {
        JSONObject jsonObjTop = new JSONObject();
        try {
            JSONArray jsonArrayPing = new JSONArray();

            JSONObject jsonObjPing = new JSONObject();
            // One ping per file, in a single-element Ping array. RSSI is negated as for the
            // Wellington pings.
            jsonObjPing.put("MacAddress", thincDevice.getDeviceMacAddress());
            jsonObjPing.put("FirstSeen", thincDevice.getFirstSeen());
            jsonObjPing.put("LastSeen", thincDevice.getLastSeen());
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

    @Override
    public void onCarelConnectionStateChanged(final SmartDevice smartDevice, boolean isDone, boolean isConnecting, boolean isError) {
        try {
            MyBugfender.Log.d("VHProcessUtils", "onCarelConnectionStateChanged", 4);
            lastActivity = Calendar.getInstance();
            // A connecting update only reports progress and leaves the index where it is.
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
                // Example: the first error makes the counter 1 and retries, the fourth retry makes
                // it 4, and the fifth error clears the counter and address so the walk moves on.
                if (CarelLastMacAddress.equals(smartDevice.getAddress())) {
                    if (CarelReconnectAttempts < CAREL_MAX_ATTEMPTS) {
                        CarelReconnectAttempts++;
                        finalStatus = FinalStatus.Connecting;
                        sendUpdate("Connection Retry " + CarelReconnectAttempts + " Time", true);
                        updateFinalStatus(smartDevice, "Connection Retry " + CarelReconnectAttempts + " Time");

                        // The index is not advanced, so downloadCarelData connects to the same
                        // device again.
                        mHandler.post(downloadCarelData);
                        return;
                    } else {
                        CarelReconnectAttempts = 0;
                        CarelLastMacAddress = "";
                    }
                } else {
                    CarelReconnectAttempts = 0;
                    CarelLastMacAddress = "";
                }
            } else {
                // A finished session, with or without data, ends the retry state for this device.
                CarelReconnectAttempts = 0;
                CarelLastMacAddress = "";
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
        // Reached after a final error, a finished session or an exception, so the Carel walk
        // always moves to the next device from here.
        currentCarelDeviceIndex++;
        mHandler.post(downloadCarelData);
    }

    @Override
    public void onCarelCoolerMessage(final SmartDevice smartDevice, String message) {
        lastActivity = Calendar.getInstance();
        if (message != null && smartDevice != null) {
            String CarelDeviceName = smartDevice.getName();
            finalStatus = FinalStatus.Connecting;
            // The device name is removed from the text: for a device named ABC1, "ABC1 reading"
            // becomes " reading".
            if (!TextUtils.isEmpty(CarelDeviceName))
                message = message.replace(CarelDeviceName, "");
            sendUpdate(message, true);
            updateFinalStatus(smartDevice, message);
        }
    }

    private void callUploadCarelDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadCarelDeviceData", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }
        try {
            new UploadCarelDeviceData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UploadCarelDeviceData");
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    private void resetUploadCarelDeviceDataVariable() {
        MyBugfender.Log.d("VHProcessUtils", "resetUploadCarelDeviceDataVariable", 4);
        uploadCarelDeviceDatalist = new ArrayList<>();
        UploadCarelDeviceDataIndex = 0;
        FailureCarelDeviceDataSkipCount = 0;
    }

    private synchronized void CarelUploaded(String macAddress, boolean success, String message) {
        try {
            // Matches by MAC, as ThincUploaded does.
            if (!TextUtils.isEmpty(macAddress) && validCarelDevices != null) {
                for (SmartDevice smartDevice : validCarelDevices) {
                    if (macAddress.equals(smartDevice.getAddress())) {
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

    private String getCarelDevicePath(SqLiteCarelDevicePingModel carelDevice) {
        try {
            // Same file naming as the other ping files, with content from getCarelDeviceData
            // encrypted before writing.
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

    private String getCarelDeviceData(SqLiteCarelDevicePingModel carelDevice) {
        JSONObject jsonObjTop = new JSONObject();
        try {
            JSONArray jsonArrayPing = new JSONArray();
            JSONObject jsonObjPing = new JSONObject();

            jsonObjPing.put("MacAddress", carelDevice.getDeviceMacAddress());
            jsonObjPing.put("FirstSeen", carelDevice.getFirstSeen());
            jsonObjPing.put("LastSeen", carelDevice.getLastSeen());
            // RSSI negated for the server.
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

    @Override
    public void onDordelixLoadError(SmartDevice smartDevice, DordelixBleError error) {
        MyBugfender.Log.d("VHProcessUtils", "onDordelixLoadError Device : " + smartDevice.getName() + " Error : " + error.getErrorType().name(), 3);
        lastActivity = Calendar.getInstance();
        nexoReconnectAttempts = 0;
        dordelixLastId = "";
        // A missing data source is reported as no data and a failed connect as ConnectionFailed.
        // Any other error shows its raw enum name with status DataDownloadFailed.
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

        // Every error moves the walk to the next Dordelix device; this callback does not retry.
        currentDordelixDeviceIndex++;
        mHandler.post(downloadDordelixData);
    }

    @Override
    public void onDordelixProgress(SmartDevice smartDevice, int totalCount, String message) {
        lastActivity = Calendar.getInstance();
        // totalCount is read as a percentage of 100. Values of 100 or more are not shown.
        if (totalCount < 100)
            updateVirtualHubDataStatus(smartDevice, totalCount, 100);
    }

    @Override
    public void onDordelixUpdate(SmartDevice smartDevice, String message) {
        // Dordelix status texts go straight to sendUpdate, so the four fixed texts handled there
        // also set finalStatus.
        sendUpdate(message, true);
    }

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

    private void callUploadDordelixDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadDordelixDeviceData", 4);
        lastActivity = Calendar.getInstance();
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }
        // The alarm upload is posted to the handler and runs apart from the data upload started
        // next. Its result never advances the step.
        callUploadDordelixDeviceAlarmData();
        try {
            // The data task sends one row and calls this method again on success, so the alarm
            // upload is posted again on each run.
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
                // Copied from the login preferences before each API call.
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

    private String getNexoDeviceData(SqLiteNexoDevicePingModel nexoDevice) {
        JSONObject jsonObjTop = new JSONObject();
        try {
            JSONArray jsonArrayPing = new JSONArray();
            JSONObject jsonObjPing = new JSONObject();

            // Keyed by serial number, not by MAC as the Thinc and Carel pings are.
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

    private synchronized void ImageUploaded(String macAddress, boolean success) {
        try {
            // The image's MAC is looked up in validDevices from this cycle. Images from devices
            // not scanned now change no status.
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
        // Six-byte command payload: the first byte is the DFU command index cast to a byte, and
        // the other five are zero.
        byte[] bytes = new byte[6];
        bytes[0] = (byte) (commandIndex);
        bytes[1] = (byte) 0;
        bytes[2] = (byte) 0;
        bytes[3] = (byte) 0;
        bytes[4] = (byte) 0;
        bytes[5] = (byte) 0;

        // The MAC is stored without colons, so the lookup below uses the same form.
        String macAddress = Utils.getRemoveColonMacFormat(device.getAddress());

        // A command is added only when no row this app queued itself (SmartDeviceCommandId 0)
        // exists for this MAC, so repeated calls store it once. A null result from list() stores
        // nothing.
        List<SqLiteDeviceCommand> commandList = (List<SqLiteDeviceCommand>) new SqLiteDeviceCommand().list(getApplicationContext(), 0, "SmartDeviceCommandId = 0 AND MacAddress = ?", new String[]{macAddress});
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
            // Shows Connecting, then presets ConnectionFailed, so a later updateFinalStatus
            // without another outcome reports the connect as failed.
            finalStatus = FinalStatus.Connecting;
            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
            updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));

            finalStatus = FinalStatus.ConnectionFailed;

            // Reloads the remote commands and connects again with the DFU command expected.
            // onConnect continues from there.
            remoteCommandUtils.fetchAllRemoteCommandList(activeDevice.getAddress());
            if (connectionManager != null) {
                remoteCommandUtils.commandId = Commands.DFU.getCommandsIndex();
                connectionManager.connect(activeDevice);
            }
        } else {
            // Without an active device there is nothing to reconnect to, so the cycle moves to the
            // next step.
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

    private synchronized void SavePingData() {
        MyBugfender.Log.d("VHProcessUtils", "SavePingData", 4);
        try {
            // Seconds since the epoch.
            lastScanTime = System.currentTimeMillis() / 1000;

            for (SmartDevice smartDevice : scannedDevices) {
                // Stamped for each device, so a long list does not trip the six-minute stall
                // check.
                lastActivity = Calendar.getInstance();

                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

                if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {

                    String specificIdName = smartDevice.getAddress().trim();

                    SqLiteSmartDevicePingModel ping = new SqLiteSmartDevicePingModel();
                    // Smart-device pings store RSSI negated (-60 is stored as 60) and times in
                    // epoch seconds, the form the binary ping upload writes.
                    ping.setRSSI(-smartDevice.getRssi());
                    ping.setAdvertisementInfo(smartDevice.getAdvertisementInfo());

                    long FirstSeenSecond = smartDevice.getFirstTimestamp() / 1000;
                    ping.setFirstSeen(FirstSeenSecond);
                    ping.setLastSeen(System.currentTimeMillis() / 1000);

                    // The data field gets an empty byte array.
                    ping.setData(dataStream.toByteArray());
                    // The phone's latest fix is used when the location helper exists.
                    if (getLocationUtils != null) {
                        ping.setLatitude(getLocationUtils.getLatitude());
                        ping.setLongitude(getLocationUtils.getLongitude());
                        ping.setAccuracy(getLocationUtils.getAccuracy());
                    }

                    ping.setDeviceMacAddress(specificIdName);

                    // The stored firmware version is parsed as a double. Text that is not a number
                    // throws, and the outer catch then ends the loop for the remaining devices.
                    List<SqLiteSmartDeviceFirmwareDetailsModel> firmwareList = new SqLiteSmartDeviceFirmwareDetailsModel().load(getService(), "DeviceMacAddress = ?", new String[]{specificIdName});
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
                    // Third-party pings keep the raw RSSI and store times as UTC text from
                    // getDateInFormat. The JSON builders negate RSSI when sending.
                    ping.setFirstSeen(getDateInFormat(smartDevice.getFirstTimestamp()));
                    ping.setLastSeen(getDateInFormat(System.currentTimeMillis()));
                    // The device's own coordinates are written first, then replaced by the phone's
                    // fix when the location helper exists.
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

                    // Dordelix pings go to the Nexo ping table, which UploadNexoPingsData sends by
                    // serial number.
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

    private String getDateInFormat(long timeIn) {
        Log.i("VHProcessUtils", "timeIn Mille" + timeIn);
        String stillTime = "";
        java.util.Date currentDate = new java.util.Date(timeIn);
        // 12-hour UTC time with an English AM/PM marker: 0 gives "1970-01-01 12:00:00 AM", and
        // 13:30 UTC gives "01:30:00 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.i("VHProcessUtils", "timeIn Mille" + dateFormat.format(currentDate));
        stillTime = dateFormat.format(currentDate);
        return stillTime;
    }

    private void callUploadDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "callUploadDeviceData", 4);
        lastActivity = Calendar.getInstance();

        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        // Without a network the step reports the skip and moves on, leaving the rows for a later
        // cycle.
        if (Utils.isNetworkAvailable(getService())) {
            new AsyncUploadDeviceData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendUpdate("Skipping " + currentStep + ": Internet not available", true);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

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
            // AsyncUploadRemoteCommandData sends all executed commands in one request.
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
            // All factory-setup rows are sent together in one request.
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
            // One image per request. The task calls uploadImages again after each success.
            new AsyncUploadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sendUpdate("Skipping " + currentStep + ": Internet not available", true);
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
        }
    }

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

    private void downloadImageAndClockSet() {
        MyBugfender.Log.d("VHProcessUtils", "downloadImageAndClockSet", 2);
        lastActivity = Calendar.getInstance();
        // Vibrates, then finishes the device with the last clock status. setDeviceStatus
        // disconnects, and onDisconnect moves to the next device.
        Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
        setDeviceStatus(statusId);
    }

    private void uploadFirmwareStatus() {
        MyBugfender.Log.d("VHProcessUtils", "uploadFirmwareStatus", 4);

        // Skipped while a re-login is pending. Unlike the other upload methods it returns without
        // posting nextStep, because uploadWellingtonPing advances the step.
        if (SPreferences.getIsUnauthorizedLoginRequired(getService())) {
            return;
        }

        try {
            // Only one firmware-status task runs at a time.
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

    @Override
    public void onUpdate(SmartDevice device, String message) {
        lastActivity = Calendar.getInstance();
        sendUpdate(message, true);
    }

    private void resetVariableStatus() {

        // Cleared on each connect so flags from the previous device do not carry over.
        IsEventDataDownloaded = false;

        IsImageDownloaded = false;

        remoteCommandUtils.isDeviceConfigurationRunning = false;

        remoteCommandUtils.isDeviceConfigurationChangeEnable = false;
    }

    @Override
    public void onConnect(SmartDevice device) {
        MyBugfender.Log.d("VHProcessUtils", "onConnect", 4);
        resetVariableStatus();
        lastActivity = Calendar.getInstance();
        // A connect arriving after reschedule has destroyed the manager is ignored.
        if (connectionManager == null){
            return;
        }
        finalStatus = FinalStatus.Connecting;

        this.activeDevice = device;

        // A disconnect started from here is logged, not shown, unless disconnect(true) sets the
        // flag again.
        mUpdateDisconnectStatus = false;

        // The firmware version is written into every stored ping of this device, so the next ping
        // upload reports it.
        float firmwareVersion = connectionManager.getFirmwareNumberFloat();
        remoteCommandUtils.STMFirmwareNumber = connectionManager.getSTMFirmwareNumberFloat();
        sendUpdate("Connected. Firmware:" + (firmwareVersion), true);
        String macAddress = device.getAddress().trim();
        List<SqLiteSmartDevicePingModel> pings = new SqLiteSmartDevicePingModel().load(getService(), "DeviceMacAddress = ?", new String[]{macAddress});
        if (pings != null) {
            for (SqLiteSmartDevicePingModel ping : pings) {
                ping.setFirmwareVersion((double) firmwareVersion);
                ping.save(getService());
            }
        }

        // With an upgrade available, the firmware-update row decides. A missing cloud version
        // fails, an earlier failure is reported, and otherwise the clock is set and the remote
        // commands follow.
        boolean isFWUpdateAvailable = connectionManager.isFirmwareUpgradeAvailable();
        MyBugfender.Log.d("VHProcessUtils", "onConnect isFWUpdateAvailable : " + isFWUpdateAvailable, 4);
        if (isFWUpdateAvailable) {

            ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                    .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{device.getAddress()});
            if (sqliteFWUpdates.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                // The old firmware is recorded only on the first connect, while the field is still
                // 0.
                if (sqliteFWUpdate.getOldFW() == 0) {
                    sqliteFWUpdate.setOldFW(firmwareVersion);//old
                }
                sqliteFWUpdate.save(getApplicationContext());
                // A latest cloud firmware below 1.0, such as 0.0, counts as not available. The row
                // is marked failed with status 2 and the device is disconnected.
                if (connectionManager.getHardwareRevisionInfo().getLatestFirmware() < 1.0f) {
                    sqliteFWUpdate.setMessage("Cloud firmware version not available");
                    sqliteFWUpdate.setStatus(2);
                    sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.CloudFirmwareNotAvailable;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                    disconnect(false);
                    return;
                } else {
                    if (sqliteFWUpdate.getStatus() == 2) {//failed
                        finalStatus = FinalStatus.DFUUnsuccessful;
                        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                        Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                        disconnect(false);
                    } else {
                        // onCommandData handles the clock reply and then runs the remote commands.
                        setDeviceTime();
                    }
                    return;
                }
            } else {
                // No firmware-update row, so the device is reported as not in the unassigned list
                // and disconnected.
                finalStatus = FinalStatus.NotFoundInUnassignedList;
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                disconnect(false);
                return;
            }

        } else {
            //The firmware is already latest
            ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                    .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{activeDevice.getAddress()});
            // No upgrade available: the row is closed with status 1, the cloud version as new
            // firmware and the current RSSI, unless the cloud version is below 1.0.
            if (sqliteFWUpdates.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                sqliteFWUpdate.setRssi(device.getRssi());
                if (sqliteFWUpdate.getOldFW() == 0) {
                    sqliteFWUpdate.setOldFW(firmwareVersion);//old
                }
                sqliteFWUpdate.setNewFW(connectionManager.getHardwareRevisionInfo().getLatestFirmware());
                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                if (connectionManager.getHardwareRevisionInfo().getLatestFirmware() < 1.0f) {
                    sqliteFWUpdate.setMessage("Cloud firmware version not available");
                    sqliteFWUpdate.setStatus(2);
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.CloudFirmwareNotAvailable;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                    disconnect(false);
                    return;
                } else {
                    sqliteFWUpdate.setStatus(1);
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.DFUSuccessful;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                    disconnect(false);
                }
            } else {
                finalStatus = FinalStatus.NotFoundInUnassignedList;
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                disconnect(false);
                return;
            }

        }
    }

    public void noMoreRemoteCommand() {
        MyBugfender.Log.d("VHProcessUtils", "noMoreRemoteCommand", 4);
        // Beacon types finish at once with the clock status. Other devices continue to
        // getDeviceData unless a configuration change is still running.
        if (SmartDeviceType.isSmartBeacon(activeDevice.getSmartDeviceType()) || SmartDeviceType.isThirdPartyBeacon(activeDevice.getSmartDeviceType())) {
            MyBugfender.Log.d("VHProcessUtils", "noMoreRemoteCommand IsBeacon currentDeviceIndex : " + currentDeviceIndex, 4);
            Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
            setDeviceStatus(statusId);
        } else {
            finalStatus = FinalStatus.DataDownloadFailed;
            if (!remoteCommandUtils.isDeviceConfigurationRunning) {
                getDeviceData();
            }
        }
    }

    public void getDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "getDeviceData", 2);
        // Without a manager or a connected device the smart-device step ends: currentStep is set
        // to downloadDeviceData, so nextStep moves on to downloadThincData.
        if(connectionManager == null){
            currentStep = ProcessStep.downloadDeviceData;
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        if(connectionManager.getDevice() == null){
            currentStep = ProcessStep.downloadDeviceData;
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        IsEventDataDownloaded = false;
        downloadImageAndClockSet();
    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String message, Boolean showLongMessage) {
        lastActivity = Calendar.getInstance();
        MyBugfender.Log.d("VHProcessUtils", "onConnectStateChange", 4);
        sendUpdate(message, true);
    }

    @Override
    public void onDisconnect(SmartDevice smartDevice) {
        MyBugfender.Log.d("VHProcessUtils", "onDisconnect : " + (smartDevice == null ? "NULL" : smartDevice.getAddress()), 2);
        try {
            lastActivity = Calendar.getInstance();
            // Any pending command timeout is dropped, since the connection it guarded is gone.
            mHandler.removeCallbacks(cancelCommand);
            if (smartDevice != null) {
                // Whether the disconnect is shown or only logged follows the flag set by
                // disconnect().
                if (mUpdateDisconnectStatus) {
                    mUpdateDisconnectStatus = false;
                    sendUpdate("Disconnected", true);
                } else {
                    uploadOnBugfender("Disconnected");
                }
                // A null message makes updateFinalStatus show the name of the current finalStatus.
                updateFinalStatus(activeDevice, null);
            }

            if (!canRunService(getService()) || !isVHRunning()) {
                onDestroy();
                return;
            } else {

                // When onCommandData has put the device into auto DFU, the disconnect starts a DFU
                // scan instead of moving on. onDeviceFound takes the device, and stopScanProcess
                // handles a scan that finds nothing.
                if (remoteCommandUtils.isInAutoDfu) {
                    finalStatus = FinalStatus.DFUScanStart;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));

                    if (mScanner != null) {
                        remoteCommandUtils.isDfuDeviceFound = false;
                        mScanner.startScanDevice(Common.DFU_SCANTIME, true, ScanType.DfuDevices);
                    }
                    return;
                }

                if (connectionManager != null) {
                    // A row still at status 0 after a disconnect is closed as a failed connection
                    // and the DFU command is reported failed. The index is not advanced here.
                    ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                            .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{connectionManager.getDevice().getAddress()});
                    if (sqliteFWUpdates.size() > 0) {
                        SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                        int status = sqliteFWUpdate.getStatus();//0=notupdated 1=success 2=fail
                        if (status == 0) {
                            sqliteFWUpdate.setStatus(2);
                            sqliteFWUpdate.setMessage("Connection Failed");
                            sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                            sqliteFWUpdate.save(getApplicationContext());
                            remoteCommandUtils.updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Connection Failed", true);
                            return;
                        }
                    }
                }

                // Outside the smart-device step a disconnect does not move any walk.
                if (currentStep == ProcessStep.downloadDeviceData) {
                    currentDeviceIndex++;
                    MyBugfender.Log.d("VHProcessUtils", "onDisconnect currentDeviceIndex : " + currentDeviceIndex, 2);
                    mHandler.post(downloadDeviceData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void executeCommand(final Commands command, final byte[] data, final Integer timeouttime) {
        MyBugfender.Log.d("VHProcessUtils", "executeCommand", 3);
        // Posted with zero delay, so the command goes out on the handler thread after the current
        // message finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentCommand = command;
                int tmpTimeOutTime = timeouttime;
                if (command == Commands.STM_DFU) {
                    // STM firmware packets use the longer timeout from Common instead of the
                    // caller's.
                    tmpTimeOutTime = Common.stmDfuCommandTimeout;
                }

                // Only one command timeout is pending at a time. A timeout of 0 or less leaves the
                // command without one.
                mHandler.removeCallbacks(cancelCommand);
                if (tmpTimeOutTime > 0) {
                    mHandler.postDelayed(cancelCommand, tmpTimeOutTime);
                }

                String cmdName = command.toString().replace("_", " ");
                // During an STM DFU only the packet with sequence 0 is announced, so the packet
                // stream does not fill the status list.
                if (remoteCommandUtils.STMDfuPacketSequence == 0) {
                    sendUpdate("Executing command:" + cmdName + "-" + remoteCommandUtils.smartDeviceCommandId, true);
                }
                // Needs an open connectionManager. The reply comes back through onData or
                // onCommandData.
                connectionManager.sendCommand(command, data);
            }
        }, 0);
    }

    @Override
    public void onData(SmartDevice smartDevice, Commands command, ArrayList<BLETagModel> tags, ByteArrayOutputStream mByteDataStream) {


        MyBugfender.Log.d("VHProcessUtils", "onData", 4);
        lastActivity = Calendar.getInstance();
        try {
            int mRecordCount = (mByteDataStream.toByteArray().length / 16);
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
        // Any data received counts as an answer, so the command timeout is dropped.
        mHandler.removeCallbacks(cancelCommand);
    }

    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> commandDataModels, ByteArrayOutputStream mCommandDataStream) {
        MyBugfender.Log.d("VHProcessUtils", "onCommandData", 4);
        lastActivity = Calendar.getInstance();

        // Only the first model in the list decides the handling.
        CommandDataModel model = commandDataModels.get(0);


        if (model.Command == Commands.SET_DEVICE_IN_DFU) {
            if (model.StatusId == 1) {
                MyBugfender.Log.w("VHProcessUtils", "onCommandData SET_DEVICE_IN_DFU True", 3);
                // Both flags are set, then the device is disconnected. onDisconnect sees
                // isInAutoDfu and starts the DFU scan.
                remoteCommandUtils.isInAutoDfu = true;
                remoteCommandUtils.isDfuInProgress = true;
                if (connectionManager != null) {
                    connectionManager.disconnect(false);
                }
            } else {
                MyBugfender.Log.w("VHProcessUtils", "onCommandData SET_DEVICE_IN_DFU False", 3);

                // If the device refuses to enter DFU, the firmware row is marked failed and the
                // DFU command is reported failed.
                ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                        .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{activeDevice.getAddress()});
                if (sqliteFWUpdates.size() > 0) {
                    SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                    sqliteFWUpdate.setMessage("onCommandData SET_DEVICE_IN_DFU False");
                    sqliteFWUpdate.setStatus(2);
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.DFUUnsuccessful;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                }
                remoteCommandUtils.updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Fail: onCommandData SET_DEVICE_IN_DFU False", false);
            }
            return;
        } else if (model.Command == Commands.SET_STANDBY_MODE) {
            remoteCommandUtils.standByCommandExecuted = true;
            // On success the value to report stays as requested. Otherwise the device's current
            // standby state is reported.
            remoteCommandUtils.latestStandByValue = model.StatusId == 1 ? remoteCommandUtils.latestStandByValue : connectionManager.getDevice().isStandByControlStatus().toString();
        }

        if (model.Command == Commands.ENABLE_TAKE_PICTURE) {
            remoteCommandUtils.takePictureCommandExecuted = true;
            // Same rule for take-picture. A null device value is reported as empty text.
            remoteCommandUtils.latestTakePictureValue = model.StatusId == 1 ? remoteCommandUtils.latestTakePictureValue : (connectionManager.getDevice().isTakePictureEnable() == null ? "" : connectionManager.getDevice().isTakePictureEnable().toString());
        }

        if (model.Command == Commands.STM_DFU) {
            // STM DFU replies: 1 starts sending the firmware, 2 means it was received, and any
            // other status ends the transfer and reports the command.
            if (model.StatusId == 1) {
                remoteCommandUtils.StartStmDfuProcess();
            } else if (model.StatusId == 2) {
                remoteCommandUtils.StmDfuUploaded();
            } else {
                remoteCommandUtils.STMDfuPacketSequence = 0;
                remoteCommandUtils.updateCommandStatus(model.Command, model.Command.getCommandsIndex(), commandDataModels, 0, true, null, false);
            }
            return;
        }

        MyBugfender.Log.d("VHProcessUtils", "onCommandData Command Value : " + model.Command.getCommandsIndex() + " CommandId : " + remoteCommandUtils.commandId, 4);
        // A reply to the remote command now running goes to RemoteCommandUtils. Other replies
        // belong to this class's own sequence below.
        if (model.Command.getCommandsIndex() == remoteCommandUtils.commandId) {

            if (model.Command == Commands.FETCH_DATA) {
                // Status 1 for FETCH_DATA and CURRENT_SENSOR_DATA is an intermediate reply, so the
                // final one is waited for.
                if (model.StatusId == 1) {
                    MyBugfender.Log.d("VHProcessUtils", "FETCH_DATA StatusId 1", 4);
                    return;
                }
            }else if (model.Command == Commands.CURRENT_SENSOR_DATA) {
                if (model.StatusId == 1) {
                    MyBugfender.Log.d("VHProcessUtils", "CURRENT_SENSOR_DATA StatusId 1", 4);
                    return;
                }
            }

            remoteCommandUtils.updateCommandStatus(model.Command, model.Command.getCommandsIndex(), commandDataModels, model.StatusId, true, null, false);
        } else {
            if (model.Command == Commands.TAKE_PICTURE) {
                sendUpdate("Picture command result:" + model.StatusId, true);
            }

            // Reads the device at currentDeviceIndex, so the index must still point inside
            // validDevices.
            String serialNumber = validDevices.get(currentDeviceIndex).getSerialNumber();
            if (model.Command == Commands.SET_VALIDATE_PASSWORD) {
                Boolean isVerified = model.StatusId == 1;
                sendUpdate(isVerified ? "Verified" : "Incorrect. Moving to next device", true);
            } else if (model.Command == Commands.MODIFY_LAST_READ_EVENT_INDEX) {
                finalStatus = FinalStatus.DataDownloadFailed;
                // After the read index is changed, the unread events are requested with the fetch
                // timeout.
                executeCommand(Commands.READ_AVAILABLE_UNREAD_EVENT, null, fetchDataTimeout);
            } else if (model.Command == Commands.ERASE_EVENT_DATA) {
                mHandler.removeCallbacks(cancelCommand);
                sendUpdate(serialNumber + " : Data erased. Setting clock", true);
                // Status 0 means the erase failed. Either way the device then finishes through
                // downloadImageAndClockSet.
                if (model.StatusId == 0) {
                    finalStatus = FinalStatus.EraseDataFailed;
                } else {
                    finalStatus = FinalStatus.EraseData;
                }
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                downloadImageAndClockSet();
            } else if (model.Command == Commands.SET_REAL_TIME_CLOCK) {
                MyBugfender.Log.d("VHProcessUtils", "Set Clock: " + model.StatusId, 4);

                // The clock status is kept for setDeviceStatus. Queued remote commands run next;
                // with none left the device finishes.
                statusId = model.StatusId;
                if (remoteCommandUtils.getRemoteCommandsCount() > 0) {
                    finalStatus = FinalStatus.ConnectionFailed;
                    remoteCommandUtils.executeWebCommands();
                } else {
                    noMoreRemoteCommand();
                }
            }
        }
    }

    private void setDeviceStatus(int statusId) {
        // Example: statusId 0 on a SmartVision device gives SkippedNoDataAndImageAlsoClockNotSet,
        // and statusId 1 on another type gives SkippedNoDataButClockSet. A successful remote
        // command replaces either with RemoteCommandExecuted.
        if (statusId == 0) {
            if (SmartDeviceType.isSmartVision(activeDevice.getSmartDeviceType())) {
                finalStatus = FinalStatus.SkippedNoDataAndImageAlsoClockNotSet;
            } else {
                finalStatus = FinalStatus.SkippedNoDataAlsoClockNotSet;
            }
            RemoteCommandExecuted();
        } else {
            if (SmartDeviceType.isSmartVision(activeDevice.getSmartDeviceType())) {
                finalStatus = FinalStatus.SkippedNoDataAndImageButClockSet;
            } else {
                finalStatus = FinalStatus.SkippedNoDataButClockSet;
            }
            RemoteCommandExecuted();
        }
        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
        updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
        // The disconnect leads to onDisconnect, which moves the walk to the next device.
        disconnect(false);
    }

    private void RemoteCommandExecuted() {
        // The success flag is consumed so that it applies to one device only.
        if(remoteCommandUtils.isRemoteCommandExecutedSuccessfully)
        {
            remoteCommandUtils.isRemoteCommandExecutedSuccessfully = false;
            finalStatus = FinalStatus.RemoteCommandExecuted;
        }
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int downloaded, int totalCount) {
        MyBugfender.Log.w("VHProcessUtils", "onImageDownloadProgress", 4);
        lastActivity = Calendar.getInstance();
        if (mHandler != null) {
            // The timeout restarts on each chunk. If chunks stop for imageDownloadTimeout,
            // cancelCommand fires.
            mHandler.removeCallbacks(cancelCommand);
            mHandler.postDelayed(cancelCommand, imageDownloadTimeout);
        }
        // Example: with 250 chunks the notification updates at 100, 200 and 250.
        if (downloaded % 100 == 0 || downloaded == totalCount) {
            String message = "Image Download:" + downloaded + "/" + totalCount;
            NotificationProgressUpdate(smartDevice != null ? ("VirtualHub Service " + smartDevice.getAddress().trim()) : "VirtualHub Service", "Image Download", message, smartDevice, downloaded, totalCount);
        }
    }

    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice smartDevice, Context context, boolean filtersPassed, SmartDeviceModel deviceModel) {

        // A scan result arriving after logout or stop ends the service.
        if (!canRunService(getService()) || !isVHRunning()) {
            onDestroy();
            return;
        }

        lastActivity = Calendar.getInstance();
        if (smartDevice != null && deviceStore != null) {
            if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                // During an auto DFU scan only the device being updated is accepted
                if (mScanner != null && remoteCommandUtils.isInAutoDfu && mScanner.getScanType() == ScanType.DfuDevices && activeDevice != null) {
                    if (!TextUtils.isEmpty(staticMAC)) {
                        // For gateway types the stored static MAC is reversed before the
                        // comparison, and case is ignored.
                        if (!smartDevice.getAddress().equalsIgnoreCase(SmartDeviceType.isGateway(activeDevice.getSmartDeviceTypeId()) ? Utils.reverseMac(staticMAC) : staticMAC)) {
                            return;
                        }
                    }
                    // The first matching device stops the scan and is handed to startDfuUpdate.
                    remoteCommandUtils.isDfuDeviceFound = true;
                    mScanner.stopScanDevice();
                    if (activeDevice != null)
                        sendUpdate("Found DFU device. Name : " + smartDevice.getName() + " Address : " + smartDevice.getAddress().trim(), true);
                    remoteCommandUtils.startDfuUpdate(smartDevice);
                    return;
                }
            }
            // Passes false, so the update is shown but not sent to the MyBugfender log.
            sendUpdate("Found " + deviceStore.getDeviceList().size() + " devices." + " Latest: " + smartDevice.getName()+ " "+ smartDevice.getAddress().trim(), false);

            updateVirtualHubStatus(getApplicationContext(), smartDevice, VirtualHubUpdateType.ScanRecord, null);
        }
    }

    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean failed) {
        Log.d("VHProcessUtils", "onScanFinished");
        // A finished scan and a failed scan share stopScanProcess.
        stopScanProcess(deviceStore, false, "");
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean failed, int errorCode) {
        stopScanProcess(deviceStore, true, BluetoothLeScanner.scanFailureToString(errorCode));
    }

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
                // The normal scan's results become scannedDevices. With a null store the previous
                // list stays.
                scannedDevices = deviceStore.getDeviceList();

                if (this.currentStep != VHProcessUtils.ProcessStep.scanDevices) {
                    MyBugfender.Log.d("VHProcessUtils", "stopScanProcess Invalid step currentStep : " + this.currentStep.toString(), 2);
                }
            }

            // Moves from scanDevices to updateDeviceList.
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "stopScanProcess Next Step Execute", 2);
        } else {
            // The DFU scan ended without finding the device being updated
            if (!remoteCommandUtils.isInAutoDfu || remoteCommandUtils.isDfuDeviceFound || connectionManager == null || validDevices.size() <= 0) {
                return;
            }

            MyBugfender.Log.d("VHProcessUtils", "DFU Scan Stop.", 4);
            // Clearing both flags ends the DFU attempt, so the reschedule step no longer waits for
            // it.
            remoteCommandUtils.isInAutoDfu = false;
            remoteCommandUtils.isDfuInProgress = false;

            if (failed)
                MyBugfender.Log.d("VHProcessUtils", "stopScanProcess : " + errorMsg, 2);
            else
                MyBugfender.Log.d("VHProcessUtils", "stopScanProcess : Trying to Scan DFU Device 2 Minutes but Device is not found.", 2);

            SqliteFWUpdate sqliteFWUpdate = new SqliteFWUpdate();
            List<SqliteFWUpdate> fwUpdates = sqliteFWUpdate.list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{connectionManager.getDevice().getAddress()});
            if (fwUpdates.size() > 0) {
                sqliteFWUpdate = fwUpdates.get(0);
                // A row already marked successful is left unchanged.
                if (sqliteFWUpdate.getStatus() != 1) {
                    sqliteFWUpdate.setStatus(2);
                    if (failed)
                        sqliteFWUpdate.setMessage(errorMsg);
                    else
                        sqliteFWUpdate.setMessage("Trying to Scan DFU Device 2 Minutes but Device is not found.");
                    sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                    sqliteFWUpdate.save(getApplicationContext());

                    // RemoteCommandUtils is told the DFU command failed, with the scan error text
                    // or the not-found message.
                    remoteCommandUtils.updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true,
                            !failed
                                    ? "Fail: Trying to Scan DFU Device 2 Minutes but Device is not found."
                                    : errorMsg, true);
                }
            }


        }
    }

    private synchronized void updateVirtualHubDataStatus(SmartDevice smartDevice, int items, int total) {
        if (smartDevice == null)
            return;
        String message = "";
        // Thinc and Nexo EMS devices report every progress update. Other types report only at
        // multiples of 100 and at the end, so 250 of 250 shows at 100, 200 and 250.
        if (smartDevice.getSmartDeviceType() != SmartDeviceType.ThincBeacon) {
            if (smartDevice.getSmartDeviceType() == SmartDeviceType.NexoEMS100 || smartDevice.getSmartDeviceType() == SmartDeviceType.NexoEMS3000) {
                message = "Data Download:" + items + "/" + total;
                String snMac = smartDevice != null ? "VirtualHub Service " + smartDevice.getAddress().trim() : "VirtualHub Service";
                // items and total are passed as NotificationProgressUpdate's total and value
                // parameters, which become the notification's progress and maximum.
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

    private synchronized void NotificationProgressUpdate(final String title, final String message, final String desc, SmartDevice smartDevice, int total, int value) {
        lastActivity = Calendar.getInstance();

        // Nothing is shown when there is no device and the maximum is 0.
        if (smartDevice == null && value == 0)
            return;
        // The notification and message list are updated on the handler thread; exceptions there
        // are only logged.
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
        // The hub list gets a data-progress entry unless both numbers are 0. DataIndex carries the
        // progress and DataCount the total.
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

    private void updateVirtualHubStatus(Context context, SmartDevice smartDevice, VirtualHubUpdateType virtualHubUpdateType, VirtualHubUpdateData updateData) {
        // Hub list updates are posted, so they run on the main thread in order with the other
        // status changes.
        mHandler.post(() -> {
            com.galdero.maindfuapp.Common.updateVirtualHubStatus(context, smartDevice, virtualHubUpdateType, updateData);
        });
    }

    private void updateFinalStatus(SmartDevice smartDevice, String message) {

        // Nothing is recorded until an outcome has been set.
        if (finalStatus == null) return;
        VirtualHubUpdateData updateData = new VirtualHubUpdateData();
        updateData.DeviceStatus = message == null ? Utils.properCaseToSentence(finalStatus.toString()) : message;
        // Statuses not listed in the switch keep this default color.
        updateData.Color = "#000000";
        // Statuses grouped under one case label share one color.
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

        // A failed remote command whose success flag is set is shown with the DFUSuccessful text
        // and the RemoteCommandExecuted color, and the flag is consumed.
        if (finalStatus == FinalStatus.RemoteCommandExecutionFailed && remoteCommandUtils.isRemoteCommandExecutedSuccessfully) {
            updateData.DeviceStatus = (FinalStatus.DFUSuccessful.toString());
            updateData.Color = "#D201FF";
            remoteCommandUtils.isRemoteCommandExecutedSuccessfully = false;
        }
        updateVirtualHubStatus(getApplicationContext(), smartDevice, VirtualHubUpdateType.Message, updateData);
    }

    @Override
    public synchronized void onDataProgress(SmartDevice smartDevice, int totalCount, int currentIndex) {
        MyBugfender.Log.d("VHProcessUtils", "onDataProgress " + "currentIndex:" + totalCount + " totalCount:" +  currentIndex, 4);
        // Each call removes the timeout first. It is re-armed while totalCount is below
        // currentIndex, for example 50 of 200, and stays removed once the two are equal.
        mHandler.removeCallbacks(cancelCommand);
        // Restart the fetch timeout while data is still arriving
        if (totalCount < currentIndex)
            mHandler.postDelayed(cancelCommand, fetchDataTimeout);
        if (totalCount == currentIndex)
            mHandler.removeCallbacks(cancelCommand);
        // Progress is shown against activeDevice, not against the device passed in.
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

    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean downloaded, ByteArrayOutputStream imageBytes) {
        MyBugfender.Log.w("VHProcessUtils", "onImageDownloadCompleted", 4);
        lastActivity = Calendar.getInstance();

        // Without a handler nothing can be posted, so the result is dropped.
        if (mHandler == null)
            return;
        mHandler.removeCallbacks(cancelCommand);
        // The image is taken to belong to the device at currentDeviceIndex.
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
            // The image bytes are saved with the device MAC. AsyncUploadImages sends them in a
            // later step.
            SqLiteLocalImageModel localImageModel = new SqLiteLocalImageModel();
            localImageModel.setMacAddress(validDevice.getAddress());
            localImageModel.setImage(imageInBytes);
            localImageModel.save(getService());
            sendUpdate("Image Saved", true);

            finalStatus = FinalStatus.ImageDownload;
            sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);

            updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
            IsImageDownloaded = true;

            // Image mode 1 goes through downloadImageAndClockSet. Both branches vibrate and finish
            // the device through setDeviceStatus, which disconnects.
            if (SPreferences.getImageDownloadMode(getService()) == 1) {
                MyBugfender.Log.d("VHProcessUtils", "Multiple Image Download Call", 4);
                downloadImageAndClockSet();
            } else {
                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                setDeviceStatus(statusId);
            }

        } else {

            // A failed image download still finishes the device with the clock status.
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

    //-----------------------------------------------------------------------------------------
    // ProcessStep
    /**
     * The declared order matches the sequence nextStep walks, but that sequence comes from the
     * switch, not from ordinals. Reordering these constants alone changes nothing.
     * <p>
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

    private class UploadWellingtonPingData extends AsyncTask<String, String, Boolean> {
        /**
         * Rows read in doInBackground and read again in onPostExecute to decide whether another
         * run follows.
         */
        private List<SqLiteWellingtonDevicePingModel> sqLiteWellingtonDevicePingModelList = null;
        private String filePath;

        @Override
        protected Boolean doInBackground(String... params) {
            lastActivity = Calendar.getInstance();

            Boolean toUpload = false;
            // Without a network the task returns false, and onPostExecute moves to the next step.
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

                // A null path, from a failed write or encryption, sends nothing and returns false.
                filePath = getWellingtonDevicePath(wellingtonDeviceModel);
                if (!TextUtils.isEmpty(filePath)) {
                    String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                    VHApiCallbackImpl callback = new VHApiCallbackImpl(baseUrl, getService());

                    VHCommonApi instance = new VHCommonApi();

                    Map<String, RequestBody> map = new HashMap<>();
                    // The isPingData part marks the upload as ping data, and the serial number
                    // identifies the device.
                    map.put("isPingData", callback.createStringPart("1"));
                    com.zendeto.androidlelibrary.model.HttpModel response = instance.getUploadThirdPartyDeviceDataResponse(getService(), callback,
                            hubMacAddress, filePath, map, 1, wellingtonDeviceModel.getDeviceSerialNumber());

                    if (response != null && response.getStatusCode() == 200) {
                        try {
                            // The temporary file is deleted once the server answers 200. The row
                            // is deleted only when the body also reports success true.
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
                            // On any other response the file is deleted and the row kept for the
                            // next cycle.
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
            if (result) {
                lastActivity = Calendar.getInstance();

                sendUpdate("Wellington pings uploaded successfully", true);
                SqLiteWellingtonDevicePingModel wellingtonDevicePingModel = new SqLiteWellingtonDevicePingModel();
                // The table is read again on the main thread, and the upload chains through
                // uploadWellingtonPing while rows remain.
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

    private class UploadVHPingWithFWVersion extends AsyncTask<Void, Void, com.zendeto.androidlelibrary.model.HttpModel> {

        /**
         * Binary request body built in doInBackground.
         */
        private ByteArrayOutputStream toUpload = new ByteArrayOutputStream();
        private List<SqLiteSmartDevicePingModel> smartDevicePingList = null;

        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... params) {
            try {
                // Coordinates come from the helper when it exists, otherwise from the values
                // GetLocationUtils has stored.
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
                // At most 15 pings go in one request. The step then moves on, leaving any others
                // for later cycles.
                smartDevicePingList = sqLiteSmartDevicePingModel.list(getService(), 15);

                // The body starts with the hub MAC bytes.
                toUpload.write(hubMacAddressHex);

                if (SPreferences.hasHabInfoSentEnable(getService())) {
                    // The hub-info flag is cleared before the upload, so the hub info is sent once
                    // even if this upload fails.
                    SPreferences.setHabInfoSentEnable(getService(), false);
                    // Hub info section
                    toUpload.write(0x0C);
                    BinaryReader.writeString(toUpload, version);
                    BinaryReader.writeDouble(toUpload, latitude);
                    BinaryReader.writeDouble(toUpload, longitude);
                    BinaryReader.writeString(toUpload, username);
                    BinaryReader.writeString(toUpload, osName);
                    BinaryReader.writeString(toUpload, osVersion);
                    // Battery level and charger state are written as single bytes.
                    toUpload.write(Utils.getBatteryLevel(getService()));
                    toUpload.write(Utils.isChargerConnected(getService()));
                }

                if (smartDevicePingList.size() > 0) {
                    // Device pings section
                    toUpload.write(0x1E);

                    for (SqLiteSmartDevicePingModel pingModel : smartDevicePingList) {
                        // Each ping is MAC bytes, RSSI and advertisement info as single bytes,
                        // last and first seen as 32-bit values, then latitude, longitude, accuracy
                        // and firmware as doubles, and battery level as one byte.
                        toUpload.write(Utils.hexToBytes(pingModel.getDeviceMacAddress()));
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
                // Same upload endpoint as device data and remote commands. Token and user name go
                // as query values.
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
            lastActivity = Calendar.getInstance();
            if (response != null) {
                if (response.isSuccess()) {
                    sendUpdate("Pings Uploaded successfully", true);

                    try {
                        // Delete Pings From DB
                        if (smartDevicePingList != null) {
                            // On success exactly the pings that were sent are deleted.
                            for (SqLiteSmartDevicePingModel pingModel : smartDevicePingList) {
                                pingModel.delete(getService());
                            }
                        }
                    } catch (Exception ex) {
                        MyBugfender.Log.e("VHProcessUtils", ex);
                    }

                    if (currentStep != ProcessStep.uploadPings) {
                        MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
                    }
                    mHandler.post(nextStep);
                    MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
                    return;
                } else {
                    MyBugfender.Log.e("VHProcessUtils", "Pings Upload Fail : ", response.getException());
                }
            }
            // A failed or missing response leaves the pings in place and still advances the cycle.
            sendUpdate("Pings Upload Fail", false);

            if (currentStep != ProcessStep.uploadPings) {
                MyBugfender.Log.d("VHProcessUtils", "Invalid step currentStep : " + currentStep.toString(), Log.INFO);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", Log.INFO);
        }
    }

    private class UploadThincPingData extends AsyncTask<String, String, Boolean> {
        private List<SqLiteThincDevicePingModel> sqLiteThincDevicePingModelList = null;
        private String filePath;

        @Override
        protected Boolean doInBackground(String... strings) {
            lastActivity = Calendar.getInstance();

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
                    // One Thinc ping per task run, keyed by MAC.
                    SqLiteThincDevicePingModel pingModel = sqLiteThincDevicePingModelList.get(0);
                    filePath = getThincDevicePath(pingModel);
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


                        if (response != null && response.getStatusCode() == 200) {
                            try {
                                // File and row deletion follow the same rule as for the Wellington
                                // pings.
                                boolean deleteSuccess = FileUtils.deleteFile(new File(filePath), null);
                                if (deleteSuccess) {
                                    MyBugfender.Log.d("VHProcessUtils", "Deleting ThincBeacon Ping JSON File", Log.INFO);
                                }
                                if (!TextUtils.isEmpty(response.getResponse())) {
                                    JSONObject jsonObject = new JSONObject(response.getResponse());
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

            if (isSuccess) {
                lastActivity = Calendar.getInstance();
                sendUpdate("ThincBeacon pings uploaded successfully", true);

                SqLiteThincDevicePingModel sqLiteThincDevicePingModel = new SqLiteThincDevicePingModel();
                // Another run follows while rows remain.
                sqLiteThincDevicePingModelList = sqLiteThincDevicePingModel.list(getService());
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
                // Loads at most one row. With an empty table the task returns false and
                // onPostExecute moves on.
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
                    // The IsThincData part marks the upload; the file comes from the path stored
                    // with the row.
                    params.put("IsThincData", apiCallback.createStringPart("1"));
                    com.zendeto.androidlelibrary.model.HttpModel response = commonApi.getUploadThirdPartyDeviceDataResponse(getService(),
                            apiCallback, hubMacAddress,
                            model.getJSONFilePath(),
                            params,
                            1,
                            MacAddress);
                    if (response != null && response.getStatusCode() == 200
                            && !TextUtils.isEmpty(response.getResponse())) {
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        // Only an explicit success true deletes the row and its JSON file.
                        if (jsonObject.has("success")) {
                            if (jsonObject.getBoolean("success")) {
                                String path = model.getJSONFilePath();
                                sendUpdate("Uploaded ThincBeacon Data ID : " + model.getId() +
                                        " MacAddress : " + model.getDeviceMacAddress() +
                                        " Successfully", true);
                                sendUpdate("Deleting ThincBeacon Uploaded Device Data", true);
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
            // A success resets the retry counter and starts on the next row.
            if (isSuccess) {
                FailureThincDeviceDataSkipCount = 0;
                ThincUploaded(MacAddress, true, null);
                callUploadThincDeviceData();
            } else {
                // Example: the first failure makes the counter 1 and retries the same row. A
                // second failure reports it and ends the step, leaving the row for the next cycle.
                if (list.size() > 0) {
                    FailureThincDeviceDataSkipCount++;
                    MyBugfender.Log.d("VHProcessUtils", "Failure ThincDeviceData Skip Count : " + FailureThincDeviceDataSkipCount, Log.INFO);
                    if (FailureThincDeviceDataSkipCount <= 1) {
                        ThincUploaded(MacAddress, false, "Upload Failure Retry " + FailureThincDeviceDataSkipCount + " Time");
                        callUploadThincDeviceData();
                        return;
                    } else {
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
                    // Keyed by serial number.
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

    private class UploadNexoDeviceData extends AsyncTask<String, String, Boolean> {
        private List<SQLiteNexoModel> list = new ArrayList<>();
        private String deviceName = null;

        @Override
        protected Boolean doInBackground(String... param) {
            lastActivity = Calendar.getInstance();
            if (Utils.isNetworkAvailable(getService())) {
                try {
                    // The whole table is loaded, but only its first row is sent per run.
                    list = new SQLiteNexoModel().list(getService());
                    if (list.size() > 0) {
                        SQLiteNexoModel model = list.get(0);
                        deviceName = model.getDeviceName();
                        sendUpdate("Uploading Nexo Data ID : " + model.getId() + " MacAddress : " + model.getDeviceName(), true);
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                        VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        VHCommonApi vhCommonApi = new VHCommonApi();
                        Map<String, RequestBody> bodyMap = new HashMap<>();
                        // The isNexoData part marks the upload.
                        bodyMap.put("isNexoData", vhApiCallback.createStringPart("1"));
                        com.zendeto.androidlelibrary.model.HttpModel httpModel = vhCommonApi.getUploadThirdPartyDeviceDataResponse(getService(), vhApiCallback,
                                hubMacAddress, model.getJsonFilePath(), bodyMap, 1, deviceName);

                        if (httpModel != null && httpModel.getStatusCode() == 200 && !TextUtils.isEmpty(httpModel.getResponse())) {

                            JSONObject jsonObject = new JSONObject(httpModel.getResponse());

                            // A missing success key or success false leaves the row for a retry.
                            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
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
                // The counter reaches 1 on the first failure and the row is retried. On the second
                // failure the row is reported failed and the step ends.
                if (list.size() > 0) {
                    failureNexoDeviceDataSkipCount++;
                    MyBugfender.Log.d("VHProcessUtils", "Failure NexoDeviceData Skip Count : " + failureNexoDeviceDataSkipCount, 4);
                    if (failureNexoDeviceDataSkipCount <= 1) {
                        DordelixUploaded(deviceName,false,"Upload Failure Retry "+failureNexoDeviceDataSkipCount+" Time");
                        callUploadNexoDeviceData();
                        return;
                    }
                    DordelixUploaded(deviceName,false,null);
                }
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
                    // Dordelix rows come from their own table.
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

    private class UploadFirmwareStatus extends AsyncTask<String, String, Boolean> {
        private List<SqliteFWUpdate> sqliteFWUpdateList = null;

        @Override
        protected Boolean doInBackground(String... strings) {

            lastActivity = Calendar.getInstance();
            if (Utils.isNetworkAvailable(getService())) {
                try {
                    // Rows with a final status (not 0) that are not yet uploaded.
                    sqliteFWUpdateList = new SqliteFWUpdate().load(getService(), "status <> 0 AND isUploaded = ?", new String[]{"0"});
                    if (sqliteFWUpdateList != null && !sqliteFWUpdateList.isEmpty()) {
                        SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdateList.get(0);
                        MyBugfender.Log.d("VHProcessUtils", "Uploading Firmware Status", 4);
                        String baseUrl = Config.getBaseURL(getService(), SPreferences.getPrefix_Index(getService()));
                        VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseUrl, getService());
                        Map<String, Object> dataObject = new HashMap<>();
                        // Device, firmware and result details from one firmware-update row.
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
                                        // The row is kept and marked uploaded instead of deleted,
                                        // so the query above leaves it out next time.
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
            if (aBoolean) {
                lastActivity = Calendar.getInstance();
                MyBugfender.Log.d("VHProcessUtils", "UploadFirmwareStatus uploaded successfully", 3);
                // While rows remain, the field is cleared first so uploadFirmwareStatus() can
                // start the next task.
                sqliteFWUpdateList = new SqliteFWUpdate().load(getService(), "status <> 0 AND isUploaded = ?", new String[]{"0"});
                if (sqliteFWUpdateList.size() > 0) {
                    uploadFirmwareStatus = null;
                    uploadFirmwareStatus();
                    return;
                } else {
                    MyBugfender.Log.d("VHProcessUtils", "UploadFirmwareStatus All Data uploaded successfully", 3);
                }
            } else {
                lastActivity = Calendar.getInstance();
            }
            // Cleared after the last run or a failure, so the next uploadWellingtonDevicePings
            // step can start the task again.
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

                    // One Carel ping per run, keyed by MAC.
                    SqLiteCarelDevicePingModel sqLiteCarelDevicePingModel = sqLiteCarelDevicePingModelList.get(0);

                    //Upload Request
                    filePath = getCarelDevicePath(sqLiteCarelDevicePingModel);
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
                                if (FileUtils.deleteFile(new File(filePath), null)) {
                                    // Deletion messages are shown but not sent to the log service.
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
                // Another run follows while rows remain.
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

    /**
     * Per-device outcomes. Utils.properCaseToSentence turns a name into the shown text, and
     * updateFinalStatus picks its color.
     */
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

    private class UploadCarelDeviceData extends AsyncTask<String, String, Boolean> {
        private SqLiteCarelModel sqLiteCarelModel = null;
        private String MacAddress = null;

        @Override
        protected Boolean doInBackground(String... strings) {
            lastActivity = Calendar.getInstance();

            if (Utils.isNetworkAvailable(getService())) {
                try {
                    // The row list is loaded once per step and reused across chained runs; an
                    // empty cached list is loaded again.
                    if (uploadCarelDeviceDatalist != null && uploadCarelDeviceDatalist.size() == 0) {
                        uploadCarelDeviceDatalist = new SqLiteCarelModel().list(getService());
                    }
                    // Rows from UploadCarelDeviceDataIndex onward are still to be sent. An index
                    // at the end returns false, which ends the step.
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
                        // The last event timestamp of the row is sent as its own part.
                        partMap1.put("LastEventsAndStatsTimestamp", iServiceMethodLoader.createStringPart(sqLiteCarelModel.getLastRecordEventTime()));

                        com.zendeto.androidlelibrary.model.HttpModel uploadThirdPartyDeviceDataResponse = api.getUploadThirdPartyDeviceDataResponse(getService(),
                                iServiceMethodLoader, hubMacAddress, sqLiteCarelModel.getJSONFilePath(),
                                partMap1, 1, MacAddress);

                        if (uploadThirdPartyDeviceDataResponse != null) {
                            MyBugfender.Log.e("VHProcessUtils", "Carel StatusCode : " + uploadThirdPartyDeviceDataResponse.getStatusCode()
                                    + " Response : " + uploadThirdPartyDeviceDataResponse.getResponse(),
                                    uploadThirdPartyDeviceDataResponse.getException());
                            if (uploadThirdPartyDeviceDataResponse.getStatusCode() == 200
                                    && !TextUtils.isEmpty(uploadThirdPartyDeviceDataResponse.getResponse())) {

                                JSONObject jsonObject = new JSONObject(uploadThirdPartyDeviceDataResponse.getResponse());
                                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                                    String JsonFilePath = sqLiteCarelModel.getJSONFilePath();
                                    sendUpdate("Uploaded CarelPJBT Data ID : " + sqLiteCarelModel.getId() +
                                            " MacAddress : " + sqLiteCarelModel.getDeviceMacAddress() + " Successfully", true);

                                    sendUpdate("Deleting CarelPJBT Uploaded Device Data", true);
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
                                    // The index advances in the background on success, so the next
                                    // run takes the following row.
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

            if (aBoolean) {
                FailureCarelDeviceDataSkipCount = 0;
                CarelUploaded(MacAddress, true, null);
                callUploadCarelDeviceData();
            } else if (uploadCarelDeviceDatalist.size() > 0 && UploadCarelDeviceDataIndex < uploadCarelDeviceDatalist.size()) {
                // A failure while rows remain: the row is retried once, then reported and skipped.
                // Example: row 0 fails twice, the counter resets and the index moves to 1; with no
                // network the report says so.
                FailureCarelDeviceDataSkipCount = FailureCarelDeviceDataSkipCount + 1;
                MyBugfender.Log.d("VHProcessUtils", "Failure CarelDeviceData Skip Count : " + FailureCarelDeviceDataSkipCount, 4);

                // After a retry has failed too, skip to the next device
                if (FailureCarelDeviceDataSkipCount > 1) {
                    String message = null;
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
                // Reached when the list is empty or used up.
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
                // All commands with an execution time are sent together.
                commandResponse = new SqLiteDeviceCommand().load(getService(), "ExecutedAt > 0");
                toUpload.write(hubMacAddressHex);
                int commandCount = commandResponse.size();
                if (commandCount > 0) {
                    sendUpdate("Uploading remote command execution data", true);
                    // Record type marker followed by the number of command results
                    toUpload.write(3);
                    // The command count is written as a 16-bit value.
                    BinaryReader.writeUInt16(toUpload, commandCount);

                    String mac;
                    for(SqLiteDeviceCommand response : commandResponse) {
                        mac = response.getMacAddress();
                        if (mac == null || mac.length() == 0) {
                            // An empty MAC is written as an all-zero address, so each record keeps
                            // the same layout.
                            mac = "000000000000";
                        }
                        toUpload.write(Utils.hexToBytes(mac));

                        // Each command is MAC bytes, command id, type id, a success byte,
                        // execution time, value, result and user id.
                        BinaryReader.writeUInt32(toUpload, response.getSmartDeviceCommandId());
                        BinaryReader.writeUInt32(toUpload, response.getSmartDeviceTypeCommandId());
                        toUpload.write((byte)(response.getIsSuccess() ? 1 : 0));
                        BinaryReader.writeUInt32(toUpload, response.getExecutedAt());
                        // The value is sent only for commands queued locally with id 0, such as
                        // the DFU command from storeRemoteCommandForDFU; others send null.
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
            // With no executed commands, or after an error, null is returned and onPostExecute
            // only advances.
            MyBugfender.Log.d("VHProcessUtils", "Remote Command Data Not Available For Upload", 4);
            return null;
        }

        @Override
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel httpModel) {
            super.onPostExecute(httpModel);
            lastActivity = Calendar.getInstance();

            if (httpModel != null) {
                if(httpModel.isSuccess()) {
                    lastActivity = Calendar.getInstance();
                    sendUpdate("onSuccess Deleting Uploaded Remote Command Data", true);
                    if(commandResponse != null) {
                        // On success exactly the sent commands are deleted. On failure they stay
                        // for the next cycle.
                        for (SqLiteDeviceCommand response : commandResponse) {
                            response.delete(getService());
                        }
                    }
                }
            }
            if (currentStep != ProcessStep.uploadRemoteCommandData) {
                MyBugfender.Log.d("VHProcessUtils","Invalid step currentStep : " + currentStep.toString(), 4);
            }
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
                // Loads one image.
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

                    // Token and user name go both in the URL query and in the headers map.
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
        protected void onPostExecute(com.zendeto.androidlelibrary.model.HttpModel httpModel) {
            super.onPostExecute(httpModel);
            lastActivity = Calendar.getInstance();

            if (httpModel != null) {
                if (httpModel.isSuccess()) {
                    try {
                        if (imageInfo != null)
                            imageInfo.delete(getService());
                    } catch(Exception e) {
                        MyBugfender.Log.e("VHProcessUtils", e);
                    }
                    // On success the next image is sent. A failure or null response ends the step.
                    ImageUploaded(MacAddress, true);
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
            // All rows are sent in one request as a JSON array under FactorySetupData.
            list = new SqLiteFactorySetupModel().list(getService());

            // With no rows the result is null, and onPostExecute advances.
            if (list == null || list.size() == 0) {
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
                // started again only after such a deletion, and once the table is empty it reaches
                // the next step through the null result.
                if (result.isSuccess()) {

                    try {
                        JSONObject jsonObject = new JSONObject(result.getResponse());
                        if (jsonObject.getBoolean("success")) {
                            sendUpdate("Deleting Factory Setup data", true);
                            for (SqLiteFactorySetupModel item : list) {
                                item.delete(getService());
                            }
                            uploadFactorySetupData();
                            return;
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e("VHProcessUtils", e);
                    }
                }
            }
            if (currentStep != ProcessStep.uploadFactorySetupData) {
                MyBugfender.Log.d("VHProcessUtils","Invalid step currentStep : " + currentStep.toString(), 4);
            }
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils","Next Step Execute", 4);
        }
    }

    private class AsyncUploadDeviceData extends AsyncTask<Void, Void, com.zendeto.androidlelibrary.model.HttpModel> {

        private ByteArrayOutputStream toUpload = new ByteArrayOutputStream();
        private List<SqLiteDeviceAssetModel> deviceAsset = new ArrayList<>();
        private SqLiteDeviceData sqLiteDeviceData = null;

        @Override
        protected com.zendeto.androidlelibrary.model.HttpModel doInBackground(Void... voids) {
            try {

                // reload pending device data only once the previous list has been used up
                if (uploadDeviceDatalist != null && uploadDeviceDatalist.size() == 0) {
                    uploadDeviceDatalist = new SqLiteDeviceData().list(getService());
                }

                //now get all assets for devices with data
                deviceAsset = new SqLiteDeviceAssetModel().list(getService());

                toUpload.write(hubMacAddressHex);

                // Every stored asset link goes with each request until one succeeds and deletes
                // them.
                int assetSizeCount = deviceAsset.size();
                if (assetSizeCount > 0) {

                    sendUpdate("Uploading installation data", true);

                    // write the asset details
                    toUpload.write(7); // this is the assets tag
                    BinaryReader.writeUInt16(toUpload, assetSizeCount);
                    for (int i = 0; i < assetSizeCount; i++) {
                        SqLiteDeviceAssetModel asset = deviceAsset.get(i);
                        BinaryReader.writeString(toUpload, asset.getAssetSerialNo());
                        // The smart device serial must parse as an int. A non-numeric one throws,
                        // and the task returns null.
                        BinaryReader.writeUInt32(toUpload, Integer.parseInt(asset.getSmartDeviceSerialNo()));
                    }
                }

                // Hub info goes with the device data only in cycles where nothing was scanned, and
                // the flag is cleared once written.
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

                        SPreferences.setHabInfoSentEnable(getService(), false);

                        toUpload.write(12); // gateway info tag
                        BinaryReader.writeString(toUpload, version);
                        BinaryReader.writeDouble(toUpload, latitude);
                        BinaryReader.writeDouble(toUpload, longitude);
                        BinaryReader.writeString(toUpload, userName);
                        BinaryReader.writeString(toUpload, model);
                        BinaryReader.writeString(toUpload, osVersion);
                        toUpload.write(Utils.getBatteryLevel(getService()));
                        toUpload.write(Utils.isChargerConnected(getService()));

                    }
                }

                //Adding limit for devices data upload: one record per request
                if (uploadDeviceDatalist.size() > 0 && UploadDeviceDataIndex < uploadDeviceDatalist.size()) {
                    sqLiteDeviceData = uploadDeviceDatalist.get(UploadDeviceDataIndex);
                    sendUpdate("Uploading Data ID :" + sqLiteDeviceData.getId() + " MacAddress : " + sqLiteDeviceData.getMacAddress(), true);
                    toUpload.write(1); // device data tag
                    toUpload.write(sqLiteDeviceData.getData());
                }

                MyBugfender.Log.d("VHProcessUtils", "Uploading Data Request Gernerated", 4);

                // A request is made when a row is pending or assets exist; otherwise null ends the
                // step.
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
            lastActivity = Calendar.getInstance();


            if (httpModel != null) {

                if (httpModel.isSuccess()) {
                    sendUpdate("onSuccess Deleting Uploaded Device Data", true);

                    // On success the row and the sent assets are deleted.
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

                    // Moves to the next cached row and uploads again. With no row in range the
                    // step ends.
                    if (uploadDeviceDatalist.size() > 0 && UploadDeviceDataIndex < uploadDeviceDatalist.size()) {
                        UploadDeviceDataIndex++;
                        callUploadDeviceData();
                    } else {
                        // goto the next step
                        mHandler.post(nextStep);
                        MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
                    }


                } else {
                    FailureSkipCount++;
                    MyBugfender.Log.d("VHProcessUtils", "Failure Skip Count : " + FailureSkipCount, 4);
                    // Example: the first failure sets the counter to 1 and retries the same row.
                    // The second reports it, resets the counter and moves to the next row.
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

                // A null response ends the step at once, without a retry.
                if (sqLiteDeviceData != null) {
                    DataUploaded(sqLiteDeviceData.getMacAddress(), false, null);
                }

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

            // Login query: stored user name and password, this phone's Wi-Fi MAC, and app info
            // with the last known coordinates.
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
                if (httpModel.getStatusCode() == 200) {
                    try {
                        if (!TextUtils.isEmpty(httpModel.getResponse())) {
                            JSONObject json = new JSONObject(httpModel.getResponse());

                            if (json.has("success") && json.optBoolean("success")) {
                                // Clearing the flag lets the upload steps run again in this and
                                // later cycles.
                                SPreferences.setIsUnauthorizedLoginRequired(getService(), false);
                                Common.harborCredentials = new HarborCredentials(SPreferences.getUserName(getService()), SPreferences.getPassword(getService()),
                                        SPreferences.getPrefix_Index(getService()));

                                SPreferences.setIsStop(getService(), false);

                                if (json.has("HasConfigurationModule")) {
                                    boolean isProvisionDeviceModuleAccess = json.optBoolean("HasConfigurationModule", false);
                                    SPreferences.setFactorySetupModuleAccess(getService(), isProvisionDeviceModuleAccess);
                                    SPreferences.setProvisionDeviceModuleAccess(getService(), isProvisionDeviceModuleAccess);
                                    SPreferences.setDeviceDiagnosticsModuleAccess(getService(), isProvisionDeviceModuleAccess);
                                }

                                // A missing userId or bdToken stores 0 or empty text.
                                int userId = json.has("userId") ? json.optInt("userId", 0) : 0;
                                String bdToken = json.has("bdToken") ? json.optString("bdToken") : "";

                                SPreferences.setUserId(getService(), userId);
                                SPreferences.setLastLogin(getService());
                                SPreferences.setBdToken(getService(), bdToken);
                                if (json.has("isLimitLocation")) {
                                    SPreferences.setIsLimitLocation(getService(), json.optBoolean("isLimitLocation"));
                                }

                                MyBugfender.Log.d("VHProcessUtils", "Next Step Execute Auto Login Success", 3);

                                // The cycle continues from idle to scanDevices.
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
                    // A 401 logs the user out, stops the service through broadcasts and posts no
                    // next step, so the cycle ends here.
                    SPreferences.setIsStop(getService(), true);
                    LocalBroadcastManager.getInstance(getService()).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
                    LocalBroadcastManager.getInstance(getService()).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
                    LocalBroadcastManager.getInstance(getService()).sendBroadcast(new Intent("com.ebestiot.manager.UserInvalidAction"));
                    return;
                }
            }

            // Any other failure continues the cycle. The login-required flag stays set, so the
            // upload steps skip themselves.
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute Auto Login Failure", 4);
            mHandler.post(nextStep);
        }
    }
}
