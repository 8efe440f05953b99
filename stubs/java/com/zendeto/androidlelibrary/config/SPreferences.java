/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the app's
 * settings, kept in one SharedPreferences file. Each setter and the getter that reads the same
 * value back share one key. */
package com.zendeto.androidlelibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static getters and setters over the library's SharedPreferences file. A value that was never
 * written reads as the default noted on its getter.
 */
public final class SPreferences {

    private static final String PREFERENCES_NAME = "androidlelibrary_preferences";

    private static final String KEY_USER_NAME = "UserName";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_PREFIX_INDEX = "Prefix_Index";
    private static final String KEY_SERVER_NAME = "ServerName";
    private static final String KEY_SERVER_URL = "ServerURL";
    private static final String KEY_BD_TOKEN = "BdToken";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_ROLE_NAME = "RoleName";
    private static final String KEY_IS_LOGOUT = "IsLogout";
    private static final String KEY_IS_STOP = "IsStop";
    private static final String KEY_IS_SESSION_EXPIRED = "IsSessionExpired";
    private static final String KEY_IS_UNAUTHORIZED_LOGIN_REQUIRED = "IsUnauthorizedLoginRequired";
    private static final String KEY_API_VERSION_RESPONSE = "APIVersionResponse";
    private static final String KEY_APP_DOWNLOAD_LINK = "AppDownloadLink";
    private static final String KEY_APP_UPDATE_TEXT = "AppUpdateText";
    private static final String KEY_FACTORY_SETUP_MODULE_ACCESS = "FactorySetupModuleAccess";
    private static final String KEY_PROVISION_DEVICE_MODULE_ACCESS = "ProvisionDeviceModuleAccess";
    private static final String KEY_DEVICE_DIAGNOSTICS_MODULE_ACCESS = "DeviceDiagnosticsModuleAccess";
    private static final String KEY_IS_LIMIT_LOCATION = "IsLimitLocation";
    private static final String KEY_LAST_SENT_ON = "LastSentOn";
    private static final String KEY_LAST_LOGIN = "LastLogin";
    private static final String KEY_RUN_AS_SERVICE = "RunAsService";
    private static final String KEY_RUN_CONTINUOUSLY = "RunContinuously";
    private static final String KEY_SCAN_WAKE_WHILE_VH_SESSION = "ScanWakeWhileVHSession";
    private static final String KEY_BYPASS_DOZE_MODE = "BypassDozeMode";
    private static final String KEY_SMART_DEVICE_CONNECTION_RETRY_ENABLE = "SmartDeviceConnectionRetryEnable";
    private static final String KEY_WELLINGTON_CONNECTION_RETRY_ENABLE = "WellingtonConnectionRetryEnable";
    private static final String KEY_ENABLE_NOTIFICATION = "EnableNotification";
    private static final String KEY_USE_NOTIFICATION_SOUND = "UseNotificationSound";
    private static final String KEY_USE_NOTIFICATION_VIBRATION = "UseNotificationVibration";
    private static final String KEY_RUN_ONLY_IN_WORKING_HOURS = "RunOnlyInWorkingHours";
    private static final String KEY_WORKING_CLOCK_IN_TIME = "WorkingClockInTime";
    private static final String KEY_WORKING_CLOCK_OUT_TIME = "WorkingClockOutTime";
    private static final String KEY_SERVICE_FREQUENCY = "ServiceFrequency";
    private static final String KEY_STORAGE_PATH = "StoragePath";
    private static final String KEY_PLUGIN_INFO = "PluginInfo";
    private static final String KEY_CABINET_TYPE = "CabinetType";
    private static final String KEY_LOCATION_ACCURACY_MODE = "LocationAccuracyMode";
    private static final String KEY_LOCAL_LOGS_ENABLE = "LocalLogsEnable";
    private static final String KEY_HAB_INFO_SENT_ENABLE = "HabInfoSentEnable";
    private static final String KEY_DAY_CHANGE_CHECK = "DayChangeCheck";
    private static final String KEY_INFO_BD_PAGE_NUMBER = "InfoBDPageNumber";
    private static final String KEY_OUTLET_RECORD_COUNT = "OutletRecordCount";
    private static final String KEY_DEVICE_CONNECTION_TIMEOUT = "DeviceConnectionTimeout";
    private static final String KEY_DOOR_ONE_MAC = "DoorOneMac";
    private static final String KEY_DOOR_TWO_MAC = "DoorTwoMac";
    private static final String KEY_CELSIUS = "Celsius";
    private static final String KEY_RSSI_RANGE = "RSSIRange";
    private static final String KEY_IMAGE_DOWNLOAD_MODE = "ImageDownloadMode";
    private static final String KEY_LANGUAGE_VERSION = "LanguageVersion";
    private static final String KEY_LATITUDE = "Latitude";
    private static final String KEY_LONGITUDE = "Longitude";
    private static final String KEY_ACCURACY = "Accuracy";

    /** Default lower RSSI bound (dBm) of the devices the hub and the new-device scan keep. */
    private static final int DEFAULT_RSSI_RANGE = -100;
    /** Default minutes between two virtual hub runs (the settings screen's own fallback). */
    private static final int DEFAULT_SERVICE_FREQUENCY = 5;

    /**
     * The library's preferences file, opened through the application context.
     */
    private static SharedPreferences get(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    private static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    private static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    private static long getLong(Context context, String key, long defaultValue) {
        return get(context).getLong(key, defaultValue);
    }

    private static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    // region account

    /** User name of the last login; "" when none. */
    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME, "");
    }

    public static void setUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    /** Password of the last login; "" when none. */
    public static String getPassword(Context context) {
        return getString(context, KEY_PASSWORD, "");
    }

    public static void setPassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    /** Id of the chosen server in the server list (1 = first entry); 0 when none is chosen. */
    public static int getPrefix_Index(Context context) {
        return getInt(context, KEY_PREFIX_INDEX, 0);
    }

    public static void setPrefix_Index(Context context, int prefixIndex) {
        putInt(context, KEY_PREFIX_INDEX, prefixIndex);
    }

    /** Name of the chosen server; "" when none. */
    public static String getServerName(Context context) {
        return getString(context, KEY_SERVER_NAME, "");
    }

    public static void setServerName(Context context, String serverName) {
        putString(context, KEY_SERVER_NAME, serverName);
    }

    /** Base URL of the chosen server; "" when none. */
    public static String getServerURL(Context context) {
        return getString(context, KEY_SERVER_URL, "");
    }

    public static void setServerURL(Context context, String serverUrl) {
        putString(context, KEY_SERVER_URL, serverUrl);
    }

    /** Session token issued by the server at login; "" when none. */
    public static String getBdToken(Context context) {
        return getString(context, KEY_BD_TOKEN, "");
    }

    public static void setBdToken(Context context, String bdToken) {
        putString(context, KEY_BD_TOKEN, bdToken);
    }

    /** Server id of the logged-in user; 0 when none. */
    public static int getUserId(Context context) {
        return getInt(context, KEY_USER_ID, 0);
    }

    public static void setUserId(Context context, Integer userId) {
        putInt(context, KEY_USER_ID, userId == null ? 0 : userId);
    }

    /** Role of the logged-in user; "" when none. */
    public static String getRoleName(Context context) {
        return getString(context, KEY_ROLE_NAME, "");
    }

    public static void setRoleName(Context context, String roleName) {
        putString(context, KEY_ROLE_NAME, roleName);
    }

    /** True once the user logged out (or was logged out); false by default. */
    public static boolean getIsLogout(Context context) {
        return getBoolean(context, KEY_IS_LOGOUT, false);
    }

    public static void setIsLogout(Context context, boolean isLogout) {
        putBoolean(context, KEY_IS_LOGOUT, isLogout);
    }

    /** True when the background work must stop; false by default. */
    public static boolean getIsStop(Context context) {
        return getBoolean(context, KEY_IS_STOP, false);
    }

    public static void setIsStop(Context context, boolean isStop) {
        putBoolean(context, KEY_IS_STOP, isStop);
    }

    /** Records whether the server session has expired. */
    public static void setIsSessionExpired(Context context, boolean isSessionExpired) {
        putBoolean(context, KEY_IS_SESSION_EXPIRED, isSessionExpired);
    }

    /** True when the user must log in again by hand; false by default. */
    public static boolean getIsUnauthorizedLoginRequired(Context context) {
        return getBoolean(context, KEY_IS_UNAUTHORIZED_LOGIN_REQUIRED, false);
    }

    public static void setIsUnauthorizedLoginRequired(Context context, boolean required) {
        putBoolean(context, KEY_IS_UNAUTHORIZED_LOGIN_REQUIRED, required);
    }

    /** Records the time of a successful login (now, in milliseconds). */
    public static void setLastLogin(Context context) {
        putLong(context, KEY_LAST_LOGIN, System.currentTimeMillis());
    }

    /** Server time of the last unassigned-device download; "" when none. */
    public static String getLastSentOn(Context context) {
        return getString(context, KEY_LAST_SENT_ON, "");
    }

    public static void setLastSentOn(Context context, String lastSentOn) {
        putString(context, KEY_LAST_SENT_ON, lastSentOn);
    }

    // endregion

    // region version check

    /** Answer of the version check: 0 up to date, 1 update offered, 2 update required. */
    public static int getAPIVersionResponse(Context context) {
        return getInt(context, KEY_API_VERSION_RESPONSE, 0);
    }

    public static void setAPIVersionResponse(Context context, int apiVersionResponse) {
        putInt(context, KEY_API_VERSION_RESPONSE, apiVersionResponse);
    }

    /** Download link of the newer app; "" when none. */
    public static String getAppDownloadLink(Context context) {
        return getString(context, KEY_APP_DOWNLOAD_LINK, "");
    }

    public static void setAppDownloadLink(Context context, String link) {
        putString(context, KEY_APP_DOWNLOAD_LINK, link);
    }

    /** Text shown with the update offer; "" when none. */
    public static String getAppUpdateText(Context context) {
        return getString(context, KEY_APP_UPDATE_TEXT, "");
    }

    public static void setAppUpdateText(Context context, String text) {
        putString(context, KEY_APP_UPDATE_TEXT, text);
    }

    // endregion

    // region module access

    public static boolean getFactorySetupModuleAccess(Context context) {
        return getBoolean(context, KEY_FACTORY_SETUP_MODULE_ACCESS, false);
    }

    public static void setFactorySetupModuleAccess(Context context, boolean access) {
        putBoolean(context, KEY_FACTORY_SETUP_MODULE_ACCESS, access);
    }

    public static boolean getProvisionDeviceModuleAccess(Context context) {
        return getBoolean(context, KEY_PROVISION_DEVICE_MODULE_ACCESS, false);
    }

    public static void setProvisionDeviceModuleAccess(Context context, boolean access) {
        putBoolean(context, KEY_PROVISION_DEVICE_MODULE_ACCESS, access);
    }

    public static boolean getDeviceDiagnosticsModuleAccess(Context context) {
        return getBoolean(context, KEY_DEVICE_DIAGNOSTICS_MODULE_ACCESS, false);
    }

    public static void setDeviceDiagnosticsModuleAccess(Context context, boolean access) {
        putBoolean(context, KEY_DEVICE_DIAGNOSTICS_MODULE_ACCESS, access);
    }

    /** True when scans keep only the whitelisted devices of the user's locations. */
    public static boolean getIsLimitLocation(Context context) {
        return getBoolean(context, KEY_IS_LIMIT_LOCATION, false);
    }

    public static void setIsLimitLocation(Context context, boolean isLimitLocation) {
        putBoolean(context, KEY_IS_LIMIT_LOCATION, isLimitLocation);
    }

    // endregion

    // region virtual hub settings

    /** Whether the virtual hub runs as a service; false by default. */
    public static boolean getRunAsService(Context context) {
        return getBoolean(context, KEY_RUN_AS_SERVICE, false);
    }

    public static void setRunAsService(Context context, boolean runAsService) {
        putBoolean(context, KEY_RUN_AS_SERVICE, runAsService);
    }

    public static boolean getRunContinuously(Context context) {
        return getBoolean(context, KEY_RUN_CONTINUOUSLY, false);
    }

    public static void setRunContinuously(Context context, boolean runContinuously) {
        putBoolean(context, KEY_RUN_CONTINUOUSLY, runContinuously);
    }

    public static boolean getScanWakeWhileVHSession(Context context) {
        return getBoolean(context, KEY_SCAN_WAKE_WHILE_VH_SESSION, false);
    }

    public static void setScanWakeWhileVHSession(Context context, boolean scanWake) {
        putBoolean(context, KEY_SCAN_WAKE_WHILE_VH_SESSION, scanWake);
    }

    public static boolean getBypassDozeMode(Context context) {
        return getBoolean(context, KEY_BYPASS_DOZE_MODE, true);
    }

    public static void setBypassDozeMode(Context context, boolean bypassDozeMode) {
        putBoolean(context, KEY_BYPASS_DOZE_MODE, bypassDozeMode);
    }

    public static boolean getSmartDeviceConnectionRetryEnable(Context context) {
        return getBoolean(context, KEY_SMART_DEVICE_CONNECTION_RETRY_ENABLE, false);
    }

    public static void setSmartDeviceConnectionRetryEnable(Context context, boolean enable) {
        putBoolean(context, KEY_SMART_DEVICE_CONNECTION_RETRY_ENABLE, enable);
    }

    public static boolean getWellingtonConnectionRetryEnable(Context context) {
        return getBoolean(context, KEY_WELLINGTON_CONNECTION_RETRY_ENABLE, false);
    }

    public static void setWellingtonConnectionRetryEnable(Context context, boolean enable) {
        putBoolean(context, KEY_WELLINGTON_CONNECTION_RETRY_ENABLE, enable);
    }

    public static boolean getEnableNotification(Context context) {
        return getBoolean(context, KEY_ENABLE_NOTIFICATION, true);
    }

    public static void setEnableNotification(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_NOTIFICATION, enable);
    }

    public static boolean getUseNotificationSound(Context context) {
        return getBoolean(context, KEY_USE_NOTIFICATION_SOUND, true);
    }

    public static void setUseNotificationSound(Context context, boolean useSound) {
        putBoolean(context, KEY_USE_NOTIFICATION_SOUND, useSound);
    }

    public static boolean getUseNotificationVibration(Context context) {
        return getBoolean(context, KEY_USE_NOTIFICATION_VIBRATION, true);
    }

    public static void setUseNotificationVibration(Context context, boolean useVibration) {
        putBoolean(context, KEY_USE_NOTIFICATION_VIBRATION, useVibration);
    }

    public static boolean getRunOnlyInWorkingHours(Context context) {
        return getBoolean(context, KEY_RUN_ONLY_IN_WORKING_HOURS, false);
    }

    public static void setRunOnlyInWorkingHours(Context context, boolean runOnlyInWorkingHours) {
        putBoolean(context, KEY_RUN_ONLY_IN_WORKING_HOURS, runOnlyInWorkingHours);
    }

    /** Clock-in time in epoch milliseconds (only its hour and minute count); 0 by default. */
    public static long getWorkingClockInTime(Context context) {
        return getLong(context, KEY_WORKING_CLOCK_IN_TIME, 0L);
    }

    public static void setWorkingClockInTime(Context context, long timeInMillis) {
        putLong(context, KEY_WORKING_CLOCK_IN_TIME, timeInMillis);
    }

    /** Clock-out time in epoch milliseconds (only its hour and minute count); 0 by default. */
    public static long getWorkingClockOutTime(Context context) {
        return getLong(context, KEY_WORKING_CLOCK_OUT_TIME, 0L);
    }

    public static void setWorkingClockOutTime(Context context, long timeInMillis) {
        putLong(context, KEY_WORKING_CLOCK_OUT_TIME, timeInMillis);
    }

    /** Minutes between two virtual hub runs; 5 by default. */
    public static int getServiceFrequency(Context context) {
        return getInt(context, KEY_SERVICE_FREQUENCY, DEFAULT_SERVICE_FREQUENCY);
    }

    public static void setServiceFrequency(Context context, int minutes) {
        putInt(context, KEY_SERVICE_FREQUENCY, minutes);
    }

    /** Whether the hub info record is due with the next upload. */
    public static boolean hasHabInfoSentEnable(Context context) {
        return getBoolean(context, KEY_HAB_INFO_SENT_ENABLE, false);
    }

    public static void setHabInfoSentEnable(Context context, boolean enable) {
        putBoolean(context, KEY_HAB_INFO_SENT_ENABLE, enable);
    }

    /** Time (epoch milliseconds) of the last day-change check; 0 by default. */
    public static long getDayChangeCheck(Context context) {
        return getLong(context, KEY_DAY_CHANGE_CHECK, 0L);
    }

    public static void setDayChangeCheck(Context context, long timeInMillis) {
        putLong(context, KEY_DAY_CHANGE_CHECK, timeInMillis);
    }

    /** Lower RSSI bound (dBm) of the devices kept by the hub and the new-device scan; -100 by default. */
    public static int getRSSIRange(Context context) {
        return getInt(context, KEY_RSSI_RANGE, DEFAULT_RSSI_RANGE);
    }

    /** How the hub fetches device images (1 = download them); 0 by default. */
    public static int getImageDownloadMode(Context context) {
        return getInt(context, KEY_IMAGE_DOWNLOAD_MODE, 0);
    }

    // endregion

    // region files, location, logs

    /**
     * Folder where pictures and files are kept; the application's external files folder (its
     * files folder when there is none) until another one is stored under this key.
     */
    public static String getStoragePath(Context context) {
        String path = getString(context, KEY_STORAGE_PATH, null);
        if (path != null) {
            return path;
        }
        java.io.File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Stores the folder chosen for pictures; getStoragePath reads it back. */
    public static void setImageFolder(Context context, String folder) {
        putString(context, KEY_STORAGE_PATH, folder);
    }

    /** Stored location accuracy mode, or defaultMode when none is stored. */
    public static int getLocationAccuracyMode(Context context, int defaultMode) {
        return getInt(context, KEY_LOCATION_ACCURACY_MODE, defaultMode);
    }

    /** Last known latitude as text; "0" until a location is stored. */
    public static String getLatitude(Context context) {
        return getString(context, KEY_LATITUDE, "0");
    }

    /** Last known longitude as text; "0" until a location is stored. */
    public static String getLongitude(Context context) {
        return getString(context, KEY_LONGITUDE, "0");
    }

    /** Accuracy (metres) of the last known location as text; "0" until a location is stored. */
    public static String getAccuracy(Context context) {
        return getString(context, KEY_ACCURACY, "0");
    }

    /** Whether the local log file is written; false by default. Written by setLocalLogEnable. */
    public static boolean isLocalLogsEnable(Context context) {
        return getBoolean(context, KEY_LOCAL_LOGS_ENABLE, false);
    }

    /** Turns the local log file on or off; read back by isLocalLogsEnable (same key). */
    public static void setLocalLogEnable(Context context, boolean enable) {
        putBoolean(context, KEY_LOCAL_LOGS_ENABLE, enable);
    }

    /** Version of the localization texts (set when Language is initialised); 0 by default. */
    public static int getLanguageVersion(Context context) {
        return getInt(context, KEY_LANGUAGE_VERSION, 0);
    }

    /** Stores the version of the localization texts; called by Language.init. */
    public static void setLanguageVersion(Context context, int version) {
        putInt(context, KEY_LANGUAGE_VERSION, version);
    }

    // endregion

    // region downloads and devices

    /** Next page of the store (info) download; 1 when never set. */
    public static int getInfoBDPageNumber(Context context) {
        return getInt(context, KEY_INFO_BD_PAGE_NUMBER, 1);
    }

    /** Records the next page of the store (info) download. */
    public static void setInfoBDPageNumber(Context context, int pageNumber) {
        putInt(context, KEY_INFO_BD_PAGE_NUMBER, pageNumber);
    }

    /** Number of outlets the server announced for the download; 0 by default. */
    public static int getOutletRecordCount(Context context) {
        return getInt(context, KEY_OUTLET_RECORD_COUNT, 0);
    }

    public static void setOutletRecordCount(Context context, int count) {
        putInt(context, KEY_OUTLET_RECORD_COUNT, count);
    }

    /** Device connection timeout in seconds; 0 (the library's own default) when never set. */
    public static int getDeviceConnectionTimeout(Context context) {
        return getInt(context, KEY_DEVICE_CONNECTION_TIMEOUT, 0);
    }

    /** Device connection timeout in seconds, read by the connection manager. */
    public static void setDeviceConnectionTimeout(Context context, int seconds) {
        putInt(context, KEY_DEVICE_CONNECTION_TIMEOUT, seconds);
    }

    /** Choice of the last plug-in question (0 yes, 1 no); -1 when no answer is pending. */
    public static int getPluginInfo(Context context) {
        return getInt(context, KEY_PLUGIN_INFO, -1);
    }

    public static void setPluginInfo(Context context, int pluginInfo) {
        putInt(context, KEY_PLUGIN_INFO, pluginInfo);
    }

    /** Cabinet type code chosen for the next device setup; 0 by default. */
    public static int getCabinetType(Context context) {
        return getInt(context, KEY_CABINET_TYPE, 0);
    }

    public static void setCabinetType(Context context, int cabinetType) {
        putInt(context, KEY_CABINET_TYPE, cabinetType);
    }

    /** MAC of the device picked for door one of a multi-door association; "" when none. */
    public static String getDoorOneMac(Context context) {
        return getString(context, KEY_DOOR_ONE_MAC, "");
    }

    public static void setDoorOneMac(Context context, String mac) {
        putString(context, KEY_DOOR_ONE_MAC, mac);
    }

    /** MAC of the device picked for door two of a multi-door association; "" when none. */
    public static String getDoorTwoMac(Context context) {
        return getString(context, KEY_DOOR_TWO_MAC, "");
    }

    public static void setDoorTwoMac(Context context, String mac) {
        putString(context, KEY_DOOR_TWO_MAC, mac);
    }

    /** Whether temperatures are shown in Celsius; true by default. */
    public static boolean isCelsius(Context context) {
        return getBoolean(context, KEY_CELSIUS, true);
    }

    public static void setCelsius(Context context, boolean celsius) {
        putBoolean(context, KEY_CELSIUS, celsius);
    }

    // endregion
}
