package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdero.common.Message;
import com.galdero.common.VirtualHubMessage;
import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Home's VH tab: the hub's status line, its device list, its message log and Sync Now. */
@RunWith(RobolectricTestRunner.class)
public class VirtualHubMonitorTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HomeJobs jobs;

    @Before
    public void start() throws Exception {
        jobs = new HomeJobs();
        // As an earlier Apply in the VH settings left it.
        SPreferences.setRunAsService(app, true);
    }

    @After
    public void close() {
        jobs.close();
    }

    private boolean waiting(HomeActivity home) {
        return status(home).contains(HomeActivity.WAITING_FOR_NEXT_EXECUTION);
    }

    private static String status(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.virtualHub_status)).getText().toString();
    }

    /** Stores working hours of one minute, two hours from now, so that now is outside them. */
    private void hoursAhead() {
        long twoHours = 2L * 60 * 60 * 1000;
        SPreferences.setWorkingClockInTime(app, System.currentTimeMillis() + twoHours);
        SPreferences.setWorkingClockOutTime(app, System.currentTimeMillis() + twoHours + 60 * 1000);
    }

    /** Opens a clock button's time picker in the VH settings and sets the given time. */
    private void pickTime(SettingsActivity settings, int buttonId, int hour, int minute) {
        settings.findViewById(buttonId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void vhTabShowsTheHubRunAndSyncNowRestartsIt() {
        HomeActivity home = jobs.logIn();
        TextView status = home.findViewById(R.id.virtualHub_status);
        View syncNow = home.findViewById(R.id.vh_sync_now);
        ListView devices = home.findViewById(R.id.vhlistView);
        ListView log = home.findViewById(R.id.messageList);

        assertEquals(View.GONE, home.findViewById(R.id.img_installationTab).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_configTab).getVisibility());
        assertTrue(jobs.host.waitFor(() -> status.getText().toString().contains("Found"), Duration.ofSeconds(30)));
        assertFalse(syncNow.isEnabled());
        assertTrue(jobs.host.waitFor(() -> waiting(home), Duration.ofSeconds(60)));
        assertTrue(syncNow.isEnabled());

        // The hub's devices, found by its scan of the simulated devices.
        assertTrue(devices.getCount() > 0);
        assertEquals("Found Device : " + devices.getCount(),
                ((TextView) home.findViewById(R.id.virtualHubDeviceCount)).getText().toString());
        assertEquals("1C:CA:E3:14:00:01", ((VirtualHubMessage) devices.getItemAtPosition(0)).getMacAddress());

        // A long press swaps in the message log (newest first), a tap brings the device list back.
        status.performLongClick();
        assertEquals(View.VISIBLE, log.getVisibility());
        assertEquals(View.GONE, devices.getVisibility());
        Message newest = (Message) log.getItemAtPosition(0);
        assertEquals("VHProcessUtils", newest.getSource());
        assertEquals(HomeActivity.WAITING_FOR_NEXT_EXECUTION, newest.getMessage());
        status.performClick();
        assertEquals(View.VISIBLE, devices.getVisibility());
        assertEquals(View.GONE, log.getVisibility());

        jobs.vhActions.clear();
        syncNow.performClick();
        jobs.host.pump(Duration.ofMillis(100));
        assertEquals(List.of("ovte.VG.VH.Stop.Start.Action"), jobs.vhActions);
        assertTrue(jobs.host.waitFor(() -> !waiting(home), Duration.ofSeconds(10)));
        assertFalse(syncNow.isEnabled());
        assertTrue(jobs.host.waitFor(() -> waiting(home), Duration.ofSeconds(60)));
        assertTrue(syncNow.isEnabled());
    }

    @Test
    public void syncNowStaysOffOutsideWorkingHours() {
        SPreferences.setRunOnlyInWorkingHours(app, true);
        hoursAhead();
        HomeActivity home = jobs.logIn();
        View syncNow = home.findViewById(R.id.vh_sync_now);

        // Outside the hours the hub does not run and reports itself idle.
        assertTrue(jobs.host.waitFor(() -> status(home).endsWith(" Idle"), Duration.ofSeconds(30)));
        assertFalse(syncNow.isEnabled());
        assertEquals(0, ((ListView) home.findViewById(R.id.vhlistView)).getCount());

        // The hours set to cover now in the VH settings: the hub restarts and runs.
        jobs.menu(home, R.id.action_vh_config);
        SettingsActivity settings = jobs.host.waitForActivity(SettingsActivity.class, Duration.ofSeconds(5));
        pickTime(settings, R.id.btnClockInTime, 0, 0);
        pickTime(settings, R.id.btnClockOutTime, 23, 59);
        HomeJobs.find(settings.getWindow().getDecorView(), Button.class, "Apply").performClick();
        jobs.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        assertTrue(jobs.host.waitFor(() -> waiting(home), Duration.ofSeconds(60)));
        assertTrue(syncNow.isEnabled());

        // Once the hours are over, Home turns Sync Now off when it comes back to the front.
        hoursAhead();
        jobs.menu(home, R.id.action_vh_config);
        jobs.host.waitForActivity(SettingsActivity.class, Duration.ofSeconds(5));
        jobs.host.back();
        jobs.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        assertTrue(waiting(home));
        assertFalse(syncNow.isEnabled());
    }
}
