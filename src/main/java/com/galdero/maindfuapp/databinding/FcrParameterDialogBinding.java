/*
 * Exposes the parameter container and the toolbar's own binding as final fields, with static
 * factories that inflate or bind fcr_parameter_dialog. The overloads without a component argument
 * supply DataBindingUtil's default component and delegate to the deprecated ones, which reach
 * ViewDataBinding's inflate and bind paths. The subclass created there passes the views into the
 * constructor.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.fcr_parameter_dialog: the included toolbar and the layout the
 * FCR parameter rows are added to.
 */
public abstract class FcrParameterDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout fcrParameterLayout;

  /**
   * This is a nested binding rather than a View; its views are reached through it, and
   * toolBarLayout.getRoot() gives the toolbar view.
   */
  @NonNull
  public final ToolbarBinding toolBarLayout;

  protected FcrParameterDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout fcrParameterLayout, ToolbarBinding toolBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fcrParameterLayout = fcrParameterLayout;
    this.toolBarLayout = toolBarLayout;
  }

  @NonNull
  public static FcrParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FcrParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root only lends layout params unless attachToRoot is true.
    return ViewDataBinding.<FcrParameterDialogBinding>inflateInternal(inflater, R.layout.fcr_parameter_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FcrParameterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FcrParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is unattached.
    return ViewDataBinding.<FcrParameterDialogBinding>inflateInternal(inflater, R.layout.fcr_parameter_dialog, null, false, component);
  }

  public static FcrParameterDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FcrParameterDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view is the root of an inflated fcr_parameter_dialog.
    return (FcrParameterDialogBinding)bind(component, view, R.layout.fcr_parameter_dialog);
  }
}
