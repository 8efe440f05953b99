/*
 * Builds the concrete binding for an event row. A static table gives each view id a slot,
 * mapBindings fills a 31-slot array from the inflated tree, and the private constructor passes
 * those slots to the superclass in its own parameter order. The layout has no variables or
 * observed fields, so invalidateAll only sets one dirty bit and schedules a pass, and a pass just
 * clears the flags without touching any view. The dirty flags are read and written under the
 * instance lock.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdero.maindfuapp.R;

/**
 * Keeps the root LinearLayout private; every other view is reached through the public superclass
 * fields.
 */
public class EventDataItemBindingImpl extends EventDataItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 30 follow this table, with each row placed just before its label and value,
        // for example temperatureRow 8, txtTemperatureLabel 9, txtTemperatureValue 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recordType, 1);
        sViewsWithIds.put(R.id.txtId, 2);
        sViewsWithIds.put(R.id.timeRow, 3);
        sViewsWithIds.put(R.id.txtTimeValue, 4);
        sViewsWithIds.put(R.id.switchStatusRow, 5);
        sViewsWithIds.put(R.id.txtDoorLabel, 6);
        sViewsWithIds.put(R.id.txtDoorValue, 7);
        sViewsWithIds.put(R.id.temperatureRow, 8);
        sViewsWithIds.put(R.id.txtTemperatureLabel, 9);
        sViewsWithIds.put(R.id.txtTemperatureValue, 10);
        sViewsWithIds.put(R.id.humidityRow, 11);
        sViewsWithIds.put(R.id.txtHumidityLabel, 12);
        sViewsWithIds.put(R.id.txtHumidityValue, 13);
        sViewsWithIds.put(R.id.ambientLightRow, 14);
        sViewsWithIds.put(R.id.txtAmbientLightLabel, 15);
        sViewsWithIds.put(R.id.txtAmbientLightValue, 16);
        sViewsWithIds.put(R.id.batteryRow, 17);
        sViewsWithIds.put(R.id.txtBatteryLevelLabel, 18);
        sViewsWithIds.put(R.id.txtBatteryLevel, 19);
        sViewsWithIds.put(R.id.activePowerRow, 20);
        sViewsWithIds.put(R.id.txtActivePowerLabel, 21);
        sViewsWithIds.put(R.id.txtActivePowerValue, 22);
        sViewsWithIds.put(R.id.reactivePowerRow, 23);
        sViewsWithIds.put(R.id.txtReactivePowerValue, 24);
        sViewsWithIds.put(R.id.apparentPowerRow, 25);
        sViewsWithIds.put(R.id.txtApparentPowerValue, 26);
        sViewsWithIds.put(R.id.reactiveEnergyRow, 27);
        sViewsWithIds.put(R.id.txtReactiveEnergyValue, 28);
        sViewsWithIds.put(R.id.apparentEnergyRow, 29);
        sViewsWithIds.put(R.id.txtApparentEnergyValue, 30);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public EventDataItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the 30 ids above plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private EventDataItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields, then the slots in superclass order, so activePowerRow comes
        // first as slot 20 and recordType ninth as slot 1. Swapping two TextView slots would still
        // compile but would put text in the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag now that mapping is done; setRootTag then records this
        // binding on the root for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with flag 0 and schedules the first pass.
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
        // Any variable id is accepted and ignored, since the layout declares none.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions, a pass only resets the flags; hasPendingBindings then
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
