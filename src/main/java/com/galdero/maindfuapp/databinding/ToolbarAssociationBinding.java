/*
 * Gives typed access to the association toolbar layout: an androidx Toolbar plus the title and
 * subtitle TextViews. The views are fixed when the subclass calls the constructor. Every inflate
 * and bind overload goes through R.layout.toolbar_association, and the overloads without a
 * component use DataBindingUtil.getDefaultComponent.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Holds the three views of toolbar_association: the toolbar itself and its title and subtitle
 * lines.
 */
public abstract class ToolbarAssociationBinding extends ViewDataBinding {
  /**
   * A plain TextView, so Toolbar.setSubtitle does not write to it. Callers set its text here
   * directly.
   */
  @NonNull
  public final TextView subTitle;

  /**
   * Likewise kept separate from the Toolbar's own title, so setTitle on the toolbar leaves this
   * text unchanged.
   */
  @NonNull
  public final TextView title;

  /**
   * Being the androidx Toolbar, it can be passed to AppCompatActivity.setSupportActionBar, which
   * the framework Toolbar cannot.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The arguments follow alphabetical field order, not layout order.
   */
  protected ToolbarAssociationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subTitle, TextView title, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subTitle = subTitle;
    this.title = title;
    this.toolbar = toolbar;
  }

  /**
   * With attachToRoot true, the view is added to root. With false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ToolbarAssociationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarAssociationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolbarAssociationBinding>inflateInternal(inflater, R.layout.toolbar_association, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the caller adds the returned view.
   */
  @NonNull
  public static ToolbarAssociationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarAssociationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ToolbarAssociationBinding>inflateInternal(inflater, R.layout.toolbar_association, null, false, component);
  }

  /**
   * Wraps a toolbar view already inflated from this layout.
   */
  public static ToolbarAssociationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarAssociationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated toolbar_association layout for this cast to succeed.
    return (ToolbarAssociationBinding)bind(component, view, R.layout.toolbar_association);
  }
}
