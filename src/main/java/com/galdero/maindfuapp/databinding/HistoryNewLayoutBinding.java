/*
 * Gives typed access to the eight views of history_new_layout and provides static factories that
 * inflate or wrap that layout. The overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward to their deprecated twins. Those twins hand
 * R.layout.history_new_layout to inflateInternal, which creates the concrete binding and returns
 * it through the generic type. bind(View) wraps a view that is already inflated by the same route.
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
 * Typed view access for history_new_layout: the item count, the success, fail, barcode and filter
 * buttons, the filter and upload status lines and the history list.
 */
public abstract class HistoryNewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgBarcodeSN;
    @NonNull
    public final ImageView imgDFUFail;
    @NonNull
    public final ImageView imgDFUSuccess;
    @NonNull
    public final ImageView imgFilter;
    @NonNull
    public final RecyclerView recyclerViewHistory;
    @NonNull
    public final TextView txtFilterStatus;
    @NonNull
    public final TextView txtStatus;
    @NonNull
    public final TextView txtTotalItems;
    /**
     * Arguments are positional and in field-name order. HistoryNewLayoutBindingImpl fills them
     * from mapBindings slots in this order, for example imgBarcodeSN from slot 4 and txtTotalItems
     * from slot 1.
     */
    protected HistoryNewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgBarcodeSN, ImageView imgDFUFail, ImageView imgDFUSuccess,
        ImageView imgFilter, RecyclerView recyclerViewHistory, TextView txtFilterStatus,
        TextView txtStatus, TextView txtTotalItems
    ) {
        // Passes the observed-field count up. The concrete subclass uses 0, so no fields are
        // watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.imgBarcodeSN = imgBarcodeSN;
        this.imgDFUFail = imgDFUFail;
        this.imgDFUSuccess = imgDFUSuccess;
        this.imgFilter = imgFilter;
        this.recyclerViewHistory = recyclerViewHistory;
        this.txtFilterStatus = txtFilterStatus;
        this.txtStatus = txtStatus;
        this.txtTotalItems = txtTotalItems;
    }

    @NonNull
    public static HistoryNewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fetches the default component at call time rather than caching it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HistoryNewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view becomes a child of root. With false, root only
        // supplies layout params and may be null.
        return androidx.databinding.ViewDataBinding.<HistoryNewLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.history_new_layout, root, attachToRoot, component);
    }
    @NonNull
    public static HistoryNewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attachment.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HistoryNewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the root view of history_new_layout gets no parent layout params.
        return androidx.databinding.ViewDataBinding.<HistoryNewLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.history_new_layout, null, false, component);
    }
    public static HistoryNewLayoutBinding bind(@NonNull View view) {
        // Resolves the default component and defers to the two-argument bind.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static HistoryNewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of an inflated history_new_layout. A view from
        // another layout makes the cast fail.
        return (HistoryNewLayoutBinding)bind(component, view, com.galdero.maindfuapp.R.layout.history_new_layout);
    }
}
