/*
 * Declares the typed handle for the home screen layout, with one final field per reachable view,
 * including child bindings for the search panel and toolbar includes. A subclass constructor
 * supplies the already looked-up views in the exact parameter order, and this constructor stores
 * them. The inflate and bind factories route through ViewDataBinding with R.layout.activity_home
 * and return the result cast to this type.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdero.common.customviews.CustomEditText;
import com.galdero.maindfuapp.R;

public abstract class ActivityHomeBinding extends ViewDataBinding {
    /**
     * Typed as the common module's CustomEditText rather than a framework EditText, so no cast is
     * needed at use sites.
     */
    @NonNull
    public final CustomEditText assetSerialTxt;
    @NonNull
    public final LinearLayout homeFooterLayout;
    @NonNull
    public final ImageView imgConfigTab;
    @NonNull
    public final ImageView imgInstallationTab;
    @NonNull
    public final ImageView imgVhTab;
    @NonNull
    public final LinearLayout llayConfigTab;
    /**
     * Several fields share a type (ListView, TextView, LinearLayout) and are told apart only by
     * name, so the constructor must receive them in order.
     */
    @NonNull
    public final ListView messageList;
    @NonNull
    public final LinearLayout outletDownloadLayout;
    @NonNull
    public final ListView outletListView;
    @NonNull
    public final RelativeLayout rlayOutletheader;
    @NonNull
    public final ListView scandevicelistView;
    /**
     * A child binding, not a view: the search panel's own views are reached through its fields.
     */
    @NonNull
    public final SearchPanelLayoutBinding searchPanelLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshscandeviceWidget;
    /**
     * Also a child binding, of the same ToolbarBinding type used by the other screens in this
     * package.
     */
    @NonNull
    public final ToolbarBinding toolBarLayout;
    @NonNull
    public final TextView txtOutletDownloaded;
    @NonNull
    public final TextView txtSearchSmartDevice;
    @NonNull
    public final TextView txtServer;
    @NonNull
    public final TextView txtUpdatedStatus;
    @NonNull
    public final TextView txtUsername;
    @NonNull
    public final LinearLayout vhSyncBottomLayout;
    @NonNull
    public final Button vhSyncNow;
    @NonNull
    public final ListView vhlistView;
    /**
     * Declared as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View viewOutletDownloaded;
    @NonNull
    public final TextView virtualHubDeviceCount;
    @NonNull
    public final TextView virtualHubStatus;

    /**
     * Parameters follow the field order. Same-typed neighbours such as txtServer and
     * txtUpdatedStatus would still compile if swapped, so a subclass must keep this order exactly
     * or the fields will point at the wrong views.
     */
    protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CustomEditText assetSerialTxt, LinearLayout homeFooterLayout, ImageView imgConfigTab,
        ImageView imgInstallationTab, ImageView imgVhTab, LinearLayout llayConfigTab,
        ListView messageList, LinearLayout outletDownloadLayout, ListView outletListView,
        RelativeLayout rlayOutletheader, ListView scandevicelistView,
        SearchPanelLayoutBinding searchPanelLayout, SwipeRefreshLayout swipeRefreshscandeviceWidget,
        ToolbarBinding toolBarLayout, TextView txtOutletDownloaded, TextView txtSearchSmartDevice,
        TextView txtServer, TextView txtUpdatedStatus, TextView txtUsername,
        LinearLayout vhSyncBottomLayout, Button vhSyncNow, ListView vhlistView,
        View viewOutletDownloaded, TextView virtualHubDeviceCount, TextView virtualHubStatus) {
        // The base class takes the component, root and count of observed local fields before any
        // field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.assetSerialTxt = assetSerialTxt;
        this.homeFooterLayout = homeFooterLayout;
        this.imgConfigTab = imgConfigTab;
        this.imgInstallationTab = imgInstallationTab;
        this.imgVhTab = imgVhTab;
        this.llayConfigTab = llayConfigTab;
        this.messageList = messageList;
        this.outletDownloadLayout = outletDownloadLayout;
        this.outletListView = outletListView;
        this.rlayOutletheader = rlayOutletheader;
        this.scandevicelistView = scandevicelistView;
        // The two child bindings are stored like the views; any attachment as contained bindings
        // is left to the subclass.
        this.searchPanelLayout = searchPanelLayout;
        this.swipeRefreshscandeviceWidget = swipeRefreshscandeviceWidget;
        this.toolBarLayout = toolBarLayout;
        this.txtOutletDownloaded = txtOutletDownloaded;
        this.txtSearchSmartDevice = txtSearchSmartDevice;
        this.txtServer = txtServer;
        this.txtUpdatedStatus = txtUpdatedStatus;
        this.txtUsername = txtUsername;
        this.vhSyncBottomLayout = vhSyncBottomLayout;
        this.vhSyncNow = vhSyncNow;
        this.vhlistView = vhlistView;
        this.viewOutletDownloaded = viewOutletDownloaded;
        this.virtualHubDeviceCount = virtualHubDeviceCount;
        this.virtualHubStatus = virtualHubStatus;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component, which may be none, and delegates to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal inflates R.layout.activity_home under root and returns its binding cast
        // to this type.
        return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attach, so the caller places the returned root view
        // itself.
        return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, component);
    }

    public static ActivityHomeBinding bind(@NonNull View view) {
        // Wraps an already inflated home layout instead of creating new views.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityHomeBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast relies on view being the root of an activity_home tree.
        return (ActivityHomeBinding)bind(component, view, R.layout.activity_home);
    }
}
