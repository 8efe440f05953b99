package com.galdero.maindfuapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceAssetModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.adapter.MessageListAdapter;
import com.galdero.adapter.SetupSmartTrackListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.common.Message;
import com.galdero.maindfuapp.databinding.DialogDfuProcessBinding;
import com.galdero.maindfuapp.dialog.BeaconDetailsSelectionDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback,
        FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private static final String TAG;
    private SmartDeviceManager connectionManager;
    private DialogDfuProcessBinding dfuBinding;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private BluetoothLeScanner mScanner;
    private MessageListAdapter messageListAdapter;
    private Dialog scanDialog;
    private final Handler mHandler = new Handler();
    private boolean isImageCalibration;
    private SmartDevice lastConnectedSmartDevice;
    private SmartDeviceType smartDeviceType;
    private boolean isWaitingForCaptureImage;
    private DfuMode dfuMode;
    private Button mainLogsBtn;
    private LinearLayout mainActivityMessages;
    private Button bluetoothConnectDisconnectButton;
    private String message;
    private Language language;
    private boolean isFactorySetupModuleAccess;
    private boolean isInstalling;
    private String deviceSerialToAutoConnect;
    private String installationAssetSerial;
    private EditText assetSerialTxt;
    private EditText smartDeviceTxt;
    private TextView beaconMajorTxt;
    private TextView beaconMinorTxt;
    private TextView txPowerTxt;
    private int selectedBeaconMajor;
    private int selectedBeaconMinor;
    private int selectedBeaconRssi;
    private boolean isDoorAngleValuesChanged;
    private boolean isMinorMajorValuesChanged;
    private Button saveButton;
    private boolean isReselectNeeded;
    private TextView door_open_angle1_txt;
    private TextView door_close_angle2_txt;
    private TextView txt_door_open_angle1_lbl;
    private TextView door_close_angle2_lbl;
    private TextView trigger_delta_txt;
    private TextView image_capture_mode_txt;
    private TextView cam_sequence_txt;
    private int image_capture_mode;
    private int door_open_angle1_min_value;
    private int door_open_angle1_max_value;
    private int door_close_angle2_min_value;
    private int door_close_angle2_max_value;
    private GetLocationUtils getLocationUtils;
    private Runnable cancelConnection;

    /**
     * SingleCam defaults are open 20, close 50, delta 3+2=5, mode 0. Other types use open 5, close
     * 55, delta 3, mode 2. Both sets are marked changed so they can be saved. With no device, the
     * fields are left alone, but the labels are still refreshed.
     */
    private void handleDoorAngleDefaultSettings() {
        if (Utils.smartDeviceForDashboardActivity != null) {
            if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                door_open_angle1_txt.setText("20");
                door_close_angle2_txt.setText("50");
                trigger_delta_txt.setText("5");
                image_capture_mode_txt.setText("0");
                image_capture_mode = 0;
                cam_sequence_txt.setText("0");
                isDoorAngleValuesChanged = true;
                saveButton.setEnabled(true);
            } else {
                door_open_angle1_txt.setText("5");
                door_close_angle2_txt.setText("55");
                trigger_delta_txt.setText("3");
                image_capture_mode_txt.setText("2");
                image_capture_mode = 2;
                cam_sequence_txt.setText("0");
                isDoorAngleValuesChanged = true;
                saveButton.setEnabled(true);
            }
        }
        OnImageCaptureModeChange();
    }

    /**
     * The ranges are SingleCam 1–40 for open and 30–90 for close, and others 1–20 and 20–90. The
     * defaults above fall inside them. With no device, the previous ranges are reused, and those
     * are 0 if they were never set.
     */
    private void OnImageCaptureModeChange() {
        if (Utils.smartDeviceForDashboardActivity != null) {
            if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                door_open_angle1_min_value = 1;
                door_open_angle1_max_value = 40;
                door_close_angle2_min_value = 30;
                door_close_angle2_max_value = 90;
            } else {
                door_open_angle1_min_value = 1;
                door_open_angle1_max_value = 20;
                door_close_angle2_min_value = 20;
                door_close_angle2_max_value = 90;
            }
        }
        txt_door_open_angle1_lbl.setText(String.format(getString(R.string.angle1_image_trigger_mode_dynamic), String.valueOf(door_open_angle1_min_value), String.valueOf(door_open_angle1_max_value)));
        door_close_angle2_lbl.setText(String.format(getString(R.string.angle2_image_trigger_mode_dynamic), String.valueOf(door_close_angle2_min_value), String.valueOf(door_close_angle2_max_value)));
    }

    private void handleBeaconDetails() {
        try {
            // The access check comes first, so a user without factory access gets the denial
            // message even while disconnected.
            if (!isFactorySetupModuleAccess) {
                sendUpdate("Permissions denied for this device.", true, false);
                return;
            }
            if (connectionManager == null) {
                return;
            }

            sendStepMessage("Setting default major, minor and RSSI");
            String serialSuffix = connectionManager.getDevice().getSerialNumber();
            // Keeps the last 8 characters of the serial, so the serial must be at least 8 long.
            // For example, "AB0012345678" gives the suffix "12345678", major 1234 and minor 5678.
            // A shorter or non-numeric serial throws, the catch below logs it, and no dialog is
            // shown.
            serialSuffix = serialSuffix.substring(serialSuffix.length() - 8);
            String major = serialSuffix.substring(0, 4);
            String minor = serialSuffix.substring(4);
            // The current tx power text must parse as an int. If it is empty or not a number, the
            // exception is logged and the dialog is skipped.
            final BeaconDetailsSelectionDialog dialog = new BeaconDetailsSelectionDialog(this, getString(R.string.settings_beacon_details), lastConnectedSmartDevice.getIbeaconUUID(), Integer.parseInt(major), Integer.parseInt(minor), Integer.parseInt(txPowerTxt.getText().toString()));
            dialog.setOnDismissListener((dialogInterface) -> {
                // The selection is copied back only when the dialog reports that values were set.
                // Dismissing it any other way leaves the fields and the save button as they were.
                if (dialog != null && dialog.isValuesSet) {
                    selectedBeaconMajor = dialog.majorVersion;
                    selectedBeaconMinor = dialog.minorVersion;
                    selectedBeaconRssi = dialog.rssiValue;
                    beaconMajorTxt.setText("" + dialog.majorVersion);
                    beaconMinorTxt.setText("" + dialog.minorVersion);
                    txPowerTxt.setText("" + dialog.rssiValue);
                    isMinorMajorValuesChanged = true;
                    saveButton.setEnabled(true);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    private void handleDeviceConnectDisconnectStatus() {
        if (connectionManager == null) {
            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
            return;
        }
        // Tag "2" means disconnected, and a press reconnects to the last device. Tag "3" means
        // connected, and a press disconnects and returns the tag to "2". Any other tag does
        // nothing.
        if (bluetoothConnectDisconnectButton.getTag().toString().equalsIgnoreCase("2")) {
            if (lastConnectedSmartDevice == null) {
                sendUpdate("Unable to connect to device.. Please search new device.", true, false);
            } else {
                // A manual reconnect leaves install mode, so scan results no longer match the
                // install-serial branch in onDeviceFound.
                isInstalling = false;
                connect(lastConnectedSmartDevice);
                Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
            }
        } else if (bluetoothConnectDisconnectButton.getTag().toString().equalsIgnoreCase("3")) {
            if (connectionManager != null) {
                connectionManager.disconnect(true);
            }
            bluetoothConnectDisconnectButton.setBackgroundResource(R.drawable.bluetooth_connect_selector);
            bluetoothConnectDisconnectButton.setTag("2");
        }
    }

    // Show or Hide Logs
    private void handleLogInformation() {
        // Tag "show" means the logs are currently hidden, so a press reveals them.
        if (mainLogsBtn.getTag().toString().equalsIgnoreCase("show")) {
            mainLogsBtn.setTag("hide");
            mainActivityMessages.setVisibility(View.VISIBLE);
        } else {
            mainLogsBtn.setTag("show");
            mainActivityMessages.setVisibility(View.GONE);
        }
    }

    private byte[] currentParams;
    private Commands currentPauseCommand;
    private boolean isDeviceDetailRunning;

    private void FetchData(Commands command, byte[] params) {
        // 1. Validate Device Connection
        if (lastConnectedSmartDevice == null || connectionManager == null) {
            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
            return;
        }

        // Command and params are stored before the readiness checks. They are recorded even when a
        // prompt below returns without sending anything.
        this.currentPauseCommand = command;
        this.currentParams = params;

        // 2. "Are you sure?" Dialog Logic
        if (command == Commands.SET_REAL_TIME_CLOCK && !connectionManager.isReady()) {
            new AlertDialog.Builder(this)
                    .setTitle("Device is not connected ! ")
                    .setMessage("Are you sure you want to connect again?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        connect(lastConnectedSmartDevice);
                        Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> { /* Do nothing */ })
                    .show();
            return;
        }

        // During a device-detail run, answering No also dismisses the progress dialog, so it is
        // not left spinning.
        if (this.isDeviceDetailRunning && !connectionManager.isReady()) {
            new AlertDialog.Builder(this)
                    .setTitle("Device is not connected ! ")
                    .setMessage("Are you sure you want to connect again?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        connect(lastConnectedSmartDevice);
                        Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        try { dismissProgress(); } catch (Exception e) { MyBugfender.Log.e(TAG, e); }
                    })
                    .show();
            return;
        }

        // 3. Final check before sending command
        if (!connectionManager.isReady()) {
            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
            return;
        }

        // 4. Calculate Timeout
        int timeout;
        if (command == Commands.READ_IMAGE_DATA) {
            timeout = 7000;
        } else if (command == Commands.READ_AVAILABLE_UNREAD_EVENT
                || command == Commands.STM_DFU
                || command == Commands.READ_ENERGY_METER_ALL_PARAMETER
                || command == Commands.SET_ENERGY_METER_CALIBRATION
                || command == Commands.READ_IMAGE_FILE_TABLE
                || command == Commands.READ_ALL_PROGRAMMING_PARAMETERS
                || command == Commands.GET_DISTANCE) {
            timeout = 120000;
        } else if (command == Commands.ERASE_EVENT_DATA) {
            timeout = 5000;
        } else if (command == Commands.READ_FFA_PARAMETER) {
            timeout = 100000;
        } else if (command == Commands.READ_EMD_PARAMETERS || command == Commands.GUIDE_BOX_LENGTH_AND_WIDTH) {
            timeout = 20000;
        } else {
            timeout = 5000;
        }

        // 5. Execute Command
        executeCommand(command, params, timeout, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getLocationUtils != null) {
            getLocationUtils.onActivityResult(requestCode, resultCode, data);
        }
        // getLocationUtils sees every result first. Codes 5 and 6 carry a scanned value into the
        // asset serial field and the smart device field respectively.
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    assetSerialTxt.setText(contents);
                }
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    smartDeviceTxt.setText(contents);
                }
                break;
            default:
                break;
        }
    }

    private ArrayList<Message> stepMessages;
    private SetupSmartTrackListAdapter stepMessageListAdapter;

    /**
     * A step message always reaches the main log and a toast. It is added to the step list only
     * when that list exists.
     */
    private void sendStepMessage(String message) {
        sendUpdate(message, true, false);
        if (stepMessages != null) {
            stepMessages.add(new Message("", Calendar.getInstance().getTime(), message));
            if (stepMessageListAdapter != null) {
                stepMessageListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * isError only controls Bugfender logging. Every message is inserted at position 0, so the
     * newest appears first. The UI work is posted with runOnUiThread, so BLE callback threads can
     * call this.
     */
    private void sendUpdate(final String updateMessage, Boolean showTost, boolean isError) {
        if (isError) {
            MyBugfender.Log.d(TAG, updateMessage, Log.VERBOSE);
        }
        runOnUiThread(() -> {
            try {
                Date d = Calendar.getInstance().getTime();
                messageListAdapter.insert(new Message(TAG, d, updateMessage), 0);
                if (showTost) {
                    Toast.makeText(this, updateMessage, Toast.LENGTH_SHORT).show();
                }
                try {
                    // checks the activity's current message field, not the update text
                    if (!TextUtils.isEmpty(message) && message.startsWith("onLogUpdate")) {
                        // startsWith already guarantees index 0, so the text after the
                        // 11-character prefix is shown. For example, "onLogUpdate  Low battery"
                        // shows "Low battery".
                        int onLogUpdateIndex = message.indexOf("onLogUpdate");
                        if (onLogUpdateIndex == 0) {
                            onLogUpdateIndex += "onLogUpdate".length();
                        }
                        String onLogUpdateString = message.substring(onLogUpdateIndex).trim();
                        if (!TextUtils.isEmpty(onLogUpdateString)) {
                            Common.showAlertDialog(this, "" + onLogUpdateString, null, false);
                        }
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * The branches are exclusive and checked in order, so the first match wins. DFU mode takes
     * priority over every other case, and the device list is refreshed only when no other branch
     * applies.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice device, Context context, boolean isForRegistrationAndUnlock, SmartDeviceModel deviceAccessModuleResposne) {
        runOnUiThread(() -> {
            if (device == null) {
                return;
            }
            if (deviceStore == null) {
                return;
            }
            try {
                String address = device.getAddress().trim();
                // In DFU mode the scan stops and DFU starts for the first device reported. A later
                // result cannot start a second update.
                if (dfuMode != DfuMode.None) {
                    if (mScanner != null) {
                        mScanner.stopScanDevice();
                    }
                    if (scanDialog != null && scanDialog.isShowing()) {
                        scanDialog.dismiss();
                    }
                    switch (dfuMode) {
                        case SmartHub:
                        case SmartTagOrVisionOrFFMB:
                            if (dfuBinding != null) {
                                dfuBinding.txtDeviceNameToUpdate.setText("Device Name: " + device.getName());
                            }
                            if (mScanner != null) {
                                mScanner.stopScanDevice();
                            }
                            startDfuUpdate(device, 0);
                            break;
                        default:
                            break;
                    }
                } else if (mScanner != null && mScanner.getScanType() == ScanType.NewDevices && device.getRssi() > SPreferences.getRSSIRange(DashBoardActivity.this)) {
                    sendUpdate("Found " + address + " to update", true, false);
                    connect(device);
                } else if (isInstalling && !device.isDoorOpen() && device.getSerialNumber().equals(deviceSerialToAutoConnect)) {
                    if (mScanner != null) {
                        mScanner.stopScanDevice();
                    }

                    connect(device);
                } else if (!isInstalling && isImageCalibration && address.equals(lastConnectedSmartDevice.getAddress())) {
                    // While waiting for a capture, the scan is restarted as a SmartDevices scan
                    // until the device reports image data.
                    if (isWaitingForCaptureImage && !device.isImageDataAvailable()) {
                        if (mScanner != null) {
                            mScanner.stopScanDevice();
                            mScanner.startScanDevice(-1, true, ScanType.SmartDevices);
                        }
                    } else {
                        if (lastConnectedSmartDevice != null) {
                            lastConnectedSmartDevice.setPassword(Utils.getBLEPassword(getApplicationContext(), lastConnectedSmartDevice.getAddress().trim(), null));
                            if (connectionManager != null) {
                                // This reconnects through the manager directly, not through
                                // connect(). No progress dialog is shown and no cancelConnection
                                // timeout is posted.
                                connectionManager.connect(lastConnectedSmartDevice);
                            }
                            Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                        }
                    }
                } else if (isReselectNeeded && (device.getSerialNumber().equals(deviceSerialToAutoConnect))) {
                    if (mScanner != null) {
                        mScanner.stopScanDevice();
                    }
                    connect(device);
                    // The flag is cleared after the first matching device, so a reselect connects
                    // only once.
                    isReselectNeeded = false;
                } else {
                    if (mLeDeviceListAdapter != null) {
                        mLeDeviceListAdapter.updateArrayListData(deviceStore.getDeviceList());
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    private void connect(SmartDevice smartDevice) {
        try {
            dismissProgress();
            showProgress(getString(R.string.please_wait), true, false);
            bluetoothConnectDisconnectButton.setBackgroundResource(R.drawable.bluetooth_connect_selector);
            // The button is reset to tag "2" (the connect state) before connecting. Tag "3" must
            // be set elsewhere once the connection succeeds.
            bluetoothConnectDisconnectButton.setTag("2");
            if (mScanner != null) {
                mScanner.stopScanDevice();
            }
            if (scanDialog != null) {
                scanDialog.dismiss();
            }

            if (smartDevice != null) {
                smartDeviceType = smartDevice.getSmartDeviceType();
                smartDevice.setPassword(Utils.getBLEPassword(getApplicationContext(), smartDevice.getAddress().trim(), null));
                sendStepMessage("Connecting to:" + smartDevice.getSerialNumber());

                // cancelConnection runs 45000 ms after the attempt starts unless it is removed
                // first. The attempt itself allows up to 3 tries.
                mHandler.postDelayed(cancelConnection, 45000);
                if (connectionManager != null) {
                    initShApnVariables();
                    initShUsernameAndPasswordVariables();
                    connectionManager.setMaxAttempts(3);
                    connectionManager.connect(smartDevice);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }


    /**
     * instalation Completed
     */
    private void markInstallCompleted() {
        try {
            sendStepMessage("Installation completed");
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Success");
            alert.setMessage("Installation done.");
            alert.setNegativeButton("Ok", (dialogInterface, i) -> {
                if (dialogInterface != null) {
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });
            alert.show();
            // The asset serial and the device serial are paired and saved after the alert is
            // shown. An exception before save leaves no record, and it is only logged.
            SqLiteDeviceAssetModel deviceAssetModel = new SqLiteDeviceAssetModel();
            deviceAssetModel.setAssetSerialNo(installationAssetSerial);
            deviceAssetModel.setSmartDeviceSerialNo(deviceSerialToAutoConnect);
            deviceAssetModel.save(this);
            sendStepMessage("Record updated");
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * None means scan results go through the normal connect and list handling instead of DFU.
     */
    public enum DfuMode {None, SmartTagOrVisionOrFFMB, SmartHub}

}
