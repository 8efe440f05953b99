/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): SCSUtils, the
 * Wellington part's entry point. The first getInstance opens the SDK's database with the application context, so
 * the Wellington tables exist before the uploaders read them. */
package com.insigmainc.thirdpartysdk.wellington;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDatabase;

public class SCSUtils {
    private static SCSUtils instance;

    private SCSUtils(Context context) {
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
}
