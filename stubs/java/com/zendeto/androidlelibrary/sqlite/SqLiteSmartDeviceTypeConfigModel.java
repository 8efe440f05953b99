/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * default device configuration per device type and client (table SmartDeviceTypeConfig). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * The default configuration of the devices of one type for one client (table
 * SmartDeviceTypeConfig). setConfiguration and getSmartDeviceTypeConfig are the same column.
 */
public class SqLiteSmartDeviceTypeConfigModel extends SqLiteRow {

    private int smartDeviceTypeId;
    /** Type name. */
    private String smartDeviceType;
    private int clientId;
    private String client;
    private String reference;
    private String serialNumberPrefix;
    private int hwMajor;
    private int hwMinor;
    private float latestFirmware;
    /** The default configuration (JSON text) for devices of this type and client. */
    private String smartDeviceTypeConfig;

    @Override
    String tableName() {
        return "SmartDeviceTypeConfig";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteSmartDeviceTypeConfigModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("SmartDeviceTypeId", smartDeviceTypeId);
        values.put("SmartDeviceType", smartDeviceType);
        values.put("ClientId", clientId);
        values.put("Client", client);
        values.put("Reference", reference);
        values.put("SerialNumberPrefix", serialNumberPrefix);
        values.put("HwMajor", hwMajor);
        values.put("HwMinor", hwMinor);
        values.put("LatestFirmware", latestFirmware);
        values.put("SmartDeviceTypeConfig", smartDeviceTypeConfig);
    }

    @Override
    void fromCursor(Cursor cursor) {
        smartDeviceTypeId = getInt(cursor, "SmartDeviceTypeId");
        smartDeviceType = getString(cursor, "SmartDeviceType");
        clientId = getInt(cursor, "ClientId");
        client = getString(cursor, "Client");
        reference = getString(cursor, "Reference");
        serialNumberPrefix = getString(cursor, "SerialNumberPrefix");
        hwMajor = getInt(cursor, "HwMajor");
        hwMinor = getInt(cursor, "HwMinor");
        latestFirmware = getFloat(cursor, "LatestFirmware");
        smartDeviceTypeConfig = getString(cursor, "SmartDeviceTypeConfig");
    }

    public String getSmartDeviceTypeConfig() {
        return smartDeviceTypeConfig;
    }

    public void setSmartDeviceTypeId(int smartDeviceTypeId) {
        this.smartDeviceTypeId = smartDeviceTypeId;
    }

    public void setSmartDeviceType(String smartDeviceType) {
        this.smartDeviceType = smartDeviceType;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSerialNumberPrefix(String serialNumberPrefix) {
        this.serialNumberPrefix = serialNumberPrefix;
    }

    public void setHwMajor(int hwMajor) {
        this.hwMajor = hwMajor;
    }

    public void setHwMinor(int hwMinor) {
        this.hwMinor = hwMinor;
    }

    public void setLatestFirmware(float latestFirmware) {
        this.latestFirmware = latestFirmware;
    }

    /** Stores the default configuration (JSON text); read back by getSmartDeviceTypeConfig. */
    public void setConfiguration(String configuration) {
        this.smartDeviceTypeConfig = configuration;
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteSmartDeviceTypeConfigModel> load(Context context, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, 0, null);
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
