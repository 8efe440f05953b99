/*
 * Builds the association-type selector binding: mapBindings walks the inflated tree into sixteen
 * slots, and the constructor reorders slots 1 to 15 into the superclass parameter order. With no
 * layout variables or observed fields, binding state is one dirty-flag word. The constructor sets
 * it and requests a rebind, and executeBindings only clears it, so hasPendingBindings is true
 * until the first executeBindings run.
 */
package com.galdero.maindfuapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Binds sollatek_device_association_type_selector with no layout variables. Slot 0 is the root, 1 is
 * deviceAssociationSelectorDialogTitle, 2 is deviceAssociationSelectorDialogCancel, 3 is
 * sollatekFFAAssociation, 4 is sollatekGBR1Association, 5 is sollatekGBR3Association, 6 is
 * sollatekGBR4Association, 7 is sollatekJEAAssociation, 8 is sollatekFDEAssociation, 9 is
 * sollatekGMC4Association, 10 is sollatekGMC4V2Association, 11 is sollatekFFM2BBAssociation, 12 is
 * sollatekFFXAssociation, 13 is sollatekFFXV2Association, 14 is sollatekFFXYAssociation, 15 is
 * sollatekFFXYV2Association.
 */
public class SollatekDeviceAssociationTypeSelectorBindingImpl extends SollatekDeviceAssociationTypeSelectorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, and
        // slots 1 to 15 follow the order ids are put here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_association_selector_dialog_title, 1);
        sViewsWithIds.put(R.id.device_association_selector_dialog_cancel, 2);
        sViewsWithIds.put(R.id.sollatekFFAAssociation, 3);
        sViewsWithIds.put(R.id.sollatekGBR1Association, 4);
        sViewsWithIds.put(R.id.sollatekGBR3Association, 5);
        sViewsWithIds.put(R.id.sollatekGBR4Association, 6);
        sViewsWithIds.put(R.id.sollatekJEAAssociation, 7);
        sViewsWithIds.put(R.id.sollatekFDEAssociation, 8);
        sViewsWithIds.put(R.id.sollatekGMC4Association, 9);
        sViewsWithIds.put(R.id.sollatekGMC4V2Association, 10);
        sViewsWithIds.put(R.id.sollatekFFM2BBAssociation, 11);
        sViewsWithIds.put(R.id.sollatekFFXAssociation, 12);
        sViewsWithIds.put(R.id.sollatekFFXV2Association, 13);
        sViewsWithIds.put(R.id.sollatekFFXYAssociation, 14);
        sViewsWithIds.put(R.id.sollatekFFXYV2Association, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SollatekDeviceAssociationTypeSelectorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 16 covers slots 0 to 15, one more than the highest index put in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * The cast order follows the superclass parameters. Cancel (slot 2) comes before title (slot
     * 1), and the buttons follow in name order: sollatekFDEAssociation from slot 8 is the third
     * argument and sollatekJEAAssociation from slot 7 is the last.
     */
    private SollatekDeviceAssociationTypeSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared, then setRootTag(root) records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only defined flag, so setting it marks the whole layout dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so nothing is stored and true is returned for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the superclass got a count of 0, so no field
        // change schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to push into views, so a rebind only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
