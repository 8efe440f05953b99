/*
 * Shows a 12-hour time picker dialog that starts at the stored hours and minutes and snaps back
 * whenever the user moves outside the min/max bounds. hours and minutes hold the last accepted
 * time, shared by the constructor, setArguments and the dialog's change check. When the user sets
 * a time, it stores minutes since midnight and gives the listener today's date with the chosen
 * time, and the time alone, as strings. Calling setArguments after the constructor replaces the
 * start time and lower bounds.
 */
package com.galdero.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private int hours, minutes;
    private ICustomDateTimeListener iCustomDateTimeListener = null;

    public int minHours, maxHours, minMinute, maxMinute;

    public int timeInMinute = 0;

    public TimePickerFragment() {

    }

    public TimePickerFragment(Context context, int minHours, int maxHours, int minMinute, int maxMinute, ICustomDateTimeListener iCustomDateTimeListener) {
        this.minHours = minHours;
        this.maxHours = maxHours;
        this.minMinute = minMinute;
        this.maxMinute = maxMinute;
        // The picker opens at the lower bound.
        this.hours = minHours;
        this.minutes = minMinute;
        this.iCustomDateTimeListener = iCustomDateTimeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar.getInstance();
        int hour = hours;
        int minute = minutes;

        // The false argument selects the 12-hour AM/PM display.
        return new TimePickerDialog(getActivity(), this, hour, minute, false) {

            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                try {
                    boolean invalidTime;
                    // With bounds 9:30 to 17:15, 9:10 and 17:20 fail on minutes, 18:00 and 8:00
                    // fail on hours, and 12:45 passes. When minHours equals maxHours the min
                    // branch wins, so maxMinute is never checked, and a maxHours of 0 drops the
                    // upper hour limit.
                    if (hourOfDay < minHours)
                        invalidTime = true;
                    else if (hourOfDay == minHours)
                        invalidTime = minute < minMinute;
                    else if (hourOfDay == maxHours)
                        invalidTime = minute > maxMinute;
                    else
                        invalidTime = hourOfDay > maxHours && maxHours != 0;

                    // With no limits set, every time is accepted
                    if (invalidTime && (minMinute != 0 || maxMinute != 0 || minHours != 0 || maxHours != 0)) {
                        // An invalid change resets the picker to the last accepted time and leaves
                        // hours and minutes untouched.
                        this.updateTime(hours, minutes);
                    } else {
                        hours = hourOfDay;
                        minutes = minute;
                    }
                } catch (Exception e) {
                }
            }
        };

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        //  get date values from the bundle
        hours = args.getInt("hours");
        // args must not be null, and missing keys read as 0. The start hour becomes the lower hour
        // bound. A minMinute of -1 lets every minute through at that hour, yet it still counts as
        // a set limit, so the no-limits case never applies.
        minutes = args.getInt("minute");

        this.minHours = this.hours;
        this.minMinute = -1;
    }


    public interface ICustomDateTimeListener {
        void onSet(TimePicker timePicker, String dateTimeToString, String timeToString);

        void onCancel();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Minutes since midnight, for callers to read after the set; 9:07 gives 547.
        timeInMinute = hourOfDay * 60 + minute;
        String minuteStr = "";
        String month = "";
        String year = "";
        String date = "";
        String ampmStr = "";
        String hourStr = "";

        Calendar calendar = Calendar.getInstance();
        if (String.valueOf(calendar.get(Calendar.MONTH) + 1).length() == 1) {
            // Calendar months start at 0, so 1 is added before padding to two digits: month 3
            // becomes "03".
            month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
        } else {
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        }
        year = String.valueOf(calendar.get(Calendar.YEAR));

        if (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)).length() == 1) {
            date = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }


        if (hourOfDay >= 12) {

            ampmStr = "PM";
        } else {
            ampmStr = "AM";
        }

        // Afternoon hours are shifted and zero-padded: 13:05 becomes "01:05 PM", noon stays "12"
        // and midnight becomes "12".
        if (hourOfDay > 12) {
            hourStr = String.valueOf(hourOfDay - 12);
            if (hourStr.length() == 1) {
                hourStr = "0" + hourStr;
            }
        } else if (hourOfDay == 0) {
            hourStr = "12";
        } else {
            if (String.valueOf(hourOfDay).length() == 1) {
                hourStr = "0" + String.valueOf(hourOfDay);
            } else {
                hourStr = String.valueOf(hourOfDay);
            }
        }

        if (String.valueOf(minute).length() == 1) {
            minuteStr = "0" + String.valueOf(minute);
        } else {
            minuteStr = String.valueOf(minute);
        }

        // Uses today's date in the form MM/dd/yyyy hh:mm:00 AM/PM; picking 9:07 makes the time
        // string "09:07 AM".
        String dateTime = month + "/" + date + "/" + year + " " + hourStr + ":" + minuteStr + ":00 " + ampmStr;
        String time = hourStr + ":" + minuteStr + " " + ampmStr;

        if (this.iCustomDateTimeListener != null)
            this.iCustomDateTimeListener.onSet(timePicker, dateTime, time);
    }
}
