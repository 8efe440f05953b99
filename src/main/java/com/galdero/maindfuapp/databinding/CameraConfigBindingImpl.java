/*
 * Concrete binding for camera_config: it finds the twenty-two views with ids in one mapBindings
 * pass and hands them to CameraConfigBinding. There are no includes, variables or observed fields,
 * so the only state is one dirty bit. The constructor sets that bit through invalidateAll,
 * executeBindings clears it, and no view is written during a rebind.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

public class CameraConfigBindingImpl extends CameraConfigBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; every located view comes from an id in the table below.
        sIncludes = null;
        // Slots 1 to 10 hold camera one's rows and slots 11 to 20 hold camera two's in the same
        // setting order (brightness at 1 and 11, drive at 10 and 20); the groups sit at 21 and 22,
        // and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.brightnessCamOneLayout, 1);
        sViewsWithIds.put(R.id.contrastCamOneLayout, 2);
        sViewsWithIds.put(R.id.saturationCamOneLayout, 3);
        sViewsWithIds.put(R.id.shutterSpeedCamOneLayout, 4);
        sViewsWithIds.put(R.id.cameraQualityCamOneLayout, 5);
        sViewsWithIds.put(R.id.effectsCamOneLayout, 6);
        sViewsWithIds.put(R.id.lightModeCamOneLayout, 7);
        sViewsWithIds.put(R.id.cameraClockCamOneLayout, 8);
        sViewsWithIds.put(R.id.cdlyCamOneLayout, 9);
        sViewsWithIds.put(R.id.driveCamOneLayout, 10);
        sViewsWithIds.put(R.id.brightnessCamTwoLayout, 11);
        sViewsWithIds.put(R.id.contrastCamTwoLayout, 12);
        sViewsWithIds.put(R.id.saturationCamTwoLayout, 13);
        sViewsWithIds.put(R.id.shutterSpeedCamTwoLayout, 14);
        sViewsWithIds.put(R.id.cameraQualityCamTwoLayout, 15);
        sViewsWithIds.put(R.id.effectsCamTwoLayout, 16);
        sViewsWithIds.put(R.id.lightModeCamTwoLayout, 17);
        sViewsWithIds.put(R.id.cameraClockCamTwoLayout, 18);
        sViewsWithIds.put(R.id.cdlyCamTwoLayout, 19);
        sViewsWithIds.put(R.id.driveCamTwoLayout, 20);
        sViewsWithIds.put(R.id.camOneGroup, 21);
        sViewsWithIds.put(R.id.camTwoGroup, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CameraConfigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is one more than the highest slot, 22, so the returned array has room for the root at
        // index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private CameraConfigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields are observed. The arguments follow the parent's alphabetical parameters,
        // not slot order: bindings[1] then bindings[11] for the two brightness rows, then
        // bindings[21] and bindings[22] for the groups.
        super(bindingComponent, root, 0
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[1]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[21]
            , (androidx.constraintlayout.widget.Group) bindings[22]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[8]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[18]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[5]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[15]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[9]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[19]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[2]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[12]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[10]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[20]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[6]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[16]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[7]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[17]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[3]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[13]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[4]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, which mapBindings reads while locating views; setRootTag below
        // then records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overrides the all-ones initial flags with 0x1 and schedules the first rebind.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored; every id and value yields true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no observed fields, no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is set here, so the rows and groups keep whatever
            // state other code gives them.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
