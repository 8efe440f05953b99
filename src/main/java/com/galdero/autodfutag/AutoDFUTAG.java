/*
 * Drives one Bluetooth LE tag through a fixed maintenance sequence: connect to the device stored
 * in Utils.smartDeviceForDashboardActivity, clear its deep-sleep setting, read the address it will
 * use in DFU mode, switch it to DFU mode and flash a bundled firmware zip when
 * isFirmwareUpgradeAvailable(1.42f) says so, then set deep sleep again. The ProcessMode field
 * holds the current step. setProcessMode acts on it, and each command reply handled in
 * onCommandData advances the mode and calls setProcessMode again. Commands pass through fetchData
 * and executeCommand, which arm a timeout on a main-looper handler; a reply cancels it and expiry
 * forces a disconnect. Disconnect, scan and DFU-library callbacks then decide whether to scan for
 * the DFU-mode device, rescan for the tag, or ask the user to retry.
 */
package com.galdero.autodfutag;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.R;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.galdero.base.BaseActivity;
import com.galdero.common.AppInfoUtils;
import com.galdero.dfu.DfuService;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class AutoDFUTAG extends BaseActivity implements SmartDeviceCallback, ScannerCallback {
    private static final String TAG = AutoDFUTAG.class.getName();
    /**
     * Owns the connection to the tag and reports back through the SmartDeviceCallback methods
     * below. onDestroy sets it to null, which is why most callers check it first.
     */
    private SmartDeviceManager connectionManager = null;
    private TextView txtDeviceName = null;
    private TextView txtDeviceAddress = null;
    private ImageView imgBleStatus = null;
    private TextView txtFirmware = null;
    private TextView txtDfuMacAddress = null;
    private TextView txtDeviceStatus = null;
    private TextView txtMessage = null;
    private ProgressBar progressBar = null;
    private ImageView imgRemoveDeepSleepStatus = null;
    private ImageView img_get_dfu_macaddress_status = null;
    private ImageView img_nordicapplication_dfu_status = null;
    private ImageView img_set_deep_sleep_status = null;
    /**
     * Handler on the main looper. Command sends and both timeout runnables go through it, so they
     * run on the UI thread in the order they were posted.
     */
    private Handler mHandler = null;
    /**
     * fetchData applies this value to STM_DFU, SET_DEVICE_IN_DFU, FIRMWARE_DETAIL and
     * SET_DEEP_SLEEP. Every other command gets defaultCommandTimeout.
     */
    private int fetchDataTimeout = 20000;                   //Set timeout of 20 seconds for long-running commands
    private int defaultCommandTimeout = 3000;               //Set timeout for default command
    /**
     * The last command handed to executeCommand. Only cancelCommand reads it, to name the command
     * that timed out in the status message.
     */
    private Commands mCurrentCommand = null;
    /**
     * The current step. Normal order is NONE, REMOVE_DEEPSLEEP, DFU_MACADDRESS, APPLICATION_DFU,
     * DEEPSLEEP, FINISH. DFU completion, abort, error and the retry dialog all drop it back to
     * DFU_MACADDRESS, so the address is read again after reconnecting.
     */
    private ProcessMode mProcessMode = ProcessMode.NONE;
    private LocalBroadcastManager broadcastManager = null;
    /**
     * True once onConnect has run for the current attempt. onDisconnect uses it to tell a failed
     * or forced disconnect, which leads to the retry dialog, from a planned one such as after
     * SET_DEVICE_IN_DFU. connect, DisconnectReconnect and both timeout runnables clear it.
     */
    private boolean isConnectedSingleTime = false;
    /**
     * Set from a successful GET_DFU_MACADDRESS reply. The DFU scan compares found devices against
     * it case-insensitively, and while it is empty no device matches.
     */
    private String DFUMACAddress = "";
    private Language language = null;
    private BluetoothLeScanner mScanner;
    /**
     * Destination path of the firmware zip copied out of the app's raw resources; startDfuUpdate
     * hands it to the DFU library.
     */
    private String nordicApplicationDFUFilepath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = Language.getInstance();
        MyBugfender.Log.w(TAG, "onCreate", 4);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTitle("AutoDFUTAG AppVersion : " + AppInfoUtils.getAppVersion(AutoDFUTAG.this));
        setContentView(com.galdero.maindfuapp.R.layout.activity_autodfutag);
        // Bound to the main looper so posted runnables can update views directly.
        mHandler = new Handler(getMainLooper());

        txtDeviceName = findViewById(com.galdero.maindfuapp.R.id.txt_devicename);
        txtDeviceAddress = findViewById(com.galdero.maindfuapp.R.id.txt_deviceaddress);
        imgBleStatus = findViewById(com.galdero.maindfuapp.R.id.img_ble_status);
        txtFirmware = findViewById(com.galdero.maindfuapp.R.id.txt_firmware);
        txtDfuMacAddress = findViewById(com.galdero.maindfuapp.R.id.txt_dfu_macaddress);
        txtDeviceStatus = findViewById(com.galdero.maindfuapp.R.id.txt_devicestatus);
        txtMessage = findViewById(com.galdero.maindfuapp.R.id.txt_message);
        progressBar = findViewById(com.galdero.maindfuapp.R.id.progressBar);
        imgRemoveDeepSleepStatus = findViewById(com.galdero.maindfuapp.R.id.img_remove_deep_sleep_status);
        img_get_dfu_macaddress_status = findViewById(com.galdero.maindfuapp.R.id.img_get_dfu_macaddress_status);
        img_nordicapplication_dfu_status = findViewById(com.galdero.maindfuapp.R.id.img_nordicapplication_dfu_status);
        img_set_deep_sleep_status = findViewById(com.galdero.maindfuapp.R.id.img_set_deep_sleep_status);

        // The scanner reports to this activity through the ScannerCallback methods onDeviceFound,
        // onScanFinished and onScanFailed.
        mScanner = new BluetoothLeScanner("AutoDFUTAG", this, getApplicationContext(), false, false);
        // Connection and command events from the manager arrive in the SmartDeviceCallback methods
        // of this class.
        connectionManager = new SmartDeviceManager(this, this, true);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Copying the firmware here sets nordicApplicationDFUFilepath before any connection, so it
        // is in place by the time a DFU can start.
        saveNordicApplicationDFUFile();
        mProcessMode = ProcessMode.NONE;

        // The sequence starts only when a device was chosen before this screen opened. Without
        // one, the screen shows empty labels and sends nothing.
        if (Utils.smartDeviceForDashboardActivity != null) {
            txtDeviceName.setText(Utils.smartDeviceForDashboardActivity.getName());
            txtDeviceAddress.setText(Utils.smartDeviceForDashboardActivity.getAddress());
            MyBugfender.Log.w(TAG, "Bluetooth Name : " + Utils.smartDeviceForDashboardActivity.getName() + " | "
                    + "Bluetooth MacAddress : " + Utils.smartDeviceForDashboardActivity.getAddress().trim(), 3);
            // connect leads to onConnect, which calls setProcessMode with mode NONE and so starts
            // the first step.
            connect(Utils.smartDeviceForDashboardActivity);
        }
    }

    /**
     * Copies the bundled firmware zip to BASE_FOLDER, looking up the resource id by name at
     * runtime. getIdentifier returns 0 when no such resource exists, so the file check below is
     * what reports a resource or copy that produced no file.
     */
    private void saveNordicApplicationDFUFile() {
        // Creates the folder tree when it is absent so the copy has a destination directory.
        if (!Constants.BASE_FOLDER.exists()) {
            Constants.BASE_FOLDER.mkdirs();
        }

        nordicApplicationDFUFilepath = Constants.BASE_FOLDER.toString() + "/smartbeacon_nrf52832aa_v1r2_b3_v1_42.zip";
        int fileResId = getResources().getIdentifier("smartbeacon_nrf52832aa_v1r2_b3_v1_42", "raw", getPackageName());
        TAGDFUUtils.ResourceSaveFile(AutoDFUTAG.this, fileResId, nordicApplicationDFUFilepath);

        File file = new File(nordicApplicationDFUFilepath);
        // Only reports the problem. The path field keeps its value and the activity carries on.
        if (!file.exists()) {
            MyBugfender.Log.w(TAG, "Nordic Application Firmware file missing", 3);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AutoDFUTAG.this);
            alertDialog.setTitle("Nordic Application Firmware file missing");
            alertDialog.setMessage(file.toString());
            // Because the dialog is not cancelable, only the Ok button closes it.
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("Ok", (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Sets only the status text and the Bluetooth icon; it does not query the link. It touches
     * views, so callers in background callbacks wrap it in runOnUiThread.
     */
    private void isConnected(boolean isConnected) {
        if (isConnected) {
            txtDeviceStatus.setText("Device Status : CONNECTED");
            imgBleStatus.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green));
            imgBleStatus.setImageResource(com.galdero.maindfuapp.R.drawable.ic_bluetooth_connected_black_24dp);
        } else {
            txtDeviceStatus.setText("Device Status : DISCONNECTED");
            imgBleStatus.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red));
            imgBleStatus.setImageResource(com.galdero.maindfuapp.R.drawable.ic_bluetooth_disabled_black_24dp);
        }
    }

    /**
     * Resets the per-attempt state and asks the manager to connect. The result arrives
     * asynchronously in onConnect or onDisconnect. Exceptions are logged and swallowed, which
     * leaves the spinner running.
     */
    private void connect(SmartDevice smartDevice) {
        MyBugfender.Log.w(TAG, "connect", 2);
        try {
            // Cleared so that if this attempt fails, onDisconnect shows the retry dialog instead
            // of treating the drop as a planned disconnect.
            isConnectedSingleTime = false;
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            isConnected(false);
            if (smartDevice != null) {
                // The stored password is looked up by the trimmed address and attached to the
                // device before the connection is made.
                String password = Utils.getBLEPassword(getApplicationContext(), smartDevice.getAddress().trim(), null);
                smartDevice.setPassword(password);
                sendUpdate("Connecting to:" + smartDevice.getSerialNumber(), true);
                if (connectionManager != null) {
                    connectionManager.connect(smartDevice);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    @Override
    public void onConnect(SmartDevice smartDevice) {
        sendUpdate("Connected", true);
        MyBugfender.Log.w(TAG, "onConnect", 3);
        // Set before the UI work is posted, so a disconnect reported after this point is handled
        // as one that followed a successful connection.
        isConnectedSingleTime = true;
        runOnUiThread(() -> {
            try {
                isConnected(true);
                if (connectionManager != null) {
                    // Every connection resumes from the current mProcessMode rather than from the
                    // start. For example, after a finished DFU the mode is DFU_MACADDRESS, so the
                    // reconnect reads the address again and re-runs the firmware check.
                    setProcessMode();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    /**
     * Acts on mProcessMode. Each branch either sends one command, whose reply in onCommandData
     * moves the mode on, or changes the mode itself and recurses. Example: from NONE it sets
     * REMOVE_DEEPSLEEP, recurses, and removeDeepSleep sends SET_DEEP_SLEEP with payload {1}. It
     * updates views, so it must run on the UI thread.
     */
    private void setProcessMode() {
        if (connectionManager == null) {
            return;
        }
        if (Utils.smartDeviceForDashboardActivity == null) {
            return;
        }
        MyBugfender.Log.w(TAG, "setProcessMode -> Firmware : " + connectionManager.getFirmwareNumber(), 3);
        txtFirmware.setText("Firmware : " + connectionManager.getFirmwareNumber());
        if (mProcessMode == ProcessMode.NONE) {
            mProcessMode = ProcessMode.REMOVE_DEEPSLEEP;
            setProcessMode();
        } else if (mProcessMode == ProcessMode.REMOVE_DEEPSLEEP) {
            removeDeepSleep();
        } else if (mProcessMode == ProcessMode.DFU_MACADDRESS) {
            getDFUMACAddress();
        } else if (mProcessMode == ProcessMode.APPLICATION_DFU) {
            // When an upgrade is reported, the tag is told to enter DFU mode. Its reply causes a
            // disconnect, and onDisconnect then scans for the DFU-mode device. Otherwise the step
            // is marked done and the flow moves straight on to DEEPSLEEP.
            if (connectionManager.isFirmwareUpgradeAvailable(1.42f)) {
                img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange));
                img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
                fetchData(Commands.SET_DEVICE_IN_DFU, null);
            } else {
                img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green));
                img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                mProcessMode = ProcessMode.DEEPSLEEP;
                setProcessMode();
            }
        } else if (mProcessMode == ProcessMode.DEEPSLEEP) {
            // The DFU progress listener is dropped once the firmware step is behind.
            broadcastUnRegister();
            setDeepSleep();
        } else if (mProcessMode == ProcessMode.FINISH) {
            // FINISH sends no command; it only reports success and ends the sequence.
            sendUpdate("Device Firmware Uptodate.", true);
            broadcastUnRegister();
            Common.showAlertDialog("DFU", "DFU Process Success", AutoDFUTAG.this, true);
        }
    }

    /**
     * Registration failures are logged instead of thrown, so the DFU can still be started even if
     * the listener was not attached.
     */
    private void broadcastRegister() {
        try {
            DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Called from several paths (the DEEPSLEEP and FINISH steps, the DFU end callbacks,
     * onDestroy), possibly when nothing is registered. Any exception is logged and swallowed.
     */
    private void broadcastUnRegister() {
        try {
            DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String s, Boolean isFail) {
        sendUpdate(s, false);
        MyBugfender.Log.w(TAG, "onConnectStateChange Message : " + s + " Failure : " + isFail, 3);
    }

    @Override
    public void onDisconnect(SmartDevice smartDevice) {
        MyBugfender.Log.w(TAG, "onDisconnect", 3);
        runOnUiThread(() -> {
            try {
                if (mHandler != null) {
                    // The pending command timeout is cancelled because there is no longer a link
                    // for it to guard.
                    mHandler.removeCallbacks(cancelCommand);
                }
                sendUpdate("Disconnected.", true);
                isConnected(false);
                // No onConnect since the last reset (failed connect, timeout or
                // DisconnectReconnect) means asking the user. After a real connection,
                // APPLICATION_DFU means the tag is switching to DFU mode, so the DFU scan starts;
                // any other mode only stops the spinner.
                if (!isConnectedSingleTime) {
                    if (progressBar != null) {
                        progressBar.setIndeterminate(false);
                    }
                    connectionRetry();
                } else {
                    if (mProcessMode == ProcessMode.APPLICATION_DFU) {
                        sendUpdate("Start Application DFU Scanning", true);
                        scanDFUDevice();
                    } else {
                        if (progressBar != null) {
                            progressBar.setIndeterminate(false);
                        }
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    @Override
    public void onData(SmartDevice smartDevice, Commands commands, ArrayList<BLETagModel> arrayList, ByteArrayOutputStream byteArrayOutputStream) {
        MyBugfender.Log.w(TAG, "onData", 4);
    }

    @Override
    public void onDataProgress(SmartDevice smartDevice, int i, int i1) {
        MyBugfender.Log.w(TAG, "onDataProgress", 4);
    }

    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> arrayList, ByteArrayOutputStream byteArrayOutputStream) {
        MyBugfender.Log.w(TAG, "onCommandData", 4);
        runOnUiThread(() -> {
            try {
                if (mHandler != null) {
                    // The timeout removal is posted rather than run directly, so it happens after
                    // messages already queued on the main looper.
                    mHandler.post(() -> mHandler.removeCallbacks(cancelCommand));
                }
                if (connectionManager == null) {
                    return;
                }

                // One reply can hold several entries. The return inside GET_DFU_MACADDRESS ends
                // processing of the whole reply once the address entry is seen.
                for (CommandDataModel commandData : arrayList) {
                    switch (commandData.Command) {
                        case GET_DFU_MACADDRESS:
                            MyBugfender.Log.w(TAG, "onCommandData GET_DFU_MACADDRESS", 3);
                            if (commandData.StatusId == 1) {
                                // Only the entry titled "BLE MACAddress" (any case) is used; other
                                // successful entries are skipped and the loop continues. If that
                                // entry's data is empty, the mode stays unchanged and the reply is
                                // dropped.
                                if (commandData.Title.equalsIgnoreCase("BLE MACAddress")) {
                                    DFUMACAddress = commandData.Data;
                                    MyBugfender.Log.d(TAG, "DFUMACAddress  : " + DFUMACAddress, 3);
                                    if (!TextUtils.isEmpty(DFUMACAddress)) {
                                        txtDfuMacAddress.setText("DFU MACAddress : " + DFUMACAddress);
                                        img_get_dfu_macaddress_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green));
                                        img_get_dfu_macaddress_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                                        sendUpdate("Get DFU MACAddress", false);
                                        mProcessMode = ProcessMode.APPLICATION_DFU;
                                        setProcessMode();
                                    }
                                    return;
                                }
                            } else {
                                sendUpdate("Fail DFU MACAddress", true);
                                img_get_dfu_macaddress_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red));
                                img_get_dfu_macaddress_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                                DisconnectReconnect();
                            }
                            break;
                        case SET_DEVICE_IN_DFU:
                            if (commandData.StatusId == 1) {
                                MyBugfender.Log.w(TAG, "onCommandData SET_DEVICE_IN_DFU True", 3);
                                // Success means the tag is switching to DFU mode. Disconnecting
                                // while isConnectedSingleTime is still true sends onDisconnect
                                // into its APPLICATION_DFU branch, which starts the DFU scan.
                                connectionManager.disconnect(false);
                            } else {
                                MyBugfender.Log.w(TAG, "onCommandData SET_DEVICE_IN_DFU Command Fail", 3);
                                img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red));
                                img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                                DisconnectReconnect();
                            }
                            break;

                        // SET_DEEP_SLEEP serves two steps. Which one a reply belongs to is decided
                        // by mProcessMode, not by the reply contents, and replies arriving in any
                        // other mode are ignored.
                        case SET_DEEP_SLEEP:
                            if (mProcessMode == ProcessMode.REMOVE_DEEPSLEEP) {
                                MyBugfender.Log.w(TAG, "onCommandData REMOVE_DEEP_SLEEP", 3);
                                if (commandData.StatusId == 1) {
                                    if (progressBar != null) {
                                        progressBar.setIndeterminate(false);
                                    }
                                    imgRemoveDeepSleepStatus.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green));
                                    imgRemoveDeepSleepStatus.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                                    sendUpdate("Device Remove Deep Sleep", false);

                                    // Example: a successful deep-sleep removal moves
                                    // REMOVE_DEEPSLEEP to DFU_MACADDRESS, and setProcessMode then
                                    // sends GET_DFU_MACADDRESS.
                                    mProcessMode = ProcessMode.DFU_MACADDRESS;
                                    setProcessMode();
                                } else {
                                    imgRemoveDeepSleepStatus.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red));
                                    imgRemoveDeepSleepStatus.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                                    sendUpdate("Device Fail To Remove Deep Sleep", true);
                                    DisconnectReconnect();
                                }
                            } else if (mProcessMode == ProcessMode.DEEPSLEEP) {
                                MyBugfender.Log.w(TAG, "onCommandData SET_DEEP_SLEEP", 3);
                                if (commandData.StatusId == 1) {
                                    if (progressBar != null) {
                                        progressBar.setIndeterminate(false);
                                    }
                                    img_set_deep_sleep_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green));
                                    img_set_deep_sleep_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                                    sendUpdate("Device Gone On Deep Sleep", false);
                                    // Success in the DEEPSLEEP step moves to FINISH, whose branch
                                    // in setProcessMode shows the success dialog.
                                    mProcessMode = ProcessMode.FINISH;
                                    setProcessMode();
                                } else {
                                    img_set_deep_sleep_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red));
                                    img_set_deep_sleep_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                                    sendUpdate("Device Fail To Gone Deep Sleep", true);
                                    DisconnectReconnect();
                                }
                            }
                            break;
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int i, int i1) {
        MyBugfender.Log.w(TAG, "onImageDownloadProgress", 4);
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean b, ByteArrayOutputStream byteArrayOutputStream) {
        MyBugfender.Log.w(TAG, "onImageDownloadCompleted", 4);
    }

    @Override
    public void onUpdate(SmartDevice smartDevice, String s) {
        sendUpdate(s, false);
    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int i, int i1, double v, String s) {
    }

    /**
     * Clearing the flag before disconnecting makes the next onDisconnect show the retry dialog
     * instead of taking the DFU-scan branch. It uses connectionManager without a null check; its
     * only callers are in onCommandData after that method's own check.
     */
    private void DisconnectReconnect() {
        sendUpdate("Device Disconnect For Reconnect", true);
        isConnectedSingleTime = false;
        connectionManager.disconnect(false);
    }

    /**
     * Shows a modal dialog, but only while a target device exists. Yes rescans for the tag by
     * address and reconnects through onDeviceFound; Close stops the spinner and finishes the
     * activity.
     */
    private synchronized void connectionRetry() {
        try {
            if (Utils.smartDeviceForDashboardActivity != null) {
                AlertDialog alertDialogBuilder1 = new AlertDialog.Builder(AutoDFUTAG.this).
                        setTitle("Device is not connected ! ").setCancelable(false).setMessage("Are you sure you want to connect again?").setPositiveButton("Yes", (dialog, which) -> {
                    try {
                        // Stepping back from APPLICATION_DFU means the address is read again
                        // before another DFU try. It is also required because onDeviceFound
                        // ignores normal scan results while the mode is APPLICATION_DFU.
                        if (mProcessMode == ProcessMode.APPLICATION_DFU) {
                            mProcessMode = ProcessMode.DFU_MACADDRESS;
                        }
                        scanToConnect();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }).setNegativeButton("Close", (dialog, which) -> {
                    try {
                        if (progressBar != null) {
                            progressBar.setIndeterminate(false);
                        }
                        dialog.dismiss();
                        finish();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }).create();
                alertDialogBuilder1.setCanceledOnTouchOutside(false);
                alertDialogBuilder1.show();
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Checks preconditions before sending. A missing device or manager shows an alert, and a
     * manager that is not ready opens the retry dialog without sending. It then picks the timeout:
     * SET_DEEP_SLEEP gets 20000 ms, while GET_DFU_MACADDRESS gets 3000 ms.
     */
    private void fetchData(Commands dataType, byte[] data) {
        if (Utils.smartDeviceForDashboardActivity == null) {
            Common.showAlertDialog(getString(com.galdero.maindfuapp.R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), AutoDFUTAG.this, false);
            return;
        }
        if (connectionManager == null) {
            Common.showAlertDialog(getString(com.galdero.maindfuapp.R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), AutoDFUTAG.this, false);
            return;
        }
        // Boolean.FALSE.equals is false for null, so only an explicit false blocks the send.
        if (Boolean.FALSE.equals(connectionManager.isReady())) {
            connectionRetry();
            return;
        }
        int timeout = defaultCommandTimeout;
        if (dataType == Commands.STM_DFU || dataType == Commands.SET_DEVICE_IN_DFU || dataType == Commands.FIRMWARE_DETAIL || dataType == Commands.SET_DEEP_SLEEP) {
            timeout = fetchDataTimeout;
        }
        executeCommand(dataType, data, timeout, false);
    }

    /**
     * Posts with a delay of 0 so the work always runs on the main looper, whichever thread calls
     * it. Inside, any pending timeout is replaced by a fresh one before the command is sent, so
     * only the latest command is guarded. A timeout of 0 or less sends with no guard.
     */
    private synchronized void executeCommand(final Commands dataType, final byte[] data, final Integer timeout, final boolean isUserFeedBack) {
        mHandler.postDelayed(() -> {
            mCurrentCommand = dataType;
            // Removing before re-arming keeps at most one cancelCommand pending.
            mHandler.removeCallbacks(cancelCommand);
            if (timeout > 0) {
                mHandler.postDelayed(cancelCommand, timeout);
            }
            if (isUserFeedBack) {
                sendUpdate("Executing command:" + dataType.toString(), isUserFeedBack);
            } else {
                MyBugfender.Log.w(TAG, "Executing command:" + dataType.toString(), 3);
            }
            if (connectionManager != null) {
                connectionManager.sendCommand(dataType, data);
            }
        }, 0);
    }

    /**
     * Runs when no reply arrived within the timeout. mCurrentCommand is always set before this
     * runnable is posted. Clearing the flag and disconnecting makes onDisconnect offer the retry
     * dialog.
     */
    private final Runnable cancelCommand = () -> {
        try {
            MyBugfender.Log.w(TAG, "cancelCommand", 3);
            sendUpdate(mCurrentCommand.toString() + ": Timed out", false);
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
            }
            isConnectedSingleTime = false;
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    };

    /**
     * Fires 12000 ms after a DFU scan starts unless the DFU-mode device at DFUMACAddress is
     * reported first. It stops the scan and falls back to the retry dialog.
     */
    private final Runnable dfuWaitAndCancel = new Runnable() {
        @Override
        public void run() {
            try {
                MyBugfender.Log.w(TAG, "dfuWaitAndCancel", 3);
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }
                sendUpdate("DFU Scan Stop After 2 Minutes", true);
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                }
                isConnectedSingleTime = false;
                connectionRetry();
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };

    /**
     * Blocks a second DFU start when the scan reports the same device again. It also makes the
     * completed, aborted and error callbacks act only while this screen's own DFU is running.
     * onDeviceFound and startDfuUpdate set it; scanDFUDevice and each end callback clear it.
     */
    private boolean isDFUStart = false;

    /**
     * Builds a DFU request for the found DFU-mode device with packet receipt notifications on and
     * the bond not kept. It points the request at the copied firmware zip and starts DfuService.
     * Progress and results arrive in mDfuProgressListener. createDfuNotificationChannel creates
     * the notification channel the DFU service uses on Android 8 and later.
     */
    private synchronized void startDfuUpdate(SmartDevice smartDevice) {
        isDFUStart = true;
        MyBugfender.Log.w(TAG, "startDfuUpdate", 2);
        sendUpdate("DFU Process do for DeviceName : " + smartDevice.getName() + " MacAddress : " + smartDevice.getAddress().trim(), true);
        DfuServiceInitiator dfuServiceInit = new DfuServiceInitiator(smartDevice.getAddress())
                .setDeviceName(smartDevice.getName())
                .setPacketsReceiptNotificationsEnabled(true)
                .setKeepBond(false);
        DfuServiceInitiator.createDfuNotificationChannel(AutoDFUTAG.this);
        sendUpdate("DFU Process do for DeviceName : " + smartDevice.getName() + " MacAddress : " + smartDevice.getAddress().trim(), true);
        broadcastRegister();
        dfuServiceInit.setZip(null, nordicApplicationDFUFilepath);
        if (mProcessMode == ProcessMode.APPLICATION_DFU) {
            dfuServiceInit.setZip(null, nordicApplicationDFUFilepath);
        }
        dfuServiceInit.start(AutoDFUTAG.this, DfuService.class);
        DfuServiceListenerHelper.registerProgressListener(AutoDFUTAG.this, mDfuProgressListener);
    }

    /**
     * Turns DFU library events into status messages. Only onDfuCompleted, onDfuAborted and onError
     * end the transfer and route the flow back to the tag.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.d(TAG, "onDeviceConnecting");
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            sendUpdate(getString(R.string.dfu_status_connecting), true);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.d(TAG, "onDfuProcessStarting");
            sendUpdate(getString(R.string.dfu_status_starting), true);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.d(TAG, "onEnablingDfuMode");
            sendUpdate(getString(R.string.dfu_status_switching_to_dfu), true);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.d(TAG, "onFirmwareValidating");
            sendUpdate(getString(R.string.dfu_status_validating), true);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.d(TAG, "onDeviceDisconnecting");
            sendUpdate(getString(R.string.dfu_status_disconnecting), true);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.d(TAG, "onDfuCompleted => " + deviceAddress);
            if (isDFUStart) {
                isDFUStart = false;
                sendUpdate(getString(R.string.dfu_status_completed), true);
                broadcastUnRegister();
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                }
                if (Utils.smartDeviceForDashboardActivity != null) {
                    if (mProcessMode == ProcessMode.APPLICATION_DFU) {
                        img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green));
                        img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                        sendUpdate("After DFU Application Done, Now Rescan Device", true);
                        mProcessMode = ProcessMode.DFU_MACADDRESS;
                    }
                    scanToConnect();
                }
            }
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Log.d(TAG, "onDfuAborted");
            sendUpdate(getString(R.string.dfu_status_aborted), true);
            // The transfer was stopped: the retry dialog offers a rescan from DFU_MACADDRESS.
            broadcastUnRegister();
            if (isDFUStart) {
                isDFUStart = false;
                mProcessMode = ProcessMode.DFU_MACADDRESS;
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                }
                connectionRetry();
            }
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            runOnUiThread(() -> {
                if (progressBar != null) {
                    progressBar.setIndeterminate(true);
                }
                if (partsTotal > 1) {
                    sendUpdate(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal), false);
                } else {
                    sendUpdate(getString(R.string.dfu_status_uploading) + "\t" + getString(com.galdero.maindfuapp.R.string.progress, percent), false);
                }
            });
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.d(TAG, "onError => " + message + " error => " + error + " errorType => " + errorType);
            if (isDFUStart) {
                isDFUStart = false;
                sendUpdate("DFU firmware update process failed. Error : " + error, false);
                broadcastUnRegister();

                if (mProcessMode == ProcessMode.APPLICATION_DFU) {
                    img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red));
                    img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                }

                sendUpdate("After DFU Update Failed Scan Device Again and Reconnect", true);
                mProcessMode = ProcessMode.DFU_MACADDRESS;
                scanToConnect();
            }
        }
    };

    /**
     * Stops any running scan, arms the dfuWaitAndCancel fallback, and clears isDFUStart so that
     * the first matching result starts the transfer. It then scans for devices of type DfuDevices.
     */
    private void scanDFUDevice() {
        if (mScanner != null) {
            mScanner.stopScanDevice();
            if (mHandler != null) {
                mHandler.postDelayed(dfuWaitAndCancel, 12000);
            }
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            isDFUStart = false;
            mScanner.startScanDevice(-1, true, ScanType.DfuDevices);
        }
    }

    /**
     * Restarts scanning with SCAN_DEVICE; onDeviceFound connects when a result's address equals
     * the target's. No timer is armed here, and onScanFinished only stops the spinner.
     */
    private void scanToConnect() {
        if (mScanner != null) {
            mScanner.stopScanDevice();
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            mScanner.startScanDevice(-1, true, TAGDFUConstants.SCAN_DEVICE);
        }
    }

    /**
     * Can be called from any thread: the log line is written at once, while the optional toast and
     * the message label are updated on the UI thread. The label always shows the latest message.
     */
    private void sendUpdate(String message, Boolean showToast) {
        MyBugfender.Log.w(TAG, "sendUpdate : " + message, 3);
        runOnUiThread(() -> {
            if (showToast) {
                Toast.makeText(AutoDFUTAG.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            if (txtMessage != null) {
                txtMessage.setText(message);
            }
        });
    }

    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore sender, SmartDevice device, Context context, boolean isSmartDevice, SmartDeviceModel deviceDetail) {
        MyBugfender.Log.w(TAG, "onDeviceFound", 2);
        runOnUiThread(() -> {
            if (device != null && sender != null) {
                try {
                    // Only a DFU-mode device whose address matches DFUMACAddress cancels the
                    // fallback timer.
                    if (scanner.getScanType() == ScanType.DfuDevices) {
                        if (mProcessMode == ProcessMode.APPLICATION_DFU) {
                            String foundMACAddress = device.getAddress().trim();
                            MyBugfender.Log.w(TAG, "DFU Device MACAddress : " + DFUMACAddress + " Found MACAddress : " + foundMACAddress, 3);
                            if (!TextUtils.isEmpty(DFUMACAddress) && DFUMACAddress.equalsIgnoreCase(foundMACAddress)) {
                                if (mHandler != null) {
                                    mHandler.removeCallbacks(dfuWaitAndCancel);
                                }
                                if (progressBar != null) {
                                    progressBar.setIndeterminate(false);
                                }
                                if (mScanner != null) {
                                    mScanner.stopScanDevice();
                                }
                                if (!isDFUStart) {
                                    isDFUStart = true;
                                    startDfuUpdate(device);
                                }
                            }
                        } else {
                            MyBugfender.Log.w(TAG, "onDeviceFound But DFU Mode NONE", 3);
                        }
                    } else if (scanner.getScanType() == TAGDFUConstants.SCAN_DEVICE) {
                        if (mProcessMode == ProcessMode.APPLICATION_DFU) {
                            MyBugfender.Log.w(TAG, "onDeviceFound But ProcessMode  : " + mProcessMode.name(), 3);
                            return;
                        }
                        if (Utils.smartDeviceForDashboardActivity != null) {
                            // This is an exact, case-sensitive comparison of the target's trimmed
                            // address with the found address.
                            if (Utils.smartDeviceForDashboardActivity.getAddress().trim().equals(device.getAddress())) {
                                String foundMACAddress = device.getAddress().trim();
                                MyBugfender.Log.w(TAG, "onDeviceFound Device Available MACAddress : " + foundMACAddress, 3);
                                if (progressBar != null) {
                                    progressBar.setIndeterminate(false);
                                }
                                if (mScanner != null) {
                                    mScanner.stopScanDevice();
                                }
                                // The fresh scan result replaces the stored device, so connect and
                                // later steps use the object from this scan.
                                Utils.smartDeviceForDashboardActivity = device;
                                connect(Utils.smartDeviceForDashboardActivity);
                            }
                        }
                    } else {
                        MyBugfender.Log.w(TAG, "onDeviceFound Scan Type Not Found.", 3);
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        });
    }

    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore sender, Context context, boolean fromInterval) {
        MyBugfender.Log.w(TAG, "onScanFinished", 2);
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore sender, Context context, boolean fromInterval, int errorCode) {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }
        if (scanner.getScanType() == ScanType.DfuDevices) {
            if (mHandler != null) {
                mHandler.removeCallbacks(dfuWaitAndCancel);
                mHandler.post(dfuWaitAndCancel);
            }
        } else if (scanner.getScanType() == TAGDFUConstants.SCAN_DEVICE) {
            connect(Utils.smartDeviceForDashboardActivity);
        }
    }

    @Override
    protected void onDestroy() {
        MyBugfender.Log.w(TAG, "onDestroy", 4);
        if (mScanner != null) {
            mScanner.stopScanDevice();
            mScanner.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(cancelCommand);
            mHandler.removeCallbacks(dfuWaitAndCancel);
        }
        try {
            if (connectionManager != null) {
                connectionManager.onDestroy();
                connectionManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        broadcastUnRegister();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.galdero.maindfuapp.R.menu.autodfu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.galdero.maindfuapp.R.id.action_information) {
            TAGDFUUtils.ShowInformation(AutoDFUTAG.this);
        } else if (id == com.galdero.maindfuapp.R.id.action_logout) {
            TAGDFUUtils.Logout(AutoDFUTAG.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * removeDeepSleep and setDeepSleep both send SET_DEEP_SLEEP and differ only in their one-byte
     * payload. onCommandData assigns the reply to a step by mProcessMode.
     */
    private void removeDeepSleep() {
        imgRemoveDeepSleepStatus.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange));
        imgRemoveDeepSleepStatus.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
        byte[] first = {1};
        fetchData(Commands.SET_DEEP_SLEEP, first);
    }

    private void getDFUMACAddress() {
        img_get_dfu_macaddress_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange));
        img_get_dfu_macaddress_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
        ByteArrayOutputStream fileStream = new ByteArrayOutputStream();
        // The stream ends up holding the single byte 1, so the payload equals the array {1}.
        fileStream.write(1);
        fetchData(Commands.GET_DFU_MACADDRESS, fileStream.toByteArray());
    }

    private void setDeepSleep() {
        img_set_deep_sleep_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange));
        img_set_deep_sleep_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
        byte[] first = {0};
        fetchData(Commands.SET_DEEP_SLEEP, first);
    }

    /**
     * Only setProcessMode and the callbacks compare against these values. The declaration order
     * matches the normal run, but nothing reads the ordinals.
     */
    public enum ProcessMode {
        NONE,
        REMOVE_DEEPSLEEP,
        DFU_MACADDRESS,
        APPLICATION_DFU,
        DEEPSLEEP,
        FINISH
    }
}
