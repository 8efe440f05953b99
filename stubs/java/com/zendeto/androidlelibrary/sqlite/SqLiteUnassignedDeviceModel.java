/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): a
 * downloaded device not yet associated with a cooler (table UnassignedDevice). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/**
 * A device of the user that is not associated with a cooler yet (table UnassignedDevice, one row
 * per SmartDeviceId).
 */
public class SqLiteUnassignedDeviceModel extends SqLiteDeviceRow {

    /** User the row was downloaded for. */
    private int userId;

    @Override
    String tableName() {
        return "UnassignedDevice";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteUnassignedDeviceModel();
    }

    @Override
    void toValues(ContentValues values) {
        super.toValues(values);
        values.put("UserId", userId);
    }

    @Override
    void fromCursor(Cursor cursor) {
        super.fromCursor(cursor);
        userId = getInt(cursor, "UserId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteUnassignedDeviceModel> load(Context context, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, 0, null);
    }

    /** Number of rows. */
    public long count(Context context) {
        return countRows(context, null, null);
    }

    /**
     * Binds this model to a compiled INSERT whose columns are, in order: SmartDeviceId,
     * SmartDeviceTypeId, SerialNumber, MacAddress, IBeaconUuid, IBeaconMajor, IBeaconMinor,
     * EddystoneUid, EddystoneNameSpace, EddystoneURL, PrimarySASToken, SecondarySASToken, UserId,
     * DefaultPassword, PasswordGroup1, PasswordGroup2, PasswordGroup3, PasswordGroup4, PasswordGroup5,
     * LastRecordEventTime, ShippingId, AccessToken, StaticMac; then runs it. Returns the new row's Id
     * (-1 on failure).
     */
    public long saveStatement(SQLiteStatement statement) {
        statement.clearBindings();
        bindShared(statement, 20);
        statement.bindLong(13, userId);
        return statement.executeInsert();
    }
}
