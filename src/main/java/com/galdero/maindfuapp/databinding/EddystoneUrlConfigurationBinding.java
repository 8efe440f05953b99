/*
 * Holds typed references to the views of the eddystone_url_configuration layout, among them a text
 * view used as a reset control and a field for the URL itself. The inflate overloads create a new
 * tree from R.layout.eddystone_url_configuration through ViewDataBinding.inflateInternal, while
 * bind wraps a tree that is already inflated. Component-less overloads supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads. All final fields
 * are filled once by a subclass constructor before the binding reaches a caller.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.views.LayoutConnectionField;

/**
 * Abstract so callers depend only on the fields, while a subclass finds the views and handles
 * rebinding.
 */
public abstract class EddystoneUrlConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnResetEddystoneUrl;

  @NonNull
  public final View eddystoneUidView;

  @NonNull
  public final LayoutConnectionField eddystoneUrlAdvtIntervalLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUrlBroadcastTxLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUrlEnergySavingIntervalLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUrlEnergySavingTxLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUrlLayout;

  @NonNull
  public final LayoutConnectionField enableEddystoneUrlLayout;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatTextView txtEddystoneURLLabel;

  /**
   * The parameter order, starting with btnResetEddystoneUrl and then eddystoneUidView, must match
   * the subclass's super call. Six LayoutConnectionField parameters and two AppCompatTextView
   * parameters could be swapped without any compile error.
   */
  protected EddystoneUrlConfigurationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView btnResetEddystoneUrl, View eddystoneUidView,
      LayoutConnectionField eddystoneUrlAdvtIntervalLayout,
      LayoutConnectionField eddystoneUrlBroadcastTxLayout,
      LayoutConnectionField eddystoneUrlEnergySavingIntervalLayout,
      LayoutConnectionField eddystoneUrlEnergySavingTxLayout,
      LayoutConnectionField eddystoneUrlLayout, LayoutConnectionField enableEddystoneUrlLayout,
      Guideline guidelineEnd, Guideline guidelineStart, AppCompatTextView txtEddystoneURLLabel) {
    // Passes the observable-field count to the base class; the subclass shown uses 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnResetEddystoneUrl = btnResetEddystoneUrl;
    this.eddystoneUidView = eddystoneUidView;
    this.eddystoneUrlAdvtIntervalLayout = eddystoneUrlAdvtIntervalLayout;
    this.eddystoneUrlBroadcastTxLayout = eddystoneUrlBroadcastTxLayout;
    this.eddystoneUrlEnergySavingIntervalLayout = eddystoneUrlEnergySavingIntervalLayout;
    this.eddystoneUrlEnergySavingTxLayout = eddystoneUrlEnergySavingTxLayout;
    this.eddystoneUrlLayout = eddystoneUrlLayout;
    this.enableEddystoneUrlLayout = enableEddystoneUrlLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.txtEddystoneURLLabel = txtEddystoneURLLabel;
  }

  @NonNull
  public static EddystoneUrlConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EddystoneUrlConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it. With
    // attachToRoot true, the tree also becomes a child of root.
    return ViewDataBinding.<EddystoneUrlConfigurationBinding>inflateInternal(inflater, R.layout.eddystone_url_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static EddystoneUrlConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EddystoneUrlConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent with attachToRoot false, so the result is a detached tree. LayoutInflater
    // then drops the XML root's layout params because no parent can interpret them.
    return ViewDataBinding.<EddystoneUrlConfigurationBinding>inflateInternal(inflater, R.layout.eddystone_url_configuration, null, false, component);
  }

  public static EddystoneUrlConfigurationBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EddystoneUrlConfigurationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind builds the binding for view from this layout id; the cast relies on that id
    // selecting this layout's binding class.
    return (EddystoneUrlConfigurationBinding)bind(component, view, R.layout.eddystone_url_configuration);
  }
}
