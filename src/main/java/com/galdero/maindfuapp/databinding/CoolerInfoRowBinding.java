/*
 * Provides static factories that either inflate R.layout.cooler_info_row or wrap an already
 * inflated tree, and return the binding for it. The overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated overloads that take one.
 * Inflation goes through ViewDataBinding.inflateInternal.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for cooler_info_row. The row holds no views that code reads.
 */
public abstract class CoolerInfoRowBinding extends ViewDataBinding {
    protected CoolerInfoRowBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static CoolerInfoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CoolerInfoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the row is added to root; with false, root only lends layout
        // params, or none when it is null.
        return androidx.databinding.ViewDataBinding.<CoolerInfoRowBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.cooler_info_row, root, attachToRoot, component);
    }
    @NonNull
    public static CoolerInfoRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CoolerInfoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, layout params from the row's root element cannot be built, so a
        // caller must set them when adding the view.
        return androidx.databinding.ViewDataBinding.<CoolerInfoRowBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.cooler_info_row, null, false, component);
    }
    public static CoolerInfoRowBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CoolerInfoRowBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated cooler_info_row tree for the cast to hold.
        return (CoolerInfoRowBinding)bind(component, view, com.galdero.maindfuapp.R.layout.cooler_info_row);
    }
}
