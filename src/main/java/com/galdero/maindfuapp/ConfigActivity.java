/*
 * Shows nearby devices found by a Bluetooth LE scan that runs between onStart and onStop and is
 * restarted by pull-to-refresh. The scanner writes into its own device store, and the adapter is
 * refreshed from that store whenever a device is found. Tapping a row checks the user's module
 * access and role, stops the scan, puts the device in Utils.smartDeviceForDashboardActivity, and
 * starts the dashboard that matches the device kind. The order matters: the static field must be
 * set before the dashboard is started, because that is how the device reaches it.
 */
package com.galdero.maindfuapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.carelconnection.CarelDashboardActivity;
import com.galdero.maindfuapp.databinding.ActivityConfigBinding;

/**
 * Device configuration from Home's menu: scans for smart devices while visible, lists them, and
 * opens the tapped one on its configuration screen with the same access rules as Home's config
 * tab. Pulling the list down starts a fresh scan.
 */
public class ConfigActivity extends BaseActivity implements ScannerCallback {
    private static final String TAG = "ConfigActivity";

    private ActivityConfigBinding binding;
    private BluetoothLeScanner mScanner;
    private LeDeviceListAdapter mLeDeviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_config);
        toolBarWithBackOption(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.toolbar.setNavigationOnClickListener(v -> finish());
        binding.toolBarLayout.title.setText(getString(R.string.menu_config));

        // The scanner reports to this activity through ScannerCallback; the location-limit
        // preference is read once here, so a change takes effect only on a new screen.
        mScanner = new BluetoothLeScanner(TAG, this, getApplicationContext(), true, SPreferences.getIsLimitLocation(getApplicationContext()));
        // The adapter starts from the store's list and is refreshed with it after each find.
        mLeDeviceListAdapter = new LeDeviceListAdapter(this, mScanner.getDeviceStore().getDeviceList());
        binding.configDeviceList.setAdapter(mLeDeviceListAdapter);
        binding.configDeviceList.setOnItemClickListener(deviceListItemClickListener);
        binding.swipeRefreshConfig.setOnRefreshListener(this::startScan);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the foreground starts a fresh scan, matching the stop in onStop, so
        // scanning never runs while the screen is hidden.
        startScan();
    }

    @Override
    protected void onStop() {
        mScanner.stopScanDevice();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner once the screen is gone; onStop has already stopped any running
        // scan.
        mScanner.onDestroy();
        super.onDestroy();
    }

    /**
     * Clears the list and scans again. With Bluetooth off the user is asked to turn it on and
     * nothing is scanned until the next refresh.
     */
    private void startScan() {
        // The pull spinner is hidden at once; progress shows as rows appearing, not as the
        // spinner.
        binding.swipeRefreshConfig.setRefreshing(false);
        // Either Bluetooth off or no LE support counts as not ready; the old list stays as it is.
        if (!BluetoothUtils.isBluetoothOn(getApplicationContext()) || !BluetoothUtils.isBluetoothLeSupported(getApplicationContext())) {
            BluetoothUtils.askUserToEnableBluetoothIfNeeded(this);
            return;
        }
        // The scan is stopped before the store is cleared, so no late find from the old scan lands
        // in the new list.
        mScanner.stopScanDevice();
        mScanner.getDeviceStore().clear();
        // Pushes the now empty list so stale rows vanish before the first result arrives.
        mLeDeviceListAdapter.updateArrayListData(mScanner.getDeviceStore().getDeviceList());
        mScanner.startScanDevice(-1, true, ScanType.SmartDevices);
    }

    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice smartDevice, Context context, boolean thirdPartyScanEnable, SmartDeviceModel smartDeviceModel) {
        // The adapter is refreshed on the UI thread, since list views may only be changed there.
        runOnUiThread(() -> mLeDeviceListAdapter.updateArrayListData(deviceStore.getDeviceList()));
    }

    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean thirdPartyScanEnable) {
        MyBugfender.Log.d(TAG, "onScanFinished: " + deviceStore.getDeviceList().size() + " devices");
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean thirdPartyScanEnable, int errorCode) {
        // The failure code is turned into text for the toast, again on the UI thread.
        runOnUiThread(() -> Toast.makeText(this, BluetoothLeScanner.scanFailureToString(errorCode), Toast.LENGTH_LONG).show());
    }

    /**
     * Same routing as Home's config tab: without any device module access only a Supervisor may
     * open a SmartTagAON; smart devices open the dashboard (a Supervisor's SmartTagAON the live
     * view, if the device is theirs), Carel devices the Carel dashboard, other device kinds have
     * no configuration.
     */
    private final AdapterView.OnItemClickListener deviceListItemClickListener = (parent, view, position, id) -> {
        SmartDevice device = mLeDeviceListAdapter.getItem(position);
        // A position that gives no device is ignored.
        if (device == null) {
            return;
        }
        // Any one of the three module permissions is enough.
        boolean hasModuleAccess = SPreferences.getFactorySetupModuleAccess(getApplicationContext())
                || SPreferences.getProvisionDeviceModuleAccess(getApplicationContext())
                || SPreferences.getDeviceDiagnosticsModuleAccess(getApplicationContext());
        boolean isSupervisor = SPreferences.getRoleName(getApplicationContext()).equalsIgnoreCase("Supervisor");

        // Example: with no module access, a Supervisor tapping a SmartTagAON passes. The same
        // Supervisor tapping another device type is refused, as is any non-Supervisor.
        if (!hasModuleAccess && (!isSupervisor || device.getSmartDeviceType() != SmartDeviceType.SmartTagAON)) {
            Toast.makeText(this, "No permission to connect to device", Toast.LENGTH_LONG).show();
            return;
        }
        if (device.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
            // Scanning stops before leaving, so the dashboard does not compete with the scan while
            // it connects.
            mScanner.stopScanDevice();
            Utils.smartDeviceForDashboardActivity = device;
            // Only a Supervisor's SmartTagAON goes to the live view; a SmartTagAON opened by a
            // user with module access who is not a Supervisor goes to DashBoardActivity.
            if (device.getSmartDeviceType() == SmartDeviceType.SmartTagAON && isSupervisor) {
                // Even for a Supervisor, the live view opens only when the stored access covers
                // this device's address.
                if (Utils.hasDeviceAccess(getApplicationContext(), device.getAddress())) {
                    startActivity(new Intent(this, NewDashBoardActivity.class));
                } else {
                    Toast.makeText(this, "No access to connect to device", Toast.LENGTH_LONG).show();
                }
            } else {
                startActivity(new Intent(this, DashBoardActivity.class));
            }
        } else if (device.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE) {
            mScanner.stopScanDevice();
            Utils.smartDeviceForDashboardActivity = device;
            startActivity(new Intent(this, CarelDashboardActivity.class));
        } else {
            // Devices that are neither smart nor Carel have no configuration screen, so the tap
            // only explains that.
            Toast.makeText(this, "No permission to connect to this device because no configuration available.", Toast.LENGTH_LONG).show();
        }
    };
}
