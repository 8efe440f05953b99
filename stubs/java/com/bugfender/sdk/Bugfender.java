/* Stand-in for the Bugfender remote-logging SDK (com.bugfender.sdk.Bugfender; the version the app was written
 * against is not on Maven Central): the members bugfender/sdk/MyLog and MyBugfender call. Log lines are echoed to
 * android.util.Log and kept in a bounded local store; "sending" the store writes it to android.util.Log under the
 * tag "Bugfender", which stands in for the remote dashboard. */
package com.bugfender.sdk;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Bugfender {
    private static final String TAG = "Bugfender";

    private static Context appContext;
    private static String appKey;
    private static boolean printToConsole = true;
    private static long maximumLocalStorageSize = 5L * 1024 * 1024;
    private static long storedSize = 0;
    private static final ArrayDeque<String> pending = new ArrayDeque<>();
    private static final Map<String, String> deviceStrings = new LinkedHashMap<>();

    /**
     * Starts a session for the given app key. When debug is true every line is also printed to
     * logcat as it is logged.
     */
    public static synchronized void init(Context context, String key, boolean debug) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appKey = key;
        printToConsole = debug;
        android.util.Log.i(TAG, "Session started for " + appContext.getPackageName());
    }

    /**
     * Caps the local store, in bytes; the oldest lines are dropped first.
     */
    public static synchronized void setMaximumLocalStorageSize(long size) {
        maximumLocalStorageSize = size;
        trim();
    }

    /**
     * Attaches a key/value pair to the device; it heads every batch that is sent.
     */
    public static synchronized void setDeviceString(String key, String value) {
        deviceStrings.put(key, value);
    }

    /**
     * Records uncaught exceptions as error lines and sends them before the process dies.
     */
    public static synchronized void enableCrashReporting() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            log(android.util.Log.ERROR, "Crash", thread.getName() + " " + android.util.Log.getStackTraceString(throwable));
            forceSendOnce();
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * Trace level.
     */
    public static void t(String tag, String message) {
        log(android.util.Log.VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        log(android.util.Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(android.util.Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(android.util.Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        log(android.util.Log.ERROR, tag, message);
    }

    /**
     * Sends the lines stored so far at once, then empties the store. Nothing is sent before init.
     */
    public static synchronized void forceSendOnce() {
        if (appKey == null) {
            return;
        }
        if (pending.isEmpty()) {
            return;
        }
        android.util.Log.i(TAG, "Sending " + pending.size() + " lines, device " + deviceStrings);
        while (!pending.isEmpty()) {
            android.util.Log.i(TAG, pending.poll());
        }
        storedSize = 0;
    }

    /**
     * Stores a user feedback entry and sends it with the stored lines.
     */
    static synchronized void sendUserFeedback(String subject, String message) {
        log(android.util.Log.INFO, "UserFeedback", subject + ": " + message);
        forceSendOnce();
    }

    /**
     * Echoes the line to logcat (always before init, else when debug is on) and keeps it in the
     * local store once a session is started.
     */
    static synchronized void log(int priority, String tag, String message) {
        String text = String.valueOf(message);
        if (printToConsole || appKey == null) {
            android.util.Log.println(priority, String.valueOf(tag), text);
        }
        if (appKey == null) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date())
                + " " + "VDIWE".charAt(Math.max(0, Math.min(4, priority - android.util.Log.VERBOSE)))
                + "/" + tag + ": " + text;
        pending.add(line);
        storedSize += line.length();
        trim();
    }

    private static void trim() {
        while (storedSize > maximumLocalStorageSize && !pending.isEmpty()) {
            storedSize -= pending.poll().length();
        }
    }
}
