package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.config.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The device configuration screen from Home's menu: the scanned devices, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    private HomeJobs jobs;

    @Before
    public void start() throws Exception {
        jobs = new HomeJobs();
    }

    @After
    public void close() {
        jobs.close();
    }

    /** Opens Device config and taps the listed device with the given address. */
    private void tap(HomeActivity home, String address) {
        jobs.menu(home, R.id.action_config);
        ConfigActivity config = jobs.host.waitForActivity(ConfigActivity.class, Duration.ofSeconds(5));
        ListView devices = config.findViewById(R.id.configDeviceList);
        int[] row = {-1};
        assertTrue(jobs.host.waitFor(() -> {
            for (int i = 0; i < devices.getCount(); i++) {
                if (address.equals(((SmartDevice) devices.getItemAtPosition(i)).getAddress())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }, Duration.ofSeconds(15)));
        devices.performItemClick(null, row[0], row[0]);
        jobs.host.pump(Duration.ofMillis(300));
    }

    @Test
    public void scannedDeviceOpensOnTheDashboard() {
        tap(jobs.logIn(), "1C:CA:E3:14:00:01");
        jobs.host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(5));
        assertEquals("1C:CA:E3:14:00:01", Utils.smartDeviceForDashboardActivity.getAddress());
    }

    @Test
    public void withoutModuleAccessOnlyASupervisorsTagAonOpens() {
        HomeActivity home = jobs.logIn("supervisor", "Super#2024");
        tap(home, "1C:CA:E3:14:00:01");
        assertEquals("No permission to connect to device", ShadowToast.getTextOfLatestToast());
        assertTrue(jobs.host.current() instanceof ConfigActivity);

        jobs.host.back();
        tap(home, "1C:CA:E3:20:00:01");
        jobs.host.waitForActivity(NewDashBoardActivity.class, Duration.ofSeconds(5));
    }
}
