/*
 * Gives typed access to the FDE parameter dialog layout: an expandable parameter list and a close
 * text. The subclass passes both views through the constructor, where they are fixed for the life
 * of the binding. The inflate and bind overloads all resolve R.layout.dialog_fde_parameters, and
 * the ones without a component use DataBindingUtil.getDefaultComponent.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.dialog_fde_parameters: the close text and the expandable list of FDE
 * parameters.
 */
public abstract class DialogFdeParametersBinding extends ViewDataBinding {
  /**
   * Because this is an ExpandableListView, it needs an ExpandableListAdapter. Passing a plain
   * ListAdapter to setAdapter throws at runtime.
   */
  @NonNull
  public final ExpandableListView ffaParameterList;

  /**
   * A TextView rather than a Button. The close behaviour comes from whatever click listener the
   * caller attaches.
   */
  @NonNull
  public final TextView txtCancel;

  /**
   * The parameter order is alphabetical by field name, and it must match what the subclass passes
   * in.
   */
  protected DialogFdeParametersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableListView ffaParameterList, TextView txtCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ffaParameterList = ffaParameterList;
    this.txtCancel = txtCancel;
  }

  /**
   * With attachToRoot true, the view is added to root. With false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static DialogFdeParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFdeParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogFdeParametersBinding>inflateInternal(inflater, R.layout.dialog_fde_parameters, root, attachToRoot, component);
  }

  /**
   * The parent is null and attachToRoot is false, so the caller places the returned root view.
   */
  @NonNull
  public static DialogFdeParametersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFdeParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFdeParametersBinding>inflateInternal(inflater, R.layout.dialog_fde_parameters, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_fde_parameters.
   */
  public static DialogFdeParametersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFdeParametersBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_fde_parameters layout for this cast to succeed.
    return (DialogFdeParametersBinding)bind(component, view, R.layout.dialog_fde_parameters);
  }
}
