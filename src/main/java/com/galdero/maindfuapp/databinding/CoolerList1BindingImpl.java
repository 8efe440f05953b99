/*
 * Maps the views of the cooler list row layout into the typed fields of its binding base class.
 * The layout has no variables or observed fields, so the binding only tracks whether a rebind is
 * pending. The static table gives each view id a slot in the array that mapBindings fills from the
 * inflated tree, with slot 0 kept for the root ConstraintLayout. The private constructor casts
 * each slot into its field. invalidateAll then schedules a rebind, and executeBindings only clears
 * the dirty flag because there are no expressions to evaluate.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

public class CoolerList1BindingImpl extends CoolerList1Binding  {

    /**
     * There are no included layouts, so mapBindings has nothing to resolve through an include
     * table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is the slot in the bindings array where mapBindings stores the view found
        // with that id. Slots run from 1 to 46 with no gaps and 0 belongs to the root, so the
        // array size passed in the constructor must be at least 47.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidelineSerialMac, 1);
        sViewsWithIds.put(R.id.guidelineMacModel, 2);
        sViewsWithIds.put(R.id.guidelineModelDoor, 3);
        sViewsWithIds.put(R.id.guidelineDoorUpdate, 4);
        sViewsWithIds.put(R.id.guidelineDoorCoolerTitle, 5);
        sViewsWithIds.put(R.id.guidelineCoolerTechTitle, 6);
        sViewsWithIds.put(R.id.guidelineTechModelTitle, 7);
        sViewsWithIds.put(R.id.guidelineModelDoorTitle, 8);
        sViewsWithIds.put(R.id.view, 9);
        sViewsWithIds.put(R.id.imgDoor, 10);
        sViewsWithIds.put(R.id.txtCoolerSerialNumber, 11);
        sViewsWithIds.put(R.id.txtTechnicalId, 12);
        sViewsWithIds.put(R.id.txtCoolerModel, 13);
        sViewsWithIds.put(R.id.txtDoorInformation, 14);
        sViewsWithIds.put(R.id.txtSerialNumberLabel, 15);
        sViewsWithIds.put(R.id.txtMacAddressLabel, 16);
        sViewsWithIds.put(R.id.txtDeviceModelLabel, 17);
        sViewsWithIds.put(R.id.txtDoorNumberLabel, 18);
        sViewsWithIds.put(R.id.txtDeviceSerialNumber, 19);
        sViewsWithIds.put(R.id.txtMacAddress, 20);
        sViewsWithIds.put(R.id.txtDeviceTypeName, 21);
        sViewsWithIds.put(R.id.txtDoorNumber, 22);
        sViewsWithIds.put(R.id.btnUpdateSmartDeviceAssociation, 23);
        sViewsWithIds.put(R.id.gatewayViewBackground, 24);
        sViewsWithIds.put(R.id.txtGatewaySerialNumber, 25);
        sViewsWithIds.put(R.id.txtGatewayMacAddress, 26);
        sViewsWithIds.put(R.id.txtGatewayDeviceTypeName, 27);
        sViewsWithIds.put(R.id.txtGatewayDoorNumber, 28);
        sViewsWithIds.put(R.id.btnUpdateGatewayAssociation, 29);
        sViewsWithIds.put(R.id.visionView, 30);
        sViewsWithIds.put(R.id.txtVisionDoorTwoSerialNumber, 31);
        sViewsWithIds.put(R.id.txtVisionDoorTwoMacAddress, 32);
        sViewsWithIds.put(R.id.txtVisionDoorTwoDeviceTypeName, 33);
        sViewsWithIds.put(R.id.txtVisionDoorTwoDoorNumber, 34);
        sViewsWithIds.put(R.id.btnUpdateVisionDoorTwoAssociation, 35);
        sViewsWithIds.put(R.id.visionViewThree, 36);
        sViewsWithIds.put(R.id.txtVisionDoorThreeSerialNumber, 37);
        sViewsWithIds.put(R.id.txtVisionDoorThreeMacAddress, 38);
        sViewsWithIds.put(R.id.txtVisionDoorThreeDeviceTypeName, 39);
        sViewsWithIds.put(R.id.txtVisionDoorThreeDoorNumber, 40);
        sViewsWithIds.put(R.id.btnUpdateVisionDoorThreeAssociation, 41);
        sViewsWithIds.put(R.id.btnAssociateDevice, 42);
        sViewsWithIds.put(R.id.smartDeviceGroup, 43);
        sViewsWithIds.put(R.id.gatewayGroup, 44);
        sViewsWithIds.put(R.id.visionDoorTwoGroup, 45);
        sViewsWithIds.put(R.id.visionDoorThreeGroup, 46);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CoolerList1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root once and returns an Object array of length
        // 47. A slot whose id is not found in the inflated tree stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private CoolerList1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields. Arguments follow the base constructor's
        // parameter order, not the slot numbers: slot 42 (btnAssociateDevice) is passed first and
        // slot 9 (view) near the end. Each cast must match the widget class the layout uses for
        // that id, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[42]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[29]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[41]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[35]
            , (androidx.constraintlayout.widget.Group) bindings[44]
            , (android.view.View) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[43]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (android.view.View) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[46]
            , (androidx.constraintlayout.widget.Group) bindings[45]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[36]
            );
        // Slot 0 holds the root view, which has no entry in the id table.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to place the view, leaving the tag
        // free for later use.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which is how DataBindingUtil.getBinding later
        // finds it from the view.
        setRootTag(root);
        // This call comes after every field is assigned because it requests a rebind of the
        // finished binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag this binding defines. Setting it makes hasPendingBindings
                // report true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        // Asks the framework to run executeBindings later instead of binding synchronously.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the object is not stored, yet true comes back for
        // every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag under the lock; with no expressions, the views keep what the layout
        // set.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
