/*
 * Sends app log messages to up to three places: a local text file that is appended to, the
 * Bugfender remote logger, and Android logcat. init stores the Context and a remote-logging flag
 * in static fields that the other methods read, so it has to run before any logging call that
 * needs them. Each Log method first appends to the file when the stored preference allows it. It
 * then sends the text to Bugfender if remote logging was switched on at init, or otherwise to
 * logcat only in debug builds. Exceptions are turned into their printed stack traces before they
 * are logged, and the calls that wrap their body in try print any failure instead of throwing it.
 */
package bugfender.sdk;

import android.content.Context;

import com.bugfender.sdk.Bugfender;
import com.dordelix.sdk.SDKInit;
import com.dordelix.utils.AppInfoUtils;
import com.dordelix.utils.DateUtils;
import com.dordelix.utils.SPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MyLog {
    private static final String GW_MAC = "GWMAC";
    private static final String DORDELIX_SDK_VERSION = "E_SDK_V";
    private static final String SDK_BUGFENDER_KEY = "YOUR_BUGFENDER_APP_KEY";
    /**
     * Cap passed to Bugfender as its local storage limit: 1024 * 1024 * 30 = 31,457,280 bytes.
     */
    private static final int MAXIMUM_SIZE = 1024 * 1024 * 30;
    /**
     * Set only by init. When true, every Log call goes to Bugfender instead of logcat, and
     * enableCrashReporting takes effect.
     */
    private static boolean isLogEnabled;
    /**
     * Defaults to true. Clearing it through setIsInitEnabled before init skips all Bugfender
     * setup, while init still records the Context and the flag.
     */
    private static boolean isInitEnabled = true;
    /**
     * Stored by init and used for the preference lookups and the log file location. It stays null
     * until init runs.
     */
    private static Context mContext;

    /**
     * Bit values for the showFor argument; ALL is 1 | 2 = 3. The three-argument Log methods only
     * test for equality with ALL, LIVE or QA, so NONE (4), or any other value such as 0 or 5,
     * falls through to logcat even when remote logging is on.
     */
    public interface LogType {
        int LIVE = 0x00000001;
        int QA = 0x00000002;
        int ALL = LIVE | QA;
        int NONE = 0x00000004;
    }

    public static void init(Context context) {
        // Same as init(context, false): remote logging stays off, so output reaches logcat only in
        // debug builds.
        init(context, false);
    }

    public static void init(Context context, boolean LogEnable) {
        try {
            mContext = context;
            isLogEnabled = LogEnable;
            if (isInitEnabled) {
                Bugfender.init(context, SDK_BUGFENDER_KEY, LogEnable);
                Bugfender.setMaximumLocalStorageSize(MAXIMUM_SIZE);
                // Attaches the Wi-Fi MAC address and the version text as device-level values under
                // the GWMAC and E_SDK_V keys.
                Bugfender.setDeviceString(GW_MAC, AppInfoUtils.getWifiMacAddress(context));
                Bugfender.setDeviceString(DORDELIX_SDK_VERSION, String.valueOf(1.7F));
            }
        } catch (Exception e) {
            // Any setup failure is printed and swallowed. mContext and isLogEnabled were assigned
            // before the Bugfender calls, so they keep their new values.
            e.printStackTrace();
        }
    }

    public static void setIsInitEnabled(boolean isInitEnabled) {
        MyLog.isInitEnabled = isInitEnabled;
    }

    public static void enableCrashReporting() {
        try {
            // Only has an effect after init(context, true); with remote logging off, nothing is
            // enabled.
            if (isLogEnabled)
                Bugfender.enableCrashReporting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLocalLogsEnable() {
        try {
            // Any exception raised by the lookup is printed and reported as false.
            return SPreferences.isLocalLogsEnable(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setLocalLogsEnable(boolean status) {
        try {
            SPreferences.setLocalLogsEnable(mContext, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the full stack trace into a StringWriter and returns the text. A null argument, or
     * any failure while printing (including running out of memory), returns an empty string.
     */
    public static String exceptionToString(Exception e) {
        if (e != null)
            try {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                return writer.toString();
            } catch (OutOfMemoryError | Exception e1) {
                e1.printStackTrace();
            }
        return "";
    }

    /**
     * Java picks the most specific overload, so an argument typed as Exception goes to the
     * overload above, not this one. This overload handles other Throwables.
     */
    public static String exceptionToString(Throwable e) {
        if (e != null)
            try {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                return writer.toString();
            } catch (OutOfMemoryError | Exception e1) {
                e1.printStackTrace();
            }
        return "";
    }

    /**
     * Java chooses this private overload for arguments typed as OutOfMemoryError, because it is
     * more specific than the Throwable one. The result is the same printed trace.
     */
    private static String exceptionToString(OutOfMemoryError e) {
        if (e != null)
            try {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                return writer.toString();
            } catch (OutOfMemoryError | Exception e1) {
                e1.printStackTrace();
            }
        return "";
    }

    /**
     * Appends to the local file, then in debug builds also passes the message to the nested Log.i
     * (not android.util.Log), which applies the remote-or-logcat routing.
     */
    public static void debug(String TAG, String message) {

        updateLog(TAG, message);

        if (SDKInit.isDebug())
            Log.i(TAG, message);
    }

    // Appends a timestamped line to Log.txt in the app's external files dir when local logs are enabled
    private static void updateLog(String TAG, String message) {
        // The preference is read on every call, so a change made through setLocalLogsEnable
        // applies from the next message.
        if (!SPreferences.isLocalLogsEnable(mContext))
            return;
        // getExternalFilesDir(null) gives the app's root external files folder. The file is opened
        // in append mode below, so earlier lines are kept.
        final File file = new File(mContext.getExternalFilesDir(null), "Log.txt");

        try {
            if (!file.exists()) {
                file.createNewFile();
                file.setReadable(true);
                file.setWritable(true);
            }
            // Each call opens the stream, writes one line and closes it again, so nothing stays
            // open between calls.
            OutputStream fout = new FileOutputStream(file, true);
            OutputStreamWriter output = new OutputStreamWriter(fout);
            // Each line is the time in dd/MM/yyyy HH:mm:ss form, the tag and the message,
            // separated by single spaces and ending in a newline. No charset is given, so the
            // platform default encoding is used.
            output.write(DateUtils.getDateTime("dd/MM/yyyy HH:mm:ss") + " " + TAG + " " + message + "\n");
            output.flush();
            // Closing the writer also closes the FileOutputStream underneath it.
            output.close();
            fout.flush();
            fout.close();
        } catch (Exception e) {
            // Failures while creating or writing the file are printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Level-named logging methods. Each one appends to the file first, then sends the text to at
     * most one of Bugfender or logcat.
     */
    public static class Log {
        public static void v(String TAG, String message) {
            try {
                updateLog(TAG, message);

                if (isLogEnabled) {
                    // Appending "" turns a null tag or message into the text "null" before it
                    // reaches Bugfender.
                    Bugfender.t(TAG + "", message + "");
                } else if (SDKInit.isDebug())
                    android.util.Log.v(TAG + "", message + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Routing: with remote logging on and showFor equal to ALL, LIVE or QA, the text goes to
         * Bugfender. With remote logging on and any other showFor value, it goes to logcat
         * whatever the build type. With remote logging off, it goes to logcat only in debug
         * builds. This body has no try block, so an exception from updateLog reaches the caller.
         */
        public static void v(String TAG, String message, int showFor) {
            updateLog(TAG, message);

            if (isLogEnabled) {
                if (showFor == LogType.ALL || showFor == LogType.LIVE || showFor == LogType.QA) {
                    Bugfender.t(TAG + "", message + "");
                } else
                    android.util.Log.v(TAG, message + "");
            } else if (SDKInit.isDebug())
                android.util.Log.v(TAG, message + "");

        }

        public static void i(String TAG, String message) {
            try {
                updateLog(TAG, message);

                if (isLogEnabled) {
                    Bugfender.i(TAG + "", message + "");
                } else if (SDKInit.isDebug())
                    android.util.Log.i(TAG + "", message + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Same routing as the three-argument v, at info level and also without a try block.
         */
        public static void i(String TAG, String message, int showFor) {
            updateLog(TAG, message);

            if (isLogEnabled) {
                if (showFor == LogType.ALL || showFor == LogType.LIVE || showFor == LogType.QA) {
                    Bugfender.i(TAG + "", message + "");
                } else
                    android.util.Log.i(TAG, message + "");
            } else if (SDKInit.isDebug())
                android.util.Log.i(TAG, message + "");

        }

        public static void d(String TAG, String message) {
            try {
                updateLog(TAG, message);

                if (isLogEnabled) {
                    Bugfender.d(TAG + "", message + "");
                } else if (SDKInit.isDebug())
                    android.util.Log.d(TAG + "", message + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same routing as the three-argument v, at debug level and also without a try block.
         */
        public static void d(String TAG, String message, int showFor) {
            updateLog(TAG, message);

            if (isLogEnabled) {
                if (showFor == LogType.ALL || showFor == LogType.LIVE || showFor == LogType.QA) {
                    Bugfender.d(TAG + "", message + "");
                } else
                    android.util.Log.d(TAG, message + "");
            } else if (SDKInit.isDebug())
                android.util.Log.d(TAG, message + "");

        }

        public static void w(String TAG, String message) {
            try {
                updateLog(TAG, message);

                if (isLogEnabled) {
                    Bugfender.w(TAG + "", message + "");
                } else if (SDKInit.isDebug())
                    android.util.Log.w(TAG + "", message + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same routing as the three-argument v, at warn level, but wrapped in try so failures are
         * printed.
         */
        public static void w(String TAG, String message, int showFor) {
            try {
                updateLog(TAG, message);

                if (isLogEnabled) {
                    if (showFor == LogType.ALL || showFor == LogType.LIVE || showFor == LogType.QA) {
                        Bugfender.w(TAG + "", message + "");
                    } else
                        android.util.Log.w(TAG, message + "");
                } else if (SDKInit.isDebug())
                    android.util.Log.w(TAG + "", message + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public static void e(String TAG, String message) {
            try {
                updateLog(TAG, message);

                if (isLogEnabled)
                    Bugfender.e(TAG + "", message + "");
                else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same routing as the three-argument v, at error level and wrapped in try.
         */
        public static void e(String TAG, String message, int showFor) {
            try {
                updateLog(TAG, message);

                if (isLogEnabled) {
                    if (showFor == LogType.ALL || showFor == LogType.LIVE || showFor == LogType.QA) {
                        Bugfender.e(TAG + "", message + "");
                    } else
                        android.util.Log.e(TAG + "", message + "");
                } else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The exception is turned into its stack-trace text first, so a null exception logs an
         * empty message.
         */
        public static void e(String TAG, Exception e, int showFor) {
            try {
                String message = exceptionToString(e);
                updateLog(TAG, message);

                if (isLogEnabled) {
                    if (showFor == LogType.ALL || showFor == LogType.LIVE || showFor == LogType.QA) {
                        Bugfender.e(TAG + "", message + "");
                    } else
                        android.util.Log.e(TAG + "", message + "");
                } else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        public static void e(String TAG, Exception e) {
            try {
                String message = exceptionToString(e);
                updateLog(TAG, message);

                if (isLogEnabled)
                    Bugfender.e(TAG + "", message + "");
                else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        public static void e(String TAG, Throwable e) {
            try {
                String message = exceptionToString(e);
                updateLog(TAG, message);

                if (isLogEnabled)
                    Bugfender.e(TAG + "", message + "");
                else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        /**
         * The trace is built by the private OutOfMemoryError overload. If building it fails, for
         * example under low memory, the logged message is empty.
         */
        public static void e(String TAG, OutOfMemoryError e) {
            try {
                String message = exceptionToString(e);
                updateLog(TAG, message);

                if (isLogEnabled)
                    Bugfender.e(TAG + "", message + "");
                else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        /**
         * The file line joins the message and the trace with no separator, while the Bugfender and
         * logcat lines put a space between them.
         */
        public static void e(String TAG, String message, Exception e) {
            try {
                String error = exceptionToString(e);
                updateLog(TAG, message + error + "");

                if (isLogEnabled)
                    Bugfender.e(TAG + "", message + " " + error + "");
                else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + " " + error + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        public static void e(String TAG, String message, Throwable e) {
            try {
                String error = exceptionToString(e);
                updateLog(TAG, message + error + "");

                if (isLogEnabled)
                    Bugfender.e(TAG + "", message + " " + error + "");
                else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + " " + error + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Same joining rule as above, with the trace built by the private OutOfMemoryError
         * overload.
         */
        public static void e(String TAG, String message, OutOfMemoryError e) {
            try {
                String error = exceptionToString(e);
                updateLog(TAG, message + error + "");

                if (isLogEnabled)
                    Bugfender.e(TAG + "", message + " " + error + "");
                else if (SDKInit.isDebug())
                    android.util.Log.e(TAG + "", message + " " + error + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


    }


}
