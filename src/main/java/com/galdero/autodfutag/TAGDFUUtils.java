/*
 * Copies a raw resource into a file, shows an app-information dialog, and runs a
 * confirm-then-logout flow, all through static methods that share only the log TAG. Logout builds
 * a Yes/No dialog on the UI thread, and only the Yes button reaches doLogout. That method sets the
 * logout and stop preference flags, sends a local broadcast, and restarts the Login screen in a
 * fresh task. Failures are logged rather than thrown throughout, so callers get no exceptions
 * back.
 */
package com.galdero.autodfutag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.common.AppInfoUtils;
import com.galdero.maindfuapp.Login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TAGDFUUtils {

    private static final String TAG = "com.galdero.autodfutag.TAGDFUUtils";

    /**
     * Returns true only when the whole copy and close succeed, and a resourceID of 0 skips all
     * work and returns false. The finally block closes both streams whatever happens, even when
     * the copy fails partway.
     */
    public static final boolean ResourceSaveFile(final Context context, final int resourceID, final String destFilePath) {
        boolean result = false;
        FileOutputStream fos = null;
        InputStream is = null;
        if (resourceID != 0) {
            try {
                is = context.getResources().openRawResource(resourceID);
                fos = new FileOutputStream(destFilePath);
                Utils.copy(is, fos);
                // The stream is closed before result is set, so a failure while flushing on close
                // lands in the catch block and the copy counts as failed.
                fos.close();
                MyBugfender.Log.d(TAG, "ResourceSaveFile : " + destFilePath, 4);
                result = true;
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                // A non-null fos means the destination was already created or truncated, so the
                // partial file is removed. If the resource or the output file could not be opened,
                // nothing is deleted.
                if (fos != null)
                    new File(destFilePath).delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The dialog text comes from AppInfoUtils.toString. The back key can cancel the dialog but a
     * touch outside it cannot, and any failure to build or show it is only logged.
     */
    public static final void ShowInformation(final Activity activity) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Information")
                .setCancelable(true)
                .setMessage(AppInfoUtils.toString(activity))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Does nothing for a null or finishing activity. It posts through runOnUiThread, so it may be
     * called from any thread, and the dialog cannot be cancelled, which forces a Yes or No choice.
     */
    public static final void Logout(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("Logout");
                    dialog.setMessage("Are You Sure?");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            doLogout(activity);
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    private static final void doLogout(final Activity activity) {
        if (activity != null) {
            // The flags are written before the broadcast and before navigation, so they are stored
            // even if the broadcast throws. That error is only logged, and the Login screen still
            // opens.
            SPreferences.setIsLogout(activity, true);
            SPreferences.setIsStop(activity, true);

            try {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }

            // The activity is checked again because the user answered the dialog some time after
            // Logout ran.
            if (!activity.isFinishing()) {
                Intent intent = new Intent(activity, Login.class);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Login becomes the
                // root and Back cannot return to the screens that were logged out.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

}
