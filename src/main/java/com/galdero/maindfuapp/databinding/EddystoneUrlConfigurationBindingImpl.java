/*
 * Concrete binding for the eddystone_url_configuration layout. The public constructor maps the
 * view tree into a twelve-slot array through the static id table. The private constructor then
 * casts each slot to the type the parent expects, keeps slot 0 as the root, and calls
 * invalidateAll to set the dirty flag and request a rebind. executeBindings only clears that flag,
 * because the layout has no expressions. The single mutable field, mDirtyFlags, is accessed under
 * the instance lock.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

public class EddystoneUrlConfigurationBindingImpl extends EddystoneUrlConfigurationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root ConstraintLayout, so ids are numbered from 1.
        sViewsWithIds.put(R.id.guidelineStart, 1);
        sViewsWithIds.put(R.id.guidelineEnd, 2);
        sViewsWithIds.put(R.id.eddystoneUidView, 3);
        sViewsWithIds.put(R.id.txtEddystoneURLLabel, 4);
        // Slot 5 holds the reset text view. The constructor passes bindings[5] as the first view
        // argument, btnResetEddystoneUrl.
        sViewsWithIds.put(R.id.btnResetEddystoneUrl, 5);
        sViewsWithIds.put(R.id.enableEddystoneUrlLayout, 6);
        sViewsWithIds.put(R.id.eddystoneUrlLayout, 7);
        sViewsWithIds.put(R.id.eddystoneUrlBroadcastTxLayout, 8);
        sViewsWithIds.put(R.id.eddystoneUrlAdvtIntervalLayout, 9);
        sViewsWithIds.put(R.id.eddystoneUrlEnergySavingTxLayout, 10);
        sViewsWithIds.put(R.id.eddystoneUrlEnergySavingIntervalLayout, 11);
    }
    /**
     * Begins at -1 with all bits set, then becomes 1 in construction. Any nonzero value means a
     * rebind is still pending.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EddystoneUrlConfigurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 12 is the root slot plus eleven mapped ids, so the highest index, 11, stays in
        // range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private EddystoneUrlConfigurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order: bindings[5], 3, 9, 8, 11, 10, 7 and then
        // 6, followed by the guidelines and label. The 0 means no local observable fields.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (android.view.View) bindings[3]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[9]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[8]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[11]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[10]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[7]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[6]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the tag from the root layout once mapBindings has found the view.
        this.mboundView0.setTag(null);
        // Associates this binding with root so a lookup from that view returns this instance.
        setRootTag(root);
        // Forces the dirty state so a rebind is requested straight after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Requested after the lock is released, so the rebind is scheduled without holding the
        // monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero from invalidateAll until executeBindings resets the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Answers true for any variableId without storing anything, since the class declares no
        // variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so no change can trigger a rebind and the result is always
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to apply, running the bindings only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
