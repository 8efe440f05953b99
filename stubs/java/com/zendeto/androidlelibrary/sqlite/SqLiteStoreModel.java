/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): a store
 * (outlet) of the user (table Location). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * A store (outlet) of the user (table Location).
 */
public class SqLiteStoreModel extends SqLiteRow {

    /** Server id of the store (outlet). */
    private int storeId;
    private String storeName;
    /** Outlet code of the store. */
    private String storeOutletCode;
    private String address;

    @Override
    String tableName() {
        return "Location";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteStoreModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("StoreId", storeId);
        values.put("StoreName", storeName);
        values.put("OutletCode", storeOutletCode);
        values.put("Address", address);
    }

    @Override
    void fromCursor(Cursor cursor) {
        storeId = getInt(cursor, "StoreId");
        storeName = getString(cursor, "StoreName");
        storeOutletCode = getString(cursor, "OutletCode");
        address = getString(cursor, "Address");
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreOutletCode() {
        return storeOutletCode;
    }

    public String getAddress() {
        return address;
    }

    /** Number of rows. */
    public long count(Context context) {
        return countRows(context, null, null);
    }

    /** At most limit rows (every row when limit is 0), in Id order. */
    public List<SqLiteStoreModel> list(Context context, int limit) {
        return select(context, null, null, limit, null);
    }

    /** At most limit rows (every row when limit is 0) that match selection, in Id order. */
    public List<SqLiteStoreModel> list(Context context, int limit, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, limit, null);
    }

    /** Inserts the store, replacing the row of the same StoreId. Returns the row's Id (-1 on failure). */
    public long save(Context context) {
        return saveRow(context);
    }

    /** The rows of the store with this id. */
    public List<SqLiteStoreModel> load(Context context, int storeId) {
        return select(context, "StoreId = ?", new String[]{String.valueOf(storeId)}, 0, null);
    }
}
