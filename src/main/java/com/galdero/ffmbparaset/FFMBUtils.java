package com.galdero.ffmbparaset;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.Login;
import com.galdero.maindfuapp.R;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Navigation and dialogs shared by the FFMB/FFXY parameter fix screens.
 */
public class FFMBUtils {
    private static final String TAG = "FFMBUtils";

    /**
     * Back to the fix screens' start, the BT serial screen, closing the current screen.
     */
    public static void goToHomeFixFFA(Activity activity) {
        Intent intent = new Intent(activity, FFMBParaSetBTSNScan.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Logs the user out as Home's logout does: the server's logout, then the stored session is
     * marked logged out, the background work is stopped and Login opens on a new task. Unless
     * isConfirmed, the user is asked first. Without network nothing changes and the user is told.
     */
    public static void Logout(Activity activity, boolean isConfirmed) {
        if (!isConfirmed) {
            com.galdero.utils.Utils.displayAlertDialog(activity, false, activity.getString(R.string.logout),
                    activity.getString(R.string.logout_alert_message), activity.getString(R.string.alert_YES),
                    (dialog, which) -> Logout(activity, true), activity.getString(R.string.no));
            return;
        }
        if (!Utils.isNetworkAvailable(activity)) {
            Common.showAlertDialog(activity, Language.getInstance().get("CheckInternet", "Please check your internet connection and try again."), null, false);
            return;
        }
        new Thread(() -> {
            Context context = activity.getApplicationContext();
            String baseUrl = Config.getBaseURL(context, SPreferences.getPrefix_Index(context));
            Map<String, String> params = new HashMap<>();
            params.put("bdToken", SPreferences.getBdToken(context));
            params.put("userName", SPreferences.getUserName(context));
            HttpModel httpModel = new VHApiCallbackImpl(baseUrl, context).callLogout(baseUrl + "controllers/mobileV2/bd/logout", params);
            MyBugfender.Log.d(TAG, "Logout status " + httpModel.getStatusCode());
            activity.runOnUiThread(() -> {
                SPreferences.setIsUnauthorizedLoginRequired(context, true);
                SPreferences.setIsLogout(context, true);
                SPreferences.setIsStop(context, true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));

                Intent loginIntent = new Intent(activity, Login.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(loginIntent);
                activity.finish();
            });
        }).start();
    }

    /**
     * A message the user must acknowledge with its one button; icon is a drawable, -1 for none.
     */
    public static void errorDialog(Context context, String msg, int icon, DialogInterface.OnClickListener onPositiveClickListener, String positiveTitle) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.application_name))
                .setMessage(msg)
                .setPositiveButton(positiveTitle, onPositiveClickListener)
                .setCancelable(false);
        if (icon != -1) {
            builder.setIcon(icon);
        }
        builder.show();
    }

    /**
     * A two-button alert; shouldCancel decides whether Back or an outside tap closes it.
     */
    public static void displayAlertDialog(Context context, boolean shouldCancel, String title, String message, String positiveBtn, DialogInterface.OnClickListener positiveBtnClickListener,
                                          String negativeBtn, DialogInterface.OnClickListener negativeBtnClickListener) {
        com.galdero.utils.Utils.displayAlertDialog(context, shouldCancel, title, message, positiveBtn, positiveBtnClickListener, negativeBtn, negativeBtnClickListener);
    }
}
