/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): event data
 * read from devices, waiting for upload (table DeviceData). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * Event data read from a device, kept until it is uploaded (table DeviceData).
 */
public class SqLiteDeviceData extends SqLiteRow {

    private String macAddress;
    /** Event data read from the device, as uploaded. */
    private byte[] data;

    @Override
    String tableName() {
        return "DeviceData";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteDeviceData();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("MacAddress", macAddress);
        values.put("Data", data);
    }

    @Override
    void fromCursor(Cursor cursor) {
        macAddress = getString(cursor, "MacAddress");
        data = getBlob(cursor, "Data");
    }

    public String getMacAddress() {
        return macAddress;
    }

    public byte[] getData() {
        return data;
    }

    /** Id of the row this model holds; 0 when none. */
    public long getId() {
        return rowId;
    }

    /** Every row, in Id order. */
    public List<SqLiteDeviceData> list(Context context) {
        return select(context, null, null, 0, null);
    }

    /** Deletes the row this model holds; on a model that holds no row, empties the table. */
    public int delete(Context context) {
        return deleteRow(context);
    }
}
