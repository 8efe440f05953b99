/*
 * Gives typed access to the emd_parameter_dialog layout. It holds a LinearLayout plus two nested
 * bindings, headerLayout and toolBarLayout, whose views are reached through those bindings' own
 * fields. The inflate overloads create the tree via ViewDataBinding.inflateInternal, while bind
 * wraps an existing tree. Overloads without a component use DataBindingUtil.getDefaultComponent().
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

public abstract class EmdParameterDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emdParameterLayout;

  /**
   * A child binding rather than a view, so the header's views are reached through headerLayout's
   * own fields.
   */
  @NonNull
  public final HeaderBundlesListBinding headerLayout;

  @NonNull
  public final ToolbarBinding toolBarLayout;

  /**
   * The subclass must pass the two child bindings in this order, header before toolbar.
   */
  protected EmdParameterDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emdParameterLayout, HeaderBundlesListBinding headerLayout,
      ToolbarBinding toolBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emdParameterLayout = emdParameterLayout;
    this.headerLayout = headerLayout;
    this.toolBarLayout = toolBarLayout;
  }

  @NonNull
  public static EmdParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmdParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated dialog tree is also added to root.
    return ViewDataBinding.<EmdParameterDialogBinding>inflateInternal(inflater, R.layout.emd_parameter_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static EmdParameterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmdParameterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent returns a detached tree, and LayoutInflater ignores the root's XML layout
    // params.
    return ViewDataBinding.<EmdParameterDialogBinding>inflateInternal(inflater, R.layout.emd_parameter_dialog, null, false, component);
  }

  public static EmdParameterDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmdParameterDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on this layout id selecting the dialog's binding class.
    return (EmdParameterDialogBinding)bind(component, view, R.layout.emd_parameter_dialog);
  }
}
