/*
 * Gives typed access to fourteen fields of activity_ffxy_parameter_ddt_set: thirteen views and
 * toolBarLayout, the binding of the included toolbar. The constructor assigns each field once.
 * Instances come from inflate, which builds a new view tree, or from bind, which wraps a tree
 * inflated earlier from this layout. The overloads without a component pass DataBindingUtil's
 * default component on to the deprecated overloads, which call into ViewDataBinding with this
 * layout's id.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.activity_ffxy_parameter_ddt_set: the device texts, the progress bar,
 * the firmware update row and one status image for each step. toolBarLayout is the binding of
 * the included toolbar.
 */
public abstract class ActivityFfxyParameterDdtSetBinding extends ViewDataBinding {
  @NonNull
  public final EditText edtBTSN;

  /**
   * As a LinearLayout, its visibility also applies to every view it contains.
   */
  @NonNull
  public final LinearLayout firmwareUpdateLayout;

  @NonNull
  public final ImageView imgBleStatus;

  @NonNull
  public final ImageView imgDFU;

  @NonNull
  public final ImageView imgDeepSleepStatus;

  @NonNull
  public final ImageView imgDisableMultiPassword;

  @NonNull
  public final ImageView imgUpdateParameter;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A nested binding, not a View; the toolbar's views are reached through it, and the
   * implementation invalidates and rebinds it together with this binding.
   */
  @NonNull
  public final ToolbarBinding toolBarLayout;

  @NonNull
  public final TextView txtCommStatus;

  @NonNull
  public final TextView txtDeviceStatus;

  @NonNull
  public final TextView txtFirmware;

  /**
   * Spelled txtMacaddress here, after the id txt_macaddress, while other bindings in this package
   * use txtMacAddress.
   */
  @NonNull
  public final TextView txtMacaddress;

  @NonNull
  public final TextView txtMessage;

  /**
   * Parameters are in alphabetical field order. Five ImageView parameters sit in a row, so
   * swapping imgDFU and imgDeepSleepStatus would compile but show each status on the wrong image.
   */
  protected ActivityFfxyParameterDdtSetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText edtBTSN, LinearLayout firmwareUpdateLayout,
      ImageView imgBleStatus, ImageView imgDFU, ImageView imgDeepSleepStatus,
      ImageView imgDisableMultiPassword, ImageView imgUpdateParameter, ProgressBar progressBar,
      ToolbarBinding toolBarLayout, TextView txtCommStatus, TextView txtDeviceStatus,
      TextView txtFirmware, TextView txtMacaddress, TextView txtMessage) {
    // The implementation passes 1, because the toolbar binding is its one observed field.
    super(_bindingComponent, _root, _localFieldCount);
    this.edtBTSN = edtBTSN;
    this.firmwareUpdateLayout = firmwareUpdateLayout;
    this.imgBleStatus = imgBleStatus;
    this.imgDFU = imgDFU;
    this.imgDeepSleepStatus = imgDeepSleepStatus;
    this.imgDisableMultiPassword = imgDisableMultiPassword;
    this.imgUpdateParameter = imgUpdateParameter;
    this.progressBar = progressBar;
    this.toolBarLayout = toolBarLayout;
    this.txtCommStatus = txtCommStatus;
    this.txtDeviceStatus = txtDeviceStatus;
    this.txtFirmware = txtFirmware;
    this.txtMacaddress = txtMacaddress;
    this.txtMessage = txtMessage;
  }

  @NonNull
  public static ActivityFfxyParameterDdtSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null unless the app has registered a component with
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFfxyParameterDdtSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<ActivityFfxyParameterDdtSetBinding>inflateInternal(inflater, R.layout.activity_ffxy_parameter_ddt_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFfxyParameterDdtSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with attachToRoot false, so the layout_ attributes of the root element
    // are ignored.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFfxyParameterDdtSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree is returned unattached, and the caller adds it to a parent or sets it as content.
    return ViewDataBinding.<ActivityFfxyParameterDdtSetBinding>inflateInternal(inflater, R.layout.activity_ffxy_parameter_ddt_set, null, false, component);
  }

  public static ActivityFfxyParameterDdtSetBinding bind(@NonNull View view) {
    // Uses the same default component as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFfxyParameterDdtSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_ffxy_parameter_ddt_set layout for this cast to succeed.
    return (ActivityFfxyParameterDdtSetBinding)bind(component, view, R.layout.activity_ffxy_parameter_ddt_set);
  }
}
