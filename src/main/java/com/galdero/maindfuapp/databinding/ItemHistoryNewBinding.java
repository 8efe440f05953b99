/*
 * Declares the row binding for the item_history_new layout: four view references, two bindable
 * variables and static factories that inflate that layout or bind an existing root of it.
 * Subclasses implement the two setters, and the getters return whatever the setters last stored.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.maindfuapp.R;
import com.galdero.utils.StartDFUCallback;

public abstract class ItemHistoryNewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnStartDFU;

  @NonNull
  public final AppCompatTextView txtDFUTimeValue;

  @NonNull
  public final AppCompatTextView txtDeviceSN;

  @NonNull
  public final AppCompatTextView txtRSSIValue;

  /**
   * Read by the subclass at bind time and at click time; it stays null until setStartDFU is
   * called.
   */
  @Bindable
  protected StartDFUCallback mStartDFU;

  @Bindable
  protected SqliteFWUpdate mFWUpdate;

  /**
   * The views arrive already cast from the layout's binding array, and _localFieldCount is passed
   * through to ViewDataBinding.
   */
  protected ItemHistoryNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnStartDFU, AppCompatTextView txtDFUTimeValue,
      AppCompatTextView txtDeviceSN, AppCompatTextView txtRSSIValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartDFU = btnStartDFU;
    this.txtDFUTimeValue = txtDFUTimeValue;
    this.txtDeviceSN = txtDeviceSN;
    this.txtRSSIValue = txtRSSIValue;
  }

  public abstract void setStartDFU(@Nullable StartDFUCallback startDFU);

  @Nullable
  public StartDFUCallback getStartDFU() {
    return mStartDFU;
  }

  public abstract void setFWUpdate(@Nullable SqliteFWUpdate FWUpdate);

  @Nullable
  public SqliteFWUpdate getFWUpdate() {
    return mFWUpdate;
  }

  @NonNull
  public static ItemHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with whatever default component DataBindingUtil currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated row is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemHistoryNewBinding>inflateInternal(inflater, R.layout.item_history_new, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHistoryNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHistoryNewBinding>inflateInternal(inflater, R.layout.item_history_new, null, false, component);
  }

  @NonNull
  public static ItemHistoryNewBinding bind(@NonNull View view) {
    // Links a view that is already inflated from item_history_new to a binding, instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHistoryNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHistoryNewBinding)bind(component, view, R.layout.item_history_new);
  }
}
