/*
 * Drives the main screen: it asks for runtime permissions, then shows the VH tab, which lists hub
 * devices and status from the shared Common state and offers a sync button, while the installation
 * and config tabs (hidden at start) search outlets in the local SQLite tables and scan for BLE
 * devices. lastTabSelected is the shared state that setTab, onStart and the click handlers read to
 * decide which panels are visible and whether a scan must restart. Scans go through a
 * BluetoothLeScanner rebuilt by showScanList; its onDeviceFound callbacks, throttled and
 * optionally filtered by the search dialog, feed LeDeviceListAdapter, and a tap on a row opens a
 * dashboard when role and module access allow it. Outlet lists load in at most one refresh task
 * and one search task at a time, and delayed work on the main-looper handler is dropped in
 * onDestroy. Logout calls the server, sets the stop flags, tears down this screen and starts Login
 * in a cleared task.
 */
package com.galdero.maindfuapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bugfender.sdk.MyBugfender;
import com.bugfender.sdk.UserFeedback;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.permissionutil.CPCallback;
import com.insigmainc.permissionutil.CheckPermission;
import com.insigmainc.permissionutil.model.PermissionModel;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteStoreModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.adapter.MessageListAdapter;
import com.galdero.adapter.StoreListAdapter;
import com.galdero.adapter.VirtualHubDeviceListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.common.CommonUtils;
import com.galdero.common.ScanStopCallback;
import com.galdero.maindfuapp.carelconnection.CarelDashboardActivity;
import com.galdero.maindfuapp.databinding.ActivityHomeBinding;
import com.galdero.maindfuapp.databinding.DialogSearchSmartDeviceBinding;
import com.galdero.networkUtils.VHApiCallbackImpl;
import com.galdero.services.UploadDataService;
import com.galdero.services.VHProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, IUpdateMessageListener, ScanStopCallback, View.OnLongClickListener, CPCallback {

    public static final String KEY_FROM_DASHBOARD = "key_from_dashboard";
    /**
     * KEY_VH is read in VHLaunch with a default of true, so an intent that carries any extras
     * opens the VH tab unless it puts false under this key.
     */
    public static final String KEY_VH = "key_vh";

    private static final String TAG = "com.galdero.maindfuapp.HomeActivity";

    /**
     * Request codes passed to the code scanner and matched in onActivityResult; they must stay
     * distinct from each other and from the other codes handled there (2001 and 2222).
     */
    private static final int SCANNER_ASSEST_SERIAL_RESULT = 5;
    private static final int SEARCH_SMART_DEVICE_RESULT = 21;
    /**
     * Upper bound on outlet rows loaded by both the refresh task and the search task.
     */
    private static final int MAX_RECORDSHOW = 1000;

    /**
     * Set in onCreate and cleared in finishActivity; the outlet tasks and onDataRefresh treat null
     * as the screen being gone and then do nothing.
     */
    public static HomeActivity homeActivity = null;

    private ActivityHomeBinding binding;
    private ScrollView scrollView = null;
    private MessageListAdapter messageListAdapter;
    private Button vhSyncNow = null;
    /**
     * Bound to the main looper in onCreate; every delayed rescan, the Bluetooth polling and the
     * post-logout navigation are posted through it, so onDestroy can drop them all with one call.
     */
    private Handler handler = null;

    /**
     * Replaced on each showScanList call, after the old one is stopped and destroyed. It stays
     * null until the first scan, so callers check for null before stopping it.
     */
    private BluetoothLeScanner mScanner = null;
    public LeDeviceListAdapter mLeDeviceListAdapter;
    private VirtualHubDeviceListAdapter mHubListAdapter;
    private StoreListAdapter storeListAdapter;

    /**
     * Which tab is current; setTab, onStart and stopBLEScan switch on its id, so it must be set
     * before any of them runs. onCreate sets it to the VH tab.
     */
    public ImageView lastTabSelected = null;
    private GetLocationUtils getLocationUtils = null;

    /**
     * Decides what onDataRefresh rebuilds: ALL reloads the plain outlet list and OUTLET_NAME
     * reruns the name search; OUTLET_CODE matches neither branch there.
     */
    private enum FindType {
        ALL,
        OUTLET_NAME,
        OUTLET_CODE
    }

    private FindType findType = FindType.ALL;
    private CheckPermission checkPermission = null;
    private Language language = null;

    /**
     * Current device filter text; empty means no filter. Rescans pass it to showScanList, and
     * onDeviceFound matches devices against it according to smartDeviceTypeSelected.
     */
    private String filterSmartDeviceSN = "";

    /**
     * Pull-to-refresh on the device list: stops the current scan, keeps the spinner showing, then
     * after 1000 ms on the handler hides it and starts a fresh scan with the current filter.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Posted to the UI thread because it changes views and the progress bar.
            runOnUiThread(() -> {
                if (binding.swipeRefreshscandeviceWidget != null) {
                    binding.swipeRefreshscandeviceWidget.setRefreshing(true);
                }
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }
                setProgressBarIndeterminateVisibility(true);
                handler.postDelayed(() -> {
                    if (binding.swipeRefreshscandeviceWidget != null) {
                        binding.swipeRefreshscandeviceWidget.setRefreshing(false);
                    }
                    showScanList("Scanning", ScanType.SmartDevices, filterSmartDeviceSN);

                }, 1000);
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which
        // DataBindingUtil.setContentView calls below; the indeterminate progress used throughout
        // this class depends on this feature.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        homeActivity = this;
        language = Language.getInstance();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        setLogoInActionBar(binding.toolBarLayout.toolbar);

        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            // The subtitle shows the installed versionName prefixed with "v"; if the lookup of
            // this app's own package fails, the subtitle keeps its layout text.
            binding.toolBarLayout.subTitle.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        handler = new Handler(Looper.getMainLooper());

        binding.swipeRefreshscandeviceWidget.setOnRefreshListener(onRefreshListener);

        binding.imgInstallationTab.setOnClickListener(this);
        binding.imgConfigTab.setOnClickListener(this);
        binding.imgVhTab.setOnClickListener(this);

        // Submitting the query runs the name search; clearing the box to empty resets the search
        // and reloads the full outlet list.
        binding.searchPanelLayout.edtSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchOutletByName(null);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only the change to an empty query acts here; any other edit waits for submit.
                if (newText != null && newText.length() == 0) {
                    Utils.hideSoftKeyboard(binding.searchPanelLayout.edtSearchView);
                    binding.searchPanelLayout.edtSearchView.clearFocus();
                    onClearSearch(null);
                    // If onClearSearch already started a refresh, this call finds the task field
                    // set and starts nothing; it only starts one when onClearSearch declined
                    // because a search task, not a refresh, was running.
                    StartRefreshStoreData(true);
                }
                return false;
            }
        });

        // The barcode button opens the code scanner; its result arrives in onActivityResult under
        // SCANNER_ASSEST_SERIAL_RESULT.
        binding.searchPanelLayout.btnScanCoolerBarcode.setOnClickListener(this::handleScanner);

        // A tap on the status shows the hub device list, a long press shows the message log.
        binding.virtualHubStatus.setOnClickListener(this);
        binding.virtualHubStatus.setOnLongClickListener(this);

        // Hidden until VHLaunch or a VH tab selection shows it again.
        binding.virtualHubStatus.setVisibility(View.GONE);

        // The log adapter wraps Common's log list and is handed to Common, which holds it while
        // this screen lives; finishActivity sets Common's reference back to null.
        messageListAdapter = new MessageListAdapter(Common.getLogList(), this);
        Common.setMessageListAdapter(messageListAdapter);
        binding.messageList.setAdapter(messageListAdapter);

        // Server and user name are written once here and not updated elsewhere on this screen.
        binding.txtServer.setText("Server : " + SPreferences.getServerName(this));
        binding.txtUsername.setText("Username : " + SPreferences.getUserName(this));

        binding.outletListView.setVisibility(View.GONE);
        binding.llayConfigTab.setVisibility(View.GONE);

         //********Installation Start Disable ******
            vhSyncNow = findViewById(R.id.vh_sync_now);

             // lastTabSelected and vhSyncNow must be set before setTab and VHLaunch run: setTab
             // switches on the tab id and VHLaunch calls setVHSyncEnabled, which uses the button.
             lastTabSelected = binding.imgVhTab;

            // Only the VH tab icon stays visible.
            binding.imgInstallationTab.setVisibility(View.GONE);
            binding.imgConfigTab.setVisibility(View.GONE);

         setTab();

         // First launch: isNewIntent false lets VHLaunch also build the hub adapter when the
         // intent qualifies.
         VHLaunch(getIntent(), false);
        //************Installation End Disable ***********

        checkPermission = new CheckPermission(this, null, this);
        // Starts the permission check; CheckPermission was given this activity as its CPCallback
        // and answers through isGranted or onStopApp.
        checkPermission.IsPermissionsGranted(null);

        // Tapping the current-filter label removes the filter and rescans.
        binding.txtSearchSmartDevice.setOnClickListener(v -> clearFilter());

        optionUpdateCancelRefreshData();
    }

    /**
     * Highlights the current tab icon with the primary dark tint and disables it, so tapping it
     * again does nothing; the other two get the plain tint and are enabled. An id that matches no
     * case leaves the icons unchanged.
     */
    private void setTab() {
        switch (lastTabSelected.getId()) {
            case R.id.img_configTab:
                binding.imgInstallationTab.setColorFilter(getResources().getColor(R.color.coke_black));
                binding.imgConfigTab.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                binding.imgVhTab.setColorFilter(getResources().getColor(R.color.coke_black));
                binding.imgInstallationTab.setEnabled(true);
                binding.imgConfigTab.setEnabled(false);
                binding.imgVhTab.setEnabled(true);
                break;
            case R.id.img_installationTab:
                binding.imgInstallationTab.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                binding.imgConfigTab.setColorFilter(getResources().getColor(R.color.coke_black));
                binding.imgVhTab.setColorFilter(getResources().getColor(R.color.coke_black));
                binding.imgInstallationTab.setEnabled(false);
                binding.imgConfigTab.setEnabled(true);
                binding.imgVhTab.setEnabled(true);
                break;
            case R.id.img_vhTab:
                binding.imgInstallationTab.setColorFilter(getResources().getColor(R.color.coke_black));
                binding.imgConfigTab.setColorFilter(getResources().getColor(R.color.coke_black));
                binding.imgVhTab.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                binding.imgInstallationTab.setEnabled(true);
                binding.imgConfigTab.setEnabled(true);
                binding.imgVhTab.setEnabled(false);
                break;
        }
    }

    @Override
    public Map<String, PermissionModel> getPermissionModelList() {
        Map<String, PermissionModel> permissionModelMap = new HashMap<>();

        permissionModelMap.put(Manifest.permission.CAMERA, new PermissionModel("Camera", 0));

        permissionModelMap.put(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionModel("Location", 0));
        permissionModelMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, new PermissionModel("", 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionModelMap.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, new PermissionModel("", 0));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionModelMap.put(Manifest.permission.BLUETOOTH_SCAN, new PermissionModel("Bluetooth Scan", 0));
            permissionModelMap.put(Manifest.permission.BLUETOOTH_CONNECT, new PermissionModel("Bluetooth Connect", 0));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionModelMap.put(Manifest.permission.POST_NOTIFICATIONS, new PermissionModel("Notification", 0));
        }

        return permissionModelMap;
    }

    @Override
    public void isGranted() {
        getLocationUtils = new GetLocationUtils(this, null, true, false, true);
        getLocationUtils.onCreate();

        vhTABSelected();

        // Start VH call
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Start.Action"));
    }

    @Override
    public void onStopApp() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VHLaunch(intent, true);
        optionUpdateCancelRefreshData();
        invalidateOptionsMenu();
    }

    /**
     * Broadcasts the auto-login action only when no unauthorized login is pending and the stored
     * API version response equals 1; otherwise nothing happens. onResume covers the opposite flag
     * value.
     */
    private void optionUpdateCancelRefreshData() {
        // Start AutoLogin call
        if (!SPreferences.getIsUnauthorizedLoginRequired(this)) {
            if (SPreferences.getAPIVersionResponse(this) == 1) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.auto.Login.Action"));
            }
        }
    }

    /**
     * Registers for hub status updates in every case, then switches to the VH panels only when the
     * intent has extras, KEY_VH is not false and VHProcessUtils allows the service. An intent with
     * no extras at all skips the switch even though KEY_VH defaults to true.
     */
    private void VHLaunch(Intent intent, boolean isNewIntent) {
        Common.addVirtualHubStatusListener(this);

        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().getBoolean(HomeActivity.KEY_VH, true) &&
                VHProcessUtils.canRunService(HomeActivity.this)) {
            // Any device scan from the config tab stops before the device list is hidden.
            if (mScanner != null) {
                mScanner.stopScanDevice();
            }

            lastTabSelected = binding.imgVhTab;

            binding.outletListView.setVisibility(View.GONE);
            binding.llayConfigTab.setVisibility(View.GONE);
            binding.vhlistView.setVisibility(View.VISIBLE);
            binding.messageList.setVisibility(View.GONE);
            binding.virtualHubStatus.setVisibility(View.VISIBLE);
            binding.virtualHubStatus.setText(Common.lastUpdatedMessage);
            // The sync button is enabled only while the last status text contains
            // WAITING_FOR_NEXT_EXECUTION.
            setVHSyncEnabled(binding.virtualHubStatus.getText().toString().contains(WAITING_FOR_NEXT_EXECUTION));
            binding.outletDownloadLayout.setVisibility(View.GONE);
            binding.vhSyncBottomLayout.setVisibility(View.VISIBLE);

            setTab();

            // A new intent reuses the adapter built on first launch; only the first call shows the
            // spinner and builds it.
            if (!isNewIntent) {
                setProgressBarIndeterminateVisibility(true);
                initialization();
            }
        }
    }

    /**
     * Shows outlet download progress as count over the stored total, e.g. 250 downloaded with a
     * stored total of 1000 gives "Outlet Downloaded : 250/1000". With zero downloads the waiting
     * text is set but the label stays hidden; the divider view is shown in both cases.
     */
    private void refreshOutletDownloaded(long downloads) {
        if (downloads > 0) {
            binding.txtOutletDownloaded.setText(String.format("Outlet Downloaded : %s/%s", downloads, SPreferences.getOutletRecordCount(getApplicationContext())));
            binding.txtOutletDownloaded.setVisibility(View.VISIBLE);
            binding.viewOutletDownloaded.setVisibility(View.VISIBLE);
        } else {
            binding.txtOutletDownloaded.setText("Please wait while we download the outlets ...");
            binding.txtOutletDownloaded.setVisibility(View.GONE);
            binding.viewOutletDownloaded.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callable from any thread: the view change is posted to the UI thread and skipped once the
     * activity is finishing. An empty or null status hides the label; any other status shows it
     * with the text.
     */
    public synchronized void updateStatus(String status) {
        try {
            if (!isFinishing()) {
                runOnUiThread(() -> {
                    try {
                        if (TextUtils.isEmpty(status)) {
                            binding.txtUpdatedStatus.setVisibility(View.GONE);
                        } else {
                            binding.txtUpdatedStatus.setVisibility(View.VISIBLE);
                        }
                        binding.txtUpdatedStatus.setText("" + status);
                    } catch (Exception s) {
                        s.printStackTrace();
                    }
                });
            }
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        finishActivity();
    }

    /**
     * Shared teardown for onDestroy and logout, so it may run twice; the location helper, scanner
     * and task fields are nulled after their teardown. It detaches both adapters from Common,
     * stops the helpers, cancels both outlet tasks, stops and destroys the scanner, and clears
     * homeActivity so running tasks stop touching the UI. An exception is printed and skips the
     * remaining steps.
     */
    private synchronized void finishActivity() {
        try {
            Common.setMessageListAdapter(null);
            Common.setVirtualHubListAdapter(null);

            if (getLocationUtils != null) {
                getLocationUtils.onDestroy();
                getLocationUtils = null;
            }

            if (checkPermission != null) {
                checkPermission.onDestroy();
            }

            StopRefreshStoreData();
            StopSearchLocation();

            if (mScanner != null) {
                mScanner.stopScanDevice();
                mScanner.onDestroy();
                mScanner = null;
            }
            homeActivity = null;
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Common.addVirtualHubStatusListener(this);
        Common.isDozeWhiteListing(this);

        if (getLocationUtils != null) {
            getLocationUtils.LocationUpdateRequest();
        }

        setVHSyncEnabled(binding.virtualHubStatus.getText().toString().contains(WAITING_FOR_NEXT_EXECUTION));

        // VH working hours between and disable
        if (SPreferences.getRunOnlyInWorkingHours(this)) {
            // Outside working hours this overrides the setVHSyncEnabled result above, so the order
            // of the two steps matters; inside working hours the button keeps that result.
            if (CommonUtils.isWorkingClockInOutTime(this)) {
                MyBugfender.Log.d(TAG, "Current Time in Between Working Hours Clock In Time and Clock Out Time.");
            } else {
                MyBugfender.Log.d(TAG, "Current Time Not in Between Working Hours Clock In Time and Clock Out Time.");
                vhSyncNow.setBackgroundColor(Color.GRAY);
                vhSyncNow.setEnabled(false);
            }
        }
        // Unlike optionUpdateCancelRefreshData, this sends the auto-login broadcast when an
        // unauthorized login is required, with no API version check.
        if (SPreferences.getIsUnauthorizedLoginRequired(this))
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.auto.Login.Action"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registrations in onResume and VHLaunch, so the listener is registered
        // only while the screen is in front.
        Common.removeVirtualHubStatusListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to both helpers because either may have made its own request; a helper not yet
        // created is skipped.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getLocationUtils != null) {
            getLocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (checkPermission != null) {
            checkPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stops scanning only when the config tab is current; on any other tab it does nothing.
     */
    private void stopBLEScan() {
        if (lastTabSelected.getId() == R.id.img_configTab) {
            try {
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Every start stops the scan and rebuilds panel visibility from lastTabSelected; the VH
        // layout also serves as the default for an unknown id. Only the config tab restarts
        // scanning, after 1000 ms with the current filter, so coming back from a dashboard resumes
        // the device list.
        super.onStart();

        if (mScanner != null) {
            mScanner.stopScanDevice();
        }

        switch (lastTabSelected.getId()) {
            case R.id.img_vhTab:
            default:
                binding.outletDownloadLayout.setVisibility(View.GONE);
                binding.vhSyncBottomLayout.setVisibility(View.VISIBLE);
                binding.outletListView.setVisibility(View.GONE);
                binding.llayConfigTab.setVisibility(View.GONE);
                binding.vhlistView.setVisibility(View.VISIBLE);
                binding.messageList.setVisibility(View.GONE);
                binding.virtualHubStatus.setVisibility(View.VISIBLE);
                binding.virtualHubStatus.setText(Common.lastUpdatedMessage);
                setTab();
                break;

            case R.id.img_installationTab:
                binding.outletDownloadLayout.setVisibility(View.VISIBLE);
                binding.vhSyncBottomLayout.setVisibility(View.GONE);
                binding.outletListView.setVisibility(View.VISIBLE);
                binding.llayConfigTab.setVisibility(View.GONE);
                binding.vhlistView.setVisibility(View.GONE);
                binding.messageList.setVisibility(View.GONE);
                binding.virtualHubStatus.setVisibility(View.GONE);
                setTab();
                break;

            case R.id.img_configTab:
                binding.outletDownloadLayout.setVisibility(View.GONE);
                binding.vhSyncBottomLayout.setVisibility(View.GONE);
                binding.outletListView.setVisibility(View.GONE);
                binding.llayConfigTab.setVisibility(View.VISIBLE);
                binding.vhlistView.setVisibility(View.GONE);
                binding.messageList.setVisibility(View.GONE);
                binding.virtualHubStatus.setVisibility(View.GONE);
                setTab();
                setProgressBarIndeterminateVisibility(true);
                if (binding.swipeRefreshscandeviceWidget != null) {
                    binding.swipeRefreshscandeviceWidget.setRefreshing(true);
                }
                handler.postDelayed(() -> {
                    if (binding.swipeRefreshscandeviceWidget != null) {
                        binding.swipeRefreshscandeviceWidget.setRefreshing(false);
                    }
                    showScanList("Scanning", ScanType.SmartDevices, filterSmartDeviceSN);
                }, 1000);
                break;
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        // Dispatches tab icon taps and the status tap; each tab switch stops the running scan
        // before changing panels.
        switch (v.getId()) {
            case R.id.img_vhTab:
                vhTABSelected();
                break;

            // Installation tab: shows the outlet panels and starts a partial refresh, which keeps
            // an existing adapter and only updates its data.
            case R.id.img_installationTab:
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }

                lastTabSelected = binding.imgInstallationTab;

                binding.outletDownloadLayout.setVisibility(View.VISIBLE);
                binding.vhSyncBottomLayout.setVisibility(View.GONE);
                binding.outletListView.setVisibility(View.VISIBLE);
                binding.llayConfigTab.setVisibility(View.GONE);
                binding.vhlistView.setVisibility(View.GONE);
                binding.messageList.setVisibility(View.GONE);
                binding.virtualHubStatus.setVisibility(View.GONE);
                setTab();
                StartRefreshStoreData(false);
                invalidateOptionsMenu();
                break;

            case R.id.img_configTab:
                // The config tab opens only when Bluetooth is already on and LE is supported;
                // otherwise the user is asked to enable it and must tap again. The menu is rebuilt
                // either way.
                if (checkBluetooth(true)) {

                    if (mScanner != null) {
                        mScanner.stopScanDevice();
                    }

                    lastTabSelected = binding.imgConfigTab;

                    binding.vhSyncBottomLayout.setVisibility(View.GONE);
                    binding.outletDownloadLayout.setVisibility(View.GONE);

                    setTab();
                    binding.outletListView.setVisibility(View.GONE);
                    binding.llayConfigTab.setVisibility(View.VISIBLE);
                    binding.vhlistView.setVisibility(View.GONE);
                    binding.messageList.setVisibility(View.GONE);
                    binding.virtualHubStatus.setVisibility(View.GONE);
                    setProgressBarIndeterminateVisibility(true);
                    if (binding.swipeRefreshscandeviceWidget != null) {
                        binding.swipeRefreshscandeviceWidget.setRefreshing(true);
                    }
                    handler.postDelayed(() -> {
                        if (binding.swipeRefreshscandeviceWidget != null) {
                            binding.swipeRefreshscandeviceWidget.setRefreshing(false);
                        }
                        showScanList("Scanning", ScanType.SmartDevices, filterSmartDeviceSN);
                    }, 1000);
                }
                invalidateOptionsMenu();
                break;

            // A short tap brings back the hub device list after a long press showed the log.
            case R.id.virtualHub_status:
                binding.vhlistView.setVisibility(View.VISIBLE);
                binding.messageList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Switches to the VH tab only when VHProcessUtils allows the service and Bluetooth is usable,
     * rebuilding the hub adapter from Common's list each time. When the service is not allowed a
     * toast points to the config menu; when Bluetooth is off only the enable prompt appears.
     */
    private void vhTABSelected() {

        if (VHProcessUtils.canRunService(HomeActivity.this)) {

            if (checkBluetooth(true)) {

                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }

                lastTabSelected = binding.imgVhTab;

                binding.outletDownloadLayout.setVisibility(View.GONE);
                binding.vhSyncBottomLayout.setVisibility(View.VISIBLE);
                setTab();
                setProgressBarIndeterminateVisibility(true);
                initialization();
                binding.outletListView.setVisibility(View.GONE);
                binding.llayConfigTab.setVisibility(View.GONE);
                binding.vhlistView.setVisibility(View.VISIBLE);
                binding.messageList.setVisibility(View.GONE);
                binding.virtualHubStatus.setVisibility(View.VISIBLE);
                binding.virtualHubStatus.setText(Common.lastUpdatedMessage);
                setVHSyncEnabled(binding.virtualHubStatus.getText().toString().contains(WAITING_FOR_NEXT_EXECUTION));
            }
        } else {
            Toast.makeText(this, "Please check Run as service option from vh config menu option", Toast.LENGTH_LONG).show();
        }

        invalidateOptionsMenu();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.virtualHub_status:
                binding.vhlistView.setVisibility(View.GONE);
                binding.messageList.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * Takes a View so it can serve as a click handler. With Bluetooth usable it broadcasts the
     * stop-start action, shows the spinner and rebuilds the hub list; the sync button state waits
     * for the next status update.
     */
    public void onSync(View view) {
        if (checkBluetooth(true)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Start.Action"));
            setProgressBarIndeterminateVisibility(true);
            initialization();
            binding.outletListView.setVisibility(View.GONE);
            binding.llayConfigTab.setVisibility(View.GONE);
            binding.vhlistView.setVisibility(View.VISIBLE);
            binding.messageList.setVisibility(View.GONE);
            binding.virtualHubStatus.setVisibility(View.VISIBLE);
            binding.virtualHubStatus.setText(Common.lastUpdatedMessage);
        }
    }

    /**
     * Builds a fresh hub adapter over Common's hub message list and hands it to Common, replacing
     * any previous one, then refreshes the device count label.
     */
    private void initialization() {
        mHubListAdapter = new VirtualHubDeviceListAdapter(Common.getVirtualHubMessageList(), this);
        Common.setVirtualHubListAdapter(mHubListAdapter);

        binding.vhlistView.setAdapter(mHubListAdapter);
        updateFoundDeviceCount();
    }

    /**
     * Replaces the scanner, clears its device store and binds a new LeDeviceListAdapter to the
     * store's list. A non-empty serialNumber for which Utils.isNaN returns non-zero is turned into
     * a MAC with Utils.getSerialToMac and getMacFormat, and the scan is limited to that address.
     * When Bluetooth is off or LE unsupported, waitForBluetoothOn polls instead of scanning.
     */
    private void showScanList(String from, ScanType scanType, String serialNumber) {
        if (mScanner != null) {
            mScanner.stopScanDevice();
            mScanner.onDestroy();
        }
        mScanner = new BluetoothLeScanner("HomeActivity", this, getApplicationContext(), true, SPreferences.getIsLimitLocation(getApplicationContext()));

        // Both states are read before the enable prompt, so a user who accepts the prompt still
        // takes the polling path on this call.
        boolean bluetoothIsOn = BluetoothUtils.isBluetoothOn(getApplicationContext());
        boolean isBLESupported = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());
        BluetoothUtils.askUserToEnableBluetoothIfNeeded(HomeActivity.this);
        if (bluetoothIsOn && isBLESupported) {
            mScanner.getDeviceStore().clear();
            mLeDeviceListAdapter = new LeDeviceListAdapter(this, mScanner.getDeviceStore().getDeviceList());
            binding.scandevicelistView.setAdapter(mLeDeviceListAdapter);
            binding.scandevicelistView.setCacheColorHint(0);
            binding.scandevicelistView.setOnItemClickListener(deviceListItemClickListener);

            if (!TextUtils.isEmpty(serialNumber)) {
                if (Utils.isNaN(serialNumber) != 0) {
                    String mac = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(serialNumber)).toUpperCase());
                    mScanner.setSpecificMacAddressForScanning(mac);
                }
            }
            mScanner.startScanDevice(-1, true, scanType);
        } else {
            waitForBluetoothOn(scanType);
        }
    }

    /**
     * Re-checks every 1000 ms on the main looper. It stops only when Bluetooth is on with LE
     * support, or when the activity is finishing or destroyed. A device without LE support keeps
     * polling until then.
     */
    private void waitForBluetoothOn(ScanType scanType) {
        handler.postDelayed(() -> {
            try {
                if (!isFinishing()) {
                    boolean bluetoothIsOn = BluetoothUtils.isBluetoothOn(getApplicationContext());
                    boolean isBLESupported = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());

                    if (bluetoothIsOn && isBLESupported) {
                        // Same setup as the success branch of showScanList, using the scanner that
                        // call created.
                        mScanner.getDeviceStore().clear();
                        mLeDeviceListAdapter = new LeDeviceListAdapter(this, mScanner.getDeviceStore().getDeviceList());
                        binding.scandevicelistView.setAdapter(mLeDeviceListAdapter);
                        binding.scandevicelistView.setCacheColorHint(0);
                        binding.scandevicelistView.setOnItemClickListener(deviceListItemClickListener);
                        mScanner.startScanDevice(-1, true, scanType);
                    } else {
                        waitForBluetoothOn(scanType);
                    }
                }
            } catch (Exception e) {
                // An exception ends the polling: it is logged and nothing is rescheduled.
                MyBugfender.Log.e(TAG, e);
            }
        }, 1000);
    }

    /**
     * Returns whether Bluetooth is on and LE is supported, both read before the optional enable
     * prompt; a tap with Bluetooth off returns false even if the user then accepts the prompt.
     */
    private synchronized boolean checkBluetooth(boolean isTryToEnableBluetooth) {
        boolean bluetoothIsOn = BluetoothUtils.isBluetoothOn(getApplicationContext());
        boolean isBLESupported = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());
        if (isTryToEnableBluetooth) {
            BluetoothUtils.askUserToEnableBluetoothIfNeeded(HomeActivity.this);
        }
        return bluetoothIsOn && isBLESupported;
    }

    @Override
    public void stopDeviceScan() {
        if (mScanner != null) {
            mScanner.stopScanDevice();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem logout = menu.findItem(R.id.action_db_backup);
        logout.setVisible(true);

        MenuItem testItem = menu.findItem(R.id.action_test);
        if (testItem != null) {
            testItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built on every call but only the VH config item uses it, and that item alone returns
        // true directly; every other item also reaches super.
        Intent s = new Intent(this, SettingsActivity.class);

        switch (item.getItemId()) {
            case R.id.action_db_backup:
                Utils.copyDBToLocal(this);
                break;

            case R.id.action_vh_config:
                startActivity(s);
                return true;

            case R.id.action_config:
                Intent intent = new Intent(this, ConfigActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.action_dfu_status:
                startActivity(new Intent(this, HistoryActivity.class));
                break;

            case R.id.action_dfu_status_list:
                startActivity(new Intent(this, HistoryActivityNew.class));
                break;

            case R.id.action_raw_log:
                startActivity(new Intent(this, RawLogsActivity.class));
                break;

            case R.id.action_user_feedback:
                UserFeedback.sendFeedback(this);
                break;

            case R.id.action_VHStop:
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
                break;

            case R.id.action_VHStart:
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Start.Action"));
                break;

            case R.id.action_ServiceStop:
                // Stops UploadDataService through the application context.
                Intent serviceIntent = new Intent(this, UploadDataService.class);
                getApplicationContext().stopService(serviceIntent);
                break;

            case R.id.action_test:
                Test();
                break;

            case R.id.action_logout:
                // Asks for confirmation first; only the yes button calls doLogout.
                com.galdero.utils.Utils.displayAlertDialog(this, false, getString(R.string.logout), getString(R.string.logout_alert_message), getString(R.string.alert_YES), (dialog, which) -> doLogout(), getString(R.string.no));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops the device filter: resets the text and the type to 0 so onDeviceFound shows the whole
     * store again, empties the match list, stops the scan and rescans unfiltered after 1000 ms.
     */
    public void clearFilter() {
        filterSmartDeviceSN = "";
        binding.txtSearchSmartDevice.setText("");
        binding.txtSearchSmartDevice.setVisibility(View.GONE);

        if (mScanner != null) {
            mScanner.stopScanDevice();
        }
        smartDeviceList.clear();
        smartDeviceTypeSelected.set(0);

        if (binding.swipeRefreshscandeviceWidget != null) {
            binding.swipeRefreshscandeviceWidget.setRefreshing(true);
        }
        handler.postDelayed(() -> {
            if (binding.swipeRefreshscandeviceWidget != null) {
                binding.swipeRefreshscandeviceWidget.setRefreshing(false);
            }
            showScanList("HomeActivity", ScanType.SmartDevices, "");
        }, 1000);
    }

    /**
     * Binding of the last search dialog shown; kept in a field so onActivityResult can write a
     * scanned serial into it, and it stays set after the dialog is dismissed.
     */
    private DialogSearchSmartDeviceBinding searchSmartDeviceBinding;

    /**
     * Shows the non-cancellable device filter dialog. The radio choice lives in selectedDeviceType
     * and is copied into smartDeviceTypeSelected only when Search is pressed with text, so Cancel
     * clears the filter text but leaves smartDeviceTypeSelected as it was. Types 1 to 4 map to the
     * four radio buttons; a stored 0 opens on type 1.
     */
    private void searchSmartDevice() {
        searchSmartDeviceBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dialog_search_smart_device, null, false);
        Dialog smartDeviceSearchDialog = new Dialog(this, R.style.WideDialog);
        smartDeviceSearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        smartDeviceSearchDialog.setContentView(searchSmartDeviceBinding.getRoot());

        // AtomicInteger lets the listener lambdas below change the choice; they all run on the UI
        // thread.
        AtomicInteger selectedDeviceType = new AtomicInteger(smartDeviceTypeSelected.get());

        if (selectedDeviceType.get() == 0) {
            selectedDeviceType.set(1);
        }

        updateSearchDialogUI(selectedDeviceType.get());

        searchSmartDeviceBinding.rgSmartDeviceType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == searchSmartDeviceBinding.rdInsigma.getId()) {
                selectedDeviceType.set(1);
            } else if (checkedId == searchSmartDeviceBinding.rdCarel.getId()) {
                selectedDeviceType.set(2);
            } else if (checkedId == searchSmartDeviceBinding.rdWellington.getId()) {
                selectedDeviceType.set(3);
            } else if (checkedId == searchSmartDeviceBinding.rdNexo.getId()) {
                selectedDeviceType.set(4);
            }
            updateSearchDialogUI(selectedDeviceType.get());
        });

        // The scanned serial comes back under SEARCH_SMART_DEVICE_RESULT and is only put into the
        // text box; the user still presses Search.
        searchSmartDeviceBinding.btnScanBarcode.setOnClickListener(v -> {
            if (selectedDeviceType.get() == 0) {
                Toast.makeText(homeActivity, "Please select device type", Toast.LENGTH_SHORT).show();
            } else {
                searchSDViaBarcode();
            }
        });

        searchSmartDeviceBinding.btnCancel.setOnClickListener(v -> {
            filterSmartDeviceSN = "";
            binding.txtSearchSmartDevice.setText("");
            binding.txtSearchSmartDevice.setVisibility(View.GONE);
            Common.hideSoftKeyboard(searchSmartDeviceBinding.edtSearchSerialNumber);
            smartDeviceSearchDialog.dismiss();
        });

        // Empty input only shows a toast. Type 3 rescans at once, passing the text to showScanList
        // only when it has at least 5 characters; types 1, 2 and 4 store the filter and keep the
        // running scan, which onDeviceFound filters on its next handled callback. Type 1 text must
        // also pass Utils.isNaN, or the dialog stays open.
        searchSmartDeviceBinding.btnSearch.setOnClickListener(v -> {
            String serialNumber = searchSmartDeviceBinding.edtSearchSerialNumber.getText().toString();
            if (!TextUtils.isEmpty(serialNumber)) {
                // The match list is emptied before any branch, so a rejected type-1 input still
                // clears the previous match.
                smartDeviceList.clear();
                smartDeviceTypeSelected.set(selectedDeviceType.get());
                if (smartDeviceTypeSelected.get() == 3) {
                    // Wellington check
                    // length should be atleast 5
                    if (Utils.characterCount(serialNumber) >= 5) {
                        showScanList("HomeActivity", ScanType.SmartDevices, serialNumber);
                    } else {
                        showScanList("HomeActivity", ScanType.SmartDevices, "");
                    }
                    binding.txtSearchSmartDevice.setVisibility(View.VISIBLE);
                    filterSmartDeviceSN = serialNumber;
                    binding.txtSearchSmartDevice.setText("Current Filter: " + filterSmartDeviceSN);
                    Common.hideSoftKeyboard(searchSmartDeviceBinding.edtSearchSerialNumber);
                    smartDeviceSearchDialog.dismiss();
                } else if (smartDeviceTypeSelected.get() == 1) {
                    if (Utils.isNaN(serialNumber) == 0) {
                        Toast.makeText(homeActivity, "Please enter valid serial number", Toast.LENGTH_SHORT).show();
                    } else {
                        binding.txtSearchSmartDevice.setVisibility(View.VISIBLE);
                        filterSmartDeviceSN = serialNumber;
                        binding.txtSearchSmartDevice.setText("Current Filter: " + filterSmartDeviceSN);
                        Common.hideSoftKeyboard(searchSmartDeviceBinding.edtSearchSerialNumber);
                        smartDeviceSearchDialog.dismiss();
                    }
                } else if (smartDeviceTypeSelected.get() == 2) {
                    binding.txtSearchSmartDevice.setVisibility(View.VISIBLE);
                    filterSmartDeviceSN = serialNumber;
                    binding.txtSearchSmartDevice.setText("Current Filter: " + filterSmartDeviceSN);
                    Common.hideSoftKeyboard(searchSmartDeviceBinding.edtSearchSerialNumber);
                    smartDeviceSearchDialog.dismiss();
                } else if (smartDeviceTypeSelected.get() == 4) {
                    binding.txtSearchSmartDevice.setVisibility(View.VISIBLE);
                    filterSmartDeviceSN = serialNumber;
                    binding.txtSearchSmartDevice.setText("Current Filter: " + filterSmartDeviceSN);
                    Common.hideSoftKeyboard(searchSmartDeviceBinding.edtSearchSerialNumber);
                    smartDeviceSearchDialog.dismiss();
                } else {
                    Toast.makeText(homeActivity, "Please select device type", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(homeActivity, "Please enter correct input", Toast.LENGTH_SHORT).show();
            }
        });

        smartDeviceSearchDialog.setCanceledOnTouchOutside(false);
        smartDeviceSearchDialog.setCancelable(false);
        smartDeviceSearchDialog.show();
    }

    /**
     * Type 1 limits the keyboard to digits because onDeviceFound parses that filter as a number;
     * the other types accept text. Any other value, or a call with no dialog bound, changes
     * nothing.
     */
    private void updateSearchDialogUI(int deviceType) {
        if (searchSmartDeviceBinding != null) {
            if (deviceType == 1) {
                searchSmartDeviceBinding.rdInsigma.setChecked(true);
                searchSmartDeviceBinding.edtSearchSerialNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchSmartDeviceBinding.txtInstruction.setText("Note: You can search only with Smart Device SN.");
            } else if (deviceType == 2) {
                searchSmartDeviceBinding.rdCarel.setChecked(true);
                searchSmartDeviceBinding.edtSearchSerialNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                searchSmartDeviceBinding.txtInstruction.setText("Note: You can search only with Carel Device MAC address.");
            } else if (deviceType == 3) {
                searchSmartDeviceBinding.rdWellington.setChecked(true);
                searchSmartDeviceBinding.edtSearchSerialNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                searchSmartDeviceBinding.txtInstruction.setText("Note: You can search Wellington devices based on matching Device Name.");
            } else if (deviceType == 4) {
                searchSmartDeviceBinding.rdNexo.setChecked(true);
                searchSmartDeviceBinding.edtSearchSerialNumber.setInputType(InputType.TYPE_CLASS_TEXT);
                searchSmartDeviceBinding.txtInstruction.setText("Note: You can search Nexo devices based on matching Device Name.");
            }
        }
    }

    /**
     * Logs out on the server only when a network is available; the local logout runs after the
     * request returns a non-null result. Without network it shows the localized check-internet
     * message, with its English text as fallback.
     */
    private synchronized void doLogout() {
        if (Utils.isNetworkAvailable(this)) {
            new AsyncDoLogout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Common.showAlertDialog(this, language.get("CheckInternet", "Please check your internet connection and try again."), null, false);
        }
    }

    /**
     * Local logout: sets the unauthorized-login, logout and stop flags, broadcasts both stop
     * actions and tears down via finishActivity. The zero-delay post lets the current
     * onPostExecute finish before navigation; it then dismisses the progress and, unless the
     * screen is already finishing, starts Login in a new cleared task.
     */
    private void logout() {
        SPreferences.setIsUnauthorizedLoginRequired(this, true);
        SPreferences.setIsLogout(this, true);
        SPreferences.setIsStop(this, true);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.eBestIoT.manager.StopLoginAction"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));

        finishActivity();

        handler.postDelayed(() -> {
            dismissProgress();

            if (!isFinishing()) {
                Intent loginIntent = new Intent(this, Login.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
            }
        }, 0);
    }

    /**
     * Opens the device behind a tapped row after the role and module checks, on the UI thread.
     */
    private AdapterView.OnItemClickListener deviceListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            runOnUiThread(() -> {
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    scrollView.pageScroll(ScrollView.FOCUS_UP);
                }

                // 1 when the user has access to at least one device module
                int NeededToShowError = !SPreferences.getFactorySetupModuleAccess(getApplicationContext())
                        && !SPreferences.getProvisionDeviceModuleAccess(getApplicationContext())
                        && !SPreferences.getDeviceDiagnosticsModuleAccess(getApplicationContext()) ? 0 : 1;

                // The row comes from the scan adapter, so position indexes that adapter's current
                // list.
                SmartDevice device = mLeDeviceListAdapter.getItem(position);

                // Blocked when the user has none of the three module accesses, unless the role is
                // Supervisor and the device is a SmartTagAON. Example: a Supervisor without module
                // access may open a SmartTagAON but gets this toast for any other device; a user
                // with any one access passes.
                if ((NeededToShowError == 0
                        && (!SPreferences.getRoleName(getApplicationContext()).equalsIgnoreCase("Supervisor")
                        || device.getSmartDeviceType() != SmartDeviceType.SmartTagAON))
                        || device == null) {
                    Toast.makeText(HomeActivity.this, "No permission to connect to device", Toast.LENGTH_LONG).show();
                } else {
                    // Each BLE type leads to its own screen or to a toast. The chosen device is
                    // handed over through the static Utils.smartDeviceForDashboardActivity, set
                    // before startActivity.
                    if (device.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {

                        stopBLEScan();
                        Utils.smartDeviceForDashboardActivity = device;

                        // A Supervisor on a SmartTagAON also needs per-device access from
                        // Utils.hasDeviceAccess and goes to the new dashboard; every other smart
                        // device, including a SmartTagAON for other roles, goes to
                        // DashBoardActivity.
                        if (device.getSmartDeviceType() == SmartDeviceType.SmartTagAON
                                && SPreferences.getRoleName(getApplicationContext()).equalsIgnoreCase("Supervisor")) {
                            if (Utils.hasDeviceAccess(getApplicationContext(), device.getAddress())) {
                                Intent dashboard = new Intent(HomeActivity.this, NewDashBoardActivity.class);
                                startActivity(dashboard);
                            } else {
                                Toast.makeText(HomeActivity.this, "No access to connect to device", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Intent dashboard = new Intent(HomeActivity.this, DashBoardActivity.class);
                            startActivity(dashboard);
                        }
                    } else if (device.getBLEType() == SmartDevice.BLETYPE.WELLINGTON_DEVICE) {
                        Toast.makeText(HomeActivity.this, "No permission to connect to Wellington device because no configuration available.", Toast.LENGTH_LONG).show();
                    } else if (device.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE) {
                        Toast.makeText(HomeActivity.this, "No permission to connect to ThincBeacon device because no configuration available.", Toast.LENGTH_LONG).show();
                    } else if (device.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE) {

                        // This type has its own dashboard and uses the same handover, with no role
                        // check beyond the one above.
                        stopBLEScan();
                        Utils.smartDeviceForDashboardActivity = device;

                        Intent dashboard = new Intent(HomeActivity.this, CarelDashboardActivity.class);
                        startActivity(dashboard);
                    } else if (device.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE) {
                        Toast.makeText(HomeActivity.this, "No permission to connect to NEXO device because no configuration available.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /* This Method Is Test Method. */
    private void Test() {
    }

    /**
     * Loads the whitelist rows returned by load with a null argument off the UI thread, then
     * toasts one "mac=>cooler id" line per row followed by the total.
     */
    private class getWhiteListDeviceModelCount extends AsyncTask<Void, Void, List<SqLiteWhiteListDeviceModel>> {
        @Override
        protected List<SqLiteWhiteListDeviceModel> doInBackground(Void... voids) {
            SqLiteWhiteListDeviceModel whiteListDeviceModel = new SqLiteWhiteListDeviceModel();
            return whiteListDeviceModel.load(HomeActivity.this, null);
        }

        @Override
        protected void onPostExecute(List<SqLiteWhiteListDeviceModel> list) {
            super.onPostExecute(list);
            if (list != null) {
                String text = "";
                for (SqLiteWhiteListDeviceModel lm : list) {
                    text += lm.getMacAddress() + "=>" + lm.getCoolerId() + "\n";
                }

                text += "Total Count : " + list.size();
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holds at most one device: the latest match for the active filter, which onDeviceFound keeps
     * at index 0.
     */
    private List<SmartDevice> smartDeviceList = new ArrayList<>();
    /**
     * Active filter type: 0 means none, 1 to 4 the dialog's device types. Set by a Search with
     * text and reset by clearFilter.
     */
    private AtomicInteger smartDeviceTypeSelected = new AtomicInteger(0);
    /**
     * Time of the last handled onDeviceFound; it starts at construction, so callbacks within 500
     * ms of that are skipped.
     */
    private long deviceFoundTime = System.currentTimeMillis();

    @Override
    public synchronized void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice smartDevice, Context context, boolean newScanning, SmartDeviceModel sdModel) {

        long diff = System.currentTimeMillis() - deviceFoundTime;
        // toMillis on a millisecond value returns it unchanged; abs lets a clock set backwards
        // also pass the check.
        if (Math.abs(TimeUnit.MILLISECONDS.toMillis(diff)) > 500) {
            deviceFoundTime = System.currentTimeMillis();
            runOnUiThread(() -> {
                try {
                    setProgressBarIndeterminateVisibility(false);
                    try {
                        if (mLeDeviceListAdapter != null && deviceStore != null) {
                            // Types 1 to 4 keep only the last matching device of the matching BLE
                            // type, in store order; type 0 shows the whole store.
                            if (smartDeviceTypeSelected.get() == 1) {
                                // For SD
                                for (SmartDevice device : deviceStore.getDeviceList()) {
                                    // Type 1 compares the address with the MAC derived from the
                                    // numeric serial filter; an empty or non-numeric filter makes
                                    // parseLong throw, and the catch below skips the list update.
                                    if (device.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE && device.getAddress().trim().equalsIgnoreCase(Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(filterSmartDeviceSN))))) {
                                        if (smartDeviceList.isEmpty()) {
                                            smartDeviceList.add(device);
                                        } else {
                                            smartDeviceList.set(0, device);
                                        }
                                    }
                                }
                                mLeDeviceListAdapter.updateArrayListData(smartDeviceList);
                            } else if (smartDeviceTypeSelected.get() == 2) {
                                // For Carel
                                for (SmartDevice device : deviceStore.getDeviceList()) {
                                    // Type 2 matches a name prefix or the exact address, ignoring
                                    // case only for the address.
                                    if (device.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE && (device.getName().trim().startsWith(filterSmartDeviceSN) || device.getAddress().trim().equalsIgnoreCase(filterSmartDeviceSN))) {
                                        if (smartDeviceList.isEmpty()) {
                                            smartDeviceList.add(device);
                                        } else {
                                            smartDeviceList.set(0, device);
                                        }
                                    }
                                }
                                mLeDeviceListAdapter.updateArrayListData(smartDeviceList);
                            } else if (smartDeviceTypeSelected.get() == 3) {
                                // For Wellington
                                for (SmartDevice device : deviceStore.getDeviceList()) {
                                    // Type 3 matches a name prefix; type 4 below matches any name
                                    // substring.
                                    if (device.getBLEType() == SmartDevice.BLETYPE.WELLINGTON_DEVICE && device.getName().trim().startsWith(filterSmartDeviceSN)) {
                                        if (smartDeviceList.isEmpty()) {
                                            smartDeviceList.add(device);
                                        } else {
                                            smartDeviceList.set(0, device);
                                        }
                                    }
                                }
                                mLeDeviceListAdapter.updateArrayListData(smartDeviceList);
                            } else if (smartDeviceTypeSelected.get() == 4) {
                                // For Nexo
                                for (SmartDevice device : deviceStore.getDeviceList()) {
                                    if (device.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE && device.getName().trim().contains(filterSmartDeviceSN)) {
                                        if (smartDeviceList.isEmpty()) {
                                            smartDeviceList.add(device);
                                        } else {
                                            smartDeviceList.set(0, device);
                                        }
                                    }
                                }
                                mLeDeviceListAdapter.updateArrayListData(smartDeviceList);
                            } else {
                                // For unknown
                                mLeDeviceListAdapter.updateArrayListData(deviceStore.getDeviceList());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });
        }
    }

    /**
     * Scan end and failure only hide the spinner, posted to the UI thread; the list keeps what was
     * found and no rescan starts.
     */
    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context,
                               boolean fromConfigActivity) {
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scan, BluetoothLeDeviceStore deviceStore, Context context, boolean fromConfigActivity, int errorCode) {
        stopScanProcess();
    }

    private void stopScanProcess() {
        runOnUiThread(() -> setProgressBarIndeterminateVisibility(false));
    }

    @Override
    public void update(String message) {
        setProgressBarIndeterminateVisibility(false);

        if (message == null) {
            message = "";
        }

        updateFoundDeviceCount();

        binding.virtualHubStatus.setText(message);
        setVHSyncEnabled(binding.virtualHubStatus.getText().toString().contains(WAITING_FOR_NEXT_EXECUTION));
    }

    /**
     * Marker substring in the status text; setVHSyncEnabled is passed true only while the status
     * text contains it.
     */
    public static final String WAITING_FOR_NEXT_EXECUTION = "Waiting for next execution";

    private void updateFoundDeviceCount() {
        // No label update until initialization has built the hub adapter.
        if (mHubListAdapter != null) {
            binding.virtualHubDeviceCount.setText("Found Device : " + mHubListAdapter.getCount());
        }
    }

    /**
     * A disabled button turns gray; setEnabled follows the same flag.
     */
    private void setVHSyncEnabled(boolean enabled) {
        vhSyncNow.setBackgroundColor(enabled ?
                Color.parseColor("#280051") : Color.GRAY);
        vhSyncNow.setEnabled(enabled);
    }

    /**
     * With no search active it starts a partial reload, after a name search it reruns that search;
     * OUTLET_CODE, or a closing screen, does nothing.
     */
    public void onDataRefresh() {
        try {
            if (homeActivity != null && !isFinishing()) {
                if (findType == FindType.ALL) {
                    StartRefreshStoreData(false);
                } else if (findType == FindType.OUTLET_NAME) {
                    // searchOutletByName shows an info dialog instead of searching if the box has
                    // been emptied meanwhile.
                    searchOutletByName(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-null while a refresh runs; StartRefreshStoreData uses it to allow one at a time, and
     * onPostExecute or StopRefreshStoreData clears it.
     */
    private AsyncTaskRefreshStoreData asyncTask_RefreshStoreData = null;
    /**
     * Current name-search results. While it holds rows, refreshes only update the download count
     * and leave the list alone, so search results are not overwritten.
     */
    private List<SqLiteStoreModel> smStoreModelList = new ArrayList<>();

    /**
     * Counts the stored outlets and, when no search is active, loads up to MAX_RECORDSHOW of them
     * off the UI thread, then updates the download label and the list on the UI thread.
     */
    private class AsyncTaskRefreshStoreData extends AsyncTask<String, String, List<SqLiteStoreModel>> {
        private long count = 0;
        private String searchQuery;
        private boolean FullRefresh;

        AsyncTaskRefreshStoreData(boolean FullRefresh) {
            this.FullRefresh = FullRefresh;
            // The query is read here on the UI thread because doInBackground must not call view
            // methods.
            this.searchQuery = binding.searchPanelLayout.edtSearchView.getQuery().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected List<SqLiteStoreModel> doInBackground(String... params) {
            try {
                if (homeActivity != null && binding.outletListView != null && !homeActivity.isFinishing()) {
                    SqLiteStoreModel storeModel = new SqLiteStoreModel();
                    // The count is taken even when the list load is skipped, so the download label
                    // still advances.
                    count = storeModel.count(getApplicationContext());
                    // With search results present or a query typed, null is returned so
                    // onPostExecute keeps the current list.
                    if (smStoreModelList != null && smStoreModelList.size() == 0 && TextUtils.isEmpty(searchQuery)) {
                        return storeModel.list(getApplicationContext(), MAX_RECORDSHOW);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<SqLiteStoreModel> storeList) {
            super.onPostExecute(storeList);

            setProgressBarIndeterminateVisibility(false);

            try {
                if (homeActivity != null && binding.outletListView != null && !homeActivity.isFinishing()) {

                    refreshOutletDownloaded(count);

                    if (storeList != null && smStoreModelList != null
                            && smStoreModelList.size() == 0 && TextUtils.isEmpty(searchQuery)) {
                        // The first load creates the adapter; later loads replace it on a full
                        // refresh or update its data on a partial one.
                        if (storeListAdapter == null) {
                            storeListAdapter = new StoreListAdapter(storeList, getApplicationContext(), HomeActivity.this);
                            binding.outletListView.setAdapter(storeListAdapter);
                        } else {
                            if (FullRefresh) {
                                storeListAdapter = new StoreListAdapter(storeList, getApplicationContext(), HomeActivity.this);
                                binding.outletListView.setAdapter(storeListAdapter);
                            } else {
                                storeListAdapter.updateArrayListData(storeList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared last, after the UI work, so a new refresh can start; a cancelled task never
            // reaches onPostExecute, which is why StopRefreshStoreData clears the field itself.
            asyncTask_RefreshStoreData = null;
        }
    }

    /**
     * Starts a refresh unless one is running; a request made while one runs is dropped, not
     * queued, so its FullRefresh value is lost. The check and start run on the UI thread, where
     * the field is also cleared, so two calls cannot both start a task.
     */
    public synchronized void StartRefreshStoreData(boolean FullRefresh) {
        if (homeActivity != null && binding.outletListView != null && !homeActivity.isFinishing()) {
            runOnUiThread(() -> {
                if (asyncTask_RefreshStoreData == null) {
                    asyncTask_RefreshStoreData = new AsyncTaskRefreshStoreData(FullRefresh);
                    asyncTask_RefreshStoreData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "RefreshStoreData");
                }
            });
        }
    }

    private synchronized void StopRefreshStoreData() {
        if (asyncTask_RefreshStoreData != null && !asyncTask_RefreshStoreData.isCancelled()) {
            // Cancels with interrupt and clears the field at once, since onPostExecute, which
            // would clear it, does not run for a cancelled task.
            asyncTask_RefreshStoreData.cancel(true);
            asyncTask_RefreshStoreData = null;
        }
    }

    /**
     * Takes a View so it can serve as a click handler. An empty asset serial field shows an info
     * dialog; otherwise the text goes to getCoolerById.
     */
    public void handleGet(View v) {

        if (TextUtils.isEmpty(binding.assetSerialTxt.getText())) {
            // build alert dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.setTitle("Info");

            alertDialog.setMessage("Enter Serial Number");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });
            // show alert
            alertDialog.show();

        } else {
            getCoolerById(binding.assetSerialTxt.getText().toString());
        }
    }

    /**
     * An empty query shows an info dialog and changes nothing; otherwise the find type becomes
     * OUTLET_NAME, so onDataRefresh reruns this search, and the search task starts.
     */
    public void searchOutletByName(View v) {

        if (TextUtils.isEmpty(binding.searchPanelLayout.edtSearchView.getQuery())) {
            // build alert dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.setTitle("Info");

            alertDialog.setMessage("Please write something to start search");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            // show alert
            alertDialog.show();

        } else {
            findType = FindType.OUTLET_NAME;
            Utils.hideSoftKeyboard(v);
            StartSearchLocation(binding.searchPanelLayout.edtSearchView.getQuery().toString());
        }
    }

    /**
     * Refused with a toast while either outlet task runs, because the search task replaces
     * smStoreModelList and the refresh reads it. Otherwise it empties the search results, which
     * lets refreshes load the list again, sets the find type back to ALL and starts a full
     * refresh.
     */
    public void onClearSearch(View v) {

        if (asyncTask_SearchLocation != null || asyncTask_RefreshStoreData != null) {
            Toast.makeText(HomeActivity.this, "Outlet Loading inProcess, Please wait.", Toast.LENGTH_LONG).show();
        } else {
            Utils.hideSoftKeyboard(v);

            if (smStoreModelList != null) {
                smStoreModelList.clear();
            }

            findType = FindType.ALL;
            StartRefreshStoreData(true);
        }
    }

    /**
     * Non-null while a search runs; a second search request gets a toast instead.
     */
    private AsyncTaskSearchLocation asyncTask_SearchLocation = null;

    /**
     * Searches outlets whose name or code contains the query, off the UI thread and under a
     * non-cancellable progress dialog, and shows the results in a new adapter.
     */
    private class AsyncTaskSearchLocation extends AsyncTask<String, String, List<SqLiteStoreModel>> {
        private ProgressDialog progressDialog = null;
        private String query;

        AsyncTaskSearchLocation(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Searching..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Emptied before the background query replaces it; if the query throws, the empty list
            // stays and the "No outlet found" toast shows.
            smStoreModelList.clear();
        }

        @Override
        protected List<SqLiteStoreModel> doInBackground(String... params) {
            try {
                if (homeActivity != null && !homeActivity.isFinishing()) {
                    SqLiteStoreModel storeModel = new SqLiteStoreModel();
                    // Quotes are doubled so the search text stays inside the SQL literal
                    String safeQuery = query.replace("'", "''");
                    String where = "StoreName LIKE '%" + safeQuery + "%' OR OutletCode LIKE '%" + safeQuery + "%'";
                    // The field is replaced by the result list rather than filled, and that same
                    // list is returned.
                    smStoreModelList = storeModel.list(HomeActivity.this, MAX_RECORDSHOW, where, new String[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return smStoreModelList;
        }

        @Override
        protected void onPostExecute(List<SqLiteStoreModel> storeModelList) {
            super.onPostExecute(storeModelList);

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Results are shown only when a list adapter already exists from an earlier
                // refresh; otherwise only the empty-result toast can appear.
                if (smStoreModelList != null && homeActivity != null && smStoreModelList != null && !homeActivity.isFinishing()) {

                    if (smStoreModelList.size() == 0) {
                        Toast.makeText(HomeActivity.this, "No outlet found", Toast.LENGTH_LONG).show();
                    }

                    if (storeListAdapter != null) {
                        storeListAdapter = new StoreListAdapter(smStoreModelList, getApplicationContext(), HomeActivity.this);
                        binding.outletListView.setAdapter(storeListAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so the next search can start; a cancelled task skips this, and
            // StopSearchLocation clears the field instead.
            asyncTask_SearchLocation = null;
        }
    }

    /**
     * Same one-at-a-time rule as StartRefreshStoreData, but a rejected request is reported by a
     * toast.
     */
    private synchronized void StartSearchLocation(String query) {
        if (homeActivity != null && !homeActivity.isFinishing()) {
            runOnUiThread(() -> {
                if (asyncTask_SearchLocation == null) {
                    asyncTask_SearchLocation = new AsyncTaskSearchLocation(query);
                    asyncTask_SearchLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SearchLocation");
                } else {
                    Toast.makeText(HomeActivity.this, "Outlet Searching inProcess, Please wait.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private synchronized void StopSearchLocation() {
        if (asyncTask_SearchLocation != null && !asyncTask_SearchLocation.isCancelled()) {
            asyncTask_SearchLocation.cancel(true);
            asyncTask_SearchLocation = null;
        }
    }

    /**
     * Opens the code scanner for an asset serial, with margins derived from the screen size: on a
     * 1080 x 2340 px screen the horizontal margin is 1080 / 1.5 = 720 and the vertical margin 2340
     * / 2.1 = 1114 after truncation. The result is handled in onActivityResult.
     */
    public void handleScanner(View v) {
        Utils.hideSoftKeyboard(v);
        int horizontalMargin = (int) (getResources().getDisplayMetrics().widthPixels / 1.5F);
        int verticalMargin = (int) (getResources().getDisplayMetrics().heightPixels / 2.1F);

        CodeScannerUtils.startCodeScanner(this, SCANNER_ASSEST_SERIAL_RESULT, 0, verticalMargin, horizontalMargin, "BARCODES_QR_CODE_MODE", true, false, AutoFocusMode.SAFE, -1, "Place a Barcode or QR inside rectangle to scan it.");
    }

    /**
     * True when at least one activity accepting CATEGORY_DEFAULT resolves the intent, which is
     * what an implicit startActivity needs to find a target.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    private void barcodeNotScanned() {
        Toast.makeText(this, "Barcode not scanned.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same scanner call as handleScanner with its own request code and both margins at 1/1.5 of
     * the screen size, e.g. a vertical margin of 1560 on a 2340 px tall screen.
     */
    private void searchSDViaBarcode() {
        int horizontalMargin = (int) (getResources().getDisplayMetrics().widthPixels / 1.5F);
        int verticalMargin = (int) (getResources().getDisplayMetrics().heightPixels / 1.5F);

        CodeScannerUtils.startCodeScanner(this, SEARCH_SMART_DEVICE_RESULT, 0, verticalMargin, horizontalMargin, "BARCODES_QR_CODE_MODE", true, false, AutoFocusMode.SAFE, -1, "Place a Smart Device SN Barcode inside rectangle to scan it");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, getClass().getSimpleName() + " onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        if (getLocationUtils != null) {
            getLocationUtils.onActivityResult(requestCode, resultCode, intent);
        }

        if (checkPermission != null) {
            checkPermission.onActivityResult(requestCode, resultCode, intent);
        }

        switch (requestCode) {
            case SCANNER_ASSEST_SERIAL_RESULT:
                // A cancelled asset scan does nothing; a successful one fills the field and looks
                // up the cooler at once.
                if (resultCode == RESULT_OK) {
                    String assetSerial = intent.getStringExtra("SCAN_RESULT");
                    binding.assetSerialTxt.setText(assetSerial);
                    MyBugfender.Log.d(TAG, "QR OR Barcode Scanned Asset Serial : " + assetSerial);
                    getCoolerById(binding.assetSerialTxt.getText().toString());
                }
                break;

            case SEARCH_SMART_DEVICE_RESULT:
                // A scanned serial only fills the dialog's text box and clears the active filter
                // text; the user must still press Search. A failed scan shows a toast.
                if (resultCode == RESULT_OK) {
                    String assetSerial = intent.getStringExtra("SCAN_RESULT");
                    if (searchSmartDeviceBinding != null) {
                        searchSmartDeviceBinding.edtSearchSerialNumber.setText(assetSerial);
                    }
                    filterSmartDeviceSN = "";
                } else {
                    barcodeNotScanned();
                }
                break;

            case 2001:
                // Reselects the VH tab, then broadcasts the stop-start action.
                vhTABSelected();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Start.Action"));
                break;

            case 2222:
                String msg = "";
                if (resultCode == RESULT_OK) {
                    msg = "Feedback sent";
                } else {
                    msg = "Feedback cancelled";
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Looks up a cooler by any of its identifiers and opens the store details for the first match;
     * an empty id or no match shows an info dialog. The query runs synchronously on the calling
     * thread.
     */
    public void getCoolerById(String coolerId) {

        if (coolerId.length() == 0) {
            // build alert dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.setTitle("Info");

            alertDialog.setMessage("Please provide asset serial #.");

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });
            // show alert
            alertDialog.show();

        } else {

            // SQLite's SUBSTR with start 0 returns one character fewer than its length argument:
            // for CoolerId "AB12---3", INSTR gives 5 and SUBSTR(...,0,5) gives "AB12"; without
            // "---" the length is LENGTH+1, so "AB12" comes back whole.
            SqLiteCoolerModel coolerModel = new SqLiteCoolerModel();

            // Quotes are doubled so the id stays inside the SQL literal
            String safeCoolerId = coolerId.replace("'", "''");

            // Match the cooler id without its "---" suffix, or any of the other identifiers
            String where = "SUBSTR(CoolerId,0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE (LENGTH(CoolerId)+1) END)) = '"
                    + safeCoolerId + "' OR CoolerId = '" + safeCoolerId + "' OR TechnicalId = '" + safeCoolerId + "' OR equipmentNumber = '" + safeCoolerId + "'";

            Log.e(TAG, "getCoolerById: whereClause => " + where);

            List<SqLiteCoolerModel> coolerList = coolerModel.list(this, 0, where, new String[0]);

            if (coolerList.size() > 0) {

                // Scanning stops before leaving for the details screen.
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }

                SqLiteCoolerModel cooler = coolerList.get(0);

                Intent cooler_intent = new Intent(this, StoreDetailsActivity.class);
                cooler_intent.putExtra("storeId", cooler.getStoreId());
                // assetSerial carries the text as entered, not the quote-doubled form used in the
                // query.
                cooler_intent.putExtra("assetSerial", coolerId);
                cooler_intent.putExtra("isManual", false);
                cooler_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cooler_intent);

            } else {

                // build alert dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.setTitle("Info");

                alertDialog.setMessage("No Cooler found");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                });
                // show alert
                alertDialog.show();
            }
        }
    }

    /**
     * Calls the server logout with the stored token and user name while the progress indicator
     * shows; only a non-null reply from callLogout leads to the local logout, otherwise the
     * progress closes and the user stays signed in.
     */
    private class AsyncDoLogout extends AsyncTask<Void, Void, HttpModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(null);
        }

        @Override
        protected HttpModel doInBackground(Void... voids) {
            // The base URL depends on the stored prefix index; the logout path is appended to the
            // same base below.
            String baseUrl = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(getApplicationContext()));
            VHApiCallbackImpl api = new VHApiCallbackImpl(baseUrl, HomeActivity.this);

            Map params = new HashMap<>();
            params.put("bdToken", SPreferences.getBdToken(getApplicationContext()));
            params.put("userName", SPreferences.getUserName(getApplicationContext()));

            return api.callLogout(Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(getApplicationContext())) + "controllers/mobileV2/bd/logout", params);
        }

        @Override
        protected void onPostExecute(HttpModel httpModel) {
            super.onPostExecute(httpModel);
            dismissProgress();
            if (httpModel != null) {
                try {
                    // Exceptions from the local logout are printed and do not propagate out of
                    // onPostExecute.
                    logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
