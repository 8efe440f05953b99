/*
 * Holds typed references to the views of the item_stock_sensor layout and offers static factories
 * that inflate that layout or attach to an existing root of it. There are no bindable variables or
 * setters, so callers fill the views directly through these public final fields. The views form
 * five numbered groups of stock value, distance, distance label and current-stock text, plus a
 * next-transaction container with its label and value text.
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
 * Abstract, so instances come from inflate or bind rather than from new.
 */
public abstract class ItemStockSensorBinding extends ViewDataBinding {
  /**
   * Each numbered field is marked non-null, so every group index from 1 to 5 has one view of each
   * kind.
   */
  @NonNull
  public final TextView deviceCurrentStockValue1;

  @NonNull
  public final TextView deviceCurrentStockValue2;

  @NonNull
  public final TextView deviceCurrentStockValue3;

  @NonNull
  public final TextView deviceCurrentStockValue4;

  @NonNull
  public final TextView deviceCurrentStockValue5;

  @NonNull
  public final TextView deviceDistanceInMM1;

  @NonNull
  public final TextView deviceDistanceInMM2;

  @NonNull
  public final TextView deviceDistanceInMM3;

  @NonNull
  public final TextView deviceDistanceInMM4;

  @NonNull
  public final TextView deviceDistanceInMM5;

  @NonNull
  public final TextView deviceDistanceInMMLabel1;

  @NonNull
  public final TextView deviceDistanceInMMLabel2;

  @NonNull
  public final TextView deviceDistanceInMMLabel3;

  @NonNull
  public final TextView deviceDistanceInMMLabel4;

  @NonNull
  public final TextView deviceDistanceInMMLabel5;

  /**
   * This is the only LinearLayout reference; the other twenty-two fields are TextViews.
   */
  @NonNull
  public final LinearLayout llayNextTransactionId;

  @NonNull
  public final TextView txtCurrentStock1;

  @NonNull
  public final TextView txtCurrentStock2;

  @NonNull
  public final TextView txtCurrentStock3;

  @NonNull
  public final TextView txtCurrentStock4;

  @NonNull
  public final TextView txtCurrentStock5;

  @NonNull
  public final TextView txtNextTransactionId;

  @NonNull
  public final TextView txtNextTransactionIdValue;

  /**
   * Stores each view as given. The argument order has to match the field order used by the caller,
   * because every view except the container has the same TextView type and a swap would not fail
   * to compile.
   */
  protected ItemStockSensorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deviceCurrentStockValue1, TextView deviceCurrentStockValue2,
      TextView deviceCurrentStockValue3, TextView deviceCurrentStockValue4,
      TextView deviceCurrentStockValue5, TextView deviceDistanceInMM1,
      TextView deviceDistanceInMM2, TextView deviceDistanceInMM3, TextView deviceDistanceInMM4,
      TextView deviceDistanceInMM5, TextView deviceDistanceInMMLabel1,
      TextView deviceDistanceInMMLabel2, TextView deviceDistanceInMMLabel3,
      TextView deviceDistanceInMMLabel4, TextView deviceDistanceInMMLabel5,
      LinearLayout llayNextTransactionId, TextView txtCurrentStock1, TextView txtCurrentStock2,
      TextView txtCurrentStock3, TextView txtCurrentStock4, TextView txtCurrentStock5,
      TextView txtNextTransactionId, TextView txtNextTransactionIdValue) {
    // _localFieldCount is forwarded unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceCurrentStockValue1 = deviceCurrentStockValue1;
    this.deviceCurrentStockValue2 = deviceCurrentStockValue2;
    this.deviceCurrentStockValue3 = deviceCurrentStockValue3;
    this.deviceCurrentStockValue4 = deviceCurrentStockValue4;
    this.deviceCurrentStockValue5 = deviceCurrentStockValue5;
    this.deviceDistanceInMM1 = deviceDistanceInMM1;
    this.deviceDistanceInMM2 = deviceDistanceInMM2;
    this.deviceDistanceInMM3 = deviceDistanceInMM3;
    this.deviceDistanceInMM4 = deviceDistanceInMM4;
    this.deviceDistanceInMM5 = deviceDistanceInMM5;
    this.deviceDistanceInMMLabel1 = deviceDistanceInMMLabel1;
    this.deviceDistanceInMMLabel2 = deviceDistanceInMMLabel2;
    this.deviceDistanceInMMLabel3 = deviceDistanceInMMLabel3;
    this.deviceDistanceInMMLabel4 = deviceDistanceInMMLabel4;
    this.deviceDistanceInMMLabel5 = deviceDistanceInMMLabel5;
    this.llayNextTransactionId = llayNextTransactionId;
    this.txtCurrentStock1 = txtCurrentStock1;
    this.txtCurrentStock2 = txtCurrentStock2;
    this.txtCurrentStock3 = txtCurrentStock3;
    this.txtCurrentStock4 = txtCurrentStock4;
    this.txtCurrentStock5 = txtCurrentStock5;
    this.txtNextTransactionId = txtNextTransactionId;
    this.txtNextTransactionIdValue = txtNextTransactionIdValue;
  }

  @NonNull
  public static ItemStockSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with whatever default component DataBindingUtil currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStockSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_stock_sensor. When attachToRoot is true the views are added to root;
    // otherwise root only supplies layout parameters.
    return ViewDataBinding.<ItemStockSensorBinding>inflateInternal(inflater, R.layout.item_stock_sensor, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStockSensorBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as inflating with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStockSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no layout parameters until the caller adds it to a
    // container.
    return ViewDataBinding.<ItemStockSensorBinding>inflateInternal(inflater, R.layout.item_stock_sensor, null, false, component);
  }

  @NonNull
  public static ItemStockSensorBinding bind(@NonNull View view) {
    // For a view that is already inflated; it uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStockSensorBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for this layout to the concrete binding type.
    return (ItemStockSensorBinding)bind(component, view, R.layout.item_stock_sensor);
  }
}
