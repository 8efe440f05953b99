package com.galdero.maindfuapp;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;
import java.util.TimeZone;

/**
 * Dashboard for one connected smart device. The activity is the click listener for every
 * configurable row, so a single onClick must recognise each view registered in initDeviceDetails.
 * Adding a row means both looking it up and registering it here, and handling its id there. It
 * also receives scanner, device and adapter parameter-change callbacks through the interfaces it
 * implements.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private RelativeLayout LoRaPacketSendingIntervalLayout;
    private RelativeLayout adrSettingLayout;
    private LayoutConnectionField advertisementFrequencyLayout;
    private LayoutConnectionField advertisementIntervalPowerSavingLayout;
    private LayoutConnectionField ambientLightLayout;
    private RelativeLayout applicationEUILayout;
    private LinearLayout applicationKeyLayout;
    private LinearLayout applicationSessionKeyLayout;
    private LayoutConnectionField batteryModeTimeoutLayout;
    private LayoutConnectionField brightnessCamOneLayout;
    private LayoutConnectionField brightnessCamTwoLayout;
    private LayoutConnectionField cabinetLayout;
    private Group camOneGroup;
    private Group camTwoGroup;
    private LayoutConnectionField cameraClockCamOneLayout;
    private LayoutConnectionField cameraClockCamTwoLayout;
    private LayoutConnectionField cameraQualityCamOneLayout;
    private LayoutConnectionField cameraQualityCamTwoLayout;
    private LayoutConnectionField cdlyCamOneLayout;
    private LayoutConnectionField cdlyCamTwoLayout;
    private LayoutConnectionField contrastCamOneLayout;
    private LayoutConnectionField contrastCamTwoLayout;
    private LayoutConnectionField coolerLockDaysLayout;
    private LayoutConnectionField currentDoorOpenCountLayout;
    private LayoutConnectionField currentEventIndexLayout;
    private LayoutConnectionField currentTimeLayout;
    private RelativeLayout deviceAddressLayout;
    private RelativeLayout deviceEUILayout;
    private LayoutConnectionField diagnosticLayout;
    private LayoutConnectionField doorOpenCountLayout;
    private LayoutConnectionField driveCamOneLayout;
    private LayoutConnectionField driveCamTwoLayout;
    private LayoutConnectionField eddystoneTlmAdvtIntervalLayout;
    private LayoutConnectionField eddystoneTlmBroadcastTxLayout;
    private LayoutConnectionField eddystoneTlmEnergySavingIntervalLayout;
    private LayoutConnectionField eddystoneTlmEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUidAdvtIntervalLayout;
    private LayoutConnectionField eddystoneUidBroadcastTxLayout;
    private LayoutConnectionField eddystoneUidEnergySavingIntervalLayout;
    private LayoutConnectionField eddystoneUidEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUidInstanceLayout;
    private LayoutConnectionField eddystoneUidNamespaceLayout;
    private LayoutConnectionField eddystoneUrlAdvtIntervalLayout;
    private LayoutConnectionField eddystoneUrlBroadcastTxLayout;
    private LayoutConnectionField eddystoneUrlEnergySavingIntervalLayout;
    private LayoutConnectionField eddystoneUrlEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUrlLayout;
    private LayoutConnectionField effectsCamOneLayout;
    private LayoutConnectionField effectsCamTwoLayout;
    private SwitchCompat enableDisableADRSwitch;
    private LayoutConnectionField enableEddystoneTlmLayout;
    private LayoutConnectionField enableEddystoneUidLayout;
    private LayoutConnectionField enableEddystoneUrlLayout;
    private LayoutConnectionField enableIBeaconLayout;
    private LayoutConnectionField environmentLayout;
    private LinearLayout gatewayParametersLayout;
    private LayoutConnectionField globalTxPowerLayout;
    private LayoutConnectionField globalTxPowerSavingLayout;
    private LayoutConnectionField gprsIntervalLayout;
    private LayoutConnectionField gprsUploadNumberOfDayLayout;
    private LayoutConnectionField gprsUploadTimeFourLayout;
    private LayoutConnectionField gprsUploadTimeOneLayout;
    private LayoutConnectionField gprsUploadTimeThreeLayout;
    private LayoutConnectionField gprsUploadTimeTwoLayout;
    private LayoutConnectionField heartBeatLayout;
    private LayoutConnectionField humidityLayout;
    private LayoutConnectionField iBeaconAdvtIntervalLayout;
    private LayoutConnectionField iBeaconBroadcastTxLayout;
    private LayoutConnectionField iBeaconEnergySavingIntervalLayout;
    private LayoutConnectionField iBeaconEnergySavingTxLayout;
    private LayoutConnectionField iBeaconMajorLayout;
    private LayoutConnectionField iBeaconMinorLayout;
    private LayoutConnectionField iBeaconRSSILayout;
    private LayoutConnectionField iBeaconUUIDLayout;
    private LayoutConnectionField imageCaptureCountLayout;
    private LayoutConnectionField imageCaptureEnableOption;
    private LayoutConnectionField imageCaptureIntervalLayout;
    private LayoutConnectionField imageCapturePerSlotDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotTimeTab;

    /**
     * Binds the dashboard views, wires their listeners and sets the starting state: device
     * sections hidden, save disabled, and editing gated by the access flags. It must run after the
     * content view is set. Most results are used without a null check, so every id looked up here
     * must exist in that layout or the first setter call throws NullPointerException.
     */
    private void initDeviceDetails() {
        // Only the click listener is kept for this button, so it needs no field.
        AppCompatTextView btnResetEddystoneUrl = findViewById(R.id.btnResetEddystoneUrl);
        enableIBeaconLayout = findViewById(R.id.enableIBeaconLayout);
        iBeaconUUIDLayout = findViewById(R.id.iBeaconUUIDLayout);
        iBeaconMajorLayout = findViewById(R.id.iBeaconMajorLayout);
        iBeaconMinorLayout = findViewById(R.id.iBeaconMinorLayout);
        iBeaconRSSILayout = findViewById(R.id.iBeaconRSSILayout);
        iBeaconBroadcastTxLayout = findViewById(R.id.iBeaconBroadcastTxLayout);
        iBeaconAdvtIntervalLayout = findViewById(R.id.iBeaconAdvtIntervalLayout);
        iBeaconEnergySavingTxLayout = findViewById(R.id.iBeaconEnergySavingTxLayout);
        iBeaconEnergySavingIntervalLayout = findViewById(R.id.iBeaconEnergySavingIntervalLayout);

        enableEddystoneUidLayout = findViewById(R.id.enableEddystoneUidLayout);
        eddystoneUidNamespaceLayout = findViewById(R.id.eddystoneUidNamespaceLayout);
        eddystoneUidInstanceLayout = findViewById(R.id.eddystoneUidInstanceLayout);
        eddystoneUidBroadcastTxLayout = findViewById(R.id.eddystoneUidBroadcastTxLayout);
        eddystoneUidAdvtIntervalLayout = findViewById(R.id.eddystoneUidAdvtIntervalLayout);
        eddystoneUidEnergySavingTxLayout = findViewById(R.id.eddystoneUidEnergySavingTxLayout);
        eddystoneUidEnergySavingIntervalLayout = findViewById(R.id.eddystoneUidEnergySavingIntervalLayout);
        enableEddystoneUrlLayout = findViewById(R.id.enableEddystoneUrlLayout);
        eddystoneUrlLayout = findViewById(R.id.eddystoneUrlLayout);
        eddystoneUrlBroadcastTxLayout = findViewById(R.id.eddystoneUrlBroadcastTxLayout);
        eddystoneUrlAdvtIntervalLayout = findViewById(R.id.eddystoneUrlAdvtIntervalLayout);
        eddystoneUrlEnergySavingTxLayout = findViewById(R.id.eddystoneUrlEnergySavingTxLayout);
        eddystoneUrlEnergySavingIntervalLayout = findViewById(R.id.eddystoneUrlEnergySavingIntervalLayout);

        enableEddystoneTlmLayout = findViewById(R.id.enableEddystoneTlmLayout);
        eddystoneTlmBroadcastTxLayout = findViewById(R.id.eddystoneTlmBroadcastTxLayout);
        eddystoneTlmAdvtIntervalLayout = findViewById(R.id.eddystoneTlmAdvtIntervalLayout);
        eddystoneTlmEnergySavingTxLayout = findViewById(R.id.eddystoneTlmEnergySavingTxLayout);
        eddystoneTlmEnergySavingIntervalLayout = findViewById(R.id.eddystoneTlmEnergySavingIntervalLayout);
        movementGLayout = findViewById(R.id.movementGLayout);
        movementTimeLayout = findViewById(R.id.movementTimeLayout);
        temperatureLayout = findViewById(R.id.temperatureLayout);
        ambientLightLayout = findViewById(R.id.ambientLightLayout);
        humidityLayout = findViewById(R.id.humidityLayout);

        imageCapturePerSlotDayTimeTab = findViewById(R.id.imageCapturePerSlotDayTimeTab);
        imageCapturePerSlotOneDayTimeTab = findViewById(R.id.imageCapturePerSlotOneDayTimeTab);
        imageCapturePerSlotTimeTab = findViewById(R.id.imageCapturePerSlotTimeTab);
        imageTimeOneDayTimeTab = findViewById(R.id.imageTimeOneDayTimeTab);
        imageTimeTwoDayTimeTab = findViewById(R.id.imageTimeTwoDayTimeTab);
        imageTimeThreeDayTimeTab = findViewById(R.id.imageTimeThreeDayTimeTab);

        imageTimeOneTimeTab = findViewById(R.id.imageTimeOneTimeTab);
        imageTimeTwoTimeTab = findViewById(R.id.imageTimeTwoTimeTab);
        imageTimeThreeTimeTab = findViewById(R.id.imageTimeThreeTimeTab);
        doorOpenCountLayout = findViewById(R.id.doorOpenCountLayout);
        currentDoorOpenCountLayout = findViewById(R.id.currentDoorOpenCountLayout);
        imageCaptureCountLayout = findViewById(R.id.imageCaptureCountLayout);
        imageCaptureIntervalLayout = findViewById(R.id.imageCaptureIntervalLayout);
        imageSingleTimeCaptureOptionLayout = findViewById(R.id.imageSingleTimeCaptureOptionLayout);
        imageSingleTimeImageStartTimeLayout = findViewById(R.id.imageSingleTimeImageStartTimeLayout);
        imageSingleTimeImageEndTimeLayout = findViewById(R.id.imageSingleTimeImageEndTimeLayout);
        imageCaptureEnableOption = findViewById(R.id.imageCaptureEnableOption);
        imageCapturePerSlotOneTimeTab = findViewById(R.id.imageCapturePerSlotOneTimeTab);
        imageCapturePerSlotTwoTimeTab = findViewById(R.id.imageCapturePerSlotTwoTimeTab);
        imageCapturePerSlotThreeTimeTab = findViewById(R.id.imageCapturePerSlotThreeTimeTab);
        imageCapturePerSlotTwoDayTimeTab = findViewById(R.id.imageCapturePerSlotTwoDayTimeTab);
        imageCapturePerSlotThreeDayTimeTab = findViewById(R.id.imageCapturePerSlotThreeDayTimeTab);
        environmentLayout = findViewById(R.id.environmentLayout);
        brightnessCamOneLayout = findViewById(R.id.brightnessCamOneLayout);
        contrastCamOneLayout = findViewById(R.id.contrastCamOneLayout);
        saturationCamOneLayout = findViewById(R.id.saturationCamOneLayout);
        shutterSpeedCamOneLayout = findViewById(R.id.shutterSpeedCamOneLayout);
        cameraQualityCamOneLayout = findViewById(R.id.cameraQualityCamOneLayout);
        effectsCamOneLayout = findViewById(R.id.effectsCamOneLayout);
        lightModeCamOneLayout = findViewById(R.id.lightModeCamOneLayout);
        cameraClockCamOneLayout = findViewById(R.id.cameraClockCamOneLayout);
        cdlyCamOneLayout = findViewById(R.id.cdlyCamOneLayout);
        driveCamOneLayout = findViewById(R.id.driveCamOneLayout);
        brightnessCamTwoLayout = findViewById(R.id.brightnessCamTwoLayout);
        contrastCamTwoLayout = findViewById(R.id.contrastCamTwoLayout);
        saturationCamTwoLayout = findViewById(R.id.saturationCamTwoLayout);
        shutterSpeedCamTwoLayout = findViewById(R.id.shutterSpeedCamTwoLayout);
        cameraQualityCamTwoLayout = findViewById(R.id.cameraQualityCamTwoLayout);
        effectsCamTwoLayout = findViewById(R.id.effectsCamTwoLayout);
        lightModeCamTwoLayout = findViewById(R.id.lightModeCamTwoLayout);
        cameraClockCamTwoLayout = findViewById(R.id.cameraClockCamTwoLayout);
        cdlyCamTwoLayout = findViewById(R.id.cdlyCamTwoLayout);
        driveCamTwoLayout = findViewById(R.id.driveCamTwoLayout);
        camOneGroup = findViewById(R.id.camOneGroup);
        camTwoGroup = findViewById(R.id.camTwoGroup);
        currentTimeLayout = findViewById(R.id.currentTimeLayout);
        standByModeSwitchLayout = findViewById(R.id.standByModeSwitchLayout);
        takePictureLayout = findViewById(R.id.takePictureLayout);
        batteryModeTimeoutLayout = findViewById(R.id.batteryModeTimeoutLayout);
        pirCountLayout = findViewById(R.id.pirCountLayout);
        globalTxPowerLayout = findViewById(R.id.globalTxPowerLayout);
        cabinetLayout = findViewById(R.id.cabinetLayout);
        coolerLockDaysLayout = findViewById(R.id.coolerLockDaysLayout);
        advertisementIntervalPowerSavingLayout = findViewById(R.id.advertisementIntervalPowerSavingLayout);
        globalTxPowerSavingLayout = findViewById(R.id.globalTxPowerSavingLayout);

        operationChangeLogLayout = findViewById(R.id.operationChangeLogLayout);
        relayChangeLogLayout = findViewById(R.id.relayChangeLogLayout);
        gprsIntervalLayout = findViewById(R.id.gprsIntervalLayout);
        wifiIntervalLayout = findViewById(R.id.wifiIntervalLayout);
        wifiWithoutMotionLayout = findViewById(R.id.wifiWithoutMotionLayout);
        wifiWithMotionLayout = findViewById(R.id.wifiWithMotionLayout);
        wifiWithMotionStopIntervalLayout = findViewById(R.id.wifiWithMotionStopIntervalLayout);

        // Every row below reports to this activity's onClick, not to a listener of its own. Rows
        // registered here respond whatever the access flags are. Rows that need diagnostics access
        // are registered further down, inside that branch.
        iBeaconUUIDLayout.setOnClickListener(this);
        iBeaconMajorLayout.setOnClickListener(this);
        iBeaconMinorLayout.setOnClickListener(this);
        iBeaconRSSILayout.setOnClickListener(this);
        iBeaconBroadcastTxLayout.setOnClickListener(this);
        iBeaconAdvtIntervalLayout.setOnClickListener(this);
        iBeaconEnergySavingTxLayout.setOnClickListener(this);
        iBeaconEnergySavingIntervalLayout.setOnClickListener(this);
        eddystoneUidNamespaceLayout.setOnClickListener(this);
        eddystoneUidInstanceLayout.setOnClickListener(this);
        eddystoneUidBroadcastTxLayout.setOnClickListener(this);
        eddystoneUidAdvtIntervalLayout.setOnClickListener(this);
        eddystoneUidEnergySavingTxLayout.setOnClickListener(this);
        eddystoneUidEnergySavingIntervalLayout.setOnClickListener(this);
        eddystoneUrlLayout.setOnClickListener(this);
        btnResetEddystoneUrl.setOnClickListener(this);
        eddystoneUrlBroadcastTxLayout.setOnClickListener(this);
        eddystoneUrlAdvtIntervalLayout.setOnClickListener(this);
        eddystoneUrlEnergySavingTxLayout.setOnClickListener(this);
        eddystoneUrlEnergySavingIntervalLayout.setOnClickListener(this);
        eddystoneTlmBroadcastTxLayout.setOnClickListener(this);
        eddystoneTlmAdvtIntervalLayout.setOnClickListener(this);
        eddystoneTlmEnergySavingTxLayout.setOnClickListener(this);
        eddystoneTlmEnergySavingIntervalLayout.setOnClickListener(this);
        movementGLayout.setOnClickListener(this);
        movementTimeLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        ambientLightLayout.setOnClickListener(this);
        humidityLayout.setOnClickListener(this);

        imageCapturePerSlotDayTimeTab.setOnClickListener(this);
        imageCapturePerSlotOneDayTimeTab.setOnClickListener(this);
        imageCaptureCountLayout.setOnClickListener(this);
        imageCaptureIntervalLayout.setOnClickListener(this);
        imageCapturePerSlotTimeTab.setOnClickListener(this);
        imageTimeOneDayTimeTab.setOnClickListener(this);
        imageTimeTwoDayTimeTab.setOnClickListener(this);
        imageTimeThreeDayTimeTab.setOnClickListener(this);
        imageTimeOneTimeTab.setOnClickListener(this);
        imageTimeTwoTimeTab.setOnClickListener(this);
        imageTimeThreeTimeTab.setOnClickListener(this);
        doorOpenCountLayout.setOnClickListener(this);
        currentDoorOpenCountLayout.setOnClickListener(this);
        imageSingleTimeCaptureOptionLayout.setOnClickListener(this);
        imageSingleTimeImageStartTimeLayout.setOnClickListener(this);
        imageSingleTimeImageEndTimeLayout.setOnClickListener(this);
        imageCaptureEnableOption.setOnClickListener(this);
        imageCapturePerSlotOneTimeTab.setOnClickListener(this);
        imageCapturePerSlotTwoTimeTab.setOnClickListener(this);
        imageCapturePerSlotThreeTimeTab.setOnClickListener(this);
        imageCapturePerSlotTwoDayTimeTab.setOnClickListener(this);
        imageCapturePerSlotThreeDayTimeTab.setOnClickListener(this);
        environmentLayout.setOnClickListener(this);
        brightnessCamOneLayout.setOnClickListener(this);
        contrastCamOneLayout.setOnClickListener(this);
        saturationCamOneLayout.setOnClickListener(this);
        shutterSpeedCamOneLayout.setOnClickListener(this);
        cameraQualityCamOneLayout.setOnClickListener(this);
        effectsCamOneLayout.setOnClickListener(this);
        lightModeCamOneLayout.setOnClickListener(this);
        cameraClockCamOneLayout.setOnClickListener(this);
        cdlyCamOneLayout.setOnClickListener(this);
        driveCamOneLayout.setOnClickListener(this);
        brightnessCamTwoLayout.setOnClickListener(this);
        contrastCamTwoLayout.setOnClickListener(this);
        saturationCamTwoLayout.setOnClickListener(this);
        shutterSpeedCamTwoLayout.setOnClickListener(this);
        cameraQualityCamTwoLayout.setOnClickListener(this);
        effectsCamTwoLayout.setOnClickListener(this);
        lightModeCamTwoLayout.setOnClickListener(this);
        cameraClockCamTwoLayout.setOnClickListener(this);
        cdlyCamTwoLayout.setOnClickListener(this);
        driveCamTwoLayout.setOnClickListener(this);
        batteryModeTimeoutLayout.setOnClickListener(this);
        pirCountLayout.setOnClickListener(this);
        globalTxPowerLayout.setOnClickListener(this);
        cabinetLayout.setOnClickListener(this);
        coolerLockDaysLayout.setOnClickListener(this);
        advertisementIntervalPowerSavingLayout.setOnClickListener(this);
        globalTxPowerSavingLayout.setOnClickListener(this);

        gprsIntervalLayout.setOnClickListener(this);
        wifiIntervalLayout.setOnClickListener(this);
        wifiWithoutMotionLayout.setOnClickListener(this);
        wifiWithMotionLayout.setOnClickListener(this);
        wifiWithMotionStopIntervalLayout.setOnClickListener(this);

        // OnCheckedChangeListener also fires when the code calls setChecked, not only on a user
        // tap. While isDeviceDetailRunning is set, a change is not treated as an edit: no dirty
        // flag is set and the save button is left as it is. Without this check, filling the screen
        // from the device would mark the value changed and enable save.
        operationChangeLogLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isOperationChangeLogValueChanged = true;
                saveButton.setEnabled(true);
            }
        });

        // Same guard as the operation log switch, but with its own dirty flag, so the two logs are
        // tracked separately.
        relayChangeLogLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isRelayChangeLogValueChanged = true;
                saveButton.setEnabled(true);
            }
        });


        mShApnRootLayout = findViewById(R.id.sh_apn_full_layout);
        mMainPowerTaskRootLayout = findViewById(R.id.main_power_task_interval_full_layout);
        mBatteryPowerTaskRootLayout = findViewById(R.id.battery_power_task_interval_full_layout);
        mShApnValueTextView = findViewById(R.id.sh_apn_value_textview);
        mShUrlValueTextView = findViewById(R.id.sh_url_value_textview);
        txtSHUsernameValue = findViewById(R.id.txtSHUsernameValue);
        txtSHPasswordValue = findViewById(R.id.txtSHPasswordValue);

        networkPriorityOneLayout = findViewById(R.id.networkPriorityOneLayout);
        networkPriorityTwoLayout = findViewById(R.id.networkPriorityTwoLayout);
        networkPriorityThreeLayout = findViewById(R.id.networkPriorityThreeLayout);
        gprsUploadTimeOneLayout = findViewById(R.id.gprsUploadTimeOneLayout);
        gprsUploadTimeTwoLayout = findViewById(R.id.gprsUploadTimeTwoLayout);
        gprsUploadTimeThreeLayout = findViewById(R.id.gprsUploadTimeThreeLayout);
        gprsUploadTimeFourLayout = findViewById(R.id.gprsUploadTimeFourLayout);
        gprsUploadNumberOfDayLayout = findViewById(R.id.gprsUploadNumberOfDayLayout);
        gprsUploadTimeOneLayout.setOnClickListener(this);
        gprsUploadTimeTwoLayout.setOnClickListener(this);
        gprsUploadTimeThreeLayout.setOnClickListener(this);
        gprsUploadTimeFourLayout.setOnClickListener(this);
        gprsUploadNumberOfDayLayout.setOnClickListener(this);
        advertisementFrequencyLayout = findViewById(R.id.advertisementFrequencyLayout);
        heartBeatLayout = findViewById(R.id.heartBeatLayout);
        mScanningParamLayout = findViewById(R.id.scanning_param_layout);
        mScanIntervalTextView = findViewById(R.id.scanIntervalTxt);
        mScanIntervalLayout = findViewById(R.id.scanIntervalLayout);
        mScanIntervalLayout.setOnClickListener(this);
        mScanOnTimeTextView = findViewById(R.id.scanOnTimeTxt);
        mScanOnTimeLayout = findViewById(R.id.scanOnTimeLayout);
        mScanOnTimeLayout.setOnClickListener(this);
        initStockSensorAndGatewayResource();
        layoutEventChunkSize = findViewById(R.id.layoutEventChunkSize);
        layoutEventChunkSize.setOnClickListener(this);
        gatewayParametersLayout = findViewById(R.id.gatewayParametersLayout);
        findViewById(R.id.sh_apn_layout).setOnClickListener(this);
        findViewById(R.id.sh_url_layout).setOnClickListener(this);
        deviceDetailsLayout = findViewById(R.id.device_details_layout);
        deviceMacTxt = findViewById(R.id.deviceMacTxt);
        beaconUUIDTxt = findViewById(R.id.beaconUUIDTxt);
        beaconMajorTxt = findViewById(R.id.beacon_major_txt);
        beaconMinorTxt = findViewById(R.id.beacon_minor_txt);
        txPowerTxt = findViewById(R.id.tx_power_Txt);
        firmwareLbl = findViewById(R.id.firm_ware_version_txt);
        stmFirmwareLayout = findViewById(R.id.stm_firm_ware_layout);
        stmFirmwareLbl = findViewById(R.id.stm_firm_ware_lbl);
        stmFirmwareTxt = findViewById(R.id.stm_firm_ware_version_txt);
        deviceSerialButton = findViewById(R.id.deviceSerialTxt);

        stmFwView = findViewById(R.id.stmFwView);

        smartTagLoRaLayout = findViewById(R.id.smartTagLoRaLayout);

        energySavingLayout = findViewById(R.id.energySavingLayout);
        beacon_Energy_Saving_Start_Time_text = findViewById(R.id.beacon_Enery_Saving_Start_Time_text);
        disableEnergySavingBtn = findViewById(R.id.disableEnergySaving);
        saveButton = findViewById(R.id.save_device_settings);
        scrollView = findViewById(R.id.scrollView);
        visionConfigLayout = findViewById(R.id.visionConfigLayout);
        angle1_image_trigger_txt = findViewById(R.id.angle1_image_trigger_txt);
        angle2_image_trigger_txt = findViewById(R.id.angle2_image_trigger_txt);
        door_open_angle1_txt = findViewById(R.id.door_open_angle1_txt);
        door_close_angle2_txt = findViewById(R.id.door_close_angle2_txt);
        txt_door_open_angle1_lbl = findViewById(R.id.txt_door_open_angle1_lbl);
        door_close_angle2_lbl = findViewById(R.id.door_close_angle2_lbl);
        trigger_delta_txt = findViewById(R.id.trigger_delta_txt);
        image_capture_mode_txt = findViewById(R.id.image_capture_mode_txt);
        cam_sequence_txt = findViewById(R.id.cam_sequence_txt);
        smartDeviceConfigLayout = findViewById(R.id.smartDeviceConfigLayout);

        eddyStoneIbeaconConfigurationLayout = findViewById(R.id.eddyStoneIbeaconConfigurationLayout);
        energyPowerSavingModeLayout = findViewById(R.id.energyPowerSavingModeLayout);
        eddyStoneIbeaconUidConfigurationLayout = findViewById(R.id.eddyStoneIbeaconUidConfigurationLayout);
        eddyStoneIbeaconUrlConfigurationLayout = findViewById(R.id.eddyStoneIbeaconUrlConfigurationLayout);
        eddyStoneIbeaconTlmConfigurationLayout = findViewById(R.id.eddyStoneIbeaconTlmConfigurationLayout);

        diagnosticLayout = findViewById(R.id.diagnosticLayout);

        globalTxPowerSavingLayout = findViewById(R.id.globalTxPowerSavingLayout);
        diagnosticLayout.setOnClickListener(this);
        globalTxPowerSavingLayout.setOnClickListener(this);

        // The iBeacon switch and the three Eddystone power-saving switches all set the same
        // isEddystoneFramePowerSavingChanged flag. The flag records only that some frame's
        // power-saving setting changed, not which one.
        switchIBeaconPowerSavingMode = findViewById(R.id.switchIBeaconPowerSavingMode);
        switchIBeaconPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneUIDPowerSavingMode = findViewById(R.id.switchEddystoneUIDPowerSavingMode);
        switchEddystoneUIDPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneURLPowerSavingMode = findViewById(R.id.switchEddystoneURLPowerSavingMode);
        switchEddystoneURLPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneTLMPowerSavingMode = findViewById(R.id.switchEddystoneTLMPowerSavingMode);
        switchEddystoneTLMPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneTLMPowerSavingMode = findViewById(R.id.switchEddystoneTLMPowerSavingMode);
        switchEddystoneTLMPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });


        // All four frame enable switches (iBeacon, UID, URL, TLM) share
        // isEddystoneFrameTypeValuesChanged. As with power saving, the flag says a frame enable
        // changed, not which one.
        enableIBeaconLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });

        enableEddystoneUidLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });
        enableEddystoneUrlLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });
        enableEddystoneTlmLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });
        thresholdsLayout = findViewById(R.id.thresholdsLayout);
        imageFileTableLayout = findViewById(R.id.imageFileTableLayout);
        imageCaptureEnableOptionLayout = findViewById(R.id.imageCaptureEnableOptionLayout);
        txtLoRaPacketSendingIntervalValue = findViewById(R.id.txtLoRaPacketSendingIntervalValue);
        txtMessageTypeValue = findViewById(R.id.txtMessageTypeValue);
        txtNodeActivationValue = findViewById(R.id.txtNodeActivationValue);
        txtDeviceAddressValue = findViewById(R.id.txtDeviceAddressValue);
        txtNetworkIdValue = findViewById(R.id.txtNetworkIdValue);
        txtDeviceEUIValue = findViewById(R.id.txtDeviceEUIValue);
        txtApplicationEUIValue = findViewById(R.id.txtApplicationEUIValue);
        txtApplicationSessionKeyValue = findViewById(R.id.txtApplicationSessionKeyValue);
        txtNetworkSessionKeyValue = findViewById(R.id.txtNetworkSessionKeyValue);
        txtApplicationKeyValue = findViewById(R.id.txtApplicationKeyValue);
        enableDisableADRSwitch = findViewById(R.id.enableDisableADRSwitch);
        adrSettingLayout = findViewById(R.id.adrSettingLayout);
        LoRaPacketSendingIntervalLayout = findViewById(R.id.LoRaPacketSendingIntervalLayout);
        messageTypeLayout = findViewById(R.id.messageTypeLayout);
        nodeActivationLayout = findViewById(R.id.nodeActivationLayout);
        deviceAddressLayout = findViewById(R.id.deviceAddressLayout);
        networkIdLayout = findViewById(R.id.networkIdLayout);
        deviceEUILayout = findViewById(R.id.deviceEUILayout);
        applicationEUILayout = findViewById(R.id.applicationEUILayout);
        applicationSessionKeyLayout = findViewById(R.id.applicationSessionKeyLayout);
        networkSessionKeyLayout = findViewById(R.id.networkSessionKeyLayout);
        applicationKeyLayout = findViewById(R.id.applicationKeyLayout);
        socialDistancingLayout = findViewById(R.id.socialDistancingLayout);


        // These rows are needed only to attach click listeners, so they stay local. Their value
        // text views are kept as fields so they can be filled later.
        RelativeLayout bleScanIntervalLayout = findViewById(R.id.bleScanIntervalLayout);
        RelativeLayout socialDistanceLayout = findViewById(R.id.socialDistanceLayout);
        RelativeLayout referenceRssiLayout = findViewById(R.id.referenceRssiLayout);
        RelativeLayout scanWindowLayout = findViewById(R.id.scanWindowLayout);
        RelativeLayout macAddressLayout = findViewById(R.id.macAddressLayout);
        RelativeLayout chipRoleLayout = findViewById(R.id.chipRoleLayout);
        txtScanOnTimeValue = findViewById(R.id.txtScanOnTimeValue);
        txtBatteryPoweredValue = findViewById(R.id.txtBatteryPoweredValue);
        txtPingClearTimeValue = findViewById(R.id.txtPingClearTimeValue);
        txtEventChunkSizeValue = findViewById(R.id.txtEventChunkSizeValue);
        layoutScanOnTime = findViewById(R.id.layoutScanOnTime);
        layoutBatteryPowered = findViewById(R.id.layoutBatteryPowered);
        layoutPingClearTime = findViewById(R.id.layoutPingClearTime);
        batteryPoweredView = findViewById(R.id.batteryPoweredView);
        txtBleScanIntervalValue = findViewById(R.id.txtBleScanIntervalValue);
        txtSocialDistanceValue = findViewById(R.id.txtSocialDistanceValue);
        txtReferenceRSSIValue = findViewById(R.id.txtReferenceRSSIValue);
        txtScanWindowValue = findViewById(R.id.txtScanWindowValue);
        txtMacAddressValue = findViewById(R.id.txtMacAddressValue);
        txtChipRoleValue = findViewById(R.id.txtChipRoleValue);

        bleScanIntervalLayout.setOnClickListener(this);
        referenceRssiLayout.setOnClickListener(this);
        socialDistanceLayout.setOnClickListener(this);
        scanWindowLayout.setOnClickListener(this);
        macAddressLayout.setOnClickListener(this);
        chipRoleLayout.setOnClickListener(this);
        adrSettingLayout.setOnClickListener(this);
        LoRaPacketSendingIntervalLayout.setOnClickListener(this);
        messageTypeLayout.setOnClickListener(this);
        nodeActivationLayout.setOnClickListener(this);
        deviceAddressLayout.setOnClickListener(this);
        networkIdLayout.setOnClickListener(this);
        deviceEUILayout.setOnClickListener(this);
        applicationEUILayout.setOnClickListener(this);
        applicationSessionKeyLayout.setOnClickListener(this);
        networkSessionKeyLayout.setOnClickListener(this);
        applicationKeyLayout.setOnClickListener(this);
        socialDistancingLayout.setOnClickListener(this);
        layoutScanOnTime.setOnClickListener(this);
        layoutBatteryPowered.setOnClickListener(this);
        layoutPingClearTime.setOnClickListener(this);
        // The ADR, standby and take-picture switches set no dirty flag. They only enable save,
        // under the same isDeviceDetailRunning guard.
        enableDisableADRSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                saveButton.setEnabled(true);
            }
        });
        standByModeSwitchLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                saveButton.setEnabled(true);
            }
        });

        takePictureLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                saveButton.setEnabled(true);
            }
        });

        // fullScroll and pageScroll both move to the top, so the screen opens at its first
        // section. The null check tolerates a layout without this ScrollView.
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.pageScroll(View.FOCUS_UP);
        }


        // No click listener is set on the current event index row. The last read index row becomes
        // clickable only with diagnostics access.
        currentEventIndexLayout = findViewById(R.id.currentEventIndexLayout);
        lastReadIndexLayout = findViewById(R.id.lastReadIndexLayout);

        // The device details, both camera groups, vision config and the four beacon frame sections
        // start hidden. Nothing in this method makes them visible again.
        deviceDetailsLayout.setVisibility(View.GONE);
        camOneGroup.setVisibility(View.GONE);
        camTwoGroup.setVisibility(View.GONE);
        visionConfigLayout.setVisibility(View.GONE);
        eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
        eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
        eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
        eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);


        // Changing the serial number is reachable only by a long press, and only when
        // isFactorySetupModuleAccess is set. Without that access nothing else happens on the long
        // press.
        deviceSerialButton.setOnLongClickListener(v -> {
            if (isFactorySetupModuleAccess) {
                changeDeviceSerialNumber();
            } else {
                return false;
            }
            return false;
        });

        // Without factory setup access the MAC button gets no click listener, so tapping it does
        // nothing.
        if (isFactorySetupModuleAccess) {
            findViewById(R.id.deviceMacButton).setOnClickListener(this);
        }

        // Save starts disabled. In this method only the guarded switch listeners above enable it,
        // so it stays off until a user change passes the isDeviceDetailRunning check.
        saveButton.setEnabled(false);
        bluetoothConnectDisconnectButton.setEnabled(false);

        // With diagnostics access, the editable rows and action buttons are wired. Without it,
        // those rows stay unclickable and the standby and take-picture switches are disabled. The
        // device values can still be shown, but not changed from these controls.
        if (isDeviceDiagnosticsModuleAccess) {
            lastReadIndexLayout.setOnClickListener(this);
            // The time row's image button gets its own icon and an anonymous listener, so a tap on
            // it does not go through the activity's onClick.
            currentTimeLayout.getImageButton().setImageResource(R.drawable.refresh_time);
            currentTimeLayout.getImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Milliseconds are cut down to whole seconds by integer division before
                    // formatting in the phone's default time zone. For example, 1700000000123 ms
                    // becomes 1700000000 s, and the dropped 123 ms are never sent. The formatted
                    // string is passed to updateDateAndTimeCommand.
                    String date = DateUtils.getDate(System.currentTimeMillis() / 1000, TimeZone.getDefault());
                    updateDateAndTimeCommand(date);
                }
            });
            // Diagnostics access is what makes these two switches editable. The else branch
            // disables them.
            takePictureLayout.getSwitchView().setEnabled(true);
            standByModeSwitchLayout.getSwitchView().setEnabled(true);
            findViewById(R.id.doorAngleDefaultsButton).setOnClickListener(this);

            // Heartbeat and advertisement frequency rows are looked up for everyone, but only
            // respond to taps here, with diagnostics access.
            heartBeatLayout.setOnClickListener(this);
            advertisementFrequencyLayout.setOnClickListener(this);
            findViewById(R.id.setDoorOpenAngle1Layout).setOnClickListener(this);
            findViewById(R.id.setDoorCloseAngle2Layout).setOnClickListener(this);
            findViewById(R.id.triggerDeltaLayout).setOnClickListener(this);
            findViewById(R.id.imageCaptureModeLayout).setOnClickListener(this);
            findViewById(R.id.cameraSequenceLayout).setOnClickListener(this);
            // The camera sequence row is hidden for SingleCam devices and shown for every other
            // type. If no device is set in Utils.smartDeviceForDashboardActivity, the row keeps
            // whatever visibility the layout gives it. This check runs only with diagnostics
            // access.
            if (Utils.smartDeviceForDashboardActivity != null) {
                if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                    findViewById(R.id.cameraSequenceLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.cameraSequenceLayout).setVisibility(View.VISIBLE);
                }
            }
            findViewById(R.id.deleteAllImages).setOnClickListener(this);

            findViewById(R.id.beaconEnerySavingStartTimelayout).setOnClickListener(this);
        } else {
            takePictureLayout.getSwitchView().setEnabled(false);
            standByModeSwitchLayout.getSwitchView().setEnabled(false);
        }



        // Save and disable energy saving respond to taps only with diagnostics access. Without it
        // the save button has no listener, even if a switch listener above enables it.
        if (isDeviceDiagnosticsModuleAccess) {
            findViewById(R.id.save_device_settings).setOnClickListener(this);
            disableEnergySavingBtn.setOnClickListener(this);
        }
        // The firmware update button is wired in every case, whatever the access flags are.
        findViewById(R.id.firmware_update_btn).setOnClickListener(this);
    }

}
