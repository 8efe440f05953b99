/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): a device
 * of the user's locations, associated with a cooler (table WhiteListDevice). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/**
 * A device associated with a cooler of the user's locations (table WhiteListDevice, one row per
 * SmartDeviceId).
 */
public class SqLiteWhiteListDeviceModel extends SqLiteDeviceRow {

    /** Which password applies: 0 the default password, 1-5 that password group. */
    private int passwordFlag;
    /** Cooler the device is associated with. */
    private String coolerId;
    private int doubleDoorStatus;

    @Override
    String tableName() {
        return "WhiteListDevice";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteWhiteListDeviceModel();
    }

    @Override
    void toValues(ContentValues values) {
        super.toValues(values);
        values.put("PasswordFlag", passwordFlag);
        values.put("CoolerId", coolerId);
        values.put("DoubleDoorStatus", doubleDoorStatus);
    }

    @Override
    void fromCursor(Cursor cursor) {
        super.fromCursor(cursor);
        passwordFlag = getInt(cursor, "PasswordFlag");
        coolerId = getString(cursor, "CoolerId");
        doubleDoorStatus = getInt(cursor, "DoubleDoorStatus");
    }

    public String getCoolerId() {
        return coolerId;
    }

    public int getPasswordFlag() {
        return passwordFlag;
    }

    public void setCoolerId(String coolerId) {
        this.coolerId = coolerId;
    }

    public void setPasswordFlag(int passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteWhiteListDeviceModel> load(Context context, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, 0, null);
    }

    /** The rows that match selection (every row when it is null), in Id order. */
    public List<SqLiteWhiteListDeviceModel> load(Context context, String selection) {
        return select(context, selection, null, 0, null);
    }

    /**
     * Binds this model to a compiled INSERT whose columns are, in order: SmartDeviceId,
     * SmartDeviceTypeId, SerialNumber, MacAddress, IBeaconUuid, IBeaconMajor, IBeaconMinor,
     * EddystoneUid, EddystoneNameSpace, EddystoneURL, PrimarySASToken, SecondarySASToken,
     * PasswordFlag, DefaultPassword, PasswordGroup1, PasswordGroup2, PasswordGroup3, PasswordGroup4,
     * PasswordGroup5, CoolerId, LastRecordEventTime, ShippingId, AccessToken, StaticMac,
     * DoubleDoorStatus; then runs it. Returns the new row's Id (-1 on failure).
     */
    public long saveStatement(SQLiteStatement statement) {
        statement.clearBindings();
        bindShared(statement, 21);
        statement.bindLong(13, passwordFlag);
        bindText(statement, 20, coolerId);
        statement.bindLong(25, doubleDoorStatus);
        return statement.executeInsert();
    }
}
