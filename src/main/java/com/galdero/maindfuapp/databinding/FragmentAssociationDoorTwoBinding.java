/*
 * Gives typed, non-null handles to four views of the second association door screen and the static
 * factories that build or attach the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_association_door_two, and the shorter
 * overloads fill in DataBindingUtil's default component. The bind overloads work on a view that
 * has already been inflated. FragmentAssociationDoorTwoBindingImpl finds the views and passes them
 * to the protected constructor, which stores them in final fields.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.fragment_association_door_two: the scan list, the command progress
 * list, the pull-to-refresh wrapper and the next-door button.
 */
public abstract class FragmentAssociationDoorTwoBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNextDoor;

  @NonNull
  public final ListView commandProcessList;

  @NonNull
  public final ListView deviceScanList;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  /**
   * Arguments are assigned by position, and two of them are ListViews, so swapping
   * commandProcessList and deviceScanList would compile and leave each field pointing at the other
   * list.
   */
  protected FragmentAssociationDoorTwoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNextDoor, ListView commandProcessList,
      ListView deviceScanList, SwipeRefreshLayout swipeToRefresh) {
    // The superclass is set up first; the count tells it how many observable fields to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNextDoor = btnNextDoor;
    this.commandProcessList = commandProcessList;
    this.deviceScanList = deviceScanList;
    this.swipeToRefresh = swipeToRefresh;
  }

  @NonNull
  public static FragmentAssociationDoorTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so this result matches the deprecated overload called with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssociationDoorTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<FragmentAssociationDoorTwoBinding>inflateInternal(inflater, R.layout.fragment_association_door_two, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAssociationDoorTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the deprecated two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssociationDoorTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the view comes back unattached, and the caller must
    // place it in a parent.
    return ViewDataBinding.<FragmentAssociationDoorTwoBinding>inflateInternal(inflater, R.layout.fragment_association_door_two, null, false, component);
  }

  public static FragmentAssociationDoorTwoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAssociationDoorTwoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_association_door_two layout for this cast to succeed.
    return (FragmentAssociationDoorTwoBinding)bind(component, view, R.layout.fragment_association_door_two);
  }
}
