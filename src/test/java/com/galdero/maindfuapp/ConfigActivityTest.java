/*
 * Checks where a tap on a scanned device in the configuration screen leads after login. The
 * LoginSteps rule signs in, and DeviceScreens.config opens the screen from Home and taps the
 * device with the given MAC. An installer reaches DashBoardActivity with that device handed over,
 * while a supervisor is refused for the tag and reaches NewDashBoardActivity for the AON.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendeto.androidlelibrary.config.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The device configuration screen from Home's menu: the scanned devices, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    @Rule
    public final LoginSteps steps = new LoginSteps();

    @Test
    public void scannedDeviceOpensOnTheDashboard() {
        DeviceScreens.config(steps.host, steps.logIn("installer", "Install#2024"), "1C:CA:E3:14:00:01");
        steps.host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(5));
        // The dashboard's device arrives through this static field, which the tap leaves set to
        // the tapped MAC.
        assertEquals("1C:CA:E3:14:00:01", Utils.smartDeviceForDashboardActivity.getAddress());
    }

    @Test
    public void withoutModuleAccessOnlyASupervisorsTagAonOpens() {
        HomeActivity home = steps.logIn("supervisor", "Super#2024");
        DeviceScreens.config(steps.host, home, "1C:CA:E3:14:00:01");
        // The supervisor is refused with a toast and stays on ConfigActivity.
        assertEquals("No permission to connect to device", ShadowToast.getTextOfLatestToast());
        assertTrue(steps.host.current() instanceof ConfigActivity);

        // Goes back before the second device is tapped from the same Home activity.
        steps.host.back();
        DeviceScreens.config(steps.host, home, "1C:CA:E3:20:00:01");
        steps.host.waitForActivity(NewDashBoardActivity.class, Duration.ofSeconds(5));
    }
}
