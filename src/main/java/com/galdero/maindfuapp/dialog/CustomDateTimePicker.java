package com.galdero.maindfuapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zendeto.androidlelibrary.config.DateUtils;
import com.galdero.maindfuapp.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date and time picker limited to a window of dates (minDate..maxDate, epoch milliseconds; 0 for
 * no limit) and, within a day, to minHours:minMinute..maxHours:maxMinute (all zero for no limit,
 * maxHours zero for no upper limit, as in TimePickerFragment). Set reports the choice to the
 * listener as the date text DateUtils.getSeconds reads back; a choice outside the window is
 * refused with a message and the picker stays open. Cancel reports onCancel.
 */
public class CustomDateTimePicker {

    private final Activity activity;
    private final long minDate;
    private final long maxDate;
    private final int minHours;
    private final int maxHours;
    private final int minMinute;
    private final int maxMinute;
    private final ICustomDateTimeListener iCustomDateTimeListener;

    private boolean is24HourFormat = false;
    private Calendar selectedDate = Calendar.getInstance();

    /**
     * Receives the chosen date and time, or the cancel.
     */
    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, String dateTime);

        void onCancel();
    }

    public CustomDateTimePicker(Activity activity, long minDate, long maxDate, int minHours, int maxHours,
                                int minMinute, int maxMinute, ICustomDateTimeListener iCustomDateTimeListener) {
        this.activity = activity;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.minHours = minHours;
        this.maxHours = maxHours;
        this.minMinute = minMinute;
        this.maxMinute = maxMinute;
        this.iCustomDateTimeListener = iCustomDateTimeListener;
    }

    /**
     * Whether the time is picked on a 24-hour dial.
     */
    public void set24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
    }

    /**
     * The date and time the picker opens on; one outside the date window opens on its nearest
     * end.
     */
    public void setDate(Calendar calendar) {
        selectedDate = (Calendar) calendar.clone();
    }

    public void showDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_time_picker);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        TimePicker timePicker = dialog.findViewById(R.id.timePicker);
        Button cancelButton = dialog.findViewById(R.id.button1);
        Button setButton = dialog.findViewById(R.id.button2);

        long start = selectedDate.getTimeInMillis();
        if (minDate != 0 && start < minDate) {
            selectedDate.setTimeInMillis(minDate);
        } else if (maxDate != 0 && start > maxDate) {
            selectedDate.setTimeInMillis(maxDate);
        }
        if (minDate != 0) {
            datePicker.setMinDate(minDate);
        }
        if (maxDate != 0) {
            datePicker.setMaxDate(maxDate);
        }
        datePicker.updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(is24HourFormat);
        timePicker.setHour(selectedDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(selectedDate.get(Calendar.MINUTE));

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            iCustomDateTimeListener.onCancel();
        });
        setButton.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute(), 0);
            picked.set(Calendar.MILLISECOND, 0);
            if (!isInWindow(picked)) {
                Toast.makeText(activity, activity.getString(R.string.date_time_out_of_range), Toast.LENGTH_SHORT).show();
                return;
            }
            selectedDate = picked;
            dialog.dismiss();
            iCustomDateTimeListener.onSet(dialog, DateUtils.getDate(picked.getTimeInMillis() / 1000, TimeZone.getDefault()));
        });
        dialog.show();
    }

    /**
     * The lower date bound is taken to its minute, as the choice has no seconds. The time-of-day
     * window is checked only when any of its bounds is set.
     */
    private boolean isInWindow(Calendar picked) {
        long millis = picked.getTimeInMillis();
        if (minDate != 0 && millis < minDate - (minDate % 60000)) {
            return false;
        }
        if (maxDate != 0 && millis > maxDate) {
            return false;
        }
        if (minHours == 0 && maxHours == 0 && minMinute == 0 && maxMinute == 0) {
            return true;
        }
        int time = picked.get(Calendar.HOUR_OF_DAY) * 60 + picked.get(Calendar.MINUTE);
        if (time < minHours * 60 + minMinute) {
            return false;
        }
        return maxHours == 0 || time <= maxHours * 60 + maxMinute;
    }
}
