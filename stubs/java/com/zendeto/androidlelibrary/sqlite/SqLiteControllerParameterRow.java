/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the columns
 * the FDE and GMC4V2 controller parameter tables share, for their models. */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A controller parameter: its section, key, name, allowed range and the value last read. Each
 * table names its section column after the controller.
 */
abstract class SqLiteControllerParameterRow extends SqLiteRow {

    /** Section the parameter is listed under. */
    private String group;
    /** Key of the parameter in the controller's reply. */
    private String key;
    private String name;
    /** Value read from the device, as shown. */
    private String value;
    private String min;
    private String max;

    /** Name of the table's section column. */
    abstract String groupColumn();

    @Override
    void toValues(ContentValues values) {
        values.put(groupColumn(), group);
        values.put("Key", key);
        values.put("Name", name);
        values.put("Value", value);
        values.put("Min", min);
        values.put("Max", max);
    }

    @Override
    void fromCursor(Cursor cursor) {
        group = getString(cursor, groupColumn());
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

    /** Takes a row of the bundled list: group, key, name, minimum, maximum; no value yet. */
    void fill(String[] row) {
        group = row[0];
        key = row[1];
        name = row[2];
        value = "";
        min = row[3];
        max = row[4];
    }

    /** Inserts this parameter as a new row through database. Returns the row's Id (-1 on failure). */
    public long insert(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        toValues(values);
        rowId = database.insert(tableName(), null, values);
        return rowId;
    }
}
