/*
 * Connects an inflated activity_config view tree to typed fields. The public constructor has
 * mapBindings fill a four-slot array from the include table and the id table. The private
 * constructor then casts those slots into the superclass fields, links the toolbar binding, tags
 * the root and schedules a first bind. mDirtyFlags is the only mutable state: invalidateAll and
 * the toolbar change callback set bits in it, and executeBindings clears it before running the
 * toolbar's own pending bindings.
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
 * Binds activity_config with no layout variables. Only the included toolbar binding is observed.
 * Slot 0 is the root, 1 is toolBarLayout, 2 is swipeRefreshConfig, 3 is configDeviceList.
 */
public class ActivityConfigBindingImpl extends ActivityConfigBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The capacity 4 must equal the slot count passed to mapBindings, so adding a view means
        // raising both.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefreshConfig, 2);
        sViewsWithIds.put(R.id.configDeviceList, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityConfigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityConfigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 1
            , (android.widget.ListView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (com.galdero.maindfuapp.databinding.ToolbarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout left on the root view, so that tag is free for other code.
        this.mboundView0.setTag(null);
        // Makes this binding the toolbar binding's parent, so rebind requests from the toolbar
        // reach this binding.
        setContainedBinding(this.toolBarLayout);
        setRootTag(root);
        // Called last because it touches toolBarLayout, which the superclass call has assigned by
        // now.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces any earlier bits with the single flag that
                // stands for a full rebind.
                mDirtyFlags = 0x2L;
        }
        // The toolbar is marked as well, otherwise its views would keep stale values after a full
        // rebind.
        toolBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the toolbar counts as pending here, even when this binding's own flags
        // are zero.
        if (toolBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarBinding ToolBarLayout, int fieldId) {
        // Only a change of all properties sets bit 0x1, and returning true makes the base class
        // schedule a rebind; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No layout variables exist, so every id is reported as handled.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the toolbar runs, so a change during that run sets a new
            // bit for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBarLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ToolBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
