/*
 * Exposes the three text views of one parameter row as final fields and offers static factories
 * that either inflate R.layout.sollatek_emd_parameter_item_layout or bind to a view inflated from
 * it. Each overload without a component takes DataBindingUtil.getDefaultComponent() and delegates
 * to the one that accepts it. Those reach ViewDataBinding.inflateInternal or bind with the fixed
 * layout id. A subclass supplies the views through the protected constructor.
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
 * Holds the views of R.layout.sollatek_emd_parameter_item_layout, one parameter row: its number,
 * name and value.
 */
public abstract class SollatekEmdParameterItemLayoutBinding extends ViewDataBinding {
  /**
   * Shows the row's number, separate from the parameter name and value.
   */
  @NonNull
  public final TextView txtSollatekEmdCount;

  @NonNull
  public final TextView txtSollatekEmdParameter;

  /**
   * Holds the value shown beside txtSollatekEmdParameter in the same row.
   */
  @NonNull
  public final TextView txtSollatekEmdParameterValue;

  /**
   * Callers must pass the count, parameter and value views in this order; all three are TextViews,
   * so a swap would still compile.
   */
  protected SollatekEmdParameterItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView txtSollatekEmdCount, TextView txtSollatekEmdParameter,
      TextView txtSollatekEmdParameterValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtSollatekEmdCount = txtSollatekEmdCount;
    this.txtSollatekEmdParameter = txtSollatekEmdParameter;
    this.txtSollatekEmdParameterValue = txtSollatekEmdParameterValue;
  }

  /**
   * Suited to list rows: pass the parent as root with attachToRoot false so the row gets the
   * parent's layout params without being added to it.
   */
  @NonNull
  public static SollatekEmdParameterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SollatekEmdParameterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<SollatekEmdParameterItemLayoutBinding>inflateInternal(inflater, R.layout.sollatek_emd_parameter_item_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row's own layout_ attributes get no parent to apply to and the
   * view is not attached.
   */
  @NonNull
  public static SollatekEmdParameterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SollatekEmdParameterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SollatekEmdParameterItemLayoutBinding>inflateInternal(inflater, R.layout.sollatek_emd_parameter_item_layout, null, false, component);
  }

  /**
   * Looks up or creates the binding for view under this layout's id, using the default component.
   */
  public static SollatekEmdParameterItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SollatekEmdParameterItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated sollatek_emd_parameter_item_layout layout for this cast to succeed.
    return (SollatekEmdParameterItemLayoutBinding)bind(component, view, R.layout.sollatek_emd_parameter_item_layout);
  }
}
