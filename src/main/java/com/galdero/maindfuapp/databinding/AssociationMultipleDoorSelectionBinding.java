/*
 * Exposes the views of the association_multiple_door_selection layout as typed fields and offers
 * static ways to inflate that layout or attach to a view tree that is already inflated. Every
 * inflate and bind path ends in a ViewDataBinding call keyed by the layout id, which builds the
 * generated subclass and hands the located views in through the protected constructor. The
 * overloads without a component argument pass DataBindingUtil's default component to the overloads
 * that take one.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.association_multiple_door_selection: the list of door counts and the
 * included association toolbar.
 */
public abstract class AssociationMultipleDoorSelectionBinding extends ViewDataBinding {
  /**
   * Filled by the generated subclass with the view whose id is R.id.recyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the binding of the included toolbar layout rather than a plain view, so the toolbar's
   * own views are reached through it.
   */
  @NonNull
  public final ToolbarAssociationBinding toolBarLayout;

  /**
   * Called by the generated subclass once it has located the views; _localFieldCount is how many
   * observed fields that subclass tracks.
   */
  protected AssociationMultipleDoorSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, ToolbarAssociationBinding toolBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolBarLayout = toolBarLayout;
  }

  /**
   * Usual entry point: inflates the layout under root with the default binding component.
   */
  @NonNull
  public static AssociationMultipleDoorSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AssociationMultipleDoorSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<AssociationMultipleDoorSelectionBinding>inflateInternal(inflater, R.layout.association_multiple_door_selection, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static AssociationMultipleDoorSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AssociationMultipleDoorSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AssociationMultipleDoorSelectionBinding>inflateInternal(inflater, R.layout.association_multiple_door_selection, null, false, component);
  }

  /**
   * Builds a binding over an existing view tree instead of inflating a new one.
   */
  public static AssociationMultipleDoorSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AssociationMultipleDoorSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated association_multiple_door_selection layout for this cast to succeed.
    return (AssociationMultipleDoorSelectionBinding)bind(component, view, R.layout.association_multiple_door_selection);
  }
}
