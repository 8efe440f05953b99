/*
 * Exposes the two views of search_panel_layout as final fields and offers static factories that
 * either inflate that layout or bind to a view already inflated from it. Each overload without a
 * component fills it from DataBindingUtil.getDefaultComponent() and delegates, so all paths end in
 * ViewDataBinding.inflateInternal or bind with the fixed layout id. SearchPanelLayoutBindingImpl
 * finds the views and passes them in through the protected constructor.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for search_panel_layout: the outlet search field and the barcode scan button.
 */
public abstract class SearchPanelLayoutBinding extends ViewDataBinding {
    /**
     * Filled from slot 2 of the subclass's view mapping.
     */
    @NonNull
    public final AppCompatImageButton btnScanCoolerBarcode;
    /**
     * Filled from slot 1 of the subclass's view mapping.
     */
    @NonNull
    public final SearchView edtSearchView;
    /**
     * The parameter order is the one the subclass's super call must follow; _localFieldCount is
     * passed through unchanged and is 0 from the subclass.
     */
    protected SearchPanelLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageButton btnScanCoolerBarcode, SearchView edtSearchView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnScanCoolerBarcode = btnScanCoolerBarcode;
        this.edtSearchView = edtSearchView;
    }

    /**
     * With attachToRoot true the inflated root is added to root; otherwise root only supplies
     * layout params.
     */
    @NonNull
    public static SearchPanelLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SearchPanelLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<SearchPanelLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.search_panel_layout, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the new root is not attached anywhere and gets no parent layout
     * params.
     */
    @NonNull
    public static SearchPanelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SearchPanelLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<SearchPanelLayoutBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.search_panel_layout, null, false, component);
    }
    /**
     * Looks up or creates the binding for view under this layout's id, using the default
     * component.
     */
    public static SearchPanelLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SearchPanelLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (SearchPanelLayoutBinding)bind(component, view, com.galdero.maindfuapp.R.layout.search_panel_layout);
    }
}
