/*
 * Runs as a sticky foreground service that keeps one notification up to date and routes broadcasts
 * to helper objects. onCreate installs a process-wide crash handler and posts the first
 * notification, which puts the service in the foreground. It then registers a system receiver for
 * alarm, connectivity and clock changes and a local receiver for in-app actions, and finally
 * creates and starts the process helper. Login and version-check requests each replace any running
 * manager, so static fields hold at most one of each. When the network is available with stored
 * credentials and no logout flag, an automatic login starts; onDestroy tears the managers,
 * receivers and helper down in turn.
 */
package com.galdero.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.maindfuapp.Login;
import com.galdero.maindfuapp.R;
import com.galdero.manager.LoginManager;
import com.galdero.manager.VersionCheckManager;

public class UploadDataService extends Service {

    private static final String TAG = "UploadDataService";
    /**
     * Main-thread handler created in onCreate; while it is null, the delayed wrong-credentials
     * notice is not shown.
     */
    private Handler mHandler = null;

    /**
     * Static, so it outlives any one service instance; each onCreate replaces it with a helper
     * bound to the current service, and every receiver branch checks it for null first.
     */
    private static VHProcessUtils vhProcessUtils = null;
    /**
     * Current login job, or null; a new login request or a stop request destroys it first, so two
     * login managers are never held at once.
     */
    private static LoginManager mLoginManager = null;
    /**
     * Current version-check job, or null, replaced the same way as the login manager.
     */
    private static VersionCheckManager mVersionCheckManager = null;
    /**
     * Handles the system-side broadcasts registered in RegisterBroadCastReceiver: the app's alarm,
     * connectivity changes and clock changes.
     */
    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // Calling equals on the constant keeps an intent with a null action from throwing;
                // such an intent matches no branch.
                if ("ovte.DFU.Alarm.Fire.Action".equals(intent.getAction())) {
                    MyBugfender.Log.d(TAG, "onReceive: Alarm Executed", Log.INFO);
                    if (vhProcessUtils != null)
                        vhProcessUtils.alarmFire();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // Logs the current state, then InternetChangeAction decides whether to try an
                    // automatic login.
                    MyBugfender.Log.d(TAG, "onReceive: CONNECTIVITY_ACTION Internet " + (Utils.isNetworkAvailable(UploadDataService.this)?"Connected":"Not Connected"), Log.INFO);
                    InternetChangeAction();
                } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) || Intent.ACTION_DATE_CHANGED.equals(intent.getAction()) || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                    MyBugfender.Log.d(TAG, "onReceive: TIME_CHANGED :  " + intent.getAction(), Log.INFO);
                    if (vhProcessUtils != null)
                        vhProcessUtils.resetAlarm();
                }
            }
        }
    };

    /**
     * Handles in-process broadcasts delivered through LocalBroadcastManager; each action maps to
     * one branch below, and an action with no branch does nothing.
     */
    private BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                if ("ovte.VG.VH.Start.Action".equals(intent.getAction())) {
                    MyBugfender.Log.d(TAG, "onReceive: VH Start", Log.INFO);
                    if (vhProcessUtils != null)
                        vhProcessUtils.onCreate();
                } else if ("ovte.VG.VH.Stop.Action".equals(intent.getAction())) {
                    MyBugfender.Log.d(TAG, "onReceive: VH Stop", Log.INFO);
                    if (vhProcessUtils != null)
                        vhProcessUtils.onDestroy();
                } else if ("ovte.VG.VH.Stop.Start.Action".equals(intent.getAction())) {
                    // Restart runs teardown before setup on the same helper instance, in that
                    // order.
                    MyBugfender.Log.d(TAG, "onReceive: VH Stop Start", Log.INFO);
                    if (vhProcessUtils != null) {
                        vhProcessUtils.onDestroy();
                        vhProcessUtils.onCreate();
                    }
                } else if ("vhlite.VG.VH.VibrateSound.Action".equals(intent.getAction())) {
                    MyBugfender.Log.d(TAG, "onReceive: VH VIBRATE_SOUND", Log.INFO);
                    if (vhProcessUtils != null)
                        vhProcessUtils.Vibrate (true, true);
                } else if ("ovte.VG.auto.Login.Action".equals(intent.getAction())) {
                    // Shares the connectivity path, so a login only starts when the network is up
                    // and credentials are stored.
                    MyBugfender.Log.d(TAG, "onReceive: AUTO_LOGIN_ACTION Internet " + (Utils.isNetworkAvailable(UploadDataService.this)?"Connected":"Not Connected"), Log.INFO);
                    InternetChangeAction();
                } else if ("com.eBestIoT.manager.LoginAction".equals(intent.getAction())) {
                    // Every extra has a default: a missing flag reads false, a missing prefix
                    // index reads 0, and a missing user name or password arrives as null.
                    handleLoginAction(UploadDataService.this, intent.getBooleanExtra("extra_ShowProgressDialog_Enable", false), intent.getStringExtra("extra_UserName"), intent.getStringExtra("extra_Password"), intent.getIntExtra("extra_Prefix_Index", 0), intent.getBooleanExtra("extra_ReleaseData_Enable", false),
                            intent.getBooleanExtra("extra_Login_Enable", false), intent.getBooleanExtra("extra_Localization_Enable", false), intent.getBooleanExtra("extra_UploadOfflineAssociationData_Enable", false),
                            intent.getBooleanExtra("extra_SmartDeviceType_Enable", false), intent.getBooleanExtra("extra_RemoteCommand_Enable", false), intent.getBooleanExtra("extra_UnassignedDevices_Enable", false),
                            intent.getBooleanExtra("extra_WhiteList_Enable", false), intent.getBooleanExtra("extra_InfoBD_Enable", false));
                } else if ("com.eBestIoT.manager.StopLoginAction".equals(intent.getAction())) {
                    MyBugfender.Log.i(TAG, "Login stop action received", Log.DEBUG);
                    // Clearing the field means a later login action starts with a fresh manager.
                    if (mLoginManager != null) {
                        mLoginManager.onDestroy();
                        mLoginManager = null;
                    }
                } else if ("com.ebestiot.manager.VersionCheckManagerAction".equals(intent.getAction())) {
                    handleVersionCheckAction(UploadDataService.this, intent.getBooleanExtra("extra_ShowProgressDialog_Enable", false));
                } else if ("vhlite.AppUpdate.Action".equals(intent.getAction())) {
                    // Reuses the single service notification, so this text replaces the current
                    // one instead of adding a second.
                    showNotification("Mandatory Update", "Update app and login again...", 0, 0, false);
                } else if ("com.ebestiot.manager.UserInvalidAction".equals(intent.getAction())) {
                    // The wrong-credentials notice is posted two seconds later on the main thread;
                    // if the handler is null, nothing is shown.
                    if (mHandler != null)
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNotification("Wrong Credentials", "Wrong credentials, Please login with valid credentials.", 0, 0, false);
                            }
                        }, 2000);
                }
            }
        }
    };

    private String CONTENT_INFO = "VirtualHub Service";
    private CharSequence VERBOSE_NOTIFICATION_CHANNEL_NAME = "VirtualHub Service";
    /**
     * The channel id and NOTIFY_ID are each used for every notification this service posts, so
     * there is only ever one notification.
     */
    private String CHANNEL_ID = "50";
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Built once, on the first showNotification call, and reused; later calls only change title,
     * text, progress and tap action, so content info and icon persist.
     */
    private NotificationCompat.Builder mNotificationBuilder = null;
    /**
     * False until the first showNotification call has put the service in the foreground; after
     * that, calls only repost the notification.
     */
    private boolean isStartForeground = false;
    private int NOTIFY_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        MyBugfender.Log.d(TAG, "onCreate", Log.INFO);

        mHandler = new Handler(getMainLooper());

        // The earlier handler is captured before replacement so that it can still be called.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the process-wide default handler. An uncaught exception on any thread is
        // logged and passed to the earlier handler, if any, then the whole process exits with
        // status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // A null throwable skips the log line but still reaches the earlier handler and
                // the exit.
                if (ex != null)
                    MyBugfender.Log.e(TAG, "Unhandled excpetion in UploadDataService" + ex.getMessage(), Log.DEBUG);
                if (previousHandler != null)
                    previousHandler.uncaughtException(thread, ex);
                System.exit(2);
            }
        });

        // This first call takes the startForeground path, so the service is in the foreground
        // before any receiver is registered.
        showNotification(null, "Service initialized", 0, 0, false);

        RegisterBroadCastReceiver();

        RegisterLocationBroadCastReceiver();

        // A new helper replaces any left from an earlier instance of the service and is started at
        // once.
        vhProcessUtils = new VHProcessUtils(this);
        vhProcessUtils.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyBugfender.Log.d(TAG, "onStartCommand", Log.INFO);
        // START_STICKY asks the system to recreate the service after it is killed; the incoming
        // intent is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start the service but cannot bind to it.
        return null;
    }

    private void RegisterBroadCastReceiver() {
        // From Android 13 a receiver registered at run time says whether other apps may send to
        // it. The alarm comes from this app and the other actions from the system, so it is not
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(broadCastReceiver, VHIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(broadCastReceiver, VHIntentFilter());
    }

    private void UnRegisterBroadCastReceiver() {
        // Must follow RegisterBroadCastReceiver, since Android throws IllegalArgumentException
        // when asked to unregister a receiver that is not registered.
        unregisterReceiver(broadCastReceiver);
    }

    /**
     * Lists the five system-side actions that broadCastReceiver handles; an action handled there
     * but missing here would never be delivered.
     */
    private static IntentFilter VHIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ovte.DFU.Alarm.Fire.Action");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        return intentFilter;
    }

    private void RegisterLocationBroadCastReceiver() {
        // Going through LocalBroadcastManager means only broadcasts sent in this process through
        // the same manager reach localBroadCastReceiver.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(localBroadCastReceiver, LocalVHIntentFilter());
    }

    private void UnRegisterLocationBroadCastReceiver() {
        // The null check covers onDestroy running before the local manager was obtained.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(localBroadCastReceiver);
    }

    /**
     * Any running version check is destroyed before a new one is built, so a repeated action
     * restarts the check instead of running two.
     */
    private void handleVersionCheckAction(final UploadDataService mActivity, final boolean isProgressEnable) {

        MyBugfender.Log.i(TAG, "VersionCheckManager action received", Log.INFO);
        if (mVersionCheckManager != null) {
            mVersionCheckManager.onDestroy();
            mVersionCheckManager = null;
        }

        mVersionCheckManager = new VersionCheckManager(mActivity, isProgressEnable);
    }

    /**
     * Same replace-then-create pattern as the version check. Credentials, prefix index, the
     * progress flag and nine feature flags go unchanged to LoginManager; all flags are booleans,
     * so a swapped argument would still compile and must be checked against the constructor order.
     */
    private void handleLoginAction(final UploadDataService mActivity, final boolean isProgressEnable, final String user_name, final String password, final int prefixIndex, final boolean releaseData_Enable, final boolean login_enable, final boolean localization_enable, final boolean uploadOfRequired, final boolean smartDeviceType_enable, final boolean remoteCommand_enable, final boolean unassignedDevice_enable, final boolean whiteList_enable, final boolean infoBD_enable) {
        MyBugfender.Log.i(TAG, "Login action received", Log.INFO);

        if (mLoginManager != null) {
            mLoginManager.onDestroy();
            mLoginManager = null;
        }

        mLoginManager = new LoginManager(mActivity, isProgressEnable, user_name, password, prefixIndex, releaseData_Enable, login_enable, localization_enable, uploadOfRequired, smartDeviceType_enable, remoteCommand_enable, unassignedDevice_enable, whiteList_enable, infoBD_enable);

    }

    /**
     * Lists the ten in-process actions that localBroadCastReceiver handles; each string must match
     * both its branch there and the sender.
     */
    private static IntentFilter LocalVHIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ovte.VG.VH.Start.Action");
        intentFilter.addAction("ovte.VG.VH.Stop.Action");
        intentFilter.addAction("ovte.VG.VH.Stop.Start.Action");
        intentFilter.addAction("vhlite.VG.VH.VibrateSound.Action");
        intentFilter.addAction("ovte.VG.auto.Login.Action");
        intentFilter.addAction("com.eBestIoT.manager.LoginAction");
        intentFilter.addAction("com.eBestIoT.manager.StopLoginAction");
        intentFilter.addAction("com.ebestiot.manager.VersionCheckManagerAction");
        intentFilter.addAction("vhlite.AppUpdate.Action");
        intentFilter.addAction("com.ebestiot.manager.UserInvalidAction");

        return intentFilter;
    }

    /**
     * Builds the tap action that opens Login in a new task with key_vh set to true. From Android
     * 12 a PendingIntent must state its mutability, so it is immutable there; earlier versions use
     * FLAG_UPDATE_CURRENT so the extra replaces that of any matching pending intent.
     */
    private PendingIntent getHomePendingIntent() {

        Intent i = new Intent(this, Login.class);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra("key_vh", true);
        return PendingIntent.getActivity(this, 0, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fills title, text, progress and tap action on the shared builder, then either starts the
     * foreground state on the first call or reposts under NOTIFY_ID. It is synchronized because it
     * is public and changes the shared builder and foreground flag; any exception is logged and
     * swallowed.
     */
    public synchronized void showNotification(final String titleText, String contentText, int progress, int maxLevel, boolean isProgressNotification) {

        try {
            int percentage;
            if (mNotificationBuilder == null) {
                // Creating a channel whose id already exists does not add a second one, so a new
                // service instance can safely repeat this.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        VERBOSE_NOTIFICATION_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);

                channel.enableVibration(false);
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }

                mNotificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
                mNotificationBuilder.setSmallIcon(R.drawable.inner_logo);
                mNotificationBuilder.setContentInfo(CONTENT_INFO);
                mNotificationBuilder.setPriority(NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationBuilder.setVibrate(null);
                mNotificationBuilder.setOnlyAlertOnce(true);
            }
            mNotificationBuilder.setNumber(0);

            if (isProgressNotification) {
                mNotificationBuilder.setContentTitle(titleText);
                // a progress of 0 is counted as 1 for the percentage only
                percentage = (int) (((float) (progress == 0 ? progress + 1 : progress) / maxLevel) * 100);
                // Example: progress 0 of 4 gives 1/4, so 25 percent, and 2 of 4 gives 50. With
                // maxLevel 0 the float division gives infinity or NaN, which the int cast turns
                // into Integer.MAX_VALUE or 0, but progress is then at least maxLevel, so the
                // complete branch runs.
                MyBugfender.Log.d(TAG, "Index : " + progress + ", Count : " + maxLevel + ", Percentage : " + percentage, Log.INFO);
                // At or past the maximum, the text reads "<text> Complete" and the bar is cleared;
                // otherwise it reads, for example, "Uploading (50%)" and the bar shows progress
                // out of maxLevel.
                if (progress >= maxLevel) {
                    mNotificationBuilder.setContentText(String.format("%s Complete", contentText));
                    mNotificationBuilder.setProgress(0, 0, false);
                    mNotificationBuilder.setContentIntent(getHomePendingIntent());
                } else {
                    mNotificationBuilder.setContentText(String.format("%s (%s", contentText, percentage) + "%)");
                    mNotificationBuilder.setProgress(maxLevel, progress, false);
                    mNotificationBuilder.setContentIntent(getHomePendingIntent());
                }
            } else {
                // Plain notices clear any bar left from an earlier progress call, since the
                // builder is reused.
                mNotificationBuilder.setContentTitle(titleText);
                mNotificationBuilder.setContentText(contentText);
                mNotificationBuilder.setProgress(0, 0, false);
            }

            mNotificationBuilder.setContentIntent(getHomePendingIntent());

            // After the first call, updates go through NotificationManager under the same id and
            // replace the posted notification in place.
            if (isStartForeground) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(
                        NOTIFY_ID,
                        mNotificationBuilder.build());
            } else {
                // The first call must use startForeground so the started service becomes a
                // foreground service; the flag then sends later calls to notify.
                startForeground(NOTIFY_ID, mNotificationBuilder.build());
                isStartForeground = true;
            }
        } catch (Exception e) {
            // A failure here, such as a null notification manager at notify, is only logged, so it
            // never breaks the receiver branch that called this.
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        MyBugfender.Log.d(TAG, "onDestroy", Log.INFO);
        // Both managers are destroyed and cleared first, then both receivers are unregistered,
        // then the helper is stopped.
        if (mLoginManager != null) {
            mLoginManager.onDestroy();
            mLoginManager = null;
        }
        if (mVersionCheckManager != null) {
            mVersionCheckManager.onDestroy();
            mVersionCheckManager = null;
        }
        UnRegisterBroadCastReceiver();
        UnRegisterLocationBroadCastReceiver();
        // The static helper is stopped but left in the field; the next onCreate replaces it.
        if (vhProcessUtils != null) {
            vhProcessUtils.onDestroy();
        }
        // Passing false leaves the notification showing while the service leaves the foreground
        // state.
        stopForeground(false);
        super.onDestroy();
    }

    /**
     * Calls MyBugfender.forceSendOnce whenever the network is available. An automatic login runs
     * only if user name and password are both non-empty and the logout flag is not set.
     */
    private void InternetChangeAction() {
        if (Utils.isNetworkAvailable(this)) {
            MyBugfender.forceSendOnce();
            if (!TextUtils.isEmpty(SPreferences.getUserName(this)) && !TextUtils.isEmpty(SPreferences.getPassword(this)) && !SPreferences.getIsLogout(this)) {
                MyBugfender.Log.d(TAG, "Go for Auto Login", Log.INFO);

                // This stored setting becomes the login_enable argument. The progress,
                // release-data and localization flags are false, and the remaining six flags are
                // true.
                boolean isFunctionalityToBeOperated = SPreferences.getIsUnauthorizedLoginRequired(getApplicationContext());

                handleLoginAction(this, false, SPreferences.getUserName(this), SPreferences.getPassword(this), SPreferences.getPrefix_Index(this), false, isFunctionalityToBeOperated, false, true, true, true, true, true, true);
            }
        } else {
            MyBugfender.Log.d(TAG, "Not connected to Internet", Log.INFO);
        }
    }
}
