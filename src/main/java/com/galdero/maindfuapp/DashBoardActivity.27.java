package com.galdero.maindfuapp;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TimeZone;

/**
 * Each update step below ends either by sending its payload with FetchData or by posting
 * nextStepSetCommands on mHandlerSetCommand to move on.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback,
        FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;
    private LayoutConnectionField advertisementIntervalPowerSavingLayout;
    private LayoutConnectionField batteryModeTimeoutLayout;
    private SmartDeviceManager connectionManager;
    private LayoutConnectionField coolerLockDaysLayout;
    private LayoutConnectionField diagnosticLayout;
    private LayoutConnectionField doorOpenCountLayout;
    private LayoutConnectionField environmentLayout;
    private LayoutConnectionField globalTxPowerLayout;
    private LayoutConnectionField globalTxPowerSavingLayout;
    private LayoutConnectionField gprsIntervalLayout;
    private LayoutConnectionField heartBeatLayout;
    private LayoutConnectionField imageCaptureCountLayout;
    private LayoutConnectionField imageCaptureEnableOption;
    private LayoutConnectionField imageCaptureIntervalLayout;
    private LayoutConnectionField imageCapturePerSlotDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotOneDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotOneTimeTab;
    private LayoutConnectionField imageCapturePerSlotThreeDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotThreeTimeTab;
    private LayoutConnectionField imageCapturePerSlotTimeTab;
    private LayoutConnectionField imageCapturePerSlotTwoDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotTwoTimeTab;
    private LayoutConnectionField imageSingleTimeCaptureOptionLayout;
    private LayoutConnectionField imageSingleTimeImageEndTimeLayout;
    private LayoutConnectionField imageSingleTimeImageStartTimeLayout;
    private LayoutConnectionField imageTimeOneDayTimeTab;
    private LayoutConnectionField imageTimeOneTimeTab;
    private LayoutConnectionField imageTimeThreeDayTimeTab;
    private LayoutConnectionField imageTimeThreeTimeTab;
    private LayoutConnectionField imageTimeTwoDayTimeTab;
    private LayoutConnectionField imageTimeTwoTimeTab;
    private LayoutConnectionField wifiIntervalLayout;
    private LayoutConnectionField wifiWithMotionLayout;
    private LayoutConnectionField wifiWithMotionStopIntervalLayout;
    private LayoutConnectionField wifiWithoutMotionLayout;
    private SmartDeviceType smartDeviceType;
    /**
     * These are baselines. A step sends only when its current field differs from its baseline,
     * compared ignoring case.
     */
    private String initHeartBeatValue;
    private String initEnvironmentValue;
    private String initDiagnosticValue;
    private String initBatteryModeTimeoutValue;
    private String initCoolerLockDaysValue;
    /**
     * Change flags are used instead of baselines for Tx power, power saving, the capture option
     * and the capture count.
     */
    private boolean isGlobalTxPowerChanged;
    private boolean isGlobalTxPowerSavingChanged;
    private boolean isImageCaptureEnableOptionChanged;
    private boolean isImageCaptureCountChanged;
    private Handler mHandlerSetCommand;
    private Runnable nextStepSetCommands;

    private void updateImageCaptureEnableOption() {

        try {
            Commands command = Commands.SET_DOOR_OPEN_COUNT;
            if (isImageCaptureEnableOptionChanged) {
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                // Every field below is parsed before the switch, so all of them must hold integers
                // even when the chosen mode does not use them. A failure here is handled by the
                // outer catch, not the inner one.
                int mode = Integer.parseInt(imageCaptureEnableOption.getValue());
                int doorOpenMode = Integer.parseInt(imageCaptureEnableOption.getValue());
                //CameraEnableOption - 1 byte
                ByteBuffer imageCaptureEnableOptionByte = ByteBuffer.allocate(1);
                //Door Open Count - 1 byte
                byte doorOpenCount = (byte) Integer.parseInt(doorOpenCountLayout.getValue());
                ByteBuffer doorOpenCountByte = ByteBuffer.allocate(1);
                // These (byte) casts and the one above keep only the low 8 bits, so an entry of
                // 300 is sent as 44.
                byte perSlotCapturePerDay = (byte) Integer.parseInt(imageCapturePerSlotTimeTab.getValue());
                byte perDaySlotPerDay = (byte) Integer.parseInt(imageCapturePerSlotDayTimeTab.getValue());
                byte singleTimeOption = (byte) Integer.parseInt(imageSingleTimeCaptureOptionLayout.getValue());
                ByteBuffer singleTimeOptionByte = ByteBuffer.allocate(1);
                // a failure while building the payload moves on to the next step, the partial payload is still sent
                try {
                    // The layout for every mode is a door count byte, an info byte, three UInt32
                    // slots and one option byte. Modes 1 and 2 add three images-per-slot bytes.
                    // With 4-byte slots, modes 0, 3 and 4 give 15 bytes and modes 1 and 2 give 18.
                    switch (mode) {
                        // Mode 0 keeps the same size as modes 3 and 4 by zero-filling the three
                        // time slots and the option byte.
                        case 0:
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //No Need to write Date Times
                            BinaryReader.writeUInt32(dataStream, 0);
                            BinaryReader.writeUInt32(dataStream, 0);
                            BinaryReader.writeUInt32(dataStream, 0);
                            dataStream.write(new byte[]{0});
                            break;
                        case 2:
                            //write Door Count
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //write Date Times
                            Long oneSlotDayTime = DateUtils.getSeconds(imageTimeOneDayTimeTab.getValue(), TimeZone.getDefault());
                            Long twoSlotDayTime = DateUtils.getSeconds(imageTimeTwoDayTimeTab.getValue(), TimeZone.getDefault());
                            Long threeSlotDayTime = DateUtils.getSeconds(imageTimeThreeDayTimeTab.getValue(), TimeZone.getDefault());
                            BinaryReader.writeUInt32(dataStream, oneSlotDayTime);
                            BinaryReader.writeUInt32(dataStream, twoSlotDayTime);
                            BinaryReader.writeUInt32(dataStream, threeSlotDayTime);
                            //write SlotCapturePerDay
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            singleTimeOptionByte.put(perDaySlotPerDay);
                            dataStream.write(singleTimeOptionByte.array());
                            //write Images per Slot
                            dataStream.write(Integer.parseInt(imageCapturePerSlotOneDayTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotTwoDayTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotThreeDayTimeTab.getValue()));
                            break;
                        case 1:
                            //write Door Count
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //write Date Times
                            String[] splitOne = imageTimeOneTimeTab.getValue().split(":");
                            String[] splitTwo = imageTimeTwoTimeTab.getValue().split(":");
                            String[] splitThree = imageTimeThreeTimeTab.getValue().split(":");
                            String oneTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitOne[0]), Integer.parseInt(splitOne[1].replace("AM", "").replace("PM", "").trim()), splitOne[1].split(" ")[1].trim());
                            String twoTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitTwo[0]), Integer.parseInt(splitTwo[1].replace("AM", "").replace("PM", "").trim()), splitTwo[1].split(" ")[1].trim());
                            String threeTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitThree[0]), Integer.parseInt(splitThree[1].replace("AM", "").replace("PM", "").trim()), splitThree[1].split(" ")[1].trim());
                            // The seconds are computed in the phone's default time zone, so the
                            // same entry gives different values on phones set to different zones.
                            Long oneSlotTime = DateUtils.getSeconds(oneTime, TimeZone.getDefault());
                            Long twoSlotTime = DateUtils.getSeconds(twoTime, TimeZone.getDefault());
                            Long threeSlotTime = DateUtils.getSeconds(threeTime, TimeZone.getDefault());
                            BinaryReader.writeUInt32(dataStream, oneSlotTime);
                            BinaryReader.writeUInt32(dataStream, twoSlotTime);
                            BinaryReader.writeUInt32(dataStream, threeSlotTime);
                            //write SlotCapturePerDay
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            // Mode 1 sends the per-slot capture count here, where mode 2 sends the
                            // per-day one.
                            singleTimeOptionByte.put(perSlotCapturePerDay);
                            dataStream.write(singleTimeOptionByte.array());
                            //write Images per Slot
                            dataStream.write(Integer.parseInt(imageCapturePerSlotOneTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotTwoTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotThreeTimeTab.getValue()));

                            break;
                        case 3:
                            //Door Count
                            dataStream.write(0);
                            //write Info Byte
                            dataStream.write(3);
                            // Mode 3 forces door count 0 and info byte 3. It puts the interval in
                            // the first UInt32 slot, zeros in the other two, and the capture count
                            // in the option byte.
                            BinaryReader.writeUInt32(dataStream, (long) Integer.parseInt(imageCaptureIntervalLayout.getValue()));
                            BinaryReader.writeUInt32(dataStream, 0);
                            BinaryReader.writeUInt32(dataStream, 0);
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            singleTimeOptionByte.put((byte) Integer.parseInt(imageCaptureCountLayout.getValue()));
                            dataStream.write(singleTimeOptionByte.array());
                            break;
                        case 4:
                            //write Door Count
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //write Date Times
                            String[] splitStartTime = imageSingleTimeImageStartTimeLayout.getValue().split(":");
                            String[] splitEndTime = imageSingleTimeImageEndTimeLayout.getValue().split(":");
                            String startTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitStartTime[0]), Integer.parseInt(splitStartTime[1].replace("AM", "").replace("PM", "").trim()), splitStartTime[1].split(" ")[1].trim());
                            String endTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitEndTime[0]), Integer.parseInt(splitEndTime[1].replace("AM", "").replace("PM", "").trim()), splitEndTime[1].split(" ")[1].trim());
                            Long startSlotTime = DateUtils.getSeconds(startTime, TimeZone.getDefault());
                            Long endSlotTime = DateUtils.getSeconds(endTime, TimeZone.getDefault());
                            BinaryReader.writeUInt32(dataStream, startSlotTime);
                            BinaryReader.writeUInt32(dataStream, endSlotTime);
                            BinaryReader.writeUInt32(dataStream, 0);
                            //write SlotCapturePerDay
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            singleTimeOptionByte.put(singleTimeOption);
                            dataStream.write(singleTimeOptionByte.array());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
                // FetchData sends whatever dataStream holds. For a mode not listed in the switch,
                // that is an empty payload.
                FetchData(command, dataStream.toByteArray());
            } else {
                sendUpdate("Skipping " + command + " Door Open Config is not changed..", false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void updateImageCaptureCount() {

        try {
            if (isImageCaptureCountChanged) {
                // Sends only when Utils.isNaN returns nonzero for the value. Otherwise it moves on
                // without a status update.
                if (Utils.isNaN(imageCaptureCountLayout.getValue()) != 0) {
                    ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    // Only the low 8 bits of the count are written.
                    dataStream.write(Integer.parseInt(imageCaptureCountLayout.getValue()));
                    MyBugfender.Log.d(TAG, "updateImageCaptureCount Hex Data => " + Utils.bytesToHex(dataStream.toByteArray()), 4);
                    FetchData(Commands.SET_IMAGE_CAPTURE_COUNT, dataStream.toByteArray());
                } else
                    mHandlerSetCommand.post(nextStepSetCommands);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateGlobalTxPower() {
        if (isGlobalTxPowerChanged) {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // Two fixed leading bytes, 1 and 1, come before the power value that writeByte
            // appends.
            dataStream.write(1);
            dataStream.write(1);
            if (writeByte(Byte.class, null, dataStream, Commands.SET_GLOBAL_TX_POWER, null, false, globalTxPowerLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                FetchData(Commands.SET_GLOBAL_TX_POWER, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.SET_GLOBAL_TX_POWER + " Global Tx Power is not changed..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setCoolerLockDays() {
        try {
            // A null baseline or a non-integer field throws here, and the catch below moves on to
            // the next step. The comparison ignores case.
            if (!initCoolerLockDaysValue.equalsIgnoreCase(coolerLockDaysLayout.getValue())) {
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                // The payload is byte 5 followed by the days as UInt16, 3 bytes in all.
                dataStream.write(5);
                BinaryReader.writeUInt16(dataStream, Integer.parseInt(coolerLockDaysLayout.getValue()));
                byte[] data = dataStream.toByteArray();
                Log.e(TAG, "setCoolerLockDays => " + Utils.bytesToHex(data));
                FetchData(Commands.SET_COOLER_LOCK_DAYS, data);
            } else {
                sendUpdate("Skipping " + Commands.SET_COOLER_LOCK_DAYS + " Cooler Lock Days value is not changes..", false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setBatteryModeTimeout() {
        // There is no try block here, so a null baseline throws NullPointerException out of this
        // method instead of moving on.
        if (!initBatteryModeTimeoutValue.equalsIgnoreCase(batteryModeTimeoutLayout.getValue())) {
            Commands command = Commands.WRITE_BATTERY_MODE_TIMEOUT;
            Class<?> mClasses[] = new Class<?>[]{Short.class};
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // Leading byte 0 comes before the Short timeout. updateDiagnosticEventInterval uses
            // leading byte 1 before its Short value.
            dataStream.write(0);
            if (writeByte(mClasses[0], null, dataStream, command, null, false, batteryModeTimeoutLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                Log.e(TAG, "setBatteryModeTimeout => " + Utils.bytesToHex(data));
                FetchData(command, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.WRITE_BATTERY_MODE_TIMEOUT + " Battery mode timeout is not changes..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateDiagnosticEventInterval() {
        if (!initDiagnosticValue.equalsIgnoreCase(diagnosticLayout.getValue())) {
            Commands command = Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL;
            Class<?> mClasses[] = new Class<?>[]{Short.class};
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            dataStream.write(1);
            if (writeByte(mClasses[0], null, dataStream, command, null, false, diagnosticLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                Log.e(TAG, "updateDiagnosticEventInterval => " + Utils.bytesToHex(data));
                FetchData(command, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL + " Diagnostics interval is not changes..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateAdvertisingIntervalPowerSavingModeCommand() {
        // This is gated only by isGlobalTxPowerSavingChanged, not by comparing the interval field,
        // so an edit to the interval alone is not sent.
        if (isGlobalTxPowerSavingChanged) {
            Commands command = Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA;
            Class<?> mClasses[] = new Class<?>[]{Short.class};
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // The payload is byte 1, the interval as Short, then the power-saving Tx power as
            // Byte. Both writes must succeed, or nothing is sent and the step moves on.
            dataStream.write(1);
            if (writeByte(mClasses[0], null, dataStream, command, null, false, advertisementIntervalPowerSavingLayout.getValue())) {
                if (writeByte(Byte.class, null, dataStream, command, null, false, globalTxPowerSavingLayout.getValue())) {
                    byte[] data = dataStream.toByteArray();
                    Log.e(TAG, "updateAdvertisingIntervalPowerSavingModeCommand: data => " + Utils.bytesToHex(data));
                    FetchData(command, data);
                } else
                    mHandlerSetCommand.post(nextStepSetCommands);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA + " Global Tx Power is not changed..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateHeartBeatIntervalCommand() {
        // This skips, with no status update, only when heartbeat and environment are both
        // unchanged. A change in either one resends both.
        if (initHeartBeatValue.equalsIgnoreCase(heartBeatLayout.getValue()) && initEnvironmentValue.equalsIgnoreCase(environmentLayout.getValue())) {
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            // When the firmware supports the environment interval, the baseline moves to the new
            // value here. updateEnvironmentIntervalCommand then sees no change and skips.
            // Otherwise the baseline stays old, and that step sends the environment value by
            // itself.
            if (Utils.isSupportedEnvironmentEventInterval(smartDeviceType, connectionManager.getFirmwareNumber()))
                initEnvironmentValue = environmentLayout.getValue();
            // The baselines are updated before the write is sent, so on a later pass this step
            // treats these values as unchanged even if this write did not take effect.
            initHeartBeatValue = heartBeatLayout.getValue();
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // The payload is the heartbeat value followed by the environment value. The
            // environment value is written even when the firmware check above fails. Both
            // writeByte calls must succeed, or nothing is sent and the sequence moves on.
            if (writeByte(Byte.class, null, dataStream, Commands.SET_INTERVAL, null, false, initHeartBeatValue)) {
                if (writeByte(Byte.class, null, dataStream, Commands.SET_INTERVAL, null, false, environmentLayout.getValue())) {
                    byte[] data = dataStream.toByteArray();
                    Log.e(TAG, "updateHeartBeatIntervalCommand => " + Utils.bytesToHex(data));
                    FetchData(Commands.SET_INTERVAL, data);
                } else
                    mHandlerSetCommand.post(nextStepSetCommands);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * There is no change check, so this always sends. The payload is byte 3, then the GPRS and
     * Wi-Fi intervals as UInt16, 5 bytes in all. A non-integer field moves on to the next step
     * without sending.
     */
    private void updateMainPowerTaskInterval() {
        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            dataStream.write(3);
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(gprsIntervalLayout.getValue()));
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiIntervalLayout.getValue()));
            byte[] data = dataStream.toByteArray();
            Log.e(TAG, "updateMainPowerTaskInterval => " + Utils.bytesToHex(data));
            FetchData(Commands.SET_SH_APN, data);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * This always sends: byte 4, then three UInt16 intervals, 7 bytes in all. It uses the same
     * SET_SH_APN command as updateMainPowerTaskInterval, and the leading byte is what differs
     * between the two.
     */
    private void updateBatteryPowerTaskInterval() {
        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            dataStream.write(4);
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiWithoutMotionLayout.getValue()));
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiWithMotionLayout.getValue()));
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiWithMotionStopIntervalLayout.getValue()));
            byte[] data = dataStream.toByteArray();
            Log.e(TAG, "updateBatteryPowerTaskInterval => " + Utils.bytesToHex(data));
            FetchData(Commands.SET_SH_APN, data);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateEnvironmentIntervalCommand() {
        // This sends the environment value alone. updateHeartBeatIntervalCommand may already have
        // moved initEnvironmentValue to the current value, in which case this step skips.
        if (!initEnvironmentValue.equalsIgnoreCase(environmentLayout.getValue())) {
            Commands command = Commands.SET_INTERVAL;
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            if (writeByte(Byte.class, null, dataStream, command, null, false, environmentLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                FetchData(command, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.SET_INTERVAL + " Environment interval is not changes..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

}
