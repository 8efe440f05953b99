/*
 * Shows non-cancelable Material alert dialogs whose title and message are styled by wrapping text
 * in HTML bold and font-colour tags and rendering it with Html.fromHtml. Each method casts the
 * context to BaseActivity and posts the build-and-show work to its UI thread, so callers may use
 * any thread. The try covers only the cast and the posting. A context that is not a BaseActivity
 * is logged and shows nothing. Failures inside the posted block happen later on the UI thread,
 * outside the try.
 */
package com.galdero.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import com.bugfender.sdk.MyBugfender;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.galdero.base.BaseActivity;

public class DialogUtils {

    private static final String TAG = DialogUtils.class.getSimpleName();

    public static final String FORMAT_S_D = "%s %d";
    /**
     * Closing tags in reverse order of the openers: fontEndWithBTag pairs with titleColor and
     * errorTitleColor, and fontEndTag pairs with messageColor.
     */
    private static final String fontEndWithBTag = "</font></b>";
    private static final String fontEndTag = "</font>";
    /**
     * Default title used whenever a method is not given its own.
     */
    private static final String appName = "SmartCooler Installation";
    private static final String messageColor = "<font color='#5C5C5C'>";
    private static final String titleColor = "<b><font color='#400B75'>";
    private static final String errorTitleColor = "<b><font color='#280051'>";

    /**
     * synchronized only orders the posting of the work; the dialogs themselves are shown in queue
     * order on the UI thread.
     */
    public static synchronized void errorDialog(Context context, String errorMessage, DialogInterface.OnClickListener positiveButton,
                                                String positiveMessage) {
        try {
            ((BaseActivity) context).runOnUiThread(() -> {
                Spanned spannedTitle = Html.fromHtml(titleColor + appName + fontEndWithBTag, Html.FROM_HTML_MODE_LEGACY);
                // The message is inserted into the HTML without escaping, so any markup inside
                // errorMessage is rendered, and plain text shows in the grey of messageColor.
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context).setTitle(spannedTitle).setMessage(Html.fromHtml(messageColor + errorMessage + fontEndTag, Html.FROM_HTML_MODE_LEGACY))
                        .setPositiveButton(positiveMessage, positiveButton).setCancelable(false);
                dialogBuilder.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    public static synchronized void errorDialog(Context context, String titleMessage, String errorMessage, DialogInterface.OnClickListener positiveButton,
                                                String positiveMessage) {
        try {
            ((BaseActivity) context).runOnUiThread(() -> {
                // A null or empty titleMessage falls back to appName; either way the title gets
                // the same bold colour wrapping.
                Spanned spannedTitle = android.text.TextUtils.isEmpty(titleMessage) ? Html.fromHtml(titleColor + appName + fontEndWithBTag, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(titleColor + titleMessage + fontEndWithBTag, Html.FROM_HTML_MODE_LEGACY);

                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context).setTitle(spannedTitle).setMessage(Html.fromHtml(messageColor + errorMessage + fontEndTag, Html.FROM_HTML_MODE_LEGACY))
                        .setPositiveButton(positiveMessage, positiveButton).setCancelable(false);
                dialogBuilder.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Same as the first overload plus a negative button. setCancelable(false) means back presses
     * and outside taps do nothing, so one of the two buttons is what closes the dialog.
     */
    public static synchronized void errorDialog(Context context, String errorMessage,
                                                DialogInterface.OnClickListener positiveButton, String positiveMessage,
                                                DialogInterface.OnClickListener negativeButton, String negativeMessage) {
        try {
            ((BaseActivity) context).runOnUiThread(() -> {
                Spanned spannedTitle = Html.fromHtml(titleColor + appName + fontEndWithBTag, Html.FROM_HTML_MODE_LEGACY);
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context).setTitle(spannedTitle).setMessage(Html.fromHtml(messageColor + errorMessage + fontEndTag, Html.FROM_HTML_MODE_LEGACY))
                        .setPositiveButton(positiveMessage, positiveButton)
                        .setNegativeButton(negativeMessage, negativeButton)
                        .setCancelable(false);
                dialogBuilder.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    public static void successDialog(Context context, String successMSg, DialogInterface.OnClickListener onOkListener) {
        try {
            ((BaseActivity) context).runOnUiThread(() -> {
                // Uses the errorTitleColor opener for a fixed Success title, and the button label
                // is always Okay.
                Spanned spannedTitle = Html.fromHtml(errorTitleColor + "Success" + fontEndWithBTag, Html.FROM_HTML_MODE_LEGACY);
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context).setTitle(spannedTitle).setMessage(Html.fromHtml(messageColor + successMSg + fontEndTag, Html.FROM_HTML_MODE_LEGACY))
                        .setPositiveButton("Okay", onOkListener).setCancelable(false);
                dialogBuilder.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Two-button alert with the default title and caller-supplied labels and listeners.
     */
    public static void alertDialog(Context context, String alertMsg, DialogInterface.OnClickListener positiveBtnListener, String positiveBtnName, DialogInterface.OnClickListener negativeBtnListener, String negativeBtnName) {
        try {
            ((BaseActivity) context).runOnUiThread(() -> {
                Spanned spannedTitle = Html.fromHtml(titleColor + appName + fontEndWithBTag, Html.FROM_HTML_MODE_LEGACY);
                // A message starting with < is taken as ready-made HTML and rendered as given; any
                // other text gets the grey messageColor wrapper. A null alertMsg fails at
                // startsWith inside the posted block.
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context).setTitle(spannedTitle)
                        .setMessage(Html.fromHtml(alertMsg.startsWith("<") ? alertMsg : messageColor + alertMsg + fontEndTag, Html.FROM_HTML_MODE_LEGACY)).setPositiveButton(positiveBtnName, positiveBtnListener)
                        .setNegativeButton(negativeBtnName, negativeBtnListener).setCancelable(false);
                dialogBuilder.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }
}
