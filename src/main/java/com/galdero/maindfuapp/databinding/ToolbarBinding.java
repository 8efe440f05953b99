/*
 * Abstract holder for the toolbar layout's toolbar, title and subtitle views, with static
 * factories that inflate or bind R.layout.toolbar and return the generated subclass. Overloads
 * without a component supply DataBindingUtil's default component and forward to the deprecated
 * overloads, which do the actual inflating or binding.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the three views of toolbar: the toolbar itself and its title and subtitle lines.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final TextView title;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Views come in alphabetical order of their field names (subTitle, title, toolbar), not in
     * layout order.
     */
    protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView subTitle, TextView title, Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subTitle = subTitle;
        this.title = title;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only lends its layout params and the new view is not
        // added to it.
        return androidx.databinding.ViewDataBinding.<ToolbarBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.toolbar, root, attachToRoot, component);
    }
    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null parent gives a detached view with no parent layout params.
        return androidx.databinding.ViewDataBinding.<ToolbarBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.toolbar, null, false, component);
    }
    public static ToolbarBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        // This succeeds only if the view is the root of an inflated toolbar layout; a different
        // binding type makes the cast throw.
        return (ToolbarBinding)bind(component, view, com.galdero.maindfuapp.R.layout.toolbar);
    }
}
