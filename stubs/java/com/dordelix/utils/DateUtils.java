/* Stand-in for the Dordelix SDK utilities (com.dordelix.utils, not available): DateUtils. */
package com.dordelix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * The current local time in the given SimpleDateFormat pattern.
     */
    public static String getDateTime(String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
    }
}
