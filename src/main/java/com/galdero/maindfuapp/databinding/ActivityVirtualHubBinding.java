/*
 * Holds typed, non-null handles to the activity_virtual_hub views, the hub list, the status text
 * and the included toolbar's binding, and gives static ways to get a concrete binding for that
 * layout. The inflate overloads create a new view tree through inflateInternal, and the bind
 * overloads wrap an existing one. Overloads without a component argument use DataBindingUtil's
 * default component.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for activity_virtual_hub: the toolbar, the VH status line and the hub device list.
 */
public abstract class ActivityVirtualHubBinding extends ViewDataBinding {
    @NonNull
    public final ListView mainActivityHubList;
    /**
     * The binding of the included toolbar layout rather than a view.
     */
    @NonNull
    public final ToolbarBinding toolBarLayout;
    @NonNull
    public final TextView virtualHubStatus;
    /**
     * Parameters go in alphabetical order of the field names and are assigned by position, so a
     * subclass has to pass them in exactly this order.
     */
    protected ActivityVirtualHubBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ListView mainActivityHubList, ToolbarBinding toolBarLayout, TextView virtualHubStatus
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainActivityHubList = mainActivityHubList;
        this.toolBarLayout = toolBarLayout;
        this.virtualHubStatus = virtualHubStatus;
    }

    @NonNull
    public static ActivityVirtualHubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityVirtualHubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityVirtualHubBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_virtual_hub, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityVirtualHubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityVirtualHubBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so no parent layout params are applied.
        return androidx.databinding.ViewDataBinding.<ActivityVirtualHubBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_virtual_hub, null, false, component);
    }
    public static ActivityVirtualHubBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityVirtualHubBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the layout id passed to bind is activity_virtual_hub.
        return (ActivityVirtualHubBinding)bind(component, view, com.galdero.maindfuapp.R.layout.activity_virtual_hub);
    }
}
