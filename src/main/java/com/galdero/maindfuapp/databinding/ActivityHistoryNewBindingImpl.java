/*
 * Binds the newer history screen, mirroring the other history binding except that slot 5 holds a
 * history_new_layout include. mapBindings fills seven slots that the constructor casts into the
 * parent's fields, and the toolbar, history and filter bindings are attached as children. A long
 * of dirty bits (one per child plus a whole-binding bit) is set by invalidation and change
 * callbacks and cleared by executeBindings. That pass then runs each child in the order toolbar,
 * history, filter.
 */
package com.galdero.maindfuapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.BR;
import com.galdero.maindfuapp.R;

public class ActivityHistoryNewBindingImpl extends ActivityHistoryNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: the drawer, coordinator, app bar and navigation view in 0 to 3, then the
        // included toolbar, history and filter bindings in 4 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // history_new_layout is included inside slot 1 and lands in slot 5; the cast in the
        // constructor relies on this index.
        sIncludes.setIncludes(1, 
            new String[] {"history_new_layout"},
            new int[] {5},
            new int[] {R.layout.history_new_layout});
        // The toolbar is included inside the app bar in slot 2 and lands in slot 4.
        sIncludes.setIncludes(2, 
            new String[] {"toolbar"},
            new int[] {4},
            new int[] {R.layout.toolbar});
        // The filter layout is included inside the navigation view in slot 3 and lands in slot 6.
        sIncludes.setIncludes(3, 
            new String[] {"filter_layout"},
            new int[] {6},
            new int[] {R.layout.filter_layout});
        // null means no view is found by id alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView1;
    @NonNull
    private final com.google.android.material.appbar.AppBarLayout mboundView2;

    public ActivityHistoryNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityHistoryNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 3 gives one observed field per child: 0 toolbar, 1 history, 2 filter, matching
        // the onFieldChange switch.
        super(bindingComponent, root, 3
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.galdero.maindfuapp.databinding.FilterLayoutBinding) bindings[6]
            , (com.galdero.maindfuapp.databinding.HistoryNewLayoutBinding) bindings[5]
            , (com.google.android.material.navigation.NavigationView) bindings[3]
            , (com.galdero.maindfuapp.databinding.ToolbarBinding) bindings[4]
            );
        this.drawerLayout.setTag(null);
        setContainedBinding(this.filterLayout);
        setContainedBinding(this.historyLayout);
        // The coordinator and app bar are held privately only so their tags can be cleared after
        // mapping.
        this.mboundView1 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.appbar.AppBarLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.navView.setTag(null);
        setContainedBinding(this.toolBarLayout);
        setRootTag(root);
        // Requests the first pass, so hasPendingBindings stays true until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every bit with 0x8, the whole-binding bit, then invalidates each child,
                // because each child tracks its own flags.
                mDirtyFlags = 0x8L;
        }
        toolBarLayout.invalidateAll();
        historyLayout.invalidateAll();
        filterLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own bits first, then each child in turn; the first pending source ends the check.
        if (toolBarLayout.hasPendingBindings()) {
            return true;
        }
        if (historyLayout.hasPendingBindings()) {
            return true;
        }
        if (filterLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Propagating the owner keeps the included layouts observing on the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
        historyLayout.setLifecycleOwner(lifecycleOwner);
        filterLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case casts to the child type registered at that local id; an unknown id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarBinding) object, fieldId);
            case 1 :
                return onChangeHistoryLayout((com.galdero.maindfuapp.databinding.HistoryNewLayoutBinding) object, fieldId);
            case 2 :
                return onChangeFilterLayout((com.galdero.maindfuapp.databinding.FilterLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarBinding ToolBarLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHistoryLayout(com.galdero.maindfuapp.databinding.HistoryNewLayoutBinding HistoryLayout, int fieldId) {
        // A BR._all change from the history child ORs in 0x2 and reports the change as handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFilterLayout(com.galdero.maindfuapp.databinding.FilterLayoutBinding FilterLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is accepted and nothing is stored; no variable is read here.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing first means bits set while the children run survive for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBarLayout);
        executeBindingsOn(historyLayout);
        executeBindingsOn(filterLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ToolBarLayout
        flag 1 (0x2L): HistoryLayout
        flag 2 (0x4L): FilterLayout
        flag 3 (0x8L): null
    flag mapping end*/
}
