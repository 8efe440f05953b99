/*
 * Shared UI and service helpers: dialogs, recursive enabling of a view tree, edit-text length
 * limits, starting UploadDataService in the foreground, and a check of whether the current time
 * falls in the stored working window. The window check reads the clock-in and clock-out timestamps
 * from SPreferences, keeps only their hour and minute, and places them on today's date before
 * comparing. smartDevice is a public static slot that other code can set and read; nothing in this
 * class uses it. The dialog helpers catch and log exceptions instead of throwing them.
 */
package com.galdero.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bugfender.sdk.MyBugfender;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.galdero.services.UploadDataService;

import java.util.Calendar;
import java.util.Locale;

public class CommonUtils {
    /**
     * Title that successDialog uses when none is given.
     */
    private static final String appName = "Smart Cooler Installation";
    private static final String TAG = CommonUtils.class.getName();
    public static SmartDevice smartDevice = null;

    /**
     * Posts the dialog to the UI thread, so it can be called from any thread. A null buttontext
     * becomes "OK". With finishActvity set, the button both dismisses the dialog and finishes the
     * activity, while a back-press cancel only dismisses it.
     */
    public static synchronized void showAlertDialog(final Activity activity, final String str, final String buttontext, final boolean finishActvity) {

        try {
            if (activity != null && !activity.isFinishing()) {

                (activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Checked again because the activity may finish between posting the
                        // runnable and running it.
                        if (activity != null && !activity.isFinishing()) {
                            AlertDialog.Builder alert_builder = new AlertDialog.Builder(activity);

                            alert_builder.setMessage(str);
                            alert_builder.setCancelable(true);

                            alert_builder.setPositiveButton(buttontext != null ? buttontext : "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    try {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }

                                        if (finishActvity && activity != null && !activity.isFinishing()) {
                                            activity.finish();
                                        }
                                    } catch (Exception ex) {
                                        MyBugfender.Log.e(TAG, ex);
                                    }
                                }
                            });

                            AlertDialog alert = alert_builder.create();

                            alert.show();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Returns a Calendar set to millis in the default time zone, or null if that fails.
     */
    private static Calendar getCalenderInstance(long millis) {

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);

            return cal;
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        return null;
    }

    /**
     * Example: with clock-in 09:00, clock-out 17:00 and the time now 12:00, both checks pass and
     * it returns true. At 18:00 the clock-out check fails and it returns false.
     */
    public static boolean isWorkingClockInOutTime(Context context) {

        Calendar clockIn = Calendar.getInstance();
        // Only the hour and minute are copied from the stored value, so its date is ignored.
        // Seconds and milliseconds are zeroed so the bounds sit on whole minutes.
        clockIn.set(Calendar.HOUR_OF_DAY, getCalenderInstance(SPreferences.getWorkingClockInTime(context)).get(Calendar.HOUR_OF_DAY));
        clockIn.set(Calendar.MINUTE, getCalenderInstance(SPreferences.getWorkingClockInTime(context)).get(Calendar.MINUTE));
        clockIn.set(Calendar.SECOND, 0);
        clockIn.set(Calendar.MILLISECOND, 0);

        Calendar clockOut = Calendar.getInstance();
        clockOut.set(Calendar.HOUR_OF_DAY, getCalenderInstance(SPreferences.getWorkingClockOutTime(context)).get(Calendar.HOUR_OF_DAY));
        clockOut.set(Calendar.MINUTE, getCalenderInstance(SPreferences.getWorkingClockOutTime(context)).get(Calendar.MINUTE));
        clockOut.set(Calendar.SECOND, 0);
        clockOut.set(Calendar.MILLISECOND, 0);

        Calendar current = Calendar.getInstance();

        // A clock-out earlier than clock-in means the window runs past midnight.
        if (clockOut.before(clockIn)) {
            // Example: with in 22:00 and out 06:00, the first test passes at 23:30 and the second
            // at 03:00. At 12:00 neither passes, giving false.
            return DateUtils.GreaterEqualDateTime(current.getTime(), clockIn.getTime())
                    || DateUtils.LessEqualDateTime(current.getTime(), clockOut.getTime());
        }

        if (DateUtils.GreaterEqualDateTime(current.getTime(), clockIn.getTime())
                && DateUtils.LessEqualDateTime(current.getTime(), clockOut.getTime())) {
            return true;
        }

        return false;
    }

    public static void startVHService(Context context) {
        // Starts the service only when Utils.isServiceRunning says it is not running, so repeated
        // calls do not send a second start.
        if (!Utils.isServiceRunning(context, UploadDataService.class.getName())) {
            Intent vhService = new Intent(context, UploadDataService.class);
            context.startForegroundService(vhService);
        }
    }

    /**
     * Depth-first. Each child is handled by its own recursive call with its own try/catch, so a
     * failure on one child is logged and its siblings are still processed.
     */
    public static synchronized void setViewAndChildrenEnabled(View view,
                                                              boolean enabled) {

        try {
            view.setEnabled(enabled);

            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;

                for (int idx = 0; idx < group.getChildCount(); idx++) {
                    setViewAndChildrenEnabled(group.getChildAt(idx), enabled);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    public static void setEditTextMaxLength(EditText editText, int maxLength) {

        if (editText != null) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            // setFilters replaces every filter already on the field with this single length
            // filter.
            editText.setFilters(fArray);
        }
    }

    public static synchronized void errorDialog(Context context, String msg, int icon, DialogInterface.OnClickListener onPositiveClickListener, String positiveTitle, DialogInterface.OnClickListener onLaterClickListener, String negativeTitle) {

        try {
            Language lmgr = Language.getInstance();

            if (icon == -1) {

                String _title = String.format(Locale.ENGLISH, "%s", CommonUtils.appName);
                String _html_title = "<b><font color='#280051'>" + _title + "</font></b>";
                Html.fromHtml(_html_title);
            }
            // The dialog is non-cancelable, so the user must pick a button. msg is wrapped in a
            // font tag and parsed as HTML, so any markup inside msg is rendered rather than shown
            // as text.
            new MaterialAlertDialogBuilder(context).setTitle("").setMessage(Html.fromHtml("<font color='#5C5C5C'>" + msg + "</font>")).setPositiveButton(positiveTitle, onPositiveClickListener).setNegativeButton(negativeTitle, onLaterClickListener).setCancelable(false).show();

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }


    public static void successDialog(Context context, String title, String msg, String positiveTitle, DialogInterface.OnClickListener onPositiveClickListener, String negativeTitle, DialogInterface.OnClickListener onLaterClickListener) {
        try {
            Language lmgr = Language.getInstance();
            // A null or empty title falls back to appName.
            String _title = (TextUtils.isEmpty(title))
                    ? appName : title;

            String _html_title = "<b><font color='#280051'>" + _title + "</font></b>";
            // The title is bolded and coloured through HTML. As in errorDialog, the dialog cannot
            // be cancelled and msg is parsed as HTML.
            new MaterialAlertDialogBuilder(context).setTitle(Html.fromHtml(_html_title)).setMessage(Html.fromHtml("<font color='#5C5C5C'>" + msg + "</font>")).setPositiveButton(positiveTitle, onPositiveClickListener).setNegativeButton(negativeTitle, onLaterClickListener).setCancelable(false).show();

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

}
