/*
 * Holds typed, non-null handles to the activity_store_details views and gives the static ways to
 * get a concrete binding for that layout. The views are the store name, code and address text
 * views, the asset serial input, the cooler list and the included toolbar's binding. The inflate
 * overloads build a new view tree through inflateInternal, and the bind overloads wrap one that
 * already exists. Overloads without a component argument use DataBindingUtil's default component.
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

import com.galdero.common.customviews.CustomEditText;

/**
 * Typed view access for activity_store_details: the outlet header, the asset serial input and the
 * cooler list.
 */
public abstract class ActivityStoreDetailsBinding extends ViewDataBinding {
    @NonNull
    public final CustomEditText assetSerialTxt;
    @NonNull
    public final ListView coolerListView;
    @NonNull
    public final TextView storeAddress;
    @NonNull
    public final TextView storeCode;
    @NonNull
    public final TextView storeName;
    /**
     * The binding of the included toolbar layout rather than a view.
     */
    @NonNull
    public final ToolbarBinding toolBarLayout;
    /**
     * Parameters follow the alphabetical order of the field names and are assigned by position, so
     * a subclass has to pass the views in exactly this order.
     */
    protected ActivityStoreDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CustomEditText assetSerialTxt, ListView coolerListView, TextView storeAddress,
        TextView storeCode, TextView storeName, ToolbarBinding toolBarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assetSerialTxt = assetSerialTxt;
        this.coolerListView = coolerListView;
        this.storeAddress = storeAddress;
        this.storeCode = storeCode;
        this.storeName = storeName;
        this.toolBarLayout = toolBarLayout;
    }

    @NonNull
    public static ActivityStoreDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStoreDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityStoreDetailsBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_store_details, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityStoreDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStoreDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so no parent layout params are applied.
        return androidx.databinding.ViewDataBinding.<ActivityStoreDetailsBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_store_details, null, false, component);
    }
    public static ActivityStoreDetailsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityStoreDetailsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the layout id passed to bind is activity_store_details.
        return (ActivityStoreDetailsBinding)bind(component, view, com.galdero.maindfuapp.R.layout.activity_store_details);
    }
}
