/*
 * Holds typed references to the views of the eddystone_tlm_configuration layout and offers static
 * ways to obtain them. The inflate overloads build a new view tree from
 * R.layout.eddystone_tlm_configuration through ViewDataBinding.inflateInternal, while bind wraps a
 * view tree that already exists. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one. Every path ends
 * in a subclass constructor that sets each final field once, so the fields are filled before any
 * caller receives the binding.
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
 * Abstract so callers depend only on this field set, while a subclass locates the views and
 * handles rebinding.
 */
public abstract class EddystoneTlmConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final LayoutConnectionField eddystoneTlmAdvtIntervalLayout;

  @NonNull
  public final LayoutConnectionField eddystoneTlmBroadcastTxLayout;

  @NonNull
  public final LayoutConnectionField eddystoneTlmEnergySavingIntervalLayout;

  @NonNull
  public final LayoutConnectionField eddystoneTlmEnergySavingTxLayout;

  @NonNull
  public final View eddystoneTlmView;

  @NonNull
  public final LayoutConnectionField enableEddystoneTlmLayout;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatTextView txtEddystoneTlmLabel;

  /**
   * Receives views that the subclass has already found. Six parameters are LayoutConnectionField,
   * so swapping two of them in the subclass's super call would still compile but wire the wrong
   * view to a field.
   */
  protected EddystoneTlmConfigurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutConnectionField eddystoneTlmAdvtIntervalLayout,
      LayoutConnectionField eddystoneTlmBroadcastTxLayout,
      LayoutConnectionField eddystoneTlmEnergySavingIntervalLayout,
      LayoutConnectionField eddystoneTlmEnergySavingTxLayout, View eddystoneTlmView,
      LayoutConnectionField enableEddystoneTlmLayout, Guideline guidelineEnd,
      Guideline guidelineStart, AppCompatTextView txtEddystoneTlmLabel) {
    // _localFieldCount sets how many observable fields the base class tracks; the subclass shown
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.eddystoneTlmAdvtIntervalLayout = eddystoneTlmAdvtIntervalLayout;
    this.eddystoneTlmBroadcastTxLayout = eddystoneTlmBroadcastTxLayout;
    this.eddystoneTlmEnergySavingIntervalLayout = eddystoneTlmEnergySavingIntervalLayout;
    this.eddystoneTlmEnergySavingTxLayout = eddystoneTlmEnergySavingTxLayout;
    this.eddystoneTlmView = eddystoneTlmView;
    this.enableEddystoneTlmLayout = enableEddystoneTlmLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.txtEddystoneTlmLabel = txtEddystoneTlmLabel;
  }

  @NonNull
  public static EddystoneTlmConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to calling the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EddystoneTlmConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EddystoneTlmConfigurationBinding>inflateInternal(inflater, R.layout.eddystone_tlm_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static EddystoneTlmConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload below, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EddystoneTlmConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached view tree, and LayoutInflater then
    // ignores the XML root's layout params because there is no parent to interpret them.
    return ViewDataBinding.<EddystoneTlmConfigurationBinding>inflateInternal(inflater, R.layout.eddystone_tlm_configuration, null, false, component);
  }

  public static EddystoneTlmConfigurationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EddystoneTlmConfigurationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind builds the binding for view from this layout id; the cast depends on that id
    // selecting this layout's binding class.
    return (EddystoneTlmConfigurationBinding)bind(component, view, R.layout.eddystone_tlm_configuration);
  }
}
