package com.galdero.maindfuapp;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;

/**
 * Dashboard screen for one connected smart device. It receives scanner and device callbacks, and
 * change events from the FDE and GMC4V2 parameter adapters. It shows or hides configuration
 * sections depending on the device type.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    //region Variables Declaration

    private Handler mGetHandler;
    /**
     * Per-row id counters for the image file table. clearImageTableView resets them to 0 whenever
     * the table is rebuilt.
     */
    private int idsForImageDownload;
    private int idsForImageDelete;
    private int imageTableRowCount;
    private TableLayout imageTableContainer;
    private  Handler mHandlerSetCommand;
    private String ImageNumber;
    private String oldImageNumber;
    private RelativeLayout deviceDetailsLayout;
    private Button deviceSerialButton;
    private TextView deviceMacTxt, beaconUUIDTxt, beaconMajorTxt, beaconMinorTxt, txPowerTxt,stmFirmwareTxt,stmFirmwareLbl;
    private SmartDeviceManager connectionManager;
    private View stmFwView;
    private SmartDevice lastConnectedSmartDevice;
    private boolean isDeviceDetailRunning;
    private boolean initEnableStandbyMode, initEnablePicture;
    private LinearLayout thresholdsLayout,socialDistancingLayout,gatewayParametersLayout,energySavingLayout,visionConfigLayout,smartTagLoRaLayout;
    private RelativeLayout layoutBatteryPowered,layoutScanOnTime,layoutPingClearTime,stmFirmwareLayout,layoutEventChunkSize,sensorTimeLayout;
    private View batteryPoweredView;
    private LinearLayout smartDeviceConfigLayout, mMainPowerTaskRootLayout,mBatteryPowerTaskRootLayout,mShApnRootLayout, eddyStoneIbeaconConfigurationLayout, eddyStoneIbeaconUidConfigurationLayout, eddyStoneIbeaconUrlConfigurationLayout, eddyStoneIbeaconTlmConfigurationLayout;
    private SmartDeviceType smartDeviceType;
    private int rowCount;
    private LayoutConnectionField heartBeatLayout, temperatureLayout, advertisementFrequencyLayout,
            batteryModeTimeoutLayout, environmentLayout,standByModeSwitchLayout,takePictureLayout, currentEventIndexLayout,
            lastReadIndexLayout, eddystoneUrlEnergySavingTxLayout, eddystoneUidBroadcastTxLayout,eddystoneTlmEnergySavingTxLayout,humidityLayout, pirCountLayout,ambientLightLayout ,iBeaconEnergySavingTxLayout,
            eddystoneUrlEnergySavingIntervalLayout, eddystoneUidEnergySavingIntervalLayout, eddystoneTlmEnergySavingIntervalLayout,cabinetLayout,
            iBeaconEnergySavingIntervalLayout, imageCapturePerSlotOneTimeTab, imageCapturePerSlotTwoTimeTab, imageCapturePerSlotThreeTimeTab,
            imageCapturePerSlotOneDayTimeTab, imageCapturePerSlotTwoDayTimeTab, imageCapturePerSlotThreeDayTimeTab,imageCapturePerSlotTimeTab,
            imageCapturePerSlotDayTimeTab;
    private Group camOneGroup;
    private TableRow tbRowForImageFileTable;
    private LinearLayout imageFileTableLayout;
    /**
     * executeCurrentStep runs on mGetHandler and starts from currentStep. nextStepSetCommands
     * moves the set-command sequence forward on mHandlerSetCommand.
     */
    private Runnable executeCurrentStep, nextStepSetCommands;
    private processStep currentStep;
    //endregion

    //region Overridden Methods

    private void updateEddystoneBroadcast(int eddyStonProfile, CharSequence value1, CharSequence value2, CharSequence value3, CharSequence value4) {
        String value1Str = value1.toString();
        String value2Str = value2.toString();
        String value3Str = value3.toString();
        String value4Str = value4.toString();

        // The 3 in this status text is the same constant written as the second payload byte.
        sendUpdate("Eddystone " + eddyStonProfile + "_" + 3 + " running", false, false);
        // Field types for the four values, in the order they are appended to the payload.
        Class[] classes = new Class[]{Byte.class, Short.class, Byte.class, Short.class};
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so eddyStonProfile must fit
        // in one byte.
        params.write(eddyStonProfile);
        params.write(3);
        // An empty field is sent as "0" rather than rejected. A false return ends this method
        // early, and the posted next step keeps the sequence from stalling on this command.
        if (!writeByte(classes[0], null, params, Commands.SET_EDDYSTONE, null, false, value1Str.equals("") ? "0" : value1Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        if (!writeByte(classes[1], null, params, Commands.SET_EDDYSTONE, null, false, value2Str.equals("") ? "0" : value2Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        if (!writeByte(classes[2], null, params, Commands.SET_EDDYSTONE, null, false, value3Str.equals("") ? "0" : value3Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        if (!writeByte(classes[3], null, params, Commands.SET_EDDYSTONE, null, false, value4Str.equals("") ? "0" : value4Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        // Only reached when all four values were appended, so the payload is always the two header
        // bytes plus the four encoded values.
        byte[] byteArray = params.toByteArray();
        FetchData(Commands.SET_EDDYSTONE, byteArray);

    }

    @Override
    public void onUpdate(SmartDevice device, String message) {
        sendUpdate(message, false, true);
    }

    /**
     * Connection changes are reported as plain status messages. This method does nothing else with
     * the isConnected flag.
     */
    @Override
    public void onConnectStateChange(SmartDevice device, String message, Boolean isConnected) {
        onUpdate(device, message);
    }

    /**
     * Fills the details panel for lastConnectedSmartDevice, sets which sections are visible for
     * its type, then starts the read steps from firmwareDetail. Later checks in this method can
     * override earlier ones, so block order matters. One example: thresholdsLayout can be shown in
     * the type chain and then hidden again for SmartHub and SmartTrack devices.
     */
    private void getDeviceDetailInfo() {
        // Without a connected device there is nothing to show, so the panel and the read steps are
        // left as they are.
        if (lastConnectedSmartDevice == null) {
            return;
        }
        isDeviceDetailRunning = true;
        // These sections start hidden on every call, so a section shown for a previous device type
        // does not carry over. The feature checks below show them again where supported.
        mShApnRootLayout.setVisibility(View.GONE);
        mMainPowerTaskRootLayout.setVisibility(View.GONE);
        mBatteryPowerTaskRootLayout.setVisibility(View.GONE);
        pirCountLayout.setVisibility(View.GONE);
        gatewayParametersLayout.setVisibility(View.GONE);
        energySavingLayout.setVisibility(View.GONE);
        // Shown by default. The Eddystone branch below hides it again.
        smartDeviceConfigLayout.setVisibility(View.VISIBLE);
        deviceDetailsLayout.setVisibility(View.VISIBLE);
        deviceSerialButton.setText(lastConnectedSmartDevice.getName());
        standByModeSwitchLayout.getSwitchView().setChecked(initEnableStandbyMode);
        deviceMacTxt.setText(lastConnectedSmartDevice.getAddress());
        beaconUUIDTxt.setText(lastConnectedSmartDevice.getIbeaconUUID());
        beaconMajorTxt.setText(lastConnectedSmartDevice.getMajor() + "");
        beaconMinorTxt.setText(lastConnectedSmartDevice.getMinor() + "");
        txPowerTxt.setText(lastConnectedSmartDevice.getCalibratedTxPower() + "");
        if (SmartDeviceType.isSmartVision(smartDeviceType)) {
            stmFwView.setVisibility(View.VISIBLE);
            stmFirmwareLbl.setVisibility(View.VISIBLE);
            stmFirmwareTxt.setVisibility(View.VISIBLE);
            takePictureLayout.setVisibility(View.VISIBLE);
            camOneGroup.setVisibility(View.VISIBLE);
            if (smartDeviceType==SmartDeviceType.IceCamVision || smartDeviceType==SmartDeviceType.IceCamAON){
                visionConfigLayout.setVisibility(View.GONE);
            }else {
                visionConfigLayout.setVisibility(View.VISIBLE);
            }
            // isTakePictureEnable returns a Boolean that may be null. Null counts as disabled,
            // which avoids an unboxing NullPointerException.
            initEnablePicture = lastConnectedSmartDevice.isTakePictureEnable() != null && lastConnectedSmartDevice.isTakePictureEnable();
            takePictureLayout.getSwitchView().setChecked(initEnablePicture);
            eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);

        } else if (smartDeviceType == SmartDeviceType.SollatekJEA) {
            stmFwView.setVisibility(View.VISIBLE);
            stmFirmwareLbl.setVisibility(View.VISIBLE);
            stmFirmwareTxt.setVisibility(View.VISIBLE);
            takePictureLayout.setVisibility(View.GONE);
            camOneGroup.setVisibility(View.GONE);
            visionConfigLayout.setVisibility(View.GONE);
            eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);

        } else if (smartDeviceType == SmartDeviceType.Eddystone) {
            stmFwView.setVisibility(View.GONE);
            stmFirmwareLbl.setVisibility(View.GONE);
            stmFirmwareTxt.setVisibility(View.GONE);
            takePictureLayout.setVisibility(View.GONE);
            camOneGroup.setVisibility(View.GONE);
            visionConfigLayout.setVisibility(View.GONE);
            smartDeviceConfigLayout.setVisibility(View.GONE);
        } else {
            stmFwView.setVisibility(View.GONE);
            stmFirmwareLbl.setVisibility(View.GONE);
            stmFirmwareTxt.setVisibility(View.GONE);
            takePictureLayout.setVisibility(View.GONE);
            camOneGroup.setVisibility(View.GONE);
            visionConfigLayout.setVisibility(View.GONE);
            eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);
        }

        // Decided after the type chain above, so STM DFU support alone controls this row, whatever
        // the branch did to the other STM views.
        if (Utils.isSTMDfuSupported(smartDeviceType)) {
            stmFirmwareLayout.setVisibility(View.VISIBLE);
        } else {
            stmFirmwareLayout.setVisibility(View.GONE);
        }


        // Only ever made visible here, never hidden. For other types it keeps whatever state it
        // already had.
        if (smartDeviceType == SmartDeviceType.SollatekGBR1 || smartDeviceType == SmartDeviceType.SollatekGBR4 || smartDeviceType==SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekJEA) {
            batteryModeTimeoutLayout.setVisibility(View.VISIBLE);
        }
        if (Utils.isEnvironmentIntervalSupported(smartDeviceType)) {
            environmentLayout.setVisibility(View.VISIBLE);
        } else {
            environmentLayout.setVisibility(View.GONE);
        }

        // Set here from standby support, but GMC4 and GMC4V2 hide it again further down.
        standByModeSwitchLayout.setVisibility(Utils.isStandbyModeSupported(smartDeviceType) ? View.VISIBLE : View.GONE);

        if (Utils.isPIRCommandSupported(smartDeviceType)) {
            pirCountLayout.setVisibility(View.VISIBLE);
        }

        // The firmware number must be a decimal string. Float.parseFloat throws on null or
        // non-numeric text, and that would abort the rest of this setup.
        if (!Utils.isEddystoneiBeaconPowerSavingSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
            iBeaconEnergySavingTxLayout.setVisibility(View.GONE);
            iBeaconEnergySavingIntervalLayout.setVisibility(View.GONE);
            eddystoneUidBroadcastTxLayout.setVisibility(View.GONE);
            eddystoneUidEnergySavingIntervalLayout.setVisibility(View.GONE);
            eddystoneUrlEnergySavingTxLayout.setVisibility(View.GONE);
            eddystoneUrlEnergySavingIntervalLayout.setVisibility(View.GONE);
            eddystoneTlmEnergySavingTxLayout.setVisibility(View.GONE);
            eddystoneTlmEnergySavingIntervalLayout.setVisibility(View.GONE);
        }
        // Runs after the initial reset, so these power task sections stay hidden for Sollatek
        // gateways.
        if (SmartDeviceType.isSollatekGatewayDevices(smartDeviceType)) {
            // Hide the power task sections for Sollatek gateway devices
            mMainPowerTaskRootLayout.setVisibility(View.GONE);
            mBatteryPowerTaskRootLayout.setVisibility(View.GONE);
        }

        if (SmartDeviceType.isSmartHub(smartDeviceType)) {
            currentEventIndexLayout.setVisibility(View.GONE);
            lastReadIndexLayout.setVisibility(View.GONE);
            advertisementFrequencyLayout.setVisibility(View.VISIBLE);
            heartBeatLayout.setVisibility(View.GONE);
        }
        if (smartDeviceType == SmartDeviceType.SmartEnergyMeter || smartDeviceType == SmartDeviceType.SollatekFDE) {
            thresholdsLayout.setVisibility(View.GONE);
        } else if (smartDeviceType == SmartDeviceType.SollatekGBR4 || smartDeviceType == SmartDeviceType.SollatekFFMB || smartDeviceType == SmartDeviceType.SollatekGBR1 || smartDeviceType==SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekJEA || smartDeviceType == SmartDeviceType.ImberaCMD) {
            thresholdsLayout.setVisibility(View.GONE);
            energySavingLayout.setVisibility(View.VISIBLE);
        } else if (smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXV2 || smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
            thresholdsLayout.setVisibility(View.GONE);
            stmFwView.setVisibility(View.VISIBLE);
            stmFirmwareLbl.setVisibility(View.VISIBLE);
            stmFirmwareTxt.setVisibility(View.VISIBLE);
        } else {
            // Beacons have no heartbeat, thresholds or event indexes, so those rows are hidden.
            if (SmartDeviceType.isSmartBeacon(smartDeviceType) || SmartDeviceType.isThirdPartyBeacon(smartDeviceType)) {
                heartBeatLayout.setVisibility(View.GONE);
                thresholdsLayout.setVisibility(View.GONE);
                lastReadIndexLayout.setVisibility(View.GONE);
                currentEventIndexLayout.setVisibility(View.GONE);

            } else {
                thresholdsLayout.setVisibility(View.VISIBLE);
            }
        }

        if (smartDeviceType == SmartDeviceType.IceCamVision || smartDeviceType == SmartDeviceType.IceCamAON) {
            temperatureLayout.setVisibility(View.GONE);
            ambientLightLayout.setVisibility(View.GONE);
            humidityLayout.setVisibility(View.GONE);
        }


        if (Utils.isBatteryPoweredSupported(smartDeviceType)) {
            layoutBatteryPowered.setVisibility(View.VISIBLE);
            batteryPoweredView.setVisibility(View.VISIBLE);
        } else {
            layoutBatteryPowered.setVisibility(View.GONE);
            batteryPoweredView.setVisibility(View.GONE);
        }

        if (Utils.isGatewayParametersSupported(smartDeviceType)) {
            gatewayParametersLayout.setVisibility(View.VISIBLE);
        } else {
            gatewayParametersLayout.setVisibility(View.GONE);
        }

        if (smartDeviceType == SmartDeviceType.SmartTagLoRa) {
            smartTagLoRaLayout.setVisibility(View.VISIBLE);
        }

        // Placed after the SmartHub block, so SmartTrack devices get the event index rows back
        // even if an earlier check hid them.
        if (smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G) {
            currentEventIndexLayout.setVisibility(View.VISIBLE);
            lastReadIndexLayout.setVisibility(View.VISIBLE);
            advertisementFrequencyLayout.setVisibility(View.VISIBLE);
            heartBeatLayout.setVisibility(View.GONE);
            layoutEventChunkSize.setVisibility(View.GONE);
            layoutScanOnTime.setVisibility(View.GONE);
            layoutPingClearTime.setVisibility(View.GONE);

        }
        // Rebuilds the image table for the current device type before the camera settings are
        // reset.
        clearImageTableView();

        resetCamera2Settings();

        // Hides thresholds regardless of the earlier type chain, which may have shown them in its
        // final else branch.
        if (SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G) {
            thresholdsLayout.setVisibility(View.GONE);
        }

        // StockGateway uses the same shared views as the sensors but also hides the sensor time
        // row.
        if (smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR) {
            hideViewsForStockSensorDevice();
            showViewForStockSensorAndGateway();
        } else if (smartDeviceType == SmartDeviceType.StockGateway) {
            hideViewsForStockGatewayDevice();
            showViewForStockSensorAndGateway();
            sensorTimeLayout.setVisibility(View.GONE);
        }

        if (smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
            standByModeSwitchLayout.setVisibility(View.GONE);
        }

        if (Utils.isGPRSNetworkSearchingSequenceSupported(smartDeviceType)) {
            findViewById(R.id.gprsSearchingSequenceLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gprsSearchingSequenceLayout).setVisibility(View.GONE);
        }
        if (smartDeviceType==SmartDeviceType.PencilSmartVision||smartDeviceType==SmartDeviceType.SingleCam||smartDeviceType==SmartDeviceType.SmartVisionV6R2){
            hideAndShowTabs(3,View.VISIBLE);
        }else if (smartDeviceType==SmartDeviceType.IceCamVision || smartDeviceType==SmartDeviceType.IceCamAON){
            hideAndShowTabs(3,View.VISIBLE);
            hideAndShowTabs(4,View.VISIBLE);

        }

        if (smartDeviceType == SmartDeviceType.DoitBeacon) {
            socialDistancingLayout.setVisibility(View.VISIBLE);
        } else {
            socialDistancingLayout.setVisibility(View.GONE);
        }

        if (Utils.isShUsernameAndPasswordSupported(smartDeviceType))
            mShApnRootLayout.setVisibility(View.VISIBLE);
        else mShApnRootLayout.setVisibility(View.GONE);

        // IceCam devices use three per-slot capture tabs. All other types use the single tab pair,
        // so exactly one set is visible.
        if (smartDeviceType == SmartDeviceType.IceCamAON || smartDeviceType==SmartDeviceType.IceCamVision) {
            cabinetLayout.setVisibility(View.VISIBLE);
            imageCapturePerSlotOneTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotTwoTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotThreeTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotOneDayTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotTwoDayTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotThreeDayTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotDayTimeTab.setVisibility(View.GONE);
        }else{
            cabinetLayout.setVisibility(View.GONE);
            imageCapturePerSlotOneTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotTwoTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotThreeTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotOneDayTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotTwoDayTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotThreeDayTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotDayTimeTab.setVisibility(View.VISIBLE);
        }

        if (smartDeviceType == SmartDeviceType.IceCamAON) {
            findViewById(R.id.gprsUploadTimeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gprsUploadTimeLayout).setVisibility(View.GONE);
        }

        if (SmartDeviceType.isSmartHub(smartDeviceType)) {
            currentStep = processStep.firmwareDetail;
        } else {
            currentStep = processStep.firmwareDetail;
        }
        // Posted only after all visibility is settled, so the read steps run against the final
        // layout.
        mGetHandler.post(executeCurrentStep);
    }

    /**
     * Clears the image file table and, for Smart Vision devices, adds back only the header row.
     */
    private void clearImageTableView() {
        // On the first call the container is still null and the counters are already 0, so there
        // is nothing to clear.
        if (imageTableContainer != null) {
            imageTableContainer.removeAllViews();
            tbRowForImageFileTable = null;
            imageTableRowCount = 0;
            ImageNumber = null;
            oldImageNumber = null;
            idsForImageDelete = 0;
            idsForImageDownload = 0;
            rowCount = 0;
        }
        // Non-vision devices get no table. Returning here skips the header, and the container
        // lookup stays as it was.
        if (SmartDeviceType.isSmartVision(smartDeviceType)) {
            imageFileTableLayout.setVisibility(View.VISIBLE);
        } else {
            imageFileTableLayout.setVisibility(View.GONE);
            return;
        }
        imageTableContainer = findViewById(R.id.imageTableLayout);
        TableRow.LayoutParams rowParms;
        TextView textViewForTableColumn;
        TableRow tableRow = new TableRow(this);
        // One header per column. The loop bound of 5 must match this array's length.
        String[] columns = new String[]{"Status", "Size", "Sequence#", "Download", "Delete"};
        for (int i = 0; i < 5; i++) {
            rowParms = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            // Equal weight gives the five columns equal widths.
            rowParms.weight = 1;
            textViewForTableColumn = new TextView(this);
            textViewForTableColumn.setLayoutParams(rowParms);
            textViewForTableColumn.setText(columns[i]);
            textViewForTableColumn.setTextColor(Color.WHITE);
            textViewForTableColumn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tableRow.addView(textViewForTableColumn);
        }
        // rowCount is 0 at this point, so the header is always the first row.
        imageTableContainer.addView(tableRow, rowCount);
    }

    //endregion
}
