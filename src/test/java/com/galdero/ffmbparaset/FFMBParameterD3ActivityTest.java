/*
 * Drives the d3/d4/d5 fix end to end through AppHost: the host starts the serial screen, a preset
 * scan result fills the serial field, and Next opens the fix screen, whose result dialog and
 * status icons are checked with the serial and helpers shared from FFMBParameterSetActivityTest.
 */
package com.galdero.ffmbparaset;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.devices.SimulatedDevices;

/**
 * The FFMB d3/d4/d5 fix with a scanned BT serial: the code scanner's serial fills the field, the fix screen
 * writes d3=2, d4=2 and d5=2 to the FFMB, disables multi-password and sets deep sleep; "OK" goes back to the
 * serial screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FFMBParameterD3ActivityTest {
    @Rule
    public final LoginSteps steps = new LoginSteps(null, SimulatedDevices.DEFAULT_FILE);

    @Test
    public void scannedSerialThenD3D4D5() {
        // This must be set before the scan icon is tapped, since the scan hands back this value as
        // the serial.
        System.setProperty("standin.scanCode", FFMBParameterSetActivityTest.FFMB_BTSN);
        FFMBParaSetBTSNScan scan = (FFMBParaSetBTSNScan) steps.host.start(new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), FFMBParaSetBTSNScan.class.getName()));
        scan.findViewById(R.id.imgScanBTSN).performClick();
        // Waiting until the serial screen is on top again lets whatever the tap opened finish and
        // hand back its result before the field is read.
        steps.host.waitForActivity(FFMBParaSetBTSNScan.class, Duration.ofSeconds(5));
        assertEquals(FFMBParameterSetActivityTest.FFMB_BTSN, ((EditText) scan.findViewById(R.id.edtBTSN)).getText().toString());
        scan.findViewById(R.id.rbFFMBD3Parameter).performClick();
        scan.findViewById(R.id.btnNext).performClick();

        FFMBParameterD3Activity fix = steps.host.waitForActivity(FFMBParameterD3Activity.class, Duration.ofSeconds(5));
        // The MAC is the serial read as hex: 80155181711361 is 0x48E695220001.
        assertEquals("48:E6:95:22:00:01", ((TextView) fix.findViewById(R.id.txt_mac_address)).getText().toString());
        // Waits up to 60 seconds of looper time for this exact message and fails the test
        // otherwise, so the icons are read only after the dialog has appeared.
        AlertDialog done = FFMBParameterSetActivityTest.awaitDialog(steps.host, "Fixed FFA Parameter issue successfully.Go to Next.");
        for (int icon : new int[]{R.id.img_update_d3, R.id.img_update_d4, R.id.img_update_d5, R.id.img_disable_multi_password}) {
            assertEquals(R.drawable.ic_ok_black_24dp, FFMBParameterSetActivityTest.shownIcon(fix, icon));
        }
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        steps.host.waitForActivity(FFMBParaSetBTSNScan.class, Duration.ofSeconds(5));
    }
}
