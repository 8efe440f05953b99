/*
 * Gives typed access to the carel_log_fragment layout through the data binding library. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and every bind
 * overload ends in ViewDataBinding's bind with the same id. The overloads that take no component
 * pass DataBindingUtil.getDefaultComponent. The object returned is the concrete subclass the
 * library pairs with this layout.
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

/**
 * Binding for R.layout.carel_log_fragment. The layout has no view with an id, so it holds only the
 * root.
 */
public abstract class CarelLogFragmentBinding extends ViewDataBinding {
  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the base class
   * sizes its listener storage by it.
   */
  protected CarelLogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * With attachToRoot true, the inflated view is added to root. With false, root only supplies
   * layout parameters for the new view. A null root gives neither.
   */
  @NonNull
  public static CarelLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CarelLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CarelLogFragmentBinding>inflateInternal(inflater, R.layout.carel_log_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout parameters of the layout's root element are not
   * resolved and the caller must add the view itself.
   */
  @NonNull
  public static CarelLogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CarelLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CarelLogFragmentBinding>inflateInternal(inflater, R.layout.carel_log_fragment, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout without going through this class.
   */
  public static CarelLogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CarelLogFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated carel_log_fragment layout for this cast to succeed.
    return (CarelLogFragmentBinding)bind(component, view, R.layout.carel_log_fragment);
  }
}
