/*
 * Gives typed, final access to the five views of the firmware update dialog layout. The views are
 * bound once when the binding is built and are not rebound later. As with the other bindings here,
 * every inflate overload ends in inflateInternal with R.layout.dialog_dfu_process. The overloads
 * without a component use the default component. Callers update the progress bar and the four text
 * views directly through these fields.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.dialog_dfu_process: the device and file being updated, the progress
 * bar and the two status lines of the firmware update dialog.
 */
public abstract class DialogDfuProcessBinding extends ViewDataBinding {
  /**
   * Declared non-null, so callers need no null check, and the same holds for the other four view
   * fields. Progress values are set by the code that holds the binding.
   */
  @NonNull
  public final ProgressBar dfuProgressBar;

  @NonNull
  public final TextView txtCurrentStatus;

  @NonNull
  public final TextView txtDeviceNameToUpdate;

  @NonNull
  public final TextView txtDfuStatus;

  @NonNull
  public final TextView txtFileNameToUpdate;

  /**
   * The views arrive in the order of these parameters, which is alphabetical by field name and not
   * the layout order. Each field is assigned once here.
   */
  protected DialogDfuProcessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar dfuProgressBar, TextView txtCurrentStatus, TextView txtDeviceNameToUpdate,
      TextView txtDfuStatus, TextView txtFileNameToUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dfuProgressBar = dfuProgressBar;
    this.txtCurrentStatus = txtCurrentStatus;
    this.txtDeviceNameToUpdate = txtDeviceNameToUpdate;
    this.txtDfuStatus = txtDfuStatus;
    this.txtFileNameToUpdate = txtFileNameToUpdate;
  }

  /**
   * With attachToRoot true, the view is added to root. With false, root only lends layout
   * parameters, and a null root gives neither.
   */
  @NonNull
  public static DialogDfuProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDfuProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDfuProcessBinding>inflateInternal(inflater, R.layout.dialog_dfu_process, root, attachToRoot, component);
  }

  /**
   * Without a parent, the root element's layout parameters are not resolved, and the caller adds
   * the view to a container itself.
   */
  @NonNull
  public static DialogDfuProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDfuProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDfuProcessBinding>inflateInternal(inflater, R.layout.dialog_dfu_process, null, false, component);
  }

  /**
   * For a view inflated from this layout by other means, such as a dialog that set its content
   * from the layout id.
   */
  public static DialogDfuProcessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDfuProcessBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_dfu_process layout for this cast to succeed.
    return (DialogDfuProcessBinding)bind(component, view, R.layout.dialog_dfu_process);
  }
}
