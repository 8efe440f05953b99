/* Stand-in for the maker's permission library (com.insigmainc.permissionutil, not available): CheckPermission over
 * ContextCompat / ActivityCompat. Granted permissions reach CPCallback.isGranted; denied ones bring a dialog that
 * asks again (or opens the app's settings once the system no longer asks) or, on "Exit", calls
 * CPCallback.onStopApp. */
package com.insigmainc.permissionutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.insigmainc.permissionutil.model.PermissionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckPermission {
    private static final String TAG = "CheckPermission";
    /**
     * Request code of the system permission request.
     */
    public static final int REQUEST_PERMISSIONS = 7201;
    /**
     * Request code of the app settings screen opened for permissions the system no longer asks.
     */
    public static final int REQUEST_SETTINGS = 7202;

    private Activity activity;
    private Fragment fragment;
    private CPCallback callback;
    private Map<String, PermissionModel> permissionModels;
    private String[] checkedPermissions;
    private AlertDialog dialog;

    /**
     * Requests go through the fragment when given, else the activity; their results must be passed
     * to onRequestPermissionsResult and onActivityResult.
     */
    public CheckPermission(Activity activity, Fragment fragment, CPCallback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * Checks the given permissions (null: every one of getPermissionModelList) and asks for the
     * missing ones; calls isGranted at once when none is missing.
     */
    public void IsPermissionsGranted(String[] permissions) {
        permissionModels = callback.getPermissionModelList();
        checkedPermissions = permissions != null ? permissions : permissionModels.keySet().toArray(new String[0]);
        List<String> missing = getMissing();
        if (missing.isEmpty()) {
            callback.isGranted();
        } else {
            request(missing.toArray(new String[0]));
        }
    }

    /**
     * Handles the answer to the request made here: isGranted when all are granted, else the dialog.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || callback == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionModel model = permissionModels.get(permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && model != null) {
                model.setDeniedCount(model.getDeniedCount() + 1);
            }
        }
        List<String> missing = getMissing();
        if (missing.isEmpty()) {
            callback.isGranted();
        } else {
            showDeniedDialog(missing);
        }
    }

    /**
     * Checks again when the app settings screen opened here returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS && callback != null) {
            IsPermissionsGranted(checkedPermissions);
        }
    }

    /**
     * Closes the dialog and drops the screen and the callback.
     */
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
        fragment = null;
        callback = null;
    }

    private List<String> getMissing() {
        List<String> missing = new ArrayList<>();
        for (String permission : checkedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void request(String[] permissions) {
        if (fragment != null) {
            fragment.requestPermissions(permissions, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
        }
    }

    private void showDeniedDialog(final List<String> missing) {
        List<String> titles = new ArrayList<>();
        boolean canAsk = false;
        for (String permission : missing) {
            PermissionModel model = permissionModels.get(permission);
            if (model != null && !TextUtils.isEmpty(model.getTitle()) && !titles.contains(model.getTitle())) {
                titles.add(model.getTitle());
            }
            // Once denied, the system shows its request again only while a rationale is due.
            if (model == null || model.getDeniedCount() == 0
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                canAsk = true;
            }
        }
        final boolean askAgain = canAsk;
        android.util.Log.w(TAG, "Permissions denied: " + missing);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Permissions required")
                .setMessage("The app needs these permissions to work: "
                        + (titles.isEmpty() ? TextUtils.join(", ", missing) : TextUtils.join(", ", titles)))
                .setCancelable(false)
                .setPositiveButton(askAgain ? "Allow" : "Settings", (d, which) -> {
                    if (askAgain) {
                        request(missing.toArray(new String[0]));
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, REQUEST_SETTINGS);
                        } else {
                            activity.startActivityForResult(intent, REQUEST_SETTINGS);
                        }
                    }
                })
                .setNegativeButton("Exit", (d, which) -> callback.onStopApp())
                .show();
    }
}
