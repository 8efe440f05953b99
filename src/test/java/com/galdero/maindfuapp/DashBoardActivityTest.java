package com.galdero.maindfuapp;

import static com.galdero.maindfuapp.DeviceScreens.TAG_4G;
import static com.galdero.maindfuapp.DeviceScreens.VISION;
import static com.galdero.maindfuapp.DeviceScreens.enter;
import static com.galdero.maindfuapp.DeviceScreens.pick;
import static com.galdero.maindfuapp.DeviceScreens.press;
import static com.galdero.maindfuapp.DeviceScreens.tap;
import static com.galdero.maindfuapp.DeviceScreens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galdero.maindfuapp.dialog.CommandResultDialog;
import com.zendeto.androidlelibrary.config.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.devices.SimulatedDevices;

/** The device dashboard on the simulated devices: read, edit and save, menu commands, serial, picture, logs. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = DeviceScreens.loggedIn(true, false, false);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readsTheHandedOverDeviceIntoTheFormAndReconnects() {
        DashBoardActivity dashboard = DeviceScreens.dashboard(host, VISION);

        assertEquals("ZDV-SV626221470315", text(dashboard, R.id.deviceSerialTxt));
        assertEquals("2.10", text(dashboard, R.id.firm_ware_version_txt));
        assertEquals("15", value(dashboard, R.id.heartBeatLayout));
        assertEquals("3", value(dashboard, R.id.brightnessCamOneLayout));
        assertEquals("4", value(dashboard, R.id.globalTxPowerLayout));
        assertEquals("0A1B2C3D4E5F60718293", value(dashboard, R.id.eddystoneUidNamespaceLayout));
        // The picture table: header, then one row per stored picture (status, size, sequence).
        TableLayout pictures = dashboard.findViewById(R.id.imageTableLayout);
        assertEquals(2, pictures.getChildCount());
        assertEquals("1", ((TextView) ((TableRow) pictures.getChildAt(1)).getChildAt(2)).getText().toString());

        View connection = dashboard.findViewById(R.id.bluetooth_connect_disconnect_button);
        connection.performClick();
        host.pump(Duration.ofMillis(500));
        assertEquals("2", connection.getTag());
        connection.performClick();
        DeviceScreens.waitIdle(host, dashboard);
        assertEquals("3", connection.getTag());
        assertEquals("15", value(dashboard, R.id.heartBeatLayout));
    }

    @Test
    public void scanActionListsTheDevicesAndReadsTheOneTapped() {
        // Home left its last device in the static; the host then asks for a scan.
        Utils.smartDeviceForDashboardActivity = DeviceScreens.scan(host, TAG_4G);
        host.start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("Action", "Scan"));
        DashBoardActivity dashboard = host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(1));
        host.pump(Duration.ofSeconds(3));

        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        ListView list = scan.findViewById(R.id.device_scan_dialog_list);
        int vision = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (VISION.equals(((com.zendeto.androidlelibrary.ble.SmartDevice) list.getAdapter().getItem(i)).getAddress())) {
                vision = i;
            }
        }
        assertTrue(vision >= 0);
        list.performItemClick(list.getAdapter().getView(vision, null, list), vision, vision);
        DeviceScreens.waitIdle(host, dashboard);

        assertFalse(scan.isShowing());
        assertEquals("ZDV-SV626221470315", text(dashboard, R.id.deviceSerialTxt));
        assertEquals("3", value(dashboard, R.id.brightnessCamOneLayout));
    }

    @Test
    public void editedSettingsAreSavedAndReadBack() {
        DashBoardActivity dashboard = DeviceScreens.dashboard(host, TAG_4G);
        assertFalse(dashboard.findViewById(R.id.save_device_settings).isEnabled());

        // Out of range: refused with the dialog's bounds, the dialog stays open and the row keeps its value.
        Dialog heartbeat = enter(dashboard, R.id.heartBeatLayout, "75");
        assertTrue(heartbeat.isShowing());
        assertEquals("Minimum value: 1 Maximum value: 60", ShadowToast.getTextOfLatestToast());
        press(heartbeat, R.id.button1);
        assertEquals("15", value(dashboard, R.id.heartBeatLayout));
        enter(dashboard, R.id.heartBeatLayout, "20");
        enter(dashboard, R.id.temperatureLayout, "-5");

        Dialog txPower = tap(dashboard, R.id.globalTxPowerLayout);
        pick(txPower, R.id.input_spinner, 4);
        press(txPower, R.id.button2);
        assertEquals("-4", value(dashboard, R.id.globalTxPowerLayout));

        Dialog namespace = enter(dashboard, R.id.eddystoneUidNamespaceLayout, "0A1B2C3D4E5F607182");
        assertTrue(namespace.isShowing());
        assertEquals("Allowed Min length for that filed is 20", ShadowToast.getTextOfLatestToast());
        enter(namespace, "0A1B2C3D4E5F60718299");

        assertEquals("22:00-06:00", text(dashboard, R.id.beacon_Enery_Saving_Start_Time_text));
        Dialog energySaving = tap(dashboard, R.id.beaconEnerySavingStartTimelayout);
        pick(energySaving, R.id.input_spinner_hour, 21);
        pick(energySaving, R.id.input_spinner_minute2, 30);
        press(energySaving, R.id.button2);
        assertEquals("21:00-06:30", text(dashboard, R.id.beacon_Enery_Saving_Start_Time_text));

        assertTrue(dashboard.findViewById(R.id.save_device_settings).isEnabled());
        dashboard.findViewById(R.id.save_device_settings).performClick();
        DeviceScreens.waitIdle(host, dashboard);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Selected values are updated successfully", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Read back from the device over a new connection.
        View connection = dashboard.findViewById(R.id.bluetooth_connect_disconnect_button);
        connection.performClick();
        host.pump(Duration.ofMillis(500));
        connection.performClick();
        DeviceScreens.waitIdle(host, dashboard);
        assertEquals("20", value(dashboard, R.id.heartBeatLayout));
        assertEquals("-5", value(dashboard, R.id.temperatureLayout));
        assertEquals("-4", value(dashboard, R.id.globalTxPowerLayout));
        assertEquals("0A1B2C3D4E5F60718299", value(dashboard, R.id.eddystoneUidNamespaceLayout));
        assertEquals("21:00-06:30", text(dashboard, R.id.beacon_Enery_Saving_Start_Time_text));
    }
}
