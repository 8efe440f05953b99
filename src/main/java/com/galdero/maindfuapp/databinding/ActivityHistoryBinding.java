/*
 * Declares the typed handle for the history screen: a drawer, its navigation view and three
 * included layouts exposed as child bindings. The inflate and bind factories all funnel into
 * ViewDataBinding with R.layout.activity_history and cast the result to this type, whose
 * constructor stores each piece in a final field.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.galdero.maindfuapp.R;

public abstract class ActivityHistoryBinding extends ViewDataBinding {
    /**
     * Each field is assigned once in the constructor. The three binding-typed ones give access to
     * the views inside the included layouts rather than to single views.
     */
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FilterLayoutBinding filterLayout;
    @NonNull
    public final HistoryLayoutBinding historyLayout;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final ToolbarBinding toolBarLayout;

    /**
     * _localFieldCount tells the base class how many observed slots to reserve; the subclass
     * passes 3, one per child binding.
     */
    protected ActivityHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
        DrawerLayout drawerLayout, FilterLayoutBinding filterLayout,
        HistoryLayoutBinding historyLayout, NavigationView navView, ToolbarBinding toolBarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.filterLayout = filterLayout;
        this.historyLayout = historyLayout;
        this.navView = navView;
        this.toolBarLayout = toolBarLayout;
    }

    @NonNull
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. attachToRoot follows LayoutInflater's rule:
        // the tree is added to root only when it is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // component is typed Object here and passed through unchanged to inflateInternal.
        return ViewDataBinding.<ActivityHistoryBinding>inflateInternal(inflater, R.layout.activity_history, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and no attach, the caller must place the returned root view itself.
        return ViewDataBinding.<ActivityHistoryBinding>inflateInternal(inflater, R.layout.activity_history, null, false, component);
    }

    public static ActivityHistoryBinding bind(@NonNull View view) {
        // bind wraps a view tree that already exists instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityHistoryBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes view is the root of an activity_history tree.
        return (ActivityHistoryBinding)bind(component, view, R.layout.activity_history);
    }
}
