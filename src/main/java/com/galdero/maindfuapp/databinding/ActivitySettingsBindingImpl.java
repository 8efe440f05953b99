/*
 * Connects the activity_settings views and its included toolbar to the superclass fields, and
 * keeps the toolbar's binding in step with this one. The public constructor has mapBindings fill a
 * 20-slot array: sViewsWithIds places the id'd views, and sIncludes binds the toolbar include. The
 * private constructor hands the slots to the superclass, registers the toolbar as a contained
 * binding and marks everything dirty. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each pass through to toolBarLayout. Each method that touches mDirtyFlags holds
 * the instance lock.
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
 * Binds activity_settings with no layout variables. Only the included toolbar binding is observed.
 * Slot 0 is the root, 1 is toolBarLayout, 2 is runAsService, 3 is runContinuously, 4 is
 * runForegroundMode, 5 is byPassDozeMode, 6 is smartdeviceConnectionRetryEnable, 7 is
 * wellingtonConnectionRetryEnable, 8 is llaySetWellingtonTime, 9 is enableNotification, 10 is
 * useNotificationVibration, 11 is useNotificationSound, 12 is runOnlyInWorkingHours, 13 is
 * llayRunOnlyInWorkingHours, 14 is btnClockInTime, 15 is btnClockOutTime, 16 is serviceFrequency,
 * 17 is imageSaveButton, 18 is gpsBaseLocation, 19 is networkBaseLocation.
 */
public class ActivitySettingsBindingImpl extends ActivitySettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twenty slots: the root at 0, the toolbar at 1, and the id'd views at 2 to 19.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Inside the view at slot 0, the include tagged "toolbar" is bound with R.layout.toolbar
        // and its binding is stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.runAsService, 2);
        sViewsWithIds.put(R.id.runContinuously, 3);
        sViewsWithIds.put(R.id.runForegroundMode, 4);
        sViewsWithIds.put(R.id.byPassDozeMode, 5);
        sViewsWithIds.put(R.id.smartdeviceConnectionRetryEnable, 6);
        sViewsWithIds.put(R.id.wellingtonConnectionRetryEnable, 7);
        // The resource id is llay_setWellingtonTime, while the field it feeds is
        // llaySetWellingtonTime; slot 8 links the two.
        sViewsWithIds.put(R.id.llay_setWellingtonTime, 8);
        sViewsWithIds.put(R.id.enableNotification, 9);
        sViewsWithIds.put(R.id.useNotificationVibration, 10);
        sViewsWithIds.put(R.id.useNotificationSound, 11);
        sViewsWithIds.put(R.id.runOnlyInWorkingHours, 12);
        sViewsWithIds.put(R.id.llayRunOnlyInWorkingHours, 13);
        sViewsWithIds.put(R.id.btnClockInTime, 14);
        sViewsWithIds.put(R.id.btnClockOutTime, 15);
        sViewsWithIds.put(R.id.serviceFrequency, 16);
        sViewsWithIds.put(R.id.imageSaveButton, 17);
        sViewsWithIds.put(R.id.gpsBaseLocation, 18);
        sViewsWithIds.put(R.id.networkBaseLocation, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 20 matches the size given to IncludedLayouts, so slots 0 to 19 all fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.Button) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.EditText) bindings[16]
            , (android.widget.CheckBox) bindings[6]
            , (com.galdero.maindfuapp.databinding.ToolbarBinding) bindings[1]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the container of the toolbar binding, so the toolbar's rebind
        // requests are routed through this one.
        setContainedBinding(this.toolBarLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full invalidation, and assigning it drops any pending 0x1.
                // That does no harm, because executeBindings clears every bit alike and always
                // runs the toolbar.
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
        // Work pending in the toolbar counts as pending here even when this binding's own flags
        // are 0.
        if (toolBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner, so both bindings follow one lifecycle.
        toolBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the toolbar binding; any other localFieldId falls through and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBarLayout((com.galdero.maindfuapp.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBarLayout(com.galdero.maindfuapp.databinding.ToolbarBinding ToolBarLayout, int fieldId) {
        // Only a change to all properties (BR._all) sets bit 0x1 and returns true; a
        // single-property change of the toolbar returns false and leaves the flags alone.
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
        // No layout variables exist, so every id returns true and nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the toolbar runs, so a change that arrives
            // during that run sets a fresh bit and is still seen.
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings; this binding has no expressions of its own.
        executeBindingsOn(toolBarLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ToolBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
