/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the GMC4V2
 * controller parameters the app shows (table GMC4V2ParameterData). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * A parameter of GMC4V2 controllers: its section, key, name, allowed range and the value last read
 * (table GMC4V2ParameterData).
 */
public class SqLiteGMC4V2ParameterModel extends SqLiteRow {

    /** Section the parameter is listed under. */
    private String group;
    /** Key of the parameter in the controller's reply. */
    private String key;
    private String name;
    /** Value read from the device, as shown. */
    private String value;
    private String min;
    private String max;

    @Override
    String tableName() {
        return "GMC4V2ParameterData";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteGMC4V2ParameterModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("gmc4v2Group", group);
        values.put("Key", key);
        values.put("Name", name);
        values.put("Value", value);
        values.put("Min", min);
        values.put("Max", max);
    }

    @Override
    void fromCursor(Cursor cursor) {
        group = getString(cursor, "gmc4v2Group");
        key = getString(cursor, "Key");
        name = getString(cursor, "Name");
        value = getString(cursor, "Value");
        min = getString(cursor, "Min");
        max = getString(cursor, "Max");
    }

    public String getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** A row of the bundled list: group, key, name, minimum, maximum. */
    public static SqLiteGMC4V2ParameterModel fromList(String[] row) {
        SqLiteGMC4V2ParameterModel model = new SqLiteGMC4V2ParameterModel();
        model.group = row[0];
        model.key = row[1];
        model.name = row[2];
        model.value = "";
        model.min = row[3];
        model.max = row[4];
        return model;
    }

    /** Inserts this parameter as a new row through database. Returns the row's Id (-1 on failure). */
    public long insert(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        toValues(values);
        rowId = database.insert(tableName(), null, values);
        return rowId;
    }

    /** The rows that match selection (every row when it is null), in Id order. */
    public List<SqLiteGMC4V2ParameterModel> load(Context context, String selection) {
        return select(context, selection, null, 0, null);
    }

    /** The first column of the rows an app-written SELECT returns (the group names). */
    public List<String> getGMC4V2GroupHeader(Context context, String query) {
        return rawColumn(context, query);
    }
}
