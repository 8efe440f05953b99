/*
 * The virtual hub runs as a service and each cycle's uploads are checked on the server. The next
 * cycle is started by sending the PendingIntent of the next scheduled alarm through
 * ShadowAlarmManager, so no time has to pass. The first test counts one type-30 upload per cycle
 * (1, then 2) and checks that the alarm moves later. The second sets working hours that exclude
 * now, so a fired alarm only re-arms, and then lifts the limit.
 */
package com.galdero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;
import com.google.gson.JsonObject;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The virtual hub's cycle on its alarm: scan, device, uploads, reschedule, and its status on Home. */
@RunWith(RobolectricTestRunner.class)
public class VHProcessUtilsTest {
    @Rule
    public final LoginSteps steps = new LoginSteps(VhSteps.SERVER, "src/test/resources/vh/devices-current.json");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lets the tests read the next scheduled alarm and fire it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Run as service on: a cycle runs at once (scan, ping, the device's firmware check, the partner and factory-setup
     * uploads) and again when its alarm fires; the VH tab shows its status and the device.
     */
    @Test
    public void theAlarmRunsACycleAndTheVhTabShowsIt() throws Exception {
        HomeActivity home = steps.logIn("installer", "Install#2024");
        VhSteps.leavePartnerData(app);
        SqLiteFactorySetupModel factorySetup = new SqLiteFactorySetupModel();
        // This single row accounts for the one factorySetup record checked below.
        factorySetup.setSerialNumber(210);
        factorySetup.setRoomTemperature(21.5);
        factorySetup.setRetrievedTemperature(21.0);
        factorySetup.save(app);
        VhSteps.runAsService(steps.host);
        VhSteps.waitForStatus(steps.host, "Waiting for next execution", 60);
        assertEquals(2, steps.server.records("Local A", "thirdParty").size());
        assertEquals(1, steps.server.records("Local A", "factorySetup").size());
        List<JsonObject> firmware = steps.server.records("Local A", "firmwareVersion");
        assertEquals("1", firmware.get(0).get("Status").getAsString());
        assertEquals(VhSteps.FDE, firmware.get(0).get("DeviceMAC").getAsString());
        assertEquals(1, steps.server.uploads("Local A", 30).size());

        // Taken before the alarm fires so the re-armed time can be compared with it.
        long armed = alarms.peekNextScheduledAlarm().triggerAtTime;
        alarms.peekNextScheduledAlarm().operation.send();
        // A second type-30 upload shows that the fired alarm ran a full cycle.
        assertTrue(steps.host.waitFor(() -> steps.server.uploads("Local A", 30).size() == 2, Duration.ofSeconds(60)));
        VhSteps.waitForStatus(steps.host, "Waiting for next execution", 30);
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > armed);

        home.findViewById(R.id.img_vhTab).performClick();
        assertTrue(((TextView) home.findViewById(R.id.virtualHub_status)).getText().toString().endsWith("Waiting for next execution"));
        // One list entry: the FDE.
        assertEquals(1, ((ListView) home.findViewById(R.id.vhlistView)).getAdapter().getCount());
    }

    /** With "run only in working hours", an alarm outside them scans nothing and only re-arms. */
    @Test
    public void outsideWorkingHoursTheAlarmOnlyReschedules() throws Exception {
        steps.logIn("installer", "Install#2024");
        VhSteps.runAsService(steps.host);
        VhSteps.waitForStatus(steps.host, "Waiting for next execution", 60);
        // Clock-in and clock-out are both two hours ahead, so now (for example 10:00, against
        // 12:00) lies outside the window.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        SPreferences.setRunOnlyInWorkingHours(app, true);
        SPreferences.setWorkingClockInTime(app, later.getTimeInMillis());
        SPreferences.setWorkingClockOutTime(app, later.getTimeInMillis());

        alarms.peekNextScheduledAlarm().operation.send();
        VhSteps.waitForStatus(steps.host, "Idle", 10);
        // The pump gives any cycle 20 seconds to upload; the count staying at 1 shows none ran.
        steps.host.pump(Duration.ofSeconds(20));
        assertEquals(1, steps.server.uploads("Local A", 30).size());
        assertNotNull(alarms.peekNextScheduledAlarm());

        // With the limit off, the next fired alarm runs a cycle again.
        SPreferences.setRunOnlyInWorkingHours(app, false);
        alarms.peekNextScheduledAlarm().operation.send();
        assertTrue(steps.host.waitFor(() -> steps.server.uploads("Local A", 30).size() == 2, Duration.ofSeconds(60)));
    }
}
