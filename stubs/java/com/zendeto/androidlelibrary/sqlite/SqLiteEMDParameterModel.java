/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the energy
 * meter (EMD) parameters the app reads (table SmartDeviceEMDParameters). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * A parameter of the energy meter devices: its id, name, request byte and the value last read
 * (table SmartDeviceEMDParameters).
 */
public class SqLiteEMDParameterModel extends SqLiteRow {

    /** Id of the parameter in the meter's request. */
    private int parameterId;
    private String parameterName;
    /** Parameter byte of the meter's request. */
    private int parameterByte;
    /** Value last read from the meter. */
    private String parameterValue;

    @Override
    String tableName() {
        return "SmartDeviceEMDParameters";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteEMDParameterModel();
    }

    @Override
    void toValues(ContentValues values) {
        values.put("ParameterId", parameterId);
        values.put("ParameterName", parameterName);
        values.put("ParameterByte", parameterByte);
        values.put("ParameterValue", parameterValue);
    }

    @Override
    void fromCursor(Cursor cursor) {
        parameterId = getInt(cursor, "ParameterId");
        parameterName = getString(cursor, "ParameterName");
        parameterByte = getInt(cursor, "ParameterByte");
        parameterValue = getString(cursor, "ParameterValue");
    }

    public String getParameterName() {
        return parameterName;
    }

    public int getParameterByte() {
        return parameterByte;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    /** A row of the bundled list: parameter id, name, parameter byte. */
    public static SqLiteEMDParameterModel fromList(String[] row) {
        SqLiteEMDParameterModel model = new SqLiteEMDParameterModel();
        model.parameterId = Integer.parseInt(row[0]);
        model.parameterName = row[1];
        model.parameterByte = Integer.parseInt(row[2]);
        model.parameterValue = "";
        return model;
    }

    /** Id of the parameter in the meter's request. */
    public long getId() {
        return parameterId;
    }

    /** Inserts this parameter as a new row. Returns the row's Id (-1 on failure). */
    public long insert(Context context) {
        return insertRow(context);
    }

    /** Writes this parameter's value into its stored row; returns the number of rows written. */
    public int updateEmdParameterValue(Context context) {
        ContentValues values = new ContentValues();
        values.put("ParameterValue", parameterValue);
        return db(context).update(tableName(), values, "ParameterId = ?", new String[]{String.valueOf(parameterId)});
    }

    /** Every row, in Id order. */
    public List<SqLiteEMDParameterModel> list(Context context) {
        return select(context, null, null, 0, null);
    }
}
