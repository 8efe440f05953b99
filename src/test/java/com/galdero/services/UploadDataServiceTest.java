package com.galdero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;
import com.galdero.receiver.BootReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/** The virtual hub's foreground service: who starts and stops it, and its receiver of the system's time changes. */
@RunWith(RobolectricTestRunner.class)
public class UploadDataServiceTest {
    @Rule
    public final LoginSteps steps = new LoginSteps(VhSteps.SERVER, "src/test/resources/vh/devices-current.json");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Android 14's rule for receivers registered at run time; the manifest targets SDK 34.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        BootReceiver.IsBootCalled = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /** Login starts the service in the foreground with its notification; Home's menu stops it. */
    @Test
    public void loginStartsTheServiceInTheForegroundAndHomesMenuStopsIt() {
        HomeActivity home = steps.logIn("installer", "Install#2024");
        UploadDataService service = steps.host.service(UploadDataService.class);
        assertNotNull(service);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Service initialized", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(home).clickMenuItem(R.id.action_ServiceStop);
        steps.host.pump(Duration.ofMillis(200));
        assertNull(steps.host.service(UploadDataService.class));
    }

    /** BOOT_COMPLETED starts the service, but only the first time in a process. */
    @Test
    public void bootStartsTheServiceOncePerProcess() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        steps.host.pump(Duration.ofMillis(200));
        assertNotNull(steps.host.service(UploadDataService.class));

        app.stopService(new Intent(app, UploadDataService.class));
        steps.host.pump(Duration.ofMillis(200));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        steps.host.pump(Duration.ofMillis(200));
        assertNull(steps.host.service(UploadDataService.class));
    }

    /** A time change, as the system sends it, re-arms the virtual hub's alarm. */
    @Test
    public void aTimeChangeReArmsTheAlarm() {
        steps.logIn("installer", "Install#2024");
        VhSteps.runAsService(steps.host);
        VhSteps.waitForStatus(steps.host, "Waiting for next execution", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long armed = alarms.peekNextScheduledAlarm().triggerAtTime;

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        steps.host.pump(Duration.ofMillis(200));
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > armed);
    }
}
