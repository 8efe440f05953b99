/*
 * Runs a one-shot version check on a background thread as soon as the manager is built, then
 * either leads the login screen onward or forces a logout. The constructor submits one
 * VersionCheckAsync task, which holds a wake lock, optionally shows a progress dialog on the login
 * activity, posts the request, stores the returned fields in SPreferences and passes the response
 * to setVersionCheckResponse. That method reads the stored API version response back from
 * preferences to pick its branch. All dialog work is posted to the login activity's UI thread.
 * onDestroy stops the task, releases the wake lock and hides the dialog.
 */
package com.galdero.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.Login;
import com.galdero.model.VersionCheckModel;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class VersionCheckManager {
    private static final String TAG = VersionCheckManager.class.getSimpleName();

    public static final String VERSION_CHECK_MANAGER_ACTION = "com.ebestiot.manager.VersionCheckManagerAction";
    /**
     * Sent through LocalBroadcastManager in the forced-logout path, after the two stop broadcasts
     * and the one-second pause.
     */
    public static final String APPUPDATE_ACTION = "vhlite.AppUpdate.Action";

    private static final String NO_INTERNET_CONNECTION = "No Internet Connection";

    private static final String WAKELOCK_TAG = "WIManager:WakeLock";
    private ExecutorService executorService;
    private Context mContext;
    /**
     * Volatile because onDestroy writes it on the caller's thread while canStop reads it on the
     * worker thread.
     */
    private volatile boolean mStopManager;
    /**
     * Partial wake lock that keeps the CPU running during the check; acquired in run and released
     * only in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    private Language mLanguage;
    /**
     * Created, updated and dismissed only inside runOnUiThread lambdas posted to
     * Login.loginActivity, so it stays null until the first of those lambdas has run.
     */
    private ProgressDialog mProgressDialog;
    private VHApiCallbackImpl vhApiCallback = null;
    /**
     * True selects the interactive path (progress dialog, alerts, navigation from the login
     * screen). False selects the silent path, where a stored API version response of 2 forces a
     * logout.
     */
    private boolean mShowProgressDialog;

    /**
     * The check starts here, so no further call is needed. shutdown after execute lets the
     * submitted task finish but rejects any new task, so each instance checks only once.
     */
    public VersionCheckManager(Context context, boolean isShowProgressDialog) {
        mContext = context;
        mShowProgressDialog = isShowProgressDialog;
        mLanguage = Language.getInstance();

        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);

        executorService = getExecutorService();
        if (executorService != null) {
            executorService.execute(new VersionCheckAsync());
            executorService.shutdown();
        }
    }

    /**
     * Each call creates a new pool; only the constructor calls it, and it submits a single task.
     */
    private ExecutorService getExecutorService() {
        return Executors.newFixedThreadPool(7);
    }

    private synchronized void updateStatus(String statusMessage) {
        try {
            if (HomeActivity.homeActivity != null) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only changes the text of a dialog that is already showing. If the dialog was never created
     * or has been dismissed, the message is dropped.
     */
    private void showProgressMessage(String statusMessage) {
        if (!TextUtils.isEmpty(statusMessage) && Login.loginActivity != null && mShowProgressDialog)
            if (!Login.loginActivity.isFinishing())
                Login.loginActivity.runOnUiThread(() -> {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.setMessage(statusMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Does not check mShowProgressDialog itself; run calls it only when that flag is set.
     */
    private void showProgress() {
        try {
            if (Login.loginActivity != null)
                if (!Login.loginActivity.isFinishing())
                    Login.loginActivity.runOnUiThread(() -> {
                        try {
                            // Checked again inside the lambda because the activity can start
                            // finishing between posting and running.
                            if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                                mProgressDialog = new ProgressDialog(Login.loginActivity);
                                mProgressDialog.setMessage(mLanguage.get("PleaseWait", "Please Wait"));
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.setCanceledOnTouchOutside(false);
                                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                mProgressDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check makes repeated calls dismiss only once. In silent mode nothing is posted
     * at all.
     */
    private void dismissProgress() {
        if (Login.loginActivity != null && mShowProgressDialog)
            Login.loginActivity.runOnUiThread(() -> {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
    }

    /**
     * Stops on either the in-memory flag set by onDestroy or the persisted stop flag, which the
     * forced-logout branch writes.
     */
    private boolean canStop() {
        return mStopManager || SPreferences.getIsStop(mContext);
    }

    public void onDestroy() {
        // Set first, so a task still running sees the stop at its canStop check.
        mStopManager = true;

        try {
            if (executorService != null && !executorService.isTerminated()) {
                // shutdownNow interrupts the worker, which can cut short a blocking request or the
                // one-second sleep.
                executorService.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateStatus("");

        try {
            // WakeLock.release throws a RuntimeException if the lock is not held, for example when
            // onDestroy runs before run acquires it; catching Throwable absorbs that.
            if (mWakeLock != null) {
                mWakeLock.release();
            }
        } catch (Throwable th) {
            //ignoring this exception
        }
        dismissProgress();
    }

    public interface VersionCheckManagerIntentParamKey {
        String EXTRA_SHOWPROGRESSDIALOG_ENABLE = "extra_ShowProgressDialog_Enable";
    }

    /**
     * Worker body. Every exit path calls dismissProgress, and any exception is logged and, in
     * interactive mode, reported with the server alert.
     */
    private class VersionCheckAsync implements Runnable {
        @Override
        public void run() {
            try {

                // Acquired without a timeout, so it stays held until onDestroy releases it.
                if (mWakeLock != null)
                    mWakeLock.acquire();
                if (mShowProgressDialog)
                    showProgress();

                // Must be assigned before getVersionCheckResponse, which calls this callback
                // without a null check.
                vhApiCallback = new VHApiCallbackImpl(Config.getBaseURL(mContext, (SPreferences.getPrefix_Index(mContext))), mContext);

                if (!Utils.isNetworkAvailable(mContext)) {
                    // Without a network the interactive path shows an alert, while the silent path
                    // returns without any message.
                    if (mShowProgressDialog) {
                        dismissProgress();
                        Common.showAlertDialog(Login.loginActivity, mLanguage.get("CheckInternet",
                                "Please check your internet connection and try again."), null, true);
                    }
                    return;
                }
                HttpModel httpModel = getVersionCheckResponse();

                if (httpModel != null) {
                    // A 401 gets the session-expired text and every other failure gets the generic
                    // server text, but only in interactive mode.
                    if (!httpModel.isSuccess()) {
                        dismissProgress();
                        if (mShowProgressDialog) {
                            if (httpModel.getStatusCode() == 401)
                                Common.showAlertDialog(Login.loginActivity, mLanguage.get("SessionExpired",
                                        "Session expired, please check your internet connection and login again"), null, true);
                            else
                                Common.showAlertDialog(Login.loginActivity, mLanguage.get("ServerConnectivityIssue",
                                        "Cannot connect to server, please try again."), null, true);
                        }
                        return;
                    }

                    // Recorded after any successful HTTP result, even when the body is empty or
                    // reports failure.
                    SPreferences.setDayChangeCheck(mContext, System.currentTimeMillis());

                    if (!TextUtils.isEmpty(httpModel.getResponse())) {
                        // Parsing through JSONObject first means a malformed body throws
                        // JSONException, which the catch below turns into the server-connectivity
                        // alert.
                        JSONObject obj = new JSONObject(httpModel.getResponse());

                        VersionCheckModel versionCheckModel = new Gson().fromJson(obj.toString(), VersionCheckModel.class);
                        // Preferences are updated only for a successful model. Otherwise the API
                        // version response stored by an earlier check stays in effect for
                        // setVersionCheckResponse.
                        if (versionCheckModel != null && versionCheckModel.isSuccess()) {
                            SPreferences.setAPIVersionResponse(mContext, versionCheckModel.getApiVersionResponse());
                            SPreferences.setAppDownloadLink(mContext, versionCheckModel.getDownloadLink());
                            SPreferences.setAppUpdateText(mContext, versionCheckModel.getText());
                        }

                        // setVersionCheckResponse returns false on every path, so whenever the
                        // body is non-empty run ends here. The canStop check below is reached only
                        // for a null HttpModel or an empty body.
                        if (!setVersionCheckResponse(httpModel)) {
                            dismissProgress();
                            return;
                        }
                    }
                }

                if (canStop()) {
                    dismissProgress();
                    return;
                }

                dismissProgress();
                updateStatus("");
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                if (mShowProgressDialog) {
                    dismissProgress();
                    Common.showAlertDialog(Login.loginActivity, mLanguage.get("ServerConnectivityIssue",
                            "Cannot connect to server, please try again."), null, true);
                }
            }
        }
        /**
         * Acts only on status 200. Interactive example: checkUpdateApp true posts the must-update
         * alert; false calls openHomeScreen; a finishing activity gets neither. Silent example:
         * stored API version response 2 sets the logout and stop flags, broadcasts the stop
         * actions, pauses one second, broadcasts update and vibrate, and restarts Login if the
         * home activity exists.
         */
        private synchronized boolean setVersionCheckResponse(HttpModel httpModel) {
            try {
                if (httpModel != null) {
                    if (httpModel.getStatusCode() == 200) {

                        if (Login.loginActivity != null && mShowProgressDialog) {
                            if (!Login.loginActivity.isFinishing()) {
                                if (Login.loginActivity.checkUpdateApp()) {
                                    Login.loginActivity.runOnUiThread(() -> {
                                        try {
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                            if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                                                Login.loginActivity.showMustUpdateAlert();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                    // Returns before the final dismissProgress; the posted lambda
                                    // already dismisses the dialog before showing the alert.
                                    return false;
                                } else {
                                    openHomeScreen();
                                }
                            }
                        } else {
                            if (SPreferences.getAPIVersionResponse(mContext) == 2) {
                                SPreferences.setIsLogout(mContext, true);
                                // Persisting the stop flag makes canStop true for this manager and
                                // for any later one that reads it.
                                SPreferences.setIsStop(mContext,  true);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));

                                try {
                                    // Blocks the worker thread for one second between the stop
                                    // broadcasts and the update broadcasts. The method is
                                    // synchronized, so this instance's lock is held for the whole
                                    // pause.
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(APPUPDATE_ACTION));
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("vhlite.VG.VH.VibrateSound.Action"));

                                if (HomeActivity.homeActivity != null) {
                                    try {
                                        Intent intent = new Intent(mContext, Login.class);
                                        // NEW_TASK is required because mContext need not be an
                                        // activity. CLEAR_TASK removes the existing task so Login
                                        // becomes its root before the home activity is finished.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mContext.startActivity(intent);

                                        if (!HomeActivity.homeActivity.isFinishing())
                                            HomeActivity.homeActivity.finish();
                                    } catch (Exception e) {
                                        MyBugfender.Log.e(TAG, e);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
            // Runs after both the interactive branch that moved on to the next page and the silent
            // branch, so the dialog is hidden in either case.
            if (mShowProgressDialog) dismissProgress();
            return false;
        }

        /**
         * Runs only in interactive mode with a live login activity; it dismisses the dialog before
         * moveToNextPage so the dialog is not left over the next screen.
         */
        private void openHomeScreen() {
            if (Login.loginActivity != null && mShowProgressDialog)
                if (!Login.loginActivity.isFinishing())
                    Login.loginActivity.runOnUiThread(() -> {
                        try {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            if (Login.loginActivity != null) {
                                Login.loginActivity.moveToNextPage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        }

        /**
         * Reads the auth token and base URL from SPreferences at call time and blocks on
         * callVersionCheck, whose HttpModel, possibly null, run checks.
         */
        private synchronized HttpModel getVersionCheckResponse() {
            updateStatus(mLanguage.get("RequestForVersionCheck", "Request For Version Check"));

            showProgressMessage(mLanguage.get("RequestForVersionCheck", "Request For Version Check"));

            Map<String, Object> request = new HashMap<>();
            request.put("authToken", SPreferences.getBdToken(mContext));
            // The app identifier and application version are fixed strings sent as written, not
            // read from the installed package.
            request.put("appIdentifier", "com.galdero.maindfuapp");
            request.put("applicationVersion", "1.11");
            String baseUrl = Config.getBaseURL(mContext, SPreferences.getPrefix_Index(mContext));

            return vhApiCallback.callVersionCheck(baseUrl, request);
        }
    }
}
