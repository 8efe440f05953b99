/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): SCSUtils, the
 * Wellington part's entry point. getInstance binds it to the application and opens the SDK's database, so the
 * Wellington tables exist before the uploaders read them. */
package com.insigmainc.thirdpartysdk.wellington;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDatabase;

public class SCSUtils {
    private static SCSUtils instance;

    private final Context context;

    private SCSUtils(Context context) {
        this.context = context;
        ThirdPartyDatabase.getInstance(context).getWritableDatabase();
    }

    /**
     * The one instance, created with the application context on the first call.
     */
    public static synchronized SCSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SCSUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The application context given to getInstance.
     */
    static synchronized Context getApplicationContext() {
        if (instance == null) {
            throw new IllegalStateException("SCSUtils.getInstance(context) must be called first");
        }
        return instance.context;
    }
}
