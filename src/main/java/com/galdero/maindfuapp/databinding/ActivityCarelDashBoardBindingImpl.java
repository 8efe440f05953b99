/*
 * Concrete binding for the Carel dashboard layout: it maps the inflated views into numbered slots,
 * hands them to the parent constructor and tracks dirty flags. There are no layout variables, so a
 * rebind only runs the included toolbar's bindings. Only a change reported by that toolbar marks
 * this binding dirty. Flag 0x1 records a toolbar change and 0x2 a full invalidation.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.BR;
import com.galdero.maindfuapp.R;

/**
 * Binds activity_carel_dash_board. Only the included toolbar is observed, and there are no
 * layout variables.
 */
public class ActivityCarelDashBoardBindingImpl extends ActivityCarelDashBoardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 20 slots: 0 is the root, 1 is the toolbar include, and 2 to 19 are the views with ids
        // listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // The root in slot 0 holds the include.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Each id maps to the slot the constructor reads; frame_layout, in slot 19, becomes the
        // frameLayout field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtDeviceName, 2);
        sViewsWithIds.put(R.id.txtDeviceMac, 3);
        sViewsWithIds.put(R.id.txtStatusValue, 4);
        sViewsWithIds.put(R.id.connectionImagebutton, 5);
        sViewsWithIds.put(R.id.saveImagebutton, 6);
        sViewsWithIds.put(R.id.txtIBeaconLabel, 7);
        sViewsWithIds.put(R.id.txtUUIDLabel, 8);
        sViewsWithIds.put(R.id.txtUUIDValue, 9);
        sViewsWithIds.put(R.id.txtMajorLabel, 10);
        sViewsWithIds.put(R.id.txtMajorValue, 11);
        sViewsWithIds.put(R.id.txtMinorLabel, 12);
        sViewsWithIds.put(R.id.txtMinorValue, 13);
        sViewsWithIds.put(R.id.txtEddystoneLabel, 14);
        sViewsWithIds.put(R.id.txtNameSpaceLabel, 15);
        sViewsWithIds.put(R.id.txtNameSpaceValue, 16);
        sViewsWithIds.put(R.id.txtInstanceLabel, 17);
        sViewsWithIds.put(R.id.txtInstanceValue, 18);
        sViewsWithIds.put(R.id.frame_layout, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityCarelDashBoardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 20 views indexed by these slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityCarelDashBoardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count: the toolbar is the only observed field, id 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.ImageButton) bindings[6]
            , (com.galdero.maindfuapp.databinding.ToolbarBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the toolbar as a child, so its changes report here and its bindings run with
        // this binding's.
        setContainedBinding(this.toolBarLayout);
        setRootTag(root);
        // Marks everything dirty so the first pass binds both this layout and the toolbar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flag rather than OR-ing it in; a toolbar flag set earlier is
                // dropped, and executeBindings ignores which flag was set.
                mDirtyFlags = 0x2L;
        }
        toolBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Flags start all set, so this returns true until the first executeBindings; the
            // toolbar is checked outside the lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any id is accepted, nothing is stored and true comes back.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner, so its observers follow the same lifecycle.
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarBinding ToolBarLayout, int fieldId) {
        // Only a whole-object change of the toolbar sets flag 0x1; other field ids are ignored.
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
            // Flags are cleared under the lock before binding, so a change that arrives during the
            // toolbar pass leaves this binding dirty again.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBarLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
