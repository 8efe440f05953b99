/*
 * Concrete binding for the eddystone_tlm_configuration layout. It finds the layout's views, passes
 * them into the parent's fields, and runs a dirty-flag cycle that has no expressions to evaluate.
 * Construction maps the view tree into a ten-slot array using the static id table, keeps slot 0 as
 * the root, and then calls invalidateAll, which marks the binding dirty and requests a rebind.
 * executeBindings later only clears that flag. mDirtyFlags is the only mutable state, and the code
 * reads and writes it under the instance lock.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

public class EddystoneTlmConfigurationBindingImpl extends EddystoneTlmConfigurationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbering starts at 1 because slot 0 holds the root ConstraintLayout. For example,
        // the view with id guidelineStart lands in bindings[1], which the constructor passes as
        // the guidelineStart argument.
        sViewsWithIds.put(R.id.guidelineStart, 1);
        sViewsWithIds.put(R.id.guidelineEnd, 2);
        sViewsWithIds.put(R.id.eddystoneTlmView, 3);
        sViewsWithIds.put(R.id.txtEddystoneTlmLabel, 4);
        sViewsWithIds.put(R.id.enableEddystoneTlmLayout, 5);
        sViewsWithIds.put(R.id.eddystoneTlmBroadcastTxLayout, 6);
        sViewsWithIds.put(R.id.eddystoneTlmAdvtIntervalLayout, 7);
        sViewsWithIds.put(R.id.eddystoneTlmEnergySavingTxLayout, 8);
        sViewsWithIds.put(R.id.eddystoneTlmEnergySavingIntervalLayout, 9);
    }
    /**
     * Starts at -1, meaning all bits are set, and construction replaces it with 1. Any nonzero
     * value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EddystoneTlmConfigurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 is one root slot plus the nine ids in sViewsWithIds, so the highest index,
        // 9, still fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private EddystoneTlmConfigurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are watched. The argument order follows
        // the parent constructor, so bindings[7], the advertising-interval view, comes first.
        super(bindingComponent, root, 0
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[7]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[6]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[9]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[8]
                , (android.view.View) bindings[3]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root layout now that mapBindings has found the view.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later lookup from that view returns this
        // instance.
        setRootTag(root);
        // Marks the binding dirty so the first rebind pass is scheduled right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so scheduling the rebind does not hold the monitor.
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
            // There is nothing to bind, so a rebind only clears the flag. After that,
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
