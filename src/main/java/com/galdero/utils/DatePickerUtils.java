/*
 * Shows the platform date picker dialog with an optional starting date and limits, and formats
 * epoch milliseconds as short US-style date strings.
 */
package com.galdero.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerUtils {

    public static void displayDatePicker(Context context, DatePickerDialog.OnDateSetListener dateSetListener) {
        // Opens with year, month and day all set to 0 rather than today's date; the listener
        // receives whatever the user selects.
        DatePickerDialog pickerDialog = new DatePickerDialog(context, dateSetListener, 0, 0, 0);
        pickerDialog.show();
    }

    public static void displayDatePicker(Context context, Long minDate, Long maxDate, Long date, DatePickerDialog.OnDateSetListener dateSetListener) {

        // Starts from the current time in the default time zone when no date is given.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTimeInMillis(date);
        }
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
        // is needed.
        DatePickerDialog pickerDialog = new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // Each limit is applied only when given, so null leaves that end of the range open.
        if (minDate != null) {
            pickerDialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != null) {
            pickerDialog.getDatePicker().setMaxDate(maxDate);
        }

        pickerDialog.show();
    }

    public static String getDate(long milliSeconds) {
        // A new formatter per call gives two-digit month, day and year separated by slashes, in
        // the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        return simpleDateFormat.format(milliSeconds);
    }
}
