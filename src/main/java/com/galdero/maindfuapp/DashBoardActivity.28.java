package com.galdero.maindfuapp;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.ble.SmartDeviceUtils;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Drives the write sequence for the connected device one command at a time. Each update method
 * either sends its command with FetchData or posts nextStepSetCommands on mHandlerSetCommand so
 * that the next step runs. A step that sends does not post the next step itself.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;
    /**
     * These are static, so they are shared by every instance and outlive this activity. They are
     * set only when the matching command is actually sent, as "true" or "false".
     */
    private static String latestStandByValue;
    private static String latestTakePictureValue;
    private LayoutConnectionField advertisementFrequencyLayout;
    private LayoutConnectionField ambientLightLayout;
    private LayoutConnectionField brightnessCamOneLayout;
    private LayoutConnectionField brightnessCamTwoLayout;
    private LayoutConnectionField cameraClockCamOneLayout;
    private LayoutConnectionField cameraClockCamTwoLayout;
    private LayoutConnectionField cameraQualityCamOneLayout;
    private LayoutConnectionField cameraQualityCamTwoLayout;
    private LayoutConnectionField cdlyCamOneLayout;
    private LayoutConnectionField cdlyCamTwoLayout;
    private LayoutConnectionField contrastCamOneLayout;
    private LayoutConnectionField contrastCamTwoLayout;
    private LayoutConnectionField driveCamOneLayout;
    private LayoutConnectionField driveCamTwoLayout;
    private LayoutConnectionField effectsCamOneLayout;
    private LayoutConnectionField effectsCamTwoLayout;
    private LayoutConnectionField humidityLayout;
    private LayoutConnectionField lastReadIndexLayout;
    private LayoutConnectionField lightModeCamOneLayout;
    private LayoutConnectionField lightModeCamTwoLayout;
    private LayoutConnectionField movementGLayout;
    private LayoutConnectionField movementTimeLayout;
    private LayoutConnectionField saturationCamOneLayout;
    private LayoutConnectionField saturationCamTwoLayout;
    private LayoutConnectionField shutterSpeedCamOneLayout;
    private LayoutConnectionField shutterSpeedCamTwoLayout;
    private LayoutConnectionField standByModeSwitchLayout;
    private LayoutConnectionField takePictureLayout;
    private LayoutConnectionField temperatureLayout;
    /**
     * These hold the starting values. The update methods compare them with the current UI state
     * and send a command only when the two differ.
     */
    private String initAddsPeriodInterval;
    private boolean initEnablePicture;
    private boolean initEnableStandbyMode;
    private SmartDeviceType smartDeviceType;
    private int selectedBeaconMajor;
    private int selectedBeaconMinor;
    private int selectedBeaconRssi;
    private SmartDeviceManager connectionManager;
    private int lastReadIndexValue;
    private NewDeviceInfoModel newDeviceInfoModel;
    /**
     * These flags gate whole commands. When a flag is false, its step is skipped even if the
     * fields hold values.
     */
    private boolean isCameraValuesChanged;
    private boolean isCamera2ValuesChanged;
    private boolean isDoorAngleValuesChanged;
    private boolean isThresholdValuesChanged;
    private Handler mHandlerSetCommand;
    private boolean isMinorMajorValuesChanged;
    private boolean isEnergySavingIntervalChanged;
    private Runnable nextStepSetCommands;
    private TextView beacon_Energy_Saving_Start_Time_text;
    private TextView door_open_angle1_txt;
    private TextView door_close_angle2_txt;
    private TextView trigger_delta_txt;
    private TextView image_capture_mode_txt;
    private TextView cam_sequence_txt;

    /**
     * Returns -1 when the field does not parse as an int, so -1 doubles as the "invalid input"
     * marker.
     */
    private int getLastReadEventId() {
        try {
            return Integer.parseInt(lastReadIndexLayout.getValue());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return -1;
        }
    }

    private void updateLastReadIndexCommand() {
        // If the stored value is also -1 and the field is unparsable, the two compare equal and
        // this step is skipped as unchanged.
        if (lastReadIndexValue == getLastReadEventId()) {
            sendUpdate("Skipping " + Commands.MODIFY_LAST_READ_EVENT_INDEX + " is not changed..",
                    false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            // An unparsable index stops here without sending and without posting the next step.
            if (getLastReadEventId() == -1) {
                return;
            }
            Class<?>[] valuesClass = {Short.class};
            Commands command = Commands.MODIFY_LAST_READ_EVENT_INDEX;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Unlike the other builders, a failed encode here still advances the sequence.
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    lastReadIndexLayout.getValue())) {
                mHandlerSetCommand.post(nextStepSetCommands);
                return;
            }
            FetchData(command, baos.toByteArray());
        }
    }

    private void updateEnablePictureCommand() {
        // SmartTagV2R1 and SmartTagV3R3 skip every camera-related step: picture enable, both
        // camera settings and door angle.
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1
                || smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.ENABLE_TAKE_PICTURE, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            if (initEnablePicture == takePictureLayout.getSwitchView().isChecked()) {
                sendUpdate("Enable picuture : " + Commands.ENABLE_TAKE_PICTURE +
                        " : is not changed, moving to next step;", false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            } else {
                // The payload is a single byte, 1 for on and 0 for off.
                if (takePictureLayout.getSwitchView().isChecked()) {
                    FetchData(Commands.ENABLE_TAKE_PICTURE, new byte[]{1});
                    latestTakePictureValue = "true";
                } else {
                    FetchData(Commands.ENABLE_TAKE_PICTURE, new byte[]{0});
                    latestTakePictureValue = "false";
                }
            }
        }
    }

    /**
     * This step is the same as the picture toggle, but it has no device-type exclusion.
     */
    private void updateStandByModeCommand() {
        if (initEnableStandbyMode == standByModeSwitchLayout.getSwitchView().isChecked()) {
            sendUpdate("Stand by mode : " + Commands.SET_STANDBY_MODE +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            if (standByModeSwitchLayout.getSwitchView().isChecked()) {
                FetchData(Commands.SET_STANDBY_MODE, new byte[]{1});
                latestStandByValue = "true";
            } else {
                FetchData(Commands.SET_STANDBY_MODE, new byte[]{0});
                latestStandByValue = "false";
            }
        }
    }

    private void updateCameraValues() {
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1 ||
                smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.SET_CAMERA_SETTING, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else if (!isCameraValuesChanged) {
            sendUpdate("Camera values : " + Commands.SET_CAMERA_SETTING +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            // This is the field encoding for the first camera. Index i of this array encodes the
            // i-th value written below, so the types and the write order must change together.
            // Shutter speed and cdly are Short; all other fields are Byte.
            Class<?>[] valuesClass = {Byte.class, Byte.class, Byte.class, Short.class, Byte.class,
                    Byte.class, Byte.class, Byte.class, Short.class, Byte.class};
            Commands command = Commands.SET_CAMERA_SETTING;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // If any field fails to encode, the method returns without sending and without posting
            // the next step.
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    brightnessCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    contrastCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    saturationCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    shutterSpeedCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    cameraQualityCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[5], null, baos, command, null, false,
                    effectsCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[6], null, baos, command, null, false,
                    lightModeCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[7], null, baos, command, null, false,
                    cameraClockCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[8], null, baos, command, null, false,
                    cdlyCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[9], null, baos, command, null, false,
                    driveCamOneLayout.getValue())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    private void updateEnergySavingIntervalValue() {
        try {
            // Only the device types listed here get the energy-saving command. Every other type is
            // skipped and the sequence advances.
            if (SmartDeviceType.isThirdPartyBeacon(smartDeviceType)
                    || smartDeviceType == SmartDeviceType.SmartBeaconV1R1
                    || smartDeviceType == SmartDeviceType.SmartTag2G
                    || smartDeviceType == SmartDeviceType.SmartTag3G
                    || smartDeviceType == SmartDeviceType.SmartTag4G
                    || smartDeviceType == SmartDeviceType.SmartTag4GV2
                    || smartDeviceType == SmartDeviceType.SmartTagM4G
                    || smartDeviceType == SmartDeviceType.SmartTag5GS
                    || smartDeviceType == SmartDeviceType.SmartTag5G
                    || smartDeviceType == SmartDeviceType.SmartTagAON
                    || smartDeviceType == SmartDeviceType.SmartTagSwire
                    || smartDeviceType == SmartDeviceType.SmartVisionV6R2
                    || smartDeviceType == SmartDeviceType.SmartVisionV7R1
                    || smartDeviceType == SmartDeviceType.SingleCam
                    || smartDeviceType == SmartDeviceType.PencilSmartVision
                    || smartDeviceType == SmartDeviceType.IceCamVision
                    || smartDeviceType == SmartDeviceType.IceCamAON
                    || smartDeviceType == SmartDeviceType.SollatekGBR4
                    || smartDeviceType == SmartDeviceType.SollatekFFMB
                    || smartDeviceType == SmartDeviceType.SollatekFFM2BB
                    || smartDeviceType == SmartDeviceType.SollatekGBR1
                    || smartDeviceType == SmartDeviceType.SollatekGBR3
                    || smartDeviceType == SmartDeviceType.SollatekJEA
                    || smartDeviceType == SmartDeviceType.SollatekGMC4
                    || smartDeviceType == SmartDeviceType.ImberaCMD
                    || smartDeviceType == SmartDeviceType.SmartTag3G_V3
                    || smartDeviceType == SmartDeviceType.SmartTag4G_V3
                    || smartDeviceType == SmartDeviceType.SmartTag4GS_V3
                    || smartDeviceType == SmartDeviceType.SmartTag5GS_V3
                    || smartDeviceType == SmartDeviceType.SmartTag5G_V3
                    || smartDeviceType == SmartDeviceType.TemperatureTracker
                    || smartDeviceType == SmartDeviceType.DoitBeacon

            ) {

                if (isEnergySavingIntervalChanged) {
                    Class<?>[] valuesClass = {Byte.class, Short.class, Short.class};
                    Commands command = Commands.SET_ENERGY_SAVING_MODE;
                    byte[] parameters;
                    String sStartTime = beacon_Energy_Saving_Start_Time_text.getText().toString();
                    // "--:--" means no window is set. The first byte is 1 and both time fields are
                    // filled with 0xFF.
                    if (sStartTime.equalsIgnoreCase("--:--")) {
                        parameters = new byte[]{1, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

                    } else {
                        // text is "HH:mm-HH:mm"; start and end are sent as minutes of the day
                        String[] sTime = sStartTime.split("-");
                        int iSHour = Integer.parseInt(sTime[0].split(":")[0]);
                        int iSMinute = Integer.parseInt(sTime[0].split(":")[1]);
                        int iEHour = Integer.parseInt(sTime[1].split(":")[0]);
                        int iEMinute = Integer.parseInt(sTime[1].split(":")[1]);

                        // Times become minutes since midnight. For example, "08:30-17:45" gives
                        // start 8*60+30 = 510 and end 17*60+45 = 1065.
                        int StartTimeInMinute = (iSHour * 60) + iSMinute;
                        int EndTimeInMinure = (iEHour * 60) + iEMinute;

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The first field is always "1" whenever a window is sent.
                        if (!writeByte(valuesClass[0], null, baos, command, null, false,
                                "1")) {
                            return;
                        }

                        if (!writeByte(valuesClass[1], null, baos, command, null, false,
                                Integer.toString(StartTimeInMinute))) {
                            return;
                        }

                        if (!writeByte(valuesClass[2], null, baos, command, null, false,
                                Integer.toString(EndTimeInMinure))) {
                            return;
                        }
                        parameters = baos.toByteArray();
                    }

                    FetchData(command, parameters);

                } else {
                    sendUpdate("Energy saving mode : " + Commands.SET_ENERGY_SAVING_MODE +
                            " : is not changed, moving to next step;", false, false);
                    mHandlerSetCommand.post(nextStepSetCommands);
                }

            } else {
                sendUpdate("Skipping : " + Commands.SET_ENERGY_SAVING_MODE,
                        false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            // A malformed time string throws here. It is logged and the sequence moves on without
            // sending.
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * The door-angle text fields are sent as five Byte values.
     */
    private void updateDoorAngleValues() {
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1 ||
                smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.SET_DOOR_OPEN_ANGLE, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else if (!isDoorAngleValuesChanged) {
            sendUpdate("Camera2 values : " + Commands.SET_DOOR_OPEN_ANGLE +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Class<?>[] valuesClass = {Byte.class, Byte.class, Byte.class, Byte.class, Byte.class};
            Commands command = Commands.SET_DOOR_OPEN_ANGLE;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The wire order is: close angle 2, trigger delta, open angle 1, image capture mode,
            // camera sequence. This is not the order the fields are declared in.
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    door_close_angle2_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    trigger_delta_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    door_open_angle1_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    image_capture_mode_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    cam_sequence_txt.getText().toString())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    /**
     * This mirrors updateCameraValues with the second camera's fields and SET_CAMERA2_SETTING. The
     * type array and field order must stay identical to the first camera's.
     */
    private void updateCamera2Values() {
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1 ||
                smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.SET_CAMERA2_SETTING, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else if (!isCamera2ValuesChanged) {
            sendUpdate("Camera2 values : " + Commands.SET_CAMERA2_SETTING +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Class<?>[] valuesClass = {Byte.class, Byte.class, Byte.class, Short.class, Byte.class,
                    Byte.class, Byte.class, Byte.class, Short.class, Byte.class};
            Commands command = Commands.SET_CAMERA2_SETTING;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    brightnessCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    contrastCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    saturationCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    shutterSpeedCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    cameraQualityCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[5], null, baos, command, null, false,
                    effectsCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[6], null, baos, command, null, false,
                    lightModeCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[7], null, baos, command, null, false,
                    cameraClockCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[8], null, baos, command, null, false,
                    cdlyCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[9], null, baos, command, null, false,
                    driveCamTwoLayout.getValue())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    /**
     * No device type is excluded here. Only the change flag decides whether this is sent.
     */
    private void updateThresholdValues() {
        if (!isThresholdValuesChanged) {
            sendUpdate("Threshold values : " + Commands.SET_SENSOR_THRESHOLD +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Commands command = Commands.SET_SENSOR_THRESHOLD;
            // Temperature and ambient light are encoded as Short. Humidity, movement G and
            // movement time are encoded as Byte.
            Class<?>[] valuesClass = {Short.class, Short.class, Byte.class, Byte.class, Byte.class};
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    temperatureLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    ambientLightLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    humidityLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    movementGLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    movementTimeLayout.getValue())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    private void updateAdvertisingCommand() {
        // The comparison is on text, ignoring case. A numerically equal value typed differently,
        // such as "05" against "5", counts as a change and is sent.
        if (initAddsPeriodInterval.equalsIgnoreCase(advertisementFrequencyLayout.getValue())) {
            sendUpdate("Advertising values : " + Commands.SET_ADVERTISING_PERIOD +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Commands command = Commands.SET_ADVERTISING_PERIOD;
            Class<?>[] valuesClass = {Short.class};
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (!writeByte(valuesClass[0], null, baos, Commands.SET_ADVERTISING_PERIOD, null,
                    false, advertisementFrequencyLayout.getValue())) {
                return;
            }
            FetchData(command, baos.toByteArray());
        }
    }

    /**
     * Major and minor are encoded as Short and RSSI as Byte. All three are passed to writeByte as
     * decimal strings.
     */
    private void updateBeaconDetailsCommands() {
        if (isMinorMajorValuesChanged) {
            Class<?>[] valuesClass = {Short.class, Short.class, Byte.class};
            Commands command = Commands.SET_MAJOR_MINOR_VERSION;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (!writeByte(valuesClass[0], null, baos, command, null, false, "" +
                    selectedBeaconMajor)) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false, "" +
                    selectedBeaconMinor)) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false, "" +
                    selectedBeaconRssi)) {
                return;
            }
            FetchData(command, baos.toByteArray());
        } else {
            sendUpdate("Skipping " + Commands.SET_MAJOR_MINOR_VERSION + " Command; value is not " +
                    "changed..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateSerialNumber() {
        // Serial number and MAC steps run only when a new device info model is present.
        if (newDeviceInfoModel == null) {
            sendUpdate("Skipping " + Commands.SET_SERIAL_NUMBER + " Command; value is not changed..",
                    false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }

        Commands command = Commands.SET_SERIAL_NUMBER;
        byte[] value = null;
        sendUpdate("Setting Serial Number: " + newDeviceInfoModel.SerialNumber, false, false);
        try {
            // The serial payload is built from model, hardware major, hardware minor and serial
            // number together.
            value = SmartDeviceManager.toSerialNumber(newDeviceInfoModel.Model,
                    newDeviceInfoModel.HwMajor, newDeviceInfoModel.HwMinor,
                    newDeviceInfoModel.SerialNumber);
        } catch (IOException e) {
            sendUpdate("Error setting serial#", false, false);
            MyBugfender.Log.e(TAG, e);
        }
        FetchData(command, value);
    }

    /**
     * data is encoded as a Date. When the device supports it, a Short time-zone offset in minutes
     * is appended to the same payload.
     */
    private void updateDateAndTimeCommand(String data) {
        // Without a connection manager, this returns without sending and without posting the next
        // step.
        if (connectionManager == null) {
            return;
        }
        Class<?>[] valuesClass = {Date.class};
        Commands command = Commands.SET_REAL_TIME_CLOCK;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!writeByte(valuesClass[0], null, baos, command, null, false,
                data)) {
            return;
        }

        // valuesClass is replaced so that the offset uses the Short encoding, not Date.
        if (SmartDeviceUtils.isTimeZoneOffsetSupported(connectionManager.getDevice())) {
            valuesClass = new Class<?>[]{Short.class};
            Calendar cal = Calendar.getInstance();
            // The offset covers the zone offset plus the daylight-saving offset in effect now,
            // converted from milliseconds to minutes. UTC+5:30 gives 19,800,000 / 60,000 = 330.
            // UTC+1 in summer gives (3,600,000 + 3,600,000) / 60,000 = 120. Zones west of UTC give
            // negative values, for example UTC-5 gives -300.
            int offset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000);
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    Integer.toString(offset))) {
                return;
            }
        }
        FetchData(command, baos.toByteArray());
    }

    private void updateMacAddress() {
        if (newDeviceInfoModel == null) {
            sendUpdate("Skipping " + Commands.SET_MAC_ADDRESS + " Command; value is not changed..",
                    false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        sendUpdate("Setting MAC Address: " + newDeviceInfoModel.MacAddress, false, false);
        // The MAC address text is converted from hex into raw bytes before sending.
        FetchData(Commands.SET_MAC_ADDRESS, Common.hexStringToByteArray(newDeviceInfoModel.MacAddress));
    }
}
