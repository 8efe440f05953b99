/*
 * Builds and shows platform AlertDialogs from a title, message and positive button; the three
 * overloads differ in how a negative button is handled. Nothing here posts to the UI thread, so
 * callers run these from it. shouldCancel decides whether back presses and outside taps close the
 * dialog.
 */
package com.galdero.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Utils {

    /**
     * A negative button is added only when its label is non-null, and it gets no listener, so
     * clicking it just closes the dialog.
     */
    public static void displayAlertDialog(Context context, boolean shouldCancel, String title, String message, String positiveBtn, DialogInterface.OnClickListener positiveBtnClickListener, String negativeBtn) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton(positiveBtn, positiveBtnClickListener);
        if (negativeBtn != null)
            alertDialogBuilder.setNegativeButton(negativeBtn, null);
        alertDialogBuilder.setCancelable(shouldCancel);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The negative button is always set here, with whatever label and listener are given.
     */
    public static void displayAlertDialog(Context context, boolean shouldCancel, String title, String message, String positiveBtn, DialogInterface.OnClickListener positiveBtnClickListener,
                                          String negativeBtn, DialogInterface.OnClickListener negativeBtnClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton(positiveBtn, positiveBtnClickListener)
                .setNegativeButton(negativeBtn, negativeBtnClickListener);
        alertDialogBuilder.setCancelable(shouldCancel);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Positive-only dialog; the wrapper calls the given listener or, when that listener is null,
     * dismisses the dialog itself.
     */
    public static void displayAlertDialog(Context context, boolean shouldCancel, String title, String message, String positiveBtn, DialogInterface.OnClickListener positiveBtnClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton(positiveBtn, (dialog, id) -> {
                    if (positiveBtnClickListener != null) {
                        positiveBtnClickListener.onClick(dialog, id);
                    } else {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setCancelable(shouldCancel);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
