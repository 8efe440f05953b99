package com.galdero.maindfuapp;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.FCRValueModel;
import com.zendeto.androidlelibrary.model.SollatekKeyValueModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.DialogFdeParamChangeBinding;
import com.galdero.maindfuapp.databinding.DialogGmc4v2ParamChangeBinding;
import com.galdero.maindfuapp.dialog.FDEParamsDialog;
import com.galdero.maindfuapp.dialog.GMC4V2ParamsDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dashboard that scans for and connects to devices, sends commands, and routes each command reply
 * to a device-type-specific handler.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;
    private BluetoothLeScanner mScanner;
    /**
     * When true, the next READ_ENERGY_METER_ALL_PARAMETER reply is used for calibration instead of
     * being displayed.
     */
    private boolean isForCalibrationProcess;
    /**
     * Counts calibration status re-checks, capped at 3 and reset once a final status arrives.
     */
    private int calibrationStatusCheckCount;
    /**
     * Packet counters compared against the stored packet counts plus one, to decide when the last
     * packet has been sent.
     */
    private int shApnPacketSequence, shUsernameAndPasswordPacketSequence;
    /**
     * Holds the last remote-shutdown result and keeps it between replies.
     */
    private String message;

    private final Handler mHandler = new Handler();
    private SmartDeviceType smartDeviceType;
    private SmartDevice lastConnectedSmartDevice;
    private final Runnable cancelCommand;

    private SmartDeviceManager connectionManager;

    private HashMap<String, FCRValueModel> fcrValueMap;
    private List<SollatekKeyValueModel> fdeParameterListFromDevice;
    private SqLiteFDEParameterModel fdeModel;
    private SqLiteGMC4V2ParameterModel gmc4v2Model;

    private DialogFdeParamChangeBinding dialogBinding;
    private DialogGmc4v2ParamChangeBinding dialogBindingGmc4v2;
    private Handler mFCRGetHandler;
    /**
     * Set by the msb reply and completed by the lsb reply.
     */
    private int AccumulatedDoorCount;

    /**
     * Cleared after Wi-Fi and EMD replies.
     */
    private boolean showCommandPopup;
    /**
     * One-shot flag. The next SET_FDE_PARAMETERS reply is reported as a reset result.
     */
    private boolean isRemoteShutdown;

    private GMC4V2ParamsDialog gmc4v2ParamsDialog;
    private FDEParamsDialog fdeParamsDialog;
    /**
     * Posted to mFCRGetHandler after every FCR reply.
     */
    private Runnable gbrNextStep;

    @Override
    public void onCommandData(SmartDevice mSmartDevice, ArrayList<CommandDataModel> itemList, ByteArrayOutputStream mOutItem) {
        MyBugfender.Log.d(TAG, "onCommandData", 2);
        try {
            // Removing the timeout runnable through the handler runs it on the handler's thread,
            // the same thread the runnable was scheduled on.
            if (mHandler != null) {
                mHandler.post(() -> {
                    mHandler.removeCallbacks(cancelCommand);
                });
            }
            // Without a connection manager, the reply is dropped before any status update.
            if (connectionManager == null) {
                return;
            }

            updateCommandStatus(DashBoardActivity.this, connectionManager.getLastCommandData(), lastConnectedSmartDevice, itemList);

            // During a new-device scan, every response goes to factory setup and none of the
            // handling below runs.
            if (mScanner.getScanType() == ScanType.NewDevices) {
                handleFactorySetupCommandData(itemList, mOutItem);
                return;
            }
            // An empty itemList makes get(0) throw. The outer catch logs it, and nothing is shown.
            CommandDataModel firstItem = itemList.get(0);

            if (firstItem.Command == Commands.SET_FDE_PARAMETERS) {
                dismissProgress();
                // The remote-shutdown flag is one-shot. It is cleared before reporting, so the
                // next SET_FDE_PARAMETERS reply takes the value path. A status outside 0–4 leaves
                // message unchanged from before.
                if (isRemoteShutdown) {
                    isRemoteShutdown = false;
                    if (firstItem.StatusId == 1) {
                        message = "Reset Successful";
                    } else if (firstItem.StatusId == 0) {
                        message = "Command Failed";
                    } else if (firstItem.StatusId == 2) {
                        message = "Communication Timeout";
                    } else if (firstItem.StatusId == 3) {
                        message = "Not Supported Command";
                    } else if (firstItem.StatusId == 4) {
                        message = "Not Available in device";
                    }
                    runOnUiThread(() -> showToast(message));
                } else {
                    Log.d(TAG, "onCommandData: Raw Data => " + Utils.bytesToHex(mOutItem.toByteArray()));
                    BinaryReader reader = new BinaryReader(mOutItem.toByteArray());
                    // Skips the first byte of the raw reply before reading the two-byte value.
                    reader.read();
                    // The dialog bindings and toast are touched only on the UI thread.
                    runOnUiThread(() -> {
                        if (firstItem.StatusId == 1) {
                            if (smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                                if (gmc4v2Model != null) {
                                    int value = reader.readTwoByteShort();
                                    // The device value is in tenths, so a raw 245 becomes "24.5".
                                    gmc4v2Model.setValue(String.valueOf((value / 10f)));
                                    gmc4v2ParamsDialog.updateValue(gmc4v2Model);

                                    // The comparison uses parsed floats, so "24.5" and "24.50"
                                    // count as equal. The button stays disabled only while the
                                    // value sits exactly on the limit.
                                    if (Float.parseFloat(gmc4v2Model.getValue()) == Float.parseFloat(gmc4v2Model.getMax())) {
                                        dialogBindingGmc4v2.banIncrement.setEnabled(false);
                                    } else {
                                        dialogBindingGmc4v2.banIncrement.setEnabled(true);
                                    }

                                    if (Float.parseFloat(gmc4v2Model.getValue()) == Float.parseFloat(gmc4v2Model.getMin())) {
                                        dialogBindingGmc4v2.btnDecrement.setEnabled(false);
                                    } else {
                                        dialogBindingGmc4v2.btnDecrement.setEnabled(true);
                                    }

                                }
                            } else {
                                if (fdeModel != null) {
                                    int value = reader.readTwoByteShort();
                                    fdeModel.setValue(String.valueOf((value / 10f)));
                                    fdeParamsDialog.updateValue(fdeModel);

                                    if (Float.parseFloat(fdeModel.getValue()) == Float.parseFloat(fdeModel.getMax())) {
                                        dialogBinding.banIncrement.setEnabled(false);
                                    } else {
                                        dialogBinding.banIncrement.setEnabled(true);
                                    }

                                    if (Float.parseFloat(fdeModel.getValue()) == Float.parseFloat(fdeModel.getMin())) {
                                        dialogBinding.btnDecrement.setEnabled(false);
                                    } else {
                                        dialogBinding.btnDecrement.setEnabled(true);
                                    }
                                }
                            }
                        }
                        // This toast shows for every status, and reports success only for status
                        // 1. There is no return after this branch, so the response also reaches
                        // showCommandData at the end.
                        Toast.makeText(DashBoardActivity.this, firstItem.StatusId == 1 ? "Success" : "Failure", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            // Wi-Fi and EMD replies are handled by their own methods and never reach
            // showCommandData.
            if (firstItem.Command == Commands.GET_WIFI_SSID_PASSWORD) {
                getSSIDPassword(itemList);
                showCommandPopup = false;
                return;
            }

            if (firstItem.Command == Commands.SET_WIFI_SSID_PASSWORD) {
                setSSIDPasswordAndDoorStatus(itemList);
                showCommandPopup = false;
                return;
            }

            if (firstItem.Command == Commands.READ_EMD_PARAMETERS) {
                updateDeviceDetailInfo(itemList);
                showCommandPopup = false;
                return;
            }

            // FFA and FDE parameter replies are parsed and then still fall through to
            // showCommandData.
            if (firstItem.Command == Commands.READ_FFA_PARAMETER) {
                parseFFAParameterData(mOutItem);
            }

            if (firstItem.Command == Commands.READ_FDE_PARAMETER) {
                // GMC4V2 replies to the FDE read use their own parser.
                if (smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                    parseGMC4V2ParameterData(mOutItem);
                } else {
                    parseFDEParameterData(mOutItem);
                }
            }

            // FDE, GMC4V2 and FCAx3BB keep short keys in a list that is appended to, so repeated
            // reads add duplicate keys. Titles not listed here are ignored.
            if (firstItem.Command == Commands.READ_FCR_PARAMETERS) {
                if (smartDeviceType == SmartDeviceType.SollatekFDE ||
                        smartDeviceType == SmartDeviceType.SollatekGMC4V2 ||
                        smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
                    if (firstItem.Title.equalsIgnoreCase("fcr_firmware_version")) {

                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("FW");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);

                    } else if (firstItem.Title.equalsIgnoreCase("fcr_gui_version")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("GV");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_device_type")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("DT");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_customer_id")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("CID");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_date")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("FWD");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_time")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("FWT");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_msb")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("ADOM");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_lsb")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("ADOL");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_in_value")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("CCIV");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_out_value")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("CCOV");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_offset_value")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Ov");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_closure")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("DE");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Defrost Start Time")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Dst");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Defrost End Time")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Det");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-in Value in Normal Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Civ");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-Out Value in Normal Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Cov");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-in Value in ECO Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Cive");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-Out Value in ECO Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Cove");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    }
                } else {

                    // Other types fill a map keyed by title, so a repeated read replaces the
                    // earlier entry. The ids order the rows, GBR4 uses its own numbering, and 0
                    // marks fields outside that type's numbering.
                    Log.e(TAG, "onCommandData: FTB Key => " + firstItem.Title);
                    if (firstItem.Title.equalsIgnoreCase("fcr_firmware_version")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(1);
                        fcrValueModel.setKey("Firmware Version");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_firmware_version", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_gui_version")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(2);
                        fcrValueModel.setKey("GUI Version");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_gui_version", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_device_type")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(3);
                        fcrValueModel.setKey(smartDeviceType == SmartDeviceType.SollatekGBR4 ? "Title/Summary Description" : "Device Type");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_device_type", fcrValueModel);
                        // For GBR4, the dialog opens as soon as the device type arrives.
                        if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
                            dismissProgress();
                            showFCRParameterDialog(fcrValueMap);
                        }
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_customer_id")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 0 : 4);
                        fcrValueModel.setKey("Customer ID");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_customer_id", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_date")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 0 : 5);
                        fcrValueModel.setKey("FW Date");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_firmware_date", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_time")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 0 : 6);
                        fcrValueModel.setKey("FW Time");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_firmware_time", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_msb")) {
                        AccumulatedDoorCount = Utils.isNaN(firstItem.Data);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_lsb")) {
                        // The door count is the plain sum of the msb and lsb values, for example 3
                        // and 200 give 203. The msb response must arrive first, because it resets
                        // the count that this line adds to.
                        AccumulatedDoorCount += Utils.isNaN(firstItem.Data);
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 4 : 7);
                        fcrValueModel.setKey("Accumulated door opening");
                        fcrValueModel.setValue(String.valueOf(AccumulatedDoorCount));
                        // This entry is stored under fcr_door_opening_count, not under the
                        // incoming title. Only the lsb response creates it.
                        fcrValueMap.put("fcr_door_opening_count", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_in_value")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 5 : 8);
                        fcrValueModel.setKey("Current cut-in value");
                        // Raw data is in tenths, so "125" is shown as "12.5". Data that is not an
                        // integer makes parseInt throw, the outer catch ends the call, and
                        // gbrNextStep is not posted for this response.
                        fcrValueModel.setValue(String.valueOf((Integer.parseInt(firstItem.Data) / 10f)));
                        fcrValueMap.put("fcr_current_cut_in_value", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_out_value")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 6 : 9);
                        fcrValueModel.setKey("Current cut-out value");
                        fcrValueModel.setValue(String.valueOf((Integer.parseInt(firstItem.Data) / 10f)));
                        fcrValueMap.put("fcr_current_cut_out_value", fcrValueModel);
                        // For these types, the dialog opens once the cut-out value is stored.
                        if (smartDeviceType == SmartDeviceType.SollatekGBR1 ||
                                smartDeviceType == SmartDeviceType.SollatekFDE ||
                                smartDeviceType == SmartDeviceType.SollatekGMC4V2 ||
                                smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
                            dismissProgress();
                            showFCRParameterDialog(fcrValueMap);
                        }
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_set_point_normal_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 7 : 0);
                        fcrValueModel.setKey("Set Point Normal Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_set_point_normal_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_differential_normal_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 8 : 0);
                        fcrValueModel.setKey("Differential Normal Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_differential_normal_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_set_point_eco_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 9 : 0);
                        fcrValueModel.setKey("Set Point Eco Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_set_point_eco_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_differential_eco_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 10 : 0);
                        fcrValueModel.setKey("Differential Eco Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_differential_eco_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_offset_value")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 11 : 0);
                        fcrValueModel.setKey("Offset value (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_offset_value", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_door_closure_duration_enable_eco_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 12 : 0);
                        fcrValueModel.setKey("Door closure duration to enable Eco mode");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_door_closure_duration_enable_eco_mode", fcrValueModel);
                    }
                }
                // Every FCR response posts gbrNextStep, whichever branch stored it, so the next
                // read step follows from this handler. An exception earlier in the method skips
                // this post.
                mFCRGetHandler.post(gbrNextStep);
            }

            if (firstItem.Command == Commands.SET_ENERGY_METER_CALIBRATION) {
                byte[] data = connectionManager.getLastCommandData().getRequestData();
                // Byte 1 of the sent request selects the step. A value of 0 is the start request.
                // On success, a status check with payload 0x01 is sent 15 s later.
                if (data[1] == 0) {
                    if (firstItem.StatusId == 1) {
                        runOnUiThread(() -> {
                            Toast.makeText(DashBoardActivity.this, "Calibration process started", Toast.LENGTH_LONG).show();
                            showProgress("");
                        });

                        if (mHandler != null)
                            mHandler.postDelayed(() -> {
                                if (!connectionManager.isReady()) {
                                    connect(lastConnectedSmartDevice);
                                    Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                                }
                                dismissProgress();
                                FetchData(Commands.SET_ENERGY_METER_CALIBRATION, new byte[]{0x01});
                            }, 15000);
                        return;
                    } else {
                        // A failed start does not return. The response continues down the method
                        // and is shown by showCommandData.
                        runOnUiThread(() -> Toast.makeText(DashBoardActivity.this, "Calibration process failed, try again", Toast.LENGTH_LONG).show());
                    }
                }
                // A request byte of 1 is a status check. This branch always returns, so status
                // responses never reach showCommandData.
                if (data[1] == 1) {
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).Title.equals("completion_status")) {
                            // Up to three re-checks are made, 10 s apart. After three, a status of
                            // "1" drops through to the final else and is handled like completion.
                            if (itemList.get(i).Data.equals("1") && calibrationStatusCheckCount < 3) {
                                calibrationStatusCheckCount = calibrationStatusCheckCount + 1;
                                runOnUiThread(() -> {
                                    showProgress("");
                                    Toast.makeText(DashBoardActivity.this, "Status check will start after 10 sec", Toast.LENGTH_LONG).show();
                                });
                                if (mHandler != null)
                                    mHandler.postDelayed(() -> {
                                        if (!connectionManager.isReady()) {
                                            connect(lastConnectedSmartDevice);
                                            Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                                        }
                                        dismissProgress();
                                        FetchData(Commands.SET_ENERGY_METER_CALIBRATION, new byte[]{0x01});
                                    }, 10000);

                                runOnUiThread(() -> {
                                    Toast.makeText(DashBoardActivity.this, "Reading calibration status", Toast.LENGTH_LONG).show();
                                    showProgress("");
                                });
                                break;
                            } else if (itemList.get(i).Data.equals("0") && itemList.get(i + 1).Data.equals("1")) {
                                runOnUiThread(() -> Toast.makeText(DashBoardActivity.this, "Restart the device and start again", Toast.LENGTH_LONG).show());
                                calibrationStatusCheckCount = 0;
                                break;
                            } else {
                                runOnUiThread(() -> showProgress(""));
                                // The full status reply is kept in Utils for use after the
                                // parameter read that follows 12 s later.
                                Utils.calibrationStatusResponse = null;
                                Utils.calibrationStatusResponse = itemList;
                                if (mHandler != null)
                                    mHandler.postDelayed(() -> {
                                        dismissProgress();
                                        FetchData(Commands.READ_ENERGY_METER_ALL_PARAMETER, null);
                                    }, 12000);
                                // A finished or failed check resets the retry count for the next
                                // calibration.
                                calibrationStatusCheckCount = 0;
                                break;
                            }
                        }
                    }
                    return;
                }
            }

            if (firstItem.Command == Commands.GET_SH_APN) {
                if (itemList.size() > 1) {
                    CommandDataModel smarthubAPN = itemList.get(1);
                    if (smarthubAPN.Title.equals("Smarthub APN Count") || smarthubAPN.Title.equals("Smarthub URL Count")) {
                        // A count reply only records the count that later SET_SH_APN sequencing
                        // compares against. Nothing is shown.
                        Common.apnPacket = Utils.apnResponseCount;
                        return;
                    } else {
                        if (smarthubAPN.Title.equals("GPRS Interval")) {
                            // StockGateway, SmartTrackAON and SmartTrackAON4G appear on both sides
                            // of the condition, so only isSmartHub types outside the excluded list
                            // get these items removed.
                            if ((SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.SmartTrackAON4G) &&
                                    smartDeviceType != SmartDeviceType.SmartHub3G && smartDeviceType != SmartDeviceType.TemperatureGateway && smartDeviceType != SmartDeviceType.SmartHubCATM && smartDeviceType != SmartDeviceType.SmartTagAON && smartDeviceType != SmartDeviceType.StockGateway && smartDeviceType != SmartDeviceType.SmartHub4G && smartDeviceType != SmartDeviceType.SmartTrackAON && smartDeviceType != SmartDeviceType.SmartTrackAON4G && smartDeviceType != SmartDeviceType.SmartHubWifi) {
                                // Removing index 2 shifts the list, so the second call drops what
                                // was originally at index 4: items [0,1,2,3,4,5] become [0,1,3,5].
                                // The list must hold at least five items here, or remove throws
                                // and the outer catch logs it.
                                itemList.remove(2);
                                itemList.remove(3);
                            }
                        }
                    }
                }
            }

            if (firstItem.Command == Commands.SET_SH_APN) {
                if (itemList.size() > 1) {
                    CommandDataModel smarthubAPN = itemList.get(1);
                    if (smarthubAPN.Title.equals("SET SH URL") || smarthubAPN.Title.equals("SET SH APN")) {
                        // Packets are sent one at a time until the sequence reaches
                        // Common.apnPacket + 1. For example, with apnPacket 3 the last reply is
                        // the one where the sequence is 4.
                        int apnPacketSequence = Common.apnPacket + 1;
                        if (apnPacketSequence != shApnPacketSequence) {
                            SetSHApn();
                            return;
                        } else {
                            if (smartDeviceType == SmartDeviceType.IceCamAON || smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                                sendUpdate("Selected values are updated successfully", true, false);
                            }
                            // Once the last packet is acknowledged, item 1 is dropped before
                            // display and the sequence counters are reset.
                            itemList.remove(1);
                            initShApnVariables();
                        }
                    } else if (smarthubAPN.Title.equals("SET SH Username") || smarthubAPN.Title.equals("SET SH Password")) {
                        int usernamePasswordPacket = Common.apnUsernameAndPasswordPacket + 1;
                        // Same packet loop as the APN branch, counted against
                        // Common.apnUsernameAndPasswordPacket + 1.
                        if (usernamePasswordPacket != shUsernameAndPasswordPacketSequence) {
                            SetSHUsernameAndPassword();
                            return;
                        } else {
                            sendUpdate("Selected values are updated successfully", true, false);
                            itemList.remove(1);
                            initShUsernameAndPasswordVariables();
                        }
                    }
                }
            }

            // Only while calibrating does this reply feed the calibration math instead of being
            // displayed.
            if (firstItem.Command == Commands.READ_ENERGY_METER_ALL_PARAMETER && isForCalibrationProcess) {
                int reqSize = Utils.setCalibrationRequestParameter.size();
                if (reqSize > 0) {
                    double dataPacketX = 0;
                    double realPower = 0;
                    for (CommandDataModel obj : itemList) {
                        if (obj.Title.equals("kw_active_power")) {
                            realPower = Double.parseDouble(obj.Data);
                            // The last three stored request values are read as amp, volt and meter
                            // frequency, from last to third-last. This order must match how they
                            // were stored.
                            double amp = Double.parseDouble(Utils.setCalibrationRequestParameter.get(reqSize - 1));
                            double volt = Double.parseDouble(Utils.setCalibrationRequestParameter.get(reqSize - 2));
                            double meterFrequency = Double.parseDouble(Utils.setCalibrationRequestParameter.get(reqSize - 3));
                            dataPacketX = meterFrequency * volt * amp;
                            Utils.setCalibrationRequestParameter = new ArrayList<>();
                        }
                    }
                    // Percentage shortfall of real power against the product, for example 1 × 230
                    // × 2 = 460 with real power 450 gives about 2.17. Without a kw_active_power
                    // item, dataPacketX stays 0 and the division gives NaN.
                    double triggerCurrent = ((dataPacketX - realPower) / dataPacketX) * 100;
                    triggerCurrent = Double.parseDouble(Utils.decimalFormat.format(triggerCurrent));
                    ByteArrayOutputStream commandStream = new ByteArrayOutputStream();
                    // The payload is the byte "2" followed by the trigger current as a float. If
                    // either write fails, the method returns with isForCalibrationProcess still
                    // true and nothing is sent.
                    if (!writeByte(Byte.class, null, commandStream, Commands.SET_ENERGY_METER_CALIBRATION, null, false, "2"))
                        return;
                    if (!writeByte(Float.class, null, commandStream, Commands.SET_ENERGY_METER_CALIBRATION, null, false, Double.toString(triggerCurrent)))
                        return;
                    runOnUiThread(() -> {
                        showProgress("");
                        Toast.makeText(this, "Calibration process is in progress..", Toast.LENGTH_LONG).show();
                    });
                    if (mHandler != null) {
                        // The payload is sent 5 s later from the stream built above.
                        mHandler.postDelayed(() -> {
                            dismissProgress();
                            final byte[] commandData = commandStream.toByteArray();
                            FetchData(Commands.SET_ENERGY_METER_CALIBRATION, commandData);
                        }, 5000);
                    }
                    Utils.setCalibrationRequestParameter = new ArrayList<>();
                    isForCalibrationProcess = false;
                    return;
                } else {
                    // With no stored request values, the flag is cleared and the response is
                    // displayed normally.
                    isForCalibrationProcess = false;
                }
            }
            // Reached by every reply that no branch returned from.
            runOnUiThread(() -> showCommandData(itemList));
        } catch (Exception ex) {
            // Any exception is only logged. No toast is shown and any open progress indicator
            // stays up.
            MyBugfender.Log.e(TAG, ex);
        }
    }
}
