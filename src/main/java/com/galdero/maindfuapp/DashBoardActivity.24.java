package com.galdero.maindfuapp;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.CabinetType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;

/**
 * Screen that builds and sends device setting commands one at a time. Each set* step either hands
 * a payload to FetchData or posts nextStepSetCommands, so a path that does neither leaves no next
 * step posted from here.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;
    private SmartDeviceType smartDeviceType;
    private SmartDeviceManager connectionManager;
    private LayoutConnectionField operationChangeLogLayout, relayChangeLogLayout;

    private Group camTwoGroup;

    private Handler mHandlerSetCommand;


    private LayoutConnectionField cabinetLayout, gprsUploadTimeOneLayout, gprsUploadTimeTwoLayout, gprsUploadTimeThreeLayout,
            gprsUploadTimeFourLayout, gprsUploadNumberOfDayLayout;
    private boolean isCabinetValuesChanged;
    private Runnable nextStepSetCommands;

    private TextView txtMessageTypeValue, txtDeviceAddressValue, txtNetworkIdValue, txtNodeActivationValue, txtLoRaPacketSendingIntervalValue, txtDeviceEUIValue, txtApplicationEUIValue, txtApplicationSessionKeyValue, txtNetworkSessionKeyValue, txtApplicationKeyValue;
    private SwitchCompat enableDisableADRSwitch;

    private boolean isBLEScanIntervalChanged, isSocialDistanceChanged, isReferenceRSSIChanged, isScanWidowChanged;
    private boolean isIgnoreMacAddressChanged, isChipRoleChanged;
    private TextView txtBleScanIntervalValue, txtSocialDistanceValue, txtReferenceRSSIValue, txtScanWindowValue, txtMacAddressValue, txtChipRoleValue;
    private boolean isOperationChangeLogValueChanged, isRelayChangeLogValueChanged;
    private boolean isImageCaptureCountSupported() {
        // IceCamVision needs firmware 1.01 or later, while IceCamAON qualifies at any firmware.
        return (smartDeviceType == SmartDeviceType.IceCamVision && connectionManager.getFirmwareNumberFloat() >= 1.01F)
                || (smartDeviceType == SmartDeviceType.IceCamAON);
    }

    private boolean isImageCapturePerTimeSlotSupported() {
        return (smartDeviceType == SmartDeviceType.PencilSmartVision)
                || (smartDeviceType == SmartDeviceType.SingleCam);
    }

    private void checkFirmwareVersion(String splittedFirmware) {
        // The group starts hidden, so any type that matches no branch below stays hidden.
        camTwoGroup.setVisibility(View.GONE);
        if (SmartDeviceType.isSmartVision(smartDeviceType)) {
            // Double.parseDouble throws NumberFormatException on non-numeric firmware text, and
            // this method does not catch it.
            if (Double.parseDouble(splittedFirmware) >= Utils.carema2MinFirmware && (smartDeviceType == SmartDeviceType.SmartVisionV6R2 || smartDeviceType == SmartDeviceType.SmartVisionV7R1 || smartDeviceType == SmartDeviceType.PencilSmartVision)) {
                camTwoGroup.setVisibility(View.VISIBLE);
            }

            // IceCam types show the second camera group whatever their firmware.
            if (smartDeviceType == SmartDeviceType.IceCamVision || smartDeviceType == SmartDeviceType.IceCamAON) {
                camTwoGroup.setVisibility(View.VISIBLE);
            }

            // This check comes last so SingleCam always ends hidden, even if an earlier branch set
            // the group visible.
            if (smartDeviceType == SmartDeviceType.SingleCam) {
                camTwoGroup.setVisibility(View.GONE);
            }
        }
    }

    private void setBLEScanInterval() {
        try {
            if (isBLEScanIntervalChanged) {
                // The command is sent only when Utils.isNaN returns nonzero. Otherwise the step is
                // skipped and the sequence continues.
                if (Utils.isNaN(txtBleScanIntervalValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    // The first byte picks the field inside SET_SOCIAL_DISTANCING: 0x01 scan
                    // interval, 0x02 distance, 0x03 reference RSSI, 0x04 scan window, 0x05 ignored
                    // MAC, 0x06 chip role.
                    outputData.write(0x01);

                    BinaryReader.writeUInt16(outputData, Integer.parseInt(txtBleScanIntervalValue.getText().toString()));

                    MyBugfender.Log.d(TAG, "setBLEScanInterval Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setSocialDistance() {
        try {
            if (isSocialDistanceChanged) {
                if (Utils.isNaN(txtSocialDistanceValue.getText().toString()) != 0) {
                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    outputData.write(0x02);

                    BinaryReader.writeUInt16(outputData, Integer.parseInt(txtSocialDistanceValue.getText().toString()));
                    MyBugfender.Log.d(TAG, "setSocialDistance Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setReferenceRSSI() {
        try {
            if (isReferenceRSSIChanged) {
                if (Utils.isNaN(txtReferenceRSSIValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    outputData.write(0x03);
                    // Only the low 8 bits are sent, so a negative RSSI goes out as two's
                    // complement; for example -59 becomes 197 (0xC5). Empty text sends 0.
                    outputData.write(!TextUtils.isEmpty(txtReferenceRSSIValue.getText().toString()) ? Integer.parseInt(txtReferenceRSSIValue.getText().toString()) : 0);

                    MyBugfender.Log.d(TAG, "setReferenceRSSI Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setScanWindow() {
        try {
            if (isScanWidowChanged) {
                if (Utils.isNaN(txtScanWindowValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    outputData.write(0x04);

                    // The scan window is a single byte, so values above 255 wrap; for example 300
                    // is sent as 44 (0x2C).
                    outputData.write(Integer.parseInt(txtScanWindowValue.getText().toString()));

                    MyBugfender.Log.d(TAG, "setScanWindow Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setIgnoreMacAddress() {
        try {
            // This step has no Utils.isNaN check. The text goes straight to hexToBytes, and any
            // exception is caught and the sequence continues.
            if (isIgnoreMacAddressChanged) {
                ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                outputData.write(0x05);
                outputData.write(Utils.hexToBytes(txtMacAddressValue.getText().toString()));

                MyBugfender.Log.d(TAG, "setIgnoreMacAddress Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setChipRole() {
        try {
            if (isChipRoleChanged) {
                if (Utils.isNaN(txtChipRoleValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();

                    outputData.write(0x06);

                    String chipRoleValue = txtChipRoleValue.getText().toString();
                    // Only "Scanner" (any case) maps to 0x00. Any other text is sent as 0x01.
                    outputData.write(chipRoleValue.equalsIgnoreCase("Scanner") ? 0x00 : 0x01);

                    MyBugfender.Log.d(TAG, "setChipRole Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setCabinetType() {
        try {
            // Skipped unless the cabinet selection changed. The name is matched against the
            // CabinetType names ignoring case.
            if (isCabinetValuesChanged) {
                String cabinetType = cabinetLayout.getValue();

                int value = -1;

                if (cabinetType.equalsIgnoreCase(CabinetType.SMALL.name())) {
                    value = 0;
                } else if (cabinetType.equalsIgnoreCase(CabinetType.MEDIUM.name())) {
                    value = 1;
                } else if (cabinetType.equalsIgnoreCase(CabinetType.LARGE.name())) {
                    value = 2;
                }

                ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                // ByteArrayOutputStream.write keeps only the low 8 bits, so an unmatched cabinet
                // name (value still -1) goes out as byte 0xFF rather than 0, 1 or 2.
                outputData.write(11);
                outputData.write(value);

                FetchData(Commands.SET_CABINET_TYPE, outputData.toByteArray());

            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Unlike the other steps, this one has no changed flag and sends whenever the fields parse.
     */
    private void setGPRSUploadTime() {
        try {
            String timeOne = gprsUploadTimeOneLayout.getValue();
            String timeTwo = gprsUploadTimeTwoLayout.getValue();
            String timeThree = gprsUploadTimeThreeLayout.getValue();
            String timeFour = gprsUploadTimeFourLayout.getValue();
            String numberOfDay = gprsUploadNumberOfDayLayout.getValue();

            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(8);

            // Each upload slot is text such as "14:30", sent as hour then minute, one byte each
            // (0x0E 0x1E). Text without ':' throws here and is caught below, so the whole command
            // is skipped.
            if (!TextUtils.isEmpty(timeOne) && !timeOne.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeOne.split(":")[0]);
                int val2 = Integer.parseInt(timeOne.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                // An empty or "--:--" slot is sent as -1 through writeUInt16 in place of hour and
                // minute, so the later slots keep their positions.
                BinaryReader.writeUInt16(outputData, -1);
            }

            if (!TextUtils.isEmpty(timeTwo) && !timeTwo.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeTwo.split(":")[0]);
                int val2 = Integer.parseInt(timeTwo.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                BinaryReader.writeUInt16(outputData, -1);
            }

            if (!TextUtils.isEmpty(timeThree) && !timeThree.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeThree.split(":")[0]);
                int val2 = Integer.parseInt(timeThree.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                BinaryReader.writeUInt16(outputData, -1);
            }

            if (!TextUtils.isEmpty(timeFour) && !timeFour.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeFour.split(":")[0]);
                int val2 = Integer.parseInt(timeFour.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                BinaryReader.writeUInt16(outputData, -1);
            }

            // A non-numeric day count throws, so no upload time is sent at all and the sequence
            // moves on.
            outputData.write(Integer.parseInt(numberOfDay));

            byte[] bytes = outputData.toByteArray();
            Log.e(TAG, "setGPRSUploadTime => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_SH_APN, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }


    /**
     * Runs only while the PIR layout is visible. "Health Interval" sends 0; any other or empty
     * choice sends 1.
     */
    private void updatePirCounts() {
        if (pirCountLayout.getVisibility() == View.VISIBLE) {
            int value = 1;

            if (!TextUtils.isEmpty(pirCountLayout.getValue()) && pirCountLayout.getValue().equalsIgnoreCase("Health Interval")) {
                value = 0;
            }
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(4);
            outputData.write(value);
            byte[] bytes = outputData.toByteArray();

            FetchData(Commands.SET_PIR_COUNTS, bytes);
        } else {
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraPacketSettings() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();

            // Sub-command 0x01 layout: interval, two zero fields, ADR flag, message type
            // ("Confirm" = 1, anything else 0), activation ("ABP" = 1, anything else 0), device
            // address, network id. Every field is positional, so the device reads them by order.
            outputData.write(0x01);
            BinaryReader.writeUInt16(outputData, Integer.parseInt(txtLoRaPacketSendingIntervalValue.getText().toString()));
            BinaryReader.writeUInt16(outputData, 0);
            BinaryReader.writeUInt16(outputData, 0);
            outputData.write(enableDisableADRSwitch.isChecked() ? 1 : 0);
            outputData.write(txtMessageTypeValue.getText().toString().equalsIgnoreCase("Confirm") ? 1 : 0);
            outputData.write(txtNodeActivationValue.getText().toString().equalsIgnoreCase("ABP") ? 1 : 0);
            byte[] deviceAddressInHex = Utils.hexToBytes(txtDeviceAddressValue.getText().toString());
            // Utils.swap4Bytes is applied to the array before it is written, so the device address
            // must be converted, then swapped, then written in that order.
            Utils.swap4Bytes(deviceAddressInHex);
            outputData.write(deviceAddressInHex);
            outputData.write(Utils.hexToBytes(txtNetworkIdValue.getText().toString()));
            byte[] bytes = outputData.toByteArray();
            Log.e(TAG, "setLoraPacketSettings: Hex => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraEUISettings() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            // The device EUI and application EUI are appended with no separator, so the device
            // tells them apart only by their byte lengths.
            outputData.write(0x02);

            outputData.write(Utils.hexToBytes(txtDeviceEUIValue.getText().toString()));
            outputData.write(Utils.hexToBytes(txtApplicationEUIValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            Log.e(TAG, "setLoraEUISettings: Hex => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraAppSessionKey() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            // The first byte selects the LoRa field: 0x01 packet settings, 0x02 EUIs, 0x03 app
            // session key, 0x04 network session key, 0x05 application key.
            outputData.write(0x03);

            outputData.write(Utils.hexToBytes(txtApplicationSessionKeyValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            // The key itself is not logged, only the payload length
            Log.e(TAG, "setLoraAppSessionKey: length => " + bytes.length);
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraNetworkSessionKey() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(0x04);

            outputData.write(Utils.hexToBytes(txtNetworkSessionKeyValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            // The key itself is not logged, only the payload length
            Log.e(TAG, "setLoraNetworkSessionKey: length => " + bytes.length);
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraApplicationKey() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(0x05);

            outputData.write(Utils.hexToBytes(txtApplicationKeyValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            // The key itself is not logged, only the payload length
            Log.e(TAG, "setLoraApplicationKey: length => " + bytes.length);
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private String initSensorReadTimeValue;

    private void setSensorReadTimeCommand() {
        try {
            // If initSensorReadTimeValue is null, this throws and the catch below posts the next
            // step, so nothing is sent.
            if (initSensorReadTimeValue.equalsIgnoreCase(sensorTimeTxt.getText().toString())) {
                sendUpdate("Stand by mode : Sensor Read Time Command is not changed, moving to next step;", false, true);
                mHandlerSetCommand.post(nextStepSetCommands);
                return;
            }

            ByteArrayOutputStream outputData = new ByteArrayOutputStream();

            // Sub-command 0x02 shares SET_GUIDE_BOX_LENGTH_AND_WIDTH with the box size command,
            // which uses sub-command 0x00.
            outputData.write(0x02);
            BinaryReader.writeUInt16(outputData, Integer.parseInt(sensorTimeTxt.getText().toString()));

            FetchData(Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH, outputData.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private TextView containerLengthTxt, boxWidthTxt, sensorTimeTxt, boxWidthTxt2, boxWidthTxt3,
            boxWidthTxt4, boxWidthTxt5;
    private LayoutConnectionField pirCountLayout;

    private void updateBoxWidthAndLengthCommand() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            // Sub-command 0x00: length and width go first, then any extra widths, each one byte.
            outputData.write(0x00);

            BinaryReader.writeUInt16(outputData, Integer.parseInt(containerLengthTxt.getText().toString()));
            BinaryReader.writeUInt16(outputData, Integer.parseInt(boxWidthTxt.getText().toString()));

            // StockGateway is tested first, so it always gets three extra width bytes even if
            // isMultipleBoxWidthSupported would also be true for it. The order of these branches
            // decides the payload length.
            if (smartDeviceType == SmartDeviceType.StockGateway) {
                outputData.write(Integer.parseInt(boxWidthTxt2.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt3.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt4.getText().toString()));
            } else if (Utils.isMultipleBoxWidthSupported(Utils.smartDeviceForDashboardActivity.getSmartDeviceType(), connectionManager.getFirmwareNumberFloat())) {
                outputData.write(Integer.parseInt(boxWidthTxt2.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt3.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt4.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt5.getText().toString()));
            } else if (smartDeviceType == SmartDeviceType.StockSensorIR) {
                outputData.write(Integer.parseInt(boxWidthTxt2.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt3.getText().toString()));
            }

            byte[] bytes = outputData.toByteArray();
            MyBugfender.Log.d(TAG, "updateBoxWidthAndLengthCommand => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setOperationLogChangeValue() {
        // 2 - Operation
        if (isOperationChangeLogValueChanged) {
            try {
                ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                // The first byte selects the log type within SET_CHANGE_LOG (0x02 operation, 0x03
                // relay). The second byte is 1 when the switch is on.
                outputData.write(0x02);

                outputData.write(operationChangeLogLayout.getSwitchView().isChecked() ? 0x01 : 0x00);
                FetchData(Commands.SET_CHANGE_LOG, outputData.toByteArray());
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        } else {
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setRelayLogChangeValue() {
        if (isRelayChangeLogValueChanged) {
            try {
                ByteArrayOutputStream outputData = new ByteArrayOutputStream();

                outputData.write(0x03);
                outputData.write(relayChangeLogLayout.getSwitchView().isChecked() ? 0x01 : 0x00);
                FetchData(Commands.SET_CHANGE_LOG, outputData.toByteArray());
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } else {
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }
}
