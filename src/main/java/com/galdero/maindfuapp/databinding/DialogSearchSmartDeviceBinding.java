/*
 * Gives typed access to the views of the smart-device search dialog and static factories that
 * create or attach the binding. The overloads without a component fetch DataBindingUtil's default
 * and forward to the overloads that take one. Those call ViewDataBinding.inflateInternal or bind
 * with R.layout.dialog_search_smart_device, and the framework returns the concrete subclass. All
 * ten fields are final and set once in the constructor, so each binding points at the views of
 * exactly one inflated layout.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for dialog_search_smart_device: the device type choice, the serial number input
 * with its hint text, and the scan, cancel and search buttons.
 */
public abstract class DialogSearchSmartDeviceBinding extends ViewDataBinding {
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnScanBarcode;
    @NonNull
    public final Button btnSearch;
    @NonNull
    public final EditText edtSearchSerialNumber;
    @NonNull
    public final RadioButton rdCarel;
    @NonNull
    public final RadioButton rdInsigma;
    @NonNull
    public final RadioButton rdNexo;
    @NonNull
    public final RadioButton rdWellington;
    /**
     * The group that holds the four radio buttons, so its checked id tells which of them is
     * selected.
     */
    @NonNull
    public final RadioGroup rgSmartDeviceType;
    @NonNull
    public final TextView txtInstruction;
    /**
     * Fields are filled in parameter order, which is alphabetical here rather than layout order. A
     * subclass must pass its views in exactly this sequence, or a view ends up under the wrong
     * name.
     */
    protected DialogSearchSmartDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnCancel, Button btnScanBarcode, Button btnSearch, EditText edtSearchSerialNumber,
        RadioButton rdCarel, RadioButton rdInsigma, RadioButton rdNexo, RadioButton rdWellington,
        RadioGroup rgSmartDeviceType, TextView txtInstruction
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnScanBarcode = btnScanBarcode;
        this.btnSearch = btnSearch;
        this.edtSearchSerialNumber = edtSearchSerialNumber;
        this.rdCarel = rdCarel;
        this.rdInsigma = rdInsigma;
        this.rdNexo = rdNexo;
        this.rdWellington = rdWellington;
        this.rgSmartDeviceType = rgSmartDeviceType;
        this.txtInstruction = txtInstruction;
    }

    /**
     * Forwards with the default component. With attachToRoot false, root supplies only layout
     * params.
     */
    @NonNull
    public static DialogSearchSmartDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogSearchSmartDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<DialogSearchSmartDeviceBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.dialog_search_smart_device, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and unattached, so no container layout params are applied to the
     * root.
     */
    @NonNull
    public static DialogSearchSmartDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogSearchSmartDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<DialogSearchSmartDeviceBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.dialog_search_smart_device, null, false, component);
    }
    /**
     * Attaches a binding to a root already inflated from this layout, using the default component.
     */
    public static DialogSearchSmartDeviceBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Fails at the cast when the view is not the root of a dialog_search_smart_device layout.
     */
    @Deprecated
    public static DialogSearchSmartDeviceBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogSearchSmartDeviceBinding)bind(component, view, com.galdero.maindfuapp.R.layout.dialog_search_smart_device);
    }
}
