package com.galdero.ffmbparaset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdero.maindfuapp.AppHost;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import standin.devices.SimulatedDevices;

/**
 * The FFMB Cd6 fix, started by the host at the BT serial screen: the typed serial gives the MAC, the fix screen
 * finds the FFMB, writes Cd6=0, disables multi-password, sets deep sleep, and "OK" goes back to the serial
 * screen; a device whose controller does not answer the change ends in the CIR time-out message.
 */
@RunWith(RobolectricTestRunner.class)
public class FFMBParameterSetActivityTest {
    /** The BT serial of the FFMB at 48:E6:95:22:00:01 (the MAC as a decimal number). */
    static final String FFMB_BTSN = "80155181711361";

    @Rule
    public final LoginSteps steps = new LoginSteps(null, SimulatedDevices.DEFAULT_FILE);

    /** The host starts the serial screen, the user types the serial, picks a fix and presses Next. */
    static FFMBParaSetBTSNScan typeSerial(AppHost host, String btsn, int fix) {
        FFMBParaSetBTSNScan scan = (FFMBParaSetBTSNScan) host.start(new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), FFMBParaSetBTSNScan.class.getName()));
        ((EditText) scan.findViewById(R.id.edtBTSN)).setText(btsn);
        scan.findViewById(fix).performClick();
        return scan;
    }

    static AlertDialog awaitDialog(AppHost host, String message) {
        assertTrue(message, host.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        }, Duration.ofSeconds(60)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static int shownIcon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void writesCd6ThenNextOrCirTimeOut() {
        FFMBParaSetBTSNScan scan = typeSerial(steps.host, FFMB_BTSN, R.id.rbFFMBParameter);
        scan.findViewById(R.id.btnNext).performClick();
        FFMBParameterSetActivity fix = steps.host.waitForActivity(FFMBParameterSetActivity.class, Duration.ofSeconds(5));
        assertEquals("48:E6:95:22:00:01", ((TextView) fix.findViewById(R.id.txt_macaddress)).getText().toString());

        AlertDialog done = awaitDialog(steps.host, "Fixed FFA Parameter issue successfully.Go to Next.");
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(fix, R.id.img_update_parameter));
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(fix, R.id.img_disable_multi_password));
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(fix, R.id.img_deep_sleep_status));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        steps.host.waitForActivity(FFMBParaSetBTSNScan.class, Duration.ofSeconds(5));

        SimulatedDevices.load(new File("src/test/resources/ffmbparaset/silent-controller.json"));
        scan = typeSerial(steps.host, FFMB_BTSN, R.id.rbFFMBParameter);
        scan.findViewById(R.id.btnNext).performClick();
        steps.host.waitForActivity(FFMBParameterSetActivity.class, Duration.ofSeconds(5));
        awaitDialog(steps.host, "CIR Time out");
    }
}
