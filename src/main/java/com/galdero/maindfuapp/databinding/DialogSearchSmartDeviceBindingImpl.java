/*
 * Concrete binding for the smart-device search dialog. The public constructor has mapBindings fill
 * an eleven-slot array from the root, and the private constructor casts those slots into the
 * parent's fields before storing the root LinearLayout. Construction then tags the root with this
 * binding and requests a rebind. The rebind only clears the dirty flag, since no view content is
 * bound.
 */
package com.galdero.maindfuapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Binds dialog_search_smart_device with no layout variables. Slot 0 is the root, 1 is
 * rgSmartDeviceType, 2 is rdInsigma, 3 is rdCarel, 4 is rdWellington, 5 is rdNexo, 6 is
 * edtSearchSerialNumber, 7 is txtInstruction, 8 is btnScanBarcode, 9 is btnCancel, 10 is btnSearch.
 */
public class DialogSearchSmartDeviceBindingImpl extends DialogSearchSmartDeviceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 10 in the order the views appear. Slot 0 stays free for the root,
        // whose id is not mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rgSmartDeviceType, 1);
        sViewsWithIds.put(R.id.rdInsigma, 2);
        sViewsWithIds.put(R.id.rdCarel, 3);
        sViewsWithIds.put(R.id.rdWellington, 4);
        sViewsWithIds.put(R.id.rdNexo, 5);
        sViewsWithIds.put(R.id.edtSearchSerialNumber, 6);
        sViewsWithIds.put(R.id.txtInstruction, 7);
        sViewsWithIds.put(R.id.btnScanBarcode, 8);
        sViewsWithIds.put(R.id.btnCancel, 9);
        sViewsWithIds.put(R.id.btnSearch, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogSearchSmartDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots, one for the root plus ten id-mapped views. A count smaller than the
        // highest slot index would leave no place to store a view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogSearchSmartDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[10]
            , (android.widget.EditText) bindings[6]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root tag before setRootTag leaves the tag free to carry this binding for
        // later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the single dirty bit and schedules a rebind, so hasPendingBindings is true right
        // after construction.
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
        // Accepts any id and value and reports success without storing anything, as this binding
        // has no variable fields.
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
