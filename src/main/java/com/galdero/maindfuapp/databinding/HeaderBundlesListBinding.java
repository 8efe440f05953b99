/*
 * Gives typed, non-null access to the four TextViews of header_bundles_list and the static
 * factories that create or attach the binding. Each inflate overload supplies DataBindingUtil's
 * default component when none is given and ends in ViewDataBinding.inflateInternal with
 * R.layout.header_bundles_list. Each bind overload works on a view already inflated from that
 * layout. A subclass passes the looked-up views to the protected constructor, which fixes them in
 * final fields.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.header_bundles_list, the first group of the parameter lists: the
 * cooler id, model and controller firmware.
 */
public abstract class HeaderBundlesListBinding extends ViewDataBinding {
  @NonNull
  public final TextView emdFirmwareVersion;

  @NonNull
  public final TextView emdModelVersion;

  @NonNull
  public final TextView fragmentEmdTxtCoolerIdVal;

  @NonNull
  public final TextView txtControllerFWLabel;

  /**
   * All four view parameters are TextViews, so the compiler cannot catch a reordered call. Each
   * argument must sit in the position of the field it fills, with emdFirmwareVersion first and
   * txtControllerFWLabel last.
   */
  protected HeaderBundlesListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emdFirmwareVersion, TextView emdModelVersion, TextView fragmentEmdTxtCoolerIdVal,
      TextView txtControllerFWLabel) {
    // The superclass is set up before the fields; the count is the number of observable fields it
    // watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.emdFirmwareVersion = emdFirmwareVersion;
    this.emdModelVersion = emdModelVersion;
    this.fragmentEmdTxtCoolerIdVal = fragmentEmdTxtCoolerIdVal;
    this.txtControllerFWLabel = txtControllerFWLabel;
  }

  @NonNull
  public static HeaderBundlesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderBundlesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<HeaderBundlesListBinding>inflateInternal(inflater, R.layout.header_bundles_list, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderBundlesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the deprecated two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderBundlesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns an unattached view.
    return ViewDataBinding.<HeaderBundlesListBinding>inflateInternal(inflater, R.layout.header_bundles_list, null, false, component);
  }

  public static HeaderBundlesListBinding bind(@NonNull View view) {
    // Works only on a view inflated from header_bundles_list, because the deprecated overload
    // casts the result to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderBundlesListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated header_bundles_list layout for this cast to succeed.
    return (HeaderBundlesListBinding)bind(component, view, R.layout.header_bundles_list);
  }
}
