/*
 * Gives typed access to the eleven views of activity_ffmb_d3_parameter_set, each assigned once in
 * the constructor. Code gets an instance by inflating the layout, which builds a new view tree, or
 * by binding a view tree that was already inflated from it. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated overloads, which call into
 * ViewDataBinding with this layout's id. A subclass supplies every view and the number of fields
 * it observes.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.activity_ffmb_d3_parameter_set: the device texts, the progress bar
 * and one status image for each step that writes d3, d4, d5 and disables the multi password.
 */
public abstract class ActivityFfmbD3ParameterSetBinding extends ViewDataBinding {
  @NonNull
  public final EditText edtBTSN;

  @NonNull
  public final ImageView imgBleStatus;

  @NonNull
  public final ImageView imgDisableMultiPassword;

  @NonNull
  public final ImageView imgUpdateD3;

  @NonNull
  public final ImageView imgUpdateD4;

  @NonNull
  public final ImageView imgUpdateD5;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtDeviceStatus;

  @NonNull
  public final TextView txtFirmware;

  @NonNull
  public final TextView txtMacAddress;

  @NonNull
  public final TextView txtMessage;

  /**
   * Parameters come in alphabetical field order, not layout order. imgUpdateD3, imgUpdateD4 and
   * imgUpdateD5 share one type, so swapping two of them still compiles but binds each status image
   * to the wrong step.
   */
  protected ActivityFfmbD3ParameterSetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText edtBTSN, ImageView imgBleStatus,
      ImageView imgDisableMultiPassword, ImageView imgUpdateD3, ImageView imgUpdateD4,
      ImageView imgUpdateD5, ProgressBar progressBar, TextView txtDeviceStatus,
      TextView txtFirmware, TextView txtMacAddress, TextView txtMessage) {
    // The count tells the base class how many observable fields to track; the implementation in
    // this package passes 0 because it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.edtBTSN = edtBTSN;
    this.imgBleStatus = imgBleStatus;
    this.imgDisableMultiPassword = imgDisableMultiPassword;
    this.imgUpdateD3 = imgUpdateD3;
    this.imgUpdateD4 = imgUpdateD4;
    this.imgUpdateD5 = imgUpdateD5;
    this.progressBar = progressBar;
    this.txtDeviceStatus = txtDeviceStatus;
    this.txtFirmware = txtFirmware;
    this.txtMacAddress = txtMacAddress;
    this.txtMessage = txtMessage;
  }

  @NonNull
  public static ActivityFfmbD3ParameterSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null unless the app has registered a component with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFfmbD3ParameterSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<ActivityFfmbD3ParameterSetBinding>inflateInternal(inflater, R.layout.activity_ffmb_d3_parameter_set, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFfmbD3ParameterSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with a null parent and attachToRoot false, so the
    // layout_ attributes of the layout's root element are ignored.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFfmbD3ParameterSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The new tree comes back unattached, and the caller must add it to a parent or set it as
    // content itself.
    return ViewDataBinding.<ActivityFfmbD3ParameterSetBinding>inflateInternal(inflater, R.layout.activity_ffmb_d3_parameter_set, null, false, component);
  }

  public static ActivityFfmbD3ParameterSetBinding bind(@NonNull View view) {
    // Uses the same default component as inflate, so bound and inflated instances are built alike.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFfmbD3ParameterSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_ffmb_d3_parameter_set layout for this cast to succeed.
    return (ActivityFfmbD3ParameterSetBinding)bind(component, view, R.layout.activity_ffmb_d3_parameter_set);
  }
}
