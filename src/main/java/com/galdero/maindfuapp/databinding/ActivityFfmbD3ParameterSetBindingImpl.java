/*
 * Maps an inflated activity_ffmb_d3_parameter_set tree into its eleven typed fields. mapBindings
 * fills a twelve-slot array by id lookup, and the private constructor casts the slots into the
 * superclass fields, tags the root and requests a first bind. With no includes and no observed
 * fields, the dirty flag is the only state. invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, each under this object's lock.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * The layout declares no variables or expressions, so a rebind only clears the pending flag.
 */
public class ActivityFfmbD3ParameterSetBindingImpl extends ActivityFfmbD3ParameterSetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so the include table is null rather than empty.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 1 in layout order because slot 0 holds the root LinearLayout.
        sViewsWithIds.put(R.id.edt_BTSN, 1);
        sViewsWithIds.put(R.id.txt_mac_address, 2);
        sViewsWithIds.put(R.id.txt_firmware, 3);
        sViewsWithIds.put(R.id.txt_device_status, 4);
        sViewsWithIds.put(R.id.img_ble_status, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.txt_message, 7);
        sViewsWithIds.put(R.id.img_update_d3, 8);
        sViewsWithIds.put(R.id.img_update_d4, 9);
        sViewsWithIds.put(R.id.img_update_d5, 10);
        sViewsWithIds.put(R.id.img_disable_multi_password, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFfmbD3ParameterSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 covers the root plus eleven mapped ids; a smaller count would leave no slot
        // for img_disable_multi_password at 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityFfmbD3ParameterSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so slots jump around. For example,
        // imgDisableMultiPassword is the third view argument but reads slot 11. The 0 means no
        // fields are observed.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag so the next frame runs executeBindings, which here only clears it again.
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
        // Every variable id is reported as handled, even though the layout declares none.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no outside change can mark this binding dirty.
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
