package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdero.common.VirtualHubMessage;
import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The two screens no code starts, opened by their intents as the host would: the hub list and notification status. */
@RunWith(RobolectricTestRunner.class)
public class VirtualHubActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HomeJobs jobs;

    @Before
    public void start() throws Exception {
        jobs = new HomeJobs();
    }

    @After
    public void close() {
        jobs.close();
    }

    @Test
    public void hubScreenFollowsTheRunningHubAndNotificationStatusShowsItsLayout() {
        SPreferences.setRunAsService(app, true);
        jobs.logIn();
        assertTrue(jobs.host.waitFor(() -> Common.lastUpdatedMessage.contains("Found"), Duration.ofSeconds(30)));

        VirtualHubActivity hub = (VirtualHubActivity) jobs.host.start(new Intent(app, VirtualHubActivity.class));
        TextView status = hub.findViewById(R.id.virtualHubStatus);
        ListView devices = hub.findViewById(R.id.mainActivityHubList);
        assertTrue(status.getText().toString().contains("Found"));
        assertTrue(jobs.host.waitFor(() -> status.getText().toString().contains(HomeActivity.WAITING_FOR_NEXT_EXECUTION),
                Duration.ofSeconds(60)));
        assertEquals("1C:CA:E3:14:00:01", ((VirtualHubMessage) devices.getItemAtPosition(0)).getMacAddress());

        NotificationStatus notificationStatus = (NotificationStatus) jobs.host.start(new Intent(app, NotificationStatus.class));
        ViewGroup content = notificationStatus.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
