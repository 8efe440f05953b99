/*
 * Declares typed view fields for the Carel dashboard layout and the static entry points that
 * create a binding from it. inflate builds R.layout.activity_carel_dash_board, and bind wraps a
 * view already inflated from it. Both hand the work to ViewDataBinding, and a subclass fills the
 * fields through the protected constructor. Overloads without a component use DataBindingUtil's
 * default component.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.activity_carel_dash_board: the device name, MAC and status, the
 * iBeacon and Eddystone values the user edits, the connect and save buttons and the frame that
 * shows the connection log. toolBarLayout is the binding of the included toolbar.
 */
public abstract class ActivityCarelDashBoardBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton connectionImagebutton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageButton saveImagebutton;

  /**
   * A nested binding, not a view; its pending bindings run together with this binding's.
   */
  @NonNull
  public final ToolbarBinding toolBarLayout;

  @NonNull
  public final TextView txtDeviceMac;

  @NonNull
  public final TextView txtDeviceName;

  /**
   * Label fields pair with value fields: txtUUIDLabel with txtUUIDValue, txtMajorLabel with
   * txtMajorValue, and the same for minor, namespace and instance.
   */
  @NonNull
  public final TextView txtEddystoneLabel;

  @NonNull
  public final TextView txtIBeaconLabel;

  @NonNull
  public final TextView txtInstanceLabel;

  @NonNull
  public final TextView txtInstanceValue;

  @NonNull
  public final TextView txtMajorLabel;

  @NonNull
  public final TextView txtMajorValue;

  @NonNull
  public final TextView txtMinorLabel;

  @NonNull
  public final TextView txtMinorValue;

  @NonNull
  public final TextView txtNameSpaceLabel;

  @NonNull
  public final TextView txtNameSpaceValue;

  @NonNull
  public final TextView txtStatusValue;

  @NonNull
  public final TextView txtUUIDLabel;

  @NonNull
  public final TextView txtUUIDValue;

  /**
   * Arguments follow the field order, and the caller must match it slot by slot. For example,
   * connectionImagebutton comes from view slot 5 and toolBarLayout from slot 1. _localFieldCount
   * is the number of observed fields.
   */
  protected ActivityCarelDashBoardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton connectionImagebutton, FrameLayout frameLayout,
      ImageButton saveImagebutton, ToolbarBinding toolBarLayout, TextView txtDeviceMac,
      TextView txtDeviceName, TextView txtEddystoneLabel, TextView txtIBeaconLabel,
      TextView txtInstanceLabel, TextView txtInstanceValue, TextView txtMajorLabel,
      TextView txtMajorValue, TextView txtMinorLabel, TextView txtMinorValue,
      TextView txtNameSpaceLabel, TextView txtNameSpaceValue, TextView txtStatusValue,
      TextView txtUUIDLabel, TextView txtUUIDValue) {
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are final and assigned only here, so they never change after construction.
    this.connectionImagebutton = connectionImagebutton;
    this.frameLayout = frameLayout;
    this.saveImagebutton = saveImagebutton;
    this.toolBarLayout = toolBarLayout;
    this.txtDeviceMac = txtDeviceMac;
    this.txtDeviceName = txtDeviceName;
    this.txtEddystoneLabel = txtEddystoneLabel;
    this.txtIBeaconLabel = txtIBeaconLabel;
    this.txtInstanceLabel = txtInstanceLabel;
    this.txtInstanceValue = txtInstanceValue;
    this.txtMajorLabel = txtMajorLabel;
    this.txtMajorValue = txtMajorValue;
    this.txtMinorLabel = txtMinorLabel;
    this.txtMinorValue = txtMinorValue;
    this.txtNameSpaceLabel = txtNameSpaceLabel;
    this.txtNameSpaceValue = txtNameSpaceValue;
    this.txtStatusValue = txtStatusValue;
    this.txtUUIDLabel = txtUUIDLabel;
    this.txtUUIDValue = txtUUIDValue;
  }

  /**
   * The result is attached to root only when attachToRoot is true.
   */
  @NonNull
  public static ActivityCarelDashBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that lets a caller pass a specific binding component instead of the default.
   */
  @NonNull
  @Deprecated
  public static ActivityCarelDashBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<ActivityCarelDashBoardBinding>inflateInternal(inflater, R.layout.activity_carel_dash_board, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is not attached.
   */
  @NonNull
  public static ActivityCarelDashBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCarelDashBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCarelDashBoardBinding>inflateInternal(inflater, R.layout.activity_carel_dash_board, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating one; the default component is used.
   */
  public static ActivityCarelDashBoardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCarelDashBoardBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_carel_dash_board layout for this cast to succeed.
    return (ActivityCarelDashBoardBinding)bind(component, view, R.layout.activity_carel_dash_board);
  }
}
