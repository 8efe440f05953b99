/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * firmware update history of the devices (table FWUpdate). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * One device's firmware update: versions, status and when it last changed (table FWUpdate).
 */
public class SqliteFWUpdate extends SqLiteRow {

    /** Serial number of the device. */
    private String deviceSN;
    /** MAC address of the device. */
    private String deviceMac;
    /** MAC the device advertises in DFU mode. */
    private String staticMac;
    private int rssi;
    /** Firmware version before the update. */
    private float oldFW;
    /** Firmware version the update installs. */
    private float newFW;
    /** 0 not updated yet, 1 success, 2 failure. */
    private int status;
    private String message;
    /** Time of the last change, epoch milliseconds. */
    private long dateTime;
    /** Whether the result was sent to the server. */
    private boolean uploaded;

    @Override
    String tableName() {
        return "FWUpdate";
    }

    @Override
    SqLiteRow newRow() {
        return new SqliteFWUpdate();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("deviceSN", deviceSN);
        values.put("deviceMAC", deviceMac);
        values.put("staticMAC", staticMac);
        values.put("rssi", rssi);
        values.put("oldFW", oldFW);
        values.put("newFW", newFW);
        values.put("status", status);
        values.put("message", message);
        values.put("updateDateTime", dateTime);
        values.put("isUploaded", uploaded);
    }

    @Override
    void fromCursor(Cursor cursor) {
        deviceSN = getString(cursor, "deviceSN");
        deviceMac = getString(cursor, "deviceMAC");
        staticMac = getString(cursor, "staticMAC");
        rssi = getInt(cursor, "rssi");
        oldFW = getFloat(cursor, "oldFW");
        newFW = getFloat(cursor, "newFW");
        status = getInt(cursor, "status");
        message = getString(cursor, "message");
        dateTime = getLong(cursor, "updateDateTime");
        uploaded = getBoolean(cursor, "isUploaded");
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public int getRssi() {
        return rssi;
    }

    public float getOldFW() {
        return oldFW;
    }

    public float getNewFW() {
        return newFW;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setStaticMac(String staticMac) {
        this.staticMac = staticMac;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setOldFW(float oldFW) {
        this.oldFW = oldFW;
    }

    public void setNewFW(float newFW) {
        this.newFW = newFW;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    /** At most limit rows (every row when limit is 0) that match selection, in Id order. */
    public List<SqliteFWUpdate> list(Context context, int limit, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, limit, null);
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqliteFWUpdate> load(Context context, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, 0, null);
    }

    /** The rows an app-written SELECT on FWUpdate returns. */
    public List<SqliteFWUpdate> getFWUpdateHistory(Context context, String query) {
        return rawSelect(context, query, null);
    }

    /** Updates the row this model holds, or inserts it as a new row. Returns the row's Id (-1 on failure). */
    public long save(Context context) {
        return saveRow(context);
    }
}
