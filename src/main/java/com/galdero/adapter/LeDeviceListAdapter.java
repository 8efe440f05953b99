/*
 * Shows scanned SmartDevice objects as rows of a list, reusing one data-bound row layout per view
 * and keeping its binding in the view tag. getView first hides every optional field with hideView,
 * then picks a single branch by device type or BLE type and calls helpers such as
 * setBatteryStatus, setDoorEvents, setGPRSEvents, setCellularEvents, stockSensorSetup,
 * setSollatekParameter and thirdPartyDeviceSetup, which turn on and fill the fields they cover.
 * Fields shared by all devices (firmware, temperature, light, time, MAC, RSSI, distance) are
 * written after the branch. updateArrayListData swaps the whole list and sends one change
 * notification.
 */
package com.galdero.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ListitemDeviceBinding;
import com.galdero.utils.CellularFilter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Row ids come from position and the activity is kept only to read string resources; rows are
 * built from ListitemDeviceBinding objects stored in each row view's tag.
 */
public class LeDeviceListAdapter extends ArrayAdapter<SmartDevice> {

    /**
     * Log tag, used by the debug line in showViewForStockSensorDevices.
     */
    private static final String TAG = "LeDeviceListAdapter";
    /**
     * Context used for getString calls on the celsius and stock-slot label resources.
     */
    private final Activity activity;
    /**
     * Format for stock sensor distances: a distance of 250 becomes "250 mm".
     */
    public static final String S_MM = "%s mm";
    /**
     * Wall-clock milliseconds captured at construction and refreshed by timeUpdate.
     */
    private long currentSystemTime = System.currentTimeMillis();
    /**
     * Keeps at most two fraction digits and drops trailing zeros: 1.5 prints "1.5", 2.0 prints
     * "2", and 2.346 rounds to "2.35".
     */
    private static final DecimalFormat DOUBLE_TWO_DIGIT_ACCURACY = new DecimalFormat("#.##");

    /**
     * Resource id 0 is passed because getView inflates its own layout instead of letting
     * ArrayAdapter inflate one; deviceList becomes the list the adapter reads and clears.
     */
    public LeDeviceListAdapter(final Activity context, List<SmartDevice> deviceList) {
        super(context, 0, deviceList);
        activity = context;
        timeUpdate();
    }

    /**
     * Stores the current time in currentSystemTime.
     */
    private void timeUpdate() {
        currentSystemTime = System.currentTimeMillis();
    }

    /**
     * Replaces all rows in one pass, synchronized on the adapter so two callers cannot interleave
     * their clear and addAll. Turning notify-on-change off stops clear and addAll from each
     * redrawing the list; one notifyDataSetChanged runs at the end. A null or empty list leaves
     * the adapter empty. Any exception is printed and not rethrown.
     */
    public synchronized void updateArrayListData(List<SmartDevice> beaconInfoList) {
        try {
            setNotifyOnChange(false);
            clear();
            if (beaconInfoList != null && !beaconInfoList.isEmpty()) {
                addAll(beaconInfoList);
            }
            // Notification is turned back on before the single explicit notify, so later add or
            // remove calls on the adapter redraw again.
            setNotifyOnChange(true);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets a row to its hidden state. Rows are recycled, so a field made visible for one device
     * would stay visible for the next device drawn into that view. Only visibility is reset here,
     * not text. It ends by calling hideViewForStockSensorDevices, which also hides the stock slot
     * views and the battery voltage pair.
     */
    private void hideView(ListitemDeviceBinding binding) {
        binding.txtDeviceSerialNumberLabel.setVisibility(View.GONE);
        binding.txtDeviceSerialNumberValue.setVisibility(View.GONE);
        binding.txtDeviceTypeLabel.setVisibility(View.GONE);
        binding.txtDeviceTypeValue.setVisibility(View.GONE);
        binding.txtBatteryLevel.setVisibility(View.GONE);
        binding.txtBatteryCountLabel.setVisibility(View.GONE);
        binding.txtBatteryCount.setVisibility(View.GONE);
        binding.txtBatteryVoltageLabel.setVisibility(View.GONE);
        binding.txtBatteryVoltage.setVisibility(View.GONE);
        binding.batteryLevelContainerLayout.setVisibility(View.GONE);
        binding.txtBatteryLevelLabel.setVisibility(View.GONE);
        binding.txtWifiStatusLabel.setVisibility(View.GONE);
        binding.txtWifiStatus.setVisibility(View.GONE);
        binding.txtGprsStatusLabel.setVisibility(View.GONE);
        binding.txtGprsStatus.setVisibility(View.GONE);
        binding.txtGprsActivityLabel.setVisibility(View.GONE);
        binding.txtGprsActivity.setVisibility(View.GONE);
        binding.cellularLayout.setVisibility(View.GONE);
        binding.txtIBeaconSectionLabel.setVisibility(View.GONE);
        binding.iBeaconGridLayout.setVisibility(View.GONE);
        binding.txtDoorStatusOne.setVisibility(View.GONE);
        binding.txtDoorOneTimeout.setVisibility(View.GONE);
        binding.multiDoorLayout.setVisibility(View.GONE);
        binding.txtStandByStatus.setVisibility(View.GONE);
        binding.txtHealthEventStatus.setVisibility(View.GONE);
        binding.txtMotionEventStatus.setVisibility(View.GONE);
        binding.txtTakePicEnableStatus.setVisibility(View.GONE);
        binding.txtTemperatureOne.setVisibility(View.GONE);
        binding.txtTemperatureTwo.setVisibility(View.GONE);
        binding.txtNoOfBottleLabel.setVisibility(View.GONE);
        binding.txtNoOfBottle.setVisibility(View.GONE);
        binding.txtDistanceInMMLabel.setVisibility(View.GONE);
        binding.txtDistanceInMM.setVisibility(View.GONE);
        binding.txtPicAvailableStatus.setVisibility(View.GONE);
        binding.txtEddyStoneSectionLabel.setVisibility(View.GONE);
        binding.eddyStoneGridLayout.setVisibility(View.GONE);
        binding.coolerIdGridLayout.setVisibility(View.GONE);
        binding.txtCommStatus.setVisibility(View.GONE);
        binding.txtPowerStatus.setVisibility(View.GONE);
        binding.accelerometerDataLayout.setVisibility(View.GONE);
        binding.gprsRssiBitErrorLayout.setVisibility(View.GONE);
        binding.txtFirmwareVersion.setVisibility(View.GONE);
        binding.txtTemperature.setVisibility(View.GONE);
        binding.txtLightStatus.setVisibility(View.GONE);
        binding.txtDeepSleepStatus.setVisibility(View.GONE);
        hideViewForStockSensorDevices(binding);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        ListitemDeviceBinding deviceListItemBinding;
        View rowView;
        // No recycled view: inflate the row and keep its binding in the tag. A recycled view hands
        // its binding back from the tag, which avoids looking up its children again.
        if (null == view) {
            deviceListItemBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.listitem_device, viewGroup, false);
            rowView = deviceListItemBinding.getRoot();
            rowView.setTag(deviceListItemBinding);
        } else {
            deviceListItemBinding = (ListitemDeviceBinding) view.getTag();
            rowView = view;
        }
        // The name is blanked first so a recycled row never shows the previous device's name, even
        // for a moment.
        deviceListItemBinding.txtDeviceName.setText("");
        final SmartDevice beaconInfo = getItem(position);
        // RSSI is read once here and used only when the RSSI line is built near the end.
        String deviceName = beaconInfo.getName();
        double rssi = beaconInfo.getRssi();

        // A null or empty name shows the unknown_device string resource.
        if (!TextUtils.isEmpty(deviceName)) {
            deviceListItemBinding.txtDeviceName.setText(deviceName);
        } else {
            deviceListItemBinding.txtDeviceName.setText(com.galdero.maindfuapp.R.string.unknown_device);
        }

        // Must run before the branches below. The helpers only set fields VISIBLE, so hiding after
        // them would blank the row, and skipping it would leave fields from the row's previous
        // device.
        hideView(deviceListItemBinding);
        // Holds for any non-null item that getItem returns, so the type-specific blocks below run
        // for every device drawn.
        if (beaconInfo instanceof SmartDevice) {
            /*
            Checking data is Standby enable
             */
            if (Utils.isStandbyModeSupported(beaconInfo.getSmartDeviceType())) {
                // Whether the standby line appears depends only on Utils.isStandbyModeSupported
                // for the device type.
                deviceListItemBinding.txtStandByStatus.setVisibility(View.VISIBLE);
                // Vision, tag, temperature tracker, Doit beacon and SmartTagAON types show only
                // the word "Standby" when the flag is true and nothing otherwise. Other types show
                // ON or OFF. Boolean.TRUE.equals treats a null flag as false.
                if (SmartDeviceType.isSmartVision(beaconInfo.getSmartDeviceType()) ||
                        SmartDeviceType.isSmartTag(beaconInfo.getSmartDeviceType()) ||
                        SmartDeviceType.isTemperatureTracker(beaconInfo.getSmartDeviceType()) ||
                        SmartDeviceType.isDoitBeacon(beaconInfo.getSmartDeviceType()) ||
                        beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTagAON) {
                    deviceListItemBinding.txtStandByStatus.setText(Boolean.TRUE.equals(beaconInfo.isStandByControlStatus()) ? "Standby" : "");
                } else {
                    deviceListItemBinding.txtStandByStatus.setText(Boolean.TRUE.equals(beaconInfo.isStandByControlStatus()) ? "Standby : ON" :
                            "Standby : OFF");

                }
            } else {
                // Set again for clarity; hideView has already hidden this field.
                deviceListItemBinding.txtStandByStatus.setVisibility(View.GONE);
            }

            /*
                Checking data is bitField3Supported
             */
            if (beaconInfo.isBitField3Supported()) {
                // Devices with bit field 3 show a deep-sleep line. SmartTrackAON4G also reports
                // its temperature sensor state in txtTemperature, which the temperature block
                // after the branches overwrites if isTemperatureSupported is true.
                deviceListItemBinding.txtDeepSleepStatus.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDeepSleepStatus.setText(beaconInfo.isInDeepSleep() ? "Deep Sleep: Yes" : "Deep Sleep: No");
                if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G) {
                    deviceListItemBinding.txtTemperature.setVisibility(View.VISIBLE);
                    deviceListItemBinding.txtTemperature.setText(beaconInfo.isTemperatureSensorFaulty() ? "Temp Sensor Faulty" : "Temp Sensor OK");
                }
            }

            // The serial number row is shown for every device. For Dordelix devices,
            // thirdPartyDeviceSetup may change its label to "Status:" and put a status value in
            // it.
            deviceListItemBinding.txtDeviceSerialNumberLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtDeviceSerialNumberValue.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtDeviceSerialNumberValue.setText(beaconInfo.getSerialNumber());

            // The type row appears only when a type name exists; thirdPartyDeviceSetup may later
            // fill it from another source.
            if (!TextUtils.isEmpty(beaconInfo.getDeviceTypeName())) {
                deviceListItemBinding.txtDeviceTypeLabel.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDeviceTypeValue.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDeviceTypeValue.setText(beaconInfo.getDeviceTypeName());
            }
            // The distance line is cleared when no distance descriptor exists. Its accuracy is
            // shown with at most two decimals.
            if (beaconInfo.isIBeacon()) {
                // Show the iBeacon info
                String accuracyText = DOUBLE_TWO_DIGIT_ACCURACY.format(beaconInfo.getAccuracy());
                // The iBeacon grid shows major, minor and calibrated TX power as decimal strings,
                // plus the UUID text.
                deviceListItemBinding.txtIBeaconSectionLabel.setVisibility(View.VISIBLE);
                deviceListItemBinding.iBeaconGridLayout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtIBeaconMajor.setText(String.valueOf(beaconInfo.getMajor()));
                deviceListItemBinding.txtIBeaconMinor.setText(String.valueOf(beaconInfo.getMinor()));
                deviceListItemBinding.txtIBeaconTXPower.setText(String.valueOf(beaconInfo.getCalibratedTxPower()));
                deviceListItemBinding.txtIBeaconUUID.setText(beaconInfo.getIbeaconUUID());
                if (beaconInfo.getDistanceDescriptor() != null) {
                    // The descriptor's toString is followed by a space and the formatted accuracy;
                    // an accuracy of 1.456 adds " 1.46".
                    deviceListItemBinding.txtIBeaconDistance.setText(beaconInfo.getDistanceDescriptor().toString() + " " + accuracyText);
                } else {
                    deviceListItemBinding.txtIBeaconDistance.setText("");
                }
            } else {
                // Hidden explicitly, matching what hideView already did.
                deviceListItemBinding.txtIBeaconSectionLabel.setVisibility(View.GONE);
                deviceListItemBinding.iBeaconGridLayout.setVisibility(View.GONE);
            }


            // Namespace and instance are checked separately, so either non-empty value alone shows
            // the Eddystone section and grid.
            if (beaconInfo.getSmartDeviceModel() != null) {
                if (!TextUtils.isEmpty(beaconInfo.getSmartDeviceModel().getEddyStoneNameSpace())) {
                    deviceListItemBinding.txtEddyStoneSectionLabel.setVisibility(View.VISIBLE);
                    deviceListItemBinding.eddyStoneGridLayout.setVisibility(View.VISIBLE);
                    deviceListItemBinding.txtEddyStoneNameSpace.setText(beaconInfo.getSmartDeviceModel().getEddyStoneNameSpace());
                }
                if (!TextUtils.isEmpty(beaconInfo.getSmartDeviceModel().getEddyStoneInstance())) {
                    deviceListItemBinding.txtEddyStoneSectionLabel.setVisibility(View.VISIBLE);
                    deviceListItemBinding.eddyStoneGridLayout.setVisibility(View.VISIBLE);
                    deviceListItemBinding.txtEddyStoneInstance.setText(beaconInfo.getSmartDeviceModel().getEddyStoneInstance());
                }
            }

            // The cooler id grid appears only for a non-empty cooler id.
            if (!TextUtils.isEmpty(beaconInfo.getCoolerId())) {
                deviceListItemBinding.coolerIdGridLayout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtCoolerId.setText(beaconInfo.getCoolerId());
            }

            // Only the first matching test in this chain runs. A device that passes an earlier
            // test never reaches the later ones, so the order of these tests decides which helpers
            // fill the row.
            if (beaconInfo.isSmartBEACON()) {
                setBatteryStatus(deviceListItemBinding, beaconInfo);
            } else if (beaconInfo.getSmartDeviceType() == SmartDeviceType.StockSensor || beaconInfo.getSmartDeviceType() == SmartDeviceType.StockSensorIR) {
                deviceListItemBinding.txtBatteryVoltage.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtBatteryVoltageLabel.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtBatteryVoltage.setText("" + String.format("%s V", beaconInfo.getStockSensorBatteryVoltage()));
                stockSensorSetup(deviceListItemBinding, beaconInfo);
            } else if (beaconInfo.isSmartTAG() || beaconInfo.isTemperatureTracker() || beaconInfo.isSmartTagAon()) {
                setBatteryStatus(deviceListItemBinding, beaconInfo);
                setDoorEvents(deviceListItemBinding, beaconInfo);
                if (beaconInfo.isSmartTagAon()) {
                    if (beaconInfo.getEnableGprsField()) {
                        setGPRSEvents(deviceListItemBinding, beaconInfo);
                    }
                    if (beaconInfo.getEnableCellularField()) {
                        setCellularEvents(deviceListItemBinding, beaconInfo);
                    }
                }
            } else if (beaconInfo.isDoitBeacon()) {
                setBatteryStatus(deviceListItemBinding, beaconInfo);
                setDoorEvents(deviceListItemBinding, beaconInfo);
            } else if (beaconInfo.isSmartVISION()) {
                setBatteryStatus(deviceListItemBinding, beaconInfo);
                setDoorEvents(deviceListItemBinding, beaconInfo);
                deviceListItemBinding.txtTakePicEnableStatus.setVisibility(View.VISIBLE);
                String TxtTakePicEnable = "";
                if (beaconInfo.isTakePictureEnable() != null) {
                    TxtTakePicEnable = Boolean.TRUE.equals(beaconInfo.isTakePictureEnable()) ? "Pic" : "No Pic";
                }
                deviceListItemBinding.txtTakePicEnableStatus.setText(TxtTakePicEnable);
                if (beaconInfo.getEnableGprsField()) {
                    setGPRSEvents(deviceListItemBinding, beaconInfo);
                }
                if (beaconInfo.getEnableCellularField()) {
                    setCellularEvents(deviceListItemBinding, beaconInfo);
                }
            } else if (beaconInfo.isSmartHUB() ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTrackAON ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.StockGateway ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartHubWifi ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.CoolerVending ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.TemperatureGateway ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G) {
                // Hub-like gateways fill door and event lines first, then optional GPRS and
                // cellular details, then battery. setBatteryStatus does not touch door views, so
                // this order does not change what is shown.
                setDoorEvents(deviceListItemBinding, beaconInfo);
                if (beaconInfo.getEnableGprsField()) {
                    setGPRSEvents(deviceListItemBinding, beaconInfo);
                }
                if (beaconInfo.getEnableCellularField()) {
                    setCellularEvents(deviceListItemBinding, beaconInfo);
                }
                setBatteryStatus(deviceListItemBinding, beaconInfo);

                // Temperatures are cast to int, which truncates toward zero: 4.9 shows "Temp1: 4"
                // and -3.7 shows "Temp1: -3". When isTempFieldsShow is false, only the first
                // reading is shown.
                if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTrackAON ||
                        beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartHubWifi ||
                        beaconInfo.getSmartDeviceType() == SmartDeviceType.CoolerVending) {
                    if (beaconInfo.isTempFieldsShow()) {
                        deviceListItemBinding.txtTemperatureOne.setVisibility(View.VISIBLE);
                        deviceListItemBinding.txtTemperatureTwo.setVisibility(View.VISIBLE);
                        deviceListItemBinding.txtTemperatureOne.setText("Temp1: " + (int) (beaconInfo.getTemperature1()));
                        deviceListItemBinding.txtTemperatureTwo.setText("Temp2: " + (int) (beaconInfo.getTemperature2()));
                    } else {
                        deviceListItemBinding.txtTemperatureOne.setVisibility(View.VISIBLE);
                        deviceListItemBinding.txtTemperatureOne.setText("Temp1: " + (int) (beaconInfo.getTemperature1()));
                    }
                }
                // The StockGateway type also passes the guard inside stockSensorSetup, so its row
                // gets the stock slots and the next transaction id.
                if (beaconInfo.getSmartDeviceType() == SmartDeviceType.StockGateway) {
                    stockSensorSetup(deviceListItemBinding, beaconInfo);
                }

            } else if (beaconInfo.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                // Other devices of BLE type SMART_DEVICE get door and event lines and, if they are
                // one of the listed controller types, power and communication status. SmartShelf
                // also shows a bottle count and a distance, each through toString.
                setDoorEvents(deviceListItemBinding, beaconInfo);
                setSollatekParameter(deviceListItemBinding, beaconInfo);
                if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartShelf) {
                    deviceListItemBinding.txtNoOfBottle.setVisibility(View.VISIBLE);
                    deviceListItemBinding.txtNoOfBottle.setText(beaconInfo.getNoOfBottle().toString());

                    deviceListItemBinding.txtDistanceInMM.setVisibility(View.VISIBLE);
                    deviceListItemBinding.txtDistanceInMM.setText(beaconInfo.getSmartShelfDistanceInMM().toString());
                }
            } else {
                // All four third-party BLE types share one setup. Any other BLE type reaching this
                // point gets no extra fields beyond the common ones below.
                switch (beaconInfo.getBLEType()) {
                    case WELLINGTON_DEVICE:
                        thirdPartyDeviceSetup(deviceListItemBinding, beaconInfo);
                        break;
                    case THINC_DEVICE:
                        thirdPartyDeviceSetup(deviceListItemBinding, beaconInfo);
                        break;
                    case CAREL_DEVICE:
                        thirdPartyDeviceSetup(deviceListItemBinding, beaconInfo);
                        break;
                    case DORDELIX_DEVICE:
                        thirdPartyDeviceSetup(deviceListItemBinding, beaconInfo);
                        break;
                }

            }
        }
        // From here on, fields apply to every device whatever branch ran above.
        if (beaconInfo.isFirmwareVersionSupported()) {
            deviceListItemBinding.txtFirmwareVersion.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtFirmwareVersion.setText("FW: " + beaconInfo.getFirmwareVersion());
        }

        // Temperature trackers report through getTemperatureFloat and other devices through
        // getTemperature. Either way the text is "Temp: ", the value, a space and the celsius
        // string resource.
        if (beaconInfo.isTemperatureTracker()) {
            if (beaconInfo.isTemperatureSupported()) {
                deviceListItemBinding.txtTemperature.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtTemperature.setText("Temp: " + beaconInfo.getTemperatureFloat() + " " + activity.getResources().getString(R.string.celsius));
            }
        } else {
            if (beaconInfo.isTemperatureSupported()) {
                deviceListItemBinding.txtTemperature.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtTemperature.setText("Temp: " + beaconInfo.getTemperature() + " " + activity.getResources().getString(R.string.celsius));
            }
        }

        // The light line shows getLightStatus as text after "Light: ".
        if (beaconInfo.isLightStatusSupported()) {
            deviceListItemBinding.txtLightStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtLightStatus.setText("Light: " + beaconInfo.getLightStatus());
        }

        // The double is turned into text with String.valueOf before formatting, so -70 is passed
        // to formatter_db as "-70.0". The average RSSI is passed the same way.
        String rssiString = rowView.getContext().getString(R.string.formatter_db, String.valueOf(rssi));
        String avgRssiString = rowView.getContext().getString(R.string.formatter_db, String.valueOf(beaconInfo.getRunningAverageRssiAccurate()));
        // Epoch milliseconds are shown in the device's default time zone with a 24-hour clock, for
        // example "2021-03-04 17:05:09".
        deviceListItemBinding.txtDeviceLastUpdated.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(beaconInfo.getTimestamp())));
        deviceListItemBinding.txtDeviceMacAddress.setText(beaconInfo.getAddress());
        deviceListItemBinding.txtDeviceRssi.setText(rssiString + " / " + avgRssiString);


        // The distance and range label come from SmartDevice; the meters are shown with at most
        // two decimals, so 3.14159 prints "3.14".
        double meter = beaconInfo.getDistanceInMeter(getContext());
        String accuracyText = DOUBLE_TWO_DIGIT_ACCURACY.format(meter);
        deviceListItemBinding.txtDeviceRssiRange.setText(beaconInfo.getRSSIRange(meter) + " " + accuracyText);
        // A recycled view is returned as the same object that was passed in.
        return rowView;
    }


    /**
     * Fills the stock panel only for StockSensor, StockSensorIR and StockGateway; for any other
     * type it does nothing. The five slots are filled only when the device has a non-empty name. A
     * supported slot has its four views made visible and filled. An unsupported slot has them
     * hidden. The health-event line is reused here to show whether a stock event is available.
     */
    private void stockSensorSetup(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {
        if (beaconInfo.getSmartDeviceType() == SmartDeviceType.StockSensor ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.StockSensorIR ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.StockGateway) {
            // Logs a debug line only; each slot's visibility is set by its own branch below.
            showViewForStockSensorDevices(deviceListItemBinding);
            if (!TextUtils.isEmpty(beaconInfo.getName())) {
                if (beaconInfo.isStockOneDistanceAndValueSupported()) {
                    hideShowStockOneView(deviceListItemBinding);
                    // A reading of -1 skips the setText, so a distance of 250 prints "250 mm"
                    // while -1 leaves the view's current text in place.
                    if (beaconInfo.getStockSensorDistance1() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM1.setText(String.format(S_MM, String.valueOf(beaconInfo.getStockSensorDistance1())));
                    }
                    // Slot 1 sets its stock label only together with a value; slots 2 to 5 set
                    // their labels whether or not a value was read.
                    if (beaconInfo.getStockSensorCurrentStockValue1() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue1.setText("" + beaconInfo.getStockSensorCurrentStockValue1());
                        deviceListItemBinding.layoutStockSensor.txtCurrentStock1.setText(activity.getString(R.string.heet_blue_stock));
                    }
                } else {
                    // Unsupported slot: its distance, distance label, stock label and value are
                    // hidden.
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMM1.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel1.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock1.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue1.setVisibility(View.GONE);
                }
                if (beaconInfo.isStockTwoDistanceAndValueSupported()) {
                    hideShowStockTwoView(deviceListItemBinding);
                    if (beaconInfo.getStockSensorDistance2() != -1) {
                        // The raw number goes straight into %s; for an integer this gives the same
                        // text as slot 1's String.valueOf form, and the leading "" changes
                        // nothing.
                        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM2.setText("" + String.format(S_MM, beaconInfo.getStockSensorDistance2()));
                    }
                    if (beaconInfo.getStockSensorCurrentStockValue2() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue2.setText("" + beaconInfo.getStockSensorCurrentStockValue2());
                    }
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock2.setText(activity.getString(R.string.heet_turquoise_stock));
                } else {
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMM2.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel2.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock2.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue2.setVisibility(View.GONE);
                }

                if (beaconInfo.isStockThreeDistanceAndValueSupported()) {
                    hideShowStockThreeView(deviceListItemBinding);
                    if (beaconInfo.getStockSensorDistance3() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM3.setText("" + String.format(S_MM, beaconInfo.getStockSensorDistance3()));
                    }
                    if (beaconInfo.getStockSensorCurrentStockValue3() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue3.setText("" + beaconInfo.getStockSensorCurrentStockValue3());
                    }
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock3.setText(activity.getString(R.string.heet_yellow_stock));
                } else {
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMM3.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel3.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock3.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue3.setVisibility(View.GONE);
                }

                if (beaconInfo.isStockFourDistanceAndValueSupported()) {
                    hideShowStockFourView(deviceListItemBinding);
                    if (beaconInfo.getStockSensorDistance4() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM4.setText("" + String.format(S_MM, beaconInfo.getStockSensorDistance4()));
                    }
                    if (beaconInfo.getStockSensorCurrentStockValue4() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue4.setText("" + beaconInfo.getStockSensorCurrentStockValue4());
                    }
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock4.setText(activity.getString(R.string.heet_amber_stock));
                } else {
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMM4.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel4.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock4.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue4.setVisibility(View.GONE);
                }

                if (beaconInfo.isStockFiveDistanceAndValueSupported()) {
                    hideShowStockFiveView(deviceListItemBinding);
                    if (beaconInfo.getStockSensorDistance5() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM5.setText("" + String.format(S_MM, beaconInfo.getStockSensorDistance5()));
                    }
                    if (beaconInfo.getStockSensorCurrentStockValue5() != -1) {
                        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue5.setText("" + beaconInfo.getStockSensorCurrentStockValue5());
                    }
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock5.setText(activity.getString(R.string.heet_sienna_stock));
                } else {
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMM5.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel5.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.txtCurrentStock5.setVisibility(View.GONE);
                    deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue5.setVisibility(View.GONE);
                }


            }
            // Only the gateway adds the next transaction id line.
            if (beaconInfo.getSmartDeviceType() == SmartDeviceType.StockGateway) {
                showViewForStockGateway(deviceListItemBinding, beaconInfo);
            }
            // Shown for all three stock types, whether or not the slots above were filled.
            deviceListItemBinding.txtHealthEventStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtHealthEventStatus.setText(beaconInfo.isStockEventAvailable() ? "Event Available" : "Not Available");
        }
    }

    /**
     * Fills the type row from the server-side name first and falls back to the SmartDeviceType's
     * own type string. If both are empty, the row keeps whatever visibility and text it already
     * had. Dordelix devices can show a status in the serial number row. At the end the status and
     * event texts are blanked, so those fields carry no text from another device.
     */
    private void thirdPartyDeviceSetup(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {

        String deviceTypeName = "";
        if (!TextUtils.isEmpty(beaconInfo.getSmartDeviceServerName())) {
            deviceTypeName = beaconInfo.getSmartDeviceServerName();
        } else if (beaconInfo.getSmartDeviceType() != null) {
            deviceTypeName = beaconInfo.getSmartDeviceType().getDeviceType();
        }
        if (!TextUtils.isEmpty(deviceTypeName)) {
            deviceListItemBinding.txtDeviceTypeLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtDeviceTypeValue.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtDeviceTypeValue.setText("" + deviceTypeName);
        }
        /*
        Here showing Dordelix device extra data
         */
        if (beaconInfo.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE) {
            // Each level of the model chain is checked for null before the Dordelix status is
            // read.
            if (beaconInfo.getSmartDeviceModel() != null &&
                    beaconInfo.getSmartDeviceModel().getOtherDeviceModel() != null &&
                    beaconInfo.getSmartDeviceModel().getOtherDeviceModel().getDordelixDeviceModel() != null) {
                String status = beaconInfo.getSmartDeviceModel().getOtherDeviceModel().getDordelixDeviceModel().getStatus();

                if (!TextUtils.isEmpty(status)) {
                    // The serial number row is reused for the status, changing both its label and
                    // its value.
                    deviceListItemBinding.txtDeviceSerialNumberLabel.setText("Status:");
                    deviceListItemBinding.txtDeviceSerialNumberValue.setText(status);
                }
            }
        }


        // Only texts are cleared here; visibility stays as hideView and the standby check left it.
        deviceListItemBinding.txtDoorStatusOne.setText("");
        deviceListItemBinding.txtDoorOneTimeout.setText("");
        deviceListItemBinding.multiDoorLayout.setVisibility(View.GONE);
        deviceListItemBinding.txtStandByStatus.setText("");
        deviceListItemBinding.txtHealthEventStatus.setText("");
        deviceListItemBinding.txtMotionEventStatus.setText("");
        deviceListItemBinding.txtTakePicEnableStatus.setText("");
        deviceListItemBinding.txtNoOfBottle.setText("");
        deviceListItemBinding.txtDistanceInMM.setText("");
        deviceListItemBinding.txtPicAvailableStatus.setText("");
        deviceListItemBinding.txtPowerStatus.setText("");
        deviceListItemBinding.txtCommStatus.setText("");


    }

    /**
     * Shows battery level, count and voltage only when battery status is enabled. The icon follows
     * bands: 80 gives full, 75 gives medium, 50 gives low, and 25 or 0 gives poor. A negative
     * level such as -1 hides the icon container and its label, but the "-1%" text stays visible.
     * Levels above 100 still use the full icon.
     */
    private void setBatteryStatus(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {
        if (beaconInfo.isBatteryStatusEnable()) {
            deviceListItemBinding.batteryLevelContainerLayout.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtBatteryLevelLabel.setVisibility(View.VISIBLE);
            int batteryLevelPer = beaconInfo.getBatteryLevel();
            deviceListItemBinding.txtBatteryLevel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtBatteryLevel.setText(batteryLevelPer + "%");
            if (batteryLevelPer > 75) {
                deviceListItemBinding.imgBatteryLevel.setImageResource(R.drawable.full_battery);
            } else if (batteryLevelPer <= 75 && batteryLevelPer > 50) {
                deviceListItemBinding.imgBatteryLevel.setImageResource(R.drawable.battery_medium);
            } else if (batteryLevelPer <= 50 && batteryLevelPer > 25) {
                deviceListItemBinding.imgBatteryLevel.setImageResource(R.drawable.battery_low);
            } else if (batteryLevelPer <= 25 && batteryLevelPer >= 0) {
                deviceListItemBinding.imgBatteryLevel.setImageResource(R.drawable.battery_poor);
            } else {
                deviceListItemBinding.batteryLevelContainerLayout.setVisibility(View.GONE);
                deviceListItemBinding.txtBatteryLevelLabel.setVisibility(View.GONE);
            }
            deviceListItemBinding.txtBatteryCountLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtBatteryCount.setVisibility(View.VISIBLE);
            // Count and voltage are shown whenever battery status is enabled, whatever the level
            // band.
            deviceListItemBinding.txtBatteryCount.setText("" + beaconInfo.getBatteryCount());
            deviceListItemBinding.txtBatteryVoltageLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtBatteryVoltage.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtBatteryVoltage.setText("" + beaconInfo.getBatteryVoltage());

            // For these types the voltage text is rewritten with a leading space and a V suffix,
            // so 3.6 prints " 3.6V". Other types keep the bare number from the line above.
            if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTag4G ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.StockSensor ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.StockSensorIR ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.StockGateway ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.DoitBeacon ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.IceCamAON ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTagAON ||
                    beaconInfo.getSmartDeviceType() == SmartDeviceType.TemperatureTracker) {

                deviceListItemBinding.txtBatteryVoltageLabel.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtBatteryVoltage.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtBatteryVoltage.setText(String.format(" %sV", beaconInfo.getBatteryVoltage()));

            }
        } else {
            // Only the icon container and its label are hidden; the percentage, count and voltage
            // fields keep the state hideView gave them.
            deviceListItemBinding.batteryLevelContainerLayout.setVisibility(View.GONE);
            deviceListItemBinding.txtBatteryLevelLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Covers the listed Sollatek and Imbera controller types; other types only get their standby
     * text updated. Power and communication lines are always shown for listed types. A subset adds
     * GPRS details when enabled, and a smaller subset adds accelerometer values when available.
     */
    private void setSollatekParameter(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {
        if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFMB ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFX ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFXY ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2 ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGBR1 ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGBR3 ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGBR4 ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFDE ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.ImberaCMD ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekJEA ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGMC4 ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2) {

            deviceListItemBinding.txtPowerStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtCommStatus.setVisibility(View.VISIBLE);

            // The flag is read the opposite way for ImberaCMD. For ImberaCMD, true means "Battery"
            // and false or null means "Mains". For the other types, true means "Mains" and false
            // or null means "Battery".
            if (beaconInfo.getSmartDeviceType() == SmartDeviceType.ImberaCMD) {
                deviceListItemBinding.txtPowerStatus.setText(Boolean.TRUE.equals(beaconInfo.isPowerStatus()) ? "Power : Battery" : "Power : Mains");
            } else {
                deviceListItemBinding.txtPowerStatus.setText(!Boolean.TRUE.equals(beaconInfo.isPowerStatus()) ? "Power : Battery" : "Power : Mains");
            }
            deviceListItemBinding.txtCommStatus.setText(beaconInfo.isCommunicationOkay() ? "Com : OK" : "Com : NOK");

            // These types may report GPRS details; it runs only when getEnableGprsField is true.
            if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB
                    || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFX
                    || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFDE
                    || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGMC4
                    || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2
                    || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFXY
                    || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2
                    || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2) {

                if (beaconInfo.getEnableGprsField()) {
                    setGPRSEvents(deviceListItemBinding, beaconInfo);
                }

                // Accelerometer X, Y and Z appear only for FFM2BB, GMC4 and GMC4V2, and only when
                // data is available.
                if ((beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB
                        || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGMC4
                        || beaconInfo.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2) && beaconInfo.isAccelerometerDataAvailable()) {
                    deviceListItemBinding.accelerometerDataLayout.setVisibility(View.VISIBLE);

                    deviceListItemBinding.txtAccelerometerXValue.setText("" + beaconInfo.getAccelerometerDataX());
                    deviceListItemBinding.txtAccelerometerYValue.setText("" + beaconInfo.getAccelerometerDataY());
                    deviceListItemBinding.txtAccelerometerZValue.setText("" + beaconInfo.getAccelerometerDataZ());
                }

            }

        } else {
            // Sets only the text. Whether the standby line is visible was already decided in
            // getView from Utils.isStandbyModeSupported.
            deviceListItemBinding.txtStandByStatus.setText(Boolean.TRUE.equals(beaconInfo.isStandByControlStatus()) ? "Standby" : "");
        }
    }

    private void setGPRSEvents(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {
        // Indexed directly by the device's GPRS status code, so position in this array is the
        // code's meaning; 11 entries cover codes 0 to 10.
        String[] gprsConnectionStatus = new String[]{
                "Successful GPRS Connection",
                "No Response from GPRS module",
                "SIM not detected or Not working",
                "Fail in Network registration",
                "Fail in GPRS communication",
                "Fail in getting Local IP",
                "Fail in URL connection",
                "Fail in Data GPRS data send",
                "Bad cloud response",
                "Device Powered Cycle",
                "Terminated to capture image"
        };

        // Indexed by the WiFi status code. It also has 11 entries, and code 7 maps to an empty
        // string, so that code shows a blank status.
        String[] wifiConnectionStatus = new String[]{
                "Successful WiFi Connection",
                "No Response from WiFi module",
                "Can Not Find The Target AP.",
                "Wrong Password",
                "Fail in URL connection",
                "Fail in Data GPRS data send",
                "Bad Cloud Response",
                "",
                "Access Point not configured",
                "Device Powered Cycle",
                "Access point reconfigured"
        };

        // The activity label is always shown; its text depends on the branch. SmartHubWifi shows
        // WiFi status only. StockGateway and IceCamAON show both WiFi and GPRS with their labels.
        // Every other type shows GPRS only.
        deviceListItemBinding.txtGprsActivityLabel.setVisibility(View.VISIBLE);
        if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartHubWifi) {
            deviceListItemBinding.txtWifiStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsActivityLabel.setText(getContext().getResources().getString(R.string.wifi_activity_Time));
            // Only an upper bound is checked: a code equal to or above the array length, such as
            // 11, shows "Unknown Status".
            deviceListItemBinding.txtWifiStatus.setText(wifiConnectionStatus.length > beaconInfo.getWifiStatus()
                    ? wifiConnectionStatus[beaconInfo.getWifiStatus()] : "Unknown Status");
        } else if (beaconInfo.getSmartDeviceType() == SmartDeviceType.StockGateway) {
            deviceListItemBinding.txtWifiStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtWifiStatusLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsStatusLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsActivityLabel.setText(getContext().getResources().getString(R.string.last_communication_activity_Time));

            deviceListItemBinding.txtWifiStatus.setText(wifiConnectionStatus.length > beaconInfo.getWifiStatus()
                    ? wifiConnectionStatus[beaconInfo.getWifiStatus()] : "Unknown Status");
            deviceListItemBinding.txtGprsStatus.setText(gprsConnectionStatus.length > beaconInfo.getGprsStatus()
                    ? gprsConnectionStatus[beaconInfo.getGprsStatus()] : "Unknown Status");
        } else if (beaconInfo.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
            deviceListItemBinding.txtWifiStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtWifiStatusLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsStatusLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsActivityLabel.setText(getContext().getResources().getString(R.string.gprs_activity_Time));

            deviceListItemBinding.txtWifiStatus.setText(wifiConnectionStatus.length > beaconInfo.getWifiStatus()
                    ? wifiConnectionStatus[beaconInfo.getWifiStatus()] : "Unknown Status");
            deviceListItemBinding.txtGprsStatus.setText(gprsConnectionStatus.length > beaconInfo.getGprsStatus()
                    ? gprsConnectionStatus[beaconInfo.getGprsStatus()] : "Unknown Status");
        } else {
            deviceListItemBinding.txtGprsStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsStatusLabel.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtGprsActivityLabel.setText(getContext().getResources().getString(R.string.gprs_activity_Time));
            deviceListItemBinding.txtGprsStatus.setText(gprsConnectionStatus.length > beaconInfo.getGprsStatus()
                    ? gprsConnectionStatus[beaconInfo.getGprsStatus()] : "Unknown Status");
        }

        // The last activity time is worked back from now: 90 minutes at 14:00 gives 12:30. It is
        // then formatted by DateUtils in the default time zone.
        int gprsActivityTimeInMinute = beaconInfo.getLastGprsActivityTimeInMinute();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -gprsActivityTimeInMinute);
        Date date = calendar.getTime();
        String dateString = DateUtils.getDateMinutesFormat(date, TimeZone.getDefault());
        deviceListItemBinding.txtGprsActivity.setVisibility(View.VISIBLE);
        deviceListItemBinding.txtGprsActivity.setText(dateString);
    }


    private void setCellularEvents(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {
        // Indexed by the active GPRS status code; 19 entries cover codes 0 to 18.
        String[] cellularStatus = new String[]{
                "NO_CELLULAR_ACTIVITY",
                "MODEM_INITIALIZE",
                "READ_SIM_NUMBER",
                "WAIT_NETWORK_REGISTER",
                "ACTIVATING_DATA",
                "GETTING_LOCAL_IP",
                "CONNECTING_CLOUD",
                "CLOUD_REGISTER_REQUEST",
                "CLOUD_PING_DATA_REQUEST",
                "CLOUD_EXTENDED_PING_DATA_REQUEST",
                "CLOUD_IMAGE_DATA_REQUEST",
                "CLOUD_EVENT_DATA_REQUEST",
                "CLOUD_CELL_WIFI_LOCATION_INFO_REQUEST",
                "CLOUD_DFU_DATA_REQUEST",
                "CLOUD_SD_VERSION_INFO_REQUEST",
                "CLOUD_REMOTE_COMMAND_REQUEST",
                "CLOUD_REMOTE_COMMAND_RESPONSE",
                "CLOUD_WHITELIST_DATA_REQUEST",
                "BAD_CLOUD_RESPONSE"
        };

        // The whole cellular block is shown for every caller. SmartTagAON hides only the active
        // status pair.
        deviceListItemBinding.cellularLayout.setVisibility(View.VISIBLE);

        if (beaconInfo.getSmartDeviceType() != SmartDeviceType.SmartTagAON) {
            deviceListItemBinding.lblActiveGPRSStatus.setVisibility(View.VISIBLE);
            deviceListItemBinding.txtActiveGPRSStatus.setVisibility(View.VISIBLE);
            // Codes at or beyond 19 show "Unknown Status".
            deviceListItemBinding.txtActiveGPRSStatus.setText(cellularStatus.length > beaconInfo.getActiveGPRSStatus()
                    ? cellularStatus[beaconInfo.getActiveGPRSStatus()] : "Unknown Status");
        } else {
            deviceListItemBinding.lblActiveGPRSStatus.setVisibility(View.GONE);
            deviceListItemBinding.txtActiveGPRSStatus.setVisibility(View.GONE);
        }

        // Each metric gets a color from CellularFilter on both its label and its value, then its
        // text. For RSSI, 99 shows the no-network string and any other value is shown in dBm.
        int color = CellularFilter.getCellularRSSIColor(beaconInfo.getCellularRSSI());
        deviceListItemBinding.lblCellularRSSI.setTextColor(color);
        deviceListItemBinding.txtCellularRSSI.setTextColor(color);
        if (beaconInfo.getCellularRSSI() == 99) {
            deviceListItemBinding.txtCellularRSSI.setText(getContext().getResources().getString(R.string.noNetwork_lbl));
        } else {
            deviceListItemBinding.txtCellularRSSI.setText(beaconInfo.getCellularRSSI() + " dBm");
        }

        // For RSRP, 99 shows the no-network string, 100 shows the N/A string, and other values
        // such as -95 print "-95 dBm".
        color = CellularFilter.getCellularRSRPColor(beaconInfo.getCellularRSRP());
        deviceListItemBinding.lblCellularRSRP.setTextColor(color);
        deviceListItemBinding.txtCellularRSRP.setTextColor(color);
        if (beaconInfo.getCellularRSRP() == 99) {
            deviceListItemBinding.txtCellularRSRP.setText(getContext().getResources().getString(R.string.noNetwork_lbl));
        } else if (beaconInfo.getCellularRSRP() == 100) {
            deviceListItemBinding.txtCellularRSRP.setText(getContext().getResources().getString(R.string.na_lbl));
        } else {
            deviceListItemBinding.txtCellularRSRP.setText(beaconInfo.getCellularRSRP() + " dBm");
        }

        // SINR and RSRQ follow the same 99 and 100 rules but are shown in dB, so 12 prints "12
        // dB".
        color = CellularFilter.getCellularSINRColor(beaconInfo.getCellularSINR());
        deviceListItemBinding.lblCellularSINR.setTextColor(color);
        deviceListItemBinding.txtCellularSINR.setTextColor(color);
        if (beaconInfo.getCellularSINR() == 99) {
            deviceListItemBinding.txtCellularSINR.setText(getContext().getResources().getString(R.string.noNetwork_lbl));
        } else if (beaconInfo.getCellularSINR() == 100) {
            deviceListItemBinding.txtCellularSINR.setText(getContext().getResources().getString(R.string.na_lbl));
        } else {
            deviceListItemBinding.txtCellularSINR.setText(beaconInfo.getCellularSINR() + " dB");
        }

        color = CellularFilter.getCellularRSRQColor(beaconInfo.getCellularRSRQ());
        deviceListItemBinding.lblCellularRSRQ.setTextColor(color);
        deviceListItemBinding.txtCellularRSRQ.setTextColor(color);
        if (beaconInfo.getCellularRSRQ() == 99) {
            deviceListItemBinding.txtCellularRSRQ.setText(getContext().getResources().getString(R.string.noNetwork_lbl));
        } else if (beaconInfo.getCellularRSRQ() == 100) {
            deviceListItemBinding.txtCellularRSRQ.setText(getContext().getResources().getString(R.string.na_lbl));
        } else {
            deviceListItemBinding.txtCellularRSRQ.setText(beaconInfo.getCellularRSRQ() + " dB");
        }

    }


    /**
     * SmartTrackAON, SmartTagLoRa, SmartHubWifi and CoolerVending show doors by their reported
     * door count. A count of 1, 2 or 3 shows that many doors; any other count leaves the door
     * views as hideView set them. Other types show four doors when multi-door is enabled, or one
     * unnumbered door otherwise. The health, motion and image lines are always made visible, with
     * empty text when the flag is false.
     */
    private void setDoorEvents(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {
        if (beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTrackAON ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartTagLoRa ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.SmartHubWifi ||
                beaconInfo.getSmartDeviceType() == SmartDeviceType.CoolerVending
        ) {
            if (beaconInfo.getSmartDoorCount() == 1) {
                deviceListItemBinding.txtDoorStatusOne.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorOneTimeout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorStatusOne.setText(!beaconInfo.isDoorOpen() ? "Door 1: Close" : "Door 1: Open");
                deviceListItemBinding.txtDoorOneTimeout.setText(!beaconInfo.isDoorTimeout() ? "" : "Door 1 Timeout");
            } else if (beaconInfo.getSmartDoorCount() == 2) {
                deviceListItemBinding.txtDoorStatusOne.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorOneTimeout.setVisibility(View.VISIBLE);
                deviceListItemBinding.multiDoorLayout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorStatusOne.setText(!beaconInfo.isDoorOpen() ? "Door 1: Close" : "Door 1: Open");
                deviceListItemBinding.txtDoorOneTimeout.setText(!beaconInfo.isDoorTimeout() ? "" : "Door 1 Timeout");
                deviceListItemBinding.txtDoorTwoStatus.setText(!beaconInfo.isDoor2Open() ? "Door 2: Close" : "Door 2: Open");
                deviceListItemBinding.txtDoorTwoTimeout.setText(!beaconInfo.isDoor2Timeout() ? "" : "Door 2 Timeout");
            } else if (beaconInfo.getSmartDoorCount() == 3) {
                deviceListItemBinding.txtDoorStatusOne.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorOneTimeout.setVisibility(View.VISIBLE);
                deviceListItemBinding.multiDoorLayout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorStatusOne.setText(!beaconInfo.isDoorOpen() ? "Door 1: Close" : "Door 1: Open");
                deviceListItemBinding.txtDoorOneTimeout.setText(!beaconInfo.isDoorTimeout() ? "" : "Door 1 Timeout");
                deviceListItemBinding.txtDoorTwoStatus.setText(!beaconInfo.isDoor2Open() ? "Door 2: Close" : "Door 2: Open");
                deviceListItemBinding.txtDoorTwoTimeout.setText(!beaconInfo.isDoor2Timeout() ? "" : "Door 2 Timeout");
                deviceListItemBinding.txtDoorThreeStatus.setText(!beaconInfo.isDoor3Open() ? "Door 3: Close" : "Door 3: Open");
                deviceListItemBinding.txtDoorThreeTimeout.setText(!beaconInfo.isDoor3Timeout() ? "" : "Door 3 Timeout");
            }
        } else {
            // Hubs and StockGateway blank the door text before one of the two branches below sets
            // it again.
            if (beaconInfo.isSmartHUB() || beaconInfo.getSmartDeviceType() == SmartDeviceType.StockGateway) {
                deviceListItemBinding.txtDoorStatusOne.setText("");
            }
            // Multi-door mode fills doors 1 to 4 with open or closed state and a timeout note for
            // each; a timeout that is false shows an empty string.
            if (beaconInfo.isMultiDoorEnable()) {
                deviceListItemBinding.txtDoorStatusOne.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorStatusOne.setText(!beaconInfo.isDoorOpen() ? "Door 1: Close" : "Door 1: Open");
                deviceListItemBinding.txtDoorOneTimeout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorOneTimeout.setText(!beaconInfo.isDoorTimeout() ? "" : "Door 1 Timeout");

                deviceListItemBinding.multiDoorLayout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorTwoStatus.setText(!beaconInfo.isDoor2Open() ? "Door 2: Close" : "Door 2: Open");
                deviceListItemBinding.txtDoorThreeStatus.setText(!beaconInfo.isDoor3Open() ? "Door 3: Close" : "Door 3: Open");
                deviceListItemBinding.txtDoorFourStatus.setText(!beaconInfo.isDoor4Open() ? "Door 4: Close" : "Door 4: Open");

                deviceListItemBinding.txtDoorTwoTimeout.setText(!beaconInfo.isDoor2Timeout() ? "" : "Door 2 Timeout");
                deviceListItemBinding.txtDoorThreeTimeout.setText(!beaconInfo.isDoor3Timeout() ? "" : "Door 3 Timeout");
                deviceListItemBinding.txtDoorFourTimeout.setText(!beaconInfo.isDoor4Timeout() ? "" : "Door 4 Timeout");

            } else {
                // Single-door mode uses "Door : Open" or "Door : Close" without a number and hides
                // the multi-door layout.
                deviceListItemBinding.txtDoorStatusOne.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorStatusOne.setText(!beaconInfo.isDoorOpen() ? "Door : Close" : "Door : Open");
                deviceListItemBinding.txtDoorOneTimeout.setVisibility(View.VISIBLE);
                deviceListItemBinding.txtDoorOneTimeout.setText(!beaconInfo.isDoorTimeout() ? "" : "Door Timeout");
                deviceListItemBinding.multiDoorLayout.setVisibility(View.GONE);
            }
        }

        deviceListItemBinding.txtHealthEventStatus.setVisibility(View.VISIBLE);
        deviceListItemBinding.txtHealthEventStatus.setText(beaconInfo.isHealthEventAvailable() ? "Health" : "");

        deviceListItemBinding.txtMotionEventStatus.setVisibility(View.VISIBLE);
        deviceListItemBinding.txtMotionEventStatus.setText(beaconInfo.isMotionEventAvailable() ? "Motion" : "");

        deviceListItemBinding.txtPicAvailableStatus.setVisibility(View.VISIBLE);
        deviceListItemBinding.txtPicAvailableStatus.setText(beaconInfo.isImageDataAvailable() ? "Image" : "");
    }


    /**
     * Runs for every row through hideView. It hides all five stock slots, the next transaction id
     * line and the battery voltage pair. Later code shows the voltage again only for stock sensors
     * or through setBatteryStatus.
     */
    private void hideViewForStockSensorDevices(ListitemDeviceBinding deviceListItemBinding) {
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM1.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM2.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM3.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM4.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM5.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel1.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel2.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel3.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel4.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel5.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock1.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock2.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock3.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock4.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock5.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue1.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue2.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue3.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue4.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue5.setVisibility(View.GONE);
        deviceListItemBinding.layoutStockSensor.llayNextTransactionId.setVisibility(View.GONE);
        deviceListItemBinding.txtBatteryVoltage.setVisibility(View.GONE);
        deviceListItemBinding.txtBatteryVoltageLabel.setVisibility(View.GONE);


    }

    /**
     * Writes a debug log line only; it changes no views.
     */
    private void showViewForStockSensorDevices(ListitemDeviceBinding deviceListItemBinding) {
        Log.d(TAG, "showViewForStockSensorDevices: ");
    }

    /**
     * Shows the next transaction id as plain text through string concatenation.
     */
    private void showViewForStockGateway(ListitemDeviceBinding deviceListItemBinding, SmartDevice beaconInfo) {
        deviceListItemBinding.layoutStockSensor.llayNextTransactionId.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.txtNextTransactionIdValue.setText("" + beaconInfo.getNextTransactionIDNumber());
    }

    /**
     * Makes slot 1's distance label, distance, stock label and stock value visible; the helpers
     * for slots 2 to 5 below do the same for their own slot.
     */
    private void hideShowStockOneView(ListitemDeviceBinding deviceListItemBinding) {
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel1.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM1.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock1.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue1.setVisibility(View.VISIBLE);
    }

    private void hideShowStockTwoView(ListitemDeviceBinding deviceListItemBinding) {
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel2.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM2.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock2.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue2.setVisibility(View.VISIBLE);
    }

    private void hideShowStockThreeView(ListitemDeviceBinding deviceListItemBinding) {
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel3.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM3.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock3.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue3.setVisibility(View.VISIBLE);
    }

    private void hideShowStockFourView(ListitemDeviceBinding deviceListItemBinding) {
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel4.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM4.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock4.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue4.setVisibility(View.VISIBLE);
    }

    private void hideShowStockFiveView(ListitemDeviceBinding deviceListItemBinding) {
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMMLabel5.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceDistanceInMM5.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.txtCurrentStock5.setVisibility(View.VISIBLE);
        deviceListItemBinding.layoutStockSensor.deviceCurrentStockValue5.setVisibility(View.VISIBLE);
    }

    /**
     * The id is the row position, so the same device gets a different id when updateArrayListData
     * moves it to another position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
