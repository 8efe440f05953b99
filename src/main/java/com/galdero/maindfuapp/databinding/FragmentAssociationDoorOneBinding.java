/*
 * Gives typed, non-null handles to four views of the first association door screen and the static
 * factories that produce the binding. The inflate overloads supply a component and end in
 * ViewDataBinding.inflateInternal with R.layout.fragment_association_door_one. The bind overloads
 * wrap a view that has already been inflated. FragmentAssociationDoorOneBindingImpl looks the
 * views up and passes them to the protected constructor, which fixes them in final fields.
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
 * Holds the views of R.layout.fragment_association_door_one: the scan list, the command progress
 * list, the pull-to-refresh wrapper and the next-door button.
 */
public abstract class FragmentAssociationDoorOneBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNextDoor;

  @NonNull
  public final ListView commandProcessList;

  @NonNull
  public final ListView deviceScanList;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  /**
   * Views are matched to fields by position. commandProcessList and deviceScanList are both
   * ListViews, so swapping those two arguments compiles but puts each list in the other's field.
   */
  protected FragmentAssociationDoorOneBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNextDoor, ListView commandProcessList,
      ListView deviceScanList, SwipeRefreshLayout swipeToRefresh) {
    // Superclass setup comes first; the count tells it how many observable fields to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNextDoor = btnNextDoor;
    this.commandProcessList = commandProcessList;
    this.deviceScanList = deviceScanList;
    this.swipeToRefresh = swipeToRefresh;
  }

  @NonNull
  public static FragmentAssociationDoorOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, the same one the other non-deprecated entry
    // points use.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssociationDoorOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<FragmentAssociationDoorOneBinding>inflateInternal(inflater, R.layout.fragment_association_door_one, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAssociationDoorOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the deprecated two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssociationDoorOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached view, which the caller must add to
    // a parent itself.
    return ViewDataBinding.<FragmentAssociationDoorOneBinding>inflateInternal(inflater, R.layout.fragment_association_door_one, null, false, component);
  }

  public static FragmentAssociationDoorOneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAssociationDoorOneBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_association_door_one layout for this cast to succeed.
    return (FragmentAssociationDoorOneBinding)bind(component, view, R.layout.fragment_association_door_one);
  }
}
