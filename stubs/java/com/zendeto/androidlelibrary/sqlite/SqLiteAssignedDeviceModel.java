/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available):
 * associations made offline, waiting for upload (table AssignedDevice). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * An association of a device with a cooler made without network, kept until it is uploaded (table
 * AssignedDevice).
 */
public class SqLiteAssignedDeviceModel extends SqLiteRow {

    private int storeId;
    private int smartDeviceId;
    private String coolerId;
    private String macAddress;
    /** When the association was made ("MM/dd/yyyy hh:mm:ss a", GMT). */
    private String associatedOn;
    /** Whether the device is plugged in ("Yes"/"No"), when asked. */
    private String pluginInfo;

    @Override
    String tableName() {
        return "AssignedDevice";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteAssignedDeviceModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("StoreId", storeId);
        values.put("SmartDeviceId", smartDeviceId);
        values.put("CoolerId", coolerId);
        values.put("MacAddress", macAddress);
        values.put("AssociatedOn", associatedOn);
        values.put("PluginInfo", pluginInfo);
    }

    @Override
    void fromCursor(Cursor cursor) {
        storeId = getInt(cursor, "StoreId");
        smartDeviceId = getInt(cursor, "SmartDeviceId");
        coolerId = getString(cursor, "CoolerId");
        macAddress = getString(cursor, "MacAddress");
        associatedOn = getString(cursor, "AssociatedOn");
        pluginInfo = getString(cursor, "PluginInfo");
    }

    public String getCoolerId() {
        return coolerId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getAssociatedOn() {
        return associatedOn;
    }

    public String getPluginInfo() {
        return pluginInfo;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setSmartDeviceId(int smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
    }

    public void setCoolerId(String coolerId) {
        this.coolerId = coolerId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setAssociatedOn(String associatedOn) {
        this.associatedOn = associatedOn;
    }

    public void setPluginInfo(String pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    /** Every row, in Id order. */
    public List<SqLiteAssignedDeviceModel> list(Context context) {
        return select(context, null, null, 0, null);
    }

    /** At most limit rows (every row when limit is 0), in Id order. */
    public List<SqLiteAssignedDeviceModel> list(Context context, int limit) {
        return select(context, null, null, limit, null);
    }

    /** Updates the row this model holds, or inserts it as a new row. Returns the row's Id (-1 on failure). */
    public long save(Context context) {
        return saveRow(context);
    }

    /** Deletes the row this model holds; on a model that holds no row, empties the table. */
    public int delete(Context context) {
        return deleteRow(context);
    }
}
