/*
 * Wraps a 12-hour TimePickerDialog in a DialogFragment that keeps the picker inside a time window
 * and reports the chosen time as formatted text. The window comes from the constructor bounds or
 * from setArguments. hours and minutes hold the last accepted position, which is also where the
 * picker opens. Each wheel change is checked in onTimeChanged, and refused positions snap back. On
 * confirmation, onTimeSet stores the total minutes and hands a date-time string and a display
 * string to the listener.
 */
package com.galdero.maindfuapp.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public int timeInMinute = 0;
    public int minHours, maxHours, minMinute, maxMinute;
    private ICustomDateTimeListener iCustomDateTimeListener = null;
    /**
     * Last accepted picker position, starting at the lower bound or at the bundle values.
     */
    private int hours, minutes;

    public TimePickerFragment() {
    }

    public TimePickerFragment(Context mContext, int minHr, int maxHr, int minMN, int maxMN, ICustomDateTimeListener iCustomDateTimeListener) {
        this.minHours = minHr;
        this.maxHours = maxHr;
        this.minMinute = minMN;
        this.maxMinute = maxMN;
        this.hours = minHr;
        this.minutes = minMN;
        this.iCustomDateTimeListener = iCustomDateTimeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Calendar c = Calendar.getInstance();

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hours, minutes, false) {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                try {

                    boolean isValid = true;

                    // Below minHours is always invalid. At minHours only the minute floor applies,
                    // even when minHours equals maxHours. At maxHours only the minute ceiling
                    // applies. Between the two, any minute passes, and above maxHours passes only
                    // when maxHours is 0. With a window of 9:30 to 17:15, 9:20 and 17:20 are
                    // refused and 12:00 is kept.
                    if (hour >= minHours) {
                        if (hour == minHours)
                            if (minute >= minMinute)
                                isValid = true;
                            else
                                isValid = false;
                        else if (hour == maxHours)
                            if (minute <= maxMinute)
                                isValid = true;
                            else
                                isValid = false;
                        else if (hour <= maxHours)
                            isValid = true;
                        else if (hour > maxHours) {
                            if (maxHours == 0)
                                isValid = true;
                            else
                                isValid = false;
                        }

                    } else
                        isValid = false;

                    if (!isValid) {
                        // When any bound is set, a refused position is undone by moving the picker
                        // back to the last accepted time.
                        if (minMinute != 0 || maxMinute != 0 || minHours != 0 || maxHours != 0)
                            updateTime(hours, minutes);
                        else {
                            hours = hour;
                            minutes = minute;
                        }
                    } else {
                        hours = hour;
                        minutes = minute;
                    }


                } catch (Exception e) {
                }
            }

        };
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        this.hours = bundle.getInt("hours");
        this.minutes = bundle.getInt("minute");
        // The starting hour becomes the lower bound, and a minMinute of -1 lets every minute of
        // that hour pass. The upper bounds are left unchanged.
        this.minHours = hours;
        this.minMinute = -1;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Total minutes since midnight; for example, 13:05 gives 785.
        timeInMinute = hourOfDay * 60 + minute;

        Calendar calendar = Calendar.getInstance();

        // Date parts come from the current date, not from the picker. Calendar.MONTH counts from
        // 0, hence the +1, and month and day are padded to two digits.
        String bMMM = "" + (String.valueOf((calendar.get(Calendar.MONTH)) + 1).length() == 1 ? "0" + String.valueOf((calendar.get(Calendar.MONTH)) + 1) : String.valueOf((calendar.get(Calendar.MONTH) + 1)));
        String bYear = "" + (calendar.get(Calendar.YEAR));
        String bDDD = "" + (String.valueOf(calendar.get(Calendar.DATE)).length() == 1 ? "0" + String.valueOf(calendar.get(Calendar.DATE)) : String.valueOf(calendar.get(Calendar.DATE)));

        String amPM;
        if (hourOfDay >= 12) {
            amPM = "PM";
        } else {
            amPM = "AM";
        }

        String Hours = "";
        // Converts to 12-hour form: 13:05 gives "01:05 PM". Hour 12 stays "12" with PM, and
        // midnight gives "12" with AM.
        if (hourOfDay > 12) {
            int hrsL = hourOfDay - 12;
            if (String.valueOf(hrsL).length() == 1) {
                Hours = "0" + String.valueOf(hrsL);
            } else {
                Hours = String.valueOf(hrsL);
            }
        } else if (hourOfDay == 0) {
            Hours = "12";
        } else {
            if (String.valueOf(hourOfDay).length() == 1) {
                Hours = "0" + String.valueOf(hourOfDay);
            } else {
                Hours = String.valueOf(hourOfDay);
            }
        }

        String Minutes = "";
        // Pads to two digits, so minute 5 gives "05".
        if (String.valueOf(minute).length() == 1) {
            Minutes = "0" + String.valueOf(minute);
        } else {
            Minutes = String.valueOf(minute);
        }

        // The full string follows the pattern MM/dd/yyyy hh:mm:00 AM|PM and the display string
        // hh:mm AM|PM. Both reach the listener only if one was supplied.
        String time = bMMM + "/" + bDDD + "/" + bYear + " " + Hours + ":" + Minutes + ":00 " + amPM;
        String showTimeTxt = Hours + ":" + Minutes + " " + amPM;
        if (iCustomDateTimeListener != null)
            iCustomDateTimeListener.onSet(view, time, showTimeTxt);
    }

    /**
     * Callback for the chosen time: onSet receives the picker, the full date-time text and the
     * display text.
     */
    public interface ICustomDateTimeListener {
        void onSet(TimePicker dialog, String calendarSelected, String dateSelected);

        void onCancel();
    }


}
