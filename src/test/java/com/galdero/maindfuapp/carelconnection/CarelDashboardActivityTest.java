/*
 * Tests the Carel beacon screen against a simulated device. Before each test the partner-device
 * list is loaded from a JSON file; the test opens the screen for one device address and waits for
 * the Connected status. It then checks the iBeacon and Eddystone values, opens the log fragment
 * and backs out of it, and edits values through the screen's input dialog. A refused edit leaves
 * the dialog open, while valid edits enable Save, which stores them and closes the screen. Opening
 * the screen again shows the saved values.
 */
package com.galdero.maindfuapp.carelconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.maindfuapp.DeviceScreens;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;
import com.insigmainc.thirdpartysdk.PartnerDevices;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.devices.SimulatedDevices;

/** The Carel beacon screen: connect through the Carel SDK, show and save iBeacon / Eddystone values, the connection log. */
@RunWith(RobolectricTestRunner.class)
public class CarelDashboardActivityTest {
    /**
     * Address of the simulated Carel device that both screen openings connect to.
     */
    private static final String CAREL = "C0:4A:00:10:00:01";
    @Rule
    public final LoginSteps steps = new LoginSteps(null, SimulatedDevices.DEFAULT_FILE);

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the partner-device data is in place before any screen opens.
        PartnerDevices.load(new File("stubs/data/partner-devices.json"));
    }

    private static String text(CarelDashboardActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicking a value opens an input dialog, which this fills and confirms with button2; the
     * dialog is returned so a caller can see whether it stayed open after the value was refused.
     */
    private Dialog edit(CarelDashboardActivity screen, int id, String value) {
        screen.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_value)).setText(value);
        dialog.findViewById(R.id.button2).performClick();
        steps.host.pump(Duration.ofMillis(100));
        return dialog;
    }

    @Test
    public void connectsShowsTheBeaconValuesAndSavesTheEdits() throws Exception {
        CarelDashboardActivity screen = DeviceScreens.open(steps.host, CAREL, CarelDashboardActivity.class);
        assertTrue(steps.host.waitFor(() -> "Connected".equals(text(screen, R.id.txtStatusValue)), Duration.ofSeconds(60)));
        // An extra half second lets the values arrive after the status turns Connected.
        steps.host.pump(Duration.ofMillis(500));
        assertEquals("0d2f7a6c-1b3e-4c5d-9e8f-a0b1c2d3e4f5", text(screen, R.id.txtUUIDValue));
        assertEquals("300", text(screen, R.id.txtMajorValue));
        assertEquals("C0A1B2C3D4E5F6071829", text(screen, R.id.txtNameSpaceValue));
        assertEquals("00000000CA01", text(screen, R.id.txtInstanceValue));
        // Save stays disabled until a value has been edited.
        assertFalse(screen.findViewById(R.id.saveImagebutton).isEnabled());

        // The connection log fragment lists what happened, and Back closes it before the screen.
        DeviceScreens.find(screen.getWindow().getDecorView(), TextView.class, screen.getString(R.string.label_logs)).performClick();
        steps.host.pump(Duration.ofMillis(200));
        RecyclerView log = screen.findViewById(R.id.recycle_view);
        // After these steps the log holds exactly two entries.
        assertEquals(2, log.getAdapter().getItemCount());
        steps.host.back();
        // Back removed the log fragment, so its list is no longer in the screen's views and the
        // screen itself stays open.
        assertNull(screen.findViewById(R.id.recycle_view));
        assertFalse(screen.isFinishing());

        // Out of range is refused by the dialog; valid edits enable Save, which writes them and closes.
        assertTrue(edit(screen, R.id.txtMajorValue, "70000").isShowing());
        edit(screen, R.id.txtMajorValue, "301");
        edit(screen, R.id.txtInstanceValue, "00000000CA02");
        assertTrue(screen.findViewById(R.id.saveImagebutton).isEnabled());
        screen.findViewById(R.id.saveImagebutton).performClick();
        assertTrue(steps.host.waitFor(() -> ShadowToast.showedToast("Value saved successfully"), Duration.ofSeconds(60)));
        // A successful save closes the screen, so the next open creates a new one.
        assertTrue(screen.isFinishing());

        // Opened again, the screen shows what the beacon now advertises.
        CarelDashboardActivity again = DeviceScreens.open(steps.host, CAREL, CarelDashboardActivity.class);
        steps.host.pump(Duration.ofMillis(500));
        assertEquals("301", text(again, R.id.txtMajorValue));
        assertEquals("00000000CA02", text(again, R.id.txtInstanceValue));
    }
}
