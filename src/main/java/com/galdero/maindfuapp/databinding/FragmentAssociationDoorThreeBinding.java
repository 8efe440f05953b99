/*
 * Gives typed access to the third association door page: a device scan list, a command progress
 * list and the pull-to-refresh wrapper around them. The three views are fixed in the constructor
 * and exposed as final fields. Every inflate and bind overload resolves
 * R.layout.fragment_association_door_three, and the overloads without a component use the default
 * one.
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
 * Holds the views of R.layout.fragment_association_door_three: the scan list, the command
 * progress list and the pull-to-refresh wrapper. The last door has no next-door button.
 */
public abstract class FragmentAssociationDoorThreeBinding extends ViewDataBinding {
  /**
   * A separate ListView from deviceScanList, so each list needs its own adapter and the two scroll
   * independently.
   */
  @NonNull
  public final ListView commandProcessList;

  @NonNull
  public final ListView deviceScanList;

  /**
   * The caller sets the refresh listener and must call setRefreshing(false) when done. Otherwise
   * the spinner stays on screen.
   */
  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  /**
   * Views are passed in alphabetical field order, and this must match the subclass call.
   */
  protected FragmentAssociationDoorThreeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView commandProcessList, ListView deviceScanList,
      SwipeRefreshLayout swipeToRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commandProcessList = commandProcessList;
    this.deviceScanList = deviceScanList;
    this.swipeToRefresh = swipeToRefresh;
  }

  /**
   * With attachToRoot true, the view is added to root. With false, root only supplies layout
   * parameters for the fragment's view.
   */
  @NonNull
  public static FragmentAssociationDoorThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssociationDoorThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAssociationDoorThreeBinding>inflateInternal(inflater, R.layout.fragment_association_door_three, root, attachToRoot, component);
  }

  /**
   * With no parent, the root's layout parameters are not resolved against a container.
   */
  @NonNull
  public static FragmentAssociationDoorThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssociationDoorThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAssociationDoorThreeBinding>inflateInternal(inflater, R.layout.fragment_association_door_three, null, false, component);
  }

  /**
   * For a view already inflated from this layout, such as one a fragment's onCreateView returned.
   */
  public static FragmentAssociationDoorThreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAssociationDoorThreeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_association_door_three layout for this cast to succeed.
    return (FragmentAssociationDoorThreeBinding)bind(component, view, R.layout.fragment_association_door_three);
  }
}
