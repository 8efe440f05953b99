/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * WellingtonPreference, the Wellington settings file. Creating it opens the file of the application SCSUtils was
 * bound to. */
package com.insigmainc.thirdpartysdk.wellington;

import android.content.Context;
import android.content.SharedPreferences;

public class WellingtonPreference {
    private static final String PREFS_NAME = "WellingtonPreference";

    private final SharedPreferences preferences;

    /**
     * Needs SCSUtils.getInstance to have been called (the application does it at start).
     */
    public WellingtonPreference() {
        preferences = SCSUtils.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
