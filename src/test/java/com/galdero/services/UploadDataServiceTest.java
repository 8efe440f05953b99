package com.galdero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdero.maindfuapp.AppHost;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.R;
import com.galdero.receiver.BootReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import standin.server.MakerServer;

/** The virtual hub's foreground service: who starts and stops it, and what its receivers do. */
@RunWith(RobolectricTestRunner.class)
public class UploadDataServiceTest {
    private MakerServer server;
    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Android 14's rule for receivers registered at run time; the manifest targets SDK 34.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        server = VhSteps.start("devices-current.json");
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
        BootReceiver.IsBootCalled = false;
    }

    @After
    public void tearDown() {
        host.shutdown();
        server.stop();
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /** Login starts the service in the foreground with its notification; Home's menu stops it. */
    @Test
    public void loginStartsTheServiceInTheForegroundAndHomesMenuStopsIt() {
        HomeActivity home = VhSteps.logIn(host);
        UploadDataService service = host.service(UploadDataService.class);
        assertNotNull(service);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Service initialized", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(home).clickMenuItem(R.id.action_ServiceStop);
        host.pump(Duration.ofMillis(200));
        assertNull(host.service(UploadDataService.class));
    }

    /** BOOT_COMPLETED starts the service, but only the first time in a process. */
    @Test
    public void bootStartsTheServiceOncePerProcess() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.pump(Duration.ofMillis(200));
        assertNotNull(host.service(UploadDataService.class));

        app.stopService(new Intent(app, UploadDataService.class));
        host.pump(Duration.ofMillis(200));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.pump(Duration.ofMillis(200));
        assertNull(host.service(UploadDataService.class));
    }

    /** Time change, VH stop and start, app update and invalid user, as the system and the app send them. */
    @Test
    public void theServiceActionsReachTheVirtualHubAndTheNotification() {
        VhSteps.logIn(host);
        VhSteps.runAsService(host);
        VhSteps.waitForStatus(host, "Waiting for next execution", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long armed = alarms.peekNextScheduledAlarm().triggerAtTime;
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        host.pump(Duration.ofMillis(200));
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > armed);

        local.sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
        host.pump(Duration.ofMillis(200));
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(Common.lastUpdatedMessage.endsWith("Service stopped"));

        local.sendBroadcast(new Intent("ovte.VG.VH.Start.Action"));
        VhSteps.waitForStatus(host, "Waiting for next execution", 60);
        assertNotNull(alarms.peekNextScheduledAlarm());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        local.sendBroadcast(new Intent("vhlite.AppUpdate.Action"));
        host.pump(Duration.ofMillis(100));
        assertEquals("Mandatory Update", title(shadowOf(notifications).getNotification(1)));
        local.sendBroadcast(new Intent("com.ebestiot.manager.UserInvalidAction"));
        host.pump(Duration.ofMillis(1500));
        assertEquals("Mandatory Update", title(shadowOf(notifications).getNotification(1)));
        host.pump(Duration.ofMillis(600));
        assertEquals("Wrong Credentials", title(shadowOf(notifications).getNotification(1)));
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }
}
