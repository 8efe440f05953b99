/* Stand-in for the maker's Bugfender wrapper com.bugfender.sdk.MyBugfender (not available): the app's logging
 * entry point. Lines go to the Bugfender stand-in, which echoes them to android.util.Log. */
package com.bugfender.sdk;

import android.content.Context;
import android.provider.Settings;

public class MyBugfender {
    /**
     * showFor values that send a line to Bugfender, as in bugfender/sdk/MyLog.LogType: LIVE, QA
     * and ALL. Any other value (NONE = 4) keeps the line in logcat only.
     */
    private static final int LIVE = 0x00000001;
    private static final int QA = 0x00000002;
    private static final int ALL = LIVE | QA;

    /**
     * Starts the Bugfender session; with debug on, every line is also printed to logcat.
     */
    public static void init(Context context, String appKey, boolean debug) {
        Bugfender.init(context, appKey, debug);
    }

    /**
     * The device's Settings.Secure.ANDROID_ID.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Sends the lines stored so far, e.g. when the network comes back.
     */
    public static void forceSendOnce() {
        Bugfender.forceSendOnce();
    }

    private static void write(int priority, String tag, String message, int showFor) {
        if (showFor == LIVE || showFor == QA || showFor == ALL) {
            Bugfender.log(priority, tag, message);
        } else {
            android.util.Log.println(priority, String.valueOf(tag), String.valueOf(message));
        }
    }

    /**
     * Log calls; the variants with showFor send to Bugfender only for LIVE, QA or ALL.
     */
    public static class Log {
        public static void d(String tag, String message) {
            Bugfender.log(android.util.Log.DEBUG, tag, message);
        }

        public static void d(String tag, String message, int showFor) {
            write(android.util.Log.DEBUG, tag, message, showFor);
        }

        public static void i(String tag, String message) {
            Bugfender.log(android.util.Log.INFO, tag, message);
        }

        public static void i(String tag, String message, int showFor) {
            write(android.util.Log.INFO, tag, message, showFor);
        }

        public static void w(String tag, String message) {
            Bugfender.log(android.util.Log.WARN, tag, message);
        }

        public static void w(String tag, String message, int showFor) {
            write(android.util.Log.WARN, tag, message, showFor);
        }

        public static void e(String tag, String message) {
            Bugfender.log(android.util.Log.ERROR, tag, message);
        }

        public static void e(String tag, String message, int showFor) {
            write(android.util.Log.ERROR, tag, message, showFor);
        }

        /**
         * Logs the throwable's stack trace.
         */
        public static void e(String tag, Throwable throwable) {
            Bugfender.log(android.util.Log.ERROR, tag, android.util.Log.getStackTraceString(throwable));
        }

        /**
         * Logs the message followed by the throwable's stack trace (none for a null throwable).
         */
        public static void e(String tag, String message, Throwable throwable) {
            Bugfender.log(android.util.Log.ERROR, tag, message + "\n" + android.util.Log.getStackTraceString(throwable));
        }
    }
}
