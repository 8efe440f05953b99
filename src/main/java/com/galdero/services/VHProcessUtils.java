package com.galdero.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.PowerManager;

import com.bugfender.sdk.MyBugfender;
import com.dordelix.sdk.DordelixServerAPI;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.CarelUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.nexo.DordelixUtils;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.ThincUtils;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class runs a VH session as a chain of steps on mHandler. It also receives scanner, device,
 * location, Thinc, Carel and Dordelix callbacks.
 */
public class VHProcessUtils implements ScannerCallback, SmartDeviceCallback,
        GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback,
        DordelixInternalCallback {

    /* Alarm Specific Fields */
    private static final int REQUEST_CODE = 200;
    public static final String VH_START_ACTION = "ovte.VG.VH.Start.Action";
    public static final String VH_STOP_ACTION = "ovte.VG.VH.Stop.Action";
    public static final String VH_STOP_START_ACTION = "ovte.VG.VH.Stop.Start.Action";
    public static final String VH_VIBRATE_SOUND_ACTION = "vhlite.VG.VH.VibrateSound.Action";

    public static final String ALARM_FIRE_ACTION = "ovte.DFU.Alarm.Fire.Action";
    public static final String AUTO_LOGIN_ACTION = "ovte.VG.auto.Login.Action";
    private static final String TAG = "VHProcessUtils";

    private static final int CAREL_MAX_ATTEMPTS = 4;
    private static final int CAREL_ZERO_ATTEMPTS = 0;
    private static final int THINC_MAX_ATTEMPTS = 4;
    private static final int THINC_ZERO_ATTEMPTS = 0;

    public Handler mHandler;

    private RemoteCommandUtils remoteCommandUtils = null;
    public int currentDeviceIndex = 0;
    private int currentThincDeviceIndex = 0, currentCarelDeviceIndex = 0,
            currentDordelixDeviceIndex = 0;
    private FinalStatus finalStatus;
    private String staticMAC = "";
    /*Scanned Devices*/
    private List<SmartDevice> scannedDevices = new ArrayList<>();
    public List<SmartDevice> validDevices = new ArrayList<>();
    private List<SmartDevice> validThincDevices = new ArrayList<>();
    private List<SmartDevice> validCarelDevices = new ArrayList<>();
    private List<SmartDevice> validDordelixDevices = new ArrayList<>();
    public Calendar lastActivity = null;
    /* Time Frames*/
    private int connectionTimeoutDuration = 10 * 1000,
            imageDownloadTimeout = 10 * 1000,
            fetchDataTimeout = 10 * 1000,
            eraseDataTimeout = 10 * 1000,
            defaultCommandTimeout = 10 * 1000;
    private boolean isVHRunning = false;
    private boolean isDeviceRestart = false;
    private boolean mUpdateDisconnectStatus;
    public SmartDeviceManager connectionManager = null;
    private ThincUtils thincUtils = null;
    private CarelUtils carelUtils = null;
    private DordelixUtils dordelixUtils = null;
    private SmartDevice activeDevice = null;
    private BluetoothLeScanner mScanner;
    private String hubMacAddress = null;
    private byte[] hubMacAddressHex;
    private String version = null;

    private int runCount = 0;

    /**
     * This is in seconds since the epoch, not milliseconds, and it is taken when the object is
     * created.
     */
    private long lastScanTime = System.currentTimeMillis() / 1000;
    private GetLocationUtils getLocationUtils = null;
    private UploadDataService uploadDataService = null;
    private long lastDayChangeCheck = 0;

    /*Dordelix server API*/
    private DordelixServerAPI dordelixServerAPI = null;

	/*Alarm Specific Fields*/
    private PendingIntent alarmIntent = null;
    private AlarmManager alarmManager = null;
    private long nextAlarmTime = 0L;


    /*Flag to check alarm is played and Not finished VH session*/
    private boolean isAlarmPlayedAndNotFinishVHSession = false;

    /* WAKELOCK */
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    private static final String WAKELOCK_TAG = "WakeLock:VHProcessUtils";

    /* Starts a new run unless a session is still active and its last activity is under 6 minutes old */
    private Runnable startThread = new Runnable() {
        @Override
        public void run() {
            MyBugfender.Log.d(TAG, "startThread", 4);
            // The session counts as stale six minutes after lastActivity. For example, with
            // lastActivity at 10:00 the limit is 10:06, so a check at 10:05 leaves a running
            // session alone and a check at 10:07 restarts it.
            Calendar timeoutDate = (Calendar) lastActivity.clone();
            timeoutDate.add(Calendar.MINUTE, 6);

            boolean beforeCurrentDate = timeoutDate.before(Calendar.getInstance());
            MyBugfender.Log.d(TAG, "startThread, timeoutDate.before(Calendar.getInstance()) : " + beforeCurrentDate + " currentStep : " + currentStep.toString(), 2);
            // A run that is past idle and not yet stale is left to finish. No second run is
            // started on top of it.
            if (currentStep != ProcessStep.idle && !beforeCurrentDate) {
                // This records that the start trigger came while an earlier session was still
                // unfinished.
                isAlarmPlayedAndNotFinishVHSession = true;

                // On Marshmallow and later, nothing is reposted here, as the log line says. On
                // older versions the check is retried after one service period.
                if (Utils.isMarshmallowAndOnwardOS())
                    MyBugfender.Log.d(TAG, "startThread, Not Required to set alarm because always set next alarm when alarm play", 2);
                else
                    mHandler.postDelayed(startThread, getServiceFrequency());
            } else {
                // A stale or idle session is forced back to idle before posting, so the next run
                // begins from the first step.
                currentStep = ProcessStep.idle;
                mHandler.post(executeCurrentStep);
            }
        }
    };

    /**
     * The declared order matches the sequence nextStep walks, but that sequence comes from the
     * switch, not from ordinals. Reordering these constants alone changes nothing.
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

    public ProcessStep currentStep = ProcessStep.idle;

    /* Advances to the following process step and posts it, or stops when the service can no longer run */
    public Runnable nextStep = new Runnable() {
        @Override
        public void run() {

            MyBugfender.Log.d(TAG, "nextStep > " + currentStep.toString(), 4);

            // Every transition re-checks that the service may run and that VH is running. If
            // either fails, the run is torn down instead of advancing.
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
                        // activeDevice is cleared after each download and data upload step, so the
                        // next step never starts with the previous step's device. The ping steps
                        // and later steps leave it as is.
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

                        // runCount counts consecutive completed cycles while running continuously.
                        // It goes up once per cycle and drops to 0 when the preference is off.
                        if (SPreferences.getRunContinuously(getService())) {
                            runCount++;
                        }
                        else {
                            runCount = 0;
                        }

                        break;
                    case reschedule:
                        // reschedule wraps to idle, so the sequence repeats as one loop as long as
                        // the service stays runnable.
                        currentStep = ProcessStep.idle;
                        break;
                    default:
                        break;
                }
                // The step is posted rather than run inline, so each step runs as its own message
                // on mHandler and the call stack does not grow across the cycle.
                mHandler.post(executeCurrentStep);
            } else {
                onDestroy();
            }
        }
    };

}
