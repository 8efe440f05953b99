/*
 * Gives the static ways to get a concrete binding for adapter_message_list_item. The binding
 * exposes no view fields of its own. The inflate overloads build a new item view through
 * inflateInternal, and the bind overloads wrap an item view that already exists. Overloads without
 * a component argument use DataBindingUtil's default component.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for adapter_message_list_item. The item holds no views that code reads.
 */
public abstract class AdapterMessageListItemBinding extends ViewDataBinding {
    /**
     * Takes no views because the layout has no fields exposed here; only the component, root and
     * observed field count reach ViewDataBinding.
     */
    protected AdapterMessageListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static AdapterMessageListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the item is added to root; with false, root only supplies layout
        // params.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AdapterMessageListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<AdapterMessageListItemBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.adapter_message_list_item, root, attachToRoot, component);
    }
    @NonNull
    public static AdapterMessageListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AdapterMessageListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so no parent layout params are applied.
        return androidx.databinding.ViewDataBinding.<AdapterMessageListItemBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.adapter_message_list_item, null, false, component);
    }
    public static AdapterMessageListItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AdapterMessageListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the layout id passed to bind is adapter_message_list_item.
        return (AdapterMessageListItemBinding)bind(component, view, com.galdero.maindfuapp.R.layout.adapter_message_list_item);
    }
}
