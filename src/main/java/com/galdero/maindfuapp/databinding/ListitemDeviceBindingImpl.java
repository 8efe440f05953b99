/*
 * Binds a device list row. mapBindings walks the inflated tree into an 88-slot array, filling
 * slots 1 to 86 from the id table and slot 87 with the binding built for the included
 * item_stock_sensor layout. The private constructor casts every slot into the superclass fields.
 * Unlike the other bindings here, it observes one field, the included ItemStockSensorBinding, as
 * local field 0. Its flags carry two bits: 0x1 when the child reports a whole-object change and
 * 0x2 from invalidateAll. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each pass the call on to the child, so the row and its stock block rebind together.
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
 * Binds listitem_device with no layout variables. Only the included item_stock_sensor binding is
 * observed. Slot 0 is the root, 1 is txtDeviceName, 2 is txtFirmwareVersion, 3 is
 * txtDeviceMacAddress, 4 is txtDeviceRssi, 5 is txtDeviceLastUpdated, 6 is txtDeviceRssiRange, 7 is
 * coolerIdGridLayout, 8 is txtCoolerId, 9 is SensorGridLayout, 10 is txtDeviceSerialNumberLabel, 11
 * is txtDeviceSerialNumberValue, 12 is txtDeviceTypeLabel, 13 is txtDeviceTypeValue, 14 is
 * txtTemperature, 15 is txtLightStatus, 16 is txtTemperatureOne, 17 is txtTemperatureTwo, 18 is
 * txtHealthEventStatus, 19 is txtMotionEventStatus, 20 is txtPowerStatus, 21 is txtCommStatus, 22
 * is txtDeepSleepStatus, 23 is txtStandByStatus, 24 is txtPicAvailableStatus, 25 is
 * txtTakePicEnableStatus, 26 is txtDistanceInMMLabel, 27 is txtDistanceInMM, 28 is
 * txtNoOfBottleLabel, 29 is txtNoOfBottle, 30 is batteryLevelContainerLayout, 31 is
 * imgBatteryLevel, 32 is txtBatteryLevelLabel, 33 is txtBatteryLevel, 34 is txtBatteryCountLabel,
 * 35 is txtBatteryCount, 36 is txtBatteryVoltageLabel, 37 is txtBatteryVoltage, 38 is
 * multiDoorLayout, 39 is txtDoorStatusOne, 40 is txtDoorOneTimeout, 41 is txtDoorTwoStatus, 42 is
 * txtDoorTwoTimeout, 43 is txtDoorThreeStatus, 44 is txtDoorThreeTimeout, 45 is txtDoorFourStatus,
 * 46 is txtDoorFourTimeout, 47 is accelerometerDataLayout, 48 is xTextview, 49 is
 * txtAccelerometerXValue, 50 is yTextview, 51 is txtAccelerometerYValue, 52 is zTextview, 53 is
 * txtAccelerometerZValue, 54 is txtWifiStatusLabel, 55 is txtWifiStatus, 56 is txtGprsStatusLabel,
 * 57 is txtGprsStatus, 58 is txtGprsActivityLabel, 59 is txtGprsActivity, 60 is
 * lblActiveGPRSStatus, 61 is txtActiveGPRSStatus, 62 is gprsRssiBitErrorLayout, 63 is gprsRssiText,
 * 64 is txtGprsRssi, 65 is gprsBitErrorText, 66 is txtGprsBitError, 67 is cellularLayout, 68 is
 * lblCellularRSSI, 69 is txtCellularRSSI, 70 is lblCellularRSRP, 71 is txtCellularRSRP, 72 is
 * lblCellularRSRQ, 73 is txtCellularRSRQ, 74 is lblCellularSINR, 75 is txtCellularSINR, 76 is
 * txtIBeaconSectionLabel, 77 is iBeaconGridLayout, 78 is txtIBeaconUUID, 79 is txtIBeaconMajor, 80
 * is txtIBeaconMinor, 81 is txtIBeaconTXPower, 82 is txtIBeaconDistance, 83 is
 * txtEddyStoneSectionLabel, 84 is eddyStoneGridLayout, 85 is txtEddyStoneNameSpace, 86 is
 * txtEddyStoneInstance, 87 is layoutStockSensor.
 */
public class ListitemDeviceBindingImpl extends ListitemDeviceBinding  {

    /**
     * Not null here, unlike the other bindings: it records which slot holds the included layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to 88 to match the slot count passed to mapBindings. The two numbers must change
        // together.
        sIncludes = new ViewDataBinding.IncludedLayouts(88);
        // The 0 is the slot of the view that contains the include, here the root. The include's
        // binding is placed in slot 87, which no id below uses.
        sIncludes.setIncludes(0, 
            new String[] {"item_stock_sensor"},
            new int[] {87},
            new int[] {R.layout.item_stock_sensor});
        // Slots 1 to 86 follow the order of these puts. A new view needs an unused slot, which
        // means moving the include off 87 or going above it, and raising 88 in both places.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txtDeviceName, 1);
        sViewsWithIds.put(R.id.txtFirmwareVersion, 2);
        sViewsWithIds.put(R.id.txtDeviceMacAddress, 3);
        sViewsWithIds.put(R.id.txtDeviceRssi, 4);
        sViewsWithIds.put(R.id.txtDeviceLastUpdated, 5);
        sViewsWithIds.put(R.id.txtDeviceRssiRange, 6);
        sViewsWithIds.put(R.id.coolerIdGridLayout, 7);
        sViewsWithIds.put(R.id.txtCoolerId, 8);
        sViewsWithIds.put(R.id.SensorGridLayout, 9);
        sViewsWithIds.put(R.id.txtDeviceSerialNumberLabel, 10);
        sViewsWithIds.put(R.id.txtDeviceSerialNumberValue, 11);
        sViewsWithIds.put(R.id.txtDeviceTypeLabel, 12);
        sViewsWithIds.put(R.id.txtDeviceTypeValue, 13);
        sViewsWithIds.put(R.id.txtTemperature, 14);
        sViewsWithIds.put(R.id.txtLightStatus, 15);
        sViewsWithIds.put(R.id.txtTemperatureOne, 16);
        sViewsWithIds.put(R.id.txtTemperatureTwo, 17);
        sViewsWithIds.put(R.id.txtHealthEventStatus, 18);
        sViewsWithIds.put(R.id.txtMotionEventStatus, 19);
        sViewsWithIds.put(R.id.txtPowerStatus, 20);
        sViewsWithIds.put(R.id.txtCommStatus, 21);
        sViewsWithIds.put(R.id.txtDeepSleepStatus, 22);
        sViewsWithIds.put(R.id.txtStandByStatus, 23);
        sViewsWithIds.put(R.id.txtPicAvailableStatus, 24);
        sViewsWithIds.put(R.id.txtTakePicEnableStatus, 25);
        sViewsWithIds.put(R.id.txtDistanceInMMLabel, 26);
        sViewsWithIds.put(R.id.txtDistanceInMM, 27);
        sViewsWithIds.put(R.id.txtNoOfBottleLabel, 28);
        sViewsWithIds.put(R.id.txtNoOfBottle, 29);
        // The battery block spans 30 to 37. The container at 30 is cast to LinearLayout, the icon
        // at 31 to ImageView and the rest to TextView.
        sViewsWithIds.put(R.id.batteryLevelContainerLayout, 30);
        sViewsWithIds.put(R.id.imgBatteryLevel, 31);
        sViewsWithIds.put(R.id.txtBatteryLevelLabel, 32);
        sViewsWithIds.put(R.id.txtBatteryLevel, 33);
        sViewsWithIds.put(R.id.txtBatteryCountLabel, 34);
        sViewsWithIds.put(R.id.txtBatteryCount, 35);
        sViewsWithIds.put(R.id.txtBatteryVoltageLabel, 36);
        sViewsWithIds.put(R.id.txtBatteryVoltage, 37);
        // Slot 38 is the multi-door LinearLayout, followed by a status and a timeout view for each
        // of four doors at 39 to 46.
        sViewsWithIds.put(R.id.multiDoorLayout, 38);
        sViewsWithIds.put(R.id.txtDoorStatusOne, 39);
        sViewsWithIds.put(R.id.txtDoorOneTimeout, 40);
        sViewsWithIds.put(R.id.txtDoorTwoStatus, 41);
        sViewsWithIds.put(R.id.txtDoorTwoTimeout, 42);
        sViewsWithIds.put(R.id.txtDoorThreeStatus, 43);
        sViewsWithIds.put(R.id.txtDoorThreeTimeout, 44);
        sViewsWithIds.put(R.id.txtDoorFourStatus, 45);
        sViewsWithIds.put(R.id.txtDoorFourTimeout, 46);
        // Slot 47 is a LinearLayout, followed by label and value pairs for X, Y and Z at 48 to 53.
        sViewsWithIds.put(R.id.accelerometerDataLayout, 47);
        sViewsWithIds.put(R.id.xTextview, 48);
        sViewsWithIds.put(R.id.txtAccelerometerXValue, 49);
        sViewsWithIds.put(R.id.yTextview, 50);
        sViewsWithIds.put(R.id.txtAccelerometerYValue, 51);
        sViewsWithIds.put(R.id.zTextview, 52);
        sViewsWithIds.put(R.id.txtAccelerometerZValue, 53);
        sViewsWithIds.put(R.id.txtWifiStatusLabel, 54);
        sViewsWithIds.put(R.id.txtWifiStatus, 55);
        sViewsWithIds.put(R.id.txtGprsStatusLabel, 56);
        sViewsWithIds.put(R.id.txtGprsStatus, 57);
        sViewsWithIds.put(R.id.txtGprsActivityLabel, 58);
        sViewsWithIds.put(R.id.txtGprsActivity, 59);
        sViewsWithIds.put(R.id.lblActiveGPRSStatus, 60);
        sViewsWithIds.put(R.id.txtActiveGPRSStatus, 61);
        // Slot 62 is cast to GridLayout, with its two label and value pairs at 63 to 66.
        sViewsWithIds.put(R.id.gprsRssiBitErrorLayout, 62);
        sViewsWithIds.put(R.id.gprsRssiText, 63);
        sViewsWithIds.put(R.id.txtGprsRssi, 64);
        sViewsWithIds.put(R.id.gprsBitErrorText, 65);
        sViewsWithIds.put(R.id.txtGprsBitError, 66);
        // Slot 67 is a GridLayout holding four label and value pairs at 68 to 75, with labels on
        // even slots and values on odd ones.
        sViewsWithIds.put(R.id.cellularLayout, 67);
        sViewsWithIds.put(R.id.lblCellularRSSI, 68);
        sViewsWithIds.put(R.id.txtCellularRSSI, 69);
        sViewsWithIds.put(R.id.lblCellularRSRP, 70);
        sViewsWithIds.put(R.id.txtCellularRSRP, 71);
        sViewsWithIds.put(R.id.lblCellularRSRQ, 72);
        sViewsWithIds.put(R.id.txtCellularRSRQ, 73);
        sViewsWithIds.put(R.id.lblCellularSINR, 74);
        sViewsWithIds.put(R.id.txtCellularSINR, 75);
        // Slot 76 is the iBeacon section label and 77 its GridLayout. Slots 78 to 82 hold the
        // value views.
        sViewsWithIds.put(R.id.txtIBeaconSectionLabel, 76);
        sViewsWithIds.put(R.id.iBeaconGridLayout, 77);
        sViewsWithIds.put(R.id.txtIBeaconUUID, 78);
        sViewsWithIds.put(R.id.txtIBeaconMajor, 79);
        sViewsWithIds.put(R.id.txtIBeaconMinor, 80);
        sViewsWithIds.put(R.id.txtIBeaconTXPower, 81);
        sViewsWithIds.put(R.id.txtIBeaconDistance, 82);
        // Slots 83 to 86 follow the same pattern for EddyStone, with 84 as its GridLayout.
        sViewsWithIds.put(R.id.txtEddyStoneSectionLabel, 83);
        sViewsWithIds.put(R.id.eddyStoneGridLayout, 84);
        sViewsWithIds.put(R.id.txtEddyStoneNameSpace, 85);
        sViewsWithIds.put(R.id.txtEddyStoneInstance, 86);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ListitemDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 88 slots: the root at 0, the 86 ids at 1 to 86 and the included binding at 87.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 88, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 1 as the local field count because one observable field, the included binding, is
     * watched. Slot 87 is cast to ItemStockSensorBinding rather than to a view type.
     */
    private ListitemDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 1
            , (android.widget.GridLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.GridLayout) bindings[67]
            , (android.widget.GridLayout) bindings[7]
            , (android.widget.GridLayout) bindings[84]
            , (android.widget.TextView) bindings[65]
            , (android.widget.GridLayout) bindings[62]
            , (android.widget.TextView) bindings[63]
            , (android.widget.GridLayout) bindings[77]
            , (android.widget.ImageView) bindings[31]
            , (com.galdero.maindfuapp.databinding.ItemStockSensorBinding) bindings[87]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[74]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[86]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[83]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[80]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[81]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[52]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag the root carried in the inflated layout.
        this.mboundView0.setTag(null);
        // Marks this binding as the container of the included binding, which the library uses to
        // route the child's rebind requests through this binding. It must run after super has
        // assigned layoutStockSensor from slot 87.
        setContainedBinding(this.layoutStockSensor);
        // Stores this binding on the root view so it can be found from the view.
        setRootTag(root);
        // Last step, after the child is linked, because it also invalidates the child.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. This assignment also drops 0x1, but the child is
                // invalidated directly on the next line.
                mDirtyFlags = 0x2L;
        }
        // Marks the child dirty too, so a full invalidation covers both bindings.
        layoutStockSensor.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A row with clean flags still has pending work if the child does. With flags 0 here and
        // the child still dirty, this returns true.
        if (layoutStockSensor.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The child gets the same owner, so anything it observes follows this row's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        layoutStockSensor.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registered field, the included binding. Any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutStockSensor((com.galdero.maindfuapp.databinding.ItemStockSensorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutStockSensor(com.galdero.maindfuapp.databinding.ItemStockSensorBinding LayoutStockSensor, int fieldId) {
        // Only a whole-object change (BR._all) marks this binding dirty. A change to one specific
        // field id of the child returns false and requests no rebind here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // OR keeps an already set invalidate-all bit, so 0x2 becomes 0x3. Returning
                    // true makes the library request a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs, so a change that arrives during the pass
            // sets them again and is handled by a later rebind.
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings in the same pass, after this binding's own work, which
        // writes to no view.
        executeBindingsOn(layoutStockSensor);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): LayoutStockSensor
        flag 1 (0x2L): null
    flag mapping end*/
}
