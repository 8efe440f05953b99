package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.ble.SmartDeviceUtils;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.networkUtils.webservice.SerialNumberManager;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.zendeto.androidlelibrary.webservice.ICallback;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;
    private SmartDeviceManager connectionManager;
    private SmartDeviceType smartDeviceType;
    private Commands mCurrentCommand;
    private final Handler mHandler = new Handler();
    private boolean isShowForImageCalibration;
    private SerialNumberManager serialNumberManager;
    private boolean isFactorySetupNewProcess, isManualFactorySetup, isManualReadCurrentSensorData;
    private int startingSerial;
    private NewDeviceInfoModel newDeviceInfoModel;
    private boolean isDevieSerialEdited;
    private Button deviceSerialButton;
    private SqLiteFactorySetupModel serialSetupRecord;
    private final Runnable cancelCommand;

    /**
     * Only progress messages from the serial update are shown. Success and failure produce no
     * message here.
     */
    private class UpdateDeviceSerialCallback implements ICallback<JSONObject, Throwable> {

        @Override
        public void onSuccess(JSONObject jsonObject) {
        }

        @Override
        public void onFailure(Throwable t) {
        }

        @Override
        public void onUpdate(String message) {
            sendUpdate(message, true, false);
        }
    }

    private synchronized void executeCommand(Commands command, byte[] data, Integer mTimeout, boolean notify) {
        // Posting with no delay runs every command on the handler's thread in posting order.
        // mCurrentCommand is set and the timeout re-armed before sending, so a reply is always
        // matched to this command.
        mHandler.postDelayed(() -> {
            mCurrentCommand = command;
            // Any earlier timeout is removed first. A timeout of zero or less leaves no timeout at
            // all, and a null timeout throws when unboxed.
            mHandler.removeCallbacks(cancelCommand);
            if (mTimeout > 0) {
                mHandler.postDelayed(cancelCommand, mTimeout);
            }
            if (notify)
                sendUpdate("Executing command:" + command.toString(), true, false);
            // Without a manager, the command and its timeout are still recorded, but nothing is
            // sent.
            if (connectionManager == null) {
                return;
            }
            connectionManager.sendCommand(command, data);
        }, 0);
    }

    /**
     * Runs on the UI thread because it updates step messages and posts the next command.
     */
    private void handleFactorySetupCommandData(ArrayList<CommandDataModel> model, ByteArrayOutputStream stream) {
        runOnUiThread(() -> {

            // Only the first entry is checked, so an empty list throws here. A status other than 1
            // stops the sequence and drops the connection.
            CommandDataModel data = model.get(0);
            if (data.StatusId != 1) {
                sendStepMessage("Step failed");
                if (connectionManager != null)
                    connectionManager.disconnect(true);
                return;
            }
            byte[] serialNumberPrefix;
            // Each case is the ordinal of the command the device acknowledged
            switch (data.Command.ordinal()) {
                case 52:
                    if (isManualReadCurrentSensorData) {
                        sendStepMessage("Read current Sensor data");
                        executeCommand(Commands.CURRENT_SENSOR_DATA, null, 3 * 1000, false);
                    } else {
                        sendStepMessage("Setting Clock");
                        // getDevice is called without a null check on connectionManager, so this
                        // step needs an active manager.
                        executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), 3 * 1000, false);
                    }
                    break;
                case 2:
                    sendStepMessage("Setting Serial Number: " + newDeviceInfoModel.SerialNumber);
                    serialNumberPrefix = null;
                    try {
                        // The new process uses the first 8 characters of the shared prefix, which
                        // must be non-null and at least 8 long. Otherwise the model from
                        // newDeviceInfoModel is used.
                        serialNumberPrefix = SmartDeviceManager.toSerialNumber(isFactorySetupNewProcess ? Common.smartDeviceSerialPrefix.substring(0, 8).trim() : newDeviceInfoModel.Model, newDeviceInfoModel.HwMajor, newDeviceInfoModel.HwMinor, newDeviceInfoModel.SerialNumber);
                    } catch (IOException e) {
                        sendStepMessage("Error setting serial#");
                        MyBugfender.Log.e(TAG, e);
                    }

                    executeCommand(Commands.SET_SERIAL_NUMBER, serialNumberPrefix, 3 * 1000, false);
                    break;
                case 4:
                    sendStepMessage("Setting deep sleep mode");
                    executeCommand(Commands.SET_DEEP_SLEEP, null, 3 * 1000, true);
                    break;
                case 50:
                    isFactorySetupNewProcess = false;
                    sendStepMessage("Disconnecting...");
                    // The pending timeout is removed so it cannot fire during the 3 s wait before
                    // disconnecting.
                    mHandler.removeCallbacks(cancelCommand);
                    mHandler.postDelayed(() -> {
                        if (connectionManager != null)
                            connectionManager.disconnect(true);
                    }, 3 * 1000);
                    break;
                case 47:
                    sendStepMessage("Setting Clock");
                    executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), 3 * 1000, false);
                    break;
                case 12:
                    sendStepMessage("Erasing data");
                    executeCommand(Commands.ERASE_EVENT_DATA, null, 3 * 1000, true);
                    break;
                case 6:
                    sendStepMessage("Setting Mac Address: " + newDeviceInfoModel.MacAddress);
                    executeCommand(Commands.SET_MAC_ADDRESS, Common.hexStringToByteArray(newDeviceInfoModel.MacAddress), 3 * 1000, false);
                    break;
                case 14: {
                    if (isManualFactorySetup) {
                        sendStepMessage("Storing initial serial# information");
                        serialSetupRecord.save(DashBoardActivity.this);
                        // The next manually set up device takes the following serial number.
                        startingSerial++;
                    } else {
                        sendStepMessage("Updating serial# in backend: " + newDeviceInfoModel.SerialNumber);
                        serialNumberManager.updateDeviceSerial(newDeviceInfoModel.MacAddress, Common.smartDeviceSerialPrefix, new UpdateDeviceSerialCallback());
                    }
                    // The prefix is cleared once this device's serial is stored, so it is not
                    // reused for the next device.
                    Common.smartDeviceSerialPrefix = null;
                    sendStepMessage("Setting default major, minor and RSSI");
                    String serial = newDeviceInfoModel.SerialNumber;
                    // major and minor come from the last 8 digits of the serial number
                    String lastDigits = serial.substring(serial.length() - 8);
                    short major = Short.parseShort(lastDigits.substring(0, 4));
                    short minor = Short.parseShort(lastDigits.substring(4));
                    newDeviceInfoModel.Model.substring(4, 6);
                    // A serial whose digits give major 0 would produce major 0, so it is replaced
                    // with 1000. For example, ...00000345 gives major 1000 and minor 345.
                    if (major < 1) {
                        major = 1000;
                    }
                    if (connectionManager != null) {
                        byte[] data1 = connectionManager.setMajorMinor(major, minor, (byte) -62);
                        executeCommand(Commands.SET_MAJOR_MINOR_VERSION, data1, 3 * 1000, false);
                    }
                    break;
                }
                case 17:
                    // Model must be at least 6 characters long. Characters 4 and 5 decide between
                    // picture mode and erasing data.
                    if (newDeviceInfoModel.Model.substring(4, 6).equals("SV")) {
                        sendStepMessage("Enabling take picture mode");
                        executeCommand(Commands.ENABLE_TAKE_PICTURE, new byte[]{1}, 3 * 1000, true);
                    } else {
                        sendStepMessage("Erasing data");
                        executeCommand(Commands.ERASE_EVENT_DATA, null, 3 * 1000, true);
                    }
                    break;
            }

        });
    }

    @Override
    public void onImageDownloadProgress(SmartDevice device, int packetId, int packetCount) {

        Log.e(TAG, "onImageDownloadProgress: packetId => " + " packetCount => " + packetCount);
        // Every packet pushes the timeout 7 s further out, so the cancel fires only if packets
        // stop arriving.
        if (mHandler != null) {
            mHandler.removeCallbacks(cancelCommand);
            mHandler.postDelayed(cancelCommand, 7 * 1000);
        }
        runOnUiThread(() -> {
            // Packet 0 is counted as 1 so the first packet already shows progress. For example,
            // packet 50 of 200 gives 25%.
            int currentPacket = packetId == 0 ? packetId + 1 : packetId;
            float temp = currentPacket / (float) packetCount * 100.0f;
            int progress = (int) temp;
            Log.e(TAG, "onImageDownloadProgress: packetId => " + " packetCount => " + packetCount);
            // The size is the packet count times the packet size in KB. For example, 100 packets
            // of 240 bytes give 23.4375 KB, and 100 packets of 20 bytes give about 1.95 KB.
            showProgress((packetCount == 0 ? "0" : String.valueOf((float) packetCount * (connectionManager.is240BytesSupported() ? 240.0f : 20.0f) / 1024f)) + "KB Size Image Download " + progress + "%", false, false);
        });
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice device, boolean isSuccess, ByteArrayOutputStream mRonyElec) {

        Log.e(TAG, "onImageDownloadCompleted: ");
        runOnUiThread(() -> {

            // The download has ended either way, so the download timeout no longer applies.
            mHandler.removeCallbacks(cancelCommand);
            dismissProgress();

            if (isSuccess) {
                String path = SPreferences.getStoragePath(this);
                byte[] bytes = mRonyElec.toByteArray();

                Utils.splitAndSave(bytes, path);

                FileOutputStream fileOutputStream = null;
                try {
                    // The old vision.jpg is deleted and then written with append off, so only the
                    // latest image is kept. The same bytes are also split and saved into the
                    // storage path.
                    FileUtils.deleteFile(new File(path, "vision.jpg"), null);
                    fileOutputStream = new FileOutputStream(path + File.separator + "vision.jpg", false);
                    fileOutputStream.write(bytes);
                } catch (IOException e) {
                    sendUpdate(e.toString(), false, false);
                    MyBugfender.Log.e(TAG, e);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                }
                showImage();
            } else {
                Toast.makeText(this, "Image not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showImage() {
        // The flag is set before the image screen starts.
        isShowForImageCalibration = true;
        startActivity(new Intent(this, MainImageActivity.class));
    }

    private void changeDeviceSerialNumber() {
        // Serial editing is not offered for the three Sollatek types listed.
        if (smartDeviceType != SmartDeviceType.SollatekFFM2BB && smartDeviceType != SmartDeviceType.SollatekGMC4 && smartDeviceType != SmartDeviceType.SollatekGMC4V2) {
            isDevieSerialEdited = true;
            String txt = deviceSerialButton.getText().toString();
            // The button text is read as an 8-character model, then one digit each for HW major
            // and HW minor, then the serial. Text of 10 characters or fewer opens the dialog with
            // empty fields. The field order matches the arguments of toSerialNumber.
            if (txt.length() > 10) {
                String prefix = txt.substring(0, 8);
                String major = txt.substring(8, 9);
                String minor = txt.substring(9, 10);
                String serial = txt.substring(10);
                showInputCommand(Commands.SET_SERIAL_NUMBER, "Set Serial# of device",
                        new String[]{"Model", "HW Major(0-9)", "HW Minor(0-9)", "Serial#"},
                        new int[]{1, 2, 2, 2},
                        new Class[]{String.class, Byte.class, Byte.class, String.class}, new String[]{prefix, major, minor, serial});
            } else {
                showInputCommand(Commands.SET_SERIAL_NUMBER, "Set Serial# of device",
                        new String[]{"Model", "HW Major(0-9)", "HW Minor(0-9)", "Serial#"},
                        new int[]{1, 2, 2, 2},
                        new Class[]{String.class, Byte.class, Byte.class, String.class}, new String[]{"", "", "", ""});
            }

        }
    }

    private void setSSIDPasswordAndDoorStatus(ArrayList<CommandDataModel> mCommandDataModel) {
        runOnUiThread(() -> {
            // Results are told apart by Title, ignoring case. Entries with other titles or
            // commands are skipped.
            for (CommandDataModel command : mCommandDataModel) {
                if (command.Command == Commands.SET_WIFI_SSID_PASSWORD) {
                        if (command.Title.equalsIgnoreCase("Wifi ssid")) {

                            // Each successful SSID or password entry calls
                            // requestSSIDPasswordPackage, so a list with both succeeding calls it
                            // twice.
                            if (command.StatusId == 1) {
                                requestSSIDPasswordPackage();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("SSID is fail to update").show();
                            }
                        } else if (command.Title.equalsIgnoreCase("Wifi Password")) {
                            if (command.StatusId == 1) {
                                requestSSIDPasswordPackage();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Password is fail to update").show();
                            }
                        } else if (command.Title.equalsIgnoreCase("Door Status")) {
                            if (command.StatusId == 1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Success");
                                alert.setMessage("Door status updated successfully").show();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Fail to update door status").show();
                            }
                        }
                }
            }
        });
    }

    private void getSSIDPassword(ArrayList<CommandDataModel> mCommandDataModel) {
        runOnUiThread(() -> {
            for (CommandDataModel command : mCommandDataModel) {
                if (command.Command == Commands.GET_WIFI_SSID_PASSWORD) {
                        if (command.Title.equalsIgnoreCase("Wifi ssid")) {

                            if (command.StatusId == 1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Wifi SSID");
                                // String concatenation shows a null SSID as the text "null".
                                alert.setMessage("" + command.Data).show();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Fail to get SSID").show();
                            }
                        } else if (command.Title.equalsIgnoreCase("Wifi Password")) {
                            if (command.StatusId == 1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Wifi Password");
                                // Unlike the SSID, the password arrives as hex and is converted to
                                // ASCII before being shown.
                                alert.setMessage(Utils.hexToAscii(command.Data)).show();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Fail to get Password").show();
                            }
                        }
                }
            }
        });
    }
}
