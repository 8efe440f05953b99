/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): its database, a
 * real SQLiteOpenHelper holding the downloaded-data and ping tables of the Wellington, Thinc, Carel and Nexo /
 * Dordelix models. */
package com.insigmainc.thirdpartysdk.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ThirdPartyDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ThirdPartySDK.db";
    private static final int DATABASE_VERSION = 1;

    /** Tables of downloaded data: one row per data file. */
    static final String[] DATA_TABLES = {"WellingtonData", "ThincData", "CarelData", "NexoData", "DordelixData"};
    /** Tables of pings: one row per device seen in a scan. */
    static final String[] PING_TABLES = {"WellingtonDevicePing", "ThincDevicePing", "CarelDevicePing", "NexoDevicePing"};

    private static ThirdPartyDatabase instance;
    private static Context instanceContext;

    /** The database of the application (a new application gets a new helper). */
    public static synchronized ThirdPartyDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instanceContext != appContext) {
            instance = new ThirdPartyDatabase(appContext);
            instanceContext = appContext;
        }
        return instance;
    }

    private ThirdPartyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : DATA_TABLES) {
            db.execSQL("CREATE TABLE " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, DeviceId TEXT,"
                    + " JsonFilePath TEXT, LastRecordEventTime TEXT, IsUnEncrypted INTEGER DEFAULT 0)");
        }
        for (String table : PING_TABLES) {
            db.execSQL("CREATE TABLE " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, SerialNumber TEXT,"
                    + " MacAddress TEXT, Rssi INTEGER, FirstSeen TEXT, LastSeen TEXT, Latitude REAL, Longitude REAL,"
                    + " Accuracy REAL)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : DATA_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        for (String table : PING_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
