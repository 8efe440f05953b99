/* Stand-in for the Dordelix SDK utilities (com.dordelix.utils, not available): SPreferences, the SDK's settings
 * in SharedPreferences. */
package com.dordelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPreferences {
    private static final String PREFS_NAME = "DordelixSDKPreferences";
    private static final String LOCAL_LOGS_ENABLE = "LocalLogsEnable";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether log lines are also written to the local Log.txt; off until set.
     */
    public static boolean isLocalLogsEnable(Context context) {
        return getPreferences(context).getBoolean(LOCAL_LOGS_ENABLE, false);
    }

    public static void setLocalLogsEnable(Context context, boolean status) {
        getPreferences(context).edit().putBoolean(LOCAL_LOGS_ENABLE, status).apply();
    }
}
