/*
 * Gives typed access to every view in the device list-item layout, so code that fills a row can
 * write to each label, value, grid and image directly instead of looking views up by id. Instances
 * come only from the static inflate and bind factories, which all name the same layout resource
 * and pass the request to the ViewDataBinding base class. The protected constructor stores each
 * view it is handed in a matching final field, so a binding stays tied to one view tree for its
 * whole life. The stock sensor section is exposed as its own nested binding rather than as plain
 * views.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Abstract, so callers obtain instances through the static factories below rather than
 * constructing one; every public field is final and assigned once in the constructor.
 */
public abstract class ListitemDeviceBinding extends ViewDataBinding {
  /**
   * Unlike the other fields, this name starts with a capital letter; code outside this class must
   * use the exact spelling, so renaming it here breaks every caller.
   */
  @NonNull
  public final GridLayout SensorGridLayout;

  @NonNull
  public final LinearLayout accelerometerDataLayout;

  @NonNull
  public final LinearLayout batteryLevelContainerLayout;

  @NonNull
  public final GridLayout cellularLayout;

  @NonNull
  public final GridLayout coolerIdGridLayout;

  @NonNull
  public final GridLayout eddyStoneGridLayout;

  @NonNull
  public final TextView gprsBitErrorText;

  @NonNull
  public final GridLayout gprsRssiBitErrorLayout;

  @NonNull
  public final TextView gprsRssiText;

  @NonNull
  public final GridLayout iBeaconGridLayout;

  @NonNull
  public final ImageView imgBatteryLevel;

  /**
   * A nested binding rather than a view, so the stock sensor widgets are reached through this
   * object's own fields, not directly from this class.
   */
  @NonNull
  public final ItemStockSensorBinding layoutStockSensor;

  @NonNull
  public final TextView lblActiveGPRSStatus;

  @NonNull
  public final TextView lblCellularRSRP;

  @NonNull
  public final TextView lblCellularRSRQ;

  @NonNull
  public final TextView lblCellularRSSI;

  @NonNull
  public final TextView lblCellularSINR;

  /**
   * Container for the per-door status and timeout values below; showing or hiding it affects the
   * whole door group at once.
   */
  @NonNull
  public final LinearLayout multiDoorLayout;

  @NonNull
  public final TextView txtAccelerometerXValue;

  @NonNull
  public final TextView txtAccelerometerYValue;

  @NonNull
  public final TextView txtAccelerometerZValue;

  @NonNull
  public final TextView txtActiveGPRSStatus;

  @NonNull
  public final TextView txtBatteryCount;

  @NonNull
  public final TextView txtBatteryCountLabel;

  @NonNull
  public final TextView txtBatteryLevel;

  @NonNull
  public final TextView txtBatteryLevelLabel;

  @NonNull
  public final TextView txtBatteryVoltage;

  @NonNull
  public final TextView txtBatteryVoltageLabel;

  @NonNull
  public final TextView txtCellularRSRP;

  @NonNull
  public final TextView txtCellularRSRQ;

  @NonNull
  public final TextView txtCellularRSSI;

  @NonNull
  public final TextView txtCellularSINR;

  @NonNull
  public final TextView txtCommStatus;

  @NonNull
  public final TextView txtCoolerId;

  @NonNull
  public final TextView txtDeepSleepStatus;

  @NonNull
  public final TextView txtDeviceLastUpdated;

  @NonNull
  public final TextView txtDeviceMacAddress;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final TextView txtDeviceRssi;

  @NonNull
  public final TextView txtDeviceRssiRange;

  @NonNull
  public final TextView txtDeviceSerialNumberLabel;

  @NonNull
  public final TextView txtDeviceSerialNumberValue;

  @NonNull
  public final TextView txtDeviceTypeLabel;

  @NonNull
  public final TextView txtDeviceTypeValue;

  @NonNull
  public final TextView txtDistanceInMM;

  @NonNull
  public final TextView txtDistanceInMMLabel;

  @NonNull
  public final TextView txtDoorFourStatus;

  @NonNull
  public final TextView txtDoorFourTimeout;

  @NonNull
  public final TextView txtDoorOneTimeout;

  @NonNull
  public final TextView txtDoorStatusOne;

  @NonNull
  public final TextView txtDoorThreeStatus;

  @NonNull
  public final TextView txtDoorThreeTimeout;

  @NonNull
  public final TextView txtDoorTwoStatus;

  @NonNull
  public final TextView txtDoorTwoTimeout;

  @NonNull
  public final TextView txtEddyStoneInstance;

  @NonNull
  public final TextView txtEddyStoneNameSpace;

  @NonNull
  public final TextView txtEddyStoneSectionLabel;

  @NonNull
  public final TextView txtFirmwareVersion;

  @NonNull
  public final TextView txtGprsActivity;

  @NonNull
  public final TextView txtGprsActivityLabel;

  @NonNull
  public final TextView txtGprsBitError;

  @NonNull
  public final TextView txtGprsRssi;

  @NonNull
  public final TextView txtGprsStatus;

  @NonNull
  public final TextView txtGprsStatusLabel;

  @NonNull
  public final TextView txtHealthEventStatus;

  @NonNull
  public final TextView txtIBeaconDistance;

  @NonNull
  public final TextView txtIBeaconMajor;

  @NonNull
  public final TextView txtIBeaconMinor;

  @NonNull
  public final TextView txtIBeaconSectionLabel;

  @NonNull
  public final TextView txtIBeaconTXPower;

  @NonNull
  public final TextView txtIBeaconUUID;

  @NonNull
  public final TextView txtLightStatus;

  @NonNull
  public final TextView txtMotionEventStatus;

  @NonNull
  public final TextView txtNoOfBottle;

  @NonNull
  public final TextView txtNoOfBottleLabel;

  @NonNull
  public final TextView txtPicAvailableStatus;

  @NonNull
  public final TextView txtPowerStatus;

  @NonNull
  public final TextView txtStandByStatus;

  @NonNull
  public final TextView txtTakePicEnableStatus;

  @NonNull
  public final TextView txtTemperature;

  @NonNull
  public final TextView txtTemperatureOne;

  @NonNull
  public final TextView txtTemperatureTwo;

  @NonNull
  public final TextView txtWifiStatus;

  @NonNull
  public final TextView txtWifiStatusLabel;

  /**
   * Declared together with yTextview and zTextview, and kept apart from the txtAccelerometer value
   * fields; both sets are stored independently, so writing to one set leaves the other unchanged.
   */
  @NonNull
  public final TextView xTextview;

  @NonNull
  public final TextView yTextview;

  @NonNull
  public final TextView zTextview;

  /**
   * The parameters follow the same order as the field declarations, and every view argument is
   * copied into the field of the same name; adding a view means adding a field, a parameter and an
   * assignment in matching positions.
   */
  protected ListitemDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridLayout SensorGridLayout, LinearLayout accelerometerDataLayout,
      LinearLayout batteryLevelContainerLayout, GridLayout cellularLayout,
      GridLayout coolerIdGridLayout, GridLayout eddyStoneGridLayout, TextView gprsBitErrorText,
      GridLayout gprsRssiBitErrorLayout, TextView gprsRssiText, GridLayout iBeaconGridLayout,
      ImageView imgBatteryLevel, ItemStockSensorBinding layoutStockSensor,
      TextView lblActiveGPRSStatus, TextView lblCellularRSRP, TextView lblCellularRSRQ,
      TextView lblCellularRSSI, TextView lblCellularSINR, LinearLayout multiDoorLayout,
      TextView txtAccelerometerXValue, TextView txtAccelerometerYValue,
      TextView txtAccelerometerZValue, TextView txtActiveGPRSStatus, TextView txtBatteryCount,
      TextView txtBatteryCountLabel, TextView txtBatteryLevel, TextView txtBatteryLevelLabel,
      TextView txtBatteryVoltage, TextView txtBatteryVoltageLabel, TextView txtCellularRSRP,
      TextView txtCellularRSRQ, TextView txtCellularRSSI, TextView txtCellularSINR,
      TextView txtCommStatus, TextView txtCoolerId, TextView txtDeepSleepStatus,
      TextView txtDeviceLastUpdated, TextView txtDeviceMacAddress, TextView txtDeviceName,
      TextView txtDeviceRssi, TextView txtDeviceRssiRange, TextView txtDeviceSerialNumberLabel,
      TextView txtDeviceSerialNumberValue, TextView txtDeviceTypeLabel,
      TextView txtDeviceTypeValue, TextView txtDistanceInMM, TextView txtDistanceInMMLabel,
      TextView txtDoorFourStatus, TextView txtDoorFourTimeout, TextView txtDoorOneTimeout,
      TextView txtDoorStatusOne, TextView txtDoorThreeStatus, TextView txtDoorThreeTimeout,
      TextView txtDoorTwoStatus, TextView txtDoorTwoTimeout, TextView txtEddyStoneInstance,
      TextView txtEddyStoneNameSpace, TextView txtEddyStoneSectionLabel,
      TextView txtFirmwareVersion, TextView txtGprsActivity, TextView txtGprsActivityLabel,
      TextView txtGprsBitError, TextView txtGprsRssi, TextView txtGprsStatus,
      TextView txtGprsStatusLabel, TextView txtHealthEventStatus, TextView txtIBeaconDistance,
      TextView txtIBeaconMajor, TextView txtIBeaconMinor, TextView txtIBeaconSectionLabel,
      TextView txtIBeaconTXPower, TextView txtIBeaconUUID, TextView txtLightStatus,
      TextView txtMotionEventStatus, TextView txtNoOfBottle, TextView txtNoOfBottleLabel,
      TextView txtPicAvailableStatus, TextView txtPowerStatus, TextView txtStandByStatus,
      TextView txtTakePicEnableStatus, TextView txtTemperature, TextView txtTemperatureOne,
      TextView txtTemperatureTwo, TextView txtWifiStatus, TextView txtWifiStatusLabel,
      TextView xTextview, TextView yTextview, TextView zTextview) {
    // The base class is set up first so that the root view and binding component are registered
    // before any field is filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.SensorGridLayout = SensorGridLayout;
    this.accelerometerDataLayout = accelerometerDataLayout;
    this.batteryLevelContainerLayout = batteryLevelContainerLayout;
    this.cellularLayout = cellularLayout;
    this.coolerIdGridLayout = coolerIdGridLayout;
    this.eddyStoneGridLayout = eddyStoneGridLayout;
    this.gprsBitErrorText = gprsBitErrorText;
    this.gprsRssiBitErrorLayout = gprsRssiBitErrorLayout;
    this.gprsRssiText = gprsRssiText;
    this.iBeaconGridLayout = iBeaconGridLayout;
    this.imgBatteryLevel = imgBatteryLevel;
    // Stores the nested binding object itself, so the stock sensor views share this binding's
    // lifetime and are reached only through it.
    this.layoutStockSensor = layoutStockSensor;
    this.lblActiveGPRSStatus = lblActiveGPRSStatus;
    this.lblCellularRSRP = lblCellularRSRP;
    this.lblCellularRSRQ = lblCellularRSRQ;
    this.lblCellularRSSI = lblCellularRSSI;
    this.lblCellularSINR = lblCellularSINR;
    this.multiDoorLayout = multiDoorLayout;
    this.txtAccelerometerXValue = txtAccelerometerXValue;
    this.txtAccelerometerYValue = txtAccelerometerYValue;
    this.txtAccelerometerZValue = txtAccelerometerZValue;
    this.txtActiveGPRSStatus = txtActiveGPRSStatus;
    this.txtBatteryCount = txtBatteryCount;
    this.txtBatteryCountLabel = txtBatteryCountLabel;
    this.txtBatteryLevel = txtBatteryLevel;
    this.txtBatteryLevelLabel = txtBatteryLevelLabel;
    this.txtBatteryVoltage = txtBatteryVoltage;
    this.txtBatteryVoltageLabel = txtBatteryVoltageLabel;
    this.txtCellularRSRP = txtCellularRSRP;
    this.txtCellularRSRQ = txtCellularRSRQ;
    this.txtCellularRSSI = txtCellularRSSI;
    this.txtCellularSINR = txtCellularSINR;
    this.txtCommStatus = txtCommStatus;
    this.txtCoolerId = txtCoolerId;
    this.txtDeepSleepStatus = txtDeepSleepStatus;
    this.txtDeviceLastUpdated = txtDeviceLastUpdated;
    this.txtDeviceMacAddress = txtDeviceMacAddress;
    this.txtDeviceName = txtDeviceName;
    this.txtDeviceRssi = txtDeviceRssi;
    this.txtDeviceRssiRange = txtDeviceRssiRange;
    this.txtDeviceSerialNumberLabel = txtDeviceSerialNumberLabel;
    this.txtDeviceSerialNumberValue = txtDeviceSerialNumberValue;
    this.txtDeviceTypeLabel = txtDeviceTypeLabel;
    this.txtDeviceTypeValue = txtDeviceTypeValue;
    this.txtDistanceInMM = txtDistanceInMM;
    this.txtDistanceInMMLabel = txtDistanceInMMLabel;
    this.txtDoorFourStatus = txtDoorFourStatus;
    this.txtDoorFourTimeout = txtDoorFourTimeout;
    this.txtDoorOneTimeout = txtDoorOneTimeout;
    this.txtDoorStatusOne = txtDoorStatusOne;
    this.txtDoorThreeStatus = txtDoorThreeStatus;
    this.txtDoorThreeTimeout = txtDoorThreeTimeout;
    this.txtDoorTwoStatus = txtDoorTwoStatus;
    this.txtDoorTwoTimeout = txtDoorTwoTimeout;
    this.txtEddyStoneInstance = txtEddyStoneInstance;
    this.txtEddyStoneNameSpace = txtEddyStoneNameSpace;
    this.txtEddyStoneSectionLabel = txtEddyStoneSectionLabel;
    this.txtFirmwareVersion = txtFirmwareVersion;
    this.txtGprsActivity = txtGprsActivity;
    this.txtGprsActivityLabel = txtGprsActivityLabel;
    this.txtGprsBitError = txtGprsBitError;
    this.txtGprsRssi = txtGprsRssi;
    this.txtGprsStatus = txtGprsStatus;
    this.txtGprsStatusLabel = txtGprsStatusLabel;
    this.txtHealthEventStatus = txtHealthEventStatus;
    this.txtIBeaconDistance = txtIBeaconDistance;
    this.txtIBeaconMajor = txtIBeaconMajor;
    this.txtIBeaconMinor = txtIBeaconMinor;
    this.txtIBeaconSectionLabel = txtIBeaconSectionLabel;
    this.txtIBeaconTXPower = txtIBeaconTXPower;
    this.txtIBeaconUUID = txtIBeaconUUID;
    this.txtLightStatus = txtLightStatus;
    this.txtMotionEventStatus = txtMotionEventStatus;
    this.txtNoOfBottle = txtNoOfBottle;
    this.txtNoOfBottleLabel = txtNoOfBottleLabel;
    this.txtPicAvailableStatus = txtPicAvailableStatus;
    this.txtPowerStatus = txtPowerStatus;
    this.txtStandByStatus = txtStandByStatus;
    this.txtTakePicEnableStatus = txtTakePicEnableStatus;
    this.txtTemperature = txtTemperature;
    this.txtTemperatureOne = txtTemperatureOne;
    this.txtTemperatureTwo = txtTemperatureTwo;
    this.txtWifiStatus = txtWifiStatus;
    this.txtWifiStatusLabel = txtWifiStatusLabel;
    this.xTextview = xTextview;
    this.yTextview = yTextview;
    // The last assignment; no other work is done after the fields are set, and the views are not
    // changed by this constructor.
    this.zTextview = zTextview;
  }

  /**
   * Simplest factory: it supplies the process-wide default binding component and inflates the
   * layout with no parent, returning a binding whose root is not yet attached anywhere.
   */
  @NonNull
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated because it takes an explicit component, but it is still the path the
   * one-argument inflate uses internally.
   */
  @NonNull
  @Deprecated
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the root's XML layout parameters are not
    // resolved against any container; the caller must add the returned root to a parent itself.
    return ViewDataBinding.<ListitemDeviceBinding>inflateInternal(inflater, R.layout.listitem_device, null, false, component);
  }

  /**
   * Variant used when a parent is known, such as a list adapter creating a row; passing the parent
   * lets the root's layout parameters from the XML be applied.
   */
  @NonNull
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so this overload and the four-argument one produce the
    // same result for the same parent and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to the given parent right away; a list row
    // usually passes false, because the list attaches the view later and adding it twice would
    // fail.
    return ViewDataBinding.<ListitemDeviceBinding>inflateInternal(inflater, R.layout.listitem_device, root, attachToRoot, component);
  }

  /**
   * Wraps a view tree that already exists instead of inflating a new one, using the default
   * component.
   */
  @NonNull
  public static ListitemDeviceBinding bind(@NonNull View view) {
    // Delegates to the deprecated two-argument bind so both entry points share one lookup path.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for this view against the device list-item layout and casts
    // the result to this type; the view passed in is expected to be the root of that layout.
    return (ListitemDeviceBinding)bind(component, view, R.layout.listitem_device);
  }
}
