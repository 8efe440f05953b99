/*
 * Builds the HistoryNewLayoutBinding for an inflated history_new_layout. mapBindings fills a
 * 9-slot array with the root and eight views with ids, the private constructor casts each slot to
 * its type and passes it up, and invalidateAll schedules the first pass. mDirtyFlags, always read
 * and written under synchronized(this), is set by invalidateAll, read by hasPendingBindings and
 * cleared by executeBindings. The layout has no expressions, so a rebind changes no view content.
 */
package com.galdero.maindfuapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Binds history_new_layout with no layout variables. Slot 0 is the root, 1 is txtTotalItems, 2 is
 * imgDFUSuccess, 3 is imgDFUFail, 4 is imgBarcodeSN, 5 is imgFilter, 6 is txtFilterStatus, 7 is
 * txtStatus, 8 is recyclerViewHistory.
 */
public class HistoryNewLayoutBindingImpl extends HistoryNewLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so no child binding is created or forwarded to.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each put sets the slot a view id lands in. A new view needs the next free slot, 9, and
        // the count passed to mapBindings raised to match.
        sViewsWithIds.put(R.id.txtTotalItems, 1);
        sViewsWithIds.put(R.id.imgDFUSuccess, 2);
        sViewsWithIds.put(R.id.imgDFUFail, 3);
        sViewsWithIds.put(R.id.imgBarcodeSN, 4);
        sViewsWithIds.put(R.id.imgFilter, 5);
        sViewsWithIds.put(R.id.txtFilterStatus, 6);
        sViewsWithIds.put(R.id.txtStatus, 7);
        sViewsWithIds.put(R.id.recyclerViewHistory, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HistoryNewLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 and the eight ids at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HistoryNewLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag the root carried in the inflated layout. setRootTag then records
        // this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Placed last so the rebind it requests starts from a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. Assigning it rather than OR-ing it also drops the all-ones
                // start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is pending, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any variable id without keeping the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so there is no field change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag under the same lock that invalidateAll uses, so a concurrent
            // invalidation either happens first or sets the flag again afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
