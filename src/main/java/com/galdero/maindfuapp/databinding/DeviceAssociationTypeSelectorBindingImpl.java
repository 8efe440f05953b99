/*
 * Maps the inflated tree into the view fields of the superclass. A static id map gives each id a
 * slot, and mapBindings fills an 18-slot array from the tree. The constructor then casts those
 * slots into the superclass's Button, TextView and RelativeLayout parameters. No variables or
 * observed fields exist, so a rebind only clears the single dirty flag set by invalidateAll.
 */
package com.galdero.maindfuapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Binds device_association_type_selector with no layout variables. Slot 0 is the root, 1 is
 * relativeLayout1, 2 is deviceAssociationSelectorDialogTitle, 3 is
 * deviceAssociationSelectorDialogCancel, 4 is tagAssociation, 5 is smartTagAon, 6 is
 * beaconAssociation, 7 is hubAssociation, 8 is smartHubBat, 9 is temperatureTracker, 10 is
 * temperatureGateway, 11 is visionAssociation, 12 is visionAonAssociation, 13 is iceCamAssociation, 14
 * is imberaCMDAssociation, 15 is smartTrackOnAssociation, 16 is smartTrackAON4G, 17 is
 * sollatekAssociation.
 */
public class DeviceAssociationTypeSelectorBindingImpl extends DeviceAssociationTypeSelectorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots; a view whose id is absent is not captured, and
        // adding one needs a new slot, a larger count below and a matching constructor argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayout1, 1);
        sViewsWithIds.put(R.id.device_association_selector_dialog_title, 2);
        sViewsWithIds.put(R.id.device_association_selector_dialog_cancel, 3);
        sViewsWithIds.put(R.id.tagAssociation, 4);
        sViewsWithIds.put(R.id.smartTagAon, 5);
        sViewsWithIds.put(R.id.beaconAssociation, 6);
        sViewsWithIds.put(R.id.hubAssociation, 7);
        sViewsWithIds.put(R.id.smartHubBat, 8);
        sViewsWithIds.put(R.id.temperatureTracker, 9);
        sViewsWithIds.put(R.id.temperatureGateway, 10);
        sViewsWithIds.put(R.id.visionAssociation, 11);
        sViewsWithIds.put(R.id.visionAonAssociation, 12);
        sViewsWithIds.put(R.id.iceCamAssociation, 13);
        sViewsWithIds.put(R.id.imberaCMDAssociation, 14);
        sViewsWithIds.put(R.id.smartTrackOnAssociation, 15);
        sViewsWithIds.put(R.id.smartTrackAON4G, 16);
        sViewsWithIds.put(R.id.sollatekAssociation, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DeviceAssociationTypeSelectorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is one more than the highest slot, 17, so every slot from the root through
        // sollatekAssociation fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * The first view argument is bindings[6], the slot R.id.beaconAssociation maps to, and the
     * seventh is bindings[1], the RelativeLayout; a cast throws ClassCastException if the view
     * under an id has another type.
     */
    private DeviceAssociationTypeSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[11]
            );
        // The root must be a LinearLayout, or this cast fails during construction.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag mapBindings used to find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock matches invalidateAll and executeBindings, so a write from another thread
            // is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; every id is accepted.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there is no observed field to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is evaluated; clearing the flag makes hasPendingBindings return false until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
