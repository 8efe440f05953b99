/*
 * Builds the binding for an inflated activity_ffxy_parameter_ddt_set tree. mapBindings fills
 * fifteen slots: the root, the toolbar include and thirteen views found by id. The private
 * constructor casts those slots into the superclass fields, links the toolbar binding as a child,
 * tags the root and requests a first bind. After construction, mDirtyFlags is read and written
 * only under this object's lock. Invalidation, the pending check and the lifecycle owner are
 * forwarded to the toolbar, and executeBindings ends by running the toolbar's pending bindings.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.BR;
import com.galdero.maindfuapp.R;

/**
 * Binds activity_ffxy_parameter_ddt_set. Only the included toolbar is observed, and there are no
 * layout variables.
 */
public class ActivityFfxyParameterDdtSetBindingImpl extends ActivityFfxyParameterDdtSetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The capacity 15 matches the slot count passed to mapBindings: 1 root, 1 include and 13
        // id-mapped views.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The root in slot 0 holds the include.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 14 follow layout order and must match the indexes the private constructor
        // reads.
        sViewsWithIds.put(R.id.edt_BTSN, 2);
        sViewsWithIds.put(R.id.txt_macaddress, 3);
        sViewsWithIds.put(R.id.txt_firmware, 4);
        sViewsWithIds.put(R.id.txt_device_status, 5);
        sViewsWithIds.put(R.id.txt_comm_status, 6);
        sViewsWithIds.put(R.id.img_ble_status, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
        sViewsWithIds.put(R.id.txt_message, 9);
        sViewsWithIds.put(R.id.firmware_update_layout, 10);
        sViewsWithIds.put(R.id.img_DFU, 11);
        sViewsWithIds.put(R.id.img_update_parameter, 12);
        sViewsWithIds.put(R.id.img_disable_multi_password, 13);
        sViewsWithIds.put(R.id.img_deep_sleep_status, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFfxyParameterDdtSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // If a mapped view has no slot within this count, mapBindings cannot place it, so the
        // count must grow with the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityFfxyParameterDdtSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // imgDeepSleepStatus is the fifth view argument but reads slot 14, the last. The 1 counts
        // the toolbar as the one observed field.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ProgressBar) bindings[8]
            , (com.galdero.maindfuapp.databinding.ToolbarBinding) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout left on the root view, so that tag is free for other code.
        this.mboundView0.setTag(null);
        // Routes rebind requests from the toolbar binding through this binding.
        setContainedBinding(this.toolBarLayout);
        setRootTag(root);
        // Runs last because invalidateAll calls into toolBarLayout, which is assigned by the
        // superclass call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with 0x2, the full-rebind flag, which covers the
                // toolbar bit 0x1.
                mDirtyFlags = 0x2L;
        }
        // Marks the toolbar too, so its views are refreshed on the same pass.
        toolBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the toolbar keeps this binding pending, even when its own flags are
        // zero.
        if (toolBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, yet every id is reported as handled.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the toolbar the same lifecycle owner, so both bindings follow one lifecycle.
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar binding; any other id returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarBinding ToolBarLayout, int fieldId) {
        // Only a change of all properties sets bit 0x1, and true makes the base class schedule a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the toolbar runs, so a change during that run leaves a
            // fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings within this pass, not on a separate frame.
        executeBindingsOn(toolBarLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
