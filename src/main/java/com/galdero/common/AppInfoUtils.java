/*
 * Gathers facts about the running app and device: version name and code from the package manager,
 * an Android ID and Wi-Fi MAC from library helpers, the release constant name found by reflection,
 * the API level and release string, and the capitalized model and manufacturer. getJsonString and
 * toString call these getters and join the results into a JSON object or into newline-separated
 * "Key : value" text. Getters that read the package manager, reflection or Build fields catch
 * exceptions, log them through MyBugfender.Log and fall back to "" or 0. Every method is static
 * synchronized, so all calls share the class lock and run one at a time.
 */
package com.galdero.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.maindfuapp.R;

import java.lang.reflect.Field;

import org.json.JSONObject;

public final class AppInfoUtils {
    private static final String TAG = AppInfoUtils.class.getName();

    private AppInfoUtils() {

    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "pixel 7" becomes "Pixel
     * 7". Null or empty input yields "".
     */
    private final static synchronized String capitalize(String value) {

        try {
            if (!TextUtils.isEmpty(value)) {
                char first = value.charAt(0);
                if (Character.isUpperCase(first)) {
                    return value;
                } else {
                    return Character.toUpperCase(first) + value.substring(1);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

        return "";
    }

    public final static synchronized String getAppVersion(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

        return "";
    }

    public final static synchronized int getAppVersionCode(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

        // A 0 here cannot be told apart from a failed lookup.
        return 0;
    }

    public final static synchronized String getAndroidId(Context context) {
        // There is no try/catch here, so anything the helper throws reaches the caller.
        return MyBugfender.getAndroidId(context);
    }

    public final static synchronized String getWifiMacAddress(Context context) {
        return Utils.getWIFIMacAddress(context);
    }

    public final static synchronized String getOSName() {
        try {
            // getFields returns public fields in no set order, so if two constants shared
            // SDK_INT's value, whichever is seen first would win.
            Field[] fields = Build.VERSION_CODES.class.getFields();

            // The constant whose value equals SDK_INT names the release. When none matches the
            // result is "".
            for (Field field : fields)
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT)
                    return field.getName();
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        return "";
    }

    public final static synchronized String getOSAPILevel() {
        return Build.VERSION.SDK_INT + "";
    }

    public final static synchronized String getOSVersion() {
        return Build.VERSION.RELEASE + "";
    }

    public final static synchronized String getDeviceModel() {

        try {
            String value = Build.MODEL;

            // A null or empty model skips capitalize and falls through to "".
            if (!TextUtils.isEmpty(value))
                return capitalize(value);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        return "";
    }

    public final static synchronized String getDeviceManufacturer() {
        try {
            String value = Build.MANUFACTURER;

            // Handled the same way as the model: "samsung" becomes "Samsung", and empty input
            // gives "".
            if (!TextUtils.isEmpty(value))
                return capitalize(value);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        return "";
    }

    public final static synchronized String getJsonString(Context context, String latitude, String longitude) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("AppName", context.getString(R.string.application_name));
            jsonObject.put("AppVersion", getAppVersion(context));
            // Stored as a string rather than a JSON number, so 12 becomes "12".
            jsonObject.put("AppVersionCode", getAppVersionCode(context) + "");

            // The Latitude and Longitude keys are present only when given, so readers must treat
            // them as optional.
            if (latitude != null)
                jsonObject.put("Latitude", latitude);
            if (longitude != null)
                jsonObject.put("Longitude", longitude);

            jsonObject.put("AndroidId", getAndroidId(context));
            jsonObject.put("WifiMacAddress", getWifiMacAddress(context));

            jsonObject.put("OSName", getOSName());
            jsonObject.put("OSAPILevel", getOSAPILevel());
            jsonObject.put("OSVersion", getOSVersion());

            jsonObject.put("DeviceModel", getDeviceModel());
            jsonObject.put("DeviceManufacturer", getDeviceManufacturer());

            jsonObject.put("AppIdentifier", context.getPackageName());

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

        // If a put or a getter throws midway, the keys added before it stay and the rest are
        // skipped, so a partial JSON string is still returned.
        return jsonObject.toString();
    }

    /**
     * Static, so it does not override Object.toString. It lists the same values as getJsonString
     * except latitude and longitude, one per line. Because data is assigned only after the whole
     * string is built, any exception leaves the result as "".
     */
    public final static synchronized String toString(Context context) {

        String data = "";

        try {
            data = "AppName : " + context.getString(R.string.application_name) + "\n" +
                    "AppVersion : " + getAppVersion(context) + "\n" +
                    "AppVersionCode : " + getAppVersionCode(context) + "\n" +
                    "AndroidId : " + getAndroidId(context) + "\n" + "WifiMacAddress : " +
                    getWifiMacAddress(context) + "\n" + "OSName : " + getOSName() + "\n" +
                    "OSAPILevel : " + getOSAPILevel() + "\n" + "OSVersion : " + getOSVersion() + "\n" +
                    "DeviceModel : " + getDeviceModel() + "\n" + "DeviceManufacturer : " + getDeviceManufacturer() + "\n" +
                    "AppIdentifier : " + context.getPackageName();
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

        return data;
    }
}
