/*
 * Gives typed access to activity_main_image: the picture view, the Previous and Next buttons and
 * the binding of the included toolbar. A concrete subclass fills the final fields through the
 * protected constructor. Callers get an instance from inflate, which builds a new tree, or from
 * bind, which wraps an existing one, both keyed to R.layout.activity_main_image.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the picture viewer: the included toolbar, the picture and the Previous / Next buttons.
 */
public abstract class ActivityMainImageBinding extends ViewDataBinding {
    @NonNull
    public final Button btnNext;
    @NonNull
    public final Button btnPrevious;
    @NonNull
    public final ImageView mainImg;
    /**
     * A nested binding rather than a View; the toolbar's own views are reached through its fields,
     * and its root view through getRoot.
     */
    @NonNull
    public final ToolbarBinding toolBarLayout;
    /**
     * The parameters are sorted by field name, with btnNext before btnPrevious, so a subclass must
     * pass the views in that order.
     */
    protected ActivityMainImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnNext, Button btnPrevious, ImageView mainImg, ToolbarBinding toolBarLayout
    ) {
        // _localFieldCount counts observed fields; the subclass passes 1 for the toolbar binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.mainImg = mainImg;
        this.toolBarLayout = toolBarLayout;
    }

    @NonNull
    public static ActivityMainImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the tree to root, and false uses root only for layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMainImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityMainImageBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_main_image, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityMainImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and without attaching.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMainImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityMainImageBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.activity_main_image, null, false, component);
    }
    public static ActivityMainImageBinding bind(@NonNull View view) {
        // The view must come from activity_main_image, since the two-argument form casts to this
        // type.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMainImageBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityMainImageBinding)bind(component, view, com.galdero.maindfuapp.R.layout.activity_main_image);
    }
}
