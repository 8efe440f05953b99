/*
 * Keeps a single BaseProgressDialog per helper and drives it for a BaseActivity, posting every
 * show, update and dismiss to that activity's UI thread. showProgress either creates and shows a
 * non-cancelable dialog or, when one is already on screen, only changes its text. Repeated calls
 * therefore update one dialog instead of stacking new ones. dismissProgress keeps the reference,
 * and isShowing reads it from the caller's thread.
 */
package com.galdero.utils;

import android.content.Context;

import com.galdero.base.BaseActivity;
import com.galdero.base.BaseProgressDialog;

public class ProgressHelper {

    /**
     * Written only inside the posted UI-thread blocks; replaced whenever a show is requested while
     * the previous dialog is not showing.
     */
    private BaseProgressDialog progressDialog;
    /**
     * Must be a BaseActivity, because every method casts it to one.
     */
    private final Context context;

    public ProgressHelper(Context context) {
        this.context = context;
    }

    /**
     * On the UI thread there are three cases: with no dialog yet, or with the previous one no
     * longer showing, a new dialog is built and shown; a dialog on screen only gets its text
     * changed. A null or empty msg becomes Please wait.... The cast runs outside the try, so a
     * context that is not a BaseActivity throws ClassCastException to the caller.
     */
    public void showProgress(String msg) {
        ((BaseActivity) context).runOnUiThread(() -> {
            try {
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        // A dialog that is not showing is not reused; a new instance is built so
                        // the setup below runs again.
                        progressDialog = new BaseProgressDialog(context);
                        if (android.text.TextUtils.isEmpty(msg))
                            progressDialog.showProgress("Please wait...");
                        else
                            progressDialog.showProgress(msg);

                        // Back presses and outside taps cannot close it, so it stays until it is
                        // dismissed from code.
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    } else {
                        if (android.text.TextUtils.isEmpty(msg))
                            progressDialog.showProgress("Please wait...");
                        else
                            progressDialog.showProgress(msg);
                    }
                } else {
                    progressDialog = new BaseProgressDialog(context);
                    if (android.text.TextUtils.isEmpty(msg))
                        progressDialog.showProgress("Please wait...");
                    else
                        progressDialog.showProgress(msg);

                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same three cases as showProgress(String), forwarding showMsg and percent to the dialog each
     * time, including when only the text is updated.
     */
    public void showProgress(String msg, boolean showMsg, boolean percent) {
        ((BaseActivity) context).runOnUiThread(() -> {
            try {
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog = new BaseProgressDialog(context);
                        if (android.text.TextUtils.isEmpty(msg))
                            progressDialog.showProgress("Please wait...", showMsg, percent);
                        else
                            progressDialog.showProgress(msg, showMsg, percent);

                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    } else {
                        if (android.text.TextUtils.isEmpty(msg))
                            progressDialog.showProgress("Please wait...", showMsg, percent);
                        else
                            progressDialog.showProgress(msg, showMsg, percent);
                    }
                } else {
                    progressDialog = new BaseProgressDialog(context);
                    if (android.text.TextUtils.isEmpty(msg))
                        progressDialog.showProgress("Please wait...", showMsg, percent);
                    else
                        progressDialog.showProgress(msg, showMsg, percent);

                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts the dismiss and leaves progressDialog set, so a later show checks isShowing on that
     * instance and builds a fresh dialog if it reports false. Here the cast sits inside the try,
     * so a wrong context type is printed rather than thrown.
     */
    public void dismissProgress() {
        try {
            ((BaseActivity) context).runOnUiThread(() -> {
                if (progressDialog != null)
                    progressDialog.dismissProgress();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read on the caller's thread, so a show that has been posted but has not yet run still
     * reports false.
     */
    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
