/*
 * Concrete binding for the view pager layout: one mapBindings pass finds the root, the tab layout,
 * the pager and the included toolbar binding, and a dirty-flag word drives the rebinds. No
 * variables or expressions exist here, so executeBindings clears the flags and runs the toolbar's
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each also reach the toolbar,
 * which keeps the include in step with this binding.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.BR;
import com.galdero.maindfuapp.R;

/**
 * Binds association_view_pager_layout. Only the included toolbar is observed.
 */
public class AssociationViewPagerLayoutBindingImpl extends AssociationViewPagerLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root LinearLayout, 1 the toolbar binding, 2 the tab layout, 3 the
        // pager; mapBindings below receives the same count.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root in slot 0 holds the include.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_association"},
            new int[] {1},
            new int[] {R.layout.toolbar_association});
        // Ids give slots 2 and 3; the toolbar is placed by the include table above instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tabLayout, 2);
        sViewsWithIds.put(R.id.viewPager, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AssociationViewPagerLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AssociationViewPagerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, is the toolbar. The arguments follow the parent's
        // parameter order, so bindings[2] comes first, then bindings[1], then bindings[3].
        super(bindingComponent, root, 1
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (com.galdero.maindfuapp.databinding.ToolbarAssociationBinding) bindings[1]
            , (com.galdero.common.customviews.SwipeLockableViewPager) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, which mapBindings reads while locating views; setRootTag then
        // records this binding on the root.
        this.mboundView0.setTag(null);
        // Links the toolbar binding to this one so its rebind requests are routed through here.
        setContainedBinding(this.toolBarLayout);
        setRootTag(root);
        // Overwrites the all-ones value from the field initializer with 0x2 and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the whole-layout bit 0x2; the toolbar bit 0x1 is left for
                // onChangeToolBarLayout.
                mDirtyFlags = 0x2L;
        }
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
        // A pending toolbar counts even when this binding's own flags are 0.
        if (toolBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; true is returned for every id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that the included toolbar observes with the same owner as this binding.
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarAssociationBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarAssociationBinding ToolBarLayout, int fieldId) {
        // Only a change of all properties (BR._all) sets the toolbar bit; any other fieldId
        // returns false and sets nothing.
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
            // Flags are cleared first, so a change raised while the toolbar runs marks this
            // binding dirty again.
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings inside this pass.
        executeBindingsOn(toolBarLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
