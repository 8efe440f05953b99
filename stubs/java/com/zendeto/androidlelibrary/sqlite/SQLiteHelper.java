/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * library's SQLite database with the tables of its models and of the app's own SQL. */
package com.zendeto.androidlelibrary.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The library's database (one per application). onCreate creates every table that is missing, so
 * the app calls it again after dropping tables it wants empty.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /** File name of the database. */
    public static final String DATABASE_NAME = "androidlelibrary.db";
    private static final int DATABASE_VERSION = 1;

    /** The tables, in creation order. */
    private static final String[] TABLES = {
            "UnassignedDevice", "WhiteListDevice", "Location", "Coolers", "FWUpdate",
            "DeviceCommand", "SmartDeviceType", "SmartDeviceTypeConfig", "SmartDevicePing",
            "SmartDeviceFirmwareDetails", "DeviceData", "LocalImage", "FactorySetup",
            "AssignedDevice", "DeviceAsset", "AssetDevice", "Asset", "FDEParameterData",
            "GMC4V2ParameterData", "FFAParameterData", "SmartDeviceEMDParameters"
    };

    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS UnassignedDevice ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SmartDeviceId INTEGER, "
                    + "SmartDeviceTypeId INTEGER, "
                    + "SerialNumber TEXT, "
                    + "MacAddress TEXT, "
                    + "IBeaconUuid TEXT, "
                    + "IBeaconMajor INTEGER, "
                    + "IBeaconMinor INTEGER, "
                    + "EddystoneUid TEXT, "
                    + "EddystoneNameSpace TEXT, "
                    + "EddystoneURL TEXT, "
                    + "PrimarySASToken TEXT, "
                    + "SecondarySASToken TEXT, "
                    + "UserId INTEGER, "
                    + "DefaultPassword TEXT, "
                    + "PasswordGroup1 TEXT, "
                    + "PasswordGroup2 TEXT, "
                    + "PasswordGroup3 TEXT, "
                    + "PasswordGroup4 TEXT, "
                    + "PasswordGroup5 TEXT, "
                    + "LastRecordEventTime TEXT, "
                    + "ShippingId TEXT, "
                    + "AccessToken TEXT, "
                    + "StaticMac TEXT, "
                    + "UNIQUE (SmartDeviceId) ON CONFLICT REPLACE)",
            "CREATE TABLE IF NOT EXISTS WhiteListDevice ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SmartDeviceId INTEGER, "
                    + "SmartDeviceTypeId INTEGER, "
                    + "SerialNumber TEXT, "
                    + "MacAddress TEXT, "
                    + "IBeaconUuid TEXT, "
                    + "IBeaconMajor INTEGER, "
                    + "IBeaconMinor INTEGER, "
                    + "EddystoneUid TEXT, "
                    + "EddystoneNameSpace TEXT, "
                    + "EddystoneURL TEXT, "
                    + "PrimarySASToken TEXT, "
                    + "SecondarySASToken TEXT, "
                    + "PasswordFlag INTEGER, "
                    + "DefaultPassword TEXT, "
                    + "PasswordGroup1 TEXT, "
                    + "PasswordGroup2 TEXT, "
                    + "PasswordGroup3 TEXT, "
                    + "PasswordGroup4 TEXT, "
                    + "PasswordGroup5 TEXT, "
                    + "CoolerId TEXT, "
                    + "LastRecordEventTime TEXT, "
                    + "ShippingId TEXT, "
                    + "AccessToken TEXT, "
                    + "StaticMac TEXT, "
                    + "DoubleDoorStatus INTEGER, "
                    + "UNIQUE (SmartDeviceId) ON CONFLICT REPLACE)",
            "CREATE TABLE IF NOT EXISTS Location ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "StoreId INTEGER, "
                    + "StoreName TEXT, "
                    + "OutletCode TEXT, "
                    + "Address TEXT, "
                    + "UNIQUE (StoreId) ON CONFLICT REPLACE)",
            "CREATE TABLE IF NOT EXISTS Coolers ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "StoreId INTEGER, "
                    + "AssetId INTEGER, "
                    + "ParentAssetId INTEGER, "
                    + "CoolerId TEXT, "
                    + "TechnicalId TEXT, "
                    + "equipmentNumber TEXT, "
                    + "CoolerType TEXT, "
                    + "TypeOfCooler INTEGER, "
                    + "DoorNumber INTEGER, "
                    + "SmartDeviceMac TEXT, "
                    + "SmartDeviceSerial TEXT, "
                    + "TagType TEXT, "
                    + "ControllerId TEXT, "
                    + "ControllerType TEXT, "
                    + "Status TEXT)",
            "CREATE TABLE IF NOT EXISTS FWUpdate ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "deviceSN TEXT, "
                    + "deviceMAC TEXT, "
                    + "staticMAC TEXT, "
                    + "rssi INTEGER, "
                    + "oldFW REAL, "
                    + "newFW REAL, "
                    + "status INTEGER, "
                    + "message TEXT, "
                    + "updateDateTime INTEGER, "
                    + "isUploaded INTEGER)",
            "CREATE TABLE IF NOT EXISTS DeviceCommand ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SmartDeviceCommandId INTEGER, "
                    + "SmartDeviceTypeCommandId INTEGER, "
                    + "MacAddress TEXT, "
                    + "CommandBytes BLOB, "
                    + "Value TEXT, "
                    + "Result TEXT, "
                    + "IsSuccess INTEGER, "
                    + "ExecutedAt INTEGER, "
                    + "ModifiedByUserId INTEGER, "
                    + "SmartDeviceId INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS SmartDeviceType ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SmartDeviceTypeId INTEGER, "
                    + "Name TEXT, "
                    + "HasCabinetHealth INTEGER, "
                    + "HasPowerSensor INTEGER, "
                    + "HasGPS INTEGER, "
                    + "HasVision INTEGER, "
                    + "Reference TEXT, "
                    + "SerialNumberPrefix TEXT, "
                    + "HwMajor INTEGER, "
                    + "HwMinor INTEGER, "
                    + "LatestFirmware REAL, "
                    + "CreatedOn TEXT, "
                    + "ModifiedOn TEXT, "
                    + "FileName TEXT, "
                    + "STMFileName TEXT, "
                    + "LatestSTMFirmware REAL, "
                    + "STM2FileName TEXT, "
                    + "LatestSTM2Firmware REAL, "
                    + "MacAddressFrom TEXT, "
                    + "MacAddressTo TEXT, "
                    + "ZIPFileName TEXT, "
                    + "BootCodeFileName TEXT)",
            "CREATE TABLE IF NOT EXISTS SmartDeviceTypeConfig ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SmartDeviceTypeId INTEGER, "
                    + "SmartDeviceType TEXT, "
                    + "ClientId INTEGER, "
                    + "Client TEXT, "
                    + "Reference TEXT, "
                    + "SerialNumberPrefix TEXT, "
                    + "HwMajor INTEGER, "
                    + "HwMinor INTEGER, "
                    + "LatestFirmware REAL, "
                    + "SmartDeviceTypeConfig TEXT)",
            "CREATE TABLE IF NOT EXISTS SmartDevicePing ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DeviceMacAddress TEXT, "
                    + "RSSI INTEGER, "
                    + "AdvertisementInfo INTEGER, "
                    + "FirstSeen INTEGER, "
                    + "LastSeen INTEGER, "
                    + "Data BLOB, "
                    + "Latitude REAL, "
                    + "Longitude REAL, "
                    + "Accuracy REAL, "
                    + "BatteryLevel INTEGER, "
                    + "FirmwareVersion REAL)",
            "CREATE TABLE IF NOT EXISTS SmartDeviceFirmwareDetails ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DeviceMacAddress TEXT, "
                    + "FirmwareVersion TEXT)",
            "CREATE TABLE IF NOT EXISTS DeviceData ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "MacAddress TEXT, "
                    + "Data BLOB)",
            "CREATE TABLE IF NOT EXISTS LocalImage ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "MacAddress TEXT, "
                    + "Image BLOB)",
            "CREATE TABLE IF NOT EXISTS FactorySetup ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "SerialNumber INTEGER, "
                    + "RoomTemperature REAL, "
                    + "RoomHumidity REAL, "
                    + "RoomLight REAL, "
                    + "RetrievedTemperature REAL, "
                    + "RetrievedHumidity REAL, "
                    + "RetrievedLight REAL)",
            "CREATE TABLE IF NOT EXISTS AssignedDevice ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "StoreId INTEGER, "
                    + "SmartDeviceId INTEGER, "
                    + "CoolerId TEXT, "
                    + "MacAddress TEXT, "
                    + "AssociatedOn TEXT, "
                    + "PluginInfo TEXT)",
            "CREATE TABLE IF NOT EXISTS DeviceAsset ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "AssetSerialNo TEXT, "
                    + "SmartDeviceSerialNo TEXT)",
            "CREATE TABLE IF NOT EXISTS AssetDevice ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "AssetId INTEGER, "
                    + "AssetType TEXT, "
                    + "SerialNumber TEXT, "
                    + "TagNumber TEXT, "
                    + "Latitude REAL, "
                    + "Longitude REAL, "
                    + "Location TEXT, "
                    + "Street TEXT, "
                    + "Street2 TEXT, "
                    + "Street3 TEXT, "
                    + "State TEXT, "
                    + "City TEXT, "
                    + "Country TEXT, "
                    + "SmartDeviceType TEXT, "
                    + "SmartDeviceSerialNumber TEXT, "
                    + "GatewayType TEXT, "
                    + "GatewaySerialNumber TEXT)",
            "CREATE TABLE IF NOT EXISTS Asset ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "AssetId INTEGER, "
                    + "SerialNumber TEXT)",
            "CREATE TABLE IF NOT EXISTS FDEParameterData ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "fdeGroup TEXT, "
                    + "Key TEXT, "
                    + "Name TEXT, "
                    + "Value TEXT, "
                    + "Min TEXT, "
                    + "Max TEXT)",
            "CREATE TABLE IF NOT EXISTS GMC4V2ParameterData ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "gmc4v2Group TEXT, "
                    + "Key TEXT, "
                    + "Name TEXT, "
                    + "Value TEXT, "
                    + "Min TEXT, "
                    + "Max TEXT)",
            "CREATE TABLE IF NOT EXISTS FFAParameterData ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ffaGroup TEXT, "
                    + "Key TEXT, "
                    + "Name TEXT, "
                    + "Unit TEXT, "
                    + "Value TEXT, "
                    + "SmartDeviceTypeId INTEGER)",
            "CREATE TABLE IF NOT EXISTS SmartDeviceEMDParameters ("
                    + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ParameterId INTEGER, "
                    + "ParameterName TEXT, "
                    + "ParameterByte INTEGER, "
                    + "ParameterValue TEXT)"
    };

    private static SQLiteHelper instance;
    private static Context instanceContext;

    private SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** The helper of the application (a new application gets a new helper). */
    public static synchronized SQLiteHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instanceContext != appContext) {
            instance = new SQLiteHelper(appContext);
            instanceContext = appContext;
        }
        return instance;
    }

    /** The process-wide writable database. */
    public static SQLiteDatabase getWritableDatabaseInstance(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    /** Creates every table that does not exist yet. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /** A database of another version is rebuilt empty. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
