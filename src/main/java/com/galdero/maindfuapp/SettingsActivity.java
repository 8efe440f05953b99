/*
 * Shows and edits the app's scanning and notification settings, loading most controls from
 * SPreferences in onCreate and writing them back only when onApply runs. onApply requires
 * Bluetooth to be on with LE support and checks the service frequency. It then stores every
 * checkbox and the chosen folder, saves the working-hours times when that option is on, sends a
 * local broadcast whose action depends on run-as-service, and closes the screen. The clock-in and
 * clock-out times are held in two Calendar fields that the time pickers replace, and a pick that
 * fails the ordering check is rolled back. Location accuracy is read again on each resume.
 */
package com.galdero.maindfuapp;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.wellington.WellingtonPreference;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.base.BaseActivity;
import com.galdero.directoryChooser.DirectoryChooserDialog;
import com.galdero.maindfuapp.databinding.ActivitySettingsBinding;

import java.util.Calendar;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingsActivity.class.getCanonicalName();
    /**
     * Directory last picked in the chooser; it starts empty and is the starting folder passed to
     * the next chooser.
     */
    private String m_chosenDir = "";
    /**
     * Folder shown on the image button, seeded from the stored storage path and saved with a
     * trailing slash on apply.
     */
    private String image_path = "";
    private boolean m_newFolderEnabled = true;
    /**
     * Hour and minute of the clock-in time as it was before the picker opened, used as the
     * picker's start and to roll back a rejected pick.
     */
    private int ClockInHour = 0;
    private int ClockInMinutes = 0;
    /**
     * Current clock-in time; the picker replaces it, and onApply stores its milliseconds while
     * working hours are on.
     */
    private Calendar clockInCalendarTime = null;
    /**
     * Clock-out counterparts of the clock-in snapshot fields above.
     */
    private int ClockOutHour = 0;
    private int ClockOutMinutes = 0;
    private Calendar clockOutCalendarTime = null;
    private ActivitySettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =
                DataBindingUtil.setContentView(this, R.layout.activity_settings);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            // The subtitle shows the version name with a v in front; if the package lookup fails
            // the subtitle is left unset and only the stack trace is printed.
            binding.toolBarLayout.subTitle.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Context context = getApplicationContext();
        binding.runAsService.setChecked(SPreferences.getRunAsService(context));

        // Each time the screen opens, run-continuously and foreground scanning start unchecked
        // and doze bypass starts checked. The checkboxes therefore start from these values, not
        // from what was last applied.
        binding.runContinuously.setChecked(false);

        binding.runForegroundMode.setChecked(false);

        binding.byPassDozeMode.setChecked(true);

        binding.smartdeviceConnectionRetryEnable.setChecked(SPreferences.getSmartDeviceConnectionRetryEnable(context));
        binding.wellingtonConnectionRetryEnable.setChecked(SPreferences.getWellingtonConnectionRetryEnable(context));

        binding.enableNotification.setChecked(SPreferences.getEnableNotification(context));
        binding.useNotificationVibration.setChecked(SPreferences.getUseNotificationVibration(context));
        binding.useNotificationSound.setChecked(SPreferences.getUseNotificationSound(context));

        binding.runOnlyInWorkingHours.setChecked(SPreferences.getRunOnlyInWorkingHours(context));
        // Clicking the checkbox toggles the working-hours section, and the call below sets its
        // first visibility from the stored value.
        binding.runOnlyInWorkingHours.setOnClickListener(this);
        showHideRunOnlyWorkingHours();

        binding.btnClockInTime.setOnClickListener(this);
        binding.btnClockOutTime.setOnClickListener(this);

        image_path = SPreferences.getStoragePath(this);
        binding.imageSaveButton.setText(image_path);

        binding.serviceFrequency.setText(String.valueOf(SPreferences.getServiceFrequency(context)));
        // Puts the cursor after the last digit of the loaded frequency.
        binding.serviceFrequency.setSelection(binding.serviceFrequency.getText().length());

        new WellingtonPreference();
        binding.llaySetWellingtonTime.setOnClickListener(this);

        clockInCalendarTime = Calendar.getInstance();
        // The stored clock-in milliseconds become the Calendar that the picker starts from and
        // that onApply saves back; the label shows it in 12-hour form with AM/PM.
        clockInCalendarTime.setTimeInMillis(SPreferences.getWorkingClockInTime(this));
        binding.btnClockInTime.setText(DateUtils.getSimpleDateFormat("hh:mm a", clockInCalendarTime.getTime()));

        clockOutCalendarTime = Calendar.getInstance();
        clockOutCalendarTime.setTimeInMillis(SPreferences.getWorkingClockOutTime(this));
        binding.btnClockOutTime.setText(DateUtils.getSimpleDateFormat("hh:mm a", clockOutCalendarTime.getTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, not only in onCreate, so the radio buttons are set again each
        // time the screen returns.
        showLocationAccuracy();
    }

    /**
     * The chooser callback updates both m_chosenDir and image_path, so the button label and the
     * folder saved on apply follow the pick; nothing is stored until onApply.
     */
    public void onChooseDirectory(View view) {
        DirectoryChooserDialog directoryChooserDialog =
                new DirectoryChooserDialog(this,
                        m_chosenDir -> {
                            this.m_chosenDir = m_chosenDir;
                            image_path = m_chosenDir;
                            binding.imageSaveButton.setText(image_path);
                            Toast.makeText(
                                    this, "Chosen directory: " +
                                            m_chosenDir, Toast.LENGTH_SHORT).show();
                        });

        // Toggle new folder button enabling
        directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
        // Load directory chooser dialog for initial 'm_chosenDir' directory.
        // The registered callback will be called upon final directory selection.
        directoryChooserDialog.chooseDirectory(m_chosenDir);
        m_newFolderEnabled = !m_newFolderEnabled;
    }

    /**
     * Reads the Bluetooth on-state and LE support before any prompt. With fromUser it also asks
     * the user to enable Bluetooth if needed, but it returns the state read first, so a prompt
     * shown here never makes this call return true.
     */
    private boolean checkBluetooth(boolean fromUser) {
        boolean bluetoothState = BluetoothUtils.isBluetoothOn(getApplicationContext());
        boolean bluetoothType = BluetoothUtils.isBluetoothLeSupported(getApplicationContext());
        if (fromUser)
            BluetoothUtils.askUserToEnableBluetoothIfNeeded(this);
        return bluetoothState && bluetoothType;
    }

    public void onApply(View view) {
        // With Bluetooth off or without LE support, nothing is saved and the screen stays open.
        if (checkBluetooth(true)) {
            Context context = getApplicationContext();

            String serviceFrequencyStr = binding.serviceFrequency.getText().toString();

            // Blank input is rejected with a toast before parsing.
            if (TextUtils.isEmpty(serviceFrequencyStr)) {
                Toast.makeText(context, "Service Frequency cannot be blank", Toast.LENGTH_SHORT).show();
                return;
            } else {
                int serviceFrequencyInMinutes = Integer.parseInt(serviceFrequencyStr);
                // The range is inclusive: 1 and 1440 pass, while 0 and 1441 are rejected and
                // nothing is saved.
                if (!(1 <= serviceFrequencyInMinutes && 1440 >= serviceFrequencyInMinutes)) {
                    Toast.makeText(context, "Service Frequency Value should be between 1 to 1440", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // A slash is appended to the chosen path, so a pick of /storage/x is stored as
            // /storage/x/.
            SPreferences.setImageFolder(context, image_path + "/");
            SPreferences.setServiceFrequency(context, Integer.parseInt(serviceFrequencyStr.isEmpty() ? "5" : serviceFrequencyStr));

            boolean runAsService = binding.runAsService.isChecked();
            SPreferences.setRunAsService(context, runAsService);

            SPreferences.setRunContinuously(context, binding.runContinuously.isChecked());

            SPreferences.setScanWakeWhileVHSession(context, binding.runForegroundMode.isChecked());

            SPreferences.setBypassDozeMode(context, binding.byPassDozeMode.isChecked());

            SPreferences.setSmartDeviceConnectionRetryEnable(context, binding.smartdeviceConnectionRetryEnable.isChecked());
            SPreferences.setWellingtonConnectionRetryEnable(context, binding.wellingtonConnectionRetryEnable.isChecked());

            // The clock times are saved only while working hours are on; when it is off, only the
            // flag is cleared and the stored times stay as they were.
            if (binding.runOnlyInWorkingHours.isChecked()) {
                SPreferences.setRunOnlyInWorkingHours(context, true);
                if (clockInCalendarTime != null) {
                    SPreferences.setWorkingClockInTime(context, clockInCalendarTime.getTimeInMillis());
                }

                if (clockOutCalendarTime != null) {
                    SPreferences.setWorkingClockOutTime(context, clockOutCalendarTime.getTimeInMillis());
                }
            } else {
                SPreferences.setRunOnlyInWorkingHours(context, false);
            }

            SPreferences.setEnableNotification(context, binding.enableNotification.isChecked());
            SPreferences.setUseNotificationVibration(context, binding.useNotificationVibration.isChecked());
            SPreferences.setUseNotificationSound(context, binding.useNotificationSound.isChecked());

            // Each apply sends exactly one of two local broadcast actions, chosen by the
            // run-as-service checkbox, before the screen closes.
            if (runAsService) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Start.Action"));
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
            }

            finish();
        }
    }

    /**
     * Closes without saving, so any changes made to the controls are dropped.
     */
    public void onCancel(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The Wellington row and the working-hours checkbox are matched by id. The only other
        // views given this listener in onCreate are the two clock buttons, and their clicks go to
        // showTimePicker.
        switch (v.getId()) {
            case R.id.llay_setWellingtonTime:
                break;
            case R.id.runOnlyInWorkingHours:
                showHideRunOnlyWorkingHours();
                break;
            default:
                showTimePicker(v.getId());
                break;
        }
    }

    /**
     * Returns false when either time is unset; otherwise the result comes from
     * DateUtils.LessDateTime, called with the clock-in time first and the clock-out time second.
     */
    private boolean isWorkingHoursValid() {
        if (clockInCalendarTime == null || clockOutCalendarTime == null)
            return false;
        else {
            return DateUtils.LessDateTime(clockInCalendarTime.getTime(), clockOutCalendarTime.getTime());
        }
    }

    private void showTimePicker(int buttonId) {
        if (buttonId == R.id.btnClockInTime) {
            // The current time is copied into ClockInHour and ClockInMinutes before the dialog
            // opens. For example, a clock-in of 09:00 stores 9 and 0, the picker opens at 09:00,
            // and a rejected pick rebuilds 09:00 from those two values.
            if (clockInCalendarTime != null) {
                ClockInHour = clockInCalendarTime.get(Calendar.HOUR_OF_DAY);
                ClockInMinutes = clockInCalendarTime.get(Calendar.MINUTE);
            }
            // The final constructor argument false opens the picker in 12-hour mode, which matches
            // the hh:mm a labels.
            new TimePickerDialog(this, (view, hourOfDay, minute) -> {
                // The field is replaced before validation because isWorkingHoursValid reads the
                // fields, not the picked values.
                clockInCalendarTime = DateUtils.getCalendarTime(hourOfDay, minute);
                if (isWorkingHoursValid()) {
                    binding.btnClockInTime.setText(DateUtils.getSimpleDateFormat("hh:mm a", clockInCalendarTime.getTime()));
                    Log.d(TAG, "TimeStamp Clock In : " + clockInCalendarTime.getTimeInMillis());
                    Log.d(TAG, "TimeStamp Clock In hourOfDay : " + hourOfDay + " minute : " + minute);
                } else {
                    // On rejection the button label keeps the old time, and the Calendar is
                    // rebuilt from the saved hour and minute.
                    clockInCalendarTime = DateUtils.getCalendarTime(ClockInHour, ClockInMinutes);
                    Common.showAlertDialog(this, "Clock in time must require less than clock out time.", null,false);
                }

            }, ClockInHour, ClockInMinutes, false).show();
        } else if (buttonId == R.id.btnClockOutTime) {
            // Uses the same snapshot and rollback steps as clock-in, with the ClockOut fields.
            if (clockOutCalendarTime != null) {
                ClockOutHour = clockOutCalendarTime.get(Calendar.HOUR_OF_DAY);
                ClockOutMinutes = clockOutCalendarTime.get(Calendar.MINUTE);
            }
            new TimePickerDialog(this, (view, hourOfDay, minute) -> {
                clockOutCalendarTime = DateUtils.getCalendarTime(hourOfDay, minute);
                if (isWorkingHoursValid()) {
                    binding.btnClockOutTime.setText(DateUtils.getSimpleDateFormat("hh:mm a", clockOutCalendarTime.getTime()));
                    Log.d(TAG, "TimeStamp Clock Out : " + clockOutCalendarTime.getTimeInMillis());
                    Log.d(TAG, "TimeStamp Clock Out hourOfDay : " + hourOfDay + " minute : " + minute);
                } else {
                    clockOutCalendarTime = DateUtils.getCalendarTime(ClockOutHour, ClockOutMinutes);
                    Common.showAlertDialog(this, "Clock out time must require greater than clock in time.", null,false);
                }
            }, ClockOutHour, ClockOutMinutes, false).show();
        }
    }

    /**
     * Shows the working-hours section only while the checkbox is ticked; GONE also removes the
     * space it takes up in the layout.
     */
    private void showHideRunOnlyWorkingHours() {
        if (binding.runOnlyInWorkingHours.isChecked())
            binding.llayRunOnlyInWorkingHours.setVisibility(View.VISIBLE);
        else
            binding.llayRunOnlyInWorkingHours.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard, which may be open from the frequency field, when the screen leaves
        // the foreground.
        Utils.hideSoftKeyboard(this);
    }

    private void showLocationAccuracy() {
        // The value from GetLocationUtils is passed to SPreferences with the context. Only a
        // result of 3 selects the GPS radio button, and any other value selects the network one.
        int prefsGpsAccuracy = GetLocationUtils.getLocationAccuracyMode(this);
        int gpsAccuracy = SPreferences.getLocationAccuracyMode(this, prefsGpsAccuracy);
        if (gpsAccuracy == 3) {
            binding.gpsBaseLocation.setChecked(true);
        } else {
            binding.networkBaseLocation.setChecked(true);
        }
    }
}
