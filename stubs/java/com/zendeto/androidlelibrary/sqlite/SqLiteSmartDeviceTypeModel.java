/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the device
 * types with their latest firmware (table SmartDeviceType; also the Gson model of the server's
 * device type records). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * A device type with its hardware, features and latest firmware versions and files (table
 * SmartDeviceType). The field names are those of the server's SmartDeviceType.ashx records, which
 * Gson reads into this class.
 */
public class SqLiteSmartDeviceTypeModel extends SqLiteRow {

    private int SmartDeviceTypeId;
    private String Name;
    private boolean HasCabinetHealth;
    private boolean HasPowerSensor;
    private boolean HasGPS;
    private boolean HasVision;
    private String Reference;
    private String SerialNumberPrefix;
    private int HwMajor;
    private int HwMinor;
    /** Latest Nordic firmware version. */
    private float LatestFirmware;
    private String CreatedOn;
    private String ModifiedOn;
    private String FileName;
    /** Server file of the latest STM firmware. */
    private String STMFileName;
    private float LatestSTMFirmware;
    /** Server file of the latest STM2 firmware. */
    private String STM2FileName;
    private float LatestSTM2Firmware;
    private String MacAddressFrom;
    private String MacAddressTo;
    /** Server file of the latest Nordic DFU package. */
    private String ZIPFileName;
    /** Server file of the latest boot code. */
    private String BootCodeFileName;

    @Override
    String tableName() {
        return "SmartDeviceType";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteSmartDeviceTypeModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("SmartDeviceTypeId", SmartDeviceTypeId);
        values.put("Name", Name);
        values.put("HasCabinetHealth", HasCabinetHealth);
        values.put("HasPowerSensor", HasPowerSensor);
        values.put("HasGPS", HasGPS);
        values.put("HasVision", HasVision);
        values.put("Reference", Reference);
        values.put("SerialNumberPrefix", SerialNumberPrefix);
        values.put("HwMajor", HwMajor);
        values.put("HwMinor", HwMinor);
        values.put("LatestFirmware", LatestFirmware);
        values.put("CreatedOn", CreatedOn);
        values.put("ModifiedOn", ModifiedOn);
        values.put("FileName", FileName);
        values.put("STMFileName", STMFileName);
        values.put("LatestSTMFirmware", LatestSTMFirmware);
        values.put("STM2FileName", STM2FileName);
        values.put("LatestSTM2Firmware", LatestSTM2Firmware);
        values.put("MacAddressFrom", MacAddressFrom);
        values.put("MacAddressTo", MacAddressTo);
        values.put("ZIPFileName", ZIPFileName);
        values.put("BootCodeFileName", BootCodeFileName);
    }

    @Override
    void fromCursor(Cursor cursor) {
        SmartDeviceTypeId = getInt(cursor, "SmartDeviceTypeId");
        Name = getString(cursor, "Name");
        HasCabinetHealth = getBoolean(cursor, "HasCabinetHealth");
        HasPowerSensor = getBoolean(cursor, "HasPowerSensor");
        HasGPS = getBoolean(cursor, "HasGPS");
        HasVision = getBoolean(cursor, "HasVision");
        Reference = getString(cursor, "Reference");
        SerialNumberPrefix = getString(cursor, "SerialNumberPrefix");
        HwMajor = getInt(cursor, "HwMajor");
        HwMinor = getInt(cursor, "HwMinor");
        LatestFirmware = getFloat(cursor, "LatestFirmware");
        CreatedOn = getString(cursor, "CreatedOn");
        ModifiedOn = getString(cursor, "ModifiedOn");
        FileName = getString(cursor, "FileName");
        STMFileName = getString(cursor, "STMFileName");
        LatestSTMFirmware = getFloat(cursor, "LatestSTMFirmware");
        STM2FileName = getString(cursor, "STM2FileName");
        LatestSTM2Firmware = getFloat(cursor, "LatestSTM2Firmware");
        MacAddressFrom = getString(cursor, "MacAddressFrom");
        MacAddressTo = getString(cursor, "MacAddressTo");
        ZIPFileName = getString(cursor, "ZIPFileName");
        BootCodeFileName = getString(cursor, "BootCodeFileName");
    }

    public int getSmartDeviceTypeId() {
        return SmartDeviceTypeId;
    }

    public String getName() {
        return Name;
    }

    public boolean getHasCabinetHealth() {
        return HasCabinetHealth;
    }

    public boolean getHasPowerSensor() {
        return HasPowerSensor;
    }

    public boolean getHasGPS() {
        return HasGPS;
    }

    public boolean getHasVision() {
        return HasVision;
    }

    public String getReference() {
        return Reference;
    }

    public String getSerialNumberPrefix() {
        return SerialNumberPrefix;
    }

    public int getHwMajor() {
        return HwMajor;
    }

    public int getHwMinor() {
        return HwMinor;
    }

    public float getLatestFirmware() {
        return LatestFirmware;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public String getFileName() {
        return FileName;
    }

    public String getSTMFileName() {
        return STMFileName;
    }

    public float getLatestSTMFirmware() {
        return LatestSTMFirmware;
    }

    public String getSTM2FileName() {
        return STM2FileName;
    }

    public float getLatestSTM2Firmware() {
        return LatestSTM2Firmware;
    }

    public String getMacAddressFrom() {
        return MacAddressFrom;
    }

    public String getMacAddressTo() {
        return MacAddressTo;
    }

    public String getZIPFileName() {
        return ZIPFileName;
    }

    public String getBootCodeFileName() {
        return BootCodeFileName;
    }

    public void setSmartDeviceTypeId(int SmartDeviceTypeId) {
        this.SmartDeviceTypeId = SmartDeviceTypeId;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setHasCabinetHealth(boolean HasCabinetHealth) {
        this.HasCabinetHealth = HasCabinetHealth;
    }

    public void setHasPowerSensor(boolean HasPowerSensor) {
        this.HasPowerSensor = HasPowerSensor;
    }

    public void setHasGPS(boolean HasGPS) {
        this.HasGPS = HasGPS;
    }

    public void setHasVision(boolean HasVision) {
        this.HasVision = HasVision;
    }

    public void setReference(String Reference) {
        this.Reference = Reference;
    }

    public void setSerialNumberPrefix(String SerialNumberPrefix) {
        this.SerialNumberPrefix = SerialNumberPrefix;
    }

    public void setHwMajor(int HwMajor) {
        this.HwMajor = HwMajor;
    }

    public void setHwMinor(int HwMinor) {
        this.HwMinor = HwMinor;
    }

    public void setLatestFirmware(float LatestFirmware) {
        this.LatestFirmware = LatestFirmware;
    }

    public void setCreatedOn(String CreatedOn) {
        this.CreatedOn = CreatedOn;
    }

    public void setModifiedOn(String ModifiedOn) {
        this.ModifiedOn = ModifiedOn;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public void setSTMFileName(String STMFileName) {
        this.STMFileName = STMFileName;
    }

    public void setLatestSTMFirmware(float LatestSTMFirmware) {
        this.LatestSTMFirmware = LatestSTMFirmware;
    }

    public void setSTM2FileName(String STM2FileName) {
        this.STM2FileName = STM2FileName;
    }

    public void setLatestSTM2Firmware(float LatestSTM2Firmware) {
        this.LatestSTM2Firmware = LatestSTM2Firmware;
    }

    public void setMacAddressFrom(String MacAddressFrom) {
        this.MacAddressFrom = MacAddressFrom;
    }

    public void setMacAddressTo(String MacAddressTo) {
        this.MacAddressTo = MacAddressTo;
    }

    public void setZIPFileName(String ZIPFileName) {
        this.ZIPFileName = ZIPFileName;
    }

    /** Makes this model hold the row with this Id (the app uses the type id). */
    public void setId(int id) {
        rowId = id;
    }

    /** The rows that match selection (every row when it is null), in Id order. */
    public List<SqLiteSmartDeviceTypeModel> load(Context context, String selection) {
        return select(context, selection, null, 0, null);
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteSmartDeviceTypeModel> load(Context context, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, 0, null);
    }

    /** Updates the row this model holds, or inserts it as a new row. Returns the row's Id (-1 on failure). */
    public long save(Context context) {
        return saveRow(context);
    }
}
