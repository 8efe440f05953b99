/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the FFA
 * controller parameters the app shows (table FFAParameterData). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendeto.androidlelibrary.ble.SmartDeviceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parameter of FFA controllers: its section, key, name, unit and the value last read (table
 * FFAParameterData). Travels to the FFA parameter screen inside a Serializable header.
 */
public class SqLiteFFAParameterModel extends SqLiteRow implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Section the parameter is listed under. */
    private String group;
    /** Key of the parameter in the controller's reply. */
    private String key;
    private String name;
    private String unit;
    /** Value read from the device, as shown. */
    private String value;
    /** Device type the row is for; 0 for every type. */
    private int smartDeviceTypeId;

    @Override
    String tableName() {
        return "FFAParameterData";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteFFAParameterModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("ffaGroup", group);
        values.put("Key", key);
        values.put("Name", name);
        values.put("Unit", unit);
        values.put("Value", value);
        values.put("SmartDeviceTypeId", smartDeviceTypeId);
    }

    @Override
    void fromCursor(Cursor cursor) {
        group = getString(cursor, "ffaGroup");
        key = getString(cursor, "Key");
        name = getString(cursor, "Name");
        unit = getString(cursor, "Unit");
        value = getString(cursor, "Value");
        smartDeviceTypeId = getInt(cursor, "SmartDeviceTypeId");
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** A row of the bundled list: group, key, name, unit, device type id. */
    public static SqLiteFFAParameterModel fromList(String[] row) {
        SqLiteFFAParameterModel model = new SqLiteFFAParameterModel();
        model.group = row[0];
        model.key = row[1];
        model.name = row[2];
        model.unit = row[3];
        model.value = "";
        model.smartDeviceTypeId = Integer.parseInt(row[4]);
        return model;
    }

    /** Inserts this parameter as a new row. Returns the row's Id (-1 on failure). */
    public long insert(Context context) {
        return insertRow(context);
    }

    /** The first column of the rows an app-written SELECT returns (the group names). */
    public List<String> getFFAGroupHeader(Context context, String query) {
        return rawColumn(context, query);
    }

    /** The rows an app-written SELECT on FFAParameterData returns that apply to this device type. */
    public List<SqLiteFFAParameterModel> getFFAGroupListFromName(Context context, String query, SmartDeviceType smartDeviceType) {
        List<SqLiteFFAParameterModel> rows = new ArrayList<>();
        int typeId = smartDeviceType == null ? 0 : smartDeviceType.getSmartDeviceTypeId();
        for (SqLiteFFAParameterModel row : this.<SqLiteFFAParameterModel>rawSelect(context, query, null)) {
            if (row.smartDeviceTypeId == 0 || row.smartDeviceTypeId == typeId) {
                rows.add(row);
            }
        }
        return rows;
    }
}
