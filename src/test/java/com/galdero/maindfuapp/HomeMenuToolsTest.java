package com.galdero.maindfuapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bugfender.sdk.FeedbackActivity;
import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import standin.devices.SimulatedDevices;

/**
 * The tools in Home's menu: feedback, database backup, VH stop and start, the hidden test item (stopping the service
 * is UploadDataServiceTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuToolsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final LoginSteps steps = new LoginSteps();
    private HomeActivity home;

    @Before
    public void logIn() {
        // As an earlier Apply in the VH settings left it, and the hub's tag (1.40, below the server's 2.10) as after
        // an earlier update: the hub would otherwise wait on Nordic's DfuService, which is not run here.
        SPreferences.setRunAsService(app, true);
        SimulatedDevices.find("1C:CA:E3:14:00:01").takeFirmwareImage("2.10");
        home = steps.logIn("installer", "Install#2024");
    }

    private String status() {
        return ((TextView) home.findViewById(R.id.virtualHub_status)).getText().toString();
    }

    /** Opens the feedback screen from the menu and leaves it with Send or with Back. */
    private String feedback(boolean send) {
        shadowOf(home).clickMenuItem(R.id.action_user_feedback);
        FeedbackActivity screen = steps.host.waitForActivity(FeedbackActivity.class, Duration.ofSeconds(5));
        if (send) {
            DeviceScreens.find(screen.getWindow().getDecorView(), EditText.class, "").setText("Hub list");
            DeviceScreens.find(screen.getWindow().getDecorView(), Button.class, "Send").performClick();
        } else {
            steps.host.back();
        }
        steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void menuToolsDoTheirWork() throws Exception {
        assertEquals("Feedback sent", feedback(true));
        assertEquals("Feedback cancelled", feedback(false));

        shadowOf(home).clickMenuItem(R.id.action_db_backup);
        File[] copies = new File(app.getExternalFilesDir(null), "DatabaseBackup").listFiles();
        assertEquals(1, copies.length);
        assertEquals("Database copied to " + copies[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        byte[] header = new byte[15];
        try (FileInputStream in = new FileInputStream(copies[0])) {
            assertEquals(15, in.read(header));
        }
        assertArrayEquals("SQLite format 3".getBytes("US-ASCII"), header);

        // VH stop cancels the hub's alarm and keeps it stopped; VH start runs it again.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(steps.host.waitFor(() -> status().contains("Found"), Duration.ofSeconds(30)));
        shadowOf(home).clickMenuItem(R.id.action_VHStop);
        assertTrue(steps.host.waitFor(() -> status().endsWith("Service stopped"), Duration.ofSeconds(10)));
        steps.host.pump(Duration.ofSeconds(5));
        assertTrue(status().endsWith("Service stopped"));
        assertNull(alarms.peekNextScheduledAlarm());
        shadowOf(home).clickMenuItem(R.id.action_VHStart);
        assertTrue(steps.host.waitFor(() -> status().contains(HomeActivity.WAITING_FOR_NEXT_EXECUTION), Duration.ofSeconds(60)));
        assertNotNull(alarms.peekNextScheduledAlarm());

        // The test item is hidden.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_test).isVisible());
    }
}
