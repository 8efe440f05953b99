/*
 * Abstract binding for the dashboard_activity layout. It exposes the buttons, message list, layout
 * containers and the included toolbar's own binding as public final fields, each assigned once by
 * a subclass constructor. Callers either inflate through the static inflate overloads, which end
 * in ViewDataBinding.inflateInternal with that layout id, or wrap an already inflated root with
 * bind. Overloads without a component use DataBindingUtil's default component.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DashboardActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button bluetoothConnectDisconnectButton;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View detailLayout;
    @NonNull
    public final RelativeLayout deviceDetailsLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final LinearLayout mainActivityMessage;
    @NonNull
    public final ListView mainActivityMessageList;
    @NonNull
    public final Button mainLogsBtn;
    @NonNull
    public final Button saveDeviceSettings;
    /**
     * The included toolbar layout is exposed as its own binding rather than as a view, so its
     * views are reached through this field.
     */
    @NonNull
    public final ToolbarBinding toolBarLayout;
    protected DashboardActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button bluetoothConnectDisconnectButton, View detailLayout
        , RelativeLayout deviceDetailsLayout, LinearLayout footerLayout, LinearLayout mainActivityMessage
        , ListView mainActivityMessageList, Button mainLogsBtn, Button saveDeviceSettings
        , ToolbarBinding toolBarLayout
    ) {
        // The implementation passes 1 here, counting the toolbar binding as the one local field
        // whose changes it handles.
        super(_bindingComponent, _root, _localFieldCount);
        this.bluetoothConnectDisconnectButton = bluetoothConnectDisconnectButton;
        this.detailLayout = detailLayout;
        this.deviceDetailsLayout = deviceDetailsLayout;
        this.footerLayout = footerLayout;
        this.mainActivityMessage = mainActivityMessage;
        this.mainActivityMessageList = mainActivityMessageList;
        this.mainLogsBtn = mainLogsBtn;
        this.saveDeviceSettings = saveDeviceSettings;
        this.toolBarLayout = toolBarLayout;
    }

    @NonNull
    public static DashboardActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DashboardActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated view is added to root; otherwise root is only
        // used for layout parameters.
        return androidx.databinding.ViewDataBinding.<DashboardActivityBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.dashboard_activity, root, attachToRoot, component);
    }
    @NonNull
    public static DashboardActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DashboardActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root's layout_ attributes stay unapplied until a caller
        // attaches the view.
        return androidx.databinding.ViewDataBinding.<DashboardActivityBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.dashboard_activity, null, false, component);
    }
    public static DashboardActivityBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DashboardActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding created for the view belongs to dashboard_activity, the
        // layout id passed along.
        return (DashboardActivityBinding)bind(component, view, com.galdero.maindfuapp.R.layout.dashboard_activity);
    }
}
