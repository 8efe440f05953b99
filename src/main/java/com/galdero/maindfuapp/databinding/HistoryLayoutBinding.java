/*
 * Gives typed access to the four views of history_layout and provides static factories that
 * inflate or wrap that layout. Each overload without a component fills in
 * DataBindingUtil.getDefaultComponent() and delegates to its deprecated twin. That twin passes
 * R.layout.history_layout to inflateInternal, and the library builds the concrete binding and
 * returns it through the generic type. bind(View) takes the same two-step path for a view that is
 * already inflated.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Typed view access for history_layout: the item count, the filter button, the upload status line and
 * the history list.
 */
public abstract class HistoryLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgFilter;
    @NonNull
    public final RecyclerView recyclerViewHistory;
    @NonNull
    public final TextView txtStatus;
    @NonNull
    public final TextView txtTotalItems;
    protected HistoryLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgFilter, RecyclerView recyclerViewHistory, TextView txtStatus,
        TextView txtTotalItems
    ) {
        // _localFieldCount is the number of observable fields the subclass watches.
        // HistoryLayoutBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.imgFilter = imgFilter;
        this.recyclerViewHistory = recyclerViewHistory;
        this.txtStatus = txtStatus;
        this.txtTotalItems = txtTotalItems;
    }

    @NonNull
    public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is resolved on every call, so a component set later through
        // DataBindingUtil is still picked up.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new view is added to root. With false, root only lends its
        // layout params.
        return androidx.databinding.ViewDataBinding.<HistoryLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.history_layout, root, attachToRoot, component);
    }
    @NonNull
    public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated view gets no parent layout params and is attached
        // nowhere.
        return androidx.databinding.ViewDataBinding.<HistoryLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.history_layout, null, false, component);
    }
    public static HistoryLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HistoryLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of an inflated history_layout. For a view from
        // another layout the cast fails.
        return (HistoryLayoutBinding)bind(component, view, com.galdero.maindfuapp.R.layout.history_layout);
    }
}
