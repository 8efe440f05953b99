/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the columns
 * the two device tables share (UnassignedDevice and WhiteListDevice), for their models. */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * A row of a device table: the device's ids, beacon identities, tokens and BLE passwords. The
 * table models add their own columns.
 */
abstract class SqLiteDeviceRow extends SqLiteRow {

    /** Server id of the device. */
    private int smartDeviceId;
    /** Type id (SmartDeviceType). */
    private int smartDeviceTypeId;
    private String serialNumber;
    /** MAC address, upper case with colons. */
    private String macAddress;
    private String iBeaconUuid;
    private int iBeaconMajor;
    private int iBeaconMinor;
    private String eddystoneUid;
    private String eddystoneNameSpace;
    private String eddystoneURL;
    private String primarySASToken;
    private String secondrySASToken;
    /** BLE password of the device. */
    private String defaultPassword;
    private String passwordGroup1;
    private String passwordGroup2;
    private String passwordGroup3;
    private String passwordGroup4;
    private String passwordGroup5;
    private String lastRecordEventTime;
    private String shippingId;
    private String accessToken;
    /** MAC the device advertises in DFU mode. */
    private String staticMac;

    @Override
    void toValues(ContentValues values) {
        values.put("SmartDeviceId", smartDeviceId);
        values.put("SmartDeviceTypeId", smartDeviceTypeId);
        values.put("SerialNumber", serialNumber);
        values.put("MacAddress", macAddress);
        values.put("IBeaconUuid", iBeaconUuid);
        values.put("IBeaconMajor", iBeaconMajor);
        values.put("IBeaconMinor", iBeaconMinor);
        values.put("EddystoneUid", eddystoneUid);
        values.put("EddystoneNameSpace", eddystoneNameSpace);
        values.put("EddystoneURL", eddystoneURL);
        values.put("PrimarySASToken", primarySASToken);
        values.put("SecondarySASToken", secondrySASToken);
        values.put("DefaultPassword", defaultPassword);
        values.put("PasswordGroup1", passwordGroup1);
        values.put("PasswordGroup2", passwordGroup2);
        values.put("PasswordGroup3", passwordGroup3);
        values.put("PasswordGroup4", passwordGroup4);
        values.put("PasswordGroup5", passwordGroup5);
        values.put("LastRecordEventTime", lastRecordEventTime);
        values.put("ShippingId", shippingId);
        values.put("AccessToken", accessToken);
        values.put("StaticMac", staticMac);
    }

    @Override
    void fromCursor(Cursor cursor) {
        smartDeviceId = getInt(cursor, "SmartDeviceId");
        smartDeviceTypeId = getInt(cursor, "SmartDeviceTypeId");
        serialNumber = getString(cursor, "SerialNumber");
        macAddress = getString(cursor, "MacAddress");
        iBeaconUuid = getString(cursor, "IBeaconUuid");
        iBeaconMajor = getInt(cursor, "IBeaconMajor");
        iBeaconMinor = getInt(cursor, "IBeaconMinor");
        eddystoneUid = getString(cursor, "EddystoneUid");
        eddystoneNameSpace = getString(cursor, "EddystoneNameSpace");
        eddystoneURL = getString(cursor, "EddystoneURL");
        primarySASToken = getString(cursor, "PrimarySASToken");
        secondrySASToken = getString(cursor, "SecondarySASToken");
        defaultPassword = getString(cursor, "DefaultPassword");
        passwordGroup1 = getString(cursor, "PasswordGroup1");
        passwordGroup2 = getString(cursor, "PasswordGroup2");
        passwordGroup3 = getString(cursor, "PasswordGroup3");
        passwordGroup4 = getString(cursor, "PasswordGroup4");
        passwordGroup5 = getString(cursor, "PasswordGroup5");
        lastRecordEventTime = getString(cursor, "LastRecordEventTime");
        shippingId = getString(cursor, "ShippingId");
        accessToken = getString(cursor, "AccessToken");
        staticMac = getString(cursor, "StaticMac");
    }

    public int getSmartDeviceId() {
        return smartDeviceId;
    }

    public int getSmartDeviceTypeId() {
        return smartDeviceTypeId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getIBeaconUuid() {
        return iBeaconUuid;
    }

    public int getIBeaconMajor() {
        return iBeaconMajor;
    }

    public int getIBeaconMinor() {
        return iBeaconMinor;
    }

    public String getEddystoneUid() {
        return eddystoneUid;
    }

    public String getEddystoneNameSpace() {
        return eddystoneNameSpace;
    }

    public String getEddystoneURL() {
        return eddystoneURL;
    }

    public String getPrimarySASToken() {
        return primarySASToken;
    }

    public String getSecondrySASToken() {
        return secondrySASToken;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public String getPasswordGroup1() {
        return passwordGroup1;
    }

    public String getPasswordGroup2() {
        return passwordGroup2;
    }

    public String getPasswordGroup3() {
        return passwordGroup3;
    }

    public String getPasswordGroup4() {
        return passwordGroup4;
    }

    public String getPasswordGroup5() {
        return passwordGroup5;
    }

    public String getStaticMac() {
        return staticMac;
    }

    public void setSmartDeviceId(int smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
    }

    public void setSmartDeviceTypeId(int smartDeviceTypeId) {
        this.smartDeviceTypeId = smartDeviceTypeId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setIBeaconUuid(String iBeaconUuid) {
        this.iBeaconUuid = iBeaconUuid;
    }

    public void setIBeaconMajor(int iBeaconMajor) {
        this.iBeaconMajor = iBeaconMajor;
    }

    public void setIBeaconMinor(int iBeaconMinor) {
        this.iBeaconMinor = iBeaconMinor;
    }

    public void setEddystoneUid(String eddystoneUid) {
        this.eddystoneUid = eddystoneUid;
    }

    public void setEddystoneNameSpace(String eddystoneNameSpace) {
        this.eddystoneNameSpace = eddystoneNameSpace;
    }

    public void setEddystoneURL(String eddystoneURL) {
        this.eddystoneURL = eddystoneURL;
    }

    public void setPrimarySASToken(String primarySASToken) {
        this.primarySASToken = primarySASToken;
    }

    public void setSecondrySASToken(String secondrySASToken) {
        this.secondrySASToken = secondrySASToken;
    }

    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public void setPasswordGroup1(String passwordGroup1) {
        this.passwordGroup1 = passwordGroup1;
    }

    public void setPasswordGroup2(String passwordGroup2) {
        this.passwordGroup2 = passwordGroup2;
    }

    public void setPasswordGroup3(String passwordGroup3) {
        this.passwordGroup3 = passwordGroup3;
    }

    public void setPasswordGroup4(String passwordGroup4) {
        this.passwordGroup4 = passwordGroup4;
    }

    public void setPasswordGroup5(String passwordGroup5) {
        this.passwordGroup5 = passwordGroup5;
    }

    public void setStaticMac(String staticMac) {
        this.staticMac = staticMac;
    }

    public void setLastRecordEventTime(String lastRecordEventTime) {
        this.lastRecordEventTime = lastRecordEventTime;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Number of rows that match selection. */
    public long count(Context context, String selection, String[] selectionArgs) {
        return countRows(context, selection, selectionArgs);
    }

    /** Updates the row this model holds, or inserts it as a new row. Returns the row's Id (-1 on failure). */
    public long save(Context context) {
        return saveRow(context);
    }

    /** Deletes the row this model holds; on a model that holds no row, empties the table. */
    public int delete(Context context) {
        return deleteRow(context);
    }

    /**
     * Binds the shared columns to a compiled INSERT of the table: 1-12 SmartDeviceId to
     * SecondarySASToken, 14-19 DefaultPassword to PasswordGroup5, and from tail on
     * LastRecordEventTime, ShippingId, AccessToken, StaticMac. The table's own columns are bound
     * by its model.
     */
    void bindShared(SQLiteStatement statement, int tail) {
        statement.bindLong(1, smartDeviceId);
        statement.bindLong(2, smartDeviceTypeId);
        bindText(statement, 3, serialNumber);
        bindText(statement, 4, macAddress);
        bindText(statement, 5, iBeaconUuid);
        statement.bindLong(6, iBeaconMajor);
        statement.bindLong(7, iBeaconMinor);
        bindText(statement, 8, eddystoneUid);
        bindText(statement, 9, eddystoneNameSpace);
        bindText(statement, 10, eddystoneURL);
        bindText(statement, 11, primarySASToken);
        bindText(statement, 12, secondrySASToken);
        bindText(statement, 14, defaultPassword);
        bindText(statement, 15, passwordGroup1);
        bindText(statement, 16, passwordGroup2);
        bindText(statement, 17, passwordGroup3);
        bindText(statement, 18, passwordGroup4);
        bindText(statement, 19, passwordGroup5);
        bindText(statement, tail, lastRecordEventTime);
        bindText(statement, tail + 1, shippingId);
        bindText(statement, tail + 2, accessToken);
        bindText(statement, tail + 3, staticMac);
    }

    static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
