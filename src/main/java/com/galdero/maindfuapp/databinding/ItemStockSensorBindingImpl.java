/*
 * Binds the stock sensor block. mapBindings collects the root and 23 views with ids into a 24-slot
 * array, and the private constructor casts every slot into the superclass fields. A single dirty
 * flag, 0x1, records pending work. invalidateAll sets it and requests a rebind, hasPendingBindings
 * reports it, and executeBindings clears it without touching any view. ListitemDeviceBindingImpl
 * includes item_stock_sensor and forwards invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindingsOn to its ItemStockSensorBinding, so that row drives this cycle when the block is
 * included there.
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
public class ItemStockSensorBindingImpl extends ItemStockSensorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No nested includes, so this binding has no child bindings of its own.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Five sensor groups of four ids each use slots 4n-3 to 4n. Group 3, for example, takes 9
        // to 12: stock label, stock value, distance label and distance value.
        sViewsWithIds.put(R.id.txtCurrentStock1, 1);
        sViewsWithIds.put(R.id.deviceCurrentStockValue1, 2);
        sViewsWithIds.put(R.id.deviceDistanceInMMLabel1, 3);
        sViewsWithIds.put(R.id.deviceDistanceInMM1, 4);
        sViewsWithIds.put(R.id.txtCurrentStock2, 5);
        sViewsWithIds.put(R.id.deviceCurrentStockValue2, 6);
        sViewsWithIds.put(R.id.deviceDistanceInMMLabel2, 7);
        sViewsWithIds.put(R.id.deviceDistanceInMM2, 8);
        sViewsWithIds.put(R.id.txtCurrentStock3, 9);
        sViewsWithIds.put(R.id.deviceCurrentStockValue3, 10);
        sViewsWithIds.put(R.id.deviceDistanceInMMLabel3, 11);
        sViewsWithIds.put(R.id.deviceDistanceInMM3, 12);
        sViewsWithIds.put(R.id.txtCurrentStock4, 13);
        sViewsWithIds.put(R.id.deviceCurrentStockValue4, 14);
        sViewsWithIds.put(R.id.deviceDistanceInMMLabel4, 15);
        sViewsWithIds.put(R.id.deviceDistanceInMM4, 16);
        sViewsWithIds.put(R.id.txtCurrentStock5, 17);
        sViewsWithIds.put(R.id.deviceCurrentStockValue5, 18);
        sViewsWithIds.put(R.id.deviceDistanceInMMLabel5, 19);
        sViewsWithIds.put(R.id.deviceDistanceInMM5, 20);
        // After the five groups, the transaction row takes 21 to 23. Slot 21 is its container and
        // is the only non-root slot cast to LinearLayout.
        sViewsWithIds.put(R.id.llayNextTransactionId, 21);
        sViewsWithIds.put(R.id.txtNextTransactionId, 22);
        sViewsWithIds.put(R.id.txtNextTransactionIdValue, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemStockSensorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 slots: the root at 0 plus 23 ids. Adding a sensor group needs four new slots and this
        // count raised by 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ItemStockSensorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. They go stock values
        // (2, 6, 10, 14, 18), then distance values (4 to 20 by 4), distance labels (3 to 19 by 4),
        // the container 21, stock labels (1 to 17 by 4), and last 22 and 23. A 0 local field count
        // means nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's marker tag. setRootTag then stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so the requested rebind sees every field assigned. When this block is
        // included, the containing binding's own invalidateAll also calls this method.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with the single flag 0x1.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, so this returns true until executeBindings runs once.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is registered, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the lock, so an invalidateAll racing with this pass either lands
            // before or sets the flag again afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
