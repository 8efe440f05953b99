/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): commands
 * queued for devices and their results (table DeviceCommand). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * A command for a device, downloaded from the server or queued by the app, with its result once
 * run (table DeviceCommand).
 */
public class SqLiteDeviceCommand extends SqLiteRow {

    /** Server id of the command; 0 for a command the app queued itself. */
    private int smartDeviceCommandId;
    /** Command index (Commands.getCommandsIndex). */
    private int smartDeviceTypeCommandId;
    /** MAC of the device, upper case without colons. */
    private String macAddress;
    /** Payload sent with the command. */
    private byte[] commandBytes;
    /** Command value as text. */
    private String value;
    /** Text of the device's answer. */
    private String result;
    private boolean isSuccess;
    /** Epoch seconds when the command ran; 0 while pending. */
    private long executedAt;
    private int modifiedByUserId;
    /** True when this command replaces a stored row (set while a download is merged). */
    private transient boolean dbRecordUpdate;

    @Override
    String tableName() {
        return "DeviceCommand";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteDeviceCommand();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("SmartDeviceCommandId", smartDeviceCommandId);
        values.put("SmartDeviceTypeCommandId", smartDeviceTypeCommandId);
        values.put("MacAddress", macAddress);
        values.put("CommandBytes", commandBytes);
        values.put("Value", value);
        values.put("Result", result);
        values.put("IsSuccess", isSuccess);
        values.put("ExecutedAt", executedAt);
        values.put("ModifiedByUserId", modifiedByUserId);
    }

    @Override
    void fromCursor(Cursor cursor) {
        smartDeviceCommandId = getInt(cursor, "SmartDeviceCommandId");
        smartDeviceTypeCommandId = getInt(cursor, "SmartDeviceTypeCommandId");
        macAddress = getString(cursor, "MacAddress");
        commandBytes = getBlob(cursor, "CommandBytes");
        value = getString(cursor, "Value");
        result = getString(cursor, "Result");
        isSuccess = getBoolean(cursor, "IsSuccess");
        executedAt = getLong(cursor, "ExecutedAt");
        modifiedByUserId = getInt(cursor, "ModifiedByUserId");
    }

    public int getSmartDeviceCommandId() {
        return smartDeviceCommandId;
    }

    public int getSmartDeviceTypeCommandId() {
        return smartDeviceTypeCommandId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public byte[] getCommandBytes() {
        return commandBytes;
    }

    public String getValue() {
        return value;
    }

    public String getResult() {
        return result;
    }

    public long getExecutedAt() {
        return executedAt;
    }

    public int getModifiedByUserId() {
        return modifiedByUserId;
    }

    public void setSmartDeviceCommandId(int smartDeviceCommandId) {
        this.smartDeviceCommandId = smartDeviceCommandId;
    }

    public void setSmartDeviceTypeCommandId(int smartDeviceTypeCommandId) {
        this.smartDeviceTypeCommandId = smartDeviceTypeCommandId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setCommandBytes(byte[] commandBytes) {
        this.commandBytes = commandBytes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setExecutedAt(long executedAt) {
        this.executedAt = executedAt;
    }

    public void setModifiedByUserId(int modifiedByUserId) {
        this.modifiedByUserId = modifiedByUserId;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isDBRecordUpdate() {
        return dbRecordUpdate;
    }

    public void setDBRecordUpdate(boolean dbRecordUpdate) {
        this.dbRecordUpdate = dbRecordUpdate;
    }

    /** Id of the row this model holds; 0 when none. */
    public long getId() {
        return rowId;
    }

    /** Makes this model hold the row with this Id (0: none). */
    public void setId(long id) {
        rowId = id;
    }

    /** At most limit rows (every row when limit is 0) that match selection, in Id order. */
    public List<SqLiteDeviceCommand> list(Context context, int limit, String selection, String[] selectionArgs) {
        return select(context, selection, selectionArgs, limit, null);
    }

    /** The rows that match selection (every row when it is null), in Id order. */
    public List<SqLiteDeviceCommand> load(Context context, String selection) {
        return select(context, selection, null, 0, null);
    }

    /** The rows that match selection (every row when it is empty), in Id order. */
    public List<SqLiteDeviceCommand> load(Context context, String selection, String[] selectionArgs) {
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

    /** Inserts this command as a new row. Returns the row's Id (-1 on failure). */
    public long insert(Context context) {
        return insertRow(context);
    }

    /** Writes this command over the rows with this SmartDeviceCommandId; returns their number. */
    public int updateRecord(Context context, int smartDeviceCommandId) {
        return updateRows(context, "SmartDeviceCommandId = ?", new String[]{String.valueOf(smartDeviceCommandId)});
    }

    /** Highest SmartDeviceCommandId stored; 0 when none. */
    public int getMAXSmartDeviceCommandId(Context context) {
        try (Cursor cursor = db(context).rawQuery("SELECT MAX(SmartDeviceCommandId) FROM DeviceCommand", null)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        }
    }
}
