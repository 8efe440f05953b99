/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): pictures
 * read from vision devices, waiting for upload (table LocalImage). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * A picture read from a vision device, kept until it is uploaded (table LocalImage).
 */
public class SqLiteLocalImageModel extends SqLiteRow {

    private String macAddress;
    /** Picture bytes read from the device. */
    private byte[] image;

    @Override
    String tableName() {
        return "LocalImage";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteLocalImageModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("MacAddress", macAddress);
        values.put("Image", image);
    }

    @Override
    void fromCursor(Cursor cursor) {
        macAddress = getString(cursor, "MacAddress");
        image = getBlob(cursor, "Image");
    }

    public String getMacAddress() {
        return macAddress;
    }

    public byte[] getImage() {
        return image;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    /** Id of the row this model holds; 0 when none. */
    public long getId() {
        return rowId;
    }

    /** Every row, in Id order. */
    public List<SqLiteLocalImageModel> list(Context context) {
        return select(context, null, null, 0, null);
    }

    /** At most limit rows (every row when limit is 0), in Id order. */
    public List<SqLiteLocalImageModel> list(Context context, int limit) {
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
