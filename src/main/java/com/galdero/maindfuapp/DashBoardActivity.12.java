package com.galdero.maindfuapp;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.CabinetType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.dialog.CustomDateTimePicker;
import com.galdero.maindfuapp.dialog.CustomNumberComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomNumberMultipleComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomNumberSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomStringDialog;
import com.galdero.maindfuapp.dialog.TimePickerFragment;
import com.galdero.maindfuapp.views.LayoutConnectionField;
import java.util.Calendar;

/**
 * This activity edits the settings of a connected smart device. Each row opens a bounded dialog,
 * and an accepted change marks its group flag and enables the save button. Nothing reaches the
 * device until the save path runs, except the scan settings and the Eddystone URL reset, which are
 * sent at once.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback,
        SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private static final String TAG = DashBoardActivity.class.getName();
    private LayoutConnectionField advertisementFrequencyLayout, gprsUploadTimeOneLayout, gprsUploadTimeTwoLayout, gprsUploadTimeThreeLayout,
            gprsUploadTimeFourLayout, humidityLayout, ambientLightLayout, imageCaptureIntervalLayout, imageCaptureEnableOption, imageCaptureCountLayout,
            imageCapturePerSlotDayTimeTab, effectsCamOneLayout, brightnessCamTwoLayout, brightnessCamOneLayout, driveCamOneLayout, contrastCamOneLayout,
            driveCamTwoLayout, contrastCamTwoLayout, effectsCamTwoLayout,
            iBeaconUUIDLayout, iBeaconMajorLayout, iBeaconMinorLayout, iBeaconRSSILayout, iBeaconBroadcastTxLayout, iBeaconEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUidNamespaceLayout, eddystoneUidInstanceLayout, eddystoneUidBroadcastTxLayout, eddystoneUidEnergySavingTxLayout, eddystoneUrlAdvtIntervalLayout, eddystoneUrlLayout,
            eddystoneUrlBroadcastTxLayout, eddystoneUrlEnergySavingTxLayout, iBeaconAdvtIntervalLayout, iBeaconEnergySavingIntervalLayout, eddystoneTlmAdvtIntervalLayout, eddystoneTlmBroadcastTxLayout;

    private LayoutConnectionField eddystoneTlmEnergySavingTxLayout, eddystoneUidAdvtIntervalLayout, eddystoneUidEnergySavingIntervalLayout;
    private LayoutConnectionField eddystoneTlmEnergySavingIntervalLayout, eddystoneUrlEnergySavingIntervalLayout;

    private RelativeLayout deviceAddressLayout, deviceEUILayout, applicationEUILayout;
    private RelativeLayout boxWidthLayout,boxWidthLayout2,boxWidthLayout3,boxWidthLayout4,boxWidthLayout5;
    private TextView boxWidthTxt,boxWidthTxt2,boxWidthTxt3,boxWidthTxt4,boxWidthTxt5;
    private RelativeLayout containerLengthLayout;
    private TextView containerLengthTxt;

    /**
     * A null manager is treated like a disconnected device by the firmware and MAC actions.
     */
    private SmartDeviceManager connectionManager = null;

    private LayoutConnectionField gprsIntervalLayout;
    private LayoutConnectionField heartBeatLayout;
    private LayoutConnectionField environmentLayout;
    private LayoutConnectionField batteryModeTimeoutLayout;
    private LayoutConnectionField gprsUploadNumberOfDayLayout;
    private LayoutConnectionField diagnosticLayout;
    private LayoutConnectionField globalTxPowerLayout,globalTxPowerSavingLayout,advertisementIntervalPowerSavingLayout;
    private LayoutConnectionField currentEventIndexLayout;
    private LayoutConnectionField doorOpenCountLayout;
    private LayoutConnectionField coolerLockDaysLayout;
    private LayoutConnectionField cabinetLayout;
    private RelativeLayout LoRaPacketSendingIntervalLayout;
    private LayoutConnectionField cameraClockCamOneLayout, cameraClockCamTwoLayout, cameraQualityCamOneLayout, cameraQualityCamTwoLayout,
            cdlyCamOneLayout, cdlyCamTwoLayout;
    private RelativeLayout layoutEventChunkSize;
    private LinearLayout applicationKeyLayout;
    private LinearLayout applicationSessionKeyLayout;

    // Opens the input dialog that matches the clicked setting and writes the chosen value back to its view.
    @Override
    public void onClick(View view) {
        // The catch here covers only the work done during the click itself. Dismiss listeners and
        // picker callbacks run later, when their dialog closes, so an exception thrown inside one
        // of them is not caught by this block.
        try {
            switch (view.getId()) {
                case R.id.main_logs_btn:
                    handleLogInformation();
                    break;
                case R.id.firmware_update_btn:
                    if (connectionManager != null) {
                        // A manager that is disconnected or has no device is treated the same as
                        // having no manager. The user sees the alert and nothing else happens.
                        if (connectionManager.isDisconnected() || connectionManager.getDevice() == null) {
                            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                            return;
                        }
                    }
                    // This second check covers the null manager that the block above skips, so
                    // firmware update only starts on a live connection.
                    if (connectionManager == null) {
                        Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                        return;
                    }
                    // The firmware flow is started in SmartTagOrVisionOrFFMB mode for every device
                    // reaching this point.
                    processFirmwareFile(DfuMode.SmartTagOrVisionOrFFMB);
                    break;
                case R.id.deleteAllImages:
                    // The delete command carries an int parameter of 0, encoded with
                    // Common.getIntBytes.
                    FetchData(Commands.DELETE_IMAGE, Common.getIntBytes(0));
                    break;
                case R.id.ambientLightLayout:
                    // The listeners below read the shared customDialog field when the dialog
                    // closes, not a local copy. A second dialog created into that field before the
                    // first one closes would be the one they read.
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.strambientlight), "Light out of threshold", ambientLightLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        // A null selectedValue leaves both the field and the save button
                        // untouched.
                        if (customDialog.selectedValue != null) {
                            ambientLightLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageCaptureIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Image Capture Interval", "Image Capture Interval", imageCaptureIntervalLayout.getValue());
                    // 604800 is 7 × 86400. The lower bound is 300.
                    customDialog.setMinValue(300);
                    customDialog.setMaxValue(604800);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            imageCaptureIntervalLayout.setValue(customDialog.selectedValue);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageCaptureEnableOption:
                    if (!TextUtils.isEmpty(imageCaptureEnableOption.getValue())) {
                        // The stored option is parsed here and used as the combo's starting index.
                        // A non-numeric value throws before any dialog opens.
                        int imageCaptureEnableValue = Integer.parseInt(imageCaptureEnableOption.getValue());
                        String[] imageCaptureEnableOptionArray = null;
                        // The option array decides which capture options the combo offers. Its
                        // index is also the value stored and the tab number enabled below.
                        if (smartDeviceType == SmartDeviceType.PencilSmartVision || smartDeviceType == SmartDeviceType.SingleCam || smartDeviceType == SmartDeviceType.SmartVisionV6R2) {
                            imageCaptureEnableOptionArray = Constants.imageCaptureEnableOption1;
                        } else if (smartDeviceType == SmartDeviceType.IceCamVision) {
                            // Only IceCamVision firmware newer than 2 gets the IceCam option list.
                            // For example, 2.1 gets it while 2.0 keeps the first list.
                            if (connectionManager.getFirmwareNumberFloat() > 2f) {
                                imageCaptureEnableOptionArray = Constants.imageCaptureEnableOptionForIceCam;
                            } else {
                                imageCaptureEnableOptionArray = Constants.imageCaptureEnableOption1;
                            }

                        } else if (smartDeviceType == SmartDeviceType.IceCamAON) {
                            imageCaptureEnableOptionArray = Constants.imageCaptureEnableOptionForIceCam;
                        } else {
                            imageCaptureEnableOptionArray = Constants.imageCaptureEnableOption;
                        }
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Image Capture Enable Option", "Image Enable Option", Integer.parseInt(imageCaptureEnableOption.getValue()), imageCaptureEnableOptionArray);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int captureEnableValue = customComboDialog.selectedValue;
                            // Nothing changes unless the selection differs from the value the
                            // dialog opened with and the dialog was not cancelled.
                            if (captureEnableValue != imageCaptureEnableValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    imageCaptureEnableOption.setValue(Integer.toString(captureEnableValue));
                                    isDoorAngleValuesChanged = true;
                                    saveButton.setEnabled(true);
                                    isImageCaptureEnableOptionChanged = true;
                                    // The current tab is switched before the loop, so the newly
                                    // enabled tab is also the one shown.
                                    setCurrentTab(captureEnableValue);
                                    // Tabs 0 to 4 match the capture option values. Only the tab
                                    // equal to the chosen option stays enabled and every other one
                                    // is disabled.
                                    for (int captureOption = 0; captureOption < 5; captureOption++) {
                                        if (captureOption == captureEnableValue) {
                                            enableDisableTabs(captureOption, true);
                                        } else {
                                            enableDisableTabs(captureOption, false);
                                        }
                                    }
                                }
                            }
                        });
                        // Touches outside do not dismiss the combo, so a dismiss comes from the
                        // dialog itself, where isCancelPressed records a cancel.
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.imageTimeOneDayTimeTab:
                    // The lower bound sits one second before now, and the upper bound seven days
                    // ahead. The picker therefore covers the coming week starting from the current
                    // moment.
                    long currentMiles = System.currentTimeMillis() - 1000;
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, 7);
                    long weekCurrentTime = c.getTimeInMillis();

                    customDateDialog = new CustomDateTimePicker(this, currentMiles, weekCurrentTime, 0, 0, 0, 0, new CustomDateTimePicker.ICustomDateTimeListener() {
                        @Override
                        public void onSet(Dialog dialog, String dateTime) {
                            imageTimeOneDayTimeTab.setValue(dateTime);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    customDateDialog.set24HourFormat(true);
                    customDateDialog.setDate(Calendar.getInstance());
                    customDateDialog.showDialog();
                    break;
                case R.id.imageTimeThreeDayTimeTab:
                    long currentMilles = System.currentTimeMillis() - 1000;
                    Calendar lastWeekDate = Calendar.getInstance();
                    lastWeekDate.add(Calendar.DATE, 7);
                    // Unlike the first day slot, this upper bound stops one second short of seven
                    // days from now.
                    long WeekCurrentTime = lastWeekDate.getTimeInMillis() - 1000;

                    customDateDialog = new CustomDateTimePicker(this, currentMilles, WeekCurrentTime, 0, 0, 0, 0, new CustomDateTimePicker.ICustomDateTimeListener() {

                        @Override
                        public void onSet(Dialog dialog, String dateTime) {
                            imageTimeThreeDayTimeTab.setValue(dateTime);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    customDateDialog.set24HourFormat(true);
                    customDateDialog.setDate(Calendar.getInstance());
                    customDateDialog.showDialog();
                    break;
                case R.id.imageTimeTwoDayTimeTab:
                    long LastMilles = System.currentTimeMillis() - 1000;
                    Calendar lastweekDate = Calendar.getInstance();
                    lastweekDate.add(Calendar.DATE, 7);
                    long weekCurrentTimes = lastweekDate.getTimeInMillis() - 1000;
                    customDateDialog = new CustomDateTimePicker(this, LastMilles, weekCurrentTimes, 0, 0, 0, 0, new CustomDateTimePicker.ICustomDateTimeListener() {


                        @Override
                        public void onSet(Dialog dialog, String dateTime) {
                            imageTimeTwoDayTimeTab.setValue(dateTime);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    customDateDialog.set24HourFormat(true);
                    customDateDialog.setDate(Calendar.getInstance());
                    customDateDialog.showDialog();
                    break;
                case R.id.imageTimeTwoTimeTab:
                    TimePickerFragment newFragments = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {

                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageTimeTwoTimeTab.setValue(displayTime);
                            // Two forms are kept. The view shows displayTime, while selectedTime
                            // goes into the static Utils field that the save path reads.
                            Utils.imageTimeTwoTimeTab = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    newFragments.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.imageTimeThreeTimeTab:
                    TimePickerFragment newFragment2 = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {

                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageTimeThreeTimeTab.setValue(displayTime);
                            Utils.imageTimeThreeTimeTab = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    newFragment2.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.imageTimeOneTimeTab:
                    Calendar calendarnew = Calendar.getInstance();
                    TimePickerFragment newFragment = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {
                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageTimeOneTimeTab.setValue(displayTime);
                            Utils.imageTimeOneTimeTab = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    newFragment.show(getFragmentManager(), "TimePicker");
                    break;

                case R.id.imageCaptureCountLayout:
                    // The capture count runs from 2 to 255, fitting one unsigned byte. Accepting
                    // one sets both the count flag and the general image-capture flag.
                    customDialog = new CustomNumberSelectionDialog(this, "Image Capture Count", "Image Capture Count", imageCaptureCountLayout.getValue());
                    customDialog.setMinValue(2);
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            imageCaptureCountLayout.setValue(customDialog.selectedValue);
                            isImageCaptureEnableOptionChanged = true;
                            isImageCaptureCountChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageCapturePerSlotTimeTab:
                case R.id.imageCapturePerSlotDayTimeTab:
                case R.id.imageCapturePerSlotTwoTimeTab:
                case R.id.imageCapturePerSlotThreeTimeTab:
                case R.id.imageCapturePerSlotTwoDayTimeTab:
                case R.id.imageCapturePerSlotThreeDayTimeTab:
                case R.id.imageSingleTimeCaptureOptionLayout:
                case R.id.imageCapturePerSlotOneTimeTab:
                case R.id.imageCapturePerSlotOneDayTimeTab:
                    // The id is copied into a local so the listener can still tell which of the
                    // shared slot views opened this dialog.
                    int viewID = view.getId();
                    // All these slot views share one dialog setup with bounds 1 to 255. Only the
                    // view that receives the result differs.
                    customDialog = new CustomNumberSelectionDialog(this, "Image Capture / Per Slot", "Count", getImageCaptureCurrentValue(view.getId()));
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            if (viewID == R.id.imageCapturePerSlotTimeTab)
                                imageCapturePerSlotTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotDayTimeTab)
                                imageCapturePerSlotDayTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotOneDayTimeTab)
                                imageCapturePerSlotOneDayTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageSingleTimeCaptureOptionLayout)
                                imageSingleTimeCaptureOptionLayout.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotOneTimeTab)
                                imageCapturePerSlotOneTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotTwoTimeTab)
                                imageCapturePerSlotTwoTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotThreeTimeTab)
                                imageCapturePerSlotThreeTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotTwoDayTimeTab)
                                imageCapturePerSlotTwoDayTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotThreeDayTimeTab)
                                imageCapturePerSlotThreeDayTimeTab.setValue(customDialog.selectedValue);
                            else
                                imageCapturePerSlotDayTimeTab.setValue(customDialog.selectedValue);


                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.sensorTimeLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Sensor Read Time", "In Minutes", sensorTimeTxt.getText().toString());
                    customDialog.setMinValue(1);
                    // Sensor read time runs from 1 to 240, labelled in minutes.
                    customDialog.setMaxValue(240);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            sensorTimeTxt.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageSingleTimeImageStartTimeLayout:
                    TimePickerFragment startTimeImageTimePicker = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {

                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageSingleTimeImageStartTimeLayout.setValue(displayTime);
                            Utils.imageSingleTimeImageStartTimeLayout = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    startTimeImageTimePicker.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.imageSingleTimeImageEndTimeLayout:
                    TimePickerFragment endTimeImageTimePicker = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {
                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageSingleTimeImageEndTimeLayout.setValue(displayTime);
                            Utils.imageSingleTimeImageEndTimeLayout = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    endTimeImageTimePicker.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.gprsUploadTimeOneLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeOneLayout, "GPRS Upload Time 1");
                    break;
                case R.id.gprsUploadTimeTwoLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeTwoLayout, "GPRS Upload Time 2");
                    break;
                case R.id.gprsUploadTimeThreeLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeThreeLayout, "GPRS Upload Time 3");
                    break;
                case R.id.gprsUploadTimeFourLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeFourLayout, "GPRS Upload Time 4");
                    break;
                case R.id.gprsIntervalLayout:
                    // 10080 is seven times 1440, so SmartTagAON and StockGateway accept an
                    // interval seven times longer than other devices. The minimum is 10.
                    int maxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    displayCustomNumberSelectDialog("GPRS Interval", "GPRS Interval", gprsIntervalLayout.getValue(), 10, maxValue, gprsIntervalLayout);
                    break;
                case R.id.gprsUploadNumberOfDayLayout:
                    // The connection is checked only when a manager exists. A null manager falls
                    // through and the dialog opens.
                    if (connectionManager != null && connectionManager.isDisconnected()) {
                        Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                        return;
                    }
                    customDialog = new CustomNumberSelectionDialog(this, "Number of Day(s)", "In Day(s)", gprsUploadNumberOfDayLayout.getValue());
                    customDialog.setMinValue(1);
                    // The upload spread runs from 1 to 7 days.
                    customDialog.setMaxValue(7);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            gprsUploadNumberOfDayLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.wifiIntervalLayout:
                    int wifiIntervalMaxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    displayCustomNumberSelectDialog("WIFI Interval", "WIFI Interval", wifiIntervalLayout.getValue(), 10, wifiIntervalMaxValue, wifiIntervalLayout);
                    break;

                case R.id.wifiWithMotionLayout:
                    int wifiWithMotionLayoutMaxValue = smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway ? 10080:1440;
                    // With motion, the minimum is 2, lower than the 10 used for the plain and
                    // without-motion WIFI intervals.
                    displayCustomNumberSelectDialog("WIFI with motion", "Interval", wifiWithMotionLayout.getValue(), 2, wifiWithMotionLayoutMaxValue, wifiWithMotionLayout);
                    break;
                case R.id.wifiWithoutMotionLayout:
                    int wifiWithoutMotionMaxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    displayCustomNumberSelectDialog("WIFI without motion", "Interval", wifiWithoutMotionLayout.getValue(), 10, wifiWithoutMotionMaxValue, wifiWithoutMotionLayout);
                    break;
                case R.id.heartBeatLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Heartbeat Interval", "In Minutes", heartBeatLayout.getValue());
                    // The listed Sollatek types and ImberaCMD accept heartbeat intervals up to
                    // 240. Every other device is capped at 60. Both ranges start at 1.
                    if (smartDeviceType == SmartDeviceType.SollatekFFMB || smartDeviceType == SmartDeviceType.SollatekFFM2BB ||
                            smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.SollatekFFXV2
                            || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SollatekGBR1 ||
                            smartDeviceType == SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekJEA || smartDeviceType == SmartDeviceType.SollatekGBR4
                            || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2 || smartDeviceType == SmartDeviceType.ImberaCMD) {
                        customDialog.setMinValue(1);
                        customDialog.setMaxValue(240);
                    } else {
                        customDialog.setMinValue(1);
                        customDialog.setMaxValue(60);
                    }
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            heartBeatLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.batteryModeTimeoutLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Battery Mode Timeout", "In Minutes", batteryModeTimeoutLayout.getValue());
                    customDialog.setMaxValue(1440);
                    // Zero is allowed here, unlike most interval fields, which start at 1.
                    customDialog.setMinValue(0);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            batteryModeTimeoutLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.movementTimeLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.movement_time_lbl), "Movement threshold Time", movementTimeLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            movementTimeLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.movementGLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.movement_lbl), "Movement threshold G Value", movementGLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            movementGLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.humidityLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.strhumidity), "Humidity out of threshold", humidityLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            humidityLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.temperatureLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.strtemperature), "Temperature out of threshold", temperatureLayout.getValue());
                    // This is the only threshold with a negative lower bound: -20 to 30.
                    customDialog.setMinValue(-20);
                    customDialog.setMaxValue(30);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            temperatureLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.environmentLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Environment Interval", "In Minutes", environmentLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(240);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            environmentLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.wifiWithMotionStopIntervalLayout:
                    int wifiWithMotionStopIntervalMaxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    // Both bounds depend on the device type: SmartTagAON and StockGateway use 2 to
                    // 10080, and all others use 1 to 1440.
                    int wifiWithMotionStopIntervalMinValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 2 : 1;
                    displayCustomNumberSelectDialog("Motion stop event interval", "Interval", wifiWithMotionStopIntervalLayout.getValue(), wifiWithMotionStopIntervalMinValue, wifiWithMotionStopIntervalMaxValue, wifiWithMotionStopIntervalLayout);
                    break;

                case R.id.beaconEnerySavingStartTimelayout:
                    // The text holds the interval as "HH:mm-HH:mm", or "--:--" when energy saving is off
                    int start_hr1 = 0, start_min1 = 0, end_hr1 = 0, end_min1 = 0;
                    String valueStr1 = beacon_Energy_Saving_Start_Time_text.getText().toString();
                    if (!valueStr1.equals("") && !valueStr1.equalsIgnoreCase("--:--")) {
                        String[] arr = valueStr1.split("-");
                        start_hr1 = Integer.parseInt(arr[0].split(":")[0]);
                        start_min1 = Integer.parseInt(arr[0].split(":")[1]);
                        end_hr1 = Integer.parseInt(arr[1].split(":")[0]);
                        end_min1 = Integer.parseInt(arr[1].split(":")[1]);
                    } else {
                        start_hr1 = 0;
                        start_min1 = 0;
                        end_hr1 = 1;
                        end_min1 = 0;
                    }

                    customMultipleComboDialog = new CustomNumberMultipleComboSelectionDialog(this, "Energy Saving Interval", "Start Time", start_hr1, start_min1, "End Time",
                            end_hr1, end_min1, Constants.timeRanges, Constants.timeValueRanges);
                    customMultipleComboDialog.setOnDismissListener(dialog -> {
                        int startHour = customMultipleComboDialog.selectedValue;
                        int endHour = customMultipleComboDialog.selectedValue2;
                        int startMin = customMultipleComboDialog.selectedValueTime1;
                        int endMin = customMultipleComboDialog.selectedValueTime2;
                        int start_h, start_m, end_h, end_m;
                        // The baseline is read from the text again at dismiss time, and here an
                        // empty or "--:--" text counts as 00:00-00:00. The dialog, however, opened
                        // pre-filled with 00:00-01:00. So accepting those pre-filled times on a
                        // disabled interval differs from the baseline and is recorded as a change.
                        String valueStr = beacon_Energy_Saving_Start_Time_text.getText().toString();
                        if (!valueStr.equals("") && !valueStr.equalsIgnoreCase("--:--")) {
                            String[] arr = valueStr.split("-");
                            start_h = Integer.parseInt(arr[0].split(":")[0]);
                            start_m = Integer.parseInt(arr[0].split(":")[1]);
                            end_h = Integer.parseInt(arr[1].split(":")[0]);
                            end_m = Integer.parseInt(arr[1].split(":")[1]);
                        } else {
                            start_h = 0;
                            start_m = 0;
                            end_h = 0;
                            end_m = 0;
                        }

                        // An unchanged interval writes nothing and leaves the save button as it
                        // was, even when the user confirms.
                        if ((startHour != start_h || endHour != end_h || startMin != start_m || endMin != end_m)) {
                            if (!customMultipleComboDialog.isCancelPressed) {
                                // Each part is zero padded to two digits. Start 6:05 and end 18:00
                                // become "06:05-18:00", the same shape the parsing above expects.
                                String uploadTime = String.format("%02d", startHour) + ":" + String.format("%02d", startMin) + "-" + String.format("%02d", endHour) + ":" + String.format("%02d", endMin);

                                beacon_Energy_Saving_Start_Time_text.setText(uploadTime);
                                isEnergySavingIntervalChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customMultipleComboDialog.setCanceledOnTouchOutside(false);
                    customMultipleComboDialog.show();
                    break;

                case R.id.disableEnergySaving:
                    // Setting "--:--" is itself treated as a change, even if the interval was
                    // already disabled.
                    beacon_Energy_Saving_Start_Time_text.setText("--:--");
                    isEnergySavingIntervalChanged = true;
                    saveButton.setEnabled(true);
                    break;


                case R.id.shUsernameLayout:
                    // The flag tells the shared method which field the dialog edits: username when
                    // true, password when false.
                    isForSetSHUsername = true;
                    SetSHUsernameAndPassword();
                    break;
                case R.id.shPasswordLayout:
                    isForSetSHUsername = false;
                    SetSHUsernameAndPassword();
                    break;
                case R.id.sh_apn_layout:
                    SetSHApn();
                    break;
                case R.id.sh_url_layout:
                    // The URL path sets this flag before calling the same method the APN row uses.
                    isForSetSHUrl = true;
                    SetSHApn();
                    break;
                case R.id.advertisementFrequencyLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.ads_frequency_lbl), "Milliseconds", advertisementFrequencyLayout.getValue());
                    // Third-party beacons start at 100 and must also be whole multiples of 100,
                    // which the dismiss listener checks. All other devices start at 20. The upper
                    // bound is 10000 for both.
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        // An empty selection returns early, so the multiple-of-100 check never
                        // parses an empty string.
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        // The && short-circuits, so parseInt runs only for third-party beacons.
                        // For them, 250 is rejected with a toast and 300 is accepted. Other
                        // devices accept any value the dialog allows, from 20 up.
                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            advertisementFrequencyLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.globalTxPowerLayout:
                    if (!TextUtils.isEmpty(globalTxPowerLayout.getValue())) {
                        // Tx power in dBm maps to the combo index as (power + 20) / 4
                        int globalTxPowerValue = (Integer.parseInt(globalTxPowerLayout.getValue()) + 20) / 4;
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Global Tx Power", "Global Tx Power", globalTxPowerValue, Constants.globalTxPower);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int gPowerValue = customComboDialog.selectedValue;
                            // Comparing against the index the dialog opened with means that
                            // picking the same entry again neither rewrites the value nor enables
                            // saving. The same holds for a cancel, which the isCancelPressed check
                            // filters out.
                            if (gPowerValue != globalTxPowerValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    globalTxPowerLayout.setValue(Integer.toString((gPowerValue * 4) - 20));
                                    isGlobalTxPowerChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.globalTxPowerSavingLayout:
                    if (!TextUtils.isEmpty(globalTxPowerSavingLayout.getValue())) {
                        int globalTxPowerSavingValue = (Integer.parseInt(globalTxPowerSavingLayout.getValue()) + 20) / 4;
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Global Tx Power", "Global Tx Power", globalTxPowerSavingValue, Constants.globalTxPower);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int gPowerSavingValue = customComboDialog.selectedValue;
                            if (gPowerSavingValue != globalTxPowerSavingValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    globalTxPowerSavingLayout.setValue(Integer.toString((gPowerSavingValue * 4) - 20));
                                    isGlobalTxPowerSavingChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.advertisementIntervalPowerSavingLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.ads_frequency_lbl), "Milliseconds", advertisementIntervalPowerSavingLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            advertisementIntervalPowerSavingLayout.setValue(customDialog.selectedValue);
                            isGlobalTxPowerSavingChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUidNamespaceLayout:
                    // Eddystone-UID uses a 10-byte namespace, written as 20 hex digits. Minimum
                    // and maximum length are both 20, so only an exact length is accepted.
                    customStringDialog = new CustomStringDialog(this, "Eddystone UID Configuration", "UID Namespace", eddystoneUidNamespaceLayout.getValue(), false, false, 20);
                    customStringDialog.setMaxLength(20);
                    customStringDialog.setMinLength(20);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            eddystoneUidNamespaceLayout.setValue(customStringDialog.selectedValue);
                            isEddystoneUidValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.eddystoneUidInstanceLayout:
                    // The Eddystone-UID instance is 6 bytes, or 12 hex digits. The length is fixed
                    // at exactly 12.
                    customStringDialog = new CustomStringDialog(this, "Eddystone UID Configuration", "UID Instance", eddystoneUidInstanceLayout.getValue(), false, false, 12);
                    customStringDialog.setMaxLength(12);
                    customStringDialog.setMinLength(12);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            eddystoneUidInstanceLayout.setValue(customStringDialog.selectedValue);
                            isEddystoneUidValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.eddystoneUidAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone UID Configuration", "UID Configuration", eddystoneUidAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (!TextUtils.isEmpty(customDialog.selectedValue)) {
                            boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);

                            if (isMultiple) {
                                Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                                return;
                            }

                            eddystoneUidAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUidBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUidBroadcastTxLayout:
                    int eddystoneUidBroadcastValue = (Integer.parseInt(eddystoneUidBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone UID Configuration", "Broadcast(Tx) Power", eddystoneUidBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneUidBroadcastValue = customComboDialog.selectedValue;
                        if (eddystoneUidBroadcastValue != newEddystoneUidBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUidBroadcastTxLayout.setValue(Integer.toString((newEddystoneUidBroadcastValue * 4) - 20));
                                isEddystoneUidBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneUidEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone UID Configuration",
                            "Energy Saving Adv Interval", eddystoneUidEnergySavingIntervalLayout.getValue());
                    // Energy-saving intervals always start at 20, whatever the device type, and
                    // there is no multiple-of-100 rule.
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            eddystoneUidEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUidBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUidEnergySavingTxLayout:
                    int eddystoneUidEnergySavingTxValue = (Integer.parseInt(eddystoneUidEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone UID Configuration", "Energy saving Power (Tx)", eddystoneUidEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystonUidEnergySavingTxValue = customComboDialog.selectedValue;
                        if (eddystoneUidEnergySavingTxValue != newEddystonUidEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUidEnergySavingTxLayout.setValue(Integer.toString((newEddystonUidEnergySavingTxValue * 4) - 20));
                                isEddystoneUidBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneUrlAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Eddystone URL Configuration", eddystoneUrlAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            eddystoneUrlAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUrlBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUrlLayout:
                    // The URL dialog has no length limit set, unlike the UID fields.
                    customStringDialog = new CustomStringDialog(this, "Eddystone URL Configuration", "Eddystone URL", eddystoneUrlLayout.getValue(), false, true, 0);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            eddystoneUrlLayout.setValue(customStringDialog.selectedValue);
                            isEddystoneUrlValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.eddystoneUrlBroadcastTxLayout:
                    int eddystoneUrlBroadcastValue = (Integer.parseInt(eddystoneUrlBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone URL Configuration", "Broadcast(Tx) Power", eddystoneUrlBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneUrlBroadcastValue = customComboDialog.selectedValue;
                        if (eddystoneUrlBroadcastValue != newEddystoneUrlBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUrlBroadcastTxLayout.setValue(Integer.toString((newEddystoneUrlBroadcastValue * 4) - 20));
                                isEddystoneUrlBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneUrlEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone URL Configuration",
                            "Energy Saving Adv Interval", eddystoneUrlEnergySavingIntervalLayout.getValue());
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            eddystoneUrlEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUrlBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUrlEnergySavingTxLayout:
                    int eddystoneUrlEnergySavingTxValue = (Integer.parseInt(eddystoneUrlEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone URL Configuration", "Energy saving Power (Tx)", eddystoneUrlEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystonUrlEnergySavingTxValue = customComboDialog.selectedValue;
                        if (eddystoneUrlEnergySavingTxValue != newEddystonUrlEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUrlEnergySavingTxLayout.setValue(Integer.toString((newEddystonUrlEnergySavingTxValue * 4) - 20));
                                isEddystoneUrlBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneTlmAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone Configuration", "Eddystone TLM Configuration", eddystoneTlmAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            // This listener checks only for null before the multiple-of-100 test,
                            // not for an empty string as the other advertising interval listeners
                            // do.
                            boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);

                            if (isMultiple) {
                                Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                                return;
                            }

                            eddystoneTlmAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneTlmBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneTlmBroadcastTxLayout:
                    int eddystoneTlmBroadcastValue = (Integer.parseInt(eddystoneTlmBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone TLM Configuration", "Broadcast(Tx) Power", eddystoneTlmBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneTlmBroadcastValue = customComboDialog.selectedValue;
                        if (eddystoneTlmBroadcastValue != newEddystoneTlmBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneTlmBroadcastTxLayout.setValue(Integer.toString((newEddystoneTlmBroadcastValue * 4) - 20));
                                isEddystoneTlmBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneTlmEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone TLM Configuration",
                            "Energy Saving Adv Interval", eddystoneTlmEnergySavingIntervalLayout.getValue());
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            eddystoneTlmEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneTlmBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneTlmEnergySavingTxLayout:
                    int eddystoneTlmEnergySavingTxValue = (Integer.parseInt(eddystoneTlmEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone TLM Configuration", "Energy saving Power (Tx)", eddystoneTlmEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneTlmEnergySavingTxValue = customComboDialog.selectedValue;
                        if (eddystoneTlmEnergySavingTxValue != newEddystoneTlmEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneTlmEnergySavingTxLayout.setValue(Integer.toString((newEddystoneTlmEnergySavingTxValue * 4) - 20));
                                isEddystoneTlmBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.iBeaconAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Advertising Interval", iBeaconAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            iBeaconAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconUUIDLayout:
                    // Dashes are stripped so the dialog edits the bare 32 hex digits of the
                    // 16-byte UUID. The result is turned back into UUID form before it is shown.
                    customStringDialog = new CustomStringDialog(this, "Ibeacon Configuration", "UUID(Hex Only)", iBeaconUUIDLayout.getValue().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            // Input that fails hex parsing is only logged. The field keeps its old
                            // UUID and the save state does not change.
                            try {
                                String value = SmartDevice.calculateUuidString(Utils.hexToBytes(customStringDialog.selectedValue));
                                iBeaconUUIDLayout.setValue(value);
                                isEddystoneIbeaconUUIDValuesChanged = true;
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.iBeaconMajorLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Major", iBeaconMajorLayout.getValue());
                    customDialog.setMinValue(0);
                    // Major and minor are unsigned 16-bit values, so the range is 0 to 65535.
                    customDialog.setMaxValue(65535);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconMajorLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconMajorMinorValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconMinorLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Minor", iBeaconMinorLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(65535);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconMinorLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconMajorMinorValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconRSSILayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "RSSI for 1 Mtr", iBeaconRSSILayout.getValue());
                    // RSSI at one metre is held as a signed byte, so the range is -128 to 127.
                    customDialog.setMinValue(-128);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconRSSILayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconMajorMinorValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconBroadcastTxLayout:
                    int iBeaconBroadcastValue = (Integer.parseInt(iBeaconBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Ibeacon Configuration",
                            "Broadcast(Tx) Power", iBeaconBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newIBeaconBroadcastValue = customComboDialog.selectedValue;
                        if (iBeaconBroadcastValue != newIBeaconBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                iBeaconBroadcastTxLayout.setValue(Integer.toString((newIBeaconBroadcastValue * 4) - 20));
                                isEddystoneIbeaconBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.iBeaconEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration",
                            "Energy Saving Adv Interval", iBeaconEnergySavingIntervalLayout.getValue());
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconEnergySavingTxLayout:
                    int iBeaconEnergySavingTxValue = (Integer.parseInt(iBeaconEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Ibeacon Configuration",
                            "Energy saving Power (Tx)", iBeaconEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newIBeaconEnergySavingTxValue = customComboDialog.selectedValue;
                        if (iBeaconEnergySavingTxValue != newIBeaconEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                iBeaconEnergySavingTxLayout.setValue(Integer.toString((newIBeaconEnergySavingTxValue * 4) - 20));
                                isEddystoneIbeaconBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;


                case R.id.bluetooth_connect_disconnect_button:
                    handleDeviceConnectDisconnectStatus();
                    // After a connect or disconnect, both menu flags are cleared, so no pending
                    // menu command or command popup carries over.
                    isMenuCommand = false;
                    showCommandPopup = false;
                    break;

                case R.id.deviceMacButton:
                    // This uses the same connection guard as firmware update: a missing,
                    // disconnected or device-less manager shows the alert and returns.
                    if (connectionManager != null) {
                        if (connectionManager.isDisconnected() || connectionManager.getDevice() == null) {
                            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                            return;
                        }
                    }
                    if (connectionManager == null) {
                        Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                        return;
                    }
                    // The beacon details are handled first, and then the same delete-image command
                    // sent by deleteAllImages goes out.
                    handleBeaconDetails();
                    FetchData(Commands.DELETE_IMAGE, Common.getIntBytes(0));
                    break;

                case R.id.nodeActivationLayout:
                    // The text is the source of truth: "OTAA" maps to index 1 and anything else to
                    // 0. The selection is written back as "OTAA" or "ABP".
                    int nodeActivationValue = txtNodeActivationValue.getText().toString().equalsIgnoreCase("OTAA") ? 1 : 0;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Node Activation", "Type", nodeActivationValue, Constants.loraNodeActivation);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newNodeActivationValue = customComboDialog.selectedValue;
                        if (newNodeActivationValue != nodeActivationValue) {
                            if (!customComboDialog.isCancelPressed) {
                                txtNodeActivationValue.setText(newNodeActivationValue == 1 ? "OTAA" : "ABP");
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.networkIdLayout:
                    // The network ID is 4 bytes, so it takes exactly 8 hex digits. Dashes are
                    // removed for editing and the value is reformatted and uppercased on accept.
                    customStringDialog = new CustomStringDialog(this, "Network ID", "Value(Hex Only)", txtNetworkIdValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(8);
                    customStringDialog.setMinLength(8);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                // Hex that fails to parse is only logged. The text and the save
                                // state stay unchanged.
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtNetworkIdValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.networkSessionKeyLayout:
                    // Session keys are 16 bytes, which is exactly 32 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Network Session Key", "Value(Hex Only)", txtNetworkSessionKeyValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtNetworkSessionKeyValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.applicationSessionKeyLayout:
                    customStringDialog = new CustomStringDialog(this, "Application Session Key", "Value(Hex Only)", txtApplicationSessionKeyValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtApplicationSessionKeyValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.LoRaPacketSendingIntervalLayout:
                    // The packet sending interval runs from 1 to 1440.
                    customDialog = new CustomNumberSelectionDialog(this, "Packet Sending Interval", "In mm", txtLoRaPacketSendingIntervalValue.getText().toString());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(1440);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtLoRaPacketSendingIntervalValue.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.messageTypeLayout:
                    // "Unconfirm" is index 1 and anything else is index 0, matching the order in
                    // Constants.loraMessageType.
                    int messageTypeValue = txtMessageTypeValue.getText().toString().equalsIgnoreCase("Unconfirm") ? 1 : 0;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Message Type", "Type", messageTypeValue, Constants.loraMessageType);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newMessageTypeValue = customComboDialog.selectedValue;
                        if (newMessageTypeValue != messageTypeValue) {
                            if (!customComboDialog.isCancelPressed) {
                                txtMessageTypeValue.setText(newMessageTypeValue == 1 ? "Unconfirm" : "Confirm");
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.deviceAddressLayout:
                    // The device address is 4 bytes, so it takes exactly 8 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Device Address", "Value(Hex Only)", txtDeviceAddressValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(8);
                    customStringDialog.setMinLength(8);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtDeviceAddressValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.deviceEUILayout:
                    // EUIs are 8 bytes, so they take exactly 16 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Device EUI", "Value(Hex Only)", txtDeviceEUIValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(16);
                    customStringDialog.setMinLength(16);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtDeviceEUIValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.applicationEUILayout:
                    customStringDialog = new CustomStringDialog(this, "Application EUI", "Value(Hex Only)", txtApplicationEUIValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(16);
                    customStringDialog.setMinLength(16);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtApplicationEUIValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.applicationKeyLayout:
                    // The application key is 16 bytes, so it takes exactly 32 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Application Key", "Value(Hex Only)", txtApplicationKeyValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtApplicationKeyValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.cabinetLayout:
                    if (!TextUtils.isEmpty(cabinetLayout.getValue())) {
                        String strCabinetType = cabinetLayout.getValue();
                        // A name that is not SMALL, MEDIUM or LARGE, compared ignoring case, gives
                        // -1. Any selection then differs from it and is flagged as a change.
                        int cabinetTypeValue = -1;
                        if (strCabinetType.equalsIgnoreCase(CabinetType.SMALL.name())) {
                            cabinetTypeValue = 0;
                        } else if (strCabinetType.equalsIgnoreCase(CabinetType.MEDIUM.name())) {
                            cabinetTypeValue = 1;
                        } else if (strCabinetType.equalsIgnoreCase(CabinetType.LARGE.name())) {
                            cabinetTypeValue = 2;
                        } else {
                            cabinetTypeValue = -1;
                        }

                        // This is a final copy so the dismiss listener can compare against it.
                        int finalCabinetTypeValue = cabinetTypeValue;
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Cabinet Type", "Cabinet Type", cabinetTypeValue, Constants.cabinetTypes);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int cabinetValue = customComboDialog.selectedValue;
                            if (cabinetValue != finalCabinetTypeValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    // Only indexes 0 to 2 produce a cabinet name. Any other index
                                    // leaves the text as it was.
                                    if (cabinetValue == 0)
                                        cabinetLayout.setValue("Small");
                                    else if (cabinetValue == 1)
                                        cabinetLayout.setValue("Medium");
                                    else if (cabinetValue == 2)
                                        cabinetLayout.setValue("Large");
                                    isCabinetValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.disable_scan_start_button:
                    // "--:--" marks a scan start slot as disabled. Each button clears only its own
                    // slot.
                    scanStartTime1Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.disable_scan_start_two_button:
                    scanStartTime2Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.disable_scan_start_three_button:
                    scanStartTime3Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.disable_scan_start_four_button:
                    scanStartTime4Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.diagnosticLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Diagnostic Event Interval", "In Minutes", diagnosticLayout.getValue());
                    // Zero is allowed for the diagnostic interval. The maximum is 240.
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(240);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            diagnosticLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.socialDistanceLayout:
                    String strSocialDistance = txtSocialDistanceValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Social Distance (In Centimeters)", "Value", strSocialDistance);
                    // Social distance runs from 50 to 1000, labelled in centimetres.
                    customDialog.setMinValue(50);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtSocialDistanceValue.setText(customDialog.selectedValue);
                            isSocialDistanceChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.chipRoleLayout:
                    // "Scanner" is index 0 and anything else is index 1 ("Advertiser").
                    int chipRoleValue = txtChipRoleValue.getText().toString().equalsIgnoreCase("Scanner") ? 0 : 1;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Set Chip Role", "Chip Role", chipRoleValue, Constants.chipRole);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int chipRole = customComboDialog.selectedValue;
                        if (chipRole != chipRoleValue) {
                            if (!customComboDialog.isCancelPressed) {
                                txtChipRoleValue.setText(chipRole == 0 ? "Scanner" : "Advertiser");
                                isChipRoleChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.bleScanIntervalLayout:
                    String strBleScanInterval = txtBleScanIntervalValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set BLE Scan Interval (In Milliseconds)", "Value", strBleScanInterval);
                    // The BLE scan interval runs from 50 to 1000, labelled in milliseconds.
                    customDialog.setMinValue(50);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtBleScanIntervalValue.setText(customDialog.selectedValue);
                            isBLEScanIntervalChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.referenceRssiLayout:
                    String strReferenceRssi = txtReferenceRSSIValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Reference RSSI", "Value", strReferenceRssi);
                    // Reference RSSI uses the signed byte range, -128 to 127.
                    customDialog.setMinValue(-128);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtReferenceRSSIValue.setText(customDialog.selectedValue);
                            isReferenceRSSIChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.macAddressLayout:
                    // Colons are stripped so the dialog edits the 12 hex digits of the 6-byte MAC.
                    // The value is then turned back into MAC format with Utils.getMacFormat.
                    customStringDialog = new CustomStringDialog(this, "Set Mac Address", "Mac Address (Hex Only)", txtMacAddressValue.getText().toString().replace(":", ""), true, false, 0);
                    customStringDialog.setMaxLength(12);
                    customStringDialog.setMinLength(12);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = Utils.getMacFormat(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtMacAddressValue.setText(value);
                                isIgnoreMacAddressChanged = true;
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.scanWindowLayout:
                    String strScanWindow = txtScanWindowValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Scan Window(in Percentage)", "Value", strScanWindow);
                    // The scan window is a percentage held between 10 and 90.
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(90);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtScanWindowValue.setText(customDialog.selectedValue);
                            isScanWidowChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.save_device_settings:
                    handleSaveChanges();
                    break;

                case R.id.btnResetEddystoneUrl:
                    // The URL is rebuilt from the connected device's serial number and sent at
                    // once through updateEddystoneUrlCommand. It does not wait for the save
                    // button, which stays as it was.
                    String uid = lastConnectedSmartDevice.getSerialNumber();
                    eddystoneUrlLayout.setValue("https://beacon.example/" + uid);
                    isEddystoneUrlValuesChanged = true;
                    updateEddystoneUrlCommand();
                    break;

                case R.id.cameraSequenceLayout:
                    // The camera sequence text is parsed and used directly as the combo index. The
                    // chosen index is stored back as text.
                    if (!TextUtils.isEmpty(cam_sequence_txt.getText())) {
                        int camSequenceLayoutValue = Integer.parseInt(cam_sequence_txt.getText().toString());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.cam_sequence), getString(R.string.cam_sequence), camSequenceLayoutValue, Constants.camSequence);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int selectedCamSequenceValue = customComboDialog.selectedValue;
                            if (selectedCamSequenceValue != camSequenceLayoutValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    cam_sequence_txt.setText(Integer.toString(selectedCamSequenceValue));
                                    isDoorAngleValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.brightnessCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.brightness), "Brightness", brightnessCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    // Brightness, contrast and saturation all share the range 1 to 5. Camera one
                    // changes set isCameraValuesChanged, and camera two changes set
                    // isCamera2ValuesChanged.
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            brightnessCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.brightnessCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.brightness), "Brightness", brightnessCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            brightnessCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraClockCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraClock), getString(R.string.cameraClock), cameraClockCamOneLayout.getValue());
                    customDialog.setMinValue(0);
                    // The camera clock takes only 0 to 3.
                    customDialog.setMaxValue(3);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraClockCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraClockCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraClock), getString(R.string.cameraClock), cameraClockCamTwoLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(3);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraClockCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraQualityCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraQuality), "Camera Quality", cameraQualityCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    // Camera quality runs from 1 to 32.
                    customDialog.setMaxValue(32);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraQualityCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraQualityCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraQuality), "Camera Quality", cameraQualityCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(32);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraQualityCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cdlyCamOneLayout:
                    // Single camera devices use this field as the image rotation angle
                    int cdlyCamOneMaxValue = 2;
                    String cdlyCamOneTitle;
                    // The type is read from lastConnectedSmartDevice, not from smartDeviceType.
                    // That device must be set before this case runs.
                    if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
                        cdlyCamOneTitle = getString(R.string.image_rotation_angle);
                        cdlyCamOneMaxValue = 360;
                    } else {
                        cdlyCamOneTitle = getString(R.string.cdly);
                    }
                    customDialog = new CustomNumberSelectionDialog(this, cdlyCamOneTitle, cdlyCamOneTitle, cdlyCamOneLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(cdlyCamOneMaxValue);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cdlyCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cdlyCamTwoLayout:
                    // Like camera one, single-camera types read this as an image rotation angle
                    // from 0 to 360. All other devices allow 0 to 2.
                    int cdlyCamTwoMaxValue = 2;
                    String cdlyCamTwoTitle;
                    if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
                        cdlyCamTwoTitle = getString(R.string.image_rotation_angle);
                        cdlyCamTwoMaxValue = 360;
                    } else {
                        cdlyCamTwoTitle = getString(R.string.cdly);
                    }
                    customDialog = new CustomNumberSelectionDialog(this, cdlyCamTwoTitle, cdlyCamTwoTitle, cdlyCamTwoLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(cdlyCamTwoMaxValue);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cdlyCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.contrastCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.contrast), "Contrast", contrastCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            contrastCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.contrastCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.contrast), "Contrast", contrastCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            contrastCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.coolerLockDaysLayout:
                    String strCoolerLockDays = coolerLockDaysLayout.getValue();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Cooler Lock Days", "Value", strCoolerLockDays);
                    customDialog.setMinValue(0);
                    // Zero lock days is allowed, up to 365.
                    customDialog.setMaxValue(365);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            coolerLockDaysLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;
                case R.id.doorAngleDefaultsButton:
                    handleDoorAngleDefaultSettings();
                    break;
                case R.id.doorOpenCountLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Door Open Count", "Count", doorOpenCountLayout.getValue());
                    customDialog.setMinValue(1);
                    // The door open count runs from 1 to 255, and a change is flagged with the
                    // image-capture settings.
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            doorOpenCountLayout.setValue(customDialog.selectedValue);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.driveCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.drive), getString(R.string.drive), driveCamOneLayout.getValue());
                    customDialog.setMinValue(0);
                    // Drive runs from 0 to 255.
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            driveCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.driveCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.drive), getString(R.string.drive), driveCamTwoLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            driveCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.effectsCamOneLayout:
                    if (!TextUtils.isEmpty(effectsCamOneLayout.getValue())) {
                        // Effect values start at 1, combo indexes at 0
                        int effectsCamOneValue = Integer.parseInt(effectsCamOneLayout.getValue());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.effect), "Effect", effectsCamOneValue - 1, Constants.effect);
                        // Worked example: a stored effect of 3 opens at index 2, and picking index
                        // 4 stores 5.
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newEffectsCamOneValue = customComboDialog.selectedValue + 1;
                            if (newEffectsCamOneValue != effectsCamOneValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    effectsCamOneLayout.setValue(Integer.toString(newEffectsCamOneValue));
                                    isCameraValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.effectsCamTwoLayout:
                    if (!TextUtils.isEmpty(effectsCamTwoLayout.getValue())) {
                        int effectsCamTwoValue = Integer.parseInt(effectsCamTwoLayout.getValue());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.effect), "Effect", effectsCamTwoValue - 1, Constants.effect);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newEffectsCamTwoValue = customComboDialog.selectedValue + 1;
                            if (newEffectsCamTwoValue != effectsCamTwoValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    effectsCamTwoLayout.setValue(Integer.toString(newEffectsCamTwoValue));
                                    isCamera2ValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.imageCaptureModeLayout:
                    if (!TextUtils.isEmpty(image_capture_mode_txt.getText())) {
                        // A dialog opens only when the dashboard device is set. SingleCam gets its
                        // own mode list, and every other type gets the list for both cameras.
                        int imageCaptureModeValue = Integer.parseInt(image_capture_mode_txt.getText().toString());
                        // With no dashboard device, the click does nothing.
                        if (Utils.smartDeviceForDashboardActivity != null) {
                            if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                                customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.image_capture_mode), getString(R.string.image_capture_mode), imageCaptureModeValue, Constants.singleImageCaptureMode);
                            } else {
                                customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.image_capture_mode), getString(R.string.image_capture_mode), imageCaptureModeValue, Constants.bothImageCaptureMode);
                            }
                            customComboDialog.setOnDismissListener(dialog -> {
                                int selectedImageCaptureMode = customComboDialog.selectedValue;
                                // image_capture_mode takes the dialog's selection before the
                                // change and cancel checks run. It therefore follows the last
                                // index the dialog reports, even when the text and the save state
                                // stay as they were.
                                image_capture_mode = selectedImageCaptureMode;
                                if (selectedImageCaptureMode != imageCaptureModeValue) {
                                    if (!customComboDialog.isCancelPressed) {
                                        // OnImageCaptureModeChange runs while image_capture_mode
                                        // is already updated but image_capture_mode_txt still
                                        // shows the previous mode. Anything it reads from the text
                                        // sees the old value.
                                        OnImageCaptureModeChange();
                                        image_capture_mode_txt.setText(Integer.toString(selectedImageCaptureMode));
                                        isDoorAngleValuesChanged = true;
                                        saveButton.setEnabled(true);
                                    }
                                }
                            });
                            customComboDialog.setCanceledOnTouchOutside(false);
                            customComboDialog.show();
                        }
                    }
                    break;
                case R.id.lastReadIndexLayout:
                    // Both the last-read and current index come from the connected device, so this
                    // needs a live connectionManager with a device. The device type and firmware
                    // decide support; unsupported devices get a toast and no dialog.
                    if (Utils.isLastEventIndexModifySupported(connectionManager.getDevice().getSmartDeviceType(), connectionManager.getFirmwareNumberFloat())) {
                        customDialog = new CustomNumberSelectionDialog(this, getString(R.string.last_read_event_lbl), "Last Read Event Index", lastReadIndexLayout.getValue());
                        try {
                            // A current index that fails to parse is only logged. The upper bound
                            // set here is replaced by currentIndexValue two steps later in any
                            // case.
                            customDialog.setMaxValue(Integer.parseInt(currentEventIndexLayout.getValue()));
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                        // With no events on the device there is nothing to move the index to. The
                        // method returns before the dialog is shown.
                        if (currentIndexValue == 0) {
                            Toast.makeText(this, "Can not modify value as device does not have any events.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        customDialog.setMinValue(0);
                        // The last-read index can range from 0 up to the current event index,
                        // never beyond it.
                        customDialog.setMaxValue(currentIndexValue);
                        customDialog.setOnDismissListener(dialog -> {
                            if (customDialog.selectedValue != null) {
                                lastReadIndexLayout.setValue(customDialog.selectedValue);
                                saveButton.setEnabled(true);
                            }
                        });
                        customDialog.show();
                    } else {
                        Toast.makeText(this, "Not Supported for this device.", Toast.LENGTH_LONG).show();
                        Log.d(TAG, "onClick: Last Event Index Modify not supported");
                    }
                    break;
                case R.id.layoutScanOnTime:
                    customDialog = new CustomNumberSelectionDialog(this, "Scan On Time", "In Minutes", txtScanOnTimeValue.getText().toString());
                    customDialog.setMinValue(1);
                    // Scan on-time is limited to 1 to 10 minutes.
                    customDialog.setMaxValue(10);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtScanOnTimeValue.setText(customDialog.selectedValue);
                            isTGScanOnTimeChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.lightModeCamOneLayout:
                    if (!TextUtils.isEmpty(lightModeCamOneLayout.getValue())) {
                        int lightModeCamOneValue = Integer.parseInt(lightModeCamOneLayout.getValue());
                        // Light mode is 1-based like effect, so the combo opens at the stored
                        // value minus 1 and adds 1 back on accept.
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.lightMode), "Light Mode", lightModeCamOneValue - 1, Constants.lightMode);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newLightModeCamOneValue = customComboDialog.selectedValue + 1;
                            if (newLightModeCamOneValue != lightModeCamOneValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    lightModeCamOneLayout.setValue(Integer.toString(newLightModeCamOneValue));
                                    isCameraValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.lightModeCamTwoLayout:
                    if (!TextUtils.isEmpty(lightModeCamTwoLayout.getValue())) {
                        int lightModeCamTwoValue = Integer.parseInt(lightModeCamTwoLayout.getValue());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.lightMode), "Light Mode", lightModeCamTwoValue - 1, Constants.lightMode);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newLightModeCamTwoValue = customComboDialog.selectedValue + 1;
                            if (newLightModeCamTwoValue != lightModeCamTwoValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    lightModeCamTwoLayout.setValue(Integer.toString(newLightModeCamTwoValue));
                                    isCamera2ValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.saturationCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.saturation), "Saturation", saturationCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            saturationCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.saturationCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.saturation), "Saturation", saturationCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            saturationCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.shutterSpeedCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.shutterSpeed), "Shutter Speed", shutterSpeedCamOneLayout.getValue());
                    // Shutter speed runs from 100 to 1600.
                    customDialog.setMinValue(100);
                    customDialog.setMaxValue(1600);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            shutterSpeedCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.shutterSpeedCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.shutterSpeed), "Shutter Speed", shutterSpeedCamTwoLayout.getValue());
                    customDialog.setMinValue(100);
                    customDialog.setMaxValue(1600);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            shutterSpeedCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.triggerDeltaLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.trigger_delta), getString(R.string.trigger_delta), trigger_delta_txt.getText().toString());
                    customDialog.setMinValue(1);
                    // The trigger delta runs from 1 to 10, and a change is flagged with the door
                    // angle settings.
                    customDialog.setMaxValue(10);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            trigger_delta_txt.setText(customDialog.selectedValue);
                            isDoorAngleValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.layoutEventChunkSize:
                    String strEventChunkSize = txtEventChunkSizeValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Event Chunk Size", "", strEventChunkSize);
                    customDialog.setMinValue(0);
                    // Zero is a valid chunk size.
                    customDialog.setMaxValue(65000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            // The chunk size is kept both as an int for sending and as text for
                            // display. The range is 0 to 65000.
                            eventChunkSizeValue = Integer.parseInt(customDialog.selectedValue);
                            txtEventChunkSizeValue.setText(customDialog.selectedValue);
                            isEventChunkSizeChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.layoutPingClearTime:
                    String strPingClearTime = txtPingClearTimeValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Ping Clear Time", "In Days", strPingClearTime);
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(250);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            // The ping clear time is kept as an int for sending, within 1 to 250.
                            tgPingClearTimeValue = Integer.parseInt(customDialog.selectedValue);
                            txtPingClearTimeValue.setText(customDialog.selectedValue);
                            isTGPingClearTimeChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.layoutBatteryPowered:
                    // Only the exact "No Battery Powered Functionality" text, ignoring case, maps
                    // to 0. Every other text opens the dialog at 1.
                    int batteryPoweredValue = (txtBatteryPoweredValue.getText().toString().equalsIgnoreCase("No Battery Powered Functionality")) ? 0 : 1;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Battery Powered Functionality", "", batteryPoweredValue, Constants.batteryPowered);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int batteryPoweredVal = customComboDialog.selectedValue;
                        if (batteryPoweredVal != batteryPoweredValue) {
                            if (!customComboDialog.isCancelPressed) {
                                // The numeric value is stored for sending before the text is
                                // updated for display.
                                tgBatteryPoweredValue = batteryPoweredVal;
                                txtBatteryPoweredValue.setText(batteryPoweredVal == 0 ? "No Battery Powered Functionality" : "Allow Battery Powered Functionality");
                                isTGBatteryPoweredChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.show();
                    break;
                case R.id.pirCountLayout:
                    // "At End of day" is index 1 and anything else is index 0 ("Health Interval").
                    int pirCountValue = (pirCountLayout.getValue().equalsIgnoreCase("At End of day")) ? 1 : 0;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.pir_counts_lbl), "Select", pirCountValue, Constants.pirCountsValus);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int pir_Count = customComboDialog.selectedValue;
                        if (pir_Count != pirCountValue) {
                            if (!customComboDialog.isCancelPressed) {
                                pirCountLayout.setValue(pir_Count == 1 ? "At End of day" : "Health Interval");
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;
                case R.id.scanOnTimeLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Scan On Time ", "In Minutes", mScanOnTimeTextView.getText().toString());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(10);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            mScanOnTimeTextView.setText(customDialog.selectedValue);
                            // Scan on-time and scan interval do not go through the save button.
                            // Both post the SCAN_INTERVAL_AND_TO_TIME step to the command handler
                            // as soon as a value is accepted.
                            currentStepSetCommand = processStepSetCommand.SCAN_INTERVAL_AND_TO_TIME;
                            mHandlerSetCommand.post(executeCurrentStepSetCommands);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.scanIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Scan Interval", "In Minutes", mScanIntervalTextView.getText().toString());
                    customDialog.setMinValue(2);
                    customDialog.setMaxValue(1440);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            mScanIntervalTextView.setText(customDialog.selectedValue);
                            // The interval uses the same step as the on-time, so both values
                            // travel in the one command.
                            currentStepSetCommand = processStepSetCommand.SCAN_INTERVAL_AND_TO_TIME;
                            mHandlerSetCommand.post(executeCurrentStepSetCommands);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.setDoorOpenAngle1Layout:
                    String doorOpenAngle1Title = txt_door_open_angle1_lbl.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, doorOpenAngle1Title, doorOpenAngle1Title, door_open_angle1_txt.getText().toString());
                    // Door angle bounds are not fixed here. They come from fields set elsewhere
                    // for the connected device.
                    customDialog.setMinValue(door_open_angle1_min_value);
                    customDialog.setMaxValue(door_open_angle1_max_value);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            door_open_angle1_txt.setText(customDialog.selectedValue);
                            isDoorAngleValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.setDoorCloseAngle2Layout:
                    String doorCloseAngle2Title = door_close_angle2_lbl.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, doorCloseAngle2Title, doorCloseAngle2Title, door_close_angle2_txt.getText().toString());
                    customDialog.setMinValue(door_close_angle2_min_value);
                    customDialog.setMaxValue(door_close_angle2_max_value);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            door_close_angle2_txt.setText(customDialog.selectedValue);
                            isDoorAngleValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width", "In MM", boxWidthTxt.getText().toString());
                    // Guide widths range from 10 to 100, labelled in millimetres. The guide length
                    // below ranges from 100 to 1000.
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout2:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 2", "In MM", boxWidthTxt2.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt2.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout3:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 3", "In MM", boxWidthTxt3.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt3.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout4:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 4", "In MM", boxWidthTxt4.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt4.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout5:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 5", "In MM", boxWidthTxt5.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt5.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.containerLengthLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Length", "In MM", containerLengthTxt.getText().toString());
                    customDialog.setMinValue(100);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            containerLengthTxt.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

    }
}
