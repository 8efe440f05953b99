package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdero.common.Message;
import com.galdero.common.VirtualHubMessage;
import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.devices.SimulatedDevices;

/**
 * The virtual-hub monitor: Home's VH tab (the hub's status line, its device list, its message log and Sync Now),
 * and the hub and notification status screens.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualHubMonitorTest {
    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final LoginSteps steps = new LoginSteps();

    @Before
    public void runAsService() {
        // As an earlier Apply in the VH settings left it, and the hub's tag (1.40, below the server's 2.10) as after
        // an earlier update: the hub would otherwise wait on Nordic's DfuService, which is not run here.
        SPreferences.setRunAsService(app, true);
        SimulatedDevices.find("1C:CA:E3:14:00:01").takeFirmwareImage("2.10");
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
        HomeActivity home = steps.logIn("installer", "Install#2024");
        TextView status = home.findViewById(R.id.virtualHub_status);
        View syncNow = home.findViewById(R.id.vh_sync_now);
        ListView devices = home.findViewById(R.id.vhlistView);
        ListView log = home.findViewById(R.id.messageList);

        assertEquals(View.GONE, home.findViewById(R.id.img_installationTab).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_configTab).getVisibility());
        assertTrue(steps.host.waitFor(() -> status.getText().toString().contains("Found"), Duration.ofSeconds(30)));
        assertFalse(syncNow.isEnabled());
        assertTrue(steps.host.waitFor(() -> waiting(home), Duration.ofSeconds(60)));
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

        // Sync Now restarts the hub.
        syncNow.performClick();
        assertTrue(steps.host.waitFor(() -> !waiting(home), Duration.ofSeconds(10)));
        assertFalse(syncNow.isEnabled());
        assertTrue(steps.host.waitFor(() -> waiting(home), Duration.ofSeconds(60)));
        assertTrue(syncNow.isEnabled());
    }

    @Test
    public void syncNowStaysOffOutsideWorkingHours() {
        SPreferences.setRunOnlyInWorkingHours(app, true);
        hoursAhead();
        HomeActivity home = steps.logIn("installer", "Install#2024");
        View syncNow = home.findViewById(R.id.vh_sync_now);

        // Outside the hours the hub does not run and reports itself idle.
        assertTrue(steps.host.waitFor(() -> status(home).endsWith(" Idle"), Duration.ofSeconds(30)));
        assertFalse(syncNow.isEnabled());
        assertEquals(0, ((ListView) home.findViewById(R.id.vhlistView)).getCount());

        // The hours set to cover now in the VH settings: the hub restarts and runs.
        shadowOf(home).clickMenuItem(R.id.action_vh_config);
        SettingsActivity settings = steps.host.waitForActivity(SettingsActivity.class, Duration.ofSeconds(5));
        pickTime(settings, R.id.btnClockInTime, 0, 0);
        pickTime(settings, R.id.btnClockOutTime, 23, 59);
        DeviceScreens.find(settings.getWindow().getDecorView(), Button.class, "Apply").performClick();
        steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        assertTrue(steps.host.waitFor(() -> waiting(home), Duration.ofSeconds(60)));
        assertTrue(syncNow.isEnabled());

        // Once the hours are over, Home turns Sync Now off when it comes back to the front.
        hoursAhead();
        shadowOf(home).clickMenuItem(R.id.action_vh_config);
        steps.host.waitForActivity(SettingsActivity.class, Duration.ofSeconds(5));
        steps.host.back();
        steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        assertTrue(waiting(home));
        assertFalse(syncNow.isEnabled());
    }

    /** The hub screen and the notification status screen, which no code starts, opened by their intents as the host would. */
    @Test
    public void hubScreenFollowsTheRunningHubAndNotificationStatusShowsItsLayout() {
        steps.logIn("installer", "Install#2024");
        assertTrue(steps.host.waitFor(() -> Common.lastUpdatedMessage.contains("Found"), Duration.ofSeconds(30)));

        VirtualHubActivity hub = (VirtualHubActivity) steps.host.start(new Intent(app, VirtualHubActivity.class));
        TextView status = hub.findViewById(R.id.virtualHubStatus);
        ListView devices = hub.findViewById(R.id.mainActivityHubList);
        assertTrue(status.getText().toString().contains("Found"));
        assertTrue(steps.host.waitFor(() -> status.getText().toString().contains(HomeActivity.WAITING_FOR_NEXT_EXECUTION),
                Duration.ofSeconds(60)));
        assertEquals("1C:CA:E3:14:00:01", ((VirtualHubMessage) devices.getItemAtPosition(0)).getMacAddress());

        NotificationStatus notificationStatus = (NotificationStatus) steps.host.start(new Intent(app, NotificationStatus.class));
        ViewGroup content = notificationStatus.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
