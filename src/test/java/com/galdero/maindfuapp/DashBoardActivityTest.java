/*
 * Exercises DashBoardActivity against simulated devices loaded from the default device file. It
 * covers reading a device into the form, editing and saving settings and reading them back over a
 * new connection, menu commands with their result dialogs, serial editing, picture download, the
 * log panel and a failed connect. The LoginSteps rule supplies the host that pumps time and starts
 * activities. DeviceScreens opens the dashboard for a MAC, taps rows, enters values and sets the
 * three access flags that show or hide menu items and editors. Tests that start the activity
 * themselves first set the static device in Utils that the dashboard reads.
 */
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

import org.junit.Before;
import org.junit.Rule;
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
    /**
     * Signs in and loads the simulated devices from the default file before each test.
     */
    @Rule
    public final LoginSteps steps = new LoginSteps(null, SimulatedDevices.DEFAULT_FILE);

    @Before
    public void setUp() {
        // Runs before every test and sets only the first access flag. The diagnostics test below
        // replaces this with only the third.
        DeviceScreens.access(true, false, false);
    }

    /** Disconnects, connects again and waits until the read chain has filled the form anew. */
    private void reconnect(DashBoardActivity dashboard) {
        View connection = dashboard.findViewById(R.id.bluetooth_connect_disconnect_button);
        // The first click drops the link. The half-second pump lets that settle before the second
        // click connects again, and waitIdle waits out the read chain that follows.
        connection.performClick();
        steps.host.pump(Duration.ofMillis(500));
        connection.performClick();
        DeviceScreens.waitIdle(steps.host, dashboard);
    }

    private static String text(android.app.Activity activity, int id) {
        // The view behind id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readsTheHandedOverDeviceIntoTheFormAndReconnects() {
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, VISION);

        assertEquals("ZDV-SV626221470315", text(dashboard, R.id.deviceSerialTxt));
        assertEquals("2.10", text(dashboard, R.id.firm_ware_version_txt));
        // value reads the shown value of a settings row, not its label.
        assertEquals("15", value(dashboard, R.id.heartBeatLayout));
        assertEquals("3", value(dashboard, R.id.brightnessCamOneLayout));
        assertEquals("4", value(dashboard, R.id.globalTxPowerLayout));
        assertEquals("0A1B2C3D4E5F60718293", value(dashboard, R.id.eddystoneUidNamespaceLayout));
        // The picture table: header, then one row per stored picture (status, size, sequence).
        TableLayout pictures = dashboard.findViewById(R.id.imageTableLayout);
        // Two children: the header row and one row for the single stored picture.
        assertEquals(2, pictures.getChildCount());
        // Column 2 of the picture row is its sequence, 1.
        assertEquals("1", ((TextView) ((TableRow) pictures.getChildAt(1)).getChildAt(2)).getText().toString());

        View connection = dashboard.findViewById(R.id.bluetooth_connect_disconnect_button);
        connection.performClick();
        steps.host.pump(Duration.ofMillis(500));
        // The button's tag tracks the link: '2' after the disconnect click, '3' once connected and
        // read again.
        assertEquals("2", connection.getTag());
        connection.performClick();
        DeviceScreens.waitIdle(steps.host, dashboard);
        assertEquals("3", connection.getTag());
        // After the reconnect the heartbeat is read again from the device and still shows 15.
        assertEquals("15", value(dashboard, R.id.heartBeatLayout));
    }

    @Test
    public void scanActionListsTheDevicesAndReadsTheOneTapped() {
        // Home left its last device in the static; the host then asks for a scan.
        Utils.smartDeviceForDashboardActivity = DeviceScreens.scan(steps.host, TAG_4G);
        // With the Scan action the dashboard opens its scan dialog, even though a device is
        // already handed over.
        steps.host.start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("Action", "Scan"));
        DashBoardActivity dashboard = steps.host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(1));
        // Three seconds of pumping let the scan list fill before it is searched.
        steps.host.pump(Duration.ofSeconds(3));

        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        ListView list = scan.findViewById(R.id.device_scan_dialog_list);
        // -1 marks VISION as not found; if it were listed twice, the later position would win.
        int vision = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (VISION.equals(((com.zendeto.androidlelibrary.ble.SmartDevice) list.getAdapter().getItem(i)).getAddress())) {
                vision = i;
            }
        }
        assertTrue(vision >= 0);
        // getView builds a real row for the click; position and id are both the index found.
        list.performItemClick(list.getAdapter().getView(vision, null, list), vision, vision);
        DeviceScreens.waitIdle(steps.host, dashboard);

        // Tapping a device closes the scan dialog and reads that device into the form.
        assertFalse(scan.isShowing());
        assertEquals("ZDV-SV626221470315", text(dashboard, R.id.deviceSerialTxt));
        assertEquals("3", value(dashboard, R.id.brightnessCamOneLayout));
    }

    @Test
    public void scanActionWithoutAHandedOverDeviceStillPreparesTheMenu() {
        // No handed-over device at all, to show the Scan action copes without one.
        Utils.smartDeviceForDashboardActivity = null;
        steps.host.start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("Action", "Scan"));
        DashBoardActivity dashboard = steps.host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(1));

        // The menu is still prepared, with the gyro calibration item hidden.
        assertFalse(DeviceScreens.shown(DeviceScreens.preparedMenu(dashboard), R.id.action_read_calibrate_gyro));
    }

    @Test
    public void editedSettingsAreSavedAndReadBack() {
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, TAG_4G);
        // Save stays disabled until a setting is edited.
        assertFalse(dashboard.findViewById(R.id.save_device_settings).isEnabled());

        // Out of range: refused with the dialog's bounds, the dialog stays open and the row keeps its value.
        Dialog heartbeat = enter(dashboard, R.id.heartBeatLayout, "75");
        // The value 75 lies outside the 1 to 60 bounds the toast names, so the dialog stays open.
        assertTrue(heartbeat.isShowing());
        assertEquals("Minimum value: 1 Maximum value: 60", ShadowToast.getTextOfLatestToast());
        // button1 dismisses the dialog, and the row keeps 15.
        press(heartbeat, R.id.button1);
        assertEquals("15", value(dashboard, R.id.heartBeatLayout));
        enter(dashboard, R.id.heartBeatLayout, "20");
        // Negative temperatures are accepted.
        enter(dashboard, R.id.temperatureLayout, "-5");

        Dialog txPower = tap(dashboard, R.id.globalTxPowerLayout);
        pick(txPower, R.id.input_spinner, 4);
        // Spinner position 4 confirmed with button2 shows as -4 in the row.
        press(txPower, R.id.button2);
        assertEquals("-4", value(dashboard, R.id.globalTxPowerLayout));

        Dialog namespace = enter(dashboard, R.id.eddystoneUidNamespaceLayout, "0A1B2C3D4E5F607182");
        // Eighteen characters fall short of the twenty the toast demands, so the dialog stays
        // open.
        assertTrue(namespace.isShowing());
        assertEquals("Allowed Min length for that filed is 20", ShadowToast.getTextOfLatestToast());
        // This form of enter types into the dialog that is still open instead of tapping a row.
        enter(namespace, "0A1B2C3D4E5F60718299");
        // A URL body of 16 characters: with its domain code it is cut to what the 19-byte frame holds.
        enter(dashboard, R.id.eddystoneUrlLayout, "https://www.abcdefghijklmnop.org");

        assertEquals("22:00-06:00", text(dashboard, R.id.beacon_Enery_Saving_Start_Time_text));
        Dialog energySaving = tap(dashboard, R.id.beaconEnerySavingStartTimelayout);
        // Starting from 22:00-06:00, hour 21 on the start spinner and minute 30 on
        // input_spinner_minute2 give 21:00-06:30, so minute2 sets the end time's minute.
        pick(energySaving, R.id.input_spinner_hour, 21);
        pick(energySaving, R.id.input_spinner_minute2, 30);
        press(energySaving, R.id.button2);
        assertEquals("21:00-06:30", text(dashboard, R.id.beacon_Enery_Saving_Start_Time_text));

        // The edits above have enabled Save.
        assertTrue(dashboard.findViewById(R.id.save_device_settings).isEnabled());
        dashboard.findViewById(R.id.save_device_settings).performClick();
        DeviceScreens.waitIdle(steps.host, dashboard);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The save ends with this confirmation, which must be closed before the reconnect.
        assertEquals("Selected values are updated successfully", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Read back from the device over a new connection.
        reconnect(dashboard);
        assertEquals("20", value(dashboard, R.id.heartBeatLayout));
        assertEquals("-5", value(dashboard, R.id.temperatureLayout));
        assertEquals("-4", value(dashboard, R.id.globalTxPowerLayout));
        assertEquals("0A1B2C3D4E5F60718299", value(dashboard, R.id.eddystoneUidNamespaceLayout));
        // Read back, the 16-character body abcdefghijklmnop has lost its last character and
        // becomes abcdefghijklmno.
        assertEquals("https://www.abcdefghijklmno.org", value(dashboard, R.id.eddystoneUrlLayout));
        // The energy saving time is read back from the device over the new connection as well.
        assertEquals("21:00-06:30", text(dashboard, R.id.beacon_Enery_Saving_Start_Time_text));
    }

    @Test
    public void beaconDetailsAndPictureSlotsTakeTheirDialogs() {
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, VISION);

        // Beacon details (factory setup access): major and minor from the serial's last digits, bounded.
        Dialog beacon = tap(dashboard, R.id.deviceMacButton);
        // The major field opens with 2147 for this device.
        assertEquals("2147", ((EditText) beacon.findViewById(R.id.edtBeaconMajor)).getText().toString());
        ((EditText) beacon.findViewById(R.id.edtBeaconMajor)).setText("70000");
        // A major of 70000 is refused and the dialog stays open.
        press(beacon, R.id.button2);
        assertTrue(beacon.isShowing());
        ((EditText) beacon.findViewById(R.id.edtBeaconMajor)).setText("2200");
        ((EditText) beacon.findViewById(R.id.edtBeaconMinor)).setText("16");
        press(beacon, R.id.button2);
        // Major 2200 and minor 16 are accepted; the dialog closes and the major shows at once.
        assertFalse(beacon.isShowing());
        assertEquals("2200", text(dashboard, R.id.beacon_major_txt));
        // Waits for the dashboard to go idle after the beacon change before the picture slots are
        // edited.
        DeviceScreens.waitIdle(steps.host, dashboard);

        // Picture slots: the time tab takes a time picker; the day-and-time option a date and time picker.
        dashboard.findViewById(R.id.imageTimeOneTimeTab).performClick();
        steps.host.pump(Duration.ofMillis(100));
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 14:05 set in the picker is shown in 12-hour form as 02:05 PM.
        assertEquals("02:05 PM", value(dashboard, R.id.imageTimeOneTimeTab));

        Dialog option = tap(dashboard, R.id.imageCaptureEnableOption);
        pick(option, R.id.input_spinner, 2);
        press(option, R.id.button2);
        // Option 2 confirmed with button2 is stored in the row as 2.
        assertEquals("2", value(dashboard, R.id.imageCaptureEnableOption));
        // Option 2 shows the day-and-time slot layout.
        assertTrue(DeviceScreens.shown(dashboard.findViewById(R.id.tabDayAndTimeLayout)));
        Dialog dayTime = tap(dashboard, R.id.imageTimeOneDayTimeTab);
        ((android.widget.TimePicker) dayTime.findViewById(R.id.timePicker)).setHour(23);
        ((android.widget.TimePicker) dayTime.findViewById(R.id.timePicker)).setMinute(45);
        press(dayTime, R.id.button2);
        // Only the time is checked, because the date part comes from the picker's current date.
        assertTrue(value(dashboard, R.id.imageTimeOneDayTimeTab).endsWith(" 23:45:00"));

        dashboard.findViewById(R.id.save_device_settings).performClick();
        DeviceScreens.waitIdle(steps.host, dashboard);
        reconnect(dashboard);
        assertEquals("2200", value(dashboard, R.id.iBeaconMajorLayout));
        // Major and minor are read from the device after the save and a reconnect.
        assertEquals("16", value(dashboard, R.id.iBeaconMinorLayout));
        // Editing the beacon details leaves the stored picture on the device: the header and its row.
        assertEquals(2, ((TableLayout) dashboard.findViewById(R.id.imageTableLayout)).getChildCount());
    }

    /** What the result dialog's row shows: id, record name, time, door and temperature. */
    private static String record(Dialog dialog, int index) {
        // Builds the row at index through the adapter, since rows may not be laid out in the
        // dialog.
        ListView list = dialog.findViewById(R.id.commandResultList);
        View row = list.getAdapter().getView(index, null, list);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.txtId, R.id.recordType, R.id.txtTimeValue, R.id.txtDoorValue, R.id.txtTemperatureValue}) {
            // Each of the five fields ends with '|', for example 'Id: 2|Door Event|<time>|Open|'
            // for a door opening.
            shown.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return shown.toString();
    }

    private static String popupRows(Dialog popup) {
        StringBuilder rows = new StringBuilder();
        // Joins the text views of each table row without a separator and ends each row with '|',
        // so a one-row reply reads 'Status: Success|'.
        TableLayout table = popup.findViewById(R.id.command_data);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                rows.append(((TextView) row.getChildAt(j)).getText());
            }
            rows.append('|');
        }
        return rows.toString();
    }

    @Test
    public void menuCommandsShowTheDeviceReplies() {
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, VISION);

        // A read: the unread events come back as records in the result dialog.
        DeviceScreens.menu(dashboard, R.id.action_read_available_event);
        // Two seconds of pumping let the command run and its result dialog open.
        steps.host.pump(Duration.ofSeconds(2));
        CommandResultDialog events = (CommandResultDialog) ShadowDialog.getLatestDialog();
        assertTrue(events.isShowing());
        // Two unread events are listed.
        assertEquals(2, ((ListView) events.findViewById(R.id.commandResultList)).getAdapter().getCount());
        // Each record in the device's layout: the first unread is event 2, a door opening.
        assertTrue(record(events, 0).startsWith("Id: 2|Door Event|" + Utils.getDateToString(new java.util.Date(1700000600000L)) + "|Open|"));
        // Closes the result dialog before the next command opens its own.
        events.findViewById(R.id.txtCommandResultClose).performClick();

        // Current sensor data: its record comes in the result dialog, over the values popup.
        DeviceScreens.menu(dashboard, R.id.action_current_sensor_data);
        steps.host.pump(Duration.ofSeconds(2));
        CommandResultDialog current = (CommandResultDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) current.findViewById(R.id.commandResultList)).getAdapter().getCount());
        // The current readings: the device's current event index and today's device time.
        String today = Utils.getDateToString(new java.util.Date()).substring(0, 10);
        String currentRecord = record(current, 0);
        // A health event with index 3, today's date, an 8-character time, a closed door and 4.5°C,
        // with anything after the temperature.
        assertTrue(currentRecord, currentRecord.matches("Id: 3\\|Health Event\\|" + today + " [0-9:]{8}\\|Close\\|4\\.5°C.*"));
        current.findViewById(R.id.txtCommandResultClose).performClick();

        // Fetch data: every stored event, each with its own index.
        DeviceScreens.menu(dashboard, R.id.action_fectch_data);
        steps.host.pump(Duration.ofSeconds(2));
        CommandResultDialog fetched = (CommandResultDialog) ShadowDialog.getLatestDialog();
        // All three stored events are listed, so index 2 is the last one.
        assertEquals(3, ((ListView) fetched.findViewById(R.id.commandResultList)).getAdapter().getCount());
        assertTrue(record(fetched, 2).startsWith("Id: 3|Health Event|" + Utils.getDateToString(new java.util.Date(1700003600000L)) + "|Close|4.2°C"));
        fetched.findViewById(R.id.txtCommandResultClose).performClick();

        // A write: deep sleep on; the reply is shown and the device now advertises deep sleep.
        DeviceScreens.menu(dashboard, R.id.action_deep_sleep);
        steps.host.pump(Duration.ofSeconds(1));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The deep sleep write returns a single success row.
        assertEquals("Status: Success|", popupRows(popup));
        popup.findViewById(R.id.command_dialog_close).performClick();
        // A fresh scan finds VISION reporting deep sleep.
        assertTrue(DeviceScreens.scan(steps.host, VISION).isInDeepSleep());

        // A reset: the reply is shown and the link is dropped, so the next command asks to connect.
        DeviceScreens.menu(dashboard, R.id.action_reset_device);
        steps.host.pump(Duration.ofSeconds(1));
        // The reset also returns a single success row.
        assertEquals("Status: Success|", popupRows(ShadowDialog.getLatestDialog()));
        DeviceScreens.menu(dashboard, R.id.action_fectch_data);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the reset the link is gone, so fetching data asks to connect instead of running.
        assertEquals("Device is not connected, please connect again", ((TextView) again.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void serialLongPressLastPictureAndLogPanel() {
        // Long press on a tag's serial: the parts are offered for editing; Save writes serial and MAC.
        DashBoardActivity tag = DeviceScreens.dashboard(steps.host, TAG_4G);
        // The long press opens the serial edit dialog. The 100 ms pump lets it show before it is
        // read.
        tag.findViewById(R.id.deviceSerialTxt).performLongClick();
        steps.host.pump(Duration.ofMillis(100));
        AlertDialog serial = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first part holds ZDT-TV40.
        assertEquals("ZDT-TV40", ((EditText) serial.findViewById(R.id.input1_value)).getText().toString());
        ((EditText) serial.findViewById(R.id.input4_value)).setText("70000316");
        serial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        steps.host.pump(Duration.ofMillis(100));
        // The parts are joined back into the serial, with the new fourth part 70000316 at its end.
        assertEquals("ZDT-TV403170000316", text(tag, R.id.deviceSerialTxt));
        tag.findViewById(R.id.save_device_settings).performClick();
        DeviceScreens.waitIdle(steps.host, tag);
        // After saving, the device is no longer found at TAG_4G but at 00:00:04:2C:1E:BC, so the
        // save wrote a new MAC as well.
        assertNull(SimulatedDevices.find(TAG_4G));
        assertNotNull(SimulatedDevices.find("00:00:04:2C:1E:BC"));

        // The message log panel opens with the connection steps.
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, VISION);
        // The log panel stays hidden until its button is pressed.
        assertFalse(DeviceScreens.shown(dashboard.findViewById(R.id.main_activity_message)));
        dashboard.findViewById(R.id.main_logs_btn).performClick();
        assertTrue(DeviceScreens.shown(dashboard.findViewById(R.id.main_activity_message)));
        ListView log = dashboard.findViewById(R.id.main_activity_messageList);
        // The connect and read chain has logged more than ten messages.
        assertTrue(log.getAdapter().getCount() > 10);

        // The last picture: downloaded from the device and shown in the picture screen.
        DeviceScreens.menu(dashboard, R.id.action_download_image);
        // Waits up to ten seconds for the download to finish and MainImageActivity to start.
        MainImageActivity picture = steps.host.waitForActivity(MainImageActivity.class, Duration.ofSeconds(10));
        // The picture screen shows the downloaded image.
        assertNotNull(((android.widget.ImageView) picture.findViewById(R.id.mainImg)).getDrawable());
    }

    @Test
    public void diagnosticsAccessAloneKeepsProvisionAndFactoryEditsClosed() {
        // Only the third access flag is set, replacing the one from setUp.
        DeviceScreens.access(false, false, true);
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, VISION);

        android.view.Menu menu = DeviceScreens.preparedMenu(dashboard);
        // With only the third flag, reading events stays in the menu, but reset and the beacon
        // details button are hidden.
        assertTrue(DeviceScreens.shown(menu, R.id.action_read_available_event));
        assertFalse(DeviceScreens.shown(menu, R.id.action_reset_device));
        assertFalse(DeviceScreens.shown(dashboard.findViewById(R.id.deviceMacButton)));

        Dialog before = ShadowDialog.getLatestDialog();
        dashboard.findViewById(R.id.deviceSerialTxt).performLongClick();
        steps.host.pump(Duration.ofMillis(100));
        // The long press opens no dialog: the latest dialog is still the one from before.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // With no edit possible, Save stays disabled.
        assertFalse(dashboard.findViewById(R.id.save_device_settings).isEnabled());
    }

    @Test
    public void iceCamUploadTimeTakesTheHourAndMinuteDialog() {
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, "1C:CA:E3:17:00:01");
        // The first upload time of the device at this MAC is read as 08:00.
        assertEquals("08:00", value(dashboard, R.id.gprsUploadTimeOneLayout));

        Dialog upload = tap(dashboard, R.id.gprsUploadTimeTwoLayout);
        ((android.widget.CheckBox) upload.findViewById(R.id.chk_time_not_set)).setChecked(false);
        // The not-set box is cleared before hour 17 and minute 30 are picked, giving 17:30.
        pick(upload, R.id.input_spinner_hour, 17);
        pick(upload, R.id.input_spinner_minute, 30);
        press(upload, R.id.button2);
        assertEquals("17:30", value(dashboard, R.id.gprsUploadTimeTwoLayout));

        dashboard.findViewById(R.id.save_device_settings).performClick();
        DeviceScreens.waitIdle(steps.host, dashboard);
        reconnect(dashboard);
        // After the save and a reconnect, the device returns 17:30.
        assertEquals("17:30", value(dashboard, R.id.gprsUploadTimeTwoLayout));
    }

    @Test
    public void aDeviceGoneOutOfRangeEndsTheConnectAttempt() throws Exception {
        // Scanned while still listed, so a SmartDevice object exists to hand over.
        com.zendeto.androidlelibrary.ble.SmartDevice listed = DeviceScreens.scan(steps.host, VISION);
        java.io.File none = java.io.File.createTempFile("devices", ".json");
        // Replaces the simulated devices with an empty list. The temp file is deleted after load
        // returns.
        java.nio.file.Files.write(none.toPath(), "{\"devices\": []}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        SimulatedDevices.load(none);
        none.delete();
        // The handed-over device is no longer in range when the dashboard tries to connect.
        Utils.smartDeviceForDashboardActivity = listed;
        steps.host.start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
        DashBoardActivity dashboard = steps.host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(1));

        // Waits up to sixty seconds for the connect attempt to end.
        assertTrue(steps.host.waitFor(() -> !dashboard.isShowing(), Duration.ofSeconds(60)));
        // The button's tag is back at '2', as after a disconnect.
        assertEquals("2", dashboard.findViewById(R.id.bluetooth_connect_disconnect_button).getTag());
        // The device details stay hidden.
        assertFalse(DeviceScreens.shown(dashboard.findViewById(R.id.device_details_layout)));
        ListView log = dashboard.findViewById(R.id.main_activity_messageList);
        boolean failed = false;
        for (int i = 0; i < log.getAdapter().getCount(); i++) {
            // String.valueOf turns a null message into text, so the search does not throw.
            failed |= String.valueOf(((com.galdero.common.Message) log.getAdapter().getItem(i)).getMessage()).contains("Connection failed");
        }
        // At least one log message reports the failed connection.
        assertTrue(failed);
    }
}
