/*
 * Runs the sign-in screen. On start it either forwards an already signed-in user straight to the
 * home screen, or it lays out the form, restores the saved username, password and server, and asks
 * for runtime permissions before the login button is shown. The server comes from a list that is
 * read from cache first and then refreshed over the network. Its id is held in Prefix_Index, which
 * gates both login and password reset. Login itself is handed off as a local broadcast carrying
 * the credentials and feature switches, while switching server can first require uploading pending
 * data through the upload service. Stored preferences, not the form, drive the auto-forward, the
 * update prompt and the credentials passed to the home screen.
 */
package com.galdero.maindfuapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.permissionutil.CPCallback;
import com.insigmainc.permissionutil.CheckPermission;
import com.insigmainc.permissionutil.model.PermissionModel;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.ServerConfig;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.ServerInfoModel;
import com.galdero.base.BaseActivity;
import com.galdero.common.AppInfoUtils;
import com.galdero.common.CommonUtils;
import com.galdero.maindfuapp.databinding.ActivityLoginBinding;
import com.galdero.services.VHDataUploadService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the CPCallback methods getPermissionModelList, isGranted and onStopApp used with the
 * CheckPermission helper built in onCreate, and acts as its own click and long-click listener.
 */
public class Login extends BaseActivity implements View.OnClickListener, CPCallback, View.OnLongClickListener {

    private static final String TAG = Login.class.getName();
    /**
     * Static handle to the current instance, set in onCreate and set back to null in onDestroy.
     */
    public static Login loginActivity;
    private ActivityLoginBinding binding;

    private String savedUserName = "";
    private String savedPassword = "";
    private GetLocationUtils getLocationUtils = null;


    private Language language = null;
    private CheckPermission checkPermission = null;

    /**
     * Id of the chosen server; 0 or below means none is chosen yet, which blocks both login and
     * password reset.
     */
    private int Prefix_Index = 0;
    /**
     * These start empty rather than null, so the equalsIgnoreCase comparisons in getServerInfo can
     * run before any server is set.
     */
    private String ServerName = "", ServerURL = "";
    /**
     * Position preselected in the server picker; -1 means not yet found, so changeServer searches
     * for it again on each open until a match is stored.
     */
    private int checkedItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        language = Language.getInstance();
        loginActivity = this;
        savedUserName = SPreferences.getUserName(this);
        savedPassword = SPreferences.getPassword(this);

        // Order matters here: the service is started and checkLoginCall runs before any layout is
        // inflated, so when the user is forwarded to the home screen the activity finishes without
        // binding ever being set.
        CommonUtils.startVHService(getApplicationContext());
        if (!checkLoginCall())
            return;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // set it here to clear the views if logout done

        savedUserName = SPreferences.getUserName(this);
        savedPassword = SPreferences.getPassword(this);


        binding.txtServerSelect.setOnClickListener(this);
        // This must come after binding is set, since setServerDetails writes the server name into
        // the layout.
        getServerInfo();

        binding.txtChangeLanguage.setOnClickListener(this);
        binding.txtChangeLanguageLabel.setOnClickListener(this);
        binding.txtChangeLanguage.setText(String.format("%s", language.getCurrentLanguageName()));

        try {
            // This plain version text is replaced by the localized label when updateText runs at
            // the end of onCreate.
            binding.txtVersion.setText(String.format("v %s", getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            MyBugfender.Log.e(TAG, "Version name not found", e);
        }

        // Saved values are restored only when non-null and non-empty, leaving the fields' own
        // content otherwise.
        if (savedUserName != null && savedUserName.length() > 0)
            binding.txtUserName.setText(savedUserName);
        if (savedPassword != null && savedPassword.length() > 0)
            binding.txtPassword.setText(savedPassword);

        // Long-pressing this view flips the local log preference and toasts the new state;
        // returning false leaves the event unconsumed.
        binding.appCompatTextView.setOnLongClickListener(v -> {
            SPreferences.setLocalLogEnable(this, !SPreferences.isLocalLogsEnable(this));
            Toast.makeText(this, SPreferences.isLocalLogsEnable(this) ? "Log Enabled" : "Log Disabled", Toast.LENGTH_SHORT).show();
            return false;
        });
        // A version long-press both shows the bundled release history and registers this activity
        // as the logo's long-click listener, so the logo log toggle in onLongClick works only
        // after this has happened once.
        binding.txtVersion.setOnLongClickListener(v -> {
            binding.ivLogo.setOnLongClickListener(Login.this);
            showVersionHistory(R.raw.release_history_vision_dfu_app);
            return true;
        });
        final String macAddress = Utils.getWIFIMacAddress(getApplicationContext());
        binding.txtHubMacAddress.setVisibility(View.VISIBLE);
        // Shows the device's Wi-Fi MAC under a localized label together with the Android id.
        binding.txtHubMacAddress.setText(String.format("%s : %s\nAndroid Id : %s", language.get("HubMAC", "Hub MAC"), macAddress, AppInfoUtils.getAndroidId(getApplicationContext())));

        // Password reset needs a chosen server, whose id is handed to ForgotPassword as an extra.
        binding.txtResetPassword.setOnClickListener(v -> {
            if (Prefix_Index <= 0) {
                Common.showAlertDialog(Login.this, language.get("SelectServer", "Please select server first."), null, false);
                return;
            }
            Intent intent = new Intent(Login.this, ForgotPassword.class);
            intent.putExtra("extra_Server_Index", Prefix_Index);
            startActivity(intent);
        });


        binding.btnLogin.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(v);
            try {

                // If the doze check returns false, the tap ends here before any field is read.
                if (!Common.isDozeWhiteListing(this))
                    return;
                final String username = binding.txtUserName.getText().toString();
                final String password = binding.txtPassword.getText().toString();

                if (Prefix_Index <= 0) {
                    Common.showAlertDialog(Login.this, language.get("SelectServer", "Please select server first."), null, false);
                    return;
                }

                // Both fields must be non-empty and the network must be up; otherwise an alert is
                // shown and nothing is sent.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    if (!Utils.isNetworkAvailable(getApplicationContext())) {
                        Common.showAlertDialog(this, language.get("CheckInternet", "Please check your internet connection and try again."), null, false);
                    } else {
                        // The request leaves as a local broadcast with the typed credentials, the
                        // server id and a set of feature switches; this handler does not wait for
                        // a result.
                        final Intent intent = new Intent("com.eBestIoT.manager.LoginAction");
                        intent.putExtra("extra_ShowProgressDialog_Enable", true);
                        intent.putExtra("extra_ReleaseData_Enable", true);

                        intent.putExtra("extra_Login_Enable", true);

                        intent.putExtra("extra_Localization_Enable", false);

                        intent.putExtra("extra_UserName", username);
                        intent.putExtra("extra_Password", password);

                        intent.putExtra("extra_Prefix_Index", Prefix_Index);

                        intent.putExtra("extra_RemoteCommand_Enable", false);
                        intent.putExtra("extra_SmartDeviceType_Enable", true);
                        intent.putExtra("extra_InfoBD_Enable", false);
                        intent.putExtra("extra_UploadOfflineAssociationData_Enable", false);

                        intent.putExtra("extra_WhiteList_Enable", false);
                        intent.putExtra("extra_UnassignedDevices_Enable", true);
                        LocalBroadcastManager.getInstance(Login.this).sendBroadcast(intent);
                    }
                } else {
                    Common.showAlertDialog(this, "Please Enter Username or Password", null, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The doze check also runs once at startup, not only on each login tap.
        Common.isDozeWhiteListing(this);
        updateText();

        // Starts the permission flow; isGranted is where the login button is made visible.
        checkPermission = new CheckPermission(this, null, this);
        checkPermission.IsPermissionsGranted(null);
    }


    /**
     * Builds the permissions to request, keyed by manifest name. Background location is added from
     * Android 10 (Q), Bluetooth scan and connect from Android 12 (S), and notifications from
     * Android 13, so an Android 11 device gets four entries and an Android 13 device seven.
     */
    @Override
    public Map<String, PermissionModel> getPermissionModelList() {
        Map<String, PermissionModel> permissionList = new HashMap<>();
        permissionList.put(Manifest.permission.CAMERA, new PermissionModel("Camera", 0));
        permissionList.put(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionModel("Location", 0));
        permissionList.put(Manifest.permission.ACCESS_COARSE_LOCATION, new PermissionModel("", 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            permissionList.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, new PermissionModel("", 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.put(Manifest.permission.BLUETOOTH_SCAN, new PermissionModel("Bluetooth Scan", 0));
            permissionList.put(Manifest.permission.BLUETOOTH_CONNECT, new PermissionModel("Bluetooth Connect", 0));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.put(Manifest.permission.POST_NOTIFICATIONS, new PermissionModel("Notification", 0));
        }
        return permissionList;
    }


    /**
     * Location tracking starts only once permissions are granted, which is why onResume,
     * onActivityResult and onRequestPermissionsResult each check getLocationUtils for null.
     */
    @Override
    public void isGranted() {
        getLocationUtils = new GetLocationUtils(this, null, true, false, true);
        getLocationUtils.onCreate();
        binding.btnLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the screen when the permission helper calls this.
     */
    @Override
    public void onStopApp() {
        finish();
    }


    /**
     * Matches the stored server id in two passes. The cached list fills in the server at once,
     * then a network fetch overwrites it only when the id, name or URL differ, ignoring case. A
     * null fetched list leaves the cached choice in place.
     */
    private void getServerInfo() {
        // it will get data avaliable on cache if device does not have internet or not get response in proper time
        List<ServerInfoModel> infoModelList = ServerConfig.getOfflineList(this);
        if (infoModelList != null) {
            for (ServerInfoModel serverInfoModel : infoModelList) {
                if (serverInfoModel != null && serverInfoModel.getId() == SPreferences.getPrefix_Index(getApplicationContext())) {
                    setServerDetails(serverInfoModel);
                    break;
                }
            }
        }

        ServerConfig.fetchServerList(Login.this, infoList -> {
            if (infoList == null) {
                return;
            }
            for (ServerInfoModel serverInfoModel : infoList) {
                if (serverInfoModel != null && serverInfoModel.getId() == SPreferences.getPrefix_Index(getApplicationContext())) {
                    if (Prefix_Index != serverInfoModel.getId() || !ServerName.equalsIgnoreCase(serverInfoModel.getName()) || !ServerURL.equalsIgnoreCase(serverInfoModel.getUrl())) {
                        setServerDetails(serverInfoModel);
                    }
                    break;
                }
            }

        });
    }

    /**
     * Re-applies every localized label; it runs at startup and after each language choice, so the
     * screen switches language without restarting.
     */
    private void updateText() {
        binding.txtInputUserName.setHint(language.get("UserNameHint", "Username"));
        binding.txtInputPassword.setHint(language.get("PasswordHint", "Password"));
        binding.btnLogin.setText(language.get("Login", "Login"));
        try {
            binding.txtVersion.setText(String.format("%s : %s"
                    , language.get("Version", "Version"), getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            MyBugfender.Log.e(TAG, "Version name not found", e);
        }
        // The forgot-password label is wrapped in underline markup so it reads as a link.
        binding.txtResetPassword.setText(Html.fromHtml("<u>" + language.get("ForgotPassword", "Forgot Password") + "</u>"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (getLocationUtils != null)
            getLocationUtils.LocationUpdateRequest();

    }

    /**
     * Forwards results to both helpers, either of which may not exist yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (getLocationUtils != null)
            getLocationUtils.onActivityResult(requestCode, resultCode, data);

        if (checkPermission != null) {
            checkPermission.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Permission results go to the location helper and the permission helper alike, each only if
     * created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (getLocationUtils != null)
            getLocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (checkPermission != null) {
            checkPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * An update is pending when the stored API response code is non-zero and a download link is
     * stored; code 1 with an empty link, for example, gives false.
     */
    public boolean checkUpdateApp() {

        int code = SPreferences.getAPIVersionResponse(this);
        return code != 0 && !TextUtils.isEmpty(SPreferences.getAppDownloadLink(this));

    }

    /**
     * Code 2 logs out before the dialog and offers only Update, while code 1 adds Cancel, which
     * continues to the home screen. The dialog cannot be cancelled by back or an outside tap.
     * Update opens the stored link, falls back to this package's store page if no app can handle
     * it, then logs out and closes the screen.
     */
    public void showMustUpdateAlert() {
        try {

            if (SPreferences.getAPIVersionResponse(this) == 2) {
                doLogout();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);

            builder.setTitle(language.get("ApplicationUpdate", "Update"));
            builder.setMessage(TextUtils.isEmpty(SPreferences.getAppUpdateText(this)) ? language.get("ApplicationUpdateMessage", "Please update the new app") : SPreferences.getAppUpdateText(this));

            builder.setPositiveButton(language.get("UPDATE", "Update"), (dialog, id) -> {
                try {
                    dialog.dismiss();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SPreferences.getAppDownloadLink(this))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }


                    doLogout();
                    finish();


                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                    finish();
                }
            });

            if (SPreferences.getAPIVersionResponse(this) == 1) {
                builder.setNegativeButton(language.get("CANCEL", "Cancel"), (dialog, id) -> {
                    try {
                        dialog.dismiss();
                        moveToNextPage();
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                        finish();
                    }
                });
            }
            builder.show();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Marks the session as logged out and expired, then broadcasts the same two stop actions that
     * checkLoginCall sends.
     */
    private void doLogout() {

        SPreferences.setIsLogout(getApplicationContext(), true);
        SPreferences.setIsSessionExpired(getApplicationContext(), true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
    }


    /**
     * Reads the raw text resource into a cancelable dialog; if reading fails, the message stays
     * null and the dialog has no text above its OK button.
     */
    private void showVersionHistory(int res) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        String extraData = null;
        try {
            InputStream inputStream = getResources().openRawResource(res);
            extraData = Utils.readStringFromStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
        // set dialog message
        alertDialogBuilder
                .setMessage(extraData)
                .setCancelable(true)
                .setPositiveButton(language.get("OK", "Ok"), (dialog, id) -> {
                    if (dialog != null)
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                });

        alertDialogBuilder.show();
    }

    /**
     * Returns false only when it has forwarded to the home screen, telling onCreate to stop before
     * inflating. That needs stored credentials, no logout flag, no pending update and no
     * unauthorized-login flag. A pending update shows the update alert instead, and with the
     * unauthorized flag set the user is logged out and the stop actions are broadcast; both cases
     * return true.
     */
    private boolean checkLoginCall() {
        // no server stored yet: reset the saved login state and stay on this screen
        if (TextUtils.isEmpty(SPreferences.getServerName(this))) {
            SPreferences.setIsLogout(this, true);
            SPreferences.setIsSessionExpired(this, true);
            SPreferences.setPrefix_Index(this, 0);
            SPreferences.setUserName(this, "");
            SPreferences.setPassword(this, "");
            return true;
        }
        if (!TextUtils.isEmpty(SPreferences.getUserName(this)) && !TextUtils.isEmpty(SPreferences.getPassword(this))) {
            if (!SPreferences.getIsLogout(this) && !isFinishing()) {
                if (checkUpdateApp()) {
                    showMustUpdateAlert();
                } else {
                    if (!SPreferences.getIsUnauthorizedLoginRequired(this)) {
                        moveToNextPage();
                        return false;
                    } else {
                        SPreferences.setIsLogout(this, true);
                        SPreferences.setIsStop(this, true);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
                    }
                }
            }
        }
        return true;
    }

    /**
     * Synchronized, so concurrent calls run one after another. Credentials for the home screen are
     * rebuilt from stored preferences, not the form, and the keyboard is hidden only when the
     * layout exists, because the startup path calls this before inflating.
     */
    public synchronized void moveToNextPage() {
        SPreferences.setIsLogout(this, false);
        Common.harborCredentials = new HarborCredentials(SPreferences.getUserName(this)
                , SPreferences.getPassword(this)
                , SPreferences.getPrefix_Index(this));

        if (binding != null && binding.btnLogin != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.btnLogin.getWindowToken(), 0);
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtras(getIntent()); // Pass any extras from current intent to next activity
        startActivity(intent);

        finish();

    }

    /**
     * Releases both helpers if they were created and drops the static handle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getLocationUtils != null)
            getLocationUtils.onDestroy();

        if (checkPermission != null) {
            checkPermission.onDestroy();
        }
        loginActivity = null;
    }

    /**
     * Switching server is blocked while the upload service reports pending data and a full stored
     * login exists (server id above 0, username, password and server name). The alert then offers
     * to upload first, and the picker opens only when that condition fails.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == binding.txtChangeLanguageLabel.getId() || view.getId() == binding.txtChangeLanguage.getId()) {
            changeLanguage();
        } else if (view.getId() == R.id.txtServerSelect) {
            if (VHDataUploadService.isDataAvailableForUpload(this)) {
                if (SPreferences.getPrefix_Index(this) > 0 &&
                        !TextUtils.isEmpty(SPreferences.getUserName(this)) &&
                        !TextUtils.isEmpty(SPreferences.getPassword(this)) &&
                        !TextUtils.isEmpty(SPreferences.getServerName(this))) {
                    Common.showAlertDialog(this, "Data Exist"
                            , "Must Need To Upload Pending Data Before Switch Server"
                            , "Upload ", true, (dialog, which) -> startPendingDataUploading());
                    return;
                }
            }
            changeServer();
        }

    }

    /**
     * Starts the upload service explicitly with ACTION_SYNC, using the stored login rather than
     * the typed fields and with every upload category switched on; with no network, only an alert
     * is shown.
     */
    private void startPendingDataUploading() {
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            Common.showAlertDialog(Login.this, language.get("CheckInternet", "Please check your internet connection and try again."), null, false);
        } else {
            final Intent intent = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), VHDataUploadService.class);
            intent.putExtra("extra_ShowProgressDialog_Enable", true);

            intent.putExtra("extra_Login_Enable", true);

            intent.putExtra("extra_UserName", SPreferences.getUserName(Login.this));
            intent.putExtra("extra_Password", SPreferences.getPassword(Login.this));

            intent.putExtra("extra_Prefix_Index", SPreferences.getPrefix_Index(Login.this));


            intent.putExtra("extra_UploadOfflineAssociationData_Enable", true);

            intent.putExtra("extra_UploadDeviceRemoteCommandData_Enable", true);

            intent.putExtra("extra_UploadDeviceData_Enable", true);

            intent.putExtra("extra_UploadDeviceImageData_Enable", true);

            intent.putExtra("extra_UploadWellingtonData_Enable", true);

            intent.putExtra("extra_UploadThincData_Enable", true);

            intent.putExtra("extra_UploadCarelData_Enable", true);

            intent.putExtra("extra_uploadNexoData_Enable", true);

            intent.putExtra("extra_UploadPingData_Enable", true);

            intent.putExtra("extra_UploadWellingtonPingData_Enable", true);

            intent.putExtra("extra_UploadThincPingData_Enable", true);

            intent.putExtra("extra_UploadCarelPingData_Enable", true);

            intent.putExtra("extra_UploadNexoPingData_Enable", true);

            intent.putExtra("extra_UploadUserLocationData_Enable", true);

            getApplicationContext().startService(intent);

        }
    }

    /**
     * Preselects the current language, or nothing (-1) when it is not in the list; a choice is
     * saved, shown, and applied to all labels through updateText.
     */
    private void changeLanguage() {
        try {
            final String[] list = language.getLanguageNameList();
            int select_position = -1;
            for (int i = 0; i < list.length; i++) {
                if (!TextUtils.isEmpty(list[i]) && list[i].equals(language.getCurrentLanguageName())) {
                    select_position = i;
                    break;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Change Language!");
            builder.setSingleChoiceItems(list, select_position, (dialog, which) -> {
                dialog.dismiss();
                language.setCurrentLanguageName(getApplicationContext(), list[which]);
                binding.txtChangeLanguage.setText(list[which]);
                updateText();
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the stored server id when none was chosen in this session, then looks up its
     * list position. For ids [3, 5, 7] and Prefix_Index 5, checkedItem becomes 1. Picking an entry
     * remembers its position and applies it through setServerDetails.
     */
    private void changeServer() {
        try {
            List<ServerInfoModel> infoList = ServerConfig.getOfflineList(this);
            // With no cached list yet, the list is fetched and the picker opens once it is cached.
            if (infoList == null) {
                if (!Utils.isNetworkAvailable(getApplicationContext())) {
                    Common.showAlertDialog(Login.this, language.get("CheckInternet", "Please check your internet connection and try again."), null, false);
                    return;
                }
                ServerConfig.fetchServerList(Login.this, fetchedList -> {
                    // It calls itself again only while the activity is alive and the cache now
                    // holds a list, so that call takes the cached branch instead of fetching
                    // again.
                    if (fetchedList != null && !isFinishing() && ServerConfig.getOfflineList(Login.this) != null) {
                        changeServer();
                    }
                });
                return;
            }
            final String[] list = ServerConfig.getServerNameList(infoList);

            if (Prefix_Index <= 0) {
                Prefix_Index = SPreferences.getPrefix_Index(this);
            }

            if (checkedItem == -1) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).getId() == Prefix_Index) {
                        checkedItem = i;
                        break;
                    }
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Server");
            builder.setSingleChoiceItems(list, checkedItem, (dialog, which) -> {
                dialog.dismiss();
                checkedItem = which;
                setServerDetails(infoList.get(which));

            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null models are ignored; otherwise id, name and URL are stored together and the name is
     * shown, which needs binding to be set.
     */
    private void setServerDetails(ServerInfoModel serverInfoModel) {
        if (serverInfoModel != null) {
            Prefix_Index = serverInfoModel.getId();
            ServerName = serverInfoModel.getName();
            ServerURL = serverInfoModel.getUrl();
            binding.txtServerSelect.setText(ServerName);
        }
    }

    /**
     * Only the logo is handled, and only after a version long-press has registered this listener;
     * returning false leaves the press unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.ivLogo) {
            SPreferences.setLocalLogEnable(this, !SPreferences.isLocalLogsEnable(this));
            Toast.makeText(this, SPreferences.isLocalLogsEnable(this) ? "Log Enabled" : "Log Disabled", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
