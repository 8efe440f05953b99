/*
 * Connects to one BLE device whose address arrives in the launching intent and runs a fixed chain
 * of three commands on it: a parameter change, disabling multi-password, then deep sleep. The path
 * is scanToConnect, onDeviceFound (address match), connect, then onConnect. After 500 ms that
 * starts the step machine. Each step is sent through FetchData and executeCommand, and its reply
 * in onCommandData goes through updateExecutionCommandStatus, which advances or fails the chain.
 * The shared state (currentStepSetCommand, isConfigurationRunning, IsConnectedSingleTime) is moved
 * by jobs posted on one main-looper Handler. Success turns Bluetooth off and opens
 * FFMBParaSetBTSNScan; a failure disconnects and offers a rescan.
 */
package com.galdero.ffmbparaset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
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
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as both the device callback (connect, disconnect, replies) and the scan callback for its
 * own manager and scanner. Several callback bodies move to the main thread with runOnUiThread
 * before they touch views or flags.
 */
@SuppressLint("SetTextI18n")
public class FFMBParameterSetActivity extends BaseActivity implements SmartDeviceCallback, ScannerCallback {
    private static final String TAG = "FFMBParameterSet";

    private TextView txt_device_status;
    private TextView txt_firmware;
    private TextView txt_message;
    private ImageView img_ble_status;
    private ImageView img_update_parameter;
    private ImageView img_disable_multi_password;
    private ImageView img_deep_sleep_status;
    /**
     * Timeout in milliseconds that FetchData passes to executeCommand; cancelCommand fires after
     * it unless updateExecutionCommandStatus removes it first.
     */
    private int defaultCommandTimeout = 3000;

    private BluetoothLeScanner mScanner;
    private SmartDeviceManager connectionManager = null;
    private Handler mHandler = null;
    /**
     * Decides whether stopScanProcess shows the timeout dialog. It is true once the target address
     * is seen, and also while a scan is being stopped on purpose, so a finish reported by that
     * stop opens no dialog.
     */
    private boolean IsDeviceFoundInScan = false;
    /**
     * Set from SystemClock.uptimeMillis when the scan timer starts; updateTimerThread subtracts it
     * to get the elapsed time.
     */
    private long startTime = 0;
    private long updatedTime = 0;
    private ProgressBar progressBar = null;
    private Commands mCurrentCommand = null;
    /**
     * True once onConnect ran for the current attempt. With configuration not running,
     * onDisconnect offers the retry dialog only while this is false. connect and cancelCommand
     * reset it.
     */
    private boolean IsConnectedSingleTime = false;
    /**
     * While true, timeouts, disconnects and replies are routed into updateExecutionCommandStatus
     * as results of the current step.
     */
    private boolean isConfigurationRunning = false;
    /**
     * Target address from the intent. If it is null or empty, onDeviceFound never matches and no
     * connection starts.
     */
    private String MACAddress = "";
    private String BTSN = "";

    private Language language = null;

    /**
     * Links each command step to its status icon. Only the three command steps are keys, so a
     * status update for start, success, fail or idle finds no icon and does nothing.
     */
    private HashMap<ProcessStepCommand, ImageView> installationCommandImageViewKeyList = new HashMap<>();
    private ProcessStepCommand currentStepSetCommand = ProcessStepCommand.start;
    /**
     * Moves the state one step forward and queues executeCurrentStepSetCommands. The order is
     * start, setChangeParameter, setDisableMultiPassword, setDeepSleep, success, then idle, while
     * fail stays fail. For example, a good deep-sleep reply moves setDeepSleep to success, and the
     * queued run calls stepSuccess.
     */
    private Runnable nextStepSetCommands = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e(TAG, "nextStepSetCommands currentStepSetCommand => " + currentStepSetCommand.name());
                switch (currentStepSetCommand) {
                    case start:
                        currentStepSetCommand = ProcessStepCommand.setChangeParameter;
                        break;
                    case setChangeParameter:
                        currentStepSetCommand = ProcessStepCommand.setDisableMultiPassword;
                        break;
                    case setDisableMultiPassword:
                        currentStepSetCommand = ProcessStepCommand.setDeepSleep;
                        break;
                    case setDeepSleep:
                        currentStepSetCommand = ProcessStepCommand.success;
                        break;
                    // Keeping fail here makes the queued run call fail(), which resets the state
                    // to start.
                    case fail:
                        currentStepSetCommand = ProcessStepCommand.fail;
                        break;
                    case success:
                        currentStepSetCommand = ProcessStepCommand.idle;
                        break;
                }
                mHandler.post(executeCurrentStepSetCommands);
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };
    /**
     * Carries out the current state. start just advances. Each command step sends one command and
     * then waits for onCommandData, cancelCommand or onDisconnect to report the result. idle has
     * no case, so the chain ends there.
     */
    private Runnable executeCurrentStepSetCommands = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "executeCurrentStepSetCommands currentStepSetCommand => " + currentStepSetCommand.name());
            switch (currentStepSetCommand) {
                case start:
                    if (mHandler != null) {
                        mHandler.post(nextStepSetCommands);
                    }
                    break;
                case setChangeParameter:
                    ChangeParameter();
                    break;
                case setDisableMultiPassword:
                    DisableMultiPassword();
                    break;
                case setDeepSleep:
                    DeepSleep();
                    break;
                case fail:
                    fail();
                    break;
                case success:
                    stepSuccess();
                    break;
            }
        }
    };

    /**
     * Final step: disconnects, switches the adapter off, and shows a dialog that can't be
     * dismissed. Its OK opens the BTSN scan screen and finishes this one.
     */
    private void stepSuccess() {
        if (connectionManager != null) {
            connectionManager.disconnect(false);
        }
        // Turn off Bluetooth
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothUtils.getBluetoothAdapter(FFMBParameterSetActivity.this, true);
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "BLUETOOTH_CONNECT is not granted.");
                }
                // onDestroy enables the adapter again.
                mBluetoothAdapter.disable();
                Log.e(TAG, "run: onDestroy mBluetoothAdapter.disable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the flag cleared and IsConnectedSingleTime still true from onConnect, a disconnect
        // reported after this point neither fails a step nor opens the retry dialog.
        isConfigurationRunning = false;
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.application_name));
        alertDialog.setMessage("Fixed FFA Parameter issue successfully.Go to Next.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FFMBParameterSetActivity.this, FFMBParaSetBTSNScan.class);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Supplies localized texts; each language.get call gives a key and an English fallback.
        language = Language.getInstance();

        setContentView(R.layout.activity_ffmb_parameter_set);


        try {
            Intent intent = getIntent();
            // A missing extra leaves MACAddress null, which onDeviceFound treats as empty.
            MACAddress = intent.getStringExtra("MACADDRESS");
            BTSN = intent.getStringExtra("BTSN");
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

        initViews();

        // The activity is both context and callback for the manager, so all connection events come
        // back into the SmartDeviceCallback methods here.
        connectionManager = new SmartDeviceManager(this, this, true);
        mScanner = new BluetoothLeScanner(TAG, this, FFMBParameterSetActivity.this, false, false);
        // Every posted job here (steps, timer, command timeout) runs on the main looper, so the
        // state machine changes one job at a time.
        mHandler = new Handler(getMainLooper());
        // Scanning begins at once; the device list is filtered later in onDeviceFound by address.
        scanToConnect();
    }

    private void initViews() {
        EditText edt_BTSN = findViewById(R.id.edt_BTSN);
        TextView txt_macaddress = findViewById(R.id.txt_macaddress);
        txt_device_status = findViewById(R.id.txt_device_status);
        txt_firmware = findViewById(R.id.txt_firmware);
        txt_message = findViewById(R.id.txt_message);
        progressBar = findViewById(R.id.progressBar);
        img_ble_status = findViewById(R.id.img_ble_status);
        img_update_parameter = findViewById(R.id.img_update_parameter);
        img_disable_multi_password = findViewById(R.id.img_disable_multi_password);
        img_deep_sleep_status = findViewById(R.id.img_deep_sleep_status);

        txt_macaddress.setText(MACAddress);
        edt_BTSN.setText(BTSN);
    }

    @Override
    public void onDeviceFound(BluetoothLeScanner caller, BluetoothLeDeviceStore mDeviceStore, final SmartDevice smartDevice, Context context, boolean address_only_scan, SmartDeviceModel currentSmartDeviceType) {
        MyBugfender.Log.w(TAG, "onDeviceFound", 4);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The match trims the scanned address and ignores case, so "aa:bb:cc:dd:ee:ff"
                    // matches a target of "AA:BB:CC:DD:EE:FF".
                    if (smartDevice != null && mDeviceStore != null) {
                        if (!TextUtils.isEmpty(MACAddress)) {
                            String address = smartDevice.getAddress().trim();
                            if (MACAddress.equalsIgnoreCase(address)) {
                                MyBugfender.Log.w(TAG, "Device Available MACAddress : " + address, 2);
                                // Set before stopScanDevice, so a finish callback from that stop
                                // doesn't open the timeout dialog.
                                IsDeviceFoundInScan = true;
                                if (progressBar != null) {
                                    progressBar.setIndeterminate(false);
                                }

                                if (mScanner != null) {
                                    stopTimer();
                                    mScanner.stopScanDevice();
                                }

                                // Stored in a shared static field. FetchData and ConnectionRetry
                                // do nothing useful while it is null.
                                Utils.smartDeviceForDashboardActivity = smartDevice;
                                connect(smartDevice);
                            } else {
                                MyBugfender.Log.w(TAG, "Device MACAddress Not Match : " + address, 2);
                            }
                        }
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        });
    }

    @Override
    public void onScanFinished(BluetoothLeScanner caller, BluetoothLeDeviceStore mDeviceStore, Context context, boolean address_only_scan) {
        MyBugfender.Log.w(TAG, "onScanFinished", 2);
        // Finish and failure are handled the same way; whether a dialog appears depends on
        // IsDeviceFoundInScan.
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner caller, BluetoothLeDeviceStore mDeviceStore, Context context, boolean address_only_scan, int errorCode) {
        stopScanProcess();
    }

    private void stopScanProcess() {
        stopTimer();

        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }

        // The Retry button starts a fresh scan through scanToConnect. No dialog opens while the
        // activity is finishing.
        if (!isFinishing() && !IsDeviceFoundInScan) {
            AlertDialog alertDialog = new AlertDialog.Builder(FFMBParameterSetActivity.this).create();
            alertDialog.setTitle(language.get("FrigoScanTimeout", "Scan Timeout"));
            alertDialog.setMessage(language.get("FrigoDeviceNotFound", "Smart Device not found, please try to wake up the Smart Device and try again"));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, language.get("RETRY", "Retry"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scanToConnect();
                }
            });
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    @Override
    public void onConnect(SmartDevice smartdevice) {

        sendUpdate("Connected", true);
        MyBugfender.Log.w(TAG, "onConnect", 2);

        IsConnectedSingleTime = true;

        // The 500 ms wait lets the connection settle before the firmware number is read. If the
        // link dropped in the meantime, the flag is reset and the retry dialog shows. Otherwise
        // the chain restarts from start.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectionManager != null) {
                    MyBugfender.Log.w(TAG, "Firmware : " + connectionManager.getFirmwareNumber(), 3);
                    txt_firmware.setText(language.get("FrigoFirmware", "Firmware") + " " + connectionManager.getFirmwareNumber());

                    if (connectionManager.isDisconnected()) {
                        IsConnectedSingleTime = false;
                        ConnectionRetry();
                    } else {
                        IsConnected(true);
                        isConfigurationRunning = true;
                        currentStepSetCommand = ProcessStepCommand.start;
                        mHandler.post(executeCurrentStepSetCommands);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onConnectStateChange(SmartDevice smartdevice, String message, Boolean isFailure) {

        // State messages only update the text, without a toast.
        sendUpdate(message, false);
        MyBugfender.Log.w(TAG, "onConnectStateChange Message : " + message + " Failure : " + isFailure, 3);
    }

    @Override
    public void onDisconnect(SmartDevice smartdevice) {

        MyBugfender.Log.w(TAG, "onDisconnect", 4);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mHandler != null) {
                        // Drops the pending command timeout so it can't fail a step again after
                        // the link is gone.
                        mHandler.removeCallbacks(cancelCommand);
                    }
                    sendUpdate("Disconnected.", true);
                    IsConnected(false);

                    if (progressBar != null) {
                        progressBar.setIndeterminate(false);
                    }
                    // A drop during the configuration fails the current step. The retry dialog
                    // only appears when the connection dropped before onConnect.
                    if (isConfigurationRunning) {
                        updateExecutionCommandStatus(currentStepSetCommand, false);
                    } else if (!IsConnectedSingleTime) {
                        ConnectionRetry();
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        });
    }

    @Override
    public void onData(SmartDevice smartdevice, Commands command, ArrayList<BLETagModel> tags, ByteArrayOutputStream rawData) {
        MyBugfender.Log.w(TAG, "onData", 4);
    }

    @Override
    public void onDataProgress(SmartDevice smartdevice, int status, int progress) {
        MyBugfender.Log.w(TAG, "onDataProgress", 4);
    }

    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> data, ByteArrayOutputStream rawData) {
        MyBugfender.Log.w(TAG, "onCommandData", 4);

        // A parameter-change reply with StatusId 2 aborts the whole flow: the chain stops, the
        // device is disconnected and a dialog leads to the reconnect prompt. IsConnectedSingleTime
        // is set true so onDisconnect doesn't open its own retry dialog as well, and the return
        // skips the step result below.
        for (CommandDataModel item : data) {
            switch (item.Command) {
                case CHANGE_FFMB_PARAMETER_VALUE:
                    if (item.StatusId == 2) {
                        MyBugfender.Log.w(TAG, "onCommandData SET_DEVICE_IN_DFU True", 2);
                        IsConnectedSingleTime = true;
                        isConfigurationRunning = false;
                        connectionManager.disconnect(false);
                        Common.showAlertDialog(FFMBParameterSetActivity.this, getString(R.string.application_name), "CIR Time out", "Retry", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectionRetry();
                            }
                        });
                        return;
                    }
                    break;
            }
        }

        // The result comes from the first entry alone. StatusId 1 passes the step; any other
        // value, for example 0, turns its icon red and leads to fail().
        if (isConfigurationRunning) {
            boolean IsSuccess = data.get(0).StatusId == 1;
            updateExecutionCommandStatus(currentStepSetCommand, IsSuccess);
        }
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int command, int progress) {
        MyBugfender.Log.w(TAG, "onImageDownloadProgress", 4);
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean status, ByteArrayOutputStream image) {
        MyBugfender.Log.w(TAG, "onImageDownloadCompleted", 4);
    }

    @Override
    public void onUpdate(SmartDevice smartdevice, String message) {
        MyBugfender.Log.w(TAG, "onUpdate", 4);
        sendUpdate(message, false);
    }

    /**
     * Prepares a fresh attempt: clears both flags, resets the icons to pending, and shows
     * disconnected. It then sets the stored password for this address on the device before asking
     * the manager to connect.
     */
    private void connect(SmartDevice smartDevice) {
        MyBugfender.Log.w(TAG, "connect", 4);
        try {
            IsConnectedSingleTime = false;
            isConfigurationRunning = false;
            progressBar.setIndeterminate(true);
            makeCommandList();

            IsConnected(false);

            if (smartDevice != null) {
                String deviceAddress = smartDevice.getAddress().trim();
                String password = Utils.getBLEPassword(getApplicationContext(), deviceAddress, null);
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

    /**
     * Switches the status label and the Bluetooth icon between connected (green) and disconnected
     * (red).
     */
    private void IsConnected(boolean isConnected) {
        if (isConnected) {
            txt_device_status.setText("Device Status : CONNECTED");
            img_ble_status.setColorFilter(getResources().getColor(R.color.green));
            img_ble_status.setImageResource(R.drawable.ic_bluetooth_connected_black_24dp);
        } else {
            txt_device_status.setText("Device Status : DISCONNECTED");
            img_ble_status.setColorFilter(getResources().getColor(R.color.coke_red));
            img_ble_status.setImageResource(R.drawable.ic_bluetooth_disabled_black_24dp);
        }
    }

    /**
     * Sends a one-byte payload of 0 for the deep-sleep step, 100 ms after the call.
     */
    private void DeepSleep() {
        byte[] data = new byte[]{0};
        FetchData(Commands.SET_DEEP_SLEEP, data, 100);
    }

    /**
     * Two-byte payload: 1, then 0.
     */
    private void DisableMultiPassword() {
        ByteArrayOutputStream bosDataStream = new ByteArrayOutputStream();
        bosDataStream.write(1);
        bosDataStream.write(0);
        FetchData(Commands.DISABLE_MULTI_PASSWORD, bosDataStream.toByteArray(), 100);
    }

    /**
     * Builds a nine-byte payload: the bytes 0, 5, 1, 1, followed by the bytes of the text "Cd6=0".
     */
    private void ChangeParameter() {
        try {
            ByteArrayOutputStream bosDataStream = new ByteArrayOutputStream();
            bosDataStream.write(0);
            bosDataStream.write(5);
            bosDataStream.write(1);
            bosDataStream.write(1);
            bosDataStream.write("Cd6=0".getBytes());
            FetchData(Commands.CHANGE_FFMB_PARAMETER_VALUE, bosDataStream.toByteArray(), 100);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Two guards come before sending. With no stored device, an alert asks for a connection. With
     * the manager not ready, the retry dialog shows and nothing is sent, so no timeout is armed
     * and the chain waits for the user.
     */
    private void FetchData(Commands command, byte[] data, int delay) {

        if (Utils.smartDeviceForDashboardActivity != null && connectionManager != null) {
            if (!connectionManager.isReady()) {
                ConnectionRetry();
                return;
            }
            executeCommand(command, data, defaultCommandTimeout, false, delay);
        } else {
            Common.showAlertDialog(getString(R.string.application_name), "Please connect device first. \n请先连接设备", FFMBParameterSetActivity.this, false);
        }
    }

    /**
     * Sends after the given delay. It first replaces any pending timeout with a new one, unless
     * the timeout is zero or less. For example, FetchData passes 100 and 3000, so the command goes
     * out after about 100 ms and cancelCommand fires about 3100 ms after the call unless a result
     * comes first. The synchronized keyword covers only the posting, not the later run.
     */
    synchronized private void executeCommand(final Commands command, final byte[] data, final Integer timeout, final boolean showUserUpdate, int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentCommand = command;
                mHandler.removeCallbacks(cancelCommand);
                if (timeout > 0) {
                    mHandler.postDelayed(cancelCommand, timeout);
                }
                if (showUserUpdate) {
                    sendUpdate("Executing command:" + command.toString(), showUserUpdate);
                } else {
                    MyBugfender.Log.w(TAG, "Executing command:" + command.toString(), 3);
                }
                if (connectionManager != null) {
                    connectionManager.sendCommand(command, data);
                }
            }
        }, delay);
    }

    /**
     * Asks whether to reconnect, but only when a device has been stored. Yes restarts the scan;
     * Close stops the spinner and finishes the activity.
     */
    private synchronized void ConnectionRetry() {
        try {
            if (Utils.smartDeviceForDashboardActivity != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(language.get("DeviceIsNotConnected", "Device is not connected !"))
                        .setCancelable(false)
                        .setMessage(language.get("AreYouSureWantToConnect", "Cannot connect to the Smart Device, please change the Smart Device"))
                        .setPositiveButton(language.get("YES", "Yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    scanToConnect();
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    MyBugfender.Log.e(TAG, ex);
                                }
                            }
                        })
                        .setNegativeButton(language.get("CLOSE", "Close"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    if (progressBar != null) {
                                        progressBar.setIndeterminate(false);
                                    }

                                    dialog.dismiss();
                                    finish();
                                } catch (Exception ex) {
                                    MyBugfender.Log.e(TAG, ex);
                                }
                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Restarts scanning. Any running scan and timer are stopped first, with the found flag held
     * true so that stop raises no timeout dialog. The flag is then cleared before the new
     * whitelist scan begins, with 60000 as its first argument.
     */
    private void scanToConnect() {
        if (mScanner != null) {
            stopTimer();
            IsDeviceFoundInScan = true;
            mScanner.stopScanDevice();
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
            startTimer();
            IsDeviceFoundInScan = false;
            mScanner.startScanDevice(60000, true, ScanType.WhitelistDevices);
        }
    }

    /**
     * Removing the runnable stops the repeating timer, because it only continues by reposting
     * itself.
     */
    private void stopTimer() {
        mHandler.removeCallbacks(updateTimerThread);
    }

    private void startTimer() {
        startTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(updateTimerThread, 0);
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                // Elapsed time is split into minutes and seconds; for 75,400 ms, sec is 75, mins
                // is 1 and sec becomes 15, shown as "01:15".
                updatedTime = SystemClock.uptimeMillis() - startTime;
                int sec = (int) (updatedTime / 1000);
                int mins = sec / 60;
                sec = sec % 60;
                long millis = updatedTime % 1000;
                sendUpdate("Scanning Timer - " + String.format(Locale.ENGLISH, "%02d", mins)
                        + ":" + String.format(Locale.ENGLISH, "%02d", sec), false);
                // Runs again every 300 ms until stopTimer removes it.
                mHandler.postDelayed(this, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Always logs the message; on the UI thread it shows a toast only when asked, then puts the
     * text into the message view.
     */
    private void sendUpdate(final String message, final Boolean showToast) {
        MyBugfender.Log.w(TAG, "sendUpdate : " + message, 2);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showToast) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                if (null != txt_message) {
                    txt_message.setText("" + message);
                }
            }
        });
    }

    /**
     * Fires when a command got no result within its timeout. During the chain it fails the current
     * step; otherwise it clears the connected flag and disconnects.
     */
    private final Runnable cancelCommand = new Runnable() {
        @Override
        public void run() {
            try {
                MyBugfender.Log.w(TAG, "cancelCommand", 2);
                if (progressBar != null) {
                    progressBar.setIndeterminate(false);
                }
                if (isConfigurationRunning) {
                    updateExecutionCommandStatus(currentStepSetCommand, false);
                } else {
                    IsConnectedSingleTime = false;
                    if (connectionManager != null) {
                        connectionManager.disconnect(false);
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };

    /**
     * Reports a step's result. It first removes the pending timeout, then on the UI thread colors
     * the step's icon. Success turns it green and advances, for example from
     * setDisableMultiPassword to setDeepSleep. Failure turns it red, stops the chain, disconnects
     * and sets fail. If the step has no icon, nothing changes and the chain does not advance.
     */
    private void updateExecutionCommandStatus(final ProcessStepCommand commandDetail, final boolean commandStat) {
        if (mHandler != null) {
            mHandler.removeCallbacks(cancelCommand);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (installationCommandImageViewKeyList != null) {
                    ImageView img = installationCommandImageViewKeyList.get(commandDetail);
                    if (img != null) {
                        if (commandStat) {
                            img.setColorFilter(getResources().getColor(R.color.green));
                            img.setImageResource(R.drawable.ic_ok_black_24dp);
                            mHandler.post(nextStepSetCommands);
                        } else {
                            img.setColorFilter(getResources().getColor(R.color.coke_red));
                            img.setImageResource(R.drawable.ic_cancel_black_24dp);
                            isConfigurationRunning = false;
                            if (connectionManager != null) {
                                connectionManager.disconnect(false);
                            }
                            // Set before posting nextStepSetCommands, which keeps fail, so the
                            // queued run calls fail().
                            currentStepSetCommand = ProcessStepCommand.fail;
                            mHandler.post(nextStepSetCommands);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets all three icons to orange pending and rebuilds the step-to-icon map. connect calls
     * it, so each attempt starts with every step pending.
     */
    private void makeCommandList() {
        img_update_parameter.setColorFilter(getResources().getColor(R.color.orange));
        img_update_parameter.setImageResource(R.drawable.ic_pending_black_24dp);

        img_disable_multi_password.setColorFilter(getResources().getColor(R.color.orange));
        img_disable_multi_password.setImageResource(R.drawable.ic_pending_black_24dp);

        img_deep_sleep_status.setColorFilter(getResources().getColor(R.color.orange));
        img_deep_sleep_status.setImageResource(R.drawable.ic_pending_black_24dp);

        installationCommandImageViewKeyList.clear();
        installationCommandImageViewKeyList.put(ProcessStepCommand.setChangeParameter, img_update_parameter);
        installationCommandImageViewKeyList.put(ProcessStepCommand.setDisableMultiPassword, img_disable_multi_password);
        installationCommandImageViewKeyList.put(ProcessStepCommand.setDeepSleep, img_deep_sleep_status);
    }

    private void fail() {
        try {
            // Resetting to start lets the next successful onConnect run the full chain again.
            currentStepSetCommand = ProcessStepCommand.start;
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }
            // The OK button rescans. The disconnect above opens no second dialog, because
            // configuration is already stopped and IsConnectedSingleTime is still true.
            Common.showAlertDialog(FFMBParameterSetActivity.this, language.get("FAIL", "Fail"), language.get("DeviceConfigurationFailed", "Smart Device Configuration failed, please try again"), language.get("OK", "Ok"),
                    false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            scanToConnect();
                        }
                    });

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Stops the scan with the found flag set, so no timeout dialog opens during teardown. It then
     * drops every pending handler job and releases the manager. Posted callbacks check the manager
     * for null and skip it once it is cleared.
     */
    @Override
    protected void onDestroy() {
        MyBugfender.Log.w(TAG, "onDestroy", 4);
        if (mScanner != null) {
            IsDeviceFoundInScan = true;
            stopTimer();
            mScanner.stopScanDevice();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        try {
            if (connectionManager != null) {
                connectionManager.onDestroy();
                connectionManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Switches the adapter back on after stepSuccess turned it off.
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothUtils.getBluetoothAdapter(FFMBParameterSetActivity.this, true);
            if (mBluetoothAdapter != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onDestroy: BLUETOOTH_CONNECT permission not granted");
                }
                mBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with a toast, so this screen can't be left with the back key; the menu
        // still offers home and logout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), language.get("FrigoBackKeyDisabled", "Sorry, Back Key Is Disabled."), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fix_ffa_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // After either menu action, handling still falls through to the superclass.
            case R.id.action_home_fix_ffa:
                FFMBUtils.goToHomeFixFFA(FFMBParameterSetActivity.this);
                break;

            case R.id.action_logout:
                FFMBUtils.Logout(this, false);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUpdateRssi(SmartDevice smartdevice, int rssi, int txPower, double distance, String Message) {

    }

    /**
     * States of the configuration chain. Only setChangeParameter, setDisableMultiPassword and
     * setDeepSleep send commands and have icons; start, success, fail and idle are control states.
     */
    private enum ProcessStepCommand {
        start,
        setChangeParameter,
        setDisableMultiPassword,
        setDeepSleep,
        success,
        fail,
        idle
    }
}
