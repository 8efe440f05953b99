/*
 * Exercises NewDashBoardActivity for the SmartTagAON at a fixed MAC address, opened through
 * DeviceScreens. LoginSteps runs without a server here, so only the simulated devices answer. A
 * shadow Geocoder returns one fixed street for any coordinates, which lets the address text be
 * asserted exactly. One test waits for the first polls and a simulated GPS fix. The other
 * recreates the activity and checks that the destroyed instance's pending poll raises no alert.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.devices.SimulatedDevices;

/** The supervisor's live view of a SmartTagAON: current sensor data polled, and the phone's address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewDashBoardActivityTest.PhoneGeocoder.class)
public class NewDashBoardActivityTest {
    /**
     * MAC address of the simulated device that both tests open.
     */
    private static final String AON = "1C:CA:E3:20:00:01";
    /**
     * A null server data file makes LoginSteps start no server, so only the simulated devices are
     * loaded.
     */
    @Rule
    public final LoginSteps steps = new LoginSteps(null, SimulatedDevices.DEFAULT_FILE);

    /** The phone's geocoding service: one known street for every point. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 Harbour Road, Portsmouth");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        DeviceScreens.access(false, false, false);
        // The dashboard is the Supervisor's view, so the role is stored in the app's preferences
        // before any screen opens.
        SPreferences.setRoleName(RuntimeEnvironment.getApplication(), "Supervisor");
    }

    @Test
    public void pollsTheSensorDataAndShowsTheAddress() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the screen opens, and the fix simulated later comes
        // from that same provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NewDashBoardActivity screen = DeviceScreens.open(steps.host, AON, NewDashBoardActivity.class);
        // Four seconds of virtual time let the poll answers arrive before the status texts are
        // read.
        steps.host.pump(Duration.ofSeconds(4));

        assertEquals("CLOSE", ((TextView) screen.findViewById(R.id.txtDoorStatus)).getText().toString());
        // 41.36°F is 5.2 × 9/5 + 32, so both units come from the one Celsius reading.
        assertEquals("5.2℃ / 41.36°F", ((TextView) screen.findViewById(R.id.txtTemperatureStatus)).getText().toString());
        assertEquals("LIGHT ON", ((TextView) screen.findViewById(R.id.txtLightStatus)).getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.8);
        fix.setLongitude(-1.09);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // The address appears only after geocoding, so the test waits up to 60 seconds for any
        // text before comparing it.
        steps.host.waitFor(() -> ((TextView) screen.findViewById(R.id.txtAddressOfLocation)).length() > 0, Duration.ofSeconds(60));
        assertEquals("12 Harbour Road, Portsmouth", ((TextView) screen.findViewById(R.id.txtAddressOfLocation)).getText().toString());
    }

    @Test
    public void theScreenTheSystemDestroysStopsItsPolling() {
        NewDashBoardActivity screen = DeviceScreens.open(steps.host, AON, NewDashBoardActivity.class);
        steps.host.pump(Duration.ofSeconds(4));
        assertEquals("CLOSE", ((TextView) screen.findViewById(R.id.txtDoorStatus)).getText().toString());

        // The phone is turned: the system destroys the polling screen (not finishing) and creates a new one.
        screen.recreate();
        steps.host.pump(Duration.ofSeconds(4));
        // The original instance is destroyed, not just paused, yet its pending work is still given
        // four seconds to run.
        assertTrue(screen.isDestroyed());
        // The old screen's pending poll must not run and complain that its device is not connected.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The assertion message is the stray alert's text, if there is one, so a failure shows
        // what the old screen complained about.
        assertNull(latest == null ? null : String.valueOf(shadowOf(latest).getMessage()), latest);
    }
}
