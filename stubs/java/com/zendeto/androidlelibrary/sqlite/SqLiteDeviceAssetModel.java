/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available):
 * asset/device pairs recorded at installation, waiting for upload (table DeviceAsset). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * An asset serial paired with the serial of the smart device installed on it, kept until it is
 * uploaded (table DeviceAsset).
 */
public class SqLiteDeviceAssetModel extends SqLiteRow {

    private String assetSerialNo;
    private String smartDeviceSerialNo;

    @Override
    String tableName() {
        return "DeviceAsset";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteDeviceAssetModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("AssetSerialNo", assetSerialNo);
        values.put("SmartDeviceSerialNo", smartDeviceSerialNo);
    }

    @Override
    void fromCursor(Cursor cursor) {
        assetSerialNo = getString(cursor, "AssetSerialNo");
        smartDeviceSerialNo = getString(cursor, "SmartDeviceSerialNo");
    }

    public String getAssetSerialNo() {
        return assetSerialNo;
    }

    public String getSmartDeviceSerialNo() {
        return smartDeviceSerialNo;
    }

    public void setAssetSerialNo(String assetSerialNo) {
        this.assetSerialNo = assetSerialNo;
    }

    public void setSmartDeviceSerialNo(String smartDeviceSerialNo) {
        this.smartDeviceSerialNo = smartDeviceSerialNo;
    }

    /** Every row, in Id order. */
    public List<SqLiteDeviceAssetModel> list(Context context) {
        return select(context, null, null, 0, null);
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
