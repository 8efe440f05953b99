package com.galdero.maindfuapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bugfender.sdk.FeedbackActivity;
import com.galdero.services.UploadDataService;
import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.List;

/** The tools in Home's menu: feedback, database backup, VH stop and start, stopping the service, the test item. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuToolsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HomeJobs jobs;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        jobs = new HomeJobs();
        SPreferences.setRunAsService(app, true);
        home = jobs.logIn();
    }

    @After
    public void close() {
        jobs.close();
    }

    private String status() {
        return ((TextView) home.findViewById(R.id.virtualHub_status)).getText().toString();
    }

    /** Opens the feedback screen from the menu and leaves it with Send or with Back. */
    private String feedback(boolean send) {
        jobs.menu(home, R.id.action_user_feedback);
        FeedbackActivity screen = jobs.host.waitForActivity(FeedbackActivity.class, Duration.ofSeconds(5));
        if (send) {
            HomeJobs.find(screen.getWindow().getDecorView(), EditText.class, "").setText("Hub list");
            HomeJobs.find(screen.getWindow().getDecorView(), Button.class, "Send").performClick();
        } else {
            jobs.host.back();
        }
        jobs.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void menuToolsDoTheirWork() throws Exception {
        assertEquals("Feedback sent", feedback(true));
        assertEquals("Feedback cancelled", feedback(false));

        jobs.menu(home, R.id.action_db_backup);
        File[] copies = new File(app.getExternalFilesDir(null), "DatabaseBackup").listFiles();
        assertEquals(1, copies.length);
        assertEquals("Database copied to " + copies[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        byte[] header = new byte[15];
        try (FileInputStream in = new FileInputStream(copies[0])) {
            assertEquals(15, in.read(header));
        }
        assertArrayEquals("SQLite format 3".getBytes("US-ASCII"), header);

        assertTrue(jobs.host.waitFor(() -> status().contains("Found"), Duration.ofSeconds(30)));
        jobs.menu(home, R.id.action_VHStop);
        assertTrue(jobs.host.waitFor(() -> status().endsWith("Service stopped"), Duration.ofSeconds(10)));
        jobs.host.pump(Duration.ofSeconds(5));
        assertTrue(status().endsWith("Service stopped"));
        jobs.menu(home, R.id.action_VHStart);
        assertTrue(jobs.host.waitFor(() -> status().contains(HomeActivity.WAITING_FOR_NEXT_EXECUTION), Duration.ofSeconds(60)));

        // The test item is hidden, and picking it changes nothing.
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_test).isVisible());
        jobs.vhActions.clear();
        jobs.menu(home, R.id.action_test);
        assertEquals(List.of(), jobs.vhActions);
        assertTrue(jobs.host.current() instanceof HomeActivity);

        assertNotNull(jobs.host.service(UploadDataService.class));
        jobs.menu(home, R.id.action_ServiceStop);
        assertNull(jobs.host.service(UploadDataService.class));
    }
}
