/*
 * Builds the concrete binding for filter_layout. The public constructor asks mapBindings for an
 * 18-slot array of views, using sViewsWithIds to place each id in its slot, and the private
 * constructor casts the slots to the field types and passes them up. The layout has no variables
 * or observed fields, so the dirty flags only record whether a first bind is still pending:
 * invalidateAll sets bit 0 and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports it. Every read and write of mDirtyFlags happens under the instance
 * lock.
 */
package com.galdero.maindfuapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Binds filter_layout with no layout variables. Slot 0 is the root, 1 is txtResetLabel, 2 is
 * chkDFUSuccess, 3 is chkDFUFail, 4 is rgDownloadTime, 5 is rdAsc, 6 is rdDesc, 7 is
 * chkApplyAdvanceFilter, 8 is txtAdvanceFilterLabel, 9 is advanceFilterGroup, 10 is rgSearchOption, 11
 * is rdSerialNumber, 12 is rdMacAddress, 13 is edtSearchOptionValue, 14 is imgBarcodeScan, 15 is
 * txtStartDate, 16 is txtEndDate, 17 is btnFilterApply.
 */
public class FilterLayoutBindingImpl extends FilterLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slot indexes; each value must be unique and below the
        // 18 passed to mapBindings, because slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txtResetLabel, 1);
        sViewsWithIds.put(R.id.chkDFUSuccess, 2);
        sViewsWithIds.put(R.id.chkDFUFail, 3);
        sViewsWithIds.put(R.id.rgDownloadTime, 4);
        sViewsWithIds.put(R.id.rdAsc, 5);
        sViewsWithIds.put(R.id.rdDesc, 6);
        sViewsWithIds.put(R.id.chkApplyAdvanceFilter, 7);
        sViewsWithIds.put(R.id.txtAdvanceFilterLabel, 8);
        sViewsWithIds.put(R.id.advanceFilterGroup, 9);
        sViewsWithIds.put(R.id.rgSearchOption, 10);
        sViewsWithIds.put(R.id.rdSerialNumber, 11);
        sViewsWithIds.put(R.id.rdMacAddress, 12);
        sViewsWithIds.put(R.id.edtSearchOptionValue, 13);
        sViewsWithIds.put(R.id.imgBarcodeScan, 14);
        sViewsWithIds.put(R.id.txtStartDate, 15);
        sViewsWithIds.put(R.id.txtEndDate, 16);
        sViewsWithIds.put(R.id.btnFilterApply, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FilterLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the slot count: one for the root plus one for each of the 17 mapped ids. For
        // example, R.id.btnFilterApply lands in bindings[17].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FilterLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Button) bindings[17]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioGroup) bindings[4]
            , (android.widget.RadioGroup) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[15]
            );
        // Slot 0 holds the root view, and this cast requires the root element of filter_layout to
        // be a ScrollView.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag that mapBindings read on the root; setRootTag then stores this binding on
        // root so a later bind on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so every field is assigned before a rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0 rather than all bits, because flag 0 is the only flag this
                // binding defines.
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
            // Stores nothing and returns true for any id, because no variables are declared.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a binding pass only clears the pending flag, so
            // hasPendingBindings turns false after the first pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
