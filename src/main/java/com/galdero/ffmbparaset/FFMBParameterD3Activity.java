/*
 * Takes one BLE smart device, picked by the MAC address in the launching intent, through a fixed
 * series of writes: d3, d4 and d5 are each set to 2, then a multi-password disable command is
 * sent. A whitelist scan with an on-screen timer finds the matching device, connect opens the
 * link, and onConnect starts the step machine. Two runnables share currentStepSetCommand on the
 * main-looper handler. executeCurrentStepSetCommands sends the command for the current step, and
 * nextStepSetCommands moves to the next step after updateExecutionCommandStatus records a result
 * from a response, a timeout or a dropped link. Each step's icon turns green or red; the first
 * failure disconnects and offers a rescan, and full success opens the BTSN scan screen.
 */
package com.galdero.ffmbparaset;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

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
import com.galdero.maindfuapp.databinding.ActivityFfmbD3ParameterSetBinding;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The activity passes itself as the callback object to both the scanner and the device manager in
 * onCreate, so every scan, connection and command event comes back through the overrides below.
 */
public class FFMBParameterD3Activity extends BaseActivity implements SmartDeviceCallback, ScannerCallback {

    private static final String TAG = "FFMBParameterSet";


    private ActivityFfmbD3ParameterSetBinding binding;

    /**
     * Milliseconds that executeCommand waits after sending before cancelCommand treats the step as
     * failed.
     */
    private int defaultCommandTimeout = 3000;
    private SmartDeviceManager connectionManager = null;
    private BluetoothLeScanner mScanner;
    private Handler mHandler = null;
    /**
     * Cleared when a scan starts and set on a MAC match. While it is true, stopScanProcess shows
     * no timeout dialog; scanToConnect and onDestroy also set it before stopping a scan for that
     * reason.
     */
    private boolean IsDeviceFoundInScan = false;
    /**
     * Uptime at which the current scan timer started; updateTimerThread subtracts it to get the
     * elapsed time.
     */
    private long startTime = 0L;
    private long updatedTime = 0L;
    private Commands mCurrentCommand = null;
    /**
     * True once onConnect has fired for the current link. onDisconnect opens the retry dialog only
     * while this is false and no configuration is running.
     */
    private boolean IsConnectedSingleTime = false;
    /**
     * True from the moment the steps start in onConnect until the first failure or stepSuccess.
     * While it is true, a timeout or a disconnect counts as a failure of the current step.
     */
    private boolean isConfigurationRunning = false;

    /**
     * Filled from the intent extras "MACADDRESS" and "BTSN". If the MAC extra is missing, it stays
     * null and no scanned device can match.
     */
    private String MACAddress = "", BTSN = "";

    private Language language = null;

    /**
     * Maps each of the four command steps to its status icon. updateExecutionCommandStatus
     * advances or fails only for keys found here, so a result reported while the state is start,
     * fail, success or idle has no effect.
     */
    private HashMap<ProcessStepCommand, ImageView> installationCommandImageViewKeyList = new HashMap<>();
    /**
     * Shared state of the step machine. Both runnables and the failure path read and write it, and
     * all of them run through mHandler or runOnUiThread.
     */
    private ProcessStepCommand currentStepSetCommand = ProcessStepCommand.start;

    /**
     * The step order is set by the switch in nextStepSetCommands, not by the order of these
     * constants.
     */
    private enum ProcessStepCommand {
        start,
        setD3Parameter,
        setD4Parameter,
        setD5Parameter,
        setDisableMultiPassword,
        success,
        fail,
        idle,

    }

    /**
     * Moves the state one step: start, setD3Parameter, setD4Parameter, setD5Parameter,
     * setDisableMultiPassword, success, then idle. It always posts executeCurrentStepSetCommands
     * afterwards, so every advance runs the new step's action.
     */
    private Runnable nextStepSetCommands = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e(TAG, "nextStepSetCommands currentStepSetCommand => " + currentStepSetCommand.name());
                switch (currentStepSetCommand) {
                    case start:
                        currentStepSetCommand = ProcessStepCommand.setD3Parameter;
                        break;
                    case setD3Parameter:
                        currentStepSetCommand = ProcessStepCommand.setD4Parameter;
                        break;
                    case setD4Parameter:
                        currentStepSetCommand = ProcessStepCommand.setD5Parameter;
                        break;
                    case setD5Parameter:
                        currentStepSetCommand = ProcessStepCommand.setDisableMultiPassword;
                        break;
                    case setDisableMultiPassword:
                        currentStepSetCommand = ProcessStepCommand.success;
                        break;
                    // Fail is sticky here. The state stays fail so that the next execute runs
                    // fail(), which resets it to start.
                    case fail:
                        currentStepSetCommand = ProcessStepCommand.fail;
                        break;
                    case success:
                        currentStepSetCommand = ProcessStepCommand.idle;
                        break;
                }

                // Idle is reached only when this runnable runs while the state is success. Pending
                // step runnables are cleared, and the execute posted below has no idle case, so it
                // does nothing.
                if (currentStepSetCommand == ProcessStepCommand.idle) {
                    mHandler.removeCallbacks(nextStepSetCommands);
                    mHandler.removeCallbacks(executeCurrentStepSetCommands);
                }

                // Posting instead of calling directly lets the current UI-thread work finish
                // before the next command is built.
                mHandler.post(executeCurrentStepSetCommands);
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };

    /**
     * Runs the action for currentStepSetCommand. Each command step sends one BLE command. The next
     * advance happens only in updateExecutionCommandStatus, after a response, a timeout or a
     * dropped link.
     */
    private Runnable executeCurrentStepSetCommands = () -> {
        Log.e(TAG, "executeCurrentStepSetCommands currentStepSetCommand => " + currentStepSetCommand.name());
        switch (currentStepSetCommand) {
            // Start sends nothing. It only advances, so a run started in onConnect goes on to
            // setD3Parameter.
            case start:
                if (mHandler != null)
                    mHandler.post(nextStepSetCommands);
                break;
            case setD3Parameter:
                setD3Parameter();
                break;
            case setD4Parameter:
                setD4Parameter();
                break;
            case setD5Parameter:
                setD5Parameter();
                break;
            case setDisableMultiPassword:
                DisableMultiPassword();
                break;
            // The fail and success cases end the run through dialogs rather than by sending
            // another command.
            case fail:
                fail();
                break;
            case success:
                stepSuccess();
                break;
        }
    };


    /**
     * Timeout armed by executeCommand. It fires defaultCommandTimeout ms after a send unless a
     * response, a disconnect or the next send removes it first.
     */
    private final Runnable cancelCommand = () -> {

        try {
            MyBugfender.Log.w(TAG, "cancelCommand", 2);
            binding.progressBar.setIndeterminate(false);

            // During configuration, a timeout marks the current step as failed. Otherwise it drops
            // the link and clears IsConnectedSingleTime, so that a following onDisconnect opens
            // the retry dialog.
            if (isConfigurationRunning) {
                updateExecutionCommandStatus(currentStepSetCommand, false);
            } else {
                IsConnectedSingleTime = false;
                if (connectionManager != null) {
                    connectionManager.disconnect(false);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    };

    /**
     * Shows the elapsed scan time as mm:ss and reschedules itself until stopTimer removes it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            try {
                updatedTime = SystemClock.uptimeMillis() - startTime;
                // Example: updatedTime 125400 ms gives 125 seconds, so minutes 2 and seconds 5,
                // shown as "Scanning Timer - 02:05".
                int seconds = (int) (updatedTime / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                int milliseconds = (int) (updatedTime % 1000);
                sendUpdate("Scanning Timer - " + String.format(Locale.ENGLISH, "%02d", minutes) + ":" + String.format(Locale.ENGLISH, "%02d", seconds), false, false);
                // The display refreshes every 300 ms, so the seconds field lags the real time by
                // at most about that much.
                mHandler.postDelayed(this, 300);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // language object
        language = Language.getInstance();

        // The binding must exist before initViews and every later UI update, since they all go
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ffmb_d3_parameter_set);

        try {
            Intent mIntent = getIntent();
            MACAddress = mIntent.getStringExtra("MACADDRESS");
            BTSN = mIntent.getStringExtra("BTSN");
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        initViews();

        // The manager and the scanner both take this activity as their callback. The handler is
        // created before scanToConnect because startTimer posts to it.
        connectionManager = new SmartDeviceManager(this, this, true);
        mScanner = new BluetoothLeScanner(TAG, this, this, false, false);
        mHandler = new Handler(getMainLooper());
        scanToConnect();

    }

    private void initViews() {

        binding.txtMacAddress.setText(MACAddress);
        binding.edtBTSN.setText(BTSN);
    }


    /**
     * Runs on the UI thread. The trimmed address of each found device is compared
     * case-insensitively with MACAddress; only a match stops the scan and starts a connection.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice device, Context context, boolean IsOpenSettingActivity, SmartDeviceModel deviceModel) {
        runOnUiThread(() -> {
            try {
                if (device != null && deviceStore != null) {
                    // With an empty or null MACAddress every device is ignored, so the scan runs
                    // to its end and the timeout dialog appears.
                    if (!TextUtils.isEmpty(MACAddress)) {
                        String name = device.getAddress().trim();
                        if (MACAddress.equalsIgnoreCase(name)) {
                            IsDeviceFoundInScan = true;
                            if (binding.progressBar != null)
                                binding.progressBar.setIndeterminate(false);
                            if (mScanner != null) {
                                stopTimer();
                                mScanner.stopScanDevice();
                            }
                            // Stored in the shared Utils field. FetchData and ConnectionRetry
                            // check that field before they act.
                            Utils.smartDeviceForDashboardActivity = device;
                            connect(device);
                        } else {
                            MyBugfender.Log.w(TAG, "Device MACAddress Not Match : " + name, 4);
                        }
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });
    }

    /**
     * Scan end and scan failure are both handled by stopScanProcess.
     */
    @Override
    public void onScanFinished(BluetoothLeScanner scannerInstance, BluetoothLeDeviceStore deviceStore, Context context, boolean IsOpenSettingActivity) {
        MyBugfender.Log.w(TAG, "onScanFinished", 3);
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner mBeaconDemoFinder, BluetoothLeDeviceStore deviceStore, Context context, boolean IsOpenSettingActivity, int Status) {
        stopScanProcess();
    }

    /**
     * Stops the on-screen timer. If no matching device was seen and the activity is not finishing,
     * it shows a dialog that cannot be dismissed and whose only button starts a new scan.
     */
    private void stopScanProcess() {
        stopTimer();
        binding.progressBar.setIndeterminate(false);
        if (!isFinishing() && !IsDeviceFoundInScan) {

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(language.get("FrigoScanTimeout", "Scan Timeout"));
            dialog.setMessage(language.get("FrigoDeviceNotFound", "Smart Device not found, please try to wake up the Smart Device and try again"));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, language.get("RETRY", "Retry"), (DialogInterface.OnClickListener) (dialog1, which) -> {
                scanToConnect();
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    /**
     * Marks the link as connected, then checks it again 500 ms later on the handler. If the link
     * has dropped by then, the retry dialog appears instead of the steps.
     */
    @Override
    public void onConnect(SmartDevice mDevice) {
        sendUpdate("Connected", true, false);
        IsConnectedSingleTime = true;
        mHandler.postDelayed(() -> {
            if (connectionManager != null) {
                MyBugfender.Log.w(TAG, "Firmware : " + connectionManager.getFirmwareNumber(), 3);
                binding.txtFirmware.setText(String.format("%s %s", language.get("FrigoFirmware", "Firmware"), connectionManager.getFirmwareNumber()));

                if (connectionManager.isDisconnected()) {
                    IsConnectedSingleTime = false;
                    ConnectionRetry();
                } else {
                    // Starting at start makes the first execute advance straight to
                    // setD3Parameter.
                    IsConnected(true);
                    isConfigurationRunning = true;
                    currentStepSetCommand = ProcessStepCommand.start;
                    mHandler.post(executeCurrentStepSetCommands);
                }
            }
        }, 500);
    }

    @Override
    public void onConnectStateChange(SmartDevice Device, String State, Boolean isFailure) {
        sendUpdate(State + " Failure : " + isFailure, false, true);
    }

    /**
     * The pending timeout is removed first, so it cannot report the same step as failed a second
     * time.
     */
    @Override
    public void onDisconnect(SmartDevice mDevice) {
        runOnUiThread(() -> {
            try {
                if (mHandler != null) {
                    mHandler.removeCallbacks(cancelCommand);
                }
                sendUpdate("Disconnected.", true, true);
                IsConnected(false);
                if (binding.progressBar != null)
                    binding.progressBar.setIndeterminate(false);
                // A drop during configuration fails the current step. A drop before onConnect ever
                // fired offers a retry. A drop after stepSuccess or fail (running false, connected
                // once) is only shown as a status message.
                if (isConfigurationRunning) {
                    updateExecutionCommandStatus(currentStepSetCommand, false);
                } else if (!IsConnectedSingleTime) {
                    ConnectionRetry();
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });
    }

    @Override
    public void onData(SmartDevice device, Commands confirmedCommandObj, ArrayList<BLETagModel> CardData, ByteArrayOutputStream outputStream) {
        Log.w(TAG, "onData");
    }

    @Override
    public void onDataProgress(SmartDevice device, int packetNo, int totalPackets) {
        Log.w(TAG, "onDataProgress");
    }

    /**
     * Only the first entry of CommandList decides the outcome: a StatusId of 1 counts as success
     * and any other value as failure of the current step.
     */
    @Override
    public void onCommandData(SmartDevice mDevice, ArrayList<CommandDataModel> CommandList, ByteArrayOutputStream fullResponse) {
        for (CommandDataModel model : CommandList) {
            Commands command = model.Command;
        }
        if (isConfigurationRunning) {
            boolean isSuccess = CommandList.get(0).StatusId == 1;
            updateExecutionCommandStatus(currentStepSetCommand, isSuccess);
        }
    }

    @Override
    public void onImageDownloadProgress(SmartDevice device, int packetNo, int totalPackets) {
        Log.w(TAG, "onImageDownloadProgress");
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice device, boolean isSuccess, ByteArrayOutputStream fullResponse) {
        Log.w(TAG, "onImageDownloadCompleted");
    }

    @Override
    public void onUpdate(SmartDevice mDevice, String Message) {
        sendUpdate(Message, false, true);
    }

    @Override
    public void onUpdateRssi(SmartDevice mDevice, int Rssi, int CurrentProgress, double CurrentBattery, String FirmVer) {
        Log.d(TAG, "onUpdateRssi: ");
    }

    /**
     * Each connection attempt resets both flags and all four step icons before connecting. The
     * device password comes from Utils.getBLEPassword for the trimmed address.
     */
    private void connect(SmartDevice mDevice) {
        try {
            IsConnectedSingleTime = false;
            isConfigurationRunning = false;
            binding.progressBar.setIndeterminate(true);
            makeCommandList();
            IsConnected(false);
            if (mDevice != null) {
                mDevice.setPassword(Utils.getBLEPassword(getApplicationContext(), mDevice.getAddress().trim(), null));
                sendUpdate("Connecting to:" + mDevice.getSerialNumber(), true, false);
                if (connectionManager != null) {
                    connectionManager.connect(mDevice);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Updates only the status text and icon; it changes no connection state.
     */
    private void IsConnected(boolean isConnected) {
        if (isConnected) {
            binding.txtDeviceStatus.setText("Device Status : CONNECTED");
            binding.imgBleStatus.setColorFilter(getResources().getColor(R.color.green));
            binding.imgBleStatus.setImageResource(R.drawable.ic_bluetooth_connected_black_24dp);
        } else {
            binding.txtDeviceStatus.setText("Device Status : DISCONNECTED");
            binding.imgBleStatus.setColorFilter(getResources().getColor(R.color.coke_red));
            binding.imgBleStatus.setImageResource(R.drawable.ic_bluetooth_disabled_black_24dp);
        }
    }

    /**
     * Clearing isConfigurationRunning means the disconnect started here is not counted as a step
     * failure, and IsConnectedSingleTime is still true, so no retry dialog opens. OK opens
     * FFMBParaSetBTSNScan and closes this screen.
     */
    private void stepSuccess() {

        if (connectionManager != null) {
            connectionManager.disconnect(false);
        }

        isConfigurationRunning = false;
        binding.progressBar.setIndeterminate(false);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.application_name));
        dialog.setMessage("Fixed FFA Parameter issue successfully.Go to Next.");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog1, which) -> {

            startActivity(new Intent(this, FFMBParaSetBTSNScan.class));
            finish();

        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Sends the two-byte payload 0x01 0x00 as DISABLE_MULTI_PASSWORD, with a 100 ms delay before
     * sending.
     */
    private void DisableMultiPassword() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x01);
        out.write(0x00);
        FetchData(Commands.DISABLE_MULTI_PASSWORD, out.toByteArray(), 100);
    }


    /**
     * The payload is four fixed header bytes followed by the ASCII text "d3=2", eight bytes in
     * all, sent as CHANGE_FFMB_PARAMETER_VALUE.
     */
    private void setD3Parameter() {

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x00);
            out.write(0x04);
            out.write(0x01);
            out.write(0x01);

            String str = "d3=2";
            out.write(str.getBytes());
            FetchData(Commands.CHANGE_FFMB_PARAMETER_VALUE, out.toByteArray(), 100);

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Same frame as setD3Parameter, with the text "d4=2".
     */
    private void setD4Parameter() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x00);
            out.write(0x04);
            out.write(0x01);
            out.write(0x01);

            String str = "d4=2";
            out.write(str.getBytes());
            FetchData(Commands.CHANGE_FFMB_PARAMETER_VALUE, out.toByteArray(), 100);

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Same frame as setD3Parameter, with the text "d5=2".
     */
    private void setD5Parameter() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x00);
            out.write(0x04);
            out.write(0x01);
            out.write(0x01);

            String str = "d5=2";
            out.write(str.getBytes());
            FetchData(Commands.CHANGE_FFMB_PARAMETER_VALUE, out.toByteArray(), 100);

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Sends a command only when a device has been found and the manager exists. If the link is not
     * ready, the retry dialog opens and nothing is sent. No timeout is armed in that case, so the
     * step waits until the user chooses in that dialog.
     */
    private void FetchData(Commands command, byte[] data, int dealyMillis) {
        if (Utils.smartDeviceForDashboardActivity != null && connectionManager != null) {
            if (!connectionManager.isReady()) {
                ConnectionRetry();
                return;
            }
            executeCommand(command, data, defaultCommandTimeout, false, dealyMillis);
        } else
            Common.showAlertDialog(getString(R.string.application_name), "Please connect device first. \n请先连接设备", this, false);
    }

    /**
     * Two delays: the command is sent dealyMillis after the call, and cancelCommand is armed
     * DelayMillis after the send. Example: a call at 0 ms with 100 and 3000 sends at 100 ms and
     * times out at 3100 ms.
     */
    private synchronized void executeCommand(final Commands command, final byte[] data, final Integer DelayMillis, final boolean waitForResponse, final int dealyMillis) {
        mHandler.postDelayed(() -> {

            mCurrentCommand = command;
            // Removing any earlier timeout keeps at most one cancelCommand pending.
            mHandler.removeCallbacks(cancelCommand);
            if (DelayMillis > 0) {
                mHandler.postDelayed(cancelCommand, DelayMillis);
            }
            sendUpdate("Executing command:" + command.toString(), true, false);
            if (connectionManager != null) {
                connectionManager.sendCommand(command, data);
            }
        }, dealyMillis);
    }

    /**
     * The dialog opens only after a device has been found in a scan. Yes starts a new scan; Close
     * stops the progress bar and finishes the activity.
     */
    private synchronized void ConnectionRetry() {

        try {
            if (Utils.smartDeviceForDashboardActivity != null) {

                android.app.AlertDialog alert = new android.app.AlertDialog.Builder(this)
                        .setTitle(language.get("DeviceIsNotConnected", "Device is not connected !"))
                        .setCancelable(false)
                        .setMessage(language.get("AreYouSureWantToConnect", "Cannot connect to the Smart Device, please change the Smart Device"))
                        .setPositiveButton(language.get("YES", "Yes"), (dialog, which) -> {
                            try {
                                scanToConnect();
                                dialog.dismiss();
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        })
                        .setNegativeButton(language.get("CLOSE", "Close"), (dialog, which) -> {
                            try {
                                if (binding.progressBar != null)
                                    binding.progressBar.setIndeterminate(false);
                                dialog.dismiss();
                                this.finish();
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }).create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Any running scan and timer are stopped first, with the found flag set so that the stop
     * cannot raise the timeout dialog. The flag is cleared again just before the new 60000 ms
     * whitelist scan starts.
     */
    private void scanToConnect() {
        if (mScanner != null) {
            {
                stopTimer();
                IsDeviceFoundInScan = true;
                mScanner.stopScanDevice();
            }
            binding.progressBar.setIndeterminate(true);
            startTimer();

            IsDeviceFoundInScan = false;
            mScanner.startScanDevice(60000, true, ScanType.WhitelistDevices);
        }
    }

    /**
     * Removing the runnable freezes the timer text at its last value.
     */
    private void stopTimer() {
        mHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * The first tick is posted with no delay, so the display resets to 00:00 right away.
     */
    private void startTimer() {
        startTime = SystemClock.uptimeMillis();

        mHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * The toast and the message text are always set on the UI thread. The message goes to the
     * remote log only when isLoggerrequired is true.
     */
    private void sendUpdate(String msg, Boolean showToast, boolean isLoggerrequired) {
        if (isLoggerrequired) {
            MyBugfender.Log.w(TAG, "sendUpdate : " + msg, 3);
        }
        runOnUiThread(() -> {
            if (showToast) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
            if (binding.txtMessage != null)
                binding.txtMessage.setText(msg);
        });
    }

    /**
     * Central result handler for responses, timeouts and disconnects. Success paints the step
     * green and advances. Failure paints it red, stops configuration, disconnects and sends the
     * machine to fail.
     */
    private void updateExecutionCommandStatus(ProcessStepCommand key, boolean isSuccess) {
        if (mHandler != null) {
            // Any of the three result sources removes the pending timeout, so each step is
            // reported once.
            mHandler.removeCallbacks(cancelCommand);
        }
        runOnUiThread(() -> {
            if (installationCommandImageViewKeyList != null) {
                ImageView imageView = installationCommandImageViewKeyList.get(key);
                // Steps without an icon, such as start, fail or success, leave the machine where
                // it is.
                if (imageView != null) {
                    if (isSuccess) {
                        imageView.setColorFilter(getResources().getColor(R.color.green));
                        imageView.setImageResource(R.drawable.ic_ok_black_24dp);
                        mHandler.post(nextStepSetCommands);
                    } else {
                        imageView.setColorFilter(getResources().getColor(R.color.coke_red));
                        imageView.setImageResource(R.drawable.ic_cancel_black_24dp);
                        // Cleared before the disconnect, so that the resulting onDisconnect does
                        // not fail the step a second time.
                        isConfigurationRunning = false;

                        if (connectionManager != null) {
                            connectionManager.disconnect(false);
                        }
                        // Setting fail before posting nextStepSetCommands keeps the state at fail,
                        // and the following execute runs fail().
                        currentStepSetCommand = ProcessStepCommand.fail;
                        mHandler.post(nextStepSetCommands);
                    }
                }
            }
        });
    }

    /**
     * Resets all four icons to orange pending and rebuilds the map, so a retry starts with every
     * step pending again.
     */
    private void makeCommandList() {
        binding.imgUpdateD3.setColorFilter(getResources().getColor(R.color.orange));
        binding.imgUpdateD3.setImageResource(R.drawable.ic_pending_black_24dp);

        binding.imgUpdateD4.setColorFilter(getResources().getColor(R.color.orange));
        binding.imgUpdateD4.setImageResource(R.drawable.ic_pending_black_24dp);

        binding.imgUpdateD5.setColorFilter(getResources().getColor(R.color.orange));
        binding.imgUpdateD5.setImageResource(R.drawable.ic_pending_black_24dp);

        binding.imgDisableMultiPassword.setColorFilter(getResources().getColor(R.color.orange));
        binding.imgDisableMultiPassword.setImageResource(R.drawable.ic_pending_black_24dp);

        installationCommandImageViewKeyList.clear();

        installationCommandImageViewKeyList.put(ProcessStepCommand.setD3Parameter, binding.imgUpdateD3);
        installationCommandImageViewKeyList.put(ProcessStepCommand.setD4Parameter, binding.imgUpdateD4);
        installationCommandImageViewKeyList.put(ProcessStepCommand.setD5Parameter, binding.imgUpdateD5);
        installationCommandImageViewKeyList.put(ProcessStepCommand.setDisableMultiPassword, binding.imgDisableMultiPassword);


    }

    /**
     * Resets the machine to start and disconnects. isConfigurationRunning is already false, so the
     * resulting onDisconnect triggers nothing further. OK in the alert starts a new scan, and a
     * later onConnect runs all four steps again from setD3Parameter.
     */
    private void fail() {
        try {

            currentStepSetCommand = ProcessStepCommand.start;
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }

            Common.showAlertDialog(this, language.get("FAIL", "Fail"), language.get("DeviceConfigurationFailed", "Smart Device Configuration failed, please try again"), language.get("OK", "Ok"), false, (DialogInterface.OnClickListener) (dialog, which) -> {
                scanToConnect();
            });

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Stops the scan with the found flag set, so no timeout dialog opens while the screen closes,
     * and clears every pending runnable on the handler.
     */
    @Override
    protected void onDestroy() {
        MyBugfender.Log.w(TAG, "onDestroy", 4);
        if (mScanner != null) {
            IsDeviceFoundInScan = true;
            stopTimer();
            mScanner.stopScanDevice();
        }

        // Passing null removes all callbacks and messages, including the timer, pending steps and
        // cancelCommand.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        try {
            if (connectionManager != null) {
                connectionManager.onDestroy();
                connectionManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The Bluetooth adapter is switched on as the screen closes.
            BluetoothAdapter blueAdapter = BluetoothUtils.getBluetoothAdapter(this, true);
            if (blueAdapter != null) {
                blueAdapter.enable();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }


    /**
     * Returning true consumes the back key, so the screen can only be left through the dialogs or
     * the menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    /**
     * The home and logout items are handed to FFMBUtils, and every item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home_fix_ffa) {
            FFMBUtils.goToHomeFixFFA(this);
        } else if (id == R.id.action_logout) {
            FFMBUtils.Logout(this, false);
        }

        return super.onOptionsItemSelected(item);
    }

}
