/*
 * Ties the activity_home view tree to the typed fields of ActivityHomeBinding and keeps the two
 * included bindings, toolbar and search panel, in step with it. The static tables tell mapBindings
 * which slot each view lands in, and the private constructor hands that array to the superclass,
 * registers the two included bindings as contained ones and calls invalidateAll so a first pass
 * runs. Change notices from the included bindings arrive through onFieldChange and set a bit in
 * mDirtyFlags; executeBindings clears the bits and runs the included bindings' own pending work.
 * Every method that touches mDirtyFlags does so under the instance lock.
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
 * Binds activity_home with no layout variables. Only the included toolbar and search_panel_layout
 * bindings are observed. Slot 0 is the root, 1 is outletDownloadLayout, 2 is toolBarLayout, 3 is
 * txtServer, 4 is txtUsername, 5 is txtSearchSmartDevice, 6 is virtualHubStatus, 7 is
 * txtUpdatedStatus, 8 is searchPanelLayout, 9 is rlayOutletheader, 10 is txtOutletDownloaded, 11 is
 * viewOutletDownloaded, 12 is outletListView, 13 is llayConfigTab, 14 is assetSerialTxt, 15 is
 * swipeRefreshscandeviceWidget, 16 is scandevicelistView, 17 is vhlistView, 18 is messageList, 19
 * is vhSyncBottomLayout, 20 is virtualHubDeviceCount, 21 is vhSyncNow, 22 is homeFooterLayout, 23
 * is imgInstallationTab, 24 is imgConfigTab, 25 is imgVhTab.
 */
public class ActivityHomeBindingImpl extends ActivityHomeBinding  {

    /**
     * Records which slots hold included layouts; the first argument of each setIncludes call is
     * the slot of the view that contains the include, so the toolbar sits directly under the root
     * (slot 0) and the search panel under outletDownloadLayout (slot 1).
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 26 must equal the count passed to mapBindings in the public constructor, which
        // is the highest slot, 25, plus one; a smaller number would leave no room for the last
        // views.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {2},
            new int[] {R.layout.toolbar});
        sIncludes.setIncludes(1, 
            new String[] {"search_panel_layout"},
            new int[] {8},
            new int[] {R.layout.search_panel_layout});
        // Maps view ids to slots for views found only by their id. Slots 0, 1, 2 and 8 are missing
        // here because the root and outletDownloadLayout are located through their tags, and the
        // two includes through sIncludes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txtServer, 3);
        sViewsWithIds.put(R.id.txtUsername, 4);
        sViewsWithIds.put(R.id.txtSearchSmartDevice, 5);
        sViewsWithIds.put(R.id.virtualHub_status, 6);
        sViewsWithIds.put(R.id.txtUpdatedStatus, 7);
        sViewsWithIds.put(R.id.rlayOutletheader, 9);
        sViewsWithIds.put(R.id.txtOutletDownloaded, 10);
        sViewsWithIds.put(R.id.viewOutletDownloaded, 11);
        sViewsWithIds.put(R.id.outletListView, 12);
        sViewsWithIds.put(R.id.llayConfigTab, 13);
        sViewsWithIds.put(R.id.assetSerialTxt, 14);
        sViewsWithIds.put(R.id.swipeRefreshscandeviceWidget, 15);
        sViewsWithIds.put(R.id.scandevicelistView, 16);
        sViewsWithIds.put(R.id.vhlistView, 17);
        sViewsWithIds.put(R.id.messageList, 18);
        sViewsWithIds.put(R.id.vhSyncBottomLayout, 19);
        sViewsWithIds.put(R.id.virtualHubDeviceCount, 20);
        sViewsWithIds.put(R.id.vh_sync_now, 21);
        sViewsWithIds.put(R.id.homeFooterLayout, 22);
        sViewsWithIds.put(R.id.img_installationTab, 23);
        sViewsWithIds.put(R.id.img_configTab, 24);
        sViewsWithIds.put(R.id.img_vhTab, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the tree under root once and fills a 26-element array, which goes straight
     * to the private constructor.
     */
    public ActivityHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 2 matches the two observed included bindings, which onFieldChange
     * knows as local field ids 0 and 1.
     */
    private ActivityHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 2
            , (com.galdero.common.customviews.CustomEditText) bindings[14]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ListView) bindings[18]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ListView) bindings[12]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ListView) bindings[16]
            , (com.galdero.maindfuapp.databinding.SearchPanelLayoutBinding) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[15]
            , (com.galdero.maindfuapp.databinding.ToolbarBinding) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.Button) bindings[21]
            , (android.widget.ListView) bindings[17]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root and outletDownloadLayout carried tags only so mapBindings could find them;
        // clearing the tags frees them once the views are held in fields.
        this.mboundView0.setTag(null);
        this.outletDownloadLayout.setTag(null);
        // Makes the toolbar and search panel bindings report to this one as their parent, so their
        // rebind requests go through this binding.
        setContainedBinding(this.toolBarLayout);
        setContainedBinding(this.searchPanelLayout);
        // Stores this binding on the root view so a later bind or lookup on that view returns it.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass also runs the included
        // bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so bits 0x1 and 0x2 from earlier change notices are
                // replaced by bit 0x4, which stands for no variable.
                mDirtyFlags = 0x4L;
        }
        toolBarLayout.invalidateAll();
        searchPanelLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or if either included binding has its
     * own pending work. The lock is released before the included bindings are asked.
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
        if (searchPanelLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner on to both included bindings, so they observe under the same
        // lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
        searchPanelLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar and 1 is the search panel; any other id returns false,
        // which means no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarBinding) object, fieldId);
            case 1 :
                return onChangeSearchPanelLayout((com.galdero.maindfuapp.databinding.SearchPanelLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarBinding ToolBarLayout, int fieldId) {
        // Only a whole-object change (BR._all) counts. For example, when the toolbar reports _all,
        // bit 0x1 is set and returning true makes the base class schedule a rebind. Any other
        // field id returns false and leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSearchPanelLayout(com.galdero.maindfuapp.databinding.SearchPanelLayoutBinding SearchPanelLayout, int fieldId) {
        // Same rule as the toolbar handler, but it sets bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is accepted and the value is not stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags before the work is done, so a change that arrives during the pass
            // sets a fresh bit and causes another pass. This binding has no expressions of its
            // own, so the only work is the included bindings' pending bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBarLayout);
        executeBindingsOn(searchPanelLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ToolBarLayout
        flag 1 (0x2L): SearchPanelLayout
        flag 2 (0x4L): null
    flag mapping end*/
}
