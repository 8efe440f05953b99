/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): date
 * helpers. Dates passed as text use "yyyy-MM-dd HH:mm:ss"; server dates use "yyyyMMddHHmmssSSS"
 * in UTC. */
package com.zendeto.androidlelibrary.config;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers.
 */
public final class DateUtils {

    /** Form of the date texts the app passes between getDate/getCurrentDateWithCustomTIme and getSeconds. */
    static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Form of the server's compact UTC dates, e.g. "20010101000000000". */
    static final String SERVER_DATE_PATTERN = "yyyyMMddHHmmssSSS";

    /** date formatted with pattern in the default time zone. */
    public static String getDateFormat(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** date formatted with pattern in the default time zone, English month and AM/PM names. */
    public static String getSimpleDateFormat(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** date as "yyyy-MM-dd HH:mm" in timeZone. */
    public static String getDateMinutesFormat(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** The epoch time in seconds as "yyyy-MM-dd HH:mm:ss" in timeZone. */
    public static String getDate(long epochSeconds, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(epochSeconds * 1000L));
    }

    /**
     * Epoch seconds of a "yyyy-MM-dd HH:mm:ss" text read in timeZone.
     *
     * @throws IllegalArgumentException when the text is not in that form
     */
    public static long getSeconds(String dateTime, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        try {
            return format.parse(dateTime.trim()).getTime() / 1000L;
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date (" + DATE_TIME_PATTERN + "): " + dateTime, e);
        }
    }

    /** Whole seconds from startMillis to endMillis (negative when end is earlier). */
    public static long getSeconds(long startMillis, long endMillis) {
        return (endMillis - startMillis) / 1000L;
    }

    /** Whole hours between two epoch-millisecond times, whatever their order. */
    public static long getHours(long firstMillis, long secondMillis) {
        return Math.abs(firstMillis - secondMillis) / (60L * 60L * 1000L);
    }

    /** Day of the year (1-366) today. */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** Day of the year (1-366) of an epoch-millisecond time. */
    public static int getDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** Today at hour:minute (seconds and milliseconds zero). */
    public static Calendar getCalendarTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** True when first is not before second. */
    public static boolean GreaterEqualDateTime(Date first, Date second) {
        return first.compareTo(second) >= 0;
    }

    /** True when first is not after second. */
    public static boolean LessEqualDateTime(Date first, Date second) {
        return first.compareTo(second) <= 0;
    }

    /** True when first is before second. */
    public static boolean LessDateTime(Date first, Date second) {
        return first.compareTo(second) < 0;
    }

    /**
     * A server date ("yyyyMMddHHmmssSSS", UTC) formatted with pattern in the default time zone;
     * "" for an empty or unreadable text.
     */
    public static String getFormatDatetoLocal(String serverDate, String pattern) {
        Date date = parseServerDate(serverDate);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** A server date ("yyyyMMddHHmmssSSS", UTC) as US local date and time, "MM/dd/yyyy hh:mm a". */
    public static String getUSDateTime(String serverDate) {
        return getFormatDatetoLocal(serverDate, "MM/dd/yyyy hh:mm a");
    }

    private static Date parseServerDate(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(serverDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
