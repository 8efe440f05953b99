/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): factory
 * setup records (room and device readings per serial number) waiting for upload (table
 * FactorySetup; uploaded as Gson JSON). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * One factory setup check: the serial number given to the device, the room readings and the
 * readings the device reported (table FactorySetup). The field names are the JSON names of the
 * upload.
 */
public class SqLiteFactorySetupModel extends SqLiteRow {

    private int SerialNumber;
    private double RoomTemperature;
    private double RoomHumidity;
    private double RoomLight;
    /** Temperature the device reported. */
    private double RetrievedTemperature;
    private double RetrievedHumidity;
    private double RetrievedLight;

    @Override
    String tableName() {
        return "FactorySetup";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteFactorySetupModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("SerialNumber", SerialNumber);
        values.put("RoomTemperature", RoomTemperature);
        values.put("RoomHumidity", RoomHumidity);
        values.put("RoomLight", RoomLight);
        values.put("RetrievedTemperature", RetrievedTemperature);
        values.put("RetrievedHumidity", RetrievedHumidity);
        values.put("RetrievedLight", RetrievedLight);
    }

    @Override
    void fromCursor(Cursor cursor) {
        SerialNumber = getInt(cursor, "SerialNumber");
        RoomTemperature = getDouble(cursor, "RoomTemperature");
        RoomHumidity = getDouble(cursor, "RoomHumidity");
        RoomLight = getDouble(cursor, "RoomLight");
        RetrievedTemperature = getDouble(cursor, "RetrievedTemperature");
        RetrievedHumidity = getDouble(cursor, "RetrievedHumidity");
        RetrievedLight = getDouble(cursor, "RetrievedLight");
    }

    public void setSerialNumber(int SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public void setRoomTemperature(double RoomTemperature) {
        this.RoomTemperature = RoomTemperature;
    }

    public void setRoomHumidity(double RoomHumidity) {
        this.RoomHumidity = RoomHumidity;
    }

    public void setRoomLight(double RoomLight) {
        this.RoomLight = RoomLight;
    }

    public void setRetrievedTemperature(double RetrievedTemperature) {
        this.RetrievedTemperature = RetrievedTemperature;
    }

    public void setRetrievedHumidity(double RetrievedHumidity) {
        this.RetrievedHumidity = RetrievedHumidity;
    }

    public void setRetrievedLight(double RetrievedLight) {
        this.RetrievedLight = RetrievedLight;
    }

    /** Id of the row this model holds; 0 when none. */
    public long getId() {
        return rowId;
    }

    /** Every row, in Id order. */
    public List<SqLiteFactorySetupModel> list(Context context) {
        return select(context, null, null, 0, null);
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
