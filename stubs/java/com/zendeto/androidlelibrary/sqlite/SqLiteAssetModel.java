/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the assets
 * known to the virtual hub (table Asset). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * An asset known to the virtual hub (table Asset).
 */
public class SqLiteAssetModel extends SqLiteRow {

    private int assetId;
    private String serialNumber;

    @Override
    String tableName() {
        return "Asset";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteAssetModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("AssetId", assetId);
        values.put("SerialNumber", serialNumber);
    }

    @Override
    void fromCursor(Cursor cursor) {
        assetId = getInt(cursor, "AssetId");
        serialNumber = getString(cursor, "SerialNumber");
    }

    /** Every row, in Id order. */
    public List<SqLiteAssetModel> list(Context context) {
        return select(context, null, null, 0, null);
    }
}
