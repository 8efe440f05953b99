/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * firmware version last read from each device (table SmartDeviceFirmwareDetails). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * The firmware version last read from a device (table SmartDeviceFirmwareDetails).
 */
public class SqLiteSmartDeviceFirmwareDetailsModel extends SqLiteRow {

    private String deviceMacAddress;
    /** Firmware version as text, e.g. "3.2". */
    private String firmwareVersion;

    @Override
    String tableName() {
        return "SmartDeviceFirmwareDetails";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteSmartDeviceFirmwareDetailsModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("DeviceMacAddress", deviceMacAddress);
        values.put("FirmwareVersion", firmwareVersion);
    }

    @Override
    void fromCursor(Cursor cursor) {
        deviceMacAddress = getString(cursor, "DeviceMacAddress");
        firmwareVersion = getString(cursor, "FirmwareVersion");
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteSmartDeviceFirmwareDetailsModel> load(Context context, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, 0, null);
    }
}
