package com.galdero.autodfutag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdero.maindfuapp.DeviceScreens;
import com.galdero.maindfuapp.DfuTarget;
import com.galdero.maindfuapp.Login;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;
import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevices;

/**
 * The SmartTag 3G bench updater, started by the host as TAGDFUScanner: the tag (1.30, in deep sleep) is woken,
 * its DFU MAC read, updated to 1.42 over Nordic's DFU, read again and put back to deep sleep, and the success
 * dialog returns to the scanner, whose Logout menu leads back to Login.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDFUTAGTest {
    @Rule
    public final LoginSteps steps = new LoginSteps(null, SimulatedDevices.DEFAULT_FILE);

    /** The host starts TAGDFUScanner and the tag is tapped; returns the scanner once the updater is on top. */
    private TAGDFUScanner openUpdaterOnTheTag() {
        steps.host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), TAGDFUScanner.class.getName()));
        TAGDFUScanner scanner = steps.host.waitForActivity(TAGDFUScanner.class, Duration.ofSeconds(5));
        DeviceScreens.tapDevice(steps.host, scanner.findViewById(R.id.device_scan_list), "1C:CA:E3:11:00:01");
        steps.host.waitForActivity(AutoDFUTAG.class, Duration.ofSeconds(5));
        return scanner;
    }

    @Test
    public void updatesTheTagThenLogsOut() {
        TAGDFUScanner scanner = openUpdaterOnTheTag();
        AutoDFUTAG autoDfu = steps.host.waitForActivity(AutoDFUTAG.class, Duration.ofSeconds(5));

        Intent start = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(30));
        assertEquals("1C:CA:E3:11:00:02", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        DfuTarget.complete(steps.host, start, "1.42");

        assertTrue(steps.host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), Duration.ofSeconds(60)));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DFU Process Success", shadowOf(success).getMessage().toString());
        assertEquals("Firmware : 1.42", ((TextView) autoDfu.findViewById(R.id.txt_firmware)).getText().toString());
        assertEquals("DFU MACAddress : 1C:CA:E3:11:00:02",
                ((TextView) autoDfu.findViewById(R.id.txt_dfu_macaddress)).getText().toString());
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        steps.host.waitForActivity(TAGDFUScanner.class, Duration.ofSeconds(5));

        shadowOf(scanner).clickMenuItem(R.id.action_logout);
        steps.host.pump(Duration.ofMillis(200));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        steps.host.waitForActivity(Login.class, Duration.ofSeconds(5));
        assertTrue(SPreferences.getIsLogout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anAbortedTransferOffersToConnectAgain() {
        openUpdaterOnTheTag();
        DfuTarget.abort(steps.host, DfuTarget.awaitStart(steps.host, Duration.ofSeconds(30)));

        assertTrue("no retry dialog after the aborted transfer", steps.host.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && "Device is not connected ! ".equals(String.valueOf(shadowOf(dialog).getTitle()));
        }, Duration.ofSeconds(30)));
    }

    @Test
    public void aScannerTheSystemDestroysWhileBluetoothIsOffStopsWaitingForIt() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        TAGDFUScanner scanner = (TAGDFUScanner) steps.host.start(
                new Intent().setClassName(RuntimeEnvironment.getApplication(), TAGDFUScanner.class.getName()));

        // The phone is turned: the system destroys the waiting scanner (not finishing) and creates a new one.
        scanner.recreate();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        steps.host.pump(Duration.ofSeconds(3));
        assertTrue(scanner.isDestroyed());
        // The old screen's wait must not go on to scan into its own list.
        assertNull(((ListView) scanner.findViewById(R.id.device_scan_list)).getAdapter());
    }
}
