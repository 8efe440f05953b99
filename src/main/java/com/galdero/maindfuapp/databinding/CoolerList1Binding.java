/*
 * Holds final, typed references to the views of the cooler_list_1 layout and static factories that
 * create them. A subclass collects the views and passes them to the protected constructor, which
 * stores each argument in the field of the same name; after that the references never change. The
 * factories without a component take DataBindingUtil's default one and delegate to the deprecated
 * overloads, which inflate R.layout.cooler_list_1 through ViewDataBinding.inflateInternal or wrap
 * an existing tree through bind.
 */
package com.galdero.maindfuapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view access for cooler_list_1: one cooler row with its header, the smart device, gateway and
 * vision door rows, their update buttons, groups and guidelines.
 */
public abstract class CoolerList1Binding extends ViewDataBinding {
    /**
     * Every field is final and set only in the constructor, so a view added to or swapped in the
     * hierarchy later is not reachable through these fields.
     */
    @NonNull
    public final AppCompatButton btnAssociateDevice;
    @NonNull
    public final AppCompatImageButton btnUpdateGatewayAssociation;
    @NonNull
    public final AppCompatImageButton btnUpdateSmartDeviceAssociation;
    @NonNull
    public final AppCompatImageButton btnUpdateVisionDoorThreeAssociation;
    @NonNull
    public final AppCompatImageButton btnUpdateVisionDoorTwoAssociation;
    /**
     * A ConstraintLayout Group draws nothing; its visibility and elevation are applied to every
     * view it references, so one call shows or hides the whole gateway set.
     */
    @NonNull
    public final Group gatewayGroup;
    @NonNull
    public final View gatewayViewBackground;
    /**
     * A Guideline is an invisible anchor; moving it, for example with setGuidelinePercent, shifts
     * every view constrained to it.
     */
    @NonNull
    public final Guideline guidelineCoolerTechTitle;
    @NonNull
    public final Guideline guidelineDoorCoolerTitle;
    @NonNull
    public final Guideline guidelineDoorUpdate;
    @NonNull
    public final Guideline guidelineMacModel;
    @NonNull
    public final Guideline guidelineModelDoor;
    @NonNull
    public final Guideline guidelineModelDoorTitle;
    @NonNull
    public final Guideline guidelineSerialMac;
    @NonNull
    public final Guideline guidelineTechModelTitle;
    @NonNull
    public final AppCompatImageView imgDoor;
    /**
     * Works like gatewayGroup: one visibility change reaches every referenced view.
     */
    @NonNull
    public final Group smartDeviceGroup;
    @NonNull
    public final AppCompatTextView txtCoolerModel;
    @NonNull
    public final AppCompatTextView txtCoolerSerialNumber;
    @NonNull
    public final AppCompatTextView txtDeviceModelLabel;
    @NonNull
    public final AppCompatTextView txtDeviceSerialNumber;
    @NonNull
    public final AppCompatTextView txtDeviceTypeName;
    @NonNull
    public final AppCompatTextView txtDoorInformation;
    @NonNull
    public final AppCompatTextView txtDoorNumber;
    @NonNull
    public final AppCompatTextView txtDoorNumberLabel;
    @NonNull
    public final AppCompatTextView txtGatewayDeviceTypeName;
    @NonNull
    public final AppCompatTextView txtGatewayDoorNumber;
    @NonNull
    public final AppCompatTextView txtGatewayMacAddress;
    @NonNull
    public final AppCompatTextView txtGatewaySerialNumber;
    @NonNull
    public final AppCompatTextView txtMacAddress;
    @NonNull
    public final AppCompatTextView txtMacAddressLabel;
    @NonNull
    public final AppCompatTextView txtSerialNumberLabel;
    @NonNull
    public final AppCompatTextView txtTechnicalId;
    @NonNull
    public final AppCompatTextView txtVisionDoorThreeDeviceTypeName;
    @NonNull
    public final AppCompatTextView txtVisionDoorThreeDoorNumber;
    @NonNull
    public final AppCompatTextView txtVisionDoorThreeMacAddress;
    @NonNull
    public final AppCompatTextView txtVisionDoorThreeSerialNumber;
    @NonNull
    public final AppCompatTextView txtVisionDoorTwoDeviceTypeName;
    @NonNull
    public final AppCompatTextView txtVisionDoorTwoDoorNumber;
    @NonNull
    public final AppCompatTextView txtVisionDoorTwoMacAddress;
    @NonNull
    public final AppCompatTextView txtVisionDoorTwoSerialNumber;
    /**
     * Typed only as View, so widget-specific methods need a cast.
     */
    @NonNull
    public final View view;
    /**
     * Each vision door group toggles its referenced views together, like gatewayGroup.
     */
    @NonNull
    public final Group visionDoorThreeGroup;
    @NonNull
    public final Group visionDoorTwoGroup;
    /**
     * visionView and visionViewThree are plain View fields as well.
     */
    @NonNull
    public final View visionView;
    @NonNull
    public final View visionViewThree;
    /**
     * Views arrive by position, and many neighbours share a type: swapping txtGatewayMacAddress
     * and txtGatewaySerialNumber in a caller still compiles but points each field at the other's
     * view.
     */
    protected CoolerList1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatButton btnAssociateDevice, AppCompatImageButton btnUpdateGatewayAssociation,
        AppCompatImageButton btnUpdateSmartDeviceAssociation,
        AppCompatImageButton btnUpdateVisionDoorThreeAssociation,
        AppCompatImageButton btnUpdateVisionDoorTwoAssociation, Group gatewayGroup,
        View gatewayViewBackground, Guideline guidelineCoolerTechTitle,
        Guideline guidelineDoorCoolerTitle, Guideline guidelineDoorUpdate,
        Guideline guidelineMacModel, Guideline guidelineModelDoor,
        Guideline guidelineModelDoorTitle, Guideline guidelineSerialMac,
        Guideline guidelineTechModelTitle, AppCompatImageView imgDoor, Group smartDeviceGroup,
        AppCompatTextView txtCoolerModel, AppCompatTextView txtCoolerSerialNumber,
        AppCompatTextView txtDeviceModelLabel, AppCompatTextView txtDeviceSerialNumber,
        AppCompatTextView txtDeviceTypeName, AppCompatTextView txtDoorInformation,
        AppCompatTextView txtDoorNumber, AppCompatTextView txtDoorNumberLabel,
        AppCompatTextView txtGatewayDeviceTypeName, AppCompatTextView txtGatewayDoorNumber,
        AppCompatTextView txtGatewayMacAddress, AppCompatTextView txtGatewaySerialNumber,
        AppCompatTextView txtMacAddress, AppCompatTextView txtMacAddressLabel,
        AppCompatTextView txtSerialNumberLabel, AppCompatTextView txtTechnicalId,
        AppCompatTextView txtVisionDoorThreeDeviceTypeName,
        AppCompatTextView txtVisionDoorThreeDoorNumber,
        AppCompatTextView txtVisionDoorThreeMacAddress,
        AppCompatTextView txtVisionDoorThreeSerialNumber,
        AppCompatTextView txtVisionDoorTwoDeviceTypeName,
        AppCompatTextView txtVisionDoorTwoDoorNumber, AppCompatTextView txtVisionDoorTwoMacAddress,
        AppCompatTextView txtVisionDoorTwoSerialNumber, View view, Group visionDoorThreeGroup,
        Group visionDoorTwoGroup, View visionView, View visionViewThree
    ) {
        // The local field count sizes ViewDataBinding's tracking of observed fields and is passed
        // on unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        // Arguments are not checked, so a null argument leaves its field null despite the @NonNull
        // mark.
        this.btnAssociateDevice = btnAssociateDevice;
        this.btnUpdateGatewayAssociation = btnUpdateGatewayAssociation;
        this.btnUpdateSmartDeviceAssociation = btnUpdateSmartDeviceAssociation;
        this.btnUpdateVisionDoorThreeAssociation = btnUpdateVisionDoorThreeAssociation;
        this.btnUpdateVisionDoorTwoAssociation = btnUpdateVisionDoorTwoAssociation;
        this.gatewayGroup = gatewayGroup;
        this.gatewayViewBackground = gatewayViewBackground;
        this.guidelineCoolerTechTitle = guidelineCoolerTechTitle;
        this.guidelineDoorCoolerTitle = guidelineDoorCoolerTitle;
        this.guidelineDoorUpdate = guidelineDoorUpdate;
        this.guidelineMacModel = guidelineMacModel;
        this.guidelineModelDoor = guidelineModelDoor;
        this.guidelineModelDoorTitle = guidelineModelDoorTitle;
        this.guidelineSerialMac = guidelineSerialMac;
        this.guidelineTechModelTitle = guidelineTechModelTitle;
        this.imgDoor = imgDoor;
        this.smartDeviceGroup = smartDeviceGroup;
        this.txtCoolerModel = txtCoolerModel;
        this.txtCoolerSerialNumber = txtCoolerSerialNumber;
        this.txtDeviceModelLabel = txtDeviceModelLabel;
        this.txtDeviceSerialNumber = txtDeviceSerialNumber;
        this.txtDeviceTypeName = txtDeviceTypeName;
        this.txtDoorInformation = txtDoorInformation;
        this.txtDoorNumber = txtDoorNumber;
        this.txtDoorNumberLabel = txtDoorNumberLabel;
        this.txtGatewayDeviceTypeName = txtGatewayDeviceTypeName;
        this.txtGatewayDoorNumber = txtGatewayDoorNumber;
        this.txtGatewayMacAddress = txtGatewayMacAddress;
        this.txtGatewaySerialNumber = txtGatewaySerialNumber;
        this.txtMacAddress = txtMacAddress;
        this.txtMacAddressLabel = txtMacAddressLabel;
        this.txtSerialNumberLabel = txtSerialNumberLabel;
        this.txtTechnicalId = txtTechnicalId;
        this.txtVisionDoorThreeDeviceTypeName = txtVisionDoorThreeDeviceTypeName;
        this.txtVisionDoorThreeDoorNumber = txtVisionDoorThreeDoorNumber;
        this.txtVisionDoorThreeMacAddress = txtVisionDoorThreeMacAddress;
        this.txtVisionDoorThreeSerialNumber = txtVisionDoorThreeSerialNumber;
        this.txtVisionDoorTwoDeviceTypeName = txtVisionDoorTwoDeviceTypeName;
        this.txtVisionDoorTwoDoorNumber = txtVisionDoorTwoDoorNumber;
        this.txtVisionDoorTwoMacAddress = txtVisionDoorTwoMacAddress;
        this.txtVisionDoorTwoSerialNumber = txtVisionDoorTwoSerialNumber;
        this.view = view;
        this.visionDoorThreeGroup = visionDoorThreeGroup;
        this.visionDoorTwoGroup = visionDoorTwoGroup;
        this.visionView = visionView;
        this.visionViewThree = visionViewThree;
    }

    @NonNull
    public static CoolerList1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which is null unless the app installed one through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CoolerList1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated view to root; false uses root only for layout
        // params, or none when root is null.
        return androidx.databinding.ViewDataBinding.<CoolerList1Binding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.cooler_list_1, root, attachToRoot, component);
    }
    @NonNull
    public static CoolerList1Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must attach the view and give it layout params.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CoolerList1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes null and false, so the layout_ attributes on the row's root element are not
        // turned into params.
        return androidx.databinding.ViewDataBinding.<CoolerList1Binding>inflateInternal(inflater,com.galdero.maindfuapp.R.layout.cooler_list_1, null, false, component);
    }
    public static CoolerList1Binding bind(@NonNull View view) {
        // Wraps an already inflated tree instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CoolerList1Binding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated cooler_list_1 tree; the cast assumes bind returns
        // the binding class made for that layout.
        return (CoolerList1Binding)bind(component, view, com.galdero.maindfuapp.R.layout.cooler_list_1);
    }
}
