/*
 * Concrete binding for the eddystone_uid_configuration layout. The public constructor maps the
 * view tree into a twelve-slot array using the id table, and the private constructor distributes
 * those slots to the parent's fields and keeps slot 0 as the root. Construction then calls
 * invalidateAll, which sets the dirty flag and requests a rebind. executeBindings has no
 * expressions to run, so it only clears the flag. mDirtyFlags is the only mutable state, guarded
 * by the instance lock in each method that touches it.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

public class EddystoneUidConfigurationBindingImpl extends EddystoneUidConfigurationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Indices start at 1 because slot 0 is reserved for the root ConstraintLayout.
        sViewsWithIds.put(R.id.guidelineStart, 1);
        sViewsWithIds.put(R.id.guidelineEnd, 2);
        sViewsWithIds.put(R.id.eddystoneUidView, 3);
        sViewsWithIds.put(R.id.txtEddystoneUidLabel, 4);
        sViewsWithIds.put(R.id.enableEddystoneUidLayout, 5);
        // Places the namespace view in slot 6. The constructor passes bindings[6] as the
        // eddystoneUidNamespaceLayout argument, which is the sixth view parameter of the parent
        // constructor.
        sViewsWithIds.put(R.id.eddystoneUidNamespaceLayout, 6);
        sViewsWithIds.put(R.id.eddystoneUidInstanceLayout, 7);
        sViewsWithIds.put(R.id.eddystoneUidBroadcastTxLayout, 8);
        sViewsWithIds.put(R.id.eddystoneUidAdvtIntervalLayout, 9);
        sViewsWithIds.put(R.id.eddystoneUidEnergySavingTxLayout, 10);
        sViewsWithIds.put(R.id.eddystoneUidEnergySavingIntervalLayout, 11);
    }
    /**
     * The initial value -1 has every bit set and is replaced by 1 during construction. Any nonzero
     * value counts as a pending rebind.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EddystoneUidConfigurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 12 is one root slot plus eleven ids, so slot index 11, the energy-saving
        // interval view, is the last valid one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private EddystoneUidConfigurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent constructor rather than slot order: bindings[9] first,
        // then 8, 11, 10, 7 and 6. The 0 means there are no observable local fields.
        super(bindingComponent, root, 0
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[9]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[8]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[11]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[10]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[7]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[6]
                , (android.view.View) bindings[3]
                , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root layout after mapBindings has located the view.
        this.mboundView0.setTag(null);
        // Attaches this binding to root so a lookup from that view returns this instance.
        setRootTag(root);
        // Makes the binding dirty at once, so a rebind pass is requested during construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Requested outside the synchronized block, so the monitor is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever invalidateAll has run and executeBindings has not yet cleared the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId and stores nothing, since the class has no variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no observable can report a change, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist to evaluate, so running the bindings only resets the flag to
            // clean.
            mDirtyFlags = 0;
        }
    }
}
