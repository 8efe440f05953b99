/*
 * Gives typed access to the close text and the expandable parameter list of the GMC4V2 parameters
 * dialog. Static inflate and bind calls resolve a component, using DataBindingUtil's default when
 * none is given, and pass R.layout.dialog_gmc4v2_parameters to ViewDataBinding, which builds the
 * concrete subclass. The two view fields are final and set only by the constructor.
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
 * Holds the views of R.layout.dialog_gmc4v2_parameters: the close text and the expandable list of
 * GMC4V2 parameters.
 */
public abstract class DialogGmc4v2ParametersBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableListView gmc4v2ParameterList;

  @NonNull
  public final TextView txtCancel;

  /**
   * The subclass passes the list first and the text second. Swapping them would put each view into
   * the wrong field, and the resulting cast mismatch would surface there.
   */
  protected DialogGmc4v2ParametersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ExpandableListView gmc4v2ParameterList, TextView txtCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gmc4v2ParameterList = gmc4v2ParameterList;
    this.txtCancel = txtCancel;
  }

  /**
   * Delegates with the default component, so most callers use this or the single-argument form.
   */
  @NonNull
  public static DialogGmc4v2ParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGmc4v2ParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<DialogGmc4v2ParametersBinding>inflateInternal(inflater, R.layout.dialog_gmc4v2_parameters, root, attachToRoot, component);
  }

  /**
   * Builds the views without a parent, so the root's layout params come only from the layout
   * itself until it is attached.
   */
  @NonNull
  public static DialogGmc4v2ParametersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGmc4v2ParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogGmc4v2ParametersBinding>inflateInternal(inflater, R.layout.dialog_gmc4v2_parameters, null, false, component);
  }

  /**
   * Creates a binding over an existing root of this layout, using the default component.
   */
  public static DialogGmc4v2ParametersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogGmc4v2ParametersBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_gmc4v2_parameters layout for this cast to succeed.
    return (DialogGmc4v2ParametersBinding)bind(component, view, R.layout.dialog_gmc4v2_parameters);
  }
}
