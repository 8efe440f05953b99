/*
 * Exposes the views of sollatek_device_association_type_selector as final fields: a title and a
 * cancel TextView plus thirteen Buttons. Static factories either inflate that layout or bind to a
 * view already inflated from it. Overloads without a component take
 * DataBindingUtil.getDefaultComponent() and delegate, so all paths end in
 * ViewDataBinding.inflateInternal or bind with the fixed layout id.
 * SollatekDeviceAssociationTypeSelectorBindingImpl maps the view tree and passes the views in
 * through the protected constructor.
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
 * Typed view access for sollatek_device_association_type_selector: the dialog title, a cancel view and
 * one button per controller association type.
 */
public abstract class SollatekDeviceAssociationTypeSelectorBinding extends ViewDataBinding {
    /**
     * A TextView, not a Button, though it sits with the selectable controls; filled from slot 2.
     */
    @NonNull
    public final TextView deviceAssociationSelectorDialogCancel;
    /**
     * Filled from slot 1 of the subclass's view mapping.
     */
    @NonNull
    public final TextView deviceAssociationSelectorDialogTitle;
    /**
     * The Buttons are declared and passed to the constructor in alphabetical order of name, not in
     * slot order; for example sollatekFDEAssociation comes first here but sits in slot 8.
     */
    @NonNull
    public final Button sollatekFDEAssociation;
    @NonNull
    public final Button sollatekFFAAssociation;
    @NonNull
    public final Button sollatekFFM2BBAssociation;
    @NonNull
    public final Button sollatekFFXAssociation;
    @NonNull
    public final Button sollatekFFXV2Association;
    @NonNull
    public final Button sollatekFFXYAssociation;
    @NonNull
    public final Button sollatekFFXYV2Association;
    @NonNull
    public final Button sollatekGBR1Association;
    @NonNull
    public final Button sollatekGBR3Association;
    @NonNull
    public final Button sollatekGBR4Association;
    @NonNull
    public final Button sollatekGMC4Association;
    @NonNull
    public final Button sollatekGMC4V2Association;
    @NonNull
    public final Button sollatekJEAAssociation;
    /**
     * The subclass passes its bindings array in exactly this parameter order. All thirteen Buttons
     * share one type, so swapping two arguments would still compile but wire the wrong view to a
     * field.
     */
    protected SollatekDeviceAssociationTypeSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView deviceAssociationSelectorDialogCancel,
        TextView deviceAssociationSelectorDialogTitle, Button sollatekFDEAssociation,
        Button sollatekFFAAssociation, Button sollatekFFM2BBAssociation,
        Button sollatekFFXAssociation, Button sollatekFFXV2Association,
        Button sollatekFFXYAssociation, Button sollatekFFXYV2Association,
        Button sollatekGBR1Association, Button sollatekGBR3Association,
        Button sollatekGBR4Association, Button sollatekGMC4Association,
        Button sollatekGMC4V2Association, Button sollatekJEAAssociation
    ) {
        // The super call must come first; each final field is then assigned exactly once from its
        // parameter.
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceAssociationSelectorDialogCancel = deviceAssociationSelectorDialogCancel;
        this.deviceAssociationSelectorDialogTitle = deviceAssociationSelectorDialogTitle;
        this.sollatekFDEAssociation = sollatekFDEAssociation;
        this.sollatekFFAAssociation = sollatekFFAAssociation;
        this.sollatekFFM2BBAssociation = sollatekFFM2BBAssociation;
        this.sollatekFFXAssociation = sollatekFFXAssociation;
        this.sollatekFFXV2Association = sollatekFFXV2Association;
        this.sollatekFFXYAssociation = sollatekFFXYAssociation;
        this.sollatekFFXYV2Association = sollatekFFXYV2Association;
        this.sollatekGBR1Association = sollatekGBR1Association;
        this.sollatekGBR3Association = sollatekGBR3Association;
        this.sollatekGBR4Association = sollatekGBR4Association;
        this.sollatekGMC4Association = sollatekGMC4Association;
        this.sollatekGMC4V2Association = sollatekGMC4V2Association;
        this.sollatekJEAAssociation = sollatekJEAAssociation;
    }

    /**
     * With attachToRoot true the inflated root is added to root; otherwise root only supplies
     * layout params.
     */
    @NonNull
    public static SollatekDeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SollatekDeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<SollatekDeviceAssociationTypeSelectorBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.sollatek_device_association_type_selector, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the new root is not attached and gets no parent layout params.
     */
    @NonNull
    public static SollatekDeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SollatekDeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<SollatekDeviceAssociationTypeSelectorBinding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.sollatek_device_association_type_selector, null, false, component);
    }
    /**
     * Looks up or creates the binding for view under this layout's id, using the default
     * component.
     */
    public static SollatekDeviceAssociationTypeSelectorBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SollatekDeviceAssociationTypeSelectorBinding bind(@NonNull View view, @Nullable Object component) {
        return (SollatekDeviceAssociationTypeSelectorBinding)bind(component, view, com.galdero.maindfuapp.R.layout.sollatek_device_association_type_selector);
    }
}
