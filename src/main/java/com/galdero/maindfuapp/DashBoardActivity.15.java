package com.galdero.maindfuapp;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private static final String TAG = DashBoardActivity.class.getSimpleName();
    private SmartDeviceManager connectionManager;
    private final Handler mHandler = new Handler();
    private LayoutConnectionField standByModeSwitchLayout;
    private LayoutConnectionField currentTimeLayout;
    private LayoutConnectionField imageCaptureEnableOption;
    private LayoutConnectionField imageCapturePerSlotTimeTab;
    private LayoutConnectionField imageCapturePerSlotDayTimeTab;
    private LayoutConnectionField imageSingleTimeCaptureOptionLayout;
    private LayoutConnectionField operationChangeLogLayout;
    private LayoutConnectionField relayChangeLogLayout;
    private LayoutConnectionField diagnosticLayout;
    /**
     * The last state the device confirmed for each switch, used to revert the switch when a set
     * command fails.
     */
    private boolean initEnableStandbyMode;
    private boolean initEnableOperationChangeLog;
    private boolean initEnableRelayChangeLog;
    private Dialog commandDialog;
    /**
     * A one-shot request, cleared once a dialog is shown.
     */
    private boolean showCommandPopup;
    private TextView txtBleScanIntervalValue, txtSocialDistanceValue, txtReferenceRSSIValue, txtScanWindowValue, txtMacAddressValue, txtChipRoleValue;
    private DfuMode dfuMode;
    /**
     * Reset to 0 whenever an STM upload ends, whether it succeeded or not.
     */
    private int stmDfuPacketSequence;
    public enum DfuMode {
        None,
        SmartTagOrVisionOrFFMB,
        SmartHub
    }
    private boolean isWaitingForCaptureImage;
    private boolean isImageCalibration;
    private ArrayList<CommandDataModel> lastCameraSettings;
    private boolean isImageCalibrationFirstDisconnect;
    private SmartDevice lastConnectedSmartDevice;
    private String BLEMacAddress;
    private boolean isDeviceDetailRunning;
    /**
     * Removed before the gyroscope delay while installing.
     */
    private final Runnable cancelCommand;
    /**
     * Handles one batch of command results from the connected device. It updates switches and
     * fields, drives the install, calibration and STM upload sequences, and fills a result dialog
     * that is shown only when a popup was requested.
     */
    private void showCommandData(final ArrayList<CommandDataModel> commandDataModelsList) {
        try {
            Commands command = null;
            // Dismissing the old dialog keeps a single popup open. Each result list gets a freshly
            // built dialog.
            if (commandDialog != null)
                commandDialog.dismiss();
            commandDialog = new Dialog(DashBoardActivity.this);
            commandDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commandDialog.setContentView(R.layout.command_data_dialog);
            ((TextView) commandDialog.findViewById(R.id.command_dialog_close)).setOnClickListener(v -> commandDialog.dismiss());
            TableLayout commandTable = commandDialog.findViewById(R.id.command_data);
            // An empty list skips all handling. command stays null, and the empty dialog is still
            // shown when a popup was requested.
            if (!commandDataModelsList.isEmpty()) {
                // Without a connection manager the method returns before anything is shown.
                if (connectionManager == null)
                    return;

                // Rows are appended to the caller's list before the loop, so they are iterated,
                // shown and passed on like device results. Only a password validation result at
                // index 0 adds them.
                if (commandDataModelsList.get(0).Command == Commands.SET_VALIDATE_PASSWORD) {
                    Commands currentCommand = commandDataModelsList.get(0).Command;
                    Utils.addCommandDataModel(commandDataModelsList, "firmware", connectionManager.getFirmwareNumber(), 1, currentCommand);
                    // The STM firmware row is added only when a nonzero STM version was read.
                    if (connectionManager.getSTMFirmwareNumberFloat() != 0)
                        Utils.addCommandDataModel(commandDataModelsList, "STMFirmware", connectionManager.getSTMFirmwareNumber(), 1, currentCommand);
                    Utils.addCommandDataModel(commandDataModelsList, "Upgrade", connectionManager.isFirmwareUpgradeAvailable() ? connectionManager.isFirmwareUpgradeAvailable() ? "Must" : "Available" : "Not required", 1, currentCommand);

                    Utils.addCommandDataModel(commandDataModelsList, "RSSI at 1m", Integer.toString(connectionManager.getDevice().getCalibratedTxPower()), 1, currentCommand);
                    if (connectionManager.isFirmwareUpgradeAvailable()) {
                        findViewById(R.id.firmware_update_icon).setVisibility(View.VISIBLE);
                        findViewById(R.id.firmware_update_btn).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.firmware_update_icon).setVisibility(View.GONE);
                        findViewById(R.id.firmware_update_btn).setVisibility(View.GONE);
                    }
                    // Float.parseFloat throws on a non-numeric firmware string. The outer catch
                    // then abandons the whole dialog.
                    if (Utils.isPowerSavingModeFramesSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        // These feature layouts are only made visible in this method. Cooler lock
                        // days is the only one that is also hidden.
                        energyPowerSavingModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (Utils.isCoolerLockDaysSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        coolerLockDaysLayout.setVisibility(View.VISIBLE);
                    } else
                        coolerLockDaysLayout.setVisibility(View.GONE);
                    if (Utils.isPowerSavingAdvtIntervalSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        advertisementIntervalPowerSavingLayout.setVisibility(View.VISIBLE);
                        globalTxPowerSavingLayout.setVisibility(View.VISIBLE);
                    }
                    if (Utils.isChangeLogSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        relayChangeLogLayout.setVisibility(View.VISIBLE);
                        operationChangeLogLayout.setVisibility(View.VISIBLE);
                    }
                    if (Utils.isDiagnosticsIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        diagnosticLayout.setVisibility(View.VISIBLE);
                    }
                }

                for (final CommandDataModel commandDataModel : commandDataModelsList) {
                    // StatusId 1 is success. The STM case also reads 2 as finished, and one
                    // password case reads 0.
                    boolean isCommanSuccess = commandDataModel.StatusId == 1;
                    command = commandDataModel.Command;

                    // The re-read waits one second after a successful delete.
                    // isDeviceDetailRunning sends its result to updateDeviceDetailInfo instead of
                    // the popup.
                    if (commandDataModel.Command == Commands.DELETE_IMAGE && isCommanSuccess) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(null);
                                clearImageTableView();
                                isDeviceDetailRunning = true;
                                FetchData(Commands.READ_IMAGE_FILE_TABLE, null);
                            }
                        }, 1000);
                    }

                    // Titles are compared ignoring case only, so these literals, spelling
                    // included, must match what the library puts in Title.
                    if (commandDataModel.Command == Commands.GET_SOCIAL_DISTANCING && isCommanSuccess) {
                        if (commandDataModel.Title.equalsIgnoreCase("BLE Scan Interval")) {
                            txtBleScanIntervalValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Social Distance")) {
                            txtSocialDistanceValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Referance RSSI")) {
                            txtReferenceRSSIValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Scan Window")) {
                            txtScanWindowValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Ingore MAC")) {
                            txtMacAddressValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Chip Role")) {
                            // Any value other than "0", including an empty one, is shown as
                            // Advertiser.
                            txtChipRoleValue.setText(commandDataModel.Data.equalsIgnoreCase("0") ? "Scanner" : "Advertiser");
                        }
                    }

                    // On success the switch position becomes the confirmed state. On failure the
                    // switch is put back to that state, so the flag always holds the last state
                    // the device accepted.
                    if (commandDataModel.Command == Commands.SET_STANDBY_MODE) {
                        if (isCommanSuccess) {
                            initEnableStandbyMode = standByModeSwitchLayout.getSwitchView().isChecked();
                        } else {
                            standByModeSwitchLayout.getSwitchView().setChecked(initEnableStandbyMode);
                        }
                        Log.e(TAG, "run: initEnableStandbyMode => " + initEnableStandbyMode);
                    }

                    // The same confirm-or-revert rule applies to each log switch, told apart by
                    // Title. A title matching neither changes nothing.
                    if (commandDataModel.Command == Commands.SET_CHANGE_LOG) {
                        if (isCommanSuccess) {
                            if (commandDataModel.Title.equalsIgnoreCase("operation_change_log_value")) {
                                initEnableOperationChangeLog = operationChangeLogLayout.getSwitchView().isChecked();
                            } else if (commandDataModel.Title.equalsIgnoreCase("relay_change_log_value")) {
                                initEnableRelayChangeLog = relayChangeLogLayout.getSwitchView().isChecked();
                            }
                        } else {
                            if (commandDataModel.Title.equalsIgnoreCase("operation_change_log_value")) {
                                operationChangeLogLayout.getSwitchView().setChecked(initEnableOperationChangeLog);
                            } else if (commandDataModel.Title.equalsIgnoreCase("relay_change_log_value")) {
                                relayChangeLogLayout.getSwitchView().setChecked(initEnableRelayChangeLog);
                            }
                        }
                        Log.e(TAG, "run: initEnableStandbyMode => " + initEnableStandbyMode);
                    }

                    // After a successful write, the tab for the selected period is copied into the
                    // other two, so all three show one value. Periods 2 and 3 both take the
                    // day-time tab. Any other period copies nothing. A non-numeric value throws
                    // into the outer catch.
                    if (commandDataModel.Command == Commands.SET_DOOR_OPEN_COUNT && isCommanSuccess) {
                        int period = Integer.parseInt(imageCaptureEnableOption.getValue());
                        if (period == 1) {
                            imageCapturePerSlotDayTimeTab.setValue(imageCapturePerSlotTimeTab.getValue());
                            imageSingleTimeCaptureOptionLayout.setValue(imageCapturePerSlotTimeTab.getValue());
                        } else if (period == 2) {
                            imageCapturePerSlotTimeTab.setValue(imageCapturePerSlotDayTimeTab.getValue());
                            imageSingleTimeCaptureOptionLayout.setValue(imageCapturePerSlotDayTimeTab.getValue());
                        } else if (period == 3) {
                            imageCapturePerSlotTimeTab.setValue(imageCapturePerSlotDayTimeTab.getValue());
                            imageSingleTimeCaptureOptionLayout.setValue(imageCapturePerSlotDayTimeTab.getValue());
                        } else if (period == 4) {
                            imageCapturePerSlotTimeTab.setValue(imageSingleTimeCaptureOptionLayout.getValue());
                            imageCapturePerSlotDayTimeTab.setValue(imageSingleTimeCaptureOptionLayout.getValue());
                        }
                    }

                    // Only one of these mode branches runs, in this priority: DFU, image
                    // calibration, installing, programming parameters, plain results. A command
                    // that a branch does not match falls through to the reset and row handling
                    // below.
                    if (dfuMode == DfuMode.SmartTagOrVisionOrFFMB) {
                        if (commandDataModel.Command == Commands.SET_DEVICE_IN_DFU) {
                            // Entering DFU ends processing. The connection is dropped and no
                            // dialog is shown.
                            connectionManager.disconnect(false);
                            return;
                        }
                    } else if (isImageCalibration) {
                        // TAKE_PICTURE and password results end processing silently. A camera
                        // settings read keeps the whole list for imageCalibration(). A camera
                        // settings write marks a capture as pending and disconnects. Other
                        // commands fall through.
                        switch (commandDataModel.Command) {
                            case TAKE_PICTURE:
                            case SET_VALIDATE_PASSWORD:
                                return;
                            case READ_CAMERA_SETTING:
                                lastCameraSettings = commandDataModelsList;
                                imageCalibration();
                                return;
                            case SET_CAMERA_SETTING:
                                isImageCalibrationFirstDisconnect = false;
                                isWaitingForCaptureImage = true;
                                connectionManager.disconnect(false);
                                return;
                        }
                    } else if (isInstalling) {
                        // cases are Commands ordinals
                        switch (commandDataModel.Command.ordinal()) {
                            case 52:
                                sendStepMessage("Setting clock");
                                connectionManager.setRealTimeClock();
                                return;
                            case 2:
                                sendStepMessage("Turning stand by mode off");
                                connectionManager.setStandByMode(false);
                                return;
                            case 9:
                                sendStepMessage("Setting default major, minor and RSSI");
                                String smartDeviceSerialNumber = connectionManager.getDevice().getSerialNumber();
                                // The last eight characters of the serial split into two
                                // four-digit fields. A serial ending in "21470315" gives major
                                // 2147 and minor 315. A serial shorter than eight characters, or
                                // one with a non-digit, throws; the outer catch swallows it and
                                // the install sequence stops here.
                                String minorMajorByteValuesInString = smartDeviceSerialNumber.substring(smartDeviceSerialNumber.length() - 8);
                                String deviceManufacturingYearAndWeek = minorMajorByteValuesInString.substring(0, 4);
                                String productItem = minorMajorByteValuesInString.substring(4);
                                short major = Short.parseShort(deviceManufacturingYearAndWeek);
                                short minor = Short.parseShort(productItem);
                                // The cast wraps 194 to -62, the signed byte value actually
                                // passed.
                                byte rssi = (byte) 194;
                                byte[] data = connectionManager.setMajorMinor(major, minor, rssi);
                                FetchData(Commands.SET_MAJOR_MINOR_VERSION, data);
                                return;
                            case 4:
                                sendStepMessage("Erasing all event data.");
                                FetchData(Commands.ERASE_EVENT_DATA, null);
                                // This uses break rather than return. The erase request is sent,
                                // then the loop goes on with the remaining models and the row
                                // building below.
                                break;
                            case 50:
                                if (SmartDeviceType.isSmartVision(smartDeviceType)) {
                                    sendStepMessage("Enabling take picture mode");
                                    FetchData(Commands.ENABLE_TAKE_PICTURE, new byte[]{1});
                                } else {
                                    sendStepMessage("Reading Current Sensor data");
                                    FetchData(Commands.CURRENT_SENSOR_DATA, null);
                                }
                                return;
                            case 12:
                                sendStepMessage("Reading Current Sensor data");
                                FetchData(Commands.CURRENT_SENSOR_DATA, null);
                                return;
                            case 47:
                                if (mHandler != null) {
                                    mHandler.post(() -> {
                                        // The pending cancelCommand timeout is removed first so it
                                        // cannot fire during the 7 second wait. The delayed block
                                        // runs later on the handler, outside this method's
                                        // try/catch.
                                        mHandler.removeCallbacks(cancelCommand);
                                        final int delay = 7000; //milliseconds
                                        mHandler.postDelayed(() -> {
                                            if (Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion())) {
                                                sendStepMessage("Calibrating gyroscope");
                                                FetchData(Utils.getReadCalibrateGyroCommand(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()), new byte[]{0});
                                            } else {
                                                markInstallCompleted();
                                            }
                                        }, delay);
                                    });
                                }
                                return;
                            case 15:
                                markInstallCompleted();
                                return;
                        }
                    } else if (isSetProgrammingParameter) {
                        // Only the first model reaches this branch. The whole list is kept, and
                        // the flag is cleared so the next results take the normal path.
                        lastProgrammingParameters = commandDataModelsList;
                        SetProgrammingParameter();
                        isSetProgrammingParameter = false;
                        return;
                    } else {
                        // cases are Commands ordinals
                        switch (commandDataModel.Command.ordinal()) {
                            // The stored tag password is cleared on status 0 for this case, and on
                            // success for case 0.
                            case 52:
                                if (commandDataModel.StatusId == 0) {
                                    Common.bleTagPassword = null;
                                }
                                break;

                            case 2:
                                // This reports the clock as set, then reads it back.
                                sendUpdate("SET_REAL_TIME_CLOCK == Success", true, false);
                                FetchData(Commands.CURRENT_TIME, null);
                                break;

                            case 0:
                                if (isCommanSuccess)
                                    Common.bleTagPassword = null;
                                break;

                            case 44:
                                // The first setValue is overwritten at once. The shown text is the
                                // device time, then " at ", then getCurrentDate of the phone's
                                // current time.
                                if (commandDataModel.Title.equalsIgnoreCase("time_of_device")) {
                                    currentTimeLayout.setValue(commandDataModel.Data);
                                    String currentTime = commandDataModel.Data + " at " + getCurrentDate(Calendar.getInstance().getTimeInMillis());
                                    currentTimeLayout.setValue(currentTime);
                                }
                                break;

                            // Status 1 means the packet was accepted and StartStmDfuProcess
                            // continues the upload. Status 2 means the upload finished. Anything
                            // else is a failure. The sequence counter returns to 0 on both
                            // endings, so the next upload starts from zero.
                            case 68:
                                if (isCommanSuccess) {
                                    StartStmDfuProcess();
                                } else if (commandDataModel.StatusId == 2) {
                                    stmDfuPacketSequence = 0;
                                    dismissProgress();
                                    MyBugfender.Log.d(TAG, "STM successfully uploaded", Log.VERBOSE);
                                    Toast.makeText(this, "STM successfully uploaded", Toast.LENGTH_SHORT).show();
                                    if (connectionManager != null)
                                        connectionManager.disconnect(true);
                                } else {
                                    stmDfuPacketSequence = 0;
                                    dismissProgress();
                                    Toast.makeText(this, "Error occurred in updating STM", Toast.LENGTH_SHORT).show();
                                }
                                return;
                        }
                    }

                    // Disconnecting does not stop the loop; the reset result is still listed.
                    if (commandDataModel.Command == Commands.RESET_DEVICE) {
                        connectionManager.disconnect(false);
                    }

                    if (commandDataModel.Command == Commands.READ_ALL_PROGRAMMING_PARAMETERS) {
                        commandTable.setShrinkAllColumns(true);
                        // The flags are found by substring search in Data, so their order and any
                        // other text do not matter. "Defrost" also matches inside "Defrost Droplet
                        // Time".
                        if (commandDataModel.Title.equals("compressor_state")) {
                            TableRow firstRow = new TableRow(this);
                            firstRow.setGravity(Gravity.START);

                            TextView compressor = new TextView(this);
                            compressor.setText("Compressor:");
                            compressor.setTextColor(Color.BLUE);
                            firstRow.addView(compressor);
                            commandTable.addView(firstRow);

                            TableRow row = new TableRow(this);
                            row.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView refrigeration = new TextView(this);
                            refrigeration.setText("Refrigeration");
                            row.addView(refrigeration);

                            TextView colon1 = new TextView(this);
                            int refrigerationState = commandDataModel.Data.indexOf("Refrigeration");
                            colon1.setText(": " + ((refrigerationState) > -1 ? "On" : "Off"));
                            row.addView(colon1);
                            commandTable.addView(row);

                            TableRow row2 = new TableRow(this);
                            row2.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView defrost = new TextView(this);
                            defrost.setText("Defrost");
                            row2.addView(defrost);

                            TextView colon2 = new TextView(this);
                            int defrostState = commandDataModel.Data.indexOf("Defrost");
                            colon2.setText(": " + ((defrostState) > -1 ? "On" : "Off"));
                            row2.addView(colon2);
                            commandTable.addView(row2);

                            TableRow row3 = new TableRow(this);
                            row3.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView fan = new TextView(this);
                            fan.setText("Fan");
                            row3.addView(fan);

                            TextView colon3 = new TextView(this);
                            // Fan is on only when "Fan State" appears, not the bare word "Fan".
                            int fanState = commandDataModel.Data.indexOf("Fan State");
                            colon3.setText(": " + ((fanState) > -1 ? "On" : "Off"));
                            row3.addView(colon3);
                            commandTable.addView(row3);

                            int compressorDelayId = commandDataModel.Data.indexOf("Compressor Delay");
                            if (compressorDelayId > -1) {
                                TableRow rowCD = new TableRow(this);
                                rowCD.setGravity(Gravity.CENTER_HORIZONTAL);
                                TextView colomnName = new TextView(this);
                                colomnName.setText("Compressor Delay");
                                rowCD.addView(colomnName);

                                TextView columnValue = new TextView(this);
                                columnValue.setText(": On");
                                rowCD.addView(columnValue);
                                commandTable.addView(rowCD);
                            }

                            int defrostDropletId = commandDataModel.Data.indexOf("Defrost Droplet Time");
                            if (defrostDropletId > -1) {
                                TableRow rowDD = new TableRow(this);
                                rowDD.setGravity(Gravity.CENTER_HORIZONTAL);
                                TextView colomnName = new TextView(this);
                                colomnName.setText("Droplet Defrost");
                                rowDD.addView(colomnName);

                                TextView columnValue = new TextView(this);
                                columnValue.setText(": On");
                                rowDD.addView(columnValue);
                                commandTable.addView(rowDD);
                            }

                        } else if (commandDataModel.Title.equals("system_error")) {
                            TableRow firstRow = new TableRow(this);
                            firstRow.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView systemError = new TextView(this);
                            systemError.setText("System Error:");
                            systemError.setTextColor(Color.RED);
                            firstRow.addView(systemError);

                            TextView systemErrorValue = new TextView(this);
                            systemErrorValue.setText(commandDataModel.Data);
                            firstRow.addView(systemErrorValue);
                            commandTable.addView(firstRow);
                        } else {
                            commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                        }
                    } else if(commandDataModel.Command == Commands.CURRENT_TIME) {
                        if(commandDataModel.Title.equalsIgnoreCase("time_of_device")){
                            commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                        }
                    } else if (commandDataModel.Title.equals("Wifi Password")) {
                        if (lastConnectedSmartDevice != null) {
                            // Data is a hex string. It is decrypted with the bytes of the BLE MAC
                            // address, colons removed, and the result is read as UTF-8.
                            byte[] encryptedBytes = Utils.hexToBytes(commandDataModel.Data);
                            byte[] macAddressBytes = Utils.hexToBytes(Utils.getRemoveColonMacFormat(BLEMacAddress));
                            byte[] decryptedBytes = Utils.getDecryptedPassword(encryptedBytes, macAddressBytes);
                            String decryptedMsg = new String(decryptedBytes, StandardCharsets.UTF_8);
                            commandTable.addView(getCommandRowData(commandDataModel.Title, decryptedMsg));
                        } else {
                            commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                        }
                    } else if (commandDataModel.Title.equals("DoorALLStatus") || commandDataModel.Title.equals("DoorALLStock")) {
                        // these titles get no row
                    } else {
                        commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                    }
                }
            }

            // In device-detail mode the rows are built but the dialog is never shown. The list
            // goes to updateDeviceDetailInfo instead.
            if (isDeviceDetailRunning) {
                updateDeviceDetailInfo(commandDataModelsList);
                return;
            }

            if (showCommandPopup) {
                // command holds the last model's command. FDE, FCR, FFA and EMD parameter results
                // are only logged and leave showCommandPopup set.
                if (command != null) {
                    if (command == Commands.SET_FDE_PARAMETERS || command == Commands.READ_FDE_PARAMETER ||
                            command == Commands.READ_FCR_PARAMETERS || command == Commands.READ_FFA_PARAMETER || command == Commands.READ_EMD_PARAMETERS) {
                        Log.e(TAG, "showCommandData: commands => " + command.name());
                    } else {
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(commandDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        commandDialog.show();
                        // The full width is applied after show(). Clearing showCommandPopup stops
                        // later results from popping up again.
                        commandDialog.getWindow().setAttributes(lp);
                        showCommandPopup = false;
                    }
                } else {
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(commandDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    commandDialog.show();
                    commandDialog.getWindow().setAttributes(lp);
                    showCommandPopup = false;
                }
            }

        } catch (Exception exception) {
            // Any exception ends processing of the list at that point; models already handled keep
            // their effects.
            MyBugfender.Log.e(TAG, exception);
        }
    }

    private boolean isInstalling;
    private SmartDeviceType smartDeviceType;
    private boolean isSetProgrammingParameter;
    private ArrayList<CommandDataModel> lastProgrammingParameters;
    private LayoutConnectionField globalTxPowerSavingLayout;
    private LinearLayout energyPowerSavingModeLayout;
    private LayoutConnectionField advertisementIntervalPowerSavingLayout;
    private LayoutConnectionField coolerLockDaysLayout;
}
