/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * sightings of smart devices the hub collects for upload (table SmartDevicePing). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * A stretch of time a smart device was seen by the virtual hub, with signal, position, battery and
 * firmware (table SmartDevicePing).
 */
public class SqLiteSmartDevicePingModel extends SqLiteRow {

    private String deviceMacAddress;
    /** Signal strength, stored positive (67 for -67 dBm). */
    private int rssi;
    /** Advertisement type code of the sighting. */
    private int advertisementInfo;
    /** Epoch seconds. */
    private long firstSeen;
    /** Epoch seconds. */
    private long lastSeen;
    private byte[] data;
    private double latitude;
    private double longitude;
    private double accuracy;
    private int batteryLevel;
    private double firmwareVersion;

    @Override
    String tableName() {
        return "SmartDevicePing";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteSmartDevicePingModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("DeviceMacAddress", deviceMacAddress);
        values.put("RSSI", rssi);
        values.put("AdvertisementInfo", advertisementInfo);
        values.put("FirstSeen", firstSeen);
        values.put("LastSeen", lastSeen);
        values.put("Data", data);
        values.put("Latitude", latitude);
        values.put("Longitude", longitude);
        values.put("Accuracy", accuracy);
        values.put("BatteryLevel", batteryLevel);
        values.put("FirmwareVersion", firmwareVersion);
    }

    @Override
    void fromCursor(Cursor cursor) {
        deviceMacAddress = getString(cursor, "DeviceMacAddress");
        rssi = getInt(cursor, "RSSI");
        advertisementInfo = getInt(cursor, "AdvertisementInfo");
        firstSeen = getLong(cursor, "FirstSeen");
        lastSeen = getLong(cursor, "LastSeen");
        data = getBlob(cursor, "Data");
        latitude = getDouble(cursor, "Latitude");
        longitude = getDouble(cursor, "Longitude");
        accuracy = getDouble(cursor, "Accuracy");
        batteryLevel = getInt(cursor, "BatteryLevel");
        firmwareVersion = getDouble(cursor, "FirmwareVersion");
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public int getRSSI() {
        return rssi;
    }

    public int getAdvertisementInfo() {
        return advertisementInfo;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public double getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }

    public void setAdvertisementInfo(int advertisementInfo) {
        this.advertisementInfo = advertisementInfo;
    }

    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setFirmwareVersion(double firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /** Id of the row this model holds; 0 when none. */
    public long getId() {
        return rowId;
    }

    /** Makes this model hold the row with this Id (0: none). */
    public void setId(long id) {
        rowId = id;
    }

    /** Every row, in Id order. */
    public List<SqLiteSmartDevicePingModel> list(Context context) {
        return select(context, null, null, 0, null);
    }

    /** At most limit rows (every row when limit is 0), in Id order. */
    public List<SqLiteSmartDevicePingModel> list(Context context, int limit) {
        return select(context, null, null, limit, null);
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteSmartDevicePingModel> load(Context context, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, 0, null);
    }

    /** At most limit rows (every row when limit is 0) that match selection, in orderBy order. */
    public List<SqLiteSmartDevicePingModel> load(Context context, String selection, String[] selectionArgs, int limit, String orderBy) {
        return select(context, selection, selectionArgs, limit, orderBy);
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
