/*
 * Robolectric tests that drive the multi-door vision association through its screens and then
 * check the server's association records and the local cooler and whitelist rows.
 * visionAssociation logs in, adds the vision type row, opens store 1001, starts the association
 * and, through chooseDoors, picks a door count. Each door page then gets a device, by a scan-list
 * tap in configureListed or by barcode, and configure answers the confirmation and calibration
 * dialogs and checks the command list. visionTypeRow, page and configure are package-visible
 * statics, so ReplaceDoorDeviceTest reuses them.
 */
package com.galdero.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.association.fragment.VisionDoorOneProcessFragment;
import com.galdero.association.fragment.VisionDoorThreeProcessFragment;
import com.galdero.association.fragment.VisionDoorTwoProcessFragment;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.Installation;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.StoreDetailsActivity;
import com.google.gson.JsonObject;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeConfigModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;

/**
 * New multi-door SmartVision association: MultiDoorSelection → AssociationViewPager → a device per
 * door, each configured → association/addv2 → cooler and whitelist rows → summary → Home.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiDoorAssociationTest {
    @Rule
    public final Installation installation = new Installation();

    /**
     * The vision type's row. The app's login keeps only the three types LoginManager.isDeviceSupport
     * names, so a device that has a vision type row (as the fragments need) is set up here.
     */
    static void visionTypeRow(Installation installation) {
        // Id 31 is also what anEnergySavingTimeWithoutColonFailsTheDoorConfiguration selects its
        // configuration by ("SmartDeviceTypeId = 31"), so the two must change together.
        SqLiteSmartDeviceTypeModel type = new SqLiteSmartDeviceTypeModel();
        type.setSmartDeviceTypeId(31);
        type.setName("Smart Vision V6R2");
        type.setSerialNumberPrefix("ZDV-SV6262");
        type.save(installation.app);
    }

    /**
     * Returns the view of the first attached fragment of this type; it throws rather than
     * returning null, so a missing page fails here and not later with a null view.
     */
    static <T extends Fragment> View page(AssociationViewPager pager, Class<T> type) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Confirms the device, lets the command chain run and acknowledges the calibration note. */
    static void configure(Installation installation, View page) {
        // The confirmation has 10 seconds to appear; the calibration note gets 60 because it comes
        // only after the device command chain has run.
        installation.press(installation.waitForDialog("Are you sure to add association to", Duration.ofSeconds(10)), DialogInterface.BUTTON_POSITIVE);
        installation.press(installation.waitForDialog("Gyroscope has to be calibrated", Duration.ofSeconds(60)), DialogInterface.BUTTON_POSITIVE);
        StringBuilder steps = new StringBuilder();
        // The row texts come out joined with "|", as the expected "Set Calibrate Gyro|Success|"
        // shows; the whole text is the failure message, so a failing step is visible in the
        // report.
        Installation.rows(page.findViewById(R.id.commandProcessList)).forEach(row -> steps.append(Installation.texts(row)));
        assertTrue(steps.toString(), steps.toString().contains("Set Calibrate Gyro|Success|")
                && !steps.toString().contains("Failed") && !steps.toString().contains("Waiting"));
    }

    @Test
    public void threeDoorsAreConfiguredAndAssociatedTogether() {
        // List position 2 gives the three door pages used below, and position 0 in
        // oneDoorKeepsTheDeviceType gives one door, so the position is the door count minus one.
        AssociationViewPager pager = visionAssociation("CL-1001---CL-1001", 2);

        // Door 1: a device picked from the scan list.
        View doorOne = page(pager, VisionDoorOneProcessFragment.class);
        // Door 1 must list 3 devices before the one at position 0 is chosen; the summary below
        // expects serial 31657718448129 for it.
        configureListed(doorOne, 3, 0);
        doorOne.findViewById(R.id.btnNextDoor).performClick();
        // Gives the pager time to move on before the next door's page is looked up.
        installation.host.pump(Duration.ofMillis(500));

        // Door 2: the device found by its scanned serial barcode.
        View doorTwo = page(pager, VisionDoorTwoProcessFragment.class);
        // This code is the serial that door 2's summary row (31657718448131, MAC ending 00:03) and
        // its association expect.
        System.setProperty("standin.scanCode", "31657718448131");
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan_barcode));
        configure(installation, doorTwo);
        doorTwo.findViewById(R.id.btnNextDoor).performClick();
        installation.host.pump(Duration.ofMillis(500));

        // Door 3: the list leaves out the devices of doors 1 and 2.
        View doorThree = page(pager, VisionDoorThreeProcessFragment.class);
        // Three found, minus the two devices already used, leaves 1; the summary expects
        // 31657718448135 for door 3.
        configureListed(doorThree, 1, 0);
        // Only after the last door does this prompt send the association, and the summary dialog
        // then has up to 60 seconds.
        installation.press(installation.waitForDialog("Do you want proceed?", Duration.ofSeconds(5)), DialogInterface.BUTTON_POSITIVE);

        String summary = Installation.texts(installation.waitForDialog("Success", Duration.ofSeconds(60)).getWindow().getDecorView());
        // Rows come in door order; door 1 keeps the plain cooler id, while doors 2 and 3 get _2
        // and _3.
        assertTrue(summary, summary.contains("CL-1001|31657718448129 (1C:CA:E3:10:00:01)|Success|CL-1001_2|31657718448131 (1C:CA:E3:10:00:03)|Success|"
                + "CL-1001_3|31657718448135 (1C:CA:E3:10:00:07)|Success|"));
        assertEquals("1C:CA:E3:10:00:01", installation.association("CL-1001").get("MacAddress").getAsString());
        JsonObject doorTwoAssociation = installation.association("CL-1001_2");
        // MAC and door number are compared as one string, so a failure shows both.
        assertEquals("1C:CA:E3:10:00:03 2", doorTwoAssociation.get("MacAddress").getAsString() + " " + doorTwoAssociation.get("DoorNo").getAsInt());
        assertEquals("1C:CA:E3:10:00:07 3", installation.association("CL-1001_3").get("MacAddress").getAsString() + " " + installation.association("CL-1001_3").get("DoorNo").getAsInt());

        // The assertions below take the rows in door order, so rows.get(0) must be door 1.
        List<SqLiteCoolerModel> rows = new SqLiteCoolerModel().list(installation.app, 0, "CoolerId LIKE ?", new String[]{"CL-1001%"});
        assertEquals(3, rows.size());
        // Door 1's row keeps the full cooler id with parent asset 0, while door 2's row gets its
        // own CL-1001_2 id, parent 5001 and the asset id the server association returned.
        assertEquals("CL-1001---CL-1001 0 31657718448129 SmartVisionV6R2", rows.get(0).getCoolerId() + " " + rows.get(0).getParentAssetId()
                + " " + rows.get(0).getSmartDeviceSerial() + " " + rows.get(0).getTagType());
        assertEquals("CL-1001_2---CL-1001_2 5001 " + doorTwoAssociation.get("AssetId").getAsInt() + " 31657718448131 SmartVisionV6R2",
                rows.get(1).getCoolerId() + " " + rows.get(1).getParentAssetId() + " " + rows.get(1).getAssetId()
                        + " " + rows.get(1).getSmartDeviceSerial() + " " + rows.get(1).getTagType());
        // One whitelist row is expected per door.
        assertEquals(3, new SqLiteWhiteListDeviceModel().load(installation.app, "CoolerId LIKE ?", new String[]{"CL-1001%"}).size());

        Installation.dialog().findViewById(R.id.btnAssociationSummaryDone).performClick();
        installation.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
    }

    /** Taps the device at this position of the page's scan list, once it lists this many, and configures it. */
    private void configureListed(View page, int count, int position) {
        ListView found = page.findViewById(R.id.deviceScanList);
        // Polls until the adapter exists and holds exactly count rows; after 5 seconds the
        // assertion fails.
        assertTrue(installation.host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == count, Duration.ofSeconds(5)));
        // A null view is enough for the click; the position doubles as the row id.
        found.performItemClick(null, position, position);
        configure(installation, page);
    }

    /**
     * Logs in, downloads the stores, opens store 1001 and starts the vision association of this cooler, with the
     * door count at this list position of MultiDoorSelection.
     */
    private AssociationViewPager visionAssociation(String coolerId, int doors) {
        // The type row is saved after ready, as the Javadoc of visionTypeRow notes that login
        // keeps only the types LoginManager.isDeviceSupport names.
        installation.ready("installer", "Install#2024");
        visionTypeRow(installation);
        StoreDetailsActivity store = installation.openStore(1001);
        Installation.coolerRow(store, coolerId).findViewById(R.id.btnAssociateDevice).performClick();
        Installation.dialog().findViewById(R.id.visionAssociation).performClick();
        return chooseDoors(doors);
    }

    /** Picks the door count (list position) on MultiDoorSelection and waits for the pager. */
    private AssociationViewPager chooseDoors(int position) {
        MultiDoorSelection doors = installation.host.waitForActivity(MultiDoorSelection.class, Duration.ofSeconds(5));
        RecyclerView list = doors.findViewById(R.id.recyclerView);
        // Measuring and laying out give the RecyclerView a size so it creates view holders;
        // without them findViewHolderForAdapterPosition would return null here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parentLayout).performClick();
        return installation.host.waitForActivity(AssociationViewPager.class, Duration.ofSeconds(5));
    }

    @Test
    public void oneDoorKeepsTheDeviceType() {
        // Position 0 gives a single door.
        AssociationViewPager pager = visionAssociation("CL-1002---CL-1002", 0);

        View doorOne = page(pager, VisionDoorOneProcessFragment.class);
        // Position 1 of the 3 listed devices is expected to be serial 31657718448131, as the row
        // check below confirms.
        configureListed(doorOne, 3, 1);
        installation.press(installation.waitForDialog("Do you want proceed?", Duration.ofSeconds(5)), DialogInterface.BUTTON_POSITIVE);
        installation.waitForDialog("Success", Duration.ofSeconds(60));

        List<SqLiteCoolerModel> rows = new SqLiteCoolerModel().list(installation.app, 0, "CoolerId = ?", new String[]{"CL-1002---CL-1002"});
        assertEquals("31657718448131 SmartVisionV6R2", rows.get(0).getSmartDeviceSerial() + " " + rows.get(0).getTagType());
    }

    @Test
    public void anEnergySavingTimeWithoutColonFailsTheDoorConfiguration() {
        AssociationViewPager pager = visionAssociation("CL-1002---CL-1002", 0);
        // The vision type's configuration gives the energy-saving start time as "2200".
        SqLiteSmartDeviceTypeConfigModel config = new SqLiteSmartDeviceTypeConfigModel().load(installation.app, "SmartDeviceTypeId = 31", null).get(0);
        // The replace takes effect only if the stored configuration contains exactly
        // "energyPowerSavingStartTime":"22:00"; otherwise nothing changes and the failure dialog
        // awaited below never appears.
        config.setConfiguration(config.getSmartDeviceTypeConfig().replace("\"energyPowerSavingStartTime\":\"22:00\"", "\"energyPowerSavingStartTime\":\"2200\""));
        config.save(installation.app);

        ListView found = page(pager, VisionDoorOneProcessFragment.class).findViewById(R.id.deviceScanList);
        assertTrue(installation.host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3, Duration.ofSeconds(5)));
        // configure is not used, since no calibration note follows a failed configuration; the
        // failure dialog is awaited instead.
        found.performItemClick(null, 1, 1);
        installation.press(installation.waitForDialog("Are you sure to add association to", Duration.ofSeconds(10)), DialogInterface.BUTTON_POSITIVE);

        installation.waitForDialog("Device configuration failed \nPlease try again.", Duration.ofSeconds(60));
    }
}
