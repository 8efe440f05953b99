/*
 * Runs one BLE device, taken from Utils.smartDeviceForDashboardActivity, through a fixed upgrade
 * sequence: Nordic bootloader, Nordic application, STM firmware, then a battery-level reset and
 * deep sleep. On each connection setDFUMode picks the first pending stage. Nordic stages send
 * SET_DEVICE_IN_DFU, disconnect, scan for the DFU-mode device and start the Nordic DFU service.
 * The STM stage streams the bin file as 20-byte STM_DFU commands, each sent on the reply to the
 * previous one. After a stage ends the device is rescanned or queried again, so setDFUMode chooses
 * the next stage; dfuMode, isConnectedSingleTime and the counters are shared by all the callbacks.
 */
package com.galdero.autodfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.galdero.common.AppInfoUtils;
import com.galdero.dfu.DfuService;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class AutoDFU extends Activity implements SmartDeviceCallback, ScannerCallback {
    private static final String TAG = AutoDFU.class.getName();
    /**
     * Holds per-device flags keyed sp_bl_dfu_ followed by the colon-free MAC; a missing key reads
     * as true in setDFUMode, so a device never recorded here is treated as still needing the
     * bootloader update.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * Owns the BLE link to the device; it is set to null in onDestroy, which is why callers check
     * it before each use.
     */
    private SmartDeviceManager connectionManager = null;
    private TextView txtDeviceName = null, txtDeviceAddress = null, txtFirmware = null, txtStmFirmware = null, txtDeviceStatus = null, txtMessage = null;
    private ImageView imgBleStatus = null;
    /**
     * Consecutive-failure counters for FIRMWARE_DETAIL, STM_DFU, battery-level reset and deep
     * sleep; each is set back to 0 on a successful reply or in connect, and a failed command is
     * resent only while its counter stays below getMAX_COUNT().
     */
    private CommandCountModel commandCountModel = new CommandCountModel();
    private ProgressBar progressBar = null;
    private ImageView img_nordicbootloader_dfu_status = null, img_nordicapplication_dfu_status = null, img_stmapplication_dfu_status = null, img_reset_battery_level_status = null, img_deep_sleep_status = null;
    /**
     * One scanner serves both scan kinds; onDeviceFound and onScanFailed tell them apart by
     * getScanType(), ScanType.DfuDevices for the device in DFU mode and DFUConstants.SCAN_DEVICE
     * for the device in its normal mode.
     */
    private BluetoothLeScanner mScanner;
    /**
     * Main-looper handler through which every command send and both timeout runnables run, so
     * removeCallbacks on it cancels a pending timeout before it fires.
     */
    private Handler mHandler = null;
    /**
     * Longer timeout that FetchData gives to the four commands this screen sends.
     */
    private int fetchDataTimeout = 120000;//2 Minutes
    /**
     * Timeout FetchData gives to any command outside its list of four.
     */
    private int defaultCommandTimeout = 3000;//3 Seconds.
    /**
     * Set by executeCommand when a command goes out and read by cancelCommand to name the command
     * that timed out.
     */
    private Commands mCurrentCommand = null;
    /**
     * Current stage; NONE means no upgrade is in progress. setDFUMode only fills it while it is
     * NONE, so the first pending stage wins, while scanToConnect, a failed SET_DEVICE_IN_DFU and
     * the end of the STM upload set it back to NONE. Callbacks branch on it, for example
     * onDisconnect starts the DFU scan only in BOOTLOADER or APPLICATION.
     */
    private DFUMode dfuMode = DFUMode.NONE;
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Set true in onConnect, so a disconnect after it counts as planned. cancelCommand, a failed
     * SET_DEVICE_IN_DFU, errorOccurWhileSTM, dfuWaitAndCancel and connect clear it, so that the
     * next onDisconnect opens the reconnect dialog.
     */
    private boolean isConnectedSingleTime = false;
    /**
     * Supplies the localized not-connected text that FetchData shows.
     */
    private Language language = null;

    //Bin File Path
    private String nordicBootLoaderDFUFilepath = null, nordicApplicationDFUFilepath = null, sTMApplicationDFUFilepath = null;

    //STM Parameter
    private int stmDfuPacketSequence = 0, stmOffsetPosition = 0;//OffsetPosition

    //region DFU
    //DFU WaitCancel.
    private final Runnable dfuWaitAndCancel = new Runnable() {
        // Posted by scanDFUDevice when the DFU scan starts and removed by onDeviceFound once a
        // DFU-mode device is reported; onScanFailed posts it at once. When it runs it stops the
        // scan, clears the spinner and the connected flag, and offers the reconnect dialog.
        @Override
        public void run() {
            try {
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }
                sendUpdate("DFU Scan Stop After 2 Minutes", true, true);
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

    //Command Cancel
    private final Runnable cancelCommand = new Runnable() {
        // Scheduled by executeCommand for each command with a positive timeout, and removed by
        // executeCommand, onCommandData and onDisconnect; firing means no reply came in time.
        // Clearing isConnectedSingleTime before the disconnect makes the resulting onDisconnect
        // open the reconnect dialog.
        @Override
        public void run() {
            try {
                sendUpdate(mCurrentCommand.toString() + ": Timed out", false, true);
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
        }
    };

    //DFU Listener,
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {

        // Receives Nordic DFU service events for the device being flashed. startDfuUpdate
        // registers it, and it is unregistered when DFU completes, aborts or fails, and in
        // onDestroy. Most callbacks only mirror the stage into the status text.
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.d(TAG, "onDeviceConnecting");
            sendUpdate(getString(R.string.dfu_status_connecting), true, true);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.d(TAG, "onDfuProcessStarting");
            sendUpdate(getString(R.string.dfu_status_starting), true, true);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.d(TAG, "onEnablingDfuMode");
            sendUpdate(getString(R.string.dfu_status_switching_to_dfu), true, true);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.d(TAG, "onFirmwareValidating");
            sendUpdate(getString(R.string.dfu_status_validating), true, true);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.d(TAG, "onDeviceDisconnecting");
            sendUpdate(getString(R.string.dfu_status_disconnecting), true, true);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.d(TAG, "onDfuCompleted => " + deviceAddress);
            // Only acts while dfuMode is not NONE. A finished bootloader stage writes false under
            // its sp_bl_dfu_ key, so the next setDFUMode skips it and moves on to the application
            // check. Either Nordic stage then calls scanToConnect, which resets dfuMode and
            // reconnects the normal device, starting the sequence again.
            if (dfuMode != DFUMode.NONE) {
                sendUpdate(getString(R.string.dfu_status_completed), true, true);
                broadcastUnRegister();
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                }
                if (Utils.smartDeviceForDashboardActivity != null) {
                    // Same key format as setDFUMode reads: the stored address, trimmed and passed
                    // through getRemoveColonMacFormat, or an empty string when the address is
                    // null.
                    String macAddress = Utils.smartDeviceForDashboardActivity.getAddress() == null ? "" : Utils.getRemoveColonMacFormat(Utils.smartDeviceForDashboardActivity.getAddress().trim());
                    if (dfuMode == DFUMode.BOOTLOADER) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(String.format("sp_bl_dfu_%s", macAddress), false);
                        // commit writes synchronously, so the cleared flag is stored before the
                        // rescan below can reconnect and read it.
                        editor.commit();
                        img_nordicbootloader_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                        img_nordicbootloader_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                        sendUpdate("After DFU Bootloader Done, Now Rescan Device", true, true);
                    } else if (dfuMode == DFUMode.APPLICATION) {
                        img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                        img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                        sendUpdate("After DFU Application Done, Now Rescan Device", true, true);
                    }
                    scanToConnect();
                }
            }
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // Unlike onError, an abort does not rescan on its own; the reconnect dialog leaves
            // that choice to the user.
            Log.d(TAG, "onDfuAborted");
            sendUpdate(getString(R.string.dfu_status_aborted), true, true);
            broadcastUnRegister();
            connectionRetry();
        }

        @Override
        public void onProgressChanged(final String deviceAddress,
                                      final int percent,
                                      final float speed,
                                      final float avgSpeed,
                                      final int currentPart,
                                      final int partsTotal) {
            // Progress events are moved onto the UI thread before the progress bar is touched.
            runOnUiThread(() -> {

                if (progressBar != null) {
                    progressBar.setIndeterminate(true);
                }

                // A multi-part package shows the part number, such as part 1 of 2; a single-part
                // package shows the percentage instead.
                if (partsTotal > 1) {
                    sendUpdate(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal), false, false);
                } else {
                    sendUpdate(getString(R.string.dfu_status_uploading) + "\t" + getString(com.galdero.maindfuapp.R.string.progress, percent), false, false);
                }

            });
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.d(TAG, "onError => " + message + " error => " + error + " errorType => " + errorType);
            // The failed stage's icon turns red, but the bootloader flag is left unchanged, so
            // after the rescan setDFUMode picks the same stage again.
            if (dfuMode != DFUMode.NONE) {
                sendUpdate("DFU firmware update process failed. Error : " + error, false, true);
                broadcastUnRegister();
                if (dfuMode == DFUMode.BOOTLOADER) {
                    img_nordicbootloader_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red, null));
                    img_nordicbootloader_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                } else if (dfuMode == DFUMode.APPLICATION) {
                    img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red, null));
                    img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                }
                sendUpdate("After DFU Update Failed Scan Device Again and Reconnect", true, true);
                scanToConnect();
                broadcastUnRegister();
            }
        }
    };

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and the scanner and manager built before the firmware files are copied
        // and the first connect starts, because connect uses progressBar and connectionManager.
        super.onCreate(savedInstanceState);
        language = Language.getInstance();
        // requestWindowFeature has to come before setContentView, and the order here keeps that.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setTitle(String.format("AutoDFU AppVersion : %s", AppInfoUtils.getAppVersion(this)));
        setContentView(com.galdero.maindfuapp.R.layout.activity_autodfu);
        sharedPreferences = getSharedPreferences("CoolerSharedpreferences", Context.MODE_PRIVATE);
        mHandler = new Handler(getMainLooper());
        txtDeviceName = (TextView) findViewById(com.galdero.maindfuapp.R.id.txt_devicename);
        txtDeviceAddress = (TextView) findViewById(com.galdero.maindfuapp.R.id.txt_deviceaddress);
        imgBleStatus = (ImageView) findViewById(com.galdero.maindfuapp.R.id.img_ble_status);
        txtFirmware = (TextView) findViewById(com.galdero.maindfuapp.R.id.txt_firmware);
        txtStmFirmware = (TextView) findViewById(com.galdero.maindfuapp.R.id.txt_stmfirmware);
        txtDeviceStatus = (TextView) findViewById(com.galdero.maindfuapp.R.id.txt_devicestatus);
        txtMessage = (TextView) findViewById(com.galdero.maindfuapp.R.id.txt_message);
        progressBar = (ProgressBar) findViewById(com.galdero.maindfuapp.R.id.progressBar);
        img_nordicbootloader_dfu_status = (ImageView) findViewById(com.galdero.maindfuapp.R.id.img_nordicbootloader_dfu_status);
        img_nordicapplication_dfu_status = (ImageView) findViewById(com.galdero.maindfuapp.R.id.img_nordicapplication_dfu_status);
        img_stmapplication_dfu_status = (ImageView) findViewById(com.galdero.maindfuapp.R.id.img_stmapplication_dfu_status);
        img_reset_battery_level_status = (ImageView) findViewById(com.galdero.maindfuapp.R.id.img_reset_battery_level_status);
        img_deep_sleep_status = (ImageView) findViewById(com.galdero.maindfuapp.R.id.img_deep_sleep_status);
        // The activity is both scanner and device callback, which is how onDeviceFound, onConnect,
        // onCommandData and the other overrides below get called.
        mScanner = new BluetoothLeScanner("AutoDFU", (ScannerCallback) AutoDFU.this, getApplicationContext(), false, false);
        connectionManager = new SmartDeviceManager((SmartDeviceCallback) AutoDFU.this, this, true);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // All three firmware images are written out on every launch, so their path fields are set
        // before any DFU stage reads them.
        saveNordicBootLoaderDFUFile();
        saveNordicApplicationDFUFile();
        saveSTMApplicationDFUFile();
        // Without a device chosen elsewhere, the screen only shows its layout and nothing
        // connects.
        if (Utils.smartDeviceForDashboardActivity != null) {
            txtDeviceName.setText(Utils.smartDeviceForDashboardActivity.getName());
            txtDeviceAddress.setText(Utils.smartDeviceForDashboardActivity.getAddress());
            MyBugfender.Log.w(TAG, "Bluetooth Name : " + Utils.smartDeviceForDashboardActivity.getName() + " | Bluetooth MacAddress : " + Utils.smartDeviceForDashboardActivity.getAddress().trim(), 3);
            connect(Utils.smartDeviceForDashboardActivity);
        }
    }

    //to Save Nordic Boot Loader file.
    private void saveNordicBootLoaderDFUFile() {
        // Copies the bundled bootloader package from res/raw to a fixed path under
        // Constants.BASE_FOLDER and shows a non-cancelable dialog if no file exists there
        // afterwards. The path field is set either way, and startDfuUpdate reads it in BOOTLOADER
        // mode.
        if (!Constants.BASE_FOLDER.exists()) {
            Constants.BASE_FOLDER.mkdirs();
        }
        nordicBootLoaderDFUFilepath = Constants.BASE_FOLDER.toString() + "/dfu_smartvision_nrf52832aa_v6r1_b0_v1_3.zip";
        // getIdentifier looks the raw resource up by name at run time and yields 0 when no such
        // resource exists.
        DFUUtils.ResourceSaveFile(this, getResources().getIdentifier("dfu_smartvision_nrf52832aa_v6r1_b0_v1_3", "raw", getPackageName()), nordicBootLoaderDFUFilepath);
        File file = new File(nordicBootLoaderDFUFilepath);
        // The existence check after copying is the only success test, so a file left there by an
        // earlier launch also passes.
        if (!file.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Nordic Boot Loader Firmware file missing");
            builder.setMessage(file.toString());
            builder.setCancelable(false);
            builder.setNegativeButton(getString(com.galdero.maindfuapp.R.string.ok), (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });
            builder.show();
        }
    }

    //to Save Nordic Application file.
    private void saveNordicApplicationDFUFile() {
        // Same copy-and-check steps as the bootloader file, for the Nordic application package
        // that startDfuUpdate uses in APPLICATION mode.
        if (!Constants.BASE_FOLDER.exists()) {
            Constants.BASE_FOLDER.mkdirs();
        }
        nordicApplicationDFUFilepath = Constants.BASE_FOLDER.toString() + "/smartvision_nrf52832aa_v6r2_b0_v2_20.zip";
        DFUUtils.ResourceSaveFile(this, getResources().getIdentifier("smartvision_nrf52832aa_v6r2_b0_v2_20", "raw", getPackageName()), nordicApplicationDFUFilepath);
        File file = new File(nordicApplicationDFUFilepath);
        if (!file.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Nordic Application Firmware file missing");
            builder.setMessage(file.toString());
            builder.setCancelable(false);
            builder.setNegativeButton(getString(com.galdero.maindfuapp.R.string.ok), (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });
            builder.show();
        }
    }

    //to Save STM Application file
    private void saveSTMApplicationDFUFile() {
        // Same copy-and-check steps for the STM binary; setDFUMode and startStmDfuProcess read
        // this path, and setDFUMode sends nothing for the STM stage when the file is absent.
        if (!Constants.BASE_FOLDER.exists()) {
            Constants.BASE_FOLDER.mkdirs();
        }
        sTMApplicationDFUFilepath = Constants.BASE_FOLDER.toString() + "/smartvision_stm_v6r2_v1_31.bin";
        DFUUtils.ResourceSaveFile(this, getResources().getIdentifier("smartvision_stm_v6r2_v1_31", "raw", getPackageName()), sTMApplicationDFUFilepath);
        File file = new File(sTMApplicationDFUFilepath);
        if (!file.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("STM Application Firmware file missing");
            builder.setMessage(file.toString());
            builder.setCancelable(false);
            builder.setNegativeButton("Ok", (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });
            builder.show();
        }
    }

    //to Update Device Status
    private void isConnected(boolean isReady) {
        // Only switches the status text and Bluetooth icon between the connected and disconnected
        // look; it reads no connection state itself, so callers pass the state in.
        if (isReady) {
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
     * Starts a fresh pass of the sequence. The counters, the battery flag, isConnectedSingleTime
     * and dfuMode are reset before connecting, so the stage is decided again from what the device
     * reports once onConnect runs setDFUMode.
     */
    private void connect(SmartDevice smartDevice) {
        try {
            commandCountModel.setSTM_DFU_Count(0);
            commandCountModel.setFirmware_Detail_Count(0);
            commandCountModel.setReset_Battery_Level_Count(0);
            commandCountModel.setDeep_Sleep_Count(0);
            resetBatteryLevelFlag = false;
            isConnectedSingleTime = false;
            dfuMode = DFUMode.NONE;
            progressBar.setIndeterminate(true);
            isConnected(false);
            if (smartDevice != null) {
                // The BLE password is looked up for the trimmed address and set on the device
                // before the manager connects with it.
                smartDevice.setPassword(Utils.getBLEPassword(getApplicationContext(), smartDevice.getAddress().trim(), null));
                sendUpdate("Connecting to:" + smartDevice.getSerialNumber(), true, true);
                if (connectionManager != null) {
                    connectionManager.connect(smartDevice);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    //region Device Callback

    @Override
    public void onConnect(SmartDevice connectedSmartDevice) {
        // Marks the link as established, so the planned disconnect into DFU does not raise the
        // reconnect dialog. setDFUMode then runs on the UI thread because it updates views.
        sendUpdate("Connected", true, true);
        isConnectedSingleTime = true;
        runOnUiThread(() -> {
            try {
                isConnected(true);
                progressBar.setIndeterminate(false);
                if (connectionManager != null) {
                    setDFUMode();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    /**
     * Shows both firmware numbers, paints each stage icon orange for pending or green for done,
     * and picks the first pending stage in the order bootloader, application, STM. For example,
     * with the bootloader flag set and the application also outdated, BOOTLOADER is chosen and the
     * application icon just stays orange. Nordic stages start with SET_DEVICE_IN_DFU, STM starts
     * with STM_DFU, and with nothing pending the battery-level reset follows.
     */
    private void setDFUMode() {
        MyBugfender.Log.d(TAG, "setDFUMode", 2);
        if (connectionManager != null && Utils.smartDeviceForDashboardActivity != null) {
            MyBugfender.Log.w(TAG, "Firmware : " + connectionManager.getFirmwareNumber(), 3);
            txtFirmware.setText("Firmware : " + connectionManager.getFirmwareNumber());
            MyBugfender.Log.w(TAG, "STM Firmware : " + connectionManager.getSTMFirmwareNumber(), 3);
            txtStmFirmware.setText("STM Firmware : " + connectionManager.getSTMFirmwareNumber());
            String macAddress = Utils.smartDeviceForDashboardActivity.getAddress() == null ? "" : Utils.getRemoveColonMacFormat(Utils.smartDeviceForDashboardActivity.getAddress().trim());
            // The flag defaults to true, so only a device whose bootloader DFU reached
            // onDfuCompleted reads false here.
            if (sharedPreferences.getBoolean(String.format("sp_bl_dfu_%s", macAddress), true)) {
                img_nordicbootloader_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange, null));
                img_nordicbootloader_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
                if (dfuMode == DFUMode.NONE) {
                    dfuMode = DFUMode.BOOTLOADER;
                }
            } else {
                img_nordicbootloader_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                img_nordicbootloader_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
            }
            // The application and STM checks go to the manager with the values 2.2F and 1.31F.
            // Once an earlier stage has been chosen, their results only colour the icons.
            if (connectionManager.isFirmwareUpgradeAvailable(2.2F)) {
                img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange, null));
                img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
                if (dfuMode == DFUMode.NONE) {
                    dfuMode = DFUMode.APPLICATION;
                }
            } else {
                img_nordicapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                img_nordicapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
            }
            if (connectionManager.isSTMFirmwareUpgradeAvailable(1.31F)) {
                img_stmapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange, null));
                img_stmapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
                if (dfuMode == DFUMode.NONE) {
                    dfuMode = DFUMode.STM;
                }
            } else {
                img_stmapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                img_stmapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
            }
            if (dfuMode != DFUMode.NONE) {
                if (dfuMode == DFUMode.BOOTLOADER || dfuMode == DFUMode.APPLICATION) {
                    if (progressBar != null) {
                        progressBar.setIndeterminate(true);
                    }
                    FetchData(Commands.SET_DEVICE_IN_DFU, null);
                } else if (dfuMode == DFUMode.STM) {
                    // With no STM path, or no file at that path, no STM_DFU command is sent on
                    // this connection.
                    if (sTMApplicationDFUFilepath == null) {
                        return;
                    }
                    if (progressBar != null) {
                        progressBar.setIndeterminate(true);
                    }
                    File file = new File(sTMApplicationDFUFilepath);
                    if (file.exists()) {
                        // Sequence 0 makes the first positive STM_DFU reply send the header packet
                        // in startStmDfuProcess rather than a data chunk.
                        stmDfuPacketSequence = 0;
                        FetchData(Commands.STM_DFU, null);
                    }
                }
            } else {
                // The battery-level reset, and after it deep sleep, run only when no firmware
                // stage is pending.
                sendUpdate("All Firmware Up to date.", true, true);
                broadcastUnRegister();
                resetBatteryLevel();
            }
        }
    }

    /**
     * Registers the DFU listener against this activity; broadcastUnRegister removes it using the
     * same context.
     */
    private void broadcastRegister() {
        try {
            DfuServiceListenerHelper.registerProgressListener(AutoDFU.this, mDfuProgressListener);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Called at every DFU end and in onDestroy; an exception while unregistering is only logged.
     */
    private void broadcastUnRegister() {
        try {
            DfuServiceListenerHelper.unregisterProgressListener(AutoDFU.this, mDfuProgressListener);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Shows the manager's state report as status text, without a toast.
     */
    @Override
    public void onConnectStateChange(SmartDevice connectionSmartDevice, String state, Boolean status) {
        sendUpdate(state + " Failure : " + status, false, true);
    }

    /**
     * Removes any pending command timeout and, in a Nordic stage, starts scanning for the device
     * in DFU mode, which is the normal path after SET_DEVICE_IN_DFU succeeds. The reconnect dialog
     * opens only when isConnectedSingleTime is false, meaning the link dropped before onConnect or
     * after a failure path cleared the flag.
     */
    @Override
    public void onDisconnect(SmartDevice disconnectedSmartDevice) {

        runOnUiThread(() -> {

            try {
                if (mHandler != null) {
                    mHandler.removeCallbacks(cancelCommand);
                }
                sendUpdate("Disconnected.", true, true);
                isConnected(false);
                if (dfuMode == DFUMode.BOOTLOADER) {
                    sendUpdate("Start Bootloader DFU Scanning", true, true);
                    scanDFUDevice();
                } else if (dfuMode == DFUMode.APPLICATION) {
                    sendUpdate("Start Application DFU Scanning", true, true);
                    scanDFUDevice();
                } else {
                    if (progressBar != null) {
                        progressBar.setIndeterminate(false);
                    }
                }
                if (!isConnectedSingleTime) {
                    connectionRetry();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    /**
     * RSSI reports are not used on this screen.
     */
    @Override
    public void onUpdateRssi(SmartDevice device, int rssi, int powerLevel, double envFactor, String calibrationDate) {

    }


    /**
     * Tag data is not used on this screen and is only logged.
     */
    @Override
    public void onData(SmartDevice dataSmartDevice, Commands command, ArrayList<BLETagModel> data, ByteArrayOutputStream debugData) {
        Log.w(TAG, "onData");
    }

    @Override
    public void onDataProgress(SmartDevice smartDevice, int progress, int totalTags) {
        Log.w(TAG, "onDataProgress");
    }

    /**
     * Every command reply arrives here and drives the next step. The pending timeout is removed
     * through a post on the handler, so the removal runs after runnables already queued there.
     * Each handled case returns, so only the first item whose command is listed below is
     * processed; items for other commands are passed over.
     */
    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> data, ByteArrayOutputStream debugData) {
        runOnUiThread(() -> {
            try {
                if (mHandler != null) {
                    mHandler.post(() -> mHandler.removeCallbacks(cancelCommand));
                }
                // After onDestroy clears the manager, replies are ignored.
                if (connectionManager == null) {
                    return;
                }
                for (CommandDataModel item : data) {
                    switch (item.Command) {
                        case FIRMWARE_DETAIL:
                            // A successful FIRMWARE_DETAIL reply, which the end of the STM upload
                            // requests, runs setDFUMode again. A failure resends the request until
                            // the counter reaches getMAX_COUNT(), after which only a toast is
                            // shown.
                            if (item.StatusId == 1) {
                                commandCountModel.setFirmware_Detail_Count(0);
                                MyBugfender.Log.w(TAG, "onCommandData FIRMWARE_DETAIL", 3);
                                setDFUMode();
                            } else {
                                commandCountModel.Increment_Firmware_Detail_Count();
                                MyBugfender.Log.w(TAG, "onCommandData FIRMWARE_DETAIL Command Fail " + commandCountModel.getFirmware_Detail_Count() + " Time", 3);
                                if (commandCountModel.getFirmware_Detail_Count() < commandCountModel.getMAX_COUNT()) {
                                    FetchData(Commands.FIRMWARE_DETAIL, null);
                                } else {
                                    sendUpdate("FIRMWARE_DETAIL Command Fail", true, true);
                                }
                            }
                            return;
                        case STM_DFU:
                            // Any StatusId of 1 or more acknowledges the last STM packet and sends
                            // the next one, so the upload is paced by replies. A failure restarts
                            // from the header with sequence 0, and at getMAX_COUNT() failures
                            // errorOccurWhileSTM drops the link.
                            if (item.StatusId >= 1) {
                                commandCountModel.setSTM_DFU_Count(0);
                                MyBugfender.Log.w(TAG, "onCommandData STM_DFU", 3);
                                startStmDfuProcess();
                            } else {
                                commandCountModel.Increment_STM_DFU_Count();
                                MyBugfender.Log.w(TAG, "onCommandData STM DFU Command Fail " + commandCountModel.getSTM_DFU_Count() + " Time", 3);
                                if (commandCountModel.getSTM_DFU_Count() < commandCountModel.getMAX_COUNT()) {
                                    sendUpdate("STM DFU Command Fail Retry", true, false);
                                    stmDfuPacketSequence = 0;
                                    FetchData(Commands.STM_DFU, null);
                                } else {
                                    errorOccurWhileSTM("onCommandData STM DFU Command Fail");
                                }
                            }
                            return;
                        // The battery-level reset and deep sleep both use SET_DEEP_SLEEP and are
                        // told apart by resetBatteryLevelFlag: true means the reply belongs to
                        // resetBatteryLevel's 0x02 payload, false to setDeepSleep's 0x00 payload.
                        case SET_DEEP_SLEEP:
                            if (resetBatteryLevelFlag) {
                                if (item.StatusId == 1) {//board is gone ready to Reset Battery Level
                                    commandCountModel.setReset_Battery_Level_Count(0);
                                    if (progressBar != null) {
                                        progressBar.setIndeterminate(false);
                                    }

                                    // Deep sleep follows only while a device is still set and no
                                    // firmware stage is active.
                                    if (Utils.smartDeviceForDashboardActivity != null && dfuMode == DFUMode.NONE) {
                                        img_reset_battery_level_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                                        img_reset_battery_level_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                                        sendUpdate("Reset Battery Level Of Device", true, true);
                                        setDeepSleep();
                                    }
                                } else {
                                    commandCountModel.Increment_Reset_Battery_Level_Count();
                                    MyBugfender.Log.w(TAG, "onCommandData Reset_Battery_Level Command Fail " + commandCountModel.getReset_Battery_Level_Count() + " Time", 3);
                                    // Below the limit the reset is resent; for example, if
                                    // getMAX_COUNT() is 3, a third failure stops the retries and
                                    // marks the step red.
                                    if (commandCountModel.getReset_Battery_Level_Count() < commandCountModel.getMAX_COUNT()) {
                                        resetBatteryLevel();
                                    } else {
                                        img_reset_battery_level_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red));
                                        img_reset_battery_level_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                                        sendUpdate("Device Fail To Reset Battery Level", true, true);
                                    }
                                }
                            } else {
                                // This branch is reached after setDeepSleep has cleared the flag.
                                if (item.StatusId == 1) {//board is gone deep sleep
                                    commandCountModel.setDeep_Sleep_Count(0);
                                    if (progressBar != null) {
                                        progressBar.setIndeterminate(false);
                                    }
                                    if (Utils.smartDeviceForDashboardActivity != null && dfuMode == DFUMode.NONE) {
                                        img_deep_sleep_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                                        img_deep_sleep_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                                        sendUpdate("Device Gone On Deep Sleep", true, true);
                                    }
                                } else {
                                    commandCountModel.Increment_Deep_Sleep_Count();
                                    MyBugfender.Log.w(TAG, "onCommandData SET_DEEP_SLEEP Command Fail " + commandCountModel.getDeep_Sleep_Count() + " Time", 3);
                                    // Deep sleep retries follow the same counter limit as the
                                    // reset step.
                                    if (commandCountModel.getDeep_Sleep_Count() < commandCountModel.getMAX_COUNT()) {
                                        setDeepSleep();
                                    } else {
                                        img_deep_sleep_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red, null));
                                        img_deep_sleep_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
                                        sendUpdate("Device Fail To Gone Deep Sleep", true, true);
                                    }
                                }
                            }
                            return;
                        // On success the device is disconnected while isConnectedSingleTime is
                        // still true, so onDisconnect starts the DFU scan instead of the dialog.
                        // On failure dfuMode becomes NONE and the flag is cleared, so the same
                        // disconnect opens the reconnect dialog.
                        case SET_DEVICE_IN_DFU:
                            if (item.StatusId == 1) {
                                MyBugfender.Log.w(TAG, "onCommandData SET_DEVICE_IN_DFU True", 3);
                                connectionManager.disconnect(false);
                            } else {
                                MyBugfender.Log.w(TAG, "onCommandData SET_DEVICE_IN_DFU Command Fail", 3);
                                dfuMode = DFUMode.NONE;
                                isConnectedSingleTime = false;
                                connectionManager.disconnect(false);
                            }
                            return;
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int progress, int totalTags) {
        Log.w(TAG, "onImageDownloadProgress");
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean error, ByteArrayOutputStream imageData) {
        Log.w(TAG, "onImageDownloadCompleted");
    }

    /**
     * Manager status messages go to the status text and log, without a toast.
     */
    @Override
    public void onUpdate(SmartDevice sender, String message) {
        sendUpdate(message, false, true);
    }
    //endregion

    private synchronized void connectionRetry() {
        // Shows a non-cancelable dialog: Yes rescans for the normal device through scanToConnect,
        // which also resets dfuMode, and Close stops the spinner and finishes the activity.
        // Nothing is shown when no device is set.
        try {
            if (Utils.smartDeviceForDashboardActivity != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Device is not connected ! ").setCancelable(false).setMessage("Are you sure you want to connect again?").setPositiveButton("Yes", (dialog, which) -> {
                    try {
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
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    //region FetchData
    private void FetchData(Commands command, byte[] payload) {
        // Checks the link before a command goes out and opens the reconnect dialog when readiness
        // is reported false. The timeout rule is that SET_DEVICE_IN_DFU, STM_DFU, FIRMWARE_DETAIL
        // and SET_DEEP_SLEEP get fetchDataTimeout of 120000 ms and any other command gets 3000 ms;
        // every call in this class passes one of those four.
        if (Utils.smartDeviceForDashboardActivity != null && connectionManager != null) {
            // Boolean.FALSE.equals blocks the command only on an explicit false.
            if (Boolean.FALSE.equals(connectionManager.isReady())) {
                connectionRetry();
                return;
            }
            executeCommand(command, payload, (command != Commands.SET_DEVICE_IN_DFU && command != Commands.STM_DFU && command != Commands.FIRMWARE_DETAIL && command != Commands.SET_DEEP_SLEEP) ? defaultCommandTimeout : fetchDataTimeout, false);
        } else {
            Common.showAlertDialog(getString(com.galdero.maindfuapp.R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
        }
    }

    /**
     * Each send is posted to the main handler with delay 0, so the command and its timeout are set
     * up on the UI thread after the current callback returns. The previous timeout is removed
     * every time, and a timeout of 0, as startStmDfuProcess passes, leaves the command without
     * one.
     */
    private synchronized void executeCommand(Commands command, byte[] commandData, Integer timeout, boolean showToast) {
        mHandler.postDelayed(() -> {
            mCurrentCommand = command;
            mHandler.removeCallbacks(cancelCommand);
            if (timeout > 0) {
                mHandler.postDelayed(cancelCommand, timeout);
            }
            sendUpdate("Executing command:" + command.toString(), showToast, false);
            if (connectionManager != null) {
                connectionManager.sendCommand(command, commandData);
            }
        }, 0);
    }
    //endregion

    //region DFU
    private synchronized void startDfuUpdate(SmartDevice scannedSmartDevice) {
        // Builds a Nordic DFU request for the address the DFU scan reported and starts DfuService
        // with it. The bootloader zip is used in BOOTLOADER mode and the application zip in any
        // other mode. The progress listener is registered on this activity before the start call
        // and on the application context after it.
        final DfuServiceInitiator dfuInitiator = new DfuServiceInitiator(scannedSmartDevice.getAddress())
                .setDeviceName(scannedSmartDevice.getName())
                .setPacketsReceiptNotificationsEnabled(true)
                .setKeepBond(false);
        // Notification channel for the DFU service.
        DfuServiceInitiator.createDfuNotificationChannel(this);

        sendUpdate("DFU Process do for DeviceName : " + scannedSmartDevice.getName() + " MacAddress : " + scannedSmartDevice.getAddress().trim(), true, true);
        broadcastRegister();
        if (dfuMode == DFUMode.BOOTLOADER) {
            dfuInitiator.setZip(null, nordicBootLoaderDFUFilepath);
        } else {
            dfuInitiator.setZip(null, nordicApplicationDFUFilepath);
        }
        dfuInitiator.start(this, DfuService.class);
        registerDFUProgressListener();
    }

    /**
     * Registers the same listener a second time, this time against the application context.
     */
    private void registerDFUProgressListener() {
        try {
            DfuServiceListenerHelper.registerProgressListener(getApplicationContext(), mDfuProgressListener);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Restarts the scanner in DfuDevices mode, so onDeviceFound can pass the DFU-mode device to
     * startDfuUpdate; the timeout runnable posted first is cleared there when a device appears.
     */
    private void scanDFUDevice() {
        if (mScanner != null) {
            mScanner.stopScanDevice();
            //start wait and cancel after 12 seconds
            if (mHandler != null) {
                mHandler.postDelayed(dfuWaitAndCancel, 12 * 1000);
            }
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            mScanner.startScanDevice(-1, true, ScanType.DfuDevices);
        }
    }

    /**
     * Resets dfuMode to NONE before scanning for the normal device, because onDeviceFound
     * reconnects only in NONE. Stopping the scan first lets the same scanner switch scan type.
     */
    private void scanToConnect() {
        dfuMode = DFUMode.NONE;
        if (mScanner != null) {
            mScanner.stopScanDevice();
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            mScanner.startScanDevice(-1, true, DFUConstants.SCAN_DEVICE);
        }
    }
    //endregion

    //region STM DFU Process
    //STM DFU Process.
    private void startStmDfuProcess() {
        // Called for each positive STM_DFU reply and sends one 20-byte packet. On sequence 0 it
        // reads the whole file and sends a header of 4-byte big-endian length, 2-byte packet
        // count, 2-byte Utils.getCRC checksum and 12 zero bytes, which totals 20. Later calls send
        // the next 20 bytes from stmOffsetPosition. When nothing is left it finishes after a delay
        // and requests FIRMWARE_DETAIL. An empty path or any exception ends in errorOccurWhileSTM.
        if (!TextUtils.isEmpty(sTMApplicationDFUFilepath)) {
            File indexFile = new File(sTMApplicationDFUFilepath);
            // The file length is cast to int, and the header stores it in 4 bytes.
            int totalLength = (int) indexFile.length();
            try {
                File f = new File(indexFile.getAbsolutePath());
                FileInputStream inputStream = new FileInputStream(f);
                if (stmDfuPacketSequence == 0) {
                    stmDfuPacketSequence = 1;
                    stmOffsetPosition = 0;
                    byte[] fileBuffer = new byte[totalLength];//SW Buffer
                    //region stmFirsrtPacketData
                    ByteArrayOutputStream stmFirsrtPacketData = new ByteArrayOutputStream();
                    inputStream.read(fileBuffer);
                    inputStream.close();
                    //File Size
                    ByteBuffer b4 = ByteBuffer.allocate(4);
                    b4.order(ByteOrder.BIG_ENDIAN);//BigEndian
                    b4.putInt(totalLength);
                    stmFirsrtPacketData.write(b4.array());
                    //Packet Count
                    short packetCount = (float) totalLength / 20 % 1 != 0 ? (short) (Math.round(totalLength / 20) + 1) : (short) (totalLength / 20);
                    ByteBuffer b2 = ByteBuffer.allocate(2);
                    b2.order(ByteOrder.BIG_ENDIAN);//BigEndian
                    b2.putShort(packetCount);
                    stmFirsrtPacketData.write(b2.array());
                    //Checksum
                    short checksum = (short) Utils.getCRC(fileBuffer);
                    b2 = ByteBuffer.allocate(2);
                    b2.order(ByteOrder.BIG_ENDIAN);//BigEndian
                    b2.putShort(checksum);
                    stmFirsrtPacketData.write(b2.array());
                    //Padding 12
                    stmFirsrtPacketData.write(new byte[12]);
                    // With timeout 0, executeCommand removes the timeout FetchData set for the
                    // first STM_DFU and schedules none for this packet.
                    executeCommand(Commands.STM_DFU, stmFirsrtPacketData.toByteArray(), 0, false);
                    //endregion
                } else {
                    int returnValue;
                    // Bytes left, capped at 20: a 1005-byte file at offset 1000 gives 5.
                    returnValue = totalLength - stmOffsetPosition > 20 ? 20 : totalLength - stmOffsetPosition;
                    if (returnValue > 0) {
                        byte[] buff = new byte[returnValue];
                        // The file is reopened on every call and skipped to the current offset, so
                        // only stmOffsetPosition carries state between packets.
                        inputStream.skip(stmOffsetPosition);
                        inputStream.read(buff, 0, returnValue);
                        inputStream.close();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // A short final chunk is padded with zeros to 20 bytes, for example 5 data
                        // bytes followed by 15 zeros.
                        if (returnValue < 20) {
                            byte[] newBuff = new byte[20 - returnValue];
                            outputStream.write(buff);
                            outputStream.write(newBuff);
                        } else {
                            outputStream.write(buff);
                        }
                        // The offset grows by the real data length, not the padded length, so with
                        // 1005 bytes the next call sees 0 left and takes the finish branch.
                        stmOffsetPosition += returnValue;
                        sendUpdate("Uploading STM Firmware File " + stmOffsetPosition + "/" + totalLength, false, false);
                        executeCommand(Commands.STM_DFU, outputStream.toByteArray(), 0, false);
                    } else {
                        inputStream.close();
                        stmDfuPacketSequence = 0;
                        // The finish runs on the handler after a fixed delay, then clears dfuMode
                        // so the FIRMWARE_DETAIL reply re-checks every stage through setDFUMode.
                        mHandler.postDelayed(() -> {
                            img_stmapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.green, null));
                            img_stmapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_ok_black_24dp);
                            if (progressBar != null) {
                                progressBar.setIndeterminate(false);
                            }
                            sendUpdate("STM successfully uploaded", true, true);
                            dfuMode = DFUMode.NONE;
                            FetchData(Commands.FIRMWARE_DETAIL, null);
                        }, 10 * 1000);//10 Seconds

                    }
                }
                // Returning here skips the error call placed after the try block.
                return;
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        errorOccurWhileSTM("Error While Upgrading STM");
    }

    /**
     * Resets the STM sequence, marks the stage red and disconnects with isConnectedSingleTime
     * cleared, so onDisconnect opens the reconnect dialog. dfuMode stays STM until a rescan resets
     * it.
     */
    private void errorOccurWhileSTM(String message) {
        isConnectedSingleTime = false;
        stmDfuPacketSequence = 0;
        img_stmapplication_dfu_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.coke_red, null));
        img_stmapplication_dfu_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_cancel_black_24dp);
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }
        sendUpdate(message, true, true);
        if (connectionManager != null) {
            connectionManager.disconnect(false);
        }
    }
    //endregion

    private void sendUpdate(String message, boolean sendToast, boolean log) {
        // Logging happens on the calling thread, while the toast and status text are posted to the
        // UI thread, so any callback thread may call this.
        if (log) {
            MyBugfender.Log.w(TAG, "sendUpdate : " + message, 3);
        }
        runOnUiThread(() -> {
            if (sendToast) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            if (txtMessage != null) {
                txtMessage.setText(message);
            }
        });
    }

    /**
     * Handles both scan kinds on the UI thread. A DfuDevices result cancels the DFU-scan timeout
     * and, while a Nordic stage is active, stops the scan and starts DFU on the first device
     * reported. A SCAN_DEVICE result reconnects only when dfuMode is NONE and the scanned address
     * equals the stored device's trimmed address.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore device, SmartDevice scannedSmartDevice, Context context, boolean isNewDevice, SmartDeviceModel smartDeviceModel) {
        runOnUiThread(() -> {
            try {
                if (scannedSmartDevice == null || device == null) {
                    return;
                }
                if (bluetoothLeScanner.getScanType() == ScanType.DfuDevices) {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(dfuWaitAndCancel);
                    }
                    if (dfuMode != DFUMode.NONE) {
                        String macAddress = scannedSmartDevice.getAddress().trim();
                        MyBugfender.Log.w(TAG, "DFU Device MACAddress : " + macAddress, 3);
                        if (progressBar != null) {
                            progressBar.setIndeterminate(false);
                        }
                        if (mScanner != null) {
                            mScanner.stopScanDevice();
                        }
                        //to START DFU
                        if (dfuMode == DFUMode.BOOTLOADER) {
                            startDfuUpdate(scannedSmartDevice);
                        } else if (dfuMode == DFUMode.APPLICATION) {
                            startDfuUpdate(scannedSmartDevice);
                        }
                    } else {
                        MyBugfender.Log.w(TAG, "onDeviceFound But DFU Mode NONE", 3);
                    }
                } else if (bluetoothLeScanner.getScanType() == DFUConstants.SCAN_DEVICE) {
                    if (dfuMode == DFUMode.NONE) {
                        if (Utils.smartDeviceForDashboardActivity != null && Utils.smartDeviceForDashboardActivity.getAddress().trim().equals(scannedSmartDevice.getAddress())) {
                            String macAddress = scannedSmartDevice.getAddress().trim();
                            MyBugfender.Log.w(TAG, "After DFU Device Available MACAddress : " + macAddress, 3);
                            if (progressBar != null) {
                                progressBar.setIndeterminate(false);
                            }
                            if (mScanner != null) {
                                mScanner.stopScanDevice();
                            }
                            // Later reads of Utils.smartDeviceForDashboardActivity, in
                            // connectionRetry, onScanFailed and onDfuCompleted among others, then
                            // use this scanned instance.
                            Utils.smartDeviceForDashboardActivity = scannedSmartDevice;
                            connect(Utils.smartDeviceForDashboardActivity);
                        }
                    } else {
                        MyBugfender.Log.w(TAG, "onDeviceFound But DFU Mode Not NONE", 3);
                    }
                } else {
                    MyBugfender.Log.w(TAG, "onDeviceFound Scan Type Not Found.", 3);
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    /**
     * A finished scan only stops the spinner; a pending DFU-scan timeout stays scheduled.
     */
    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean isSuccess) {
        MyBugfender.Log.w(TAG, "onScanFinished", 3);
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }
    }

    /**
     * A failed DFU scan runs dfuWaitAndCancel at once instead of waiting for its delay; a failed
     * normal scan skips scanning and connects directly to the stored device.
     */
    @Override
    public void onScanFailed(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore device, Context context, boolean status, int err) {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }
        if (bluetoothLeScanner.getScanType() == ScanType.DfuDevices) {
            if (mHandler != null) {
                mHandler.removeCallbacks(dfuWaitAndCancel);
                mHandler.post(dfuWaitAndCancel);
            }
        } else if (bluetoothLeScanner.getScanType() == DFUConstants.SCAN_DEVICE) {
            connect(Utils.smartDeviceForDashboardActivity);
        }
    }

    /**
     * Stops scanning and drops both pending runnables so neither fires after the activity is gone,
     * then destroys the manager and unregisters the DFU listener before the superclass call.
     */
    @Override
    protected void onDestroy() {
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
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        broadcastUnRegister();
        super.onDestroy();
    }

    /**
     * Inflates the shared menu and hides its logout entry on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.galdero.maindfuapp.R.menu.autodfu, menu);
        menu.findItem(com.galdero.maindfuapp.R.id.action_logout).setVisible(false);
        return true;
    }

    /**
     * Only the information item is handled here; the superclass still receives every selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.galdero.maindfuapp.R.id.action_information) {
            DFUUtils.ShowInformation(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stages in the order setDFUMode tries them, after NONE, which stands for no stage in
     * progress.
     */
    public enum DFUMode {
        NONE, BOOTLOADER, APPLICATION, STM
    }

    // region reset Battery Level
    private boolean resetBatteryLevelFlag = false;

    /**
     * Sets the flag so the SET_DEEP_SLEEP reply is read as the reset step, marks that step pending
     * and sends the 0x02 payload; a successful reply leads on to setDeepSleep.
     */
    private void resetBatteryLevel() {
        resetBatteryLevelFlag = true;
        img_reset_battery_level_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange, null));
        img_reset_battery_level_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
        FetchData(Commands.SET_DEEP_SLEEP, new byte[]{0x02});
    }
    //endregion

    // region setDeepSleep
    private void setDeepSleep() {
        // Clears the flag so the next SET_DEEP_SLEEP reply is handled as deep sleep, marks that
        // step pending and sends the 0x00 payload, the last step of the sequence.
        resetBatteryLevelFlag = false;
        img_deep_sleep_status.setColorFilter(getResources().getColor(com.galdero.maindfuapp.R.color.orange, null));
        img_deep_sleep_status.setImageResource(com.galdero.maindfuapp.R.drawable.ic_pending_black_24dp);
        FetchData(Commands.SET_DEEP_SLEEP, new byte[]{0x00});
    }
    //endregion
}
