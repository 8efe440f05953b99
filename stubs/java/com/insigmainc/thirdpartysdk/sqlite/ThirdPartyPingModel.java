/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): the common part of
 * its ping models: one row per partner device seen in a scan, with where and when. */
package com.insigmainc.thirdpartysdk.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public abstract class ThirdPartyPingModel {
    protected long id;
    protected String serialNumber;
    protected String macAddress;
    protected int rssi;
    protected String firstSeen;
    protected String lastSeen;
    protected double latitude;
    protected double longitude;
    protected float accuracy;

    protected abstract String getTable();

    protected abstract ThirdPartyPingModel newInstance();

    public void setDeviceSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceMacAddress() {
        return macAddress;
    }

    public void setDeviceMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getFirstSeen() {
        return firstSeen;
    }

    public void setFirstSeen(String firstSeen) {
        this.firstSeen = firstSeen;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Inserts this ping; its id is set from the insert.
     */
    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put("SerialNumber", serialNumber);
        values.put("MacAddress", macAddress);
        values.put("Rssi", rssi);
        values.put("FirstSeen", firstSeen);
        values.put("LastSeen", lastSeen);
        values.put("Latitude", latitude);
        values.put("Longitude", longitude);
        values.put("Accuracy", accuracy);
        id = ThirdPartyDatabase.getInstance(context).getWritableDatabase().insert(getTable(), null, values);
    }

    public void delete(Context context) {
        ThirdPartyDatabase.getInstance(context).getWritableDatabase()
                .delete(getTable(), "Id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Every ping in insertion order.
     */
    @SuppressWarnings("unchecked")
    protected <T extends ThirdPartyPingModel> List<T> listRows(Context context) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ThirdPartyDatabase.getInstance(context).getReadableDatabase().query(getTable(),
                new String[]{"Id", "SerialNumber", "MacAddress", "Rssi", "FirstSeen", "LastSeen", "Latitude", "Longitude", "Accuracy"},
                null, null, null, null, "Id")) {
            while (cursor.moveToNext()) {
                ThirdPartyPingModel row = newInstance();
                row.id = cursor.getLong(0);
                row.serialNumber = cursor.getString(1);
                row.macAddress = cursor.getString(2);
                row.rssi = cursor.getInt(3);
                row.firstSeen = cursor.getString(4);
                row.lastSeen = cursor.getString(5);
                row.latitude = cursor.getDouble(6);
                row.longitude = cursor.getDouble(7);
                row.accuracy = cursor.getFloat(8);
                rows.add((T) row);
            }
        }
        return rows;
    }
}
