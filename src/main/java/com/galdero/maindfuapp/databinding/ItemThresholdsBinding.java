/*
 * Gives typed access to the five threshold rows of item_thresholds and provides static factories
 * that inflate or wrap that layout. Every non-deprecated overload supplies
 * DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload, which passes
 * R.layout.item_thresholds to the library. The library creates the concrete binding,
 * ItemThresholdsBindingImpl, and returns it typed as this class. The rows are
 * LayoutConnectionField views, so callers reach their content through that class.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.views.LayoutConnectionField;

/**
 * Holds the views of R.layout.item_thresholds: the movement, temperature, light and humidity
 * threshold rows.
 */
public abstract class ItemThresholdsBinding extends ViewDataBinding {
  /**
   * Each field is assigned once in the constructor and is final, so it points at the same view for
   * the life of the binding.
   */
  @NonNull
  public final LayoutConnectionField ambientLightLayout;

  @NonNull
  public final LayoutConnectionField humidityLayout;

  @NonNull
  public final LayoutConnectionField movementGLayout;

  @NonNull
  public final LayoutConnectionField movementTimeLayout;

  @NonNull
  public final LayoutConnectionField temperatureLayout;

  /**
   * Parameters run in field-name order. ItemThresholdsBindingImpl matches them by passing slot 4
   * first and slot 3 last.
   */
  protected ItemThresholdsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutConnectionField ambientLightLayout, LayoutConnectionField humidityLayout,
      LayoutConnectionField movementGLayout, LayoutConnectionField movementTimeLayout,
      LayoutConnectionField temperatureLayout) {
    // The observed-field count goes to the library. The subclass passes 0, so no row is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.ambientLightLayout = ambientLightLayout;
    this.humidityLayout = humidityLayout;
    this.movementGLayout = movementGLayout;
    this.movementTimeLayout = movementTimeLayout;
    this.temperatureLayout = temperatureLayout;
  }

  @NonNull
  public static ItemThresholdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is fetched per call, not cached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemThresholdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<ItemThresholdsBinding>inflateInternal(inflater, R.layout.item_thresholds, root, attachToRoot, component);
  }

  @NonNull
  public static ItemThresholdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemThresholdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view of item_thresholds gets no parent layout params.
    return ViewDataBinding.<ItemThresholdsBinding>inflateInternal(inflater, R.layout.item_thresholds, null, false, component);
  }

  public static ItemThresholdsBinding bind(@NonNull View view) {
    // Resolves the default component and defers to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemThresholdsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_thresholds layout for this cast to succeed.
    return (ItemThresholdsBinding)bind(component, view, R.layout.item_thresholds);
  }
}
