/* Stand-in for the Dordelix SDK (com.dordelix.sdk, not available): SDKInit, the SDK's start-up and debug switch. */
package com.dordelix.sdk;

import android.content.Context;

public class SDKInit {
    private static boolean debug;

    /**
     * Sets whether the SDK's lines go to logcat (isDebug, read by bugfender/sdk/MyLog).
     */
    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
        android.util.Log.i("SDKInit", "Dordelix SDK initialised for " + context.getPackageName() + ", debug " + isDebug);
    }

    /**
     * True when init was called with debug on.
     */
    public static boolean isDebug() {
        return debug;
    }
}
