/*
 * Gives typed access to the three views of one item_vision_installation row and provides static
 * factories that inflate or wrap that layout. The overloads without a component take
 * DataBindingUtil.getDefaultComponent() and forward to deprecated overloads. Those overloads hand
 * R.layout.item_vision_installation to the library, which returns the concrete
 * ItemVisionInstallationBindingImpl typed as this class.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.item_vision_installation, one installation step: its name, status
 * text and status image.
 */
public abstract class ItemVisionInstallationBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, so it names the same ImageView for the whole life of
   * the binding.
   */
  @NonNull
  public final ImageView imgSuccess;

  @NonNull
  public final TextView txtCommandName;

  @NonNull
  public final TextView txtCommandStatus;

  /**
   * Parameters run in field-name order. ItemVisionInstallationBindingImpl fills them from slots 3,
   * 1 and 2.
   */
  protected ItemVisionInstallationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgSuccess, TextView txtCommandName,
      TextView txtCommandStatus) {
    // Passes the observed-field count up. The subclass uses 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgSuccess = imgSuccess;
    this.txtCommandName = txtCommandName;
    this.txtCommandStatus = txtCommandStatus;
  }

  @NonNull
  public static ItemVisionInstallationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches the default component on each call, so one set later through DataBindingUtil is
    // used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVisionInstallationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<ItemVisionInstallationBinding>inflateInternal(inflater, R.layout.item_vision_installation, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVisionInstallationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVisionInstallationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the row's root view gets no parent layout params. They must be set when
    // the view is added to a list.
    return ViewDataBinding.<ItemVisionInstallationBinding>inflateInternal(inflater, R.layout.item_vision_installation, null, false, component);
  }

  public static ItemVisionInstallationBinding bind(@NonNull View view) {
    // Resolves the default component and calls the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVisionInstallationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_vision_installation layout for this cast to succeed.
    return (ItemVisionInstallationBinding)bind(component, view, R.layout.item_vision_installation);
  }
}
