/*
 * Tests the VH settings screen reached from Home's menu, on a session logged in through the
 * LoginSteps rule. Before each test it logs in and registers an in-app receiver for three hub
 * actions, which appends each action it receives to vhActions in arrival order, so a test can
 * check which hub action Apply sent. The helpers open the screen, click a view and then pump the
 * host for 100 ms so the click's follow-up work runs, set times through the time picker, and read
 * check boxes and texts. The first test sets every field, applies, checks the stored preferences,
 * then reopens the screen to compare what it shows; the second checks the refusals and the plain
 * stop action.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The VH settings screen from Home's menu: what Apply stores, what the screen reads back, what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Application context shared by the receiver registration and every SPreferences read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final LoginSteps steps = new LoginSteps();
    private HomeActivity home;
    /** The virtual-hub actions broadcast inside the app, in order. */
    private final List<String> vhActions = new ArrayList<>();

    @Before
    public void logIn() {
        // Kept because open() clicks the VH settings item on this Home's menu.
        home = steps.logIn("installer", "Install#2024");
        // One filter holds all three hub actions, so a single receiver records whichever of them
        // Apply sends.
        IntentFilter filter = new IntentFilter("ovte.VG.VH.Start.Action");
        filter.addAction("ovte.VG.VH.Stop.Action");
        filter.addAction("ovte.VG.VH.Stop.Start.Action");
        // A LocalBroadcastManager receiver sees only broadcasts sent through LocalBroadcastManager
        // inside the app process.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Appending rather than setting keeps repeats, so comparing with a one-element
                // list proves exactly one broadcast arrived.
                vhActions.add(intent.getAction());
            }
        }, filter);
    }

    private SettingsActivity open() {
        // The shadow's clickMenuItem drives Home's menu handling, and the wait allows up to 5 s
        // for SettingsActivity to become the current screen.
        shadowOf(home).clickMenuItem(R.id.action_vh_config);
        return steps.host.waitForActivity(SettingsActivity.class, Duration.ofSeconds(5));
    }

    private void click(View view) {
        view.performClick();
        // Without this pump, dialogs or state changes the click posts would not yet exist when the
        // next line looks for them.
        steps.host.pump(Duration.ofMillis(100));
    }

    private void apply(SettingsActivity settings) {
        // Finds the button by its shown text "Apply" anywhere in the window's view tree.
        click(DeviceScreens.find(settings.getWindow().getDecorView(), Button.class, "Apply"));
    }

    /** Opens a clock button's time picker and sets the given time. */
    private void pickTime(SettingsActivity settings, int buttonId, int hour, int minute) {
        click(settings.findViewById(buttonId));
        // Assumes the click just opened a TimePickerDialog; the cast fails if the latest dialog is
        // anything else.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Pressing the positive button after updateTime is what delivers the picked time to the
        // screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        steps.host.pump(Duration.ofMillis(100));
    }

    private boolean checked(SettingsActivity settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    private String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void applyStoresEveryFieldAndTheScreenReadsThemBack() {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // The folder chooser can offer Pictures only if the directory exists, so it is created
        // when missing.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());

        SettingsActivity settings = open();
        // Each click flips a box from its opening state; the later reads show run as service, both
        // retry boxes and working hours ending checked, vibration unchecked and doze bypass stored
        // as false.
        click(settings.findViewById(R.id.runAsService));
        click(settings.findViewById(R.id.runContinuously));
        click(settings.findViewById(R.id.runForegroundMode));
        click(settings.findViewById(R.id.byPassDozeMode));
        click(settings.findViewById(R.id.smartdeviceConnectionRetryEnable));
        click(settings.findViewById(R.id.wellingtonConnectionRetryEnable));
        click(settings.findViewById(R.id.useNotificationVibration));
        click(settings.findViewById(R.id.runOnlyInWorkingHours));
        // The clock-in and clock-out row is shown only once working hours is checked.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llayRunOnlyInWorkingHours).getVisibility());
        // Clock-out is set first so that the 8:15 clock-in is checked against 17:30; the other
        // test shows a clock-in later than the clock-out is refused.
        pickTime(settings, R.id.btnClockOutTime, 17, 30);
        pickTime(settings, R.id.btnClockInTime, 8, 15);
        ((EditText) settings.findViewById(R.id.serviceFrequency)).setText("30");

        click(settings.findViewById(R.id.imageSaveButton));
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Null matches any ListView, whatever its text.
        ListView folders = DeviceScreens.find(chooser.getWindow().getDecorView(), ListView.class, null);
        // Clicks the row whose item equals "Pictures"; if no row matches, nothing is clicked and
        // the path check below fails.
        for (int row = 0; row < folders.getCount(); row++) {
            if ("Pictures".equals(folders.getItemAtPosition(row))) {
                folders.performItemClick(null, row, row);
            }
        }
        ((androidx.appcompat.app.AlertDialog) chooser).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        steps.host.pump(Duration.ofMillis(100));
        // Before Apply the button shows the chosen path with no trailing slash.
        assertEquals(pictures.getAbsolutePath(), text(settings, R.id.imageSaveButton));

        apply(settings);
        steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        // With run as service checked, Apply sends exactly one Stop.Start action.
        assertEquals(List.of("ovte.VG.VH.Stop.Start.Action"), vhActions);
        assertTrue(SPreferences.getRunContinuously(app));
        assertTrue(SPreferences.getScanWakeWhileVHSession(app));
        assertFalse(SPreferences.getBypassDozeMode(app));
        Calendar clockIn = Calendar.getInstance();
        clockIn.setTimeInMillis(SPreferences.getWorkingClockInTime(app));
        // The clock-in is stored as epoch millis, so only the time of day is compared: 8 h 15 min
        // gives 8 × 60 + 15 = 495 minutes.
        assertEquals(8 * 60 + 15, clockIn.get(Calendar.HOUR_OF_DAY) * 60 + clockIn.get(Calendar.MINUTE));

        settings = open();
        assertTrue(checked(settings, R.id.runAsService));
        // The screen starts run-continuously and foreground scan unchecked and doze bypass checked
        // again, but keeps what was applied until the next apply.
        assertFalse(checked(settings, R.id.runContinuously));
        assertFalse(checked(settings, R.id.runForegroundMode));
        assertTrue(checked(settings, R.id.byPassDozeMode));
        assertTrue(SPreferences.getRunContinuously(app));
        assertTrue(SPreferences.getScanWakeWhileVHSession(app));
        assertFalse(SPreferences.getBypassDozeMode(app));
        assertTrue(checked(settings, R.id.smartdeviceConnectionRetryEnable));
        assertTrue(checked(settings, R.id.wellingtonConnectionRetryEnable));
        // Enable notification and sound were not clicked and open checked; vibration shows the
        // toggle applied above.
        assertTrue(checked(settings, R.id.enableNotification));
        assertFalse(checked(settings, R.id.useNotificationVibration));
        assertTrue(checked(settings, R.id.useNotificationSound));
        assertTrue(checked(settings, R.id.runOnlyInWorkingHours));
        // Times are shown in 12-hour form: the picked 17:30 reads back as "05:30 PM".
        assertEquals("08:15 AM", text(settings, R.id.btnClockInTime));
        assertEquals("05:30 PM", text(settings, R.id.btnClockOutTime));
        assertEquals("30", text(settings, R.id.serviceFrequency));
        // After Apply the stored path and the button both end with "/".
        assertEquals(pictures.getAbsolutePath() + "/", text(settings, R.id.imageSaveButton));
        assertEquals(pictures.getAbsolutePath() + "/", SPreferences.getStoragePath(app));
    }

    @Test
    public void applyRefusesWhatTheRulesForbidAndStopsTheHubWhenNotRunAsService() {
        SettingsActivity settings = open();
        EditText frequency = settings.findViewById(R.id.serviceFrequency);

        // Clock-in must come before clock-out: a later clock-in is refused and the old one kept.
        click(settings.findViewById(R.id.runOnlyInWorkingHours));
        // The default clock-in, which must survive the refused pick below.
        String clockIn = text(settings, R.id.btnClockInTime);
        pickTime(settings, R.id.btnClockOutTime, 12, 0);
        // 13:00 is later than the 12:00 clock-out just picked, so this pick is refused.
        pickTime(settings, R.id.btnClockInTime, 13, 0);
        assertEquals(clockIn, text(settings, R.id.btnClockInTime));
        assertEquals("Clock in time must require less than clock out time.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so the alert does not remain showing over the screen for the Apply clicks that
        // follow.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // 0 and 1441 lie just outside the accepted 1 to 1440, and the empty string gets the blank
        // message instead.
        for (String refused : new String[]{"0", "1441", ""}) {
            frequency.setText(refused);
            apply(settings);
            // A refused Apply leaves the screen open rather than returning to Home.
            assertFalse(settings.isFinishing());
            assertEquals(refused.isEmpty() ? "Service Frequency cannot be blank"
                    : "Service Frequency Value should be between 1 to 1440", ShadowToast.getTextOfLatestToast());
        }

        // With Bluetooth off nothing is stored and the screen stays.
        frequency.setText("1440");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        apply(settings);
        assertFalse(settings.isFinishing());
        // 5 is still the stored frequency, so Apply with Bluetooth off wrote nothing.
        assertEquals(5, SPreferences.getServiceFrequency(app));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        apply(settings);
        steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        // 1440, the upper bound, is accepted once Bluetooth is on again.
        assertEquals(1440, SPreferences.getServiceFrequency(app));
        assertTrue(SPreferences.getRunOnlyInWorkingHours(app));
        // Run as service was left unchecked in this test, so Apply sends only the Stop action.
        assertEquals(List.of("ovte.VG.VH.Stop.Action"), vhActions);
    }
}
