/*
 * Abstract holder for the six views of the store_list row, with static factories that inflate or
 * bind that layout and return the generated subclass. Each overload without a component fills in
 * DataBindingUtil's default component and forwards to a deprecated overload. The deprecated
 * overloads inflate R.layout.store_list through inflateInternal, or look up the binding of a view
 * that already exists.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for store_list: one outlet row with its name, code, address, cooler counts and
 * setup button.
 */
public abstract class StoreListBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSetup;
    @NonNull
    public final TextView txtAssignedCount;
    @NonNull
    public final TextView txtStoreAddress;
    @NonNull
    public final TextView txtStoreCode;
    @NonNull
    public final TextView txtStoreName;
    @NonNull
    public final TextView txtTotalCoolers;
    /**
     * Views arrive in alphabetical order of their field names, not in layout order; a subclass
     * that swaps two TextViews would still compile but would show text in the wrong place.
     */
    protected StoreListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnSetup, TextView txtAssignedCount, TextView txtStoreAddress,
        TextView txtStoreCode, TextView txtStoreName, TextView txtTotalCoolers
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSetup = btnSetup;
        this.txtAssignedCount = txtAssignedCount;
        this.txtStoreAddress = txtStoreAddress;
        this.txtStoreCode = txtStoreCode;
        this.txtStoreName = txtStoreName;
        this.txtTotalCoolers = txtTotalCoolers;
    }

    @NonNull
    public static StoreListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Without an explicit component, the default component from DataBindingUtil is used.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static StoreListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<StoreListBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.store_list, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the result is detached and gets no parent-supplied layout
     * params.
     */
    @NonNull
    public static StoreListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static StoreListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<StoreListBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.store_list, null, false, component);
    }
    public static StoreListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static StoreListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated store_list layout, or the cast of the returned
        // binding fails.
        return (StoreListBinding)bind(component, view, com.galdero.maindfuapp.R.layout.store_list);
    }
}
