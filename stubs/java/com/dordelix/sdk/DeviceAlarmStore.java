/* Stand-in for the Dordelix SDK (com.dordelix.sdk, not available): the SDK's own table of device alarms that a
 * download found and DordelixServerAPI has not uploaded yet, in a real SQLiteOpenHelper. */
package com.dordelix.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceAlarmStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DordelixSDK.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "DeviceAlarm";

    private static DeviceAlarmStore instance;

    public static synchronized DeviceAlarmStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceAlarmStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private DeviceAlarmStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, SerialNumber TEXT, AlarmJson TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Queues one alarm (a JSON object as text) of the device with the given serial number.
     */
    public synchronized void add(String serialNumber, String alarmJson) {
        ContentValues values = new ContentValues();
        values.put("SerialNumber", serialNumber);
        values.put("AlarmJson", alarmJson);
        getWritableDatabase().insert(TABLE, null, values);
    }

    synchronized long count() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /**
     * Queued alarms by row id, oldest first: id to {serial number, alarm JSON}.
     */
    synchronized Map<Long, String[]> list() {
        Map<Long, String[]> alarms = new LinkedHashMap<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"Id", "SerialNumber", "AlarmJson"},
                null, null, null, null, "Id")) {
            while (cursor.moveToNext()) {
                alarms.put(cursor.getLong(0), new String[]{cursor.getString(1), cursor.getString(2)});
            }
        }
        return alarms;
    }

    synchronized void delete(long id) {
        getWritableDatabase().delete(TABLE, "Id = ?", new String[]{String.valueOf(id)});
    }
}
