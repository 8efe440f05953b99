/*
 * Exposes the six views of the GMC4V2 parameter-change dialog as final fields and offers inflate
 * and bind factories for that layout. The factories come in pairs: the one without a component
 * looks up DataBindingUtil's default and delegates to the one that takes a component. That one
 * calls ViewDataBinding.inflateInternal or bind with R.layout.dialog_gmc4v2_param_change, which
 * produces the concrete subclass. Field assignment happens once in the constructor, so the views
 * referenced never change for the life of a binding.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.dialog_gmc4v2_param_change: the parameter name, its bounds and the
 * buttons that step it up or down or close the dialog.
 */
public abstract class DialogGmc4v2ParamChangeBinding extends ViewDataBinding {
  @NonNull
  public final Button banIncrement;

  @NonNull
  public final Button btnCancelParameterValue;

  @NonNull
  public final Button btnDecrement;

  @NonNull
  public final TextView txtMaxParameterValue;

  @NonNull
  public final TextView txtMinParameterValue;

  @NonNull
  public final TextView txtParameterName;

  /**
   * Fields are assigned in parameter order, so the subclass must pass views in exactly this
   * sequence. For example, banIncrement comes before btnDecrement even though the layout slots run
   * the other way.
   */
  protected DialogGmc4v2ParamChangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button banIncrement, Button btnCancelParameterValue,
      Button btnDecrement, TextView txtMaxParameterValue, TextView txtMinParameterValue,
      TextView txtParameterName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banIncrement = banIncrement;
    this.btnCancelParameterValue = btnCancelParameterValue;
    this.btnDecrement = btnDecrement;
    this.txtMaxParameterValue = txtMaxParameterValue;
    this.txtMinParameterValue = txtMinParameterValue;
    this.txtParameterName = txtParameterName;
  }

  /**
   * Forwards with the default component. With attachToRoot false, the caller adds the root
   * wherever it is needed.
   */
  @NonNull
  public static DialogGmc4v2ParamChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGmc4v2ParamChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<DialogGmc4v2ParamChangeBinding>inflateInternal(inflater, R.layout.dialog_gmc4v2_param_change, root, attachToRoot, component);
  }

  /**
   * Inflates with neither parent nor attachment, so no container layout params are applied.
   */
  @NonNull
  public static DialogGmc4v2ParamChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGmc4v2ParamChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogGmc4v2ParamChangeBinding>inflateInternal(inflater, R.layout.dialog_gmc4v2_param_change, null, false, component);
  }

  /**
   * Binds a root that was inflated from this layout elsewhere. Passing a root from another layout
   * makes the cast in the delegate fail.
   */
  public static DialogGmc4v2ParamChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogGmc4v2ParamChangeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_gmc4v2_param_change layout for this cast to succeed.
    return (DialogGmc4v2ParamChangeBinding)bind(component, view, R.layout.dialog_gmc4v2_param_change);
  }
}
