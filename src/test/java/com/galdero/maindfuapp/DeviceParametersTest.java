/*
 * Robolectric tests that open the dashboard on simulated controllers by MAC, pick the
 * read-parameter menu command and check the values shown in the resulting dialog or screen. The
 * LoginSteps rule supplies the host that runs the app, and setUp stores module access and fills
 * the parameter tables before each test. For the changeable parameters, tapping a row opens a
 * change dialog whose increment or decrement button writes one step; the test waits for the
 * result, rebuilds the rows and, for FDE, reads the controller again. The rows, values and text
 * helpers turn the shown rows into name-keyed maps so assertions can look values up by label.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Controller parameters on the dashboard: FDE and GMC4V2 read and changed, FFA, FCR and EMD read. */
@RunWith(RobolectricTestRunner.class)
public class DeviceParametersTest {
    /**
     * Addresses of the simulated controllers; FFX is used both after its whitelist row is
     * downloaded and, in the last test, without it.
     */
    private static final String FDE = "48:E6:95:21:00:01";
    private static final String GMC4V2 = "48:E6:95:24:00:01";
    private static final String FFX = "48:E6:95:20:00:01";
    @Rule
    public final LoginSteps steps = new LoginSteps();

    @Before
    public void setUp() {
        // Grants factory setup access only; provisioning and diagnostics stay off.
        DeviceScreens.access(true, false, false);
        // The parameter tables the login fills from the SDK's lists.
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase database = SQLiteHelper.getWritableDatabaseInstance(app);
        Utils.getFFAParameterList(app);
        Utils.getEMDParameterList(app);
        // The FDE and GMC4V2 lists take the writable database instance, unlike FFA and EMD.
        Utils.getFDEParameterList(app, database);
        Utils.getGMC4V2ParameterList(app, database);
    }

    /** The rows of a grouped parameter list, name to row view. */
    private static Map<String, View> rows(ExpandableListView list) {
        // LinkedHashMap keeps the adapter's group and child order; a name repeated in a later
        // group replaces the earlier row under that key.
        Map<String, View> rows = new LinkedHashMap<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // With no convertView passed, each call inflates a fresh row from the adapter's
                // current data, so a changed value shows only in a new rows(list) call.
                View row = adapter.getChildView(group, child, false, null, list);
                rows.put(text(row, R.id.txtSollatekEmdParameter), row);
            }
        }
        return rows;
    }

    /** The rows of a plain parameter screen (FCR, EMD), name to value. */
    private static Map<String, String> values(ViewGroup layout) {
        Map<String, String> values = new LinkedHashMap<>();
        // Every child of the layout must hold both the name and value views, or text throws a
        // NullPointerException.
        for (int i = 0; i < layout.getChildCount(); i++) {
            values.put(text(layout.getChildAt(i), R.id.txtSollatekEmdParameter), text(layout.getChildAt(i), R.id.txtSollatekEmdParameterValue));
        }
        return values;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The dashboard helper waits for the connect read chain before the menu is picked, then
     * waitIdle waits for the parameter read; the latest dialog is then the parameter list.
     */
    private Dialog readParameters(String mac) {
        DashBoardActivity dashboard = DeviceScreens.dashboard(steps.host, mac);
        DeviceScreens.menu(dashboard, R.id.action_read_ffa_parameter);
        DeviceScreens.waitIdle(steps.host, dashboard);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fdeParameterIsReadChangedAndWritten() {
        Dialog parameters = readParameters(FDE);
        ExpandableListView list = parameters.findViewById(R.id.ffaParameterList);
        Map<String, View> rows = rows(list);
        assertEquals("4.2", text(rows.get("Firmware Version"), R.id.txtSollatekEmdParameterValue));
        assertEquals("4.5", text(rows.get("Cabinet Temperature"), R.id.txtSollatekEmdParameterValue));
        assertEquals("1.2", text(rows.get("Temperature Offset"), R.id.txtSollatekEmdParameterValue));

        // Tapping a row opens its change dialog; the short pump lets it be shown before it is
        // fetched.
        rows.get("Temperature Offset").performClick();
        steps.host.pump(Duration.ofMillis(100));
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("Min: -5", text(change.getWindow().getDecorView(), R.id.txtMinParameterValue));
        // One increment press writes one step up: the offset goes from 1.2 to 1.3.
        change.findViewById(R.id.banIncrement).performClick();
        steps.host.pump(Duration.ofSeconds(1));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Rows are rebuilt here because the views fetched before the change still show 1.2.
        assertEquals("1.3", text(rows(list).get("Temperature Offset"), R.id.txtSollatekEmdParameterValue));

        // Read again: the controller now holds one step (tenths) more.
        change.dismiss();
        parameters.dismiss();
        // With both dialogs dismissed, the current activity is the dashboard again, so the menu
        // can be picked on it.
        DashBoardActivity dashboard = (DashBoardActivity) steps.host.current();
        DeviceScreens.menu(dashboard, R.id.action_read_ffa_parameter);
        DeviceScreens.waitIdle(steps.host, dashboard);
        Dialog again = ShadowDialog.getLatestDialog();
        // A fresh read from the controller shows 1.3, so the change reached the device and not
        // only the list.
        assertEquals("1.3", text(rows(again.findViewById(R.id.ffaParameterList)).get("Temperature Offset"), R.id.txtSollatekEmdParameterValue));
    }

    @Test
    public void gmc4v2ParameterIsChangedAndTheRemoteResetAcknowledged() {
        Dialog parameters = readParameters(GMC4V2);
        ExpandableListView list = parameters.findViewById(R.id.gmc4v2ParameterList);
        assertEquals("-0.1", text(rows(list).get("Temperature Offset"), R.id.txtSollatekEmdParameterValue));

        rows(list).get("Temperature Offset").performClick();
        steps.host.pump(Duration.ofMillis(100));
        Dialog change = ShadowDialog.getLatestDialog();
        // One decrement press on GMC4V2 moves -0.1 to -0.2.
        change.findViewById(R.id.btnDecrement).performClick();
        steps.host.pump(Duration.ofSeconds(1));
        assertEquals("-0.2", text(rows(list).get("Temperature Offset"), R.id.txtSollatekEmdParameterValue));
        change.dismiss();

        // The reset row opens no change dialog here; the test only waits a second and checks the
        // acknowledging toast.
        rows(list).get("Reset Door Opening Count").performClick();
        steps.host.pump(Duration.ofSeconds(1));
        assertEquals("Reset Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ffaFcrAndEmdParametersAreShownOnTheirScreens() {
        // FFA: the controller's dump, shown grouped on the FFA screen. Its password comes from the whitelist the
        // auto-login of a network change downloads (the server associates it with a cooler); opened from Config.
        HomeActivity home = steps.logIn("installer", "Install#2024");
        Context app = RuntimeEnvironment.getApplication();
        // The connectivity broadcast makes the app log in again and download the whitelist; the
        // wait ends once FFX has a whitelist row, for up to a minute.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(steps.host.waitFor(() -> Utils.getWhiteListDeviceModel(app, FFX) != null, Duration.ofSeconds(60)));
        // FFX is opened from Config after the whitelist download, so its password comes from that
        // row.
        DeviceScreens.config(steps.host, home, FFX);
        DashBoardActivity dashboard = steps.host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(5));
        DeviceScreens.waitIdle(steps.host, dashboard);
        DeviceScreens.menu(dashboard, R.id.action_read_ffa_parameter);
        // The FFA parameters open as their own activity, which the host waits for instead of a
        // dialog.
        FFAParameterDialog ffa = steps.host.waitForActivity(FFAParameterDialog.class, Duration.ofSeconds(10));
        Map<String, View> ffaRows = rows(ffa.findViewById(R.id.ffaParameterList));
        // The set point label carries the unit from the app's celsius string, so the key is built
        // from the same resource.
        assertEquals("40", text(ffaRows.get("Temperature Set Point (" + ffa.getString(R.string.celsius) + ")"), R.id.txtSollatekEmdParameterValue));
        assertEquals("02:00", text(ffaRows.get("Defrost Start Delay"), R.id.txtSollatekEmdParameterValue));
        // Going back leaves the FFA screen before the next device is opened.
        steps.host.back();

        // FCR: read step by step, shown when the last value arrives.
        dashboard = DeviceScreens.dashboard(steps.host, "48:E6:95:25:00:01");
        DeviceScreens.menu(dashboard, R.id.action_read_ffa_parameter);
        // The FCR screen appears only after its last value arrives, hence the wait of up to ten
        // seconds.
        FCRParameter fcr = steps.host.waitForActivity(FCRParameter.class, Duration.ofSeconds(10));
        Map<String, String> fcrValues = values(fcr.findViewById(R.id.fcrParameterLayout));
        assertEquals("GBR1", fcrValues.get("Device Type"));
        assertEquals("12.5", fcrValues.get("Current cut-in value"));
        steps.host.back();

        // EMD: one read per parameter of the SDK's list, then the EMD screen.
        dashboard = DeviceScreens.dashboard(steps.host, "1C:CA:E3:15:00:01");
        // EMD has its own menu command; its screen opens after one read per parameter.
        DeviceScreens.menu(dashboard, R.id.action_read_emd_parameter);
        EMDParameter emd = steps.host.waitForActivity(EMDParameter.class, Duration.ofSeconds(10));
        Map<String, String> emdValues = values(emd.findViewById(R.id.emdParameterLayout));
        assertEquals("229.5", emdValues.get("Voltage"));
        assertEquals("0.98", emdValues.get("Power Factor"));
    }

    @Test
    public void aControllerWithoutItsPasswordIsRefused() {
        // No whitelist row gives the default password, which this controller does not take.
        DashBoardActivity dashboard = DeviceScreens.open(steps.host, FFX, DashBoardActivity.class);
        DeviceScreens.waitIdle(steps.host, dashboard);
        View connection = dashboard.findViewById(R.id.bluetooth_connect_disconnect_button);
        // The connect button's tag is expected to stay "2" and the device details stay hidden.
        assertEquals("2", connection.getTag());
        assertFalse(DeviceScreens.shown(dashboard.findViewById(R.id.device_details_layout)));
    }
}
