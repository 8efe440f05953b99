/*
 * Holds typed references to the views of the eddystone_uid_configuration layout, including
 * separate namespace and instance fields. It offers two ways to obtain them: inflate, which builds
 * a new tree from R.layout.eddystone_uid_configuration via ViewDataBinding.inflateInternal, and
 * bind, which wraps a tree that is already inflated. Overloads without a component argument fill
 * in DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that take one.
 * A subclass constructor sets every final field exactly once before the binding is returned.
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
 * Abstract so callers see only the fields, while a subclass resolves the views from the layout and
 * drives rebinding.
 */
public abstract class EddystoneUidConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final LayoutConnectionField eddystoneUidAdvtIntervalLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUidBroadcastTxLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUidEnergySavingIntervalLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUidEnergySavingTxLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUidInstanceLayout;

  @NonNull
  public final LayoutConnectionField eddystoneUidNamespaceLayout;

  @NonNull
  public final View eddystoneUidView;

  @NonNull
  public final LayoutConnectionField enableEddystoneUidLayout;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final AppCompatTextView txtEddystoneUidLabel;

  /**
   * Eight of the view parameters are LayoutConnectionField, so their order must match the
   * subclass's super call exactly. A swap, such as namespace for instance, would compile but point
   * each field at the other view.
   */
  protected EddystoneUidConfigurationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutConnectionField eddystoneUidAdvtIntervalLayout,
      LayoutConnectionField eddystoneUidBroadcastTxLayout,
      LayoutConnectionField eddystoneUidEnergySavingIntervalLayout,
      LayoutConnectionField eddystoneUidEnergySavingTxLayout,
      LayoutConnectionField eddystoneUidInstanceLayout,
      LayoutConnectionField eddystoneUidNamespaceLayout, View eddystoneUidView,
      LayoutConnectionField enableEddystoneUidLayout, Guideline guidelineEnd,
      Guideline guidelineStart, AppCompatTextView txtEddystoneUidLabel) {
    // Forwards the observable-field count to the base class; the subclass shown passes 0, so
    // nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.eddystoneUidAdvtIntervalLayout = eddystoneUidAdvtIntervalLayout;
    this.eddystoneUidBroadcastTxLayout = eddystoneUidBroadcastTxLayout;
    this.eddystoneUidEnergySavingIntervalLayout = eddystoneUidEnergySavingIntervalLayout;
    this.eddystoneUidEnergySavingTxLayout = eddystoneUidEnergySavingTxLayout;
    this.eddystoneUidInstanceLayout = eddystoneUidInstanceLayout;
    this.eddystoneUidNamespaceLayout = eddystoneUidNamespaceLayout;
    this.eddystoneUidView = eddystoneUidView;
    this.enableEddystoneUidLayout = enableEddystoneUidLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.txtEddystoneUidLabel = txtEddystoneUidLabel;
  }

  @NonNull
  public static EddystoneUidConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EddystoneUidConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it. With
    // attachToRoot true, the tree is added to root as well.
    return ViewDataBinding.<EddystoneUidConfigurationBinding>inflateInternal(inflater, R.layout.eddystone_uid_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static EddystoneUidConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EddystoneUidConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the returned tree is detached. LayoutInflater
    // then ignores the XML root's layout params because no parent exists to interpret them.
    return ViewDataBinding.<EddystoneUidConfigurationBinding>inflateInternal(inflater, R.layout.eddystone_uid_configuration, null, false, component);
  }

  public static EddystoneUidConfigurationBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EddystoneUidConfigurationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind creates the binding for view from this layout id; the cast depends on that id
    // selecting this layout's binding class.
    return (EddystoneUidConfigurationBinding)bind(component, view, R.layout.eddystone_uid_configuration);
  }
}
