/*
 * Exposes every view of one event row as a final field and offers static factories that inflate or
 * bind that layout. Each inflate and bind overload without a component argument supplies
 * DataBindingUtil's default component and delegates to the deprecated overload, which hands the
 * layout resource to ViewDataBinding. The concrete subclass built there passes the views to the
 * constructor, which stores them once. The fields are fixed references, so callers change what a
 * row shows through the views themselves.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.event_data_item, one row of the event list. Each optional row holds a
 * label and a value, and the adapter shows only the rows an event fills.
 */
public abstract class EventDataItemBinding extends ViewDataBinding {
  /**
   * Rows are LinearLayouts, so a whole measurement can be hidden at once through the row's
   * visibility rather than each text.
   */
  @NonNull
  public final LinearLayout activePowerRow;

  @NonNull
  public final LinearLayout ambientLightRow;

  @NonNull
  public final LinearLayout apparentEnergyRow;

  @NonNull
  public final LinearLayout apparentPowerRow;

  @NonNull
  public final LinearLayout batteryRow;

  @NonNull
  public final LinearLayout humidityRow;

  @NonNull
  public final LinearLayout reactiveEnergyRow;

  @NonNull
  public final LinearLayout reactivePowerRow;

  /**
   * recordType and txtId are bare TextViews with no row and no label field of their own.
   */
  @NonNull
  public final TextView recordType;

  @NonNull
  public final LinearLayout switchStatusRow;

  @NonNull
  public final LinearLayout temperatureRow;

  @NonNull
  public final LinearLayout timeRow;

  @NonNull
  public final TextView txtActivePowerLabel;

  @NonNull
  public final TextView txtActivePowerValue;

  @NonNull
  public final TextView txtAmbientLightLabel;

  @NonNull
  public final TextView txtAmbientLightValue;

  /**
   * The apparent and reactive energy and power rows, like the time row, have only a value field,
   * so only their values are reachable through this binding.
   */
  @NonNull
  public final TextView txtApparentEnergyValue;

  @NonNull
  public final TextView txtApparentPowerValue;

  /**
   * Unlike the other value fields, the battery value drops the Value suffix; its label is
   * txtBatteryLevelLabel.
   */
  @NonNull
  public final TextView txtBatteryLevel;

  @NonNull
  public final TextView txtBatteryLevelLabel;

  /**
   * No row is named for the door pair; switchStatusRow is the only row whose name matches no label
   * or value field.
   */
  @NonNull
  public final TextView txtDoorLabel;

  @NonNull
  public final TextView txtDoorValue;

  @NonNull
  public final TextView txtHumidityLabel;

  @NonNull
  public final TextView txtHumidityValue;

  @NonNull
  public final TextView txtId;

  @NonNull
  public final TextView txtReactiveEnergyValue;

  @NonNull
  public final TextView txtReactivePowerValue;

  @NonNull
  public final TextView txtTemperatureLabel;

  @NonNull
  public final TextView txtTemperatureValue;

  @NonNull
  public final TextView txtTimeValue;

  /**
   * Stores each view as passed. Parameters are in alphabetical order by field name, not layout
   * order, so a subclass must match its arguments by position; _localFieldCount is the number of
   * observed fields the base class tracks.
   */
  protected EventDataItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout activePowerRow, LinearLayout ambientLightRow, LinearLayout apparentEnergyRow,
      LinearLayout apparentPowerRow, LinearLayout batteryRow, LinearLayout humidityRow,
      LinearLayout reactiveEnergyRow, LinearLayout reactivePowerRow, TextView recordType,
      LinearLayout switchStatusRow, LinearLayout temperatureRow, LinearLayout timeRow,
      TextView txtActivePowerLabel, TextView txtActivePowerValue, TextView txtAmbientLightLabel,
      TextView txtAmbientLightValue, TextView txtApparentEnergyValue,
      TextView txtApparentPowerValue, TextView txtBatteryLevel, TextView txtBatteryLevelLabel,
      TextView txtDoorLabel, TextView txtDoorValue, TextView txtHumidityLabel,
      TextView txtHumidityValue, TextView txtId, TextView txtReactiveEnergyValue,
      TextView txtReactivePowerValue, TextView txtTemperatureLabel, TextView txtTemperatureValue,
      TextView txtTimeValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activePowerRow = activePowerRow;
    this.ambientLightRow = ambientLightRow;
    this.apparentEnergyRow = apparentEnergyRow;
    this.apparentPowerRow = apparentPowerRow;
    this.batteryRow = batteryRow;
    this.humidityRow = humidityRow;
    this.reactiveEnergyRow = reactiveEnergyRow;
    this.reactivePowerRow = reactivePowerRow;
    this.recordType = recordType;
    this.switchStatusRow = switchStatusRow;
    this.temperatureRow = temperatureRow;
    this.timeRow = timeRow;
    this.txtActivePowerLabel = txtActivePowerLabel;
    this.txtActivePowerValue = txtActivePowerValue;
    this.txtAmbientLightLabel = txtAmbientLightLabel;
    this.txtAmbientLightValue = txtAmbientLightValue;
    this.txtApparentEnergyValue = txtApparentEnergyValue;
    this.txtApparentPowerValue = txtApparentPowerValue;
    this.txtBatteryLevel = txtBatteryLevel;
    this.txtBatteryLevelLabel = txtBatteryLevelLabel;
    this.txtDoorLabel = txtDoorLabel;
    this.txtDoorValue = txtDoorValue;
    this.txtHumidityLabel = txtHumidityLabel;
    this.txtHumidityValue = txtHumidityValue;
    this.txtId = txtId;
    this.txtReactiveEnergyValue = txtReactiveEnergyValue;
    this.txtReactivePowerValue = txtReactivePowerValue;
    this.txtTemperatureLabel = txtTemperatureLabel;
    this.txtTemperatureValue = txtTemperatureValue;
    this.txtTimeValue = txtTimeValue;
  }

  @NonNull
  public static EventDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component, which stays null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EventDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<EventDataItemBinding>inflateInternal(inflater, R.layout.event_data_item, root, attachToRoot, component);
  }

  @NonNull
  public static EventDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is unattached and gets no layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EventDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EventDataItemBinding>inflateInternal(inflater, R.layout.event_data_item, null, false, component);
  }

  public static EventDataItemBinding bind(@NonNull View view) {
    // Uses the default component as inflate does, then delegates to the deprecated overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventDataItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated event_data_item layout for this cast to succeed.
    return (EventDataItemBinding)bind(component, view, R.layout.event_data_item);
  }
}
