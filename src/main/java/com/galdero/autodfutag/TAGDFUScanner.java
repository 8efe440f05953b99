/*
 * Shows a pull-to-refresh list of nearby BLE devices of type TAGDFUConstants.SCAN_DEVICE and opens
 * AutoDFUTAG for the device the user picks. onStart stops any running scan and calls showScanList.
 * showScanList builds a new BluetoothLeScanner with this activity as its callback, and it starts
 * the scan only if Bluetooth is on and LE is supported; otherwise waitForBluetoothOn checks again
 * every second. Scanner callbacks and list taps are posted with runOnUiThread, so the adapter,
 * list and progress indicators are only touched on the UI thread. The location helper receives
 * this activity's create, resume, permission, result and destroy events.
 */
package com.galdero.autodfutag;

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
import com.galdero.base.BaseActivity;
import com.galdero.common.AppInfoUtils;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;

public class TAGDFUScanner extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ScannerCallback
{
    private final static String TAG = TAGDFUScanner.class.getName();
    private SwipeRefreshLayout swipe_refresh_widget=null;
    private ListView device_scan_list=null;
    /**
     * A new scanner replaces this one each time showScanList runs; waitForBluetoothOn and the
     * refresh path use whichever scanner is stored here.
     */
    private BluetoothLeScanner mScanner = null;
    /**
     * A new adapter is built for every scan over that scan's device store list, so code holding an
     * old adapter sees stale data.
     */
    public LeDeviceListAdapter mLeDeviceListAdapter=null;
    /**get location util tool*/
    private GetLocationUtils getLocationUtils=null;
    /**
     * Created on the thread that builds the activity, which is the main thread, so the posted
     * polls run on the UI thread. It holds at most one pending Bluetooth poll.
     */
    private final Handler handler = new Handler();
    /**This method is used for the list view item click event
     * to know which SmartDevices is selected
     * */
    private AdapterView.OnItemClickListener deviceListItemClickListener = new AdapterView.OnItemClickListener()
    {
        // Only SMART_DEVICE items lead to the DFU screen. Wellington, ThincBeacon and Carel
        // devices get a refusal toast, a null item gets a generic toast, and any other type does
        // nothing.
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    SmartDevice item = mLeDeviceListAdapter.getItem(position);

                    if(item!=null)
                    {
                        if(item.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE)
                        {
                            // The scan stops before leaving the screen; onStart starts a new scan
                            // when the user comes back.
                            stopBLEScan();
                            // The chosen device goes into this static field, not into the Intent
                            // extras.
                            Utils.smartDeviceForDashboardActivity = item;
                            Intent i = new Intent(TAGDFUScanner.this, AutoDFUTAG.class);
                            startActivity(i);
                        }
                        else if(item.getBLEType() == SmartDevice.BLETYPE.WELLINGTON_DEVICE)
                        {
                            Toast.makeText(TAGDFUScanner.this, "No permission to connect to Wellington device",Toast.LENGTH_SHORT).show();
                        }
                        else if(item.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE)
                        {
                            Toast.makeText(TAGDFUScanner.this, "No permission to connect to ThincBeacon device",Toast.LENGTH_SHORT).show();
                        }
                        else if(item.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE)
                        {
                            Toast.makeText(TAGDFUScanner.this, "No permission to connect to CarelPJBT device",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(TAGDFUScanner.this, "No permission to connect to device",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyBugfender.Log.d(TAG, "onCreate", 2);
        // Window features have to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTitle("TAGDFUScanner AppVersion : " + AppInfoUtils.getAppVersion(this));
        setContentView(R.layout.activity_tagdfuscanner);
        swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipe_refresh_widget.setOnRefreshListener(TAGDFUScanner.this);
        device_scan_list = (ListView) findViewById(R.id.device_scan_list);
        getLocationUtils = new GetLocationUtils(this, null, true, false, true);
        getLocationUtils.onCreate();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Each time the screen becomes visible, the old scan is stopped and any leftover refresh
        // spinner is cleared before a new scanner is built.
        stopBLEScan();
        if(swipe_refresh_widget!=null) {
            swipe_refresh_widget.setRefreshing(false);
        }
        showScanList("TAGDFUScanner", TAGDFUConstants.SCAN_DEVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Common.isDozeWhiteListing(this);
        if(getLocationUtils!=null) {
            getLocationUtils.LocationUpdateRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Arrays concatenated into a string print as type and identity hash, so this log line does
        // not show which permissions were granted.
        MyBugfender.Log.d(TAG,getClass().getSimpleName() + " onRequestPermissionsResult requestCode = " + requestCode + " permissions[] = " + permissions + " grantResults[] = " + grantResults, 2);
        if(getLocationUtils!=null) {
            getLocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyBugfender.Log.d(TAG,getClass().getSimpleName() + " onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode, 2);
        if(getLocationUtils!=null) {
            getLocationUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(getLocationUtils!=null) {
            getLocationUtils.onDestroy();
        }
        // Removes any pending Bluetooth poll so that none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        stopBLEScan();
    }

    /**
     * Runs when the list is pulled down. It empties the visible list at once through an adapter
     * over the cleared store, then showScanList builds a new scanner. If Bluetooth is off, the
     * list stays empty while polling waits.
     */
    public void onRefresh()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mScanner!=null)
                {
                    mScanner.stopScanDevice();
                    mScanner.getDeviceStore().clear();
                    mLeDeviceListAdapter = new LeDeviceListAdapter(TAGDFUScanner.this, mScanner.getDeviceStore().getDeviceList());
                    device_scan_list.setAdapter(mLeDeviceListAdapter);
                    setProgressBarIndeterminateVisibility(true);
                    showScanList("TAGDFUScanner", TAGDFUConstants.SCAN_DEVICE);
                }
            }
        });
    }

    /**
     * Callers stop the previous scanner first, because this method overwrites the field without
     * stopping it. The Bluetooth prompt is shown whatever the current state is, and the scan only
     * starts when both checks pass. When Bluetooth is on but LE is unsupported, the code falls
     * into the polling path.
     */
    private void showScanList(String ScannerName, ScanType TypeofScan)
    {
        mScanner = new BluetoothLeScanner(ScannerName, this, getApplicationContext(), true, false);
        boolean isBLEOn = BluetoothUtils.isBluetoothOn(getApplicationContext());
        boolean isBLESupported = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());
        BluetoothUtils.askUserToEnableBluetoothIfNeeded(this);
        if(isBLEOn && isBLESupported)
        {
            setProgressBarIndeterminateVisibility(true);
            mScanner.getDeviceStore().clear();
            mLeDeviceListAdapter = new LeDeviceListAdapter(this, mScanner.getDeviceStore().getDeviceList());
            device_scan_list.setAdapter(mLeDeviceListAdapter);
            // A cache colour hint of 0 is transparent, so the list does not draw a solid
            // background while scrolling.
            device_scan_list.setCacheColorHint(0);
            device_scan_list.setOnItemClickListener(deviceListItemClickListener);
            // The list is wired to the adapter and the click listener before the scan starts, so
            // the first onDeviceFound has an adapter to update.
            mScanner.startScanDevice(-1,true, TypeofScan);
        }
        else
        {
            waitForBluetoothOn(TypeofScan);
        }
    }

    /**
     * Checks once a second until Bluetooth is on and LE is supported, then starts the same scan as
     * showScanList. Polling stops when the activity is finishing or destroyed, or a check throws,
     * since the catch does not reschedule. On a phone without LE it keeps polling while the screen
     * stays open.
     */
    private void waitForBluetoothOn(final ScanType TypeofScan)
    {
        // Clearing the queue before posting means repeated calls never stack polls; only the
        // newest one is pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run()
            {
                try
                {
                    // Once the activity is finishing, the run returns without posting again, which
                    // ends the chain.
                    if(!isFinishing())
                    {
                        boolean isBLEOn = BluetoothUtils.isBluetoothOn(getApplicationContext());
                        boolean isBLESupported = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());
                        if(isBLEOn && isBLESupported)
                        {
                            setProgressBarIndeterminateVisibility(true);
                            // This uses the scanner currently stored in mScanner, which may be a
                            // newer one built by onStart or onRefresh after the poll was posted.
                            mScanner.getDeviceStore().clear();
                            mLeDeviceListAdapter = new LeDeviceListAdapter(TAGDFUScanner.this, mScanner.getDeviceStore().getDeviceList());
                            device_scan_list.setAdapter(mLeDeviceListAdapter);
                            device_scan_list.setCacheColorHint(0);
                            device_scan_list.setOnItemClickListener(deviceListItemClickListener);
                            mScanner.startScanDevice(-1,true, TypeofScan);
                        }
                        else
                        {
                            waitForBluetoothOn(TypeofScan);
                        }
                    }
                }
                catch (Exception e)
                {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        }, 1000);
    }

    /**
     * Can be called before any scanner exists. Errors from stopping the scan are printed and not
     * passed on.
     */
    private void stopBLEScan()
    {
        try
        {
            if ( mScanner != null )
            {
                mScanner.stopScanDevice();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every found device hides both progress indicators and gives the adapter the store's full
     * current list, not just the new device. If the adapter or store is null, the refresh is
     * skipped.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner scanner,BluetoothLeDeviceStore mDeviceStore, SmartDevice newdevice, Context context, boolean isexist, SmartDeviceModel model)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (swipe_refresh_widget != null)
                {
                    swipe_refresh_widget.setRefreshing(false);
                }

                setProgressBarIndeterminateVisibility(false);

                try
                {
                    if(mLeDeviceListAdapter!=null && mDeviceStore!=null)
                        mLeDeviceListAdapter.updateArrayListData(mDeviceStore.getDeviceList());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A finished scan and a failed scan are handled the same way: only the indicators are reset.
     * The timeout flag and error code are ignored, and the scan is not restarted.
     */
    @Override
    public void onScanFinished(BluetoothLeScanner scanner,BluetoothLeDeviceStore mDeviceStore,Context context, boolean scanTimedOut)
    {
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner,BluetoothLeDeviceStore mDeviceStore,Context context, boolean scanTimedOut, final int errorCode)
    {
        stopScanProcess();
    }

    /**
     * Posted to the UI thread because it changes views from a scanner callback.
     */
    private void stopScanProcess()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (swipe_refresh_widget != null)
                {
                    swipe_refresh_widget.setRefreshing(false);
                }
                setProgressBarIndeterminateVisibility(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.autodfu, menu);
        return true;
    }

    /**
     * After the information or logout action runs, control still falls through to the superclass,
     * and its result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_information:
                TAGDFUUtils.ShowInformation(this);
                break;
            case R.id.action_logout:
                TAGDFUUtils.Logout(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
