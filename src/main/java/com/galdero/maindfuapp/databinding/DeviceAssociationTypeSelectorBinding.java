/*
 * Abstract binding for the device_association_type_selector layout. It exposes the title and
 * cancel text views, a RelativeLayout and fourteen association-type buttons as public final
 * fields, each set once by a subclass constructor. The static inflate overloads end in
 * ViewDataBinding.inflateInternal with that layout id, and bind wraps an already inflated view.
 * Overloads without a component argument use DataBindingUtil's default component.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DeviceAssociationTypeSelectorBinding extends ViewDataBinding {
    /**
     * Most fields are Button. The exceptions are the cancel and title entries, which are TextView,
     * and relativeLayout1, which is a RelativeLayout.
     */
    @NonNull
    public final Button beaconAssociation;
    @NonNull
    public final TextView deviceAssociationSelectorDialogCancel;
    @NonNull
    public final TextView deviceAssociationSelectorDialogTitle;
    @NonNull
    public final Button hubAssociation;
    @NonNull
    public final Button iceCamAssociation;
    @NonNull
    public final Button imberaCMDAssociation;
    @NonNull
    public final RelativeLayout relativeLayout1;
    @NonNull
    public final Button smartHubBat;
    @NonNull
    public final Button smartTagAon;
    @NonNull
    public final Button smartTrackAON4G;
    @NonNull
    public final Button smartTrackOnAssociation;
    @NonNull
    public final Button sollatekAssociation;
    @NonNull
    public final Button tagAssociation;
    @NonNull
    public final Button temperatureGateway;
    @NonNull
    public final Button temperatureTracker;
    @NonNull
    public final Button visionAonAssociation;
    @NonNull
    public final Button visionAssociation;
    /**
     * The parameters run in alphabetical order of field name, which is why the text views and the
     * container sit among the buttons. A subclass must pass its views in exactly this order.
     */
    protected DeviceAssociationTypeSelectorBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button beaconAssociation, TextView deviceAssociationSelectorDialogCancel,
        TextView deviceAssociationSelectorDialogTitle, Button hubAssociation,
        Button iceCamAssociation, Button imberaCMDAssociation, RelativeLayout relativeLayout1,
        Button smartHubBat, Button smartTagAon, Button smartTrackAON4G, Button smartTrackOnAssociation,
        Button sollatekAssociation, Button tagAssociation, Button temperatureGateway,
        Button temperatureTracker, Button visionAonAssociation, Button visionAssociation) {
        // _localFieldCount is the number of observable fields the subclass registers with the base
        // class.
        super(_bindingComponent, _root, _localFieldCount);
        this.beaconAssociation = beaconAssociation;
        this.deviceAssociationSelectorDialogCancel = deviceAssociationSelectorDialogCancel;
        this.deviceAssociationSelectorDialogTitle = deviceAssociationSelectorDialogTitle;
        this.hubAssociation = hubAssociation;
        this.iceCamAssociation = iceCamAssociation;
        this.imberaCMDAssociation = imberaCMDAssociation;
        this.relativeLayout1 = relativeLayout1;
        this.smartHubBat = smartHubBat;
        this.smartTagAon = smartTagAon;
        this.smartTrackAON4G = smartTrackAON4G;
        this.smartTrackOnAssociation = smartTrackOnAssociation;
        this.sollatekAssociation = sollatekAssociation;
        this.tagAssociation = tagAssociation;
        this.temperatureGateway = temperatureGateway;
        this.temperatureTracker = temperatureTracker;
        this.visionAonAssociation = visionAonAssociation;
        this.visionAssociation = visionAssociation;
    }

    @NonNull
    public static DeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil
            .getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout, adds it to root only when attachToRoot is true, and
        // returns the binding tied to the new view.
        return androidx.databinding.ViewDataBinding.<DeviceAssociationTypeSelectorBinding>inflateInternal(inflater, com.galdero.maindfuapp.R.layout.device_association_type_selector, root, attachToRoot, component);
    }

    @NonNull
    public static DeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DeviceAssociationTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent with attachToRoot false leaves the root view detached and its layout_
        // attributes unapplied.
        return androidx.databinding.ViewDataBinding.<DeviceAssociationTypeSelectorBinding>inflateInternal(inflater, com.galdero.maindfuapp.R.layout.device_association_type_selector, null, false, component);
    }

    public static DeviceAssociationTypeSelectorBinding bind(@NonNull View view) {
        // Forwards with the default component, so callers need not supply one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DeviceAssociationTypeSelectorBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The layout id selects this binding type, and the cast relies on the view being the root
        // of a device_association_type_selector layout.
        return (DeviceAssociationTypeSelectorBinding)bind(component, view, com.galdero.maindfuapp.R.layout.device_association_type_selector);
    }
}
