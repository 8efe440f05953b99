package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Binding for R.layout.item_door_selection. The implementation passes the layout's root view as
 * parentLayout.
 */
public abstract class ItemDoorSelectionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat parentLayout;

  @NonNull
  public final AppCompatTextView txtDoorSelectionItem;

  /**
   * Fields come from the arguments by position: the root first, then the text view.
   */
  protected ItemDoorSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat parentLayout, AppCompatTextView txtDoorSelectionItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentLayout = parentLayout;
    this.txtDoorSelectionItem = txtDoorSelectionItem;
  }

  @NonNull
  public static ItemDoorSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemDoorSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Detached inflate with no parent, so no parent layout params apply. This suits list items
    // that a caller adds itself.
    return ViewDataBinding.<ItemDoorSelectionBinding>inflateInternal(inflater, R.layout.item_door_selection, null, false, bindingComponent);
  }

  @NonNull
  public static ItemDoorSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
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
  public static ItemDoorSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Passing the list's parent here, with attachToRoot false, lets its layout params apply
    // without adding the view twice.
    return ViewDataBinding.<ItemDoorSelectionBinding>inflateInternal(inflater, R.layout.item_door_selection, root, attachToRoot, bindingComponent);
  }

  /**
   * The view must come from item_door_selection, since the layout id decides which binding is cast
   * and returned.
   */
  public static ItemDoorSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   *
   * @param bindingComponent The variable representing your DataBindingComponent.
   */
  @Deprecated
  public static ItemDoorSelectionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ItemDoorSelectionBinding)bind(bindingComponent, view, R.layout.item_door_selection);
  }
}
