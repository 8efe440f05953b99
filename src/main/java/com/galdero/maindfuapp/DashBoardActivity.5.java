package com.galdero.maindfuapp;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;

/**
 * Dashboard screen that registers itself as the click listener for every setting row and as the
 * scanner, device and parameter-adapter callback. Which menu commands it offers depends on
 * smartDeviceType and on the two module-access flags.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback,
        SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged{
    private RelativeLayout noSensorLayout;
    private TextView noSensorTxt;
    private RelativeLayout boxWidthLayout, boxWidthLayout2;
    private RelativeLayout boxWidthLayout3, boxWidthLayout4, boxWidthLayout5;
    private TextView boxWidthTxt, boxWidthTxt2, boxWidthTxt3, boxWidthTxt4, boxWidthTxt5;
    private RelativeLayout containerLengthLayout, sensorTimeLayout;
    private TextView containerLengthTxt, sensorTimeTxt;
    private LinearLayout scanning_start_time_layout;
    private RelativeLayout scanStartTime1Layout, scanStartTime2Layout, scanStartTime3Layout, scanStartTime4Layout;
    private TextView scanStartTime1Txt, scanStartTime2Txt, scanStartTime3Txt, scanStartTime4Txt;
    private LinearLayout stockSensorLayout;
    private SmartDeviceType smartDeviceType;

    private GetLocationUtils getLocationUtils;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the result first. It is then passed on so the location helper can
        // react to its own permission request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is only forwarded to when it exists, so a result arriving before it is
        // created is not handled.
        if (getLocationUtils != null) {
            getLocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both flags start false, so restricted menu items and buttons stay hidden until a flag is
     * set. They are read only in onCreateOptionsMenu, so a change shows only after the menu is
     * recreated, for example through invalidateOptionsMenu().
     */
    private boolean isDeviceDiagnosticsModuleAccess = false;
    private boolean isProvisionDeviceModuleAccess = false;

    /**
     * Must run after a content view containing all these ids is set. findViewById returns null for
     * a missing id, and the setOnClickListener calls would then throw. Every row reports to this
     * activity, so onClick has to tell them apart by view id.
     */
    private void initStockSensorAndGatewayResource() {
        scanning_start_time_layout = findViewById(R.id.scanning_start_time_layout);
        scanStartTime1Layout = findViewById(R.id.scanStartTime1Layout);
        scanStartTime1Layout.setOnClickListener(this);
        scanStartTime1Txt = findViewById(R.id.scanStartTime1Txt);
        scanStartTime2Layout = findViewById(R.id.scanStartTime2Layout);
        scanStartTime2Layout.setOnClickListener(this);
        scanStartTime2Txt = findViewById(R.id.scanStartTime2Txt);
        scanStartTime3Layout = findViewById(R.id.scanStartTime3Layout);
        scanStartTime3Layout.setOnClickListener(this);
        scanStartTime3Txt = findViewById(R.id.scanStartTime3Txt);
        scanStartTime4Layout = findViewById(R.id.scanStartTime4Layout);
        scanStartTime4Layout.setOnClickListener(this);
        scanStartTime4Txt = findViewById(R.id.scanStartTime4Txt);

        // The four disable buttons are not kept in fields. Only their click registration matters
        // here.
        findViewById(R.id.disable_scan_start_button).setOnClickListener(this);
        findViewById(R.id.disable_scan_start_two_button).setOnClickListener(this);
        findViewById(R.id.disable_scan_start_three_button).setOnClickListener(this);
        findViewById(R.id.disable_scan_start_four_button).setOnClickListener(this);

        stockSensorLayout = findViewById(R.id.stockSensorLayout);
        noSensorLayout = findViewById(R.id.noSensorLayout);
        noSensorTxt = findViewById(R.id.noSensorTxt);
        boxWidthLayout = findViewById(R.id.boxWidthLayout);
        boxWidthLayout.setOnClickListener(this);
        boxWidthTxt = findViewById(R.id.boxWidthTxt);
        boxWidthLayout2 = findViewById(R.id.boxWidthLayout2);
        boxWidthLayout2.setOnClickListener(this);
        boxWidthTxt2 = findViewById(R.id.boxWidthTxt2);
        boxWidthLayout3 = findViewById(R.id.boxWidthLayout3);
        boxWidthLayout3.setOnClickListener(this);
        boxWidthTxt3 = findViewById(R.id.boxWidthTxt3);
        boxWidthLayout4 = findViewById(R.id.boxWidthLayout4);
        boxWidthLayout4.setOnClickListener(this);
        boxWidthTxt4 = findViewById(R.id.boxWidthTxt4);
        boxWidthLayout5 = findViewById(R.id.boxWidthLayout5);
        boxWidthLayout5.setOnClickListener(this);
        boxWidthTxt5 = findViewById(R.id.boxWidthTxt5);
        containerLengthLayout = findViewById(R.id.containerLengthLayout);
        containerLengthLayout.setOnClickListener(this);
        containerLengthTxt = findViewById(R.id.containerLengthTxt);
        sensorTimeLayout = findViewById(R.id.sensorTimeLayout);
        sensorTimeLayout.setOnClickListener(this);
        sensorTimeTxt = findViewById(R.id.sensorTimeTxt);
    }

    /**
     * Calibration is read on resume only when both isImageCalibration and
     * isShowForImageCalibration are true.
     */
    private boolean isWaitingForCaptureImage;
    private boolean isImageCalibration;
    private boolean isShowForImageCalibration;

    @Override
    public void onResume() {
        super.onResume();
        // The flags are cleared before the read, so a later resume does not start a second
        // calibration read.
        if (isImageCalibration && isShowForImageCalibration) {
            isImageCalibration = false;
            isShowForImageCalibration = false;
            isWaitingForCaptureImage = false;
            imageCalibrationReadData();
        }
        // Location updates are requested again on every resume, but only once the helper exists.
        if (getLocationUtils != null) {
            getLocationUtils.LocationUpdateRequest();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commands, menu);
        MenuItem ActionViewLastImage = menu.findItem(R.id.action_view_last_image);
        MenuItem setStartInDFU = menu.findItem(R.id.action_set_device_in_dfu);
        MenuItem readCalibrateGyro = menu.findItem(R.id.action_read_calibrate_gyro);
        MenuItem ActionDeepSleep = menu.findItem(R.id.action_deep_sleep);
        MenuItem ActionRestartDevice = menu.findItem(R.id.action_restart_device);
        MenuItem actionResetDevice = menu.findItem(R.id.action_reset_device);
        MenuItem ActionEraseAll = menu.findItem(R.id.action_erase_all_event_data);
        MenuItem ActionDownloadImage = menu.findItem(R.id.action_download_image);
        MenuItem ActionTakeImage= menu.findItem(R.id.action_take_image);
        MenuItem ActionDeleteImage = menu.findItem(R.id.action_delete_image);
        MenuItem ActionMenuFactoryDefault = menu.findItem(R.id.action_camera_setting_factory_default);

        ActionDeepSleep.setVisible(isProvisionDeviceModuleAccess);
        ActionMenuFactoryDefault.setVisible(isProvisionDeviceModuleAccess);
        actionResetDevice.setVisible(isProvisionDeviceModuleAccess);
        // These dashboard buttons follow the provision flag too, but they only update when the
        // menu is created.
        findViewById(R.id.deviceMacButton).setVisibility(isProvisionDeviceModuleAccess ? View.VISIBLE : View.GONE);
        findViewById(R.id.doorAngleDefaultsButton).setVisibility(isProvisionDeviceModuleAccess ? View.VISIBLE : View.GONE);

        ActionDownloadImage.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionEraseAll.setVisible(isDeviceDiagnosticsModuleAccess);
        readCalibrateGyro.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionViewLastImage.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionRestartDevice.setVisible(isDeviceDiagnosticsModuleAccess);
        setStartInDFU.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionTakeImage.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionDeleteImage.setVisible(isDeviceDiagnosticsModuleAccess);
        return true;
    }

    /**
     * Runs before each display of the menu. Later blocks override earlier ones for the same item,
     * so the order of the blocks decides the result. For example, StockGateway hides
     * action_fectch_data in the block guarded by the hub/FFX/gateway/FDE check, and the
     * SmartTagAON/StockGateway block near the end shows it again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isSmartTag = SmartDeviceType.isSmartTag(smartDeviceType);
        boolean isDoitBeacon = SmartDeviceType.isDoitBeacon(smartDeviceType);
        boolean isSmartImage = SmartDeviceType.isSmartVision(smartDeviceType);
        // Includes SmartTagAON but not SmartTrackAON. The SmartTrackAON types are covered by
        // isSmartAon.
        boolean isSmartHubOrAon = SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTagAON;
        boolean isSollatekFFX = smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXV2 ||
                smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SollatekFFM2BB;
        boolean isSmartEnergyMeter = smartDeviceType == SmartDeviceType.SmartEnergyMeter;
        boolean isSmartController = smartDeviceType == SmartDeviceType.SmartController;
        boolean isShelfDevice = smartDeviceType == SmartDeviceType.SmartShelf;
        boolean isSmartAon = smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G;
        boolean isStockSensor = smartDeviceType == SmartDeviceType.StockSensor;
        boolean isStockGatway = smartDeviceType == SmartDeviceType.StockGateway;
        boolean isJEADevice = smartDeviceType == SmartDeviceType.SollatekJEA;
        boolean isSmartHubWifi = smartDeviceType == SmartDeviceType.SmartHubWifi;
        boolean isSollatekFDEDevice = smartDeviceType == SmartDeviceType.SollatekFDE;
        boolean isSollatekGMC4Device = smartDeviceType == SmartDeviceType.SollatekGMC4;
        boolean isSollatekGMC4V2Device = smartDeviceType == SmartDeviceType.SollatekGMC4V2;
        boolean isSmartIceCam = smartDeviceType == SmartDeviceType.IceCamAON;
        // Third-party beacons count as beacons here, so they lose the same event and data
        // commands.
        boolean isSmartBeacon = SmartDeviceType.isSmartBeacon(smartDeviceType) || SmartDeviceType.isThirdPartyBeacon(smartDeviceType);

        menu.findItem(R.id.action_read_image_specific_sequence).setVisible(isSmartImage);
        menu.findItem(R.id.action_view_last_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_download_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_take_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_delete_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_camera_setting_factory_default).setVisible(isSmartImage);
        menu.findItem(R.id.action_image_calibration).setVisible(isSmartImage);
        // Utils.smartDeviceForDashboardActivity must be non-null whenever the menu is prepared.
        // Gyro calibration visibility depends on both the type and the firmware version.
        menu.findItem(R.id.action_read_calibrate_gyro).setVisible(Utils.isCalibrateGyroSupported(smartDeviceType, Utils.smartDeviceForDashboardActivity.getFirmwareVersion()));
        menu.findItem(R.id.action_device_energy_meter).setVisible(isSmartEnergyMeter);
        menu.findItem(R.id.action_get_instant_temprature_value).setVisible(isSmartController);
        menu.findItem(R.id.action_read_all_programming_parameters).setVisible(isSmartController);
        menu.findItem(R.id.action_stm_dfu).setVisible(isSmartImage || isJEADevice);
        menu.findItem(R.id.action_get_distance_value).setVisible(isShelfDevice);
        // This only ever turns the item on. For all other types it keeps whatever visibility it
        // already has.
        if (isStockSensor || isStockGatway || smartDeviceType == SmartDeviceType.StockSensorIR) {
            menu.findItem(R.id.action_calibrate_device).setVisible(true);
        }
        if (isStockGatway) {
            menu.findItem(R.id.action_device_smart_hub).setTitle(getString(R.string.stock_gateway));
            menu.findItem(R.id.action_reset_ping_data).setVisible(true);
            menu.findItem(R.id.action_read_diagnostic_parameter).setVisible(true);
        }
        // The hub submenu is shown for these types. The AON/WiFi block below also forces it
        // visible for isSmartAon and isSmartHubWifi.
        menu.findItem(R.id.action_device_smart_hub).setVisible(isSmartHubOrAon || isStockGatway || isSollatekFFX || isSollatekFDEDevice || isSmartIceCam || isSollatekGMC4V2Device);
        menu.findItem(R.id.action_device_setup).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_read_available_event).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_deep_sleep_off).setVisible(isSmartTag || isDoitBeacon || isSmartImage || isStockSensor);
        menu.findItem(R.id.action_device_data).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_fectch_data).setVisible(!isSmartBeacon);
        // Runs after the beacon rule above, so these types lose this item even though they are not
        // beacons.
        if (isSmartHubOrAon || isSollatekFFX || isStockGatway || isSollatekFDEDevice) {
            menu.findItem(R.id.action_fectch_data).setVisible(false);
        }
        menu.findItem(R.id.action_current_sensor_data).setVisible(!isSmartBeacon);
        if (isSmartHubOrAon) {
            menu.findItem(R.id.action_current_sensor_data).setVisible(false);
        }
        menu.findItem(R.id.action_erase_all_event_data).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_read_oldest_n_event).setVisible(!isSmartBeacon);
        if (isSmartHubOrAon || isStockGatway || isSollatekFDEDevice) {
            menu.findItem(R.id.action_read_oldest_n_event).setVisible(false);
        }
        menu.findItem(R.id.action_deep_sleep).setVisible(!isSmartBeacon);
        // ImberaCMD is in this list but is switched from the FFA item to the EMD item just below.
        // That later block must stay after this one.
        if (smartDeviceType == SmartDeviceType.SollatekFFMB || smartDeviceType == SmartDeviceType.SollatekGBR1 || smartDeviceType == SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekGBR4 ||
                smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXV2 ||
                smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.ImberaCMD || smartDeviceType == SmartDeviceType.SollatekJEA || isSollatekFDEDevice || isSollatekGMC4Device
                || isSollatekGMC4V2Device || smartDeviceType == SmartDeviceType.SollatekFFXYV2) {
            menu.findItem(R.id.action_current_sensor_data).setVisible(false);
            menu.findItem(R.id.action_read_ffa_parameter).setVisible(true);
        } else {
            menu.findItem(R.id.action_read_ffa_parameter).setVisible(false);
        }
        if (smartDeviceType == SmartDeviceType.ImberaCMD) {
            menu.findItem(R.id.action_read_ffa_parameter).setVisible(false);
            menu.findItem(R.id.action_read_emd_parameter).setVisible(true);
        } else {
            menu.findItem(R.id.action_read_emd_parameter).setVisible(false);
        }
        // Only these types get a new title. Any other type keeps the title the item already has.
        if (smartDeviceType == SmartDeviceType.SollatekGBR1) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read FCR Parameter");
        } else if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read FTB Parameter");
        } else if (smartDeviceType == SmartDeviceType.SollatekFDE || smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read FDE Parameter");
        } else if (isSollatekGMC4V2Device) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read GMC4V2 Parameter");
        }
        // Both SmartTrackAON and SmartTrackAON4G use the SmartTrackAON name as the submenu title.
        if (isSmartAon || isSmartHubWifi) {
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_erase_all_event_data).setVisible(false);
            menu.findItem(R.id.action_current_sensor_data).setVisible(false);
            menu.findItem(R.id.action_fectch_data).setVisible(false);
            menu.findItem(R.id.action_read_oldest_n_event).setVisible(false);
            menu.findItem(R.id.action_device_smart_hub).setVisible(true);
            menu.findItem(R.id.action_get_sh_different_event_index).setTitle("Get different Event index");
            menu.findItem(R.id.action_get_sh_apn).setTitle("Get APN");
            menu.findItem(R.id.action_set_sh_apn).setTitle("Set APN");
            menu.findItem(R.id.action_get_sh_url).setTitle("Get URL");
            menu.findItem(R.id.action_set_sh_url).setTitle("Set URL");
            if (isSmartAon) {
                menu.findItem(R.id.action_device_smart_hub).setTitle(SmartDeviceType.SmartTrackAON.getDeviceType());
                menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
                menu.findItem(R.id.action_get_ping_data).setVisible(false);
            }
            // WiFi credential items are only turned on here. This branch never hides them.
            if (isSmartHubWifi) {
                menu.findItem(R.id.action_device_smart_hub).setTitle(SmartDeviceType.SmartHubWifi.getDeviceType());
                menu.findItem(R.id.action_get_wifi_ssid).setVisible(true);
                menu.findItem(R.id.action_set_wifi_ssid).setVisible(true);
                menu.findItem(R.id.action_get_wifi_password).setVisible(true);
                menu.findItem(R.id.action_set_wifi_password).setVisible(true);
            }
        }
        // For every non-gateway type the door-status and stock items are always hidden. The WiFi
        // items are not reset in the else branch.
        if (isStockGatway) {
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
            menu.findItem(R.id.action_get_ping_data).setVisible(false);
            menu.findItem(R.id.action_set_door_open_status).setVisible(true);
            menu.findItem(R.id.action_set_door_close_status).setVisible(true);
            menu.findItem(R.id.action_get_wifi_ssid).setVisible(true);
            menu.findItem(R.id.action_set_wifi_ssid).setVisible(true);
            menu.findItem(R.id.action_get_wifi_password).setVisible(true);
            menu.findItem(R.id.action_set_wifi_password).setVisible(true);
            menu.findItem(R.id.action_get_current_stock_data).setVisible(true);
        } else {
            menu.findItem(R.id.action_set_door_open_status).setVisible(false);
            menu.findItem(R.id.action_set_door_close_status).setVisible(false);
            menu.findItem(R.id.action_get_current_stock_data).setVisible(false);
        }
        // FFX devices also pass the next block, which repeats these settings and then sets the
        // submenu title from the device type. For FDE the title is set here instead.
        if (isSollatekFFX || isSollatekFDEDevice) {
            menu.findItem(R.id.action_get_sh_apn).setVisible(true);
            menu.findItem(R.id.action_set_sh_apn).setVisible(true);
            menu.findItem(R.id.action_get_sh_url).setVisible(true);
            menu.findItem(R.id.action_set_sh_url).setVisible(true);
            menu.findItem(R.id.action_get_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_wifi_ssid).setVisible(false);
            menu.findItem(R.id.action_set_wifi_ssid).setVisible(false);
            menu.findItem(R.id.action_get_wifi_password).setVisible(false);
            menu.findItem(R.id.action_set_wifi_password).setVisible(false);
            menu.findItem(R.id.action_get_sh_different_event_index).setVisible(false);
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_get_power_status_of_sh).setVisible(false);
            menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
            menu.findItem(R.id.action_get_ping_data).setVisible(false);
            menu.findItem(R.id.action_reset_ping_data).setVisible(false);
            if (isSollatekFDEDevice) {
                menu.findItem(R.id.action_device_smart_hub).setTitle(SmartDeviceType.SollatekFDE.getDeviceType());
            }
        }
        // IceCam uses the same cellular items as FFX but keeps the WiFi items. FFX hides them.
        if (isSollatekFFX || isSmartIceCam) {
            menu.findItem(R.id.action_device_smart_hub).setTitle(smartDeviceType.getDeviceType());
            if (isSmartIceCam) {
                menu.findItem(R.id.action_get_sh_apn).setTitle("Get APN");
                menu.findItem(R.id.action_set_sh_apn).setTitle("Set APN");
                menu.findItem(R.id.action_get_sh_url).setTitle("Get URL");
                menu.findItem(R.id.action_set_sh_url).setTitle("Set URL");
            }
            menu.findItem(R.id.action_get_sh_apn).setVisible(true);
            menu.findItem(R.id.action_set_sh_apn).setVisible(true);
            menu.findItem(R.id.action_get_sh_url).setVisible(true);
            menu.findItem(R.id.action_set_sh_url).setVisible(true);
            menu.findItem(R.id.action_get_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_wifi_ssid).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_set_wifi_ssid).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_get_wifi_password).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_set_wifi_password).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_get_sh_different_event_index).setVisible(false);
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_get_power_status_of_sh).setVisible(false);
            menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
            menu.findItem(R.id.action_get_ping_data).setVisible(false);
            menu.findItem(R.id.action_reset_ping_data).setVisible(false);
        }

        // Placed after all the hiding rules so these three items end up visible for both types.
        // SmartTagAON was hidden earlier as part of isSmartHubOrAon, and StockGateway by the
        // gateway checks.
        if (SmartDeviceType.SmartTagAON == smartDeviceType || SmartDeviceType.StockGateway == smartDeviceType) {
            menu.findItem(R.id.action_current_sensor_data).setVisible(true);
            menu.findItem(R.id.action_read_oldest_n_event).setVisible(true);
            menu.findItem(R.id.action_fectch_data).setVisible(true);
        }
        // This only adds items. Types without support keep the visibility they already have.
        if (Utils.isShUsernameAndPasswordSupported(smartDeviceType)) {
            menu.findItem(R.id.action_get_sh_username).setVisible(true);
            menu.findItem(R.id.action_set_sh_username).setVisible(true);
            menu.findItem(R.id.action_get_sh_password).setVisible(true);
            menu.findItem(R.id.action_set_sh_password).setVisible(true);
        }
        return true;
    }

}
