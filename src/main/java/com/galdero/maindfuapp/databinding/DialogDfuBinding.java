/*
 * Gives typed, final references to the views of the dialog_dfu layout, plus static factories that
 * inflate that layout or bind an existing tree of it. The protected constructor receives the six
 * views from a subclass and stores each in the like-named field. The factories without a component
 * fetch DataBindingUtil's default one and go through ViewDataBinding.inflateInternal or bind with
 * R.layout.dialog_dfu.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for dialog_dfu: the warning, the device name, address and firmware version, the
 * progress bar and the status text of a firmware update.
 */
public abstract class DialogDfuBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar dfuProgressBar;
    @NonNull
    public final TextView txtDeviceAddress;
    @NonNull
    public final TextView txtDeviceFWVersion;
    @NonNull
    public final TextView txtDeviceName;
    @NonNull
    public final TextView txtStatus;
    @NonNull
    public final TextView txtWarning;
    /**
     * Five of the six view parameters are TextView, so a caller that swaps two of them still
     * compiles but points each field at the wrong view.
     */
    protected DialogDfuBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar dfuProgressBar, TextView txtDeviceAddress, TextView txtDeviceFWVersion,
        TextView txtDeviceName, TextView txtStatus, TextView txtWarning
    ) {
        // The local field count sizes ViewDataBinding's tracking of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.dfuProgressBar = dfuProgressBar;
        this.txtDeviceAddress = txtDeviceAddress;
        this.txtDeviceFWVersion = txtDeviceFWVersion;
        this.txtDeviceName = txtDeviceName;
        this.txtStatus = txtStatus;
        this.txtWarning = txtWarning;
    }

    @NonNull
    public static DialogDfuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fetches the default component, then defers to the overload that takes one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogDfuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the dialog view to root; with false, root only supplies layout
        // params.
        return androidx.databinding.ViewDataBinding.<DialogDfuBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.dialog_dfu, root, attachToRoot, component);
    }
    @NonNull
    public static DialogDfuBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the overload above, without a parent.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogDfuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, layout_ attributes on the layout's root element are not applied.
        return androidx.databinding.ViewDataBinding.<DialogDfuBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.dialog_dfu, null, false, component);
    }
    public static DialogDfuBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogDfuBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated dialog_dfu tree for the cast to succeed.
        return (DialogDfuBinding)bind(component, view, com.galdero.maindfuapp.R.layout.dialog_dfu);
    }
}
