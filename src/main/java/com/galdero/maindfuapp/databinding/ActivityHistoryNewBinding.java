/*
 * Declares the typed handle for the newer history screen. It has the same drawer, navigation view,
 * toolbar and filter children as the other history binding, but its history child is a
 * HistoryNewLayoutBinding. Every factory routes through ViewDataBinding with
 * R.layout.activity_history_new, casting the result to this type, whose constructor fills the
 * final fields once.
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

public abstract class ActivityHistoryNewBinding extends ViewDataBinding {
    /**
     * Fields are final and set only in the constructor, so they keep pointing at the same views
     * and child bindings for the binding's life.
     */
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FilterLayoutBinding filterLayout;
    /**
     * Keeps the name historyLayout but is typed HistoryNewLayoutBinding, so code written against
     * the other history binding's field will not compile against this one without change.
     */
    @NonNull
    public final HistoryNewLayoutBinding historyLayout;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final ToolbarBinding toolBarLayout;

    /**
     * _localFieldCount goes to the base class; the subclass passes 3, one per child binding.
     */
    protected ActivityHistoryNewBinding(Object _bindingComponent, View _root,
        int _localFieldCount, DrawerLayout drawerLayout, FilterLayoutBinding filterLayout,
        HistoryNewLayoutBinding historyLayout, NavigationView navView, ToolbarBinding toolBarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.filterLayout = filterLayout;
        this.historyLayout = historyLayout;
        this.navView = navView;
        this.toolBarLayout = toolBarLayout;
    }

    @NonNull
    public static ActivityHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component and delegates to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates R.layout.activity_history_new under root, attaching only when attachToRoot is
        // true.
        return ViewDataBinding.<ActivityHistoryNewBinding>inflateInternal(inflater, R.layout.activity_history_new, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityHistoryNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityHistoryNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Null parent and attach false: the caller is responsible for adding the returned root
        // view.
        return ViewDataBinding.<ActivityHistoryNewBinding>inflateInternal(inflater, R.layout.activity_history_new, null, false, component);
    }

    public static ActivityHistoryNewBinding bind(@NonNull View view) {
        // Binds to an existing view tree instead of inflating.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityHistoryNewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only when view is the root of an activity_history_new tree.
        return (ActivityHistoryNewBinding)bind(component, view, R.layout.activity_history_new);
    }
}
