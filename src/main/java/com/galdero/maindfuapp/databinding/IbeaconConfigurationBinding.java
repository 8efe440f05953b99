/*
 * Holds typed references to the views of the ibeacon_configuration layout and offers static
 * factories that either inflate that layout or attach to a view that is already inflated. Every
 * factory ends in ViewDataBinding's inflateInternal or bind helper with
 * R.layout.ibeacon_configuration. That helper builds the concrete subclass, which passes the views
 * it finds up to the protected constructor. The overloads without a binding component fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated Object-typed overloads.
 * That leaves one real path for inflating and one for binding.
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
 * Abstract: this class only declares the view fields and the factories, while dirty tracking and
 * executeBindings come from a concrete subclass.
 */
public abstract class IbeaconConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final LayoutConnectionField enableIBeaconLayout;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final LayoutConnectionField iBeaconAdvtIntervalLayout;

  @NonNull
  public final LayoutConnectionField iBeaconBroadcastTxLayout;

  @NonNull
  public final LayoutConnectionField iBeaconEnergySavingIntervalLayout;

  @NonNull
  public final LayoutConnectionField iBeaconEnergySavingTxLayout;

  @NonNull
  public final LayoutConnectionField iBeaconMajorLayout;

  @NonNull
  public final LayoutConnectionField iBeaconMinorLayout;

  @NonNull
  public final LayoutConnectionField iBeaconRSSILayout;

  @NonNull
  public final LayoutConnectionField iBeaconUUIDLayout;

  @NonNull
  public final View iBeaconView;

  @NonNull
  public final AppCompatTextView txtIBeaconLabel;

  /**
   * The view parameters are sorted by field name, not by their order in the layout, so a subclass
   * has to match each mapped view to the right parameter. _localFieldCount goes to the base class
   * for its bookkeeping of observed fields.
   */
  protected IbeaconConfigurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutConnectionField enableIBeaconLayout, Guideline guidelineEnd, Guideline guidelineStart,
      LayoutConnectionField iBeaconAdvtIntervalLayout,
      LayoutConnectionField iBeaconBroadcastTxLayout,
      LayoutConnectionField iBeaconEnergySavingIntervalLayout,
      LayoutConnectionField iBeaconEnergySavingTxLayout, LayoutConnectionField iBeaconMajorLayout,
      LayoutConnectionField iBeaconMinorLayout, LayoutConnectionField iBeaconRSSILayout,
      LayoutConnectionField iBeaconUUIDLayout, View iBeaconView,
      AppCompatTextView txtIBeaconLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enableIBeaconLayout = enableIBeaconLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.iBeaconAdvtIntervalLayout = iBeaconAdvtIntervalLayout;
    this.iBeaconBroadcastTxLayout = iBeaconBroadcastTxLayout;
    this.iBeaconEnergySavingIntervalLayout = iBeaconEnergySavingIntervalLayout;
    this.iBeaconEnergySavingTxLayout = iBeaconEnergySavingTxLayout;
    this.iBeaconMajorLayout = iBeaconMajorLayout;
    this.iBeaconMinorLayout = iBeaconMinorLayout;
    this.iBeaconRSSILayout = iBeaconRSSILayout;
    this.iBeaconUUIDLayout = iBeaconUUIDLayout;
    this.iBeaconView = iBeaconView;
    this.txtIBeaconLabel = txtIBeaconLabel;
  }

  @NonNull
  public static IbeaconConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the application-wide default component and hands off to the deprecated overload
    // below, which does the actual inflation.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static IbeaconConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The layout is inflated with a null parent and attachToRoot false, so it stands alone and the
    // caller has to add getRoot() to a view hierarchy itself.
    return ViewDataBinding.<IbeaconConfigurationBinding>inflateInternal(inflater, R.layout.ibeacon_configuration, null, false, bindingComponent);
  }

  @NonNull
  public static IbeaconConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same delegation as the one-argument form, keeping root and attachToRoot as given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param root The root view of your inflated layout. If attachToRoot is true, this will be
   *          the parent of the inflated layout and the inflated View will be added to this View.
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static IbeaconConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // root and attachToRoot go to the inflater unchanged; when attachToRoot is false, root only
    // supplies layout parameters for the inflated view.
    return ViewDataBinding.<IbeaconConfigurationBinding>inflateInternal(inflater, R.layout.ibeacon_configuration, root, attachToRoot, bindingComponent);
  }

  public static IbeaconConfigurationBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do, and delegates to the two-argument
    // bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  public static IbeaconConfigurationBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Putting the Object argument first selects ViewDataBinding's protected bind(Object, View,
    // int) helper rather than this public overload; that helper returns the base type, which is
    // why the cast is needed.
    return (IbeaconConfigurationBinding)bind(bindingComponent, view, R.layout.ibeacon_configuration);
  }
}
