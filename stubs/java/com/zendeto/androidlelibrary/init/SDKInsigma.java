/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the
 * library's start-up. */
package com.zendeto.androidlelibrary.init;

import android.content.Context;

import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;

/**
 * Start-up of the library: called once from the Application.
 */
public final class SDKInsigma {

    private static volatile boolean debug;

    /**
     * Opens the library's database (creating its tables) and sets whether the library logs its
     * web calls (debug).
     */
    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
        SQLiteHelper.getWritableDatabaseInstance(context);
    }

    /** Whether init asked for debug logging. */
    public static boolean isDebug() {
        return debug;
    }
}
