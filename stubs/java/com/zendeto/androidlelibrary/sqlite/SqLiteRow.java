/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the row
 * handling the library's table models share (select, count, insert/update, delete over the one
 * SQLiteHelper database). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a table of the library's database. A row read from the table, or saved, knows its
 * Id; save() then updates that row, delete() removes it. On a model that holds no row (Id 0),
 * delete() empties the whole table.
 */
abstract class SqLiteRow {

    /** Name of the Id column every table has. */
    static final String COLUMN_ID = "Id";

    /** Id of the row this model holds; 0 when it holds none. Gson-skipped. */
    transient long rowId;

    /** Name of the table. */
    abstract String tableName();

    /** Puts this model's columns (not Id) into values. */
    abstract void toValues(ContentValues values);

    /** Reads this model's columns from the current row of cursor. */
    abstract void fromCursor(Cursor cursor);

    /** A new empty model of the same class. */
    abstract SqLiteRow newRow();

    static SQLiteDatabase db(Context context) {
        return SQLiteHelper.getWritableDatabaseInstance(context);
    }

    /**
     * The rows that match selection (all rows when it is empty), in orderBy order (Id order when
     * empty), at most limit rows when limit > 0.
     */
    @SuppressWarnings("unchecked")
    <T extends SqLiteRow> ArrayList<T> select(Context context, String selection, String[] selectionArgs,
                                              int limit, String orderBy) {
        ArrayList<T> rows = new ArrayList<>();
        String where = TextUtils.isEmpty(selection) ? null : selection;
        String[] args = where == null ? null : selectionArgs;
        if (args != null && args.length == 0) {
            args = null;
        }
        try (Cursor cursor = db(context).query(tableName(), null, where, args, null, null,
                TextUtils.isEmpty(orderBy) ? COLUMN_ID : orderBy, limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                rows.add((T) readRow(cursor));
            }
        }
        return rows;
    }

    /** The rows an app-written SELECT statement returns, read into models of this class. */
    @SuppressWarnings("unchecked")
    <T extends SqLiteRow> ArrayList<T> rawSelect(Context context, String sql, String[] selectionArgs) {
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = db(context).rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                rows.add((T) readRow(cursor));
            }
        }
        return rows;
    }

    /** One column of the rows an app-written SELECT statement returns, as text. */
    static List<String> rawColumn(Context context, String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db(context).rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private SqLiteRow readRow(Cursor cursor) {
        SqLiteRow row = newRow();
        int idIndex = cursor.getColumnIndex(COLUMN_ID);
        if (idIndex >= 0) {
            row.rowId = cursor.getLong(idIndex);
        }
        row.fromCursor(cursor);
        return row;
    }

    /** Number of rows that match selection (all rows when it is empty). */
    long countRows(Context context, String selection, String[] selectionArgs) {
        String sql = "SELECT COUNT(*) FROM " + tableName()
                + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection);
        String[] args = TextUtils.isEmpty(selection) ? null : selectionArgs;
        try (Cursor cursor = db(context).rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * Updates the row this model holds, or inserts a new row (replacing a row that has the same
     * unique key) and takes its Id. Returns the Id, or -1 when the insert failed.
     */
    long saveRow(Context context) {
        ContentValues values = new ContentValues();
        toValues(values);
        SQLiteDatabase database = db(context);
        if (rowId > 0) {
            int updated = database.update(tableName(), values, COLUMN_ID + " = ?",
                    new String[]{String.valueOf(rowId)});
            if (updated > 0) {
                return rowId;
            }
            values.put(COLUMN_ID, rowId);
        }
        long id = database.insertWithOnConflict(tableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id > 0) {
            rowId = id;
        }
        return id;
    }

    /** Inserts this model as a new row and takes its Id. Returns the Id, or -1 on failure. */
    long insertRow(Context context) {
        ContentValues values = new ContentValues();
        toValues(values);
        long id = db(context).insert(tableName(), null, values);
        if (id > 0) {
            rowId = id;
        }
        return id;
    }

    /** Writes this model's columns into the rows that match selection; returns their number. */
    int updateRows(Context context, String selection, String[] selectionArgs) {
        ContentValues values = new ContentValues();
        toValues(values);
        return db(context).update(tableName(), values, selection, selectionArgs);
    }

    /**
     * Deletes the row this model holds; on a model that holds no row, deletes every row of the
     * table. Returns the number of rows deleted.
     */
    int deleteRow(Context context) {
        if (rowId > 0) {
            int deleted = db(context).delete(tableName(), COLUMN_ID + " = ?", new String[]{String.valueOf(rowId)});
            rowId = 0;
            return deleted;
        }
        return db(context).delete(tableName(), null, null);
    }

    // Cursor helpers: a column the cursor does not hold reads as the type's empty value.

    static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0d : cursor.getDouble(index);
    }

    static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0f : cursor.getFloat(index);
    }

    static boolean getBoolean(Cursor cursor, String column) {
        return getInt(cursor, column) != 0;
    }

    static byte[] getBlob(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? new byte[0] : cursor.getBlob(index);
    }
}
