/*
 * Concrete binding for the association summary pop-up, which has no bound expressions. The
 * constructor has mapBindings place the root and thirteen views into a fourteen-slot array and
 * hands the thirteen views to the superclass. It stores this binding on the root and calls
 * invalidateAll to schedule a rebind. executeBindings only clears the single dirty flag, so the
 * views keep whatever text callers set on them.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

public class VisionAssociationPopUpBindingImpl extends VisionAssociationPopUpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow layout order, four per door (group, cooler id, device id, status). Doors
        // One, Two and Three take slots 1 to 12, and the done button takes slot 13.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.groupDoorOne, 1);
        sViewsWithIds.put(R.id.txtCoolerIdOneValue, 2);
        sViewsWithIds.put(R.id.txtDeviceIdOneValue, 3);
        sViewsWithIds.put(R.id.txtStatusOneValue, 4);
        sViewsWithIds.put(R.id.groupDoorTwo, 5);
        sViewsWithIds.put(R.id.txtCoolerIdTwoValue, 6);
        sViewsWithIds.put(R.id.txtDeviceIdTwoValue, 7);
        sViewsWithIds.put(R.id.txtStatusTwoValue, 8);
        sViewsWithIds.put(R.id.groupDoorThree, 9);
        sViewsWithIds.put(R.id.txtCoolerIdThreeValue, 10);
        sViewsWithIds.put(R.id.txtDeviceIdThreeValue, 11);
        sViewsWithIds.put(R.id.txtStatusThreeValue, 12);
        sViewsWithIds.put(R.id.btnAssociationSummaryDone, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public VisionAssociationPopUpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the root plus slots 1 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private VisionAssociationPopUpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's alphabetical parameter order, which is why the slots
        // jump about: button 13, groups 1, 9, 5, cooler ids 2, 10, 6, device ids 3, 11, 7 and
        // statuses 4, 12, 8.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial all-ones value, leaving flag 0 as the only bit set.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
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
