/*
 * Connects emd_parameter_dialog's root LinearLayout, its two included bindings (toolbar and
 * header) and the emdParameterLayout container, with nothing of its own to bind. The constructor
 * maps the views into slots, links both child bindings and invalidates. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to both children, so the
 * children are brought up to date whenever this binding runs. mDirtyFlags, read and written under
 * the lock on this, records whether a pass is needed.
 */
package com.galdero.maindfuapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.BR;
import com.galdero.maindfuapp.R;

/**
 * Binds emd_parameter_dialog with no layout variables. The included toolbar and header are the
 * observed state. Slot 0 is the root, 1 the toolbar, 2 the header, 3 emdParameterLayout.
 */
public class EmdParameterDialogBindingImpl extends EmdParameterDialogBinding  {

    /**
     * For each include, this records the parent slot, the include tags, the child slots and the
     * child layouts. mapBindings reads it to create the included bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 4, the number of slots mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Both includes are children of the root in slot 0, in layout order.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar", "header_bundles_list"},
            new int[] {1, 2},
            new int[] {R.layout.toolbar,
                R.layout.header_bundles_list});
        // Views that have an id but no expression; the id maps to slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emdParameterLayout, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks root and returns 4 slots, building the toolbar and header bindings in
     * slots 1 and 2 from sIncludes.
     */
    public EmdParameterDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmdParameterDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields 0 (toolbar) and 1 (header). Arguments follow the superclass parameter
        // order, not slot order.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[3]
            , (com.galdero.maindfuapp.databinding.HeaderBundlesListBinding) bindings[2]
            , (com.galdero.maindfuapp.databinding.ToolbarBinding) bindings[1]
            );
        // Makes the header a child of this binding, so a rebind that the header requests runs
        // through this binding.
        setContainedBinding(this.headerLayout);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Once the root view is held in its slot, its layout tag is no longer needed.
        this.mboundView0.setTag(null);
        setContainedBinding(this.toolBarLayout);
        // Tags root with this binding so that DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        // Schedules the first pass, which also invalidates both children.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2 ("null"), which forces a pass; the children invalidate themselves.
                mDirtyFlags = 0x4L;
        }
        toolBarLayout.invalidateAll();
        headerLayout.invalidateAll();
        // Schedules executeBindings for later instead of running it now.
        requestRebind();
    }

    /**
     * Returns true while this binding or either child still has work. A child can be pending even
     * when mDirtyFlags is 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBarLayout.hasPendingBindings()) {
            return true;
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Passes the same owner to both children so their LiveData observation follows this binding's
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
        headerLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId 0 is the toolbar and 1 is the header, matching the two local fields. Any other
     * id is ignored and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarBinding) object, fieldId);
            case 1 :
                return onChangeHeaderLayout((com.galdero.maindfuapp.databinding.HeaderBundlesListBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change to all properties (BR._all) sets flag 0 (0x1) and asks for a rebind. A
     * single-field change returns false.
     */
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarBinding ToolBarLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderLayout(com.galdero.maindfuapp.databinding.HeaderBundlesListBinding HeaderLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true for every id and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * The flags are cleared under the lock before the children run. A change raised during their
     * pass sets a flag again and is not lost.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBarLayout);
        executeBindingsOn(headerLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ToolBarLayout
        flag 1 (0x2L): HeaderLayout
        flag 2 (0x4L): null
    flag mapping end*/
}
