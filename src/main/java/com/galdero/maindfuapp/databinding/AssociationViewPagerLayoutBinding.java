/*
 * Exposes the views of association_view_pager_layout as typed fields and provides static factories
 * that inflate the layout or bind a tree that is already inflated. The overloads without a
 * component use DataBindingUtil's default component and delegate to the overloads that take one,
 * which call into ViewDataBinding with the layout id. The generated subclass then fills the final
 * fields through the protected constructor.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;

import com.galdero.common.customviews.SwipeLockableViewPager;
import com.galdero.maindfuapp.R;

/**
 * Holds the views of R.layout.association_view_pager_layout: the door tabs, the pager of the door
 * fragments and the included association toolbar.
 */
public abstract class AssociationViewPagerLayoutBinding extends ViewDataBinding {
  /**
   * Filled from R.id.tabLayout by the generated subclass.
   */
  @NonNull
  public final TabLayout tabLayout;

  /**
   * This is the binding of the included toolbar layout, not a view; the toolbar's own views are
   * reached through it.
   */
  @NonNull
  public final ToolbarAssociationBinding toolBarLayout;

  /**
   * Typed as SwipeLockableViewPager from the shared customviews package rather than the platform
   * pager class, so its extra methods are available without a cast.
   */
  @NonNull
  public final SwipeLockableViewPager viewPager;

  /**
   * Parameters follow field-name order; the generated subclass decides which located view goes
   * into each one.
   */
  protected AssociationViewPagerLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout tabLayout, ToolbarAssociationBinding toolBarLayout,
      SwipeLockableViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.toolBarLayout = toolBarLayout;
    this.viewPager = viewPager;
  }

  /**
   * Usual entry point: inflates under root with the default binding component.
   */
  @NonNull
  public static AssociationViewPagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AssociationViewPagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout params and the view is not added to
    // it.
    return ViewDataBinding.<AssociationViewPagerLayoutBinding>inflateInternal(inflater, R.layout.association_view_pager_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static AssociationViewPagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AssociationViewPagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AssociationViewPagerLayoutBinding>inflateInternal(inflater, R.layout.association_view_pager_layout, null, false, component);
  }

  /**
   * Builds a binding over an already inflated view tree instead of inflating a new one.
   */
  public static AssociationViewPagerLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AssociationViewPagerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated association_view_pager_layout layout for this cast to succeed.
    return (AssociationViewPagerLayoutBinding)bind(component, view, R.layout.association_view_pager_layout);
  }
}
