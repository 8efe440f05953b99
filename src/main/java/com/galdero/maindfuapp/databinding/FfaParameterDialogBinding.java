/*
 * Gives typed access to the expandable list and the toolbar's nested binding, plus static
 * factories for ffa_parameter_dialog. Overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated ones. Those call ViewDataBinding to
 * inflate or bind and return the subclass instance that filled these fields.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.ffa_parameter_dialog: the included toolbar and the grouped FFA
 * parameter list.
 */
public abstract class FfaParameterDialogBinding extends ViewDataBinding {
  /**
   * This binding only holds the list; nothing here sets its adapter.
   */
  @NonNull
  public final ExpandableListView ffaParameterList;

  /**
   * Nested binding for the included toolbar; its getRoot() gives the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding toolBarLayout;

  protected FfaParameterDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableListView ffaParameterList, ToolbarBinding toolBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ffaParameterList = ffaParameterList;
    this.toolBarLayout = toolBarLayout;
  }

  @NonNull
  public static FfaParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FfaParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params and becomes the parent only if attachToRoot is true.
    return ViewDataBinding.<FfaParameterDialogBinding>inflateInternal(inflater, R.layout.ffa_parameter_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FfaParameterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FfaParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, leaving the root unattached.
    return ViewDataBinding.<FfaParameterDialogBinding>inflateInternal(inflater, R.layout.ffa_parameter_dialog, null, false, component);
  }

  public static FfaParameterDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FfaParameterDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated ffa_parameter_dialog for the cast to hold.
    return (FfaParameterDialogBinding)bind(component, view, R.layout.ffa_parameter_dialog);
  }
}
