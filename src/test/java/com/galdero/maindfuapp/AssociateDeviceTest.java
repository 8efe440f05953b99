/*
 * Drives the store details screen through device association under Robolectric. Each test signs
 * in, opens store 1001 and taps a cooler row's associate button, then picks a device type in the
 * dialog. It then either taps the single scanned device or scans a barcode. It waits on the
 * Installation rule's host until the server holds an association for the cooler, then checks the
 * command dialog's steps, the cooler row and the local SQLite tables for whitelisted, unassigned
 * and assigned devices. pickFoundDevice only works once a type button has opened the scan list
 * dialog.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeConfigModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedDevices;

/** Associating a smart device with a cooler from the store screen's cooler list. */
@RunWith(RobolectricTestRunner.class)
public class AssociateDeviceTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets a fresh Installation.
     * Every helper below (host, server, app, dialogs, rows) comes from it.
     */
    @Rule
    public final Installation installation = new Installation();

    /** Picks the one device the scan dialog lists and confirms its association with the cooler. */
    private void pickFoundDevice(String coolerId) {
        // Reads the list from the dialog that Installation.dialog returns, so the associate and
        // type clicks must already have opened the scan dialog.
        ListView found = Installation.dialog().findViewById(R.id.device_scan_dialog_list);
        // Waits up to five seconds for the scan to list exactly one device. A second device in
        // range fails this assertion, and the click at position 0 below relies on that single
        // entry.
        assertTrue(installation.host.waitFor(() -> found.getAdapter().getCount() == 1, Duration.ofSeconds(5)));
        // With a null view, position 0 and id 0, the list's item listener fires as if the only
        // entry had been tapped.
        found.performItemClick(null, 0, 0);
        // The confirm message is matched with the cooler id exactly as given, so callers pass the
        // full row id such as CL-1001---CL-1001, not the short code.
        installation.press(installation.waitForDialog("Are you sure to add association to " + coolerId + "?", Duration.ofSeconds(1)),
                DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void scannedTagIsConfiguredAndAssociated() {
        // The same installer account signs in at the start of every test here.
        installation.ready("installer", "Install#2024");
        StoreDetailsActivity store = installation.openStore(1001);

        // Row ids repeat the cooler code around three dashes. association(...) below takes the
        // short code CL-1001 instead.
        Installation.coolerRow(store, "CL-1001---CL-1001").findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.tagAssociation).performClick();
        pickFoundDevice("CL-1001---CL-1001");

        // The dialog is kept before the wait so its text can be read after the command chain has
        // finished.
        Dialog commands = installation.waitForDialog("Command Execution", Duration.ofSeconds(10));
        // association returns null until the server has the cooler's association, so this polls
        // for up to sixty seconds.
        assertTrue(installation.host.waitFor(() -> installation.association("CL-1001") != null, Duration.ofSeconds(60)));
        String steps = Installation.texts(commands.getWindow().getDecorView());
        // texts joins the dialog's text views with '|' after each one, as the step 'Set Heartbeat
        // Interval|Success|' shows. The assertion also rejects any step still Failed or Waiting,
        // and passes the steps text as its message so a failure prints it.
        assertTrue(steps, steps.contains("Set Heartbeat Interval|Success|") && !steps.contains("Failed") && !steps.contains("Waiting"));
        assertEquals("1C:CA:E3:14:00:01", installation.association("CL-1001").get("MacAddress").getAsString());

        // waitForRow waits until the row text holds serial, MAC and type name in that order and
        // returns the row text, which the next assertion checks again.
        String row = installation.waitForRow(store, "CL-1001---CL-1001", "ZDT-TG5V3100000501|1C:CA:E3:14:00:01|Smart Tag 5G V3|");
        assertTrue(row, row.contains("ZDT-TG5V3100000501|1C:CA:E3:14:00:01|Smart Tag 5G V3|"));
        List<SqLiteWhiteListDeviceModel> whitelist = new SqLiteWhiteListDeviceModel().load(installation.app, "MacAddress = ?", new String[]{"1C:CA:E3:14:00:01"});
        // The whitelist entry for the tag's MAC carries the full row id of the cooler.
        assertEquals("CL-1001---CL-1001", whitelist.get(0).getCoolerId());
        // No unassigned device with this MAC may remain once the tag is associated.
        assertEquals(0, new SqLiteUnassignedDeviceModel().count(installation.app, "MacAddress = ?", new String[]{"1C:CA:E3:14:00:01"}));
    }

    @Test
    public void hubFoundByItsBarcodeIsAssociatedWithoutConnecting() {
        installation.ready("installer", "Install#2024");
        StoreDetailsActivity store = installation.openStore(1001);

        Installation.coolerRow(store, "CL-1002---CL-1002").findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.hubAssociation).performClick();
        // The scan code is set before the scan button is clicked, so it is in place for the scan
        // that click starts.
        System.setProperty("standin.scanCode", "31657718579201");
        Installation.dialog().findViewById(R.id.btnScanBarcode).performClick();

        // The server's association for CL-1002 carries the MAC of the hub whose code was scanned.
        assertTrue(installation.host.waitFor(() -> installation.association("CL-1002") != null, Duration.ofSeconds(60)));
        assertEquals("1C:CA:E3:12:00:01", installation.association("CL-1002").get("MacAddress").getAsString());
        String row = installation.waitForRow(store, "CL-1002---CL-1002", "SHUB-H011300000077");
        assertTrue(row, row.contains("SHUB-H011300000077"));
        // Passes when no dialog is open, or when the open one has no 'Command Execution' title,
        // since the hub is associated without a connection.
        assertTrue(Installation.dialog() == null || !Installation.texts(Installation.dialog().getWindow().getDecorView()).contains("Command Execution"));
    }

    @Test
    public void offlineAssociationsAreKeptForLater() {
        installation.ready("installer", "Install#2024");
        StoreDetailsActivity store = installation.openStore(1001);
        // From here on the server is unreachable, so both associations below must stay local.
        installation.networkDown();

        // A tag: connected and configured, then kept locally.
        Installation.coolerRow(store, "CL-1001---CL-1001").findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.tagAssociation).performClick();
        pickFoundDevice("CL-1001---CL-1001");
        // Success here is one row in the local assigned-device table, not a server association.
        assertTrue(installation.host.waitFor(() -> new SqLiteAssignedDeviceModel().list(installation.app).size() == 1, Duration.ofSeconds(60)));

        // A hub tapped in the list: no connection, kept locally.
        installation.host.pump(Duration.ofSeconds(2));
        Installation.coolerRow(store, "CL-1002---CL-1002").findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.hubAssociation).performClick();
        // The hub goes through the scan list as well, but unlike the tag it opens no command
        // chain.
        pickFoundDevice("CL-1002---CL-1002");
        // A hub association ends with this success dialog, which must appear within two seconds.
        installation.waitForDialog("Association added successfully", Duration.ofSeconds(2));

        List<SqLiteAssignedDeviceModel> kept = new SqLiteAssignedDeviceModel().list(installation.app);
        assertEquals(2, kept.size());
        // The list comes back in the order the associations were made: tag first, then hub, each
        // as cooler id and MAC.
        assertEquals("CL-1001---CL-1001 1C:CA:E3:14:00:01", kept.get(0).getCoolerId() + " " + kept.get(0).getMacAddress());
        assertEquals("CL-1002---CL-1002 1C:CA:E3:12:00:01", kept.get(1).getCoolerId() + " " + kept.get(1).getMacAddress());
        // The server's list for 'Local A' must hold neither cooler, so nothing reached it while
        // offline.
        assertTrue(installation.server.associations("Local A").stream().noneMatch(a -> a.get("CoolerId").getAsString().startsWith("CL-100")));
        // Even offline, the cooler row already shows the hub's serial.
        assertTrue(Installation.texts(Installation.coolerRow(store, "CL-1002---CL-1002")).contains("SHUB-H011300000077"));
        // The LIKE pattern CL-100% matches both row ids, so two whitelist entries are expected.
        assertEquals(2, new SqLiteWhiteListDeviceModel().load(installation.app, "CoolerId LIKE ?", new String[]{"CL-100%"}).size());
    }

    /**
     * Saves a smart device type row with the given id and name into the app's database, for types
     * the login does not keep.
     */
    private void typeRow(int id, String name) {
        SqLiteSmartDeviceTypeModel type = new SqLiteSmartDeviceTypeModel();
        type.setSmartDeviceTypeId(id);
        type.setName(name);
        // Without this row the type is not among the saved smart device types.
        type.save(installation.app);
    }

    @Test
    public void cabinetTypeAndPluginAnswersReachDeviceAndServer() {
        installation.ready("installer", "Install#2024");
        // The login keeps only the types LoginManager.isDeviceSupport names; these two are set up here.
        typeRow(36, "IceCam Vision");
        // Both type rows are saved before openStore, so they are in place when the store screen
        // opens.
        typeRow(54, "Sollatek FFXY");
        StoreDetailsActivity store = installation.openStore(1001);

        // An IceCam asks for the cabinet type, which the command chain writes to it.
        Installation.coolerRow(store, "CL-1001---CL-1001").findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.iceCamAssociation).performClick();
        pickFoundDevice("CL-1001---CL-1001");
        // The IceCam flow stops for this cabinet type question before any command runs.
        Dialog cabinet = installation.waitForDialog("Cabinet Type", Duration.ofSeconds(2));
        ((Spinner) cabinet.findViewById(R.id.input_spinner)).setSelection(2);
        // Spinner position 2 confirmed with button2 becomes the cabinet type written to the device
        // and stored as 2 below.
        cabinet.findViewById(R.id.button2).performClick();
        Dialog commands = installation.waitForDialog("Command Execution", Duration.ofSeconds(10));
        // An IceCam is a vision device: its gyroscope note is confirmed before the association is sent.
        installation.press(installation.waitForDialog("Gyroscope has to be calibrated", Duration.ofSeconds(60)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(installation.host.waitFor(() -> installation.association("CL-1001") != null, Duration.ofSeconds(60)));
        String steps = Installation.texts(commands.getWindow().getDecorView());
        // The chosen cabinet type appears as a successful step in the command dialog.
        assertTrue(steps, steps.contains("Set Cabinet Type|Success|"));
        // The IceCam's association reaches the server through 'add', while the FFXY below uses
        // 'addv5'.
        assertEquals("add", installation.association("CL-1001").get("Via").getAsString());
        // The cabinet type preference keeps the spinner position chosen above.
        assertEquals(2, SPreferences.getCabinetType(installation.app));

        // An FFXY asks whether a plugin is connected; the answer goes with association/addv5.
        installation.host.pump(Duration.ofSeconds(2));
        Installation.coolerRow(store, "CL-1002---CL-1002").findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.sollatekAssociation).performClick();
        // An FFXY is picked in two steps: first the Sollatek group, then the FFXY button in the
        // dialog that follows.
        Installation.dialog().findViewById(R.id.sollatekFFXYAssociation).performClick();
        pickFoundDevice("CL-1002---CL-1002");
        ((androidx.appcompat.app.AlertDialog) installation.waitForDialog("Does plugin connected with the device?", Duration.ofSeconds(2)))
                .getListView().performItemClick(null, 1, 1);
        // Item 1 of the plugin question is the answer that arrives at the server as
        // PluginConnected 'No', as checked next.
        assertTrue(installation.host.waitFor(() -> installation.association("CL-1002") != null, Duration.ofSeconds(60)));
        // Joins both fields into one string, so a single assertion checks the endpoint and the
        // plugin answer.
        assertEquals("addv5 No", installation.association("CL-1002").get("Via").getAsString() + " " + installation.association("CL-1002").get("PluginConnected").getAsString());
        // After the No answer, the stored plugin info reads -1.
        assertEquals(-1, SPreferences.getPluginInfo(installation.app));
        String row = installation.waitForRow(store, "CL-1002---CL-1002", "ZDL-FXY11000000301");
        assertTrue(row, row.contains("ZDL-FXY11000000301"));
    }

    @Test
    public void smartTagAonWithAnotherApnGetsTheFixedApnOnAssociation() {
        installation.ready("installer", "Install#2024");
        // The SmartTagAON of the default data, in range and downloaded as an unassigned device, with its type's configuration.
        SimulatedDevices.load(new File(SimulatedDevices.DEFAULT_FILE));
        // Puts the AON straight into the UnassignedDevice table. Its type id 18 matches the type
        // row and configuration saved next.
        SQLiteHelper.getWritableDatabaseInstance(installation.app).execSQL("INSERT INTO UnassignedDevice (SmartDeviceId, SmartDeviceTypeId,"
                + " SerialNumber, MacAddress, DefaultPassword) VALUES (9005, 18, 'ZDT-TA101000000000', '1C:CA:E3:20:00:01', '000000')");
        typeRow(18, "Smart Tag AON");
        SqLiteSmartDeviceTypeConfigModel config = new SqLiteSmartDeviceTypeConfigModel();
        config.setSmartDeviceTypeId(18);
        // Copies the configuration stored for type 13 onto type 18. If type 13 has no row, get(0)
        // throws.
        config.setConfiguration(config.load(installation.app, "SmartDeviceTypeId = 13", null).get(0).getSmartDeviceTypeConfig());
        config.save(installation.app);
        // The simulated device with the inserted MAC, loaded from the default file just above.
        SimulatedDevice aon = SimulatedDevices.find("1C:CA:E3:20:00:01");
        // Gives the device an APN other than Constants.FIX_APN, so only the association can make
        // the final assertion pass.
        aon.writeSetting("Smart Gateway APN", "web.carrier.net");
        // The store opens only after the device, type and configuration are all in place.
        StoreDetailsActivity store = installation.openStore(1001);

        Installation.coolerRow(store, "CL-1001---CL-1001").findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.smartTagAon).performClick();
        pickFoundDevice("CL-1001---CL-1001");
        installation.waitForDialog("Command Execution", Duration.ofSeconds(10));

        // The APN the device holds, read as the app's GET_SH_APN (item 1) reads it.
        Supplier<String> apn = () -> aon.execute(new byte[]{(byte) Commands.GET_SH_APN.getCommandsIndex(), 0x01}).rows.stream()
                .filter(row -> row[0].equals("Smart Gateway APN")).map(row -> row[1]).findFirst().orElse(null);
        // The supplier sends GET_SH_APN's command index and item byte 1 to the simulated device
        // and returns the 'Smart Gateway APN' row's value, or null. The wait's result is not
        // asserted; the next line reports the APN actually found.
        installation.host.waitFor(() -> Constants.FIX_APN.equals(apn.get()), Duration.ofSeconds(60));
        assertEquals(Constants.FIX_APN, apn.get());
    }
}
