/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the assets
 * of the asset list with their devices and address (table AssetDevice). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * An asset with its smart device, gateway, position and address, as the asset list gives it (table
 * AssetDevice).
 */
public class SqLiteAssetDeviceModel extends SqLiteRow {

    private int assetId;
    private String assetType;
    /** Asset serial. */
    private String serialNumber;
    private String tagNumber;
    private double latitude;
    private double longitude;
    private String location;
    private String street;
    private String street2;
    private String street3;
    private String state;
    private String city;
    private String country;
    private String smartDeviceType;
    private String smartDeviceSerial;
    private String gatewayType;
    private String gatewaySerial;

    @Override
    String tableName() {
        return "AssetDevice";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteAssetDeviceModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("AssetId", assetId);
        values.put("AssetType", assetType);
        values.put("SerialNumber", serialNumber);
        values.put("TagNumber", tagNumber);
        values.put("Latitude", latitude);
        values.put("Longitude", longitude);
        values.put("Location", location);
        values.put("Street", street);
        values.put("Street2", street2);
        values.put("Street3", street3);
        values.put("State", state);
        values.put("City", city);
        values.put("Country", country);
        values.put("SmartDeviceType", smartDeviceType);
        values.put("SmartDeviceSerialNumber", smartDeviceSerial);
        values.put("GatewayType", gatewayType);
        values.put("GatewaySerialNumber", gatewaySerial);
    }

    @Override
    void fromCursor(Cursor cursor) {
        assetId = getInt(cursor, "AssetId");
        assetType = getString(cursor, "AssetType");
        serialNumber = getString(cursor, "SerialNumber");
        tagNumber = getString(cursor, "TagNumber");
        latitude = getDouble(cursor, "Latitude");
        longitude = getDouble(cursor, "Longitude");
        location = getString(cursor, "Location");
        street = getString(cursor, "Street");
        street2 = getString(cursor, "Street2");
        street3 = getString(cursor, "Street3");
        state = getString(cursor, "State");
        city = getString(cursor, "City");
        country = getString(cursor, "Country");
        smartDeviceType = getString(cursor, "SmartDeviceType");
        smartDeviceSerial = getString(cursor, "SmartDeviceSerialNumber");
        gatewayType = getString(cursor, "GatewayType");
        gatewaySerial = getString(cursor, "GatewaySerialNumber");
    }

    public String getAssetType() {
        return assetType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getStreet3() {
        return street3;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSmartDeviceType() {
        return smartDeviceType;
    }

    public String getSmartDeviceSerial() {
        return smartDeviceSerial;
    }

    public String getGatewayType() {
        return gatewayType;
    }

    public String getGatewaySerial() {
        return gatewaySerial;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public void setStreet3(String street3) {
        this.street3 = street3;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSmartDeviceType(String smartDeviceType) {
        this.smartDeviceType = smartDeviceType;
    }

    public void setSmartDeviceSerial(String smartDeviceSerial) {
        this.smartDeviceSerial = smartDeviceSerial;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    public void setGatewaySerial(String gatewaySerial) {
        this.gatewaySerial = gatewaySerial;
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteAssetDeviceModel> load(Context context, String selection, String[] selectionArgs) {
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
