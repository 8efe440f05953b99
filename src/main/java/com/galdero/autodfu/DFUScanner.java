/*
 * Lists nearby BLE devices of the scan type in DFUConstants and opens AutoDFU for a tapped device
 * of type SMART_DEVICE. onStart stops any running scan and calls showScanList, which builds a new
 * BluetoothLeScanner with this activity as its ScannerCallback, resets the device store and list
 * adapter and starts scanning, or polls once a second through the handler until Bluetooth is on
 * and BLE is supported. onDeviceFound pushes the store's whole device list into the adapter on the
 * UI thread, and a swipe refresh clears the store and starts over.
 */
package com.galdero.autodfu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.common.AppInfoUtils;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;

public class DFUScanner extends Activity implements
        SwipeRefreshLayout.OnRefreshListener,
        ScannerCallback {
    private static final String TAG = DFUScanner.class.getName();

    private SwipeRefreshLayout swipe_refresh_widget = null;
    private ListView device_scan_list = null;
    /**
     * Replaced by a new instance on each showScanList call; onRefresh does nothing while it is
     * still null.
     */
    private BluetoothLeScanner mScanner = null;
    /**
     * Rebuilt over the device store's list on every scan start, so item positions always refer to
     * the current scan.
     */
    public LeDeviceListAdapter mLeDeviceListAdapter = null;
    private GetLocationUtils getLocationUtils = null;
    /**
     * Created when the activity is constructed on the main thread, so its posts run there; it
     * carries only the Bluetooth poll, cleared in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTitle("DFUScanner AppVersion : " + AppInfoUtils.getAppVersion(DFUScanner.this));
        setContentView(R.layout.activity_dfuscanner);

        swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipe_refresh_widget.setOnRefreshListener(this);

        device_scan_list = (ListView) findViewById(R.id.device_scan_list);

        // Location helper whose lifecycle hooks are forwarded from onResume, the permission and
        // activity result callbacks, and onDestroy.
        getLocationUtils = new GetLocationUtils(this, null, true, false, true);
        getLocationUtils.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stops the scanner from an earlier start before showScanList replaces the reference, so
        // the old one is not left scanning out of reach; runs again on every return to this
        // screen, e.g. back from AutoDFU.
        stopBLEScan();
        if (swipe_refresh_widget != null) swipe_refresh_widget.setRefreshing(false);

        showScanList("DFUScanner", DFUConstants.SCAN_DEVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Common.isDozeWhiteListing(this);
        if(getLocationUtils != null)
            getLocationUtils.LocationUpdateRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(getLocationUtils != null)
            getLocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getLocationUtils != null)
            getLocationUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(getLocationUtils != null)
            getLocationUtils.onDestroy();
        // Drops any pending Bluetooth poll so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        stopBLEScan();
    }

    @Override
    public void onRefresh() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                    // Clears the store before the new adapter is bound to its list, so the list
                    // starts empty for the rescan.
                    mScanner.getDeviceStore().clear();

                    mLeDeviceListAdapter = new LeDeviceListAdapter(DFUScanner.this, mScanner.getDeviceStore().getDeviceList());
                    device_scan_list.setAdapter(mLeDeviceListAdapter);

                    setProgressBarIndeterminateVisibility(true);

                    showScanList("DFUScanner", DFUConstants.SCAN_DEVICE);
                }
            }
        });

    }

    /**
     * Each call refreshes the adapter with the whole device list, not just the new device, and
     * also ends the swipe and progress indicators; runOnUiThread is needed because views may only
     * be touched on the main thread.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore mDeviceStore,
                              SmartDevice smartDevice, Context context, boolean devicePairWithApp, SmartDeviceModel smartDeviceModel) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (swipe_refresh_widget != null) swipe_refresh_widget.setRefreshing(false);
                setProgressBarIndeterminateVisibility(false);

                try {
                    // The adapter is null until showScanList has started a scan.
                    if ((mLeDeviceListAdapter != null) && (mDeviceStore != null))
                        mLeDeviceListAdapter.updateArrayListData(mDeviceStore.getDeviceList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onScanFinished(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore bluetoothLeDeviceStore,
                               Context context, boolean b) { }

    /**
     * Only clears the indicators; scanFailReason is not used and no retry is scheduled.
     */
    @Override
    public void onScanFailed(BluetoothLeScanner scanner,
                             BluetoothLeDeviceStore mDeviceStore, Context context, boolean devicePairWithApp, int scanFailReason) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (swipe_refresh_widget != null) swipe_refresh_widget.setRefreshing(false);

                setProgressBarIndeterminateVisibility(false);
            }
        });

    }

    private AdapterView.OnItemClickListener deviceListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    SmartDevice smartDevice = mLeDeviceListAdapter.getItem(position);
                    if (smartDevice != null) {

                        // Only SMART_DEVICE proceeds; the other listed types get a toast, and a
                        // type not listed gets no response.
                        if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {

                            // Stops scanning before leaving; the device reaches AutoDFU through
                            // the static Utils field, so it must be set before startActivity.
                            stopBLEScan();
                            Utils.smartDeviceForDashboardActivity = smartDevice;
                            Intent intent = new Intent(DFUScanner.this, AutoDFU.class);
                            startActivity(intent);
                        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.WELLINGTON_DEVICE) {
                            Toast.makeText(DFUScanner.this, "No permission to connect to Wellington device", Toast.LENGTH_SHORT).show();
                        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE) {
                            Toast.makeText(DFUScanner.this, "No permission to connect to ThincBeacon device", Toast.LENGTH_SHORT).show();
                        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE) {
                            Toast.makeText(DFUScanner.this, "No permission to connect to CarelPJBT device", Toast.LENGTH_SHORT).show();
                        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE) {
                            Toast.makeText(DFUScanner.this, "No permission to connect to NEXO device", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(DFUScanner.this, "No permission to connect to device", Toast.LENGTH_SHORT).show();
                }

            });
        }
    };

    // Start BLE Scan if Bluetooth is ON and BLE is supported, otherwise wait for Bluetooth to be turned ON
    private void showScanList(String classReference, ScanType scanType) {

        mScanner = new BluetoothLeScanner(classReference, this, getApplicationContext(), true, false);
        boolean isBluetoothOn = BluetoothUtils.isBluetoothOn(getApplicationContext());
        boolean isBluetoothLeSupported = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());

        // Asks the user to enable Bluetooth whether or not it is already on; the result is not
        // awaited, and waitForBluetoothOn covers the delay.
        BluetoothUtils.askUserToEnableBluetoothIfNeeded(this);

        if (isBluetoothOn && isBluetoothLeSupported) {

            setProgressBarIndeterminateVisibility(true);
            mScanner.getDeviceStore().clear();

            mLeDeviceListAdapter = new LeDeviceListAdapter(this, mScanner.getDeviceStore().getDeviceList());
            device_scan_list.setAdapter(mLeDeviceListAdapter);
            // A cache colour hint of 0 is transparent, so rows keep the list's background while
            // scrolling.
            device_scan_list.setCacheColorHint(0);
            device_scan_list.setOnItemClickListener(deviceListItemClickListener);

            mScanner.startScanDevice(-1, true, scanType);
        } else
            waitForBluetoothOn(scanType);
    }

    // Checks every second whether Bluetooth is ON and BLE is supported, then starts the BLE scan.
    private void waitForBluetoothOn(final ScanType scanType) {

        // Polls once a second and reschedules itself until Bluetooth is usable or the activity is
        // finishing or destroyed. The handler runs on the thread that created it, here the main
        // thread, so views can be touched.
        handler.removeCallbacksAndMessages(null);
        // Each pass posts the next one 1000 ms later, and removeCallbacksAndMessages first keeps
        // only one poll pending; if Bluetooth comes on 3.5 s in, the scan starts on the fourth
        // tick at about 4 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once the activity is finishing, the chain stops because nothing reschedules
                    // it.
                    if (!isFinishing()) {
                        boolean isBluetoothOn = BluetoothUtils.isBluetoothOn(getApplicationContext());
                        boolean isBluetoothLeSupported = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());

                        if (isBluetoothOn && isBluetoothLeSupported) {
                            setProgressBarIndeterminateVisibility(true);

                            // Uses the scanner that showScanList created before polling began.
                            mScanner.getDeviceStore().clear();
                            mLeDeviceListAdapter = new LeDeviceListAdapter(DFUScanner.this, mScanner.getDeviceStore().getDeviceList());
                            device_scan_list.setAdapter(mLeDeviceListAdapter);
                            device_scan_list.setCacheColorHint(0);
                            device_scan_list.setOnItemClickListener(deviceListItemClickListener);

                            mScanner.startScanDevice(-1, true, scanType);

                        } else
                            waitForBluetoothOn(scanType);
                    }
                } catch (Exception e) {
                    // An exception is logged and ends the chain, since no further poll is posted.
                    MyBugfender.Log.e(TAG, e);
                }
            }
        }, 1000);
    }

    // Stop BLE Scan
    private void stopBLEScan() {
        // Called from onStart, onDestroy and a device tap; any failure to stop is printed and
        // ignored.
        try {
            if (mScanner != null) mScanner.stopScanDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.autodfu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The information item shows DFUUtils.ShowInformation, then the result is left to the
        // superclass.
        if (item.getItemId() == R.id.action_information)
            DFUUtils.ShowInformation(this);
        return super.onOptionsItemSelected(item);
    }
}
