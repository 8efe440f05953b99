/*
 * Provides two Android helpers: one copies a raw resource into a file at a given path, and one
 * shows an information dialog. Neither method throws. Both catch their exceptions and log them
 * through MyBugfender under this class's name. The file helper reports failure through its return
 * value, while the dialog helper just logs and shows nothing. The methods share no state and can
 * be called in any order.
 */
package com.galdero.autodfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.common.AppInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DFUUtils {

    private final static String TAG = DFUUtils.class.getName();

    /**
     * Returns false at once for ResId 0, which Android never assigns to a resource. Otherwise it
     * opens the raw resource, creates or overwrites FileName, and passes both streams to
     * Utils.copy. It returns true only if that copy and the close after it complete without
     * throwing.
     */
    public static final boolean ResourceSaveFile(Context Acontext, int ResId, String FileName) {

        boolean IsOK;

        IsOK = false;
        if (ResId == 0) {
            return IsOK;
        }

        InputStream is  = null;
        FileOutputStream os = null;
        try {

            is = Acontext.getResources().openRawResource(ResId);
            try {

                // FileName is used as a file path, so it must point somewhere the app can write.
                os = new FileOutputStream(FileName);
                Utils.copy(is, os);
                os.close();
                IsOK = true;

            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                // If the write fails, the half-written file is removed so that a false return
                // never leaves a partial file behind.
                new File(FileName).delete();
            } finally {
                if (os != null) {
                    try {
                        // On success the stream has already been closed in the try block; closing
                        // a FileOutputStream a second time does nothing.
                        os.close();
                    } catch (IOException E) {
                        MyBugfender.Log.e(TAG, E);
                    }
                }
            }

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException E) {
                    MyBugfender.Log.e(TAG, E);
                }
            }
        }
        return IsOK;
    }

    /**
     * Shows the text from AppInfoUtils.toString in a dialog with a single OK button.
     */
    public static final void ShowInformation(final Activity activity) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("Information")
                    .setCancelable(true)
                    .setMessage(AppInfoUtils.toString(activity))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
            final AlertDialog dialog = builder.create();
            // The back key can still close the dialog because of setCancelable(true), but a tap
            // outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }
}
