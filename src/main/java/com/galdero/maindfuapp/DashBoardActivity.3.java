package com.galdero.maindfuapp;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.google.android.material.tabs.TabLayout;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.networkUtils.webservice.SerialNumberManager;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.DashboardActivityBinding;

/**
 * Dashboard screen that scans for BLE smart devices, connects to one, and edits its parameters. It
 * receives scanner, device and parameter-adapter callbacks directly.
 */
public class DashBoardActivity extends BaseActivity implements
        View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;
    private BluetoothLeScanner mScanner;
    private SmartDevice lastConnectedSmartDevice;
    private Handler mGetHandler;
    private Handler mFCRGetHandler;
    private Handler mHandlerSetCommand;
    private SmartDeviceManager connectionManager;
    private Button saveButton;
    private boolean isMenuCommand;
    private SerialNumberManager serialNumberManager;
    private Button mainLogsBtn;
    private Button bluetoothConnectDisconnectButton;
    private ScrollView scrollView;
    private TabLayout tabLayout;
    private LinearLayout tabDoorOpenLayout;
    private LinearLayout tabTimeLayout;
    private LinearLayout tabDayAndTimeLayout;
    private LinearLayout tabIntervalLayout;
    private LinearLayout tabSingleTimeLayout;
    private GetLocationUtils getLocationUtils;
    private boolean isFactorySetupModuleAccess;
    private boolean isProvisionDeviceModuleAccess;
    private boolean isDeviceDiagnosticsModuleAccess;
    private boolean isReselectNeeded;
    private boolean initEnableStandbyMode;
    private Language language;
    private boolean showCommandPopup;

    private Group camTwoGroup;

    private DashboardActivityBinding binding;
    private RelativeLayout deviceDetailsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language = Language.getInstance();
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Chain to whatever default handler was installed before, so the crash is still reported
        // normally after it is logged to Bugfender. The process exits with status 2 only when no
        // earlier handler exists.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (throwable != null) {
                MyBugfender.Log.e(TAG, "Unhandled excpetion in Debug Mode" + throwable.getMessage(), 3);
            }
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            } else {
                System.exit(2);
            }
        });
        binding = DataBindingUtil.setContentView(DashBoardActivity.this, R.layout.dashboard_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            // Shown with a "v" prefix, so a versionName of "1.2" appears as "v1.2". If the package
            // lookup fails, the subtitle keeps its layout value.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.toolBarLayout.subTitle.setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        isFactorySetupModuleAccess = SPreferences.getFactorySetupModuleAccess(DashBoardActivity.this);
        // Access levels cascade: factory setup grants provisioning, and either of those grants
        // diagnostics. The stored flag is read only when no higher level is already granted.
        isProvisionDeviceModuleAccess = isFactorySetupModuleAccess || SPreferences.getProvisionDeviceModuleAccess(DashBoardActivity.this);
        isDeviceDiagnosticsModuleAccess = isFactorySetupModuleAccess || isProvisionDeviceModuleAccess || SPreferences.getDeviceDiagnosticsModuleAccess(DashBoardActivity.this);

        mScanner = new BluetoothLeScanner("DashBoardActivity", this, getApplicationContext(), false, SPreferences.getIsLimitLocation(getApplicationContext()));
        mScanner.setScanType(ScanType.SmartDevices);
        // Must run before the listener calls below, since the buttons they use are not assigned in
        // this method.
        initialization();
        mainLogsBtn.setOnClickListener(this);
        bluetoothConnectDisconnectButton.setOnClickListener(this);
        connectionManager = new SmartDeviceManager(this, this, true);

        serialNumberManager = new SerialNumberManager(this, Common.harborCredentials);
        initDeviceDetails();
        // All three handlers post to the main looper, so their work runs on the UI thread.
        mGetHandler = new Handler(getMainLooper());
        mFCRGetHandler = new Handler(getMainLooper());
        mHandlerSetCommand = new Handler(getMainLooper());
        tabLayout = findViewById(R.id.tabLayout);
        tabDoorOpenLayout = findViewById(R.id.tabDoorOpenLayout);
        tabTimeLayout = findViewById(R.id.tabTimeLayout);
        tabDayAndTimeLayout = findViewById(R.id.tabDayAndTimeLayout);
        tabIntervalLayout = findViewById(R.id.tabIntervalLayout);
        tabSingleTimeLayout = findViewById(R.id.tabSingleTimeLayout);
        // The starting visibility matches tab 0, the door-open layout.
        tabDoorOpenLayout.setVisibility(View.VISIBLE);
        tabTimeLayout.setVisibility(View.GONE);
        tabDayAndTimeLayout.setVisibility(View.GONE);
        tabIntervalLayout.setVisibility(View.GONE);
        tabSingleTimeLayout.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab position shows exactly one layout and hides the other four. A position
                // above 4 leaves visibility unchanged.
                if (tab.getPosition() == 0) {
                    tabDoorOpenLayout.setVisibility(View.VISIBLE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.VISIBLE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.GONE);
                } else if (tab.getPosition() == 2) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.VISIBLE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.GONE);

                } else if (tab.getPosition() == 3) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.VISIBLE);
                    tabSingleTimeLayout.setVisibility(View.GONE);
                } else if (tab.getPosition() == 4) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Hide the interval and single-time tabs
        hideAndShowTabs(3, View.GONE);
        hideAndShowTabs(4, View.GONE);

        initGPRSSequence();
        isMenuCommand = false;
        showCommandPopup = false;
        isReselectNeeded = false;
        // Save starts disabled and the settings are reset, so nothing is sent before a device's
        // values are loaded.
        saveButton.setEnabled(false);
        resetSettingsValues();
        if (scrollView != null) {
            // Both calls move the scroll view back to the top of the settings.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.pageScroll(ScrollView.FOCUS_UP);
        }
        deviceDetailsLayout.setVisibility(View.GONE);
        // Clear both the local and the shared last-connected references before any new connection
        // starts, so stale device data is not shown.
        lastConnectedSmartDevice = null;
        Utils.lastConnectedSmartDevice = null;
        // Stays disabled until a device is available to connect or disconnect.
        bluetoothConnectDisconnectButton.setEnabled(false);
        // Camera 2 settings are reset only when their group is already visible after
        // initialization.
        if (camTwoGroup.getVisibility() == View.VISIBLE) {
            resetCamera2Settings();
        }
        // A device handed over through Utils is connected right away. Its standby status is
        // captured before connect() so the starting value is known before any device callbacks
        // arrive.
        if (Utils.smartDeviceForDashboardActivity != null) {
            initEnableStandbyMode = Utils.smartDeviceForDashboardActivity.isStandByControlStatus();
            connect(Utils.smartDeviceForDashboardActivity);
        }
        // Location tracking is set up last, and its onCreate is forwarded by hand.
        getLocationUtils = new GetLocationUtils(this, null, true, false, true);
        getLocationUtils.onCreate();
    }
}
