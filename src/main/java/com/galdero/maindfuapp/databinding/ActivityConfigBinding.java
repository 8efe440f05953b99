/*
 * Typed holder for the config screen's layout: the device list, its swipe-refresh container and
 * the included toolbar binding, plus the inflate and bind factories. Every factory goes through
 * ViewDataBinding with R.layout.activity_config. The forms without a component use
 * DataBindingUtil's default.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.activity_config: the included toolbar and the pull-to-refresh list
 * of scanned devices.
 */
public abstract class ActivityConfigBinding extends ViewDataBinding {
  @NonNull
  public final ListView configDeviceList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshConfig;

  @NonNull
  public final ToolbarBinding toolBarLayout;

  /**
   * Called by a subclass with the views found in the layout and the observed field count; the
   * fields are final and set only here.
   */
  protected ActivityConfigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView configDeviceList, SwipeRefreshLayout swipeRefreshConfig,
      ToolbarBinding toolBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.configDeviceList = configDeviceList;
    this.swipeRefreshConfig = swipeRefreshConfig;
    this.toolBarLayout = toolBarLayout;
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The result is attached to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConfigBinding>inflateInternal(inflater, R.layout.activity_config, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result has no container layout params and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConfigBinding>inflateInternal(inflater, R.layout.activity_config, null, false, component);
  }

  /**
   * For a view already inflated from activity_config; the default component is used.
   */
  public static ActivityConfigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConfigBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view is the root of an activity_config layout.
    return (ActivityConfigBinding)bind(component, view, R.layout.activity_config);
  }
}
