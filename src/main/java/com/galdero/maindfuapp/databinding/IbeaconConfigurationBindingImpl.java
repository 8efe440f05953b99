/*
 * Concrete binding for the ibeacon_configuration layout: it finds the layout's views once, hands
 * them to the abstract parent, and records whether a rebind is pending in a single dirty flag. A
 * static table gives each view id a slot in the array that mapBindings fills from the root, and
 * the private constructor casts each slot to the matching parent field. executeBindings writes no
 * view properties and only clears the flag.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

public class IbeaconConfigurationBindingImpl extends IbeaconConfigurationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the root layout, so ids are numbered from 1; the array size later
        // passed to mapBindings, 14, is one more than the highest slot, 13.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidelineStart, 1);
        sViewsWithIds.put(R.id.guidelineEnd, 2);
        sViewsWithIds.put(R.id.iBeaconView, 3);
        sViewsWithIds.put(R.id.txtIBeaconLabel, 4);
        sViewsWithIds.put(R.id.enableIBeaconLayout, 5);
        sViewsWithIds.put(R.id.iBeaconUUIDLayout, 6);
        sViewsWithIds.put(R.id.iBeaconMajorLayout, 7);
        sViewsWithIds.put(R.id.iBeaconMinorLayout, 8);
        sViewsWithIds.put(R.id.iBeaconRSSILayout, 9);
        sViewsWithIds.put(R.id.iBeaconBroadcastTxLayout, 10);
        sViewsWithIds.put(R.id.iBeaconAdvtIntervalLayout, 11);
        sViewsWithIds.put(R.id.iBeaconEnergySavingTxLayout, 12);
        sViewsWithIds.put(R.id.iBeaconEnergySavingIntervalLayout, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public IbeaconConfigurationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Example: R.id.enableIBeaconLayout is in slot 5, so bindings[5] becomes the parent's
        // enableIBeaconLayout in the private constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private IbeaconConfigurationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable objects are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[11]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[10]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[13]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[12]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[7]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[8]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[9]
            , (com.galdero.maindfuapp.views.LayoutConnectionField) bindings[6]
            , (android.view.View) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // bindings[0] is the root ConstraintLayout; it is kept in a private field because the
        // parent declares none for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once mapping is done, and setRootTag then ties this binding to
        // root so that a later lookup from the view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit of mDirtyFlags; invalidateAll narrows it
        // to 1 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because executeBindings does nothing that depends on
                // which bit is set.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the requested executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and reports true for any variable id.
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
            // The reset is done under the same lock that invalidateAll and hasPendingBindings use,
            // so both of them see it.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
