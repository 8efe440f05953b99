/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): general
 * helpers of the library (MAC/serial/hex conversions, CRC, BLE password choice, firmware file
 * names, files, network and service checks, the bundled controller parameter lists) and the
 * static fields through which the app hands devices and state between its screens. */
package com.zendeto.androidlelibrary.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.SollatekKeyValueModel;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;
import com.zendeto.androidlelibrary.sqlite.SqLiteEMDParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFFAParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * General helpers of the library, and the static state the app's screens share.
 */
public final class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    // region shared state

    /** The device the home screen hands to the dashboards. */
    public static SmartDevice smartDeviceForDashboardActivity;
    /** The device the app was last connected to. */
    public static SmartDevice lastConnectedSmartDevice;
    /** Serial of the cooler an association is being made for. */
    public static String CoolerSerial;
    /** Row of the cooler list the last association action was started from. */
    public static int CoolerRecordIndex;
    /** Row views the cooler list keeps while it is shown. */
    public static final List<View> views = new ArrayList<>();
    /** True while the next command result is a smart hub's device list. */
    public static boolean smartHubListResponse;
    /** True while the version list shows a smart hub's ping list. */
    public static boolean smartHubPingListDataResponse;
    /** Number of APN entries the smart hub reported. */
    public static int apnResponseCount;
    /** The last calibration status reply. */
    public static ArrayList<CommandDataModel> calibrationStatusResponse;
    /** Values entered for the energy meter calibration, in entry order. */
    public static List<String> setCalibrationRequestParameter = new ArrayList<>();
    /** Image capture times ("hh:mm") chosen on the dashboard. */
    public static String imageTimeOneTimeTab;
    public static String imageTimeTwoTimeTab;
    public static String imageTimeThreeTimeTab;
    public static String imageSingleTimeImageStartTimeLayout;
    public static String imageSingleTimeImageEndTimeLayout;

    // endregion

    // region constants

    /** Title of a diagnostic record without a module name. */
    public static final String DIAGNOSTIC = "Diagnostic";
    /** Lowest vision firmware with a second camera. */
    public static final double carema2MinFirmware = 3.0;
    /** Two decimals, used for calibration values. */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /** Eddystone-URL scheme prefixes, by their code (Eddystone-URL specification). */
    public static final String[] urlSchemePrefix = {"http://www.", "https://www.", "http://", "https://"};
    /** Eddystone-URL text expansions, by their code (Eddystone-URL specification). */
    public static final String[] urlDomainCode = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};
    /** Row labels of the beacon installation steps, in the order of the steps. */
    public static final String[] InstllationCommandDataCollection = {
            "Set Eddystone Frame Type",
            "Set iBeacon UUID",
            "Set iBeacon Major Minor",
            "Set iBeacon Broadcast",
            "Set Eddystone UID",
            "Set Eddystone UID Broadcast",
            "Set Eddystone URL",
            "Set Eddystone URL Broadcast",
            "Set Eddystone TLM Broadcast",
            "Set Clock"
    };

    /** Lowest firmware version with the versioned device features. */
    private static final float MIN_FIRMWARE_FEATURES = 2.0f;
    /** Taps closer together than this (ms) count as one. */
    private static final long DOUBLE_TAP_INTERVAL = 1000;
    private static final String BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static long lastTapTime;

    // endregion

    // region MAC, serial and hex

    /** A device's MAC address from its serial number: the serial as 12 upper-case hex digits. */
    public static String getSerialToMac(long serialNumber) {
        return String.format(Locale.US, "%012X", serialNumber & 0xFFFFFFFFFFFFL);
    }

    /** "aabbccddeeff" as "aa:bb:cc:dd:ee:ff" (case kept); a text that already has colons is returned as is. */
    public static String getMacFormat(String mac) {
        if (mac == null || mac.contains(":")) {
            return mac;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            builder.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return builder.toString();
    }

    /** Bytes as an upper-case MAC text, e.g. {0xAA, 0x01} gives "AA:01". */
    public static String getMacFormat(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** The MAC without colons, upper case, e.g. "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF". */
    public static String getRemoveColonMacFormat(String mac) {
        return mac == null ? "" : mac.replace(":", "").trim().toUpperCase(Locale.US);
    }

    /** The MAC with its bytes in reverse order: "AA:BB:CC:DD:EE:FF" gives "FF:EE:DD:CC:BB:AA". */
    public static String reverseMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return mac;
        }
        String plain = mac.replace(":", "").trim();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i + 1 < plain.length(); i += 2) {
            parts.add(plain.substring(i, i + 2));
        }
        Collections.reverse(parts);
        return TextUtils.join(":", parts);
    }

    /** Upper-case hex of bytes, no separators. */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** Bytes of a hex text; an odd number of digits is read with a leading 0. */
    public static byte[] hexToBytes(String hex) {
        String digits = hex == null ? "" : hex.replace(" ", "").replace(":", "");
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** The text a hex string encodes, one character per byte: "4142" gives "AB". */
    public static String hexToAscii(String hex) {
        byte[] bytes = hexToBytes(hex);
        StringBuilder builder = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            builder.append((char) (b & 0xFF));
        }
        return builder.toString();
    }

    /** Reverses the order of the first four bytes of the array, in place. */
    public static void swap4Bytes(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return;
        }
        byte b0 = bytes[0];
        byte b1 = bytes[1];
        bytes[0] = bytes[3];
        bytes[1] = bytes[2];
        bytes[2] = b1;
        bytes[3] = b0;
    }

    /**
     * A decimal serial number in base 62 (0-9, A-Z, a-z), the short form used in beacon URLs;
     * a text that is not a decimal number is returned unchanged.
     */
    public static String encodeSerial(String serial) {
        long value;
        try {
            value = Long.parseLong(serial.trim());
        } catch (NumberFormatException e) {
            return serial;
        }
        if (value <= 0) {
            return String.valueOf(value);
        }
        StringBuilder builder = new StringBuilder();
        while (value > 0) {
            builder.append(BASE62.charAt((int) (value % 62)));
            value /= 62;
        }
        return builder.reverse().toString();
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the bytes. */
    public static int getCRC(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    /**
     * Encrypts a password for a device with the device's MAC address as key: each byte is XORed
     * with the key bytes taken in turn (the device decrypts the same way).
     */
    public static byte[] getEncryptedPassword(byte[] plain, byte[] key) {
        return xorWithKey(plain, key);
    }

    /** Decrypts a password the device sent encrypted with its MAC address (see getEncryptedPassword). */
    public static byte[] getDecryptedPassword(byte[] encrypted, byte[] key) {
        return xorWithKey(encrypted, key);
    }

    private static byte[] xorWithKey(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ (key.length == 0 ? 0 : key[i % key.length]));
        }
        return out;
    }

    // endregion

    // region numbers, texts and dates

    /** The number a text holds (whole part), or 0 when it holds none. */
    public static int isNaN(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Number of letters and digits in the text. */
    public static int characterCount(String text) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** "ProperCaseText" as a sentence: "Proper case text". */
    public static String properCaseToSentence(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && !Character.isUpperCase(text.charAt(i - 1))) {
                builder.append(' ').append(Character.toLowerCase(c));
            } else {
                builder.append(i == 0 ? Character.toUpperCase(c) : c);
            }
        }
        return builder.toString();
    }

    /** Seconds as whole minutes, e.g. 150 gives "2". */
    public static String getMinuteFromSecond(int seconds) {
        return String.valueOf(seconds / 60);
    }

    /** Seconds as hours and minutes, e.g. 3900 gives "01:05". */
    public static String getHourAndMinuteFromSecond(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
    }

    /** A date as local "yyyy-MM-dd HH:mm:ss"; "" for null. */
    public static String getDateToString(Date date) {
        return date == null ? "" : new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN, Locale.US).format(date);
    }

    /** A log entry's date as local "dd-MM-yyyy HH:mm:ss"; "" for null. */
    public static String getLogDateToString(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(date);
    }

    /** Now, in whole seconds since the epoch. */
    public static int getUnixTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Today at the given 12-hour time as "yyyy-MM-dd HH:mm:ss" (the form DateUtils.getSeconds
     * reads). amPm is "AM" or "PM"; any other text takes hour as 0-23.
     */
    public static String getCurrentDateWithCustomTIme(int hour, int minute, String amPm) {
        int hourOfDay = hour;
        if ("AM".equalsIgnoreCase(amPm != null ? amPm.trim() : null)) {
            hourOfDay = hour % 12;
        } else if ("PM".equalsIgnoreCase(amPm != null ? amPm.trim() : null)) {
            hourOfDay = hour % 12 + 12;
        }
        Calendar calendar = DateUtils.getCalendarTime(hourOfDay, minute);
        return new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN, Locale.US).format(calendar.getTime());
    }

    /** The text URL-encoded as UTF-8; "" for null. */
    public static String getURLEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    /** Appends a result row (title, data, status) of the given command to the list. */
    public static void addCommandDataModel(ArrayList<CommandDataModel> list, String title, String data,
                                           int statusId, Commands command) {
        CommandDataModel model = new CommandDataModel();
        model.Title = title;
        model.Data = data;
        model.StatusId = statusId;
        model.Command = command;
        list.add(model);
    }

    // endregion

    // region device rows, passwords and features

    /**
     * BLE password of a device: the default password of its unassigned-device row, else of its
     * whitelist row (by MAC), where the row's password flag 1-5 picks password group 1-5
     * instead; an empty choice falls back to the row's default password, and
     * DefaultPassword.PWD_DEFAULT is used when no row has the device or its password is empty.
     */
    public static String getBLEPassword(Context context, String macAddress) {
        return getBLEPassword(context, macAddress, null);
    }

    /**
     * As {@link #getBLEPassword(Context, String)}; serialNumber, when not empty, also finds a
     * row by serial number.
     */
    public static String getBLEPassword(Context context, String macAddress, String serialNumber) {
        String mac = macAddress == null ? "" : macAddress.trim().toUpperCase(Locale.US);
        String serial = TextUtils.isEmpty(serialNumber) ? "" : serialNumber.trim();
        try {
            String where = TextUtils.isEmpty(serial) ? "MacAddress = ?" : "MacAddress = ? OR SerialNumber = ?";
            String[] args = TextUtils.isEmpty(serial) ? new String[]{mac} : new String[]{mac, serial};
            List<SqLiteUnassignedDeviceModel> unassigned = new SqLiteUnassignedDeviceModel().load(context, where, args);
            if (!unassigned.isEmpty()) {
                SqLiteUnassignedDeviceModel row = unassigned.get(0);
                return choosePassword(0, row.getDefaultPassword(), row.getPasswordGroup1(),
                        row.getPasswordGroup2(), row.getPasswordGroup3(), row.getPasswordGroup4(), row.getPasswordGroup5());
            }
            List<SqLiteWhiteListDeviceModel> whiteList = new SqLiteWhiteListDeviceModel().load(context, where, args);
            if (!whiteList.isEmpty()) {
                SqLiteWhiteListDeviceModel row = whiteList.get(0);
                return choosePassword(row.getPasswordFlag(), row.getDefaultPassword(), row.getPasswordGroup1(),
                        row.getPasswordGroup2(), row.getPasswordGroup3(), row.getPasswordGroup4(), row.getPasswordGroup5());
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return DefaultPassword.PWD_DEFAULT.getPassword();
    }

    private static String choosePassword(int passwordFlag, String defaultPassword, String... groups) {
        String chosen = passwordFlag >= 1 && passwordFlag <= groups.length ? groups[passwordFlag - 1] : defaultPassword;
        if (TextUtils.isEmpty(chosen)) {
            chosen = defaultPassword;
        }
        return TextUtils.isEmpty(chosen) ? DefaultPassword.PWD_DEFAULT.getPassword() : chosen;
    }

    /** The first unassigned-device row with this MAC, or null. */
    public static SqLiteUnassignedDeviceModel getUnassignedDeviceModel(Context context, String macAddress) {
        List<SqLiteUnassignedDeviceModel> rows = new SqLiteUnassignedDeviceModel().load(context, "MacAddress = ?",
                new String[]{macAddress == null ? "" : macAddress.trim().toUpperCase(Locale.US)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first whitelist row with this MAC, or null. */
    public static SqLiteWhiteListDeviceModel getWhiteListDeviceModel(Context context, String macAddress) {
        List<SqLiteWhiteListDeviceModel> rows = new SqLiteWhiteListDeviceModel().load(context, "MacAddress = ?",
                new String[]{macAddress == null ? "" : macAddress.trim().toUpperCase(Locale.US)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The MAC the device advertises in DFU mode, from its whitelist row; "" when unknown. */
    public static String getStaticMacAddress(Context context, SmartDevice smartDevice) {
        if (smartDevice == null) {
            return "";
        }
        SqLiteWhiteListDeviceModel row = getWhiteListDeviceModel(context, smartDevice.getAddress());
        return row == null || TextUtils.isEmpty(row.getStaticMac()) ? "" : row.getStaticMac();
    }

    /** True when the device is one of the user's devices: an unassigned or whitelist row has its MAC. */
    public static boolean hasDeviceAccess(Context context, String macAddress) {
        String[] args = {macAddress == null ? "" : macAddress.trim().toUpperCase(Locale.US)};
        return new SqLiteUnassignedDeviceModel().count(context, "MacAddress = ?", args) > 0
                || new SqLiteWhiteListDeviceModel().count(context, "MacAddress = ?", args) > 0;
    }

    /** True for the controllers that act as a gateway (see SmartDeviceType). */
    public static boolean isSollatekGatewayDevices(SmartDeviceType type) {
        return SmartDeviceType.isSollatekGatewayDevices(type);
    }

    /** Gateway (smart hub) settings: APN, URL, intervals. */
    public static boolean isGatewayParametersSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartHub(type);
    }

    /** Smart hub server user name and password. */
    public static boolean isShUsernameAndPasswordSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartHub(type);
    }

    /** Smart hub GPRS network searching sequence. */
    public static boolean isGPRSNetworkSearchingSequenceSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartHub(type);
    }

    /** Smart hub main/battery power task intervals. */
    public static boolean isBatteryPoweredSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartHub(type);
    }

    /** Smart hub battery mode timeout. */
    public static boolean isBatteryModeTimeOutSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartHub(type);
    }

    /** Vision devices' stand-by mode. */
    public static boolean isStandbyModeSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartVision(type);
    }

    /** Vision devices' PIR (motion sensor) counts. */
    public static boolean isPIRCommandSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartVision(type);
    }

    /** Vision devices carry an STM chip with its own firmware update. */
    public static boolean isSTMDfuSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartVision(type);
    }

    /** Smart tags' environment event interval. */
    public static boolean isEnvironmentIntervalSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartTag(type);
    }

    /** Health (heartbeat) interval: smart tags and vision devices. */
    public static boolean isHeartbeatIntervalSupported(SmartDeviceType type) {
        return SmartDeviceType.isSmartTag(type) || SmartDeviceType.isSmartVision(type);
    }

    /** Energy saving parameters: smart tags and smart beacons from firmware 2.0. */
    public static boolean isEnergySavingParameterSupported(SmartDeviceType type, float firmware) {
        return (SmartDeviceType.isSmartTag(type) || SmartDeviceType.isSmartBeacon(type))
                && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Environment event interval in the heartbeat settings: smart tags from firmware 2.0. */
    public static boolean isSupportedEnvironmentEventInterval(SmartDeviceType type, String firmware) {
        return SmartDeviceType.isSmartTag(type) && firmwareNumber(firmware) >= MIN_FIRMWARE_FEATURES;
    }

    /** Energy saving frames in the frame settings: beacon-capable devices from firmware 2.0. */
    public static boolean isSupportedFirmwareEnergySaving(SmartDeviceType type, String firmware) {
        return isBeaconCapable(type) && firmwareNumber(firmware) >= MIN_FIRMWARE_FEATURES;
    }

    /** Power-saving advertisement interval: beacon-capable devices and IceCams from firmware 2.0. */
    public static boolean isPowerSavingAdvtIntervalSupported(SmartDeviceType type, float firmware) {
        return (isBeaconCapable(type) || type == SmartDeviceType.IceCamVision || type == SmartDeviceType.IceCamAON)
                && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Power-saving mode of each beacon frame: beacon-capable devices from firmware 2.0. */
    public static boolean isPowerSavingModeFramesSupported(SmartDeviceType type, float firmware) {
        return isBeaconCapable(type) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Power saving of the Eddystone and iBeacon frames: beacon-capable devices from firmware 2.0. */
    public static boolean isEddystoneiBeaconPowerSavingSupported(SmartDeviceType type, float firmware) {
        return isBeaconCapable(type) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Operation and relay change logs: smart hubs from firmware 2.0. */
    public static boolean isChangeLogSupported(SmartDeviceType type, float firmware) {
        return SmartDeviceType.isSmartHub(type) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Cooler lock days: smart hubs from firmware 2.0. */
    public static boolean isCoolerLockDaysSupported(SmartDeviceType type, float firmware) {
        return SmartDeviceType.isSmartHub(type) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Diagnostic event interval: smart hubs from firmware 2.0. */
    public static boolean isDiagnosticsIntervalSupported(SmartDeviceType type, float firmware) {
        return SmartDeviceType.isSmartHub(type) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Changing the last read event index: smart tags and vision devices from firmware 2.0. */
    public static boolean isLastEventIndexModifySupported(SmartDeviceType type, float firmware) {
        return (SmartDeviceType.isSmartTag(type) || SmartDeviceType.isSmartVision(type)) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Several guide box widths: vision devices from firmware 2.0. */
    public static boolean isMultipleBoxWidthSupported(SmartDeviceType type, float firmware) {
        return SmartDeviceType.isSmartVision(type) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /** Gyroscope calibration: vision devices from firmware 2.0. */
    public static boolean isCalibrateGyroSupported(SmartDeviceType type, float firmware) {
        return SmartDeviceType.isSmartVision(type) && firmware >= MIN_FIRMWARE_FEATURES;
    }

    /**
     * The command that reads (with payload 0: recalibrates and reads) the gyroscope of a device of
     * this type and firmware. The callers pass vision devices only (DashBoardActivity and
     * StoreDetailsActivity after isCalibrateGyroSupported, the vision association screens for every
     * vision type but IceCamVision), and for all of them it is READ_GYROSCOPE_DATA:
     * DashBoardActivity's installation ends on the reply with that command's ordinal (15), the
     * other callers only wait for a reply, and the app names no other gyroscope command.
     */
    public static Commands getReadCalibrateGyroCommand(SmartDeviceType type, float firmware) {
        return Commands.READ_GYROSCOPE_DATA;
    }

    /** Devices that send beacon frames: smart tags, vision devices and smart beacons. */
    private static boolean isBeaconCapable(SmartDeviceType type) {
        return SmartDeviceType.isSmartTag(type) || SmartDeviceType.isSmartVision(type) || SmartDeviceType.isSmartBeacon(type);
    }

    /** A firmware version text as a number; 0 when it is not one. */
    private static float firmwareNumber(String firmware) {
        try {
            return Float.parseFloat(firmware.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    // endregion

    // region firmware files and files

    /**
     * Local file name of a firmware file the server names: the name without any folder. For a
     * DFU package (isZip) it ends in ".zip" (a ".hex"/".bin" ending is replaced); otherwise the
     * ".hex"/".bin"/".zip" ending is removed (the caller adds ".bin"). "" for an empty name.
     */
    public static String GetModifiedHexFileName(String fileName, boolean isZip) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = fileName.trim();
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        String lower = name.toLowerCase(Locale.US);
        String base = name;
        if (lower.endsWith(".hex") || lower.endsWith(".bin") || lower.endsWith(".zip")) {
            base = name.substring(0, name.length() - 4);
        }
        return isZip ? base + ".zip" : base;
    }

    /** The whole text of a file (lines joined with "\n"), or null when it cannot be read. */
    public static StringBuilder getText(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
            return text;
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
            return null;
        }
    }

    /** Writes the text (UTF-8) to the file, replacing it; true when written. */
    public static boolean WriteString(String filePath, String text) {
        if (filePath == null || text == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
            return false;
        }
    }

    /** Copies the input to the output until the input ends; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** The whole stream read as UTF-8 text (lines joined with "\n"); the stream is not closed. */
    public static String readStringFromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        return text.toString();
    }

    /**
     * Saves each JPEG picture found in the bytes (from an FFD8 start to its FFD9 end marker) as
     * "camera_&lt;n&gt;.jpg" (n from 1, the names the picture viewer reads) in the folder. Returns the
     * number of pictures saved.
     */
    public static int splitAndSave(byte[] bytes, String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            return 0;
        }
        int saved = 0;
        int start = -1;
        for (int i = 0; i + 1 < bytes.length; i++) {
            int b0 = bytes[i] & 0xFF;
            int b1 = bytes[i + 1] & 0xFF;
            if (start < 0 && b0 == 0xFF && b1 == 0xD8) {
                start = i;
            } else if (start >= 0 && b0 == 0xFF && b1 == 0xD9) {
                saved++;
                File file = new File(folder, "camera_" + saved + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file, false)) {
                    out.write(bytes, start, i + 2 - start);
                } catch (IOException e) {
                    MyBugfender.Log.e(TAG, e);
                }
                start = -1;
                i++;
            }
        }
        return saved;
    }

    /**
     * Copies the library's database file to the app's external files folder
     * ("DatabaseBackup/&lt;name&gt;_&lt;time&gt;.db") and shows where it went. Returns the copy, or null.
     */
    public static File copyDBToLocal(Context context) {
        File database = context.getDatabasePath(SQLiteHelper.DATABASE_NAME);
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, "DatabaseBackup");
        String name = SQLiteHelper.DATABASE_NAME.replace(".db", "") + "_" + System.currentTimeMillis() + ".db";
        File copy = new File(folder, name);
        try {
            if (!database.exists()) {
                throw new IOException("No database at " + database.getAbsolutePath());
            }
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder.getAbsolutePath());
            }
            try (InputStream in = new FileInputStream(database); OutputStream out = new FileOutputStream(copy)) {
                copy(in, out);
            }
            Toast.makeText(context, "Database copied to " + copy.getAbsolutePath(), Toast.LENGTH_LONG).show();
            return copy;
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            Toast.makeText(context, "Database copy failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    // endregion

    // region phone state

    /** True when the phone has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when a service of this class name is running in this app. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service != null && info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * MAC address of the phone's Wi-Fi interface, upper case with colons: from the wlan0
     * interface, else from the Wi-Fi service; "" when neither gives one.
     */
    @SuppressWarnings("deprecation")
    public static String getWIFIMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    return getMacFormat(address);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress().toUpperCase(Locale.US);
            }
        }
        return "";
    }

    /** Battery level of the phone in percent; -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** 1 when the phone is on a charger, 0 when not. */
    public static int isChargerConnected(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return plugged != 0 ? 1 : 0;
    }

    /** True from Android 6 (Marshmallow) on. */
    public static boolean isMarshmallowAndOnwardOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True when the previous tap was less than a second ago (the tap is then to be ignored). */
    public static synchronized boolean isDoubleTappedIgnore() {
        long now = SystemClock.elapsedRealtime();
        boolean ignore = lastTapTime != 0 && now - lastTapTime < DOUBLE_TAP_INTERVAL;
        if (!ignore) {
            lastTapTime = now;
        }
        return ignore;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        hideSoftKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows an alert with a positive button and, when negativeButton is not empty, a negative
     * button.
     */
    public static void displayAlertDialog(Context context, boolean cancelable, String title, String message,
                                          String positiveButton, DialogInterface.OnClickListener positiveListener,
                                          String negativeButton, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveButton, positiveListener);
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, negativeListener);
        }
        builder.show();
    }

    /** Tags the crash and log reports with the logged-in user. */
    public static void sendBugfenderInfo(int userId, String userName) {
        Bugfender.setDeviceString("userId", String.valueOf(userId));
        Bugfender.setDeviceString("userName", userName);
    }

    // endregion

    // region controller parameters

    /** Refills the FFA parameter table from the library's bundled list; returns the rows added. */
    public static List<SqLiteFFAParameterModel> getFFAParameterList(Context context) {
        List<SqLiteFFAParameterModel> rows = new ArrayList<>();
        for (String[] row : ParameterLists.FFA) {
            SqLiteFFAParameterModel model = SqLiteFFAParameterModel.fromList(row);
            model.insert(context);
            rows.add(model);
        }
        return rows;
    }

    /** Refills the EMD parameter table from the library's bundled list; returns the rows added. */
    public static List<SqLiteEMDParameterModel> getEMDParameterList(Context context) {
        List<SqLiteEMDParameterModel> rows = new ArrayList<>();
        for (String[] row : ParameterLists.EMD) {
            SqLiteEMDParameterModel model = SqLiteEMDParameterModel.fromList(row);
            model.insert(context);
            rows.add(model);
        }
        return rows;
    }

    /** Refills the FDE parameter table (through database) from the bundled list; returns the rows added. */
    public static List<SqLiteFDEParameterModel> getFDEParameterList(Context context, SQLiteDatabase database) {
        List<SqLiteFDEParameterModel> rows = new ArrayList<>();
        for (String[] row : ParameterLists.FDE) {
            SqLiteFDEParameterModel model = SqLiteFDEParameterModel.fromList(row);
            model.insert(database);
            rows.add(model);
        }
        return rows;
    }

    /** Refills the GMC4V2 parameter table (through database) from the bundled list; returns the rows added. */
    public static List<SqLiteGMC4V2ParameterModel> getGMC4V2ParameterList(Context context, SQLiteDatabase database) {
        List<SqLiteGMC4V2ParameterModel> rows = new ArrayList<>();
        for (String[] row : ParameterLists.GMC4V2) {
            SqLiteGMC4V2ParameterModel model = SqLiteGMC4V2ParameterModel.fromList(row);
            model.insert(database);
            rows.add(model);
        }
        return rows;
    }

    /**
     * The key/value pairs of a controller's parameter reply: a JSON object, e.g.
     * {"op":"r","count":"2","tPS":"1F4","mEt":"258"}; values are kept as text, in reply order.
     * Text around the object is ignored.
     */
    public static List<SollatekKeyValueModel> parseFFAParameterData(String reply) {
        List<SollatekKeyValueModel> list = new ArrayList<>();
        addKeyValues(reply, list);
        return list;
    }

    /** Adds the key/value pairs of an FDE controller's reply (JSON object, as for FFA) to the list. */
    public static void parseFDEParameterData(String reply, List<SollatekKeyValueModel> list) {
        addKeyValues(reply, list);
    }

    /** Adds the key/value pairs of a GMC4V2 controller's reply (JSON object, as for FFA) to the list. */
    public static void parseGMC4V2ParameterData(String reply, List<SollatekKeyValueModel> list) {
        addKeyValues(reply, list);
    }

    private static void addKeyValues(String reply, List<SollatekKeyValueModel> list) {
        if (reply == null) {
            return;
        }
        int start = reply.indexOf('{');
        int end = reply.lastIndexOf('}');
        if (start < 0 || end <= start) {
            return;
        }
        try {
            JSONObject object = new JSONObject(reply.substring(start, end + 1));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                SollatekKeyValueModel model = new SollatekKeyValueModel();
                model.setKey(key);
                model.setValue(object.optString(key, ""));
                list.add(model);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    // endregion
}
