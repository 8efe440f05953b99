package com.galdero.ffmbparaset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galdero.maindfuapp.DfuTarget;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;
import com.google.gson.JsonObject;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevices;

/**
 * The FFXY ddt fix for a logged-in user: the FFXY (firmware 7.10) found by its BT serial gets ddt=0 and
 * multi-password disabled, the command's result is uploaded to DataUploader.ashx, and "OK" goes back to the
 * serial screen. Below firmware 7 the screen first hands the device to the DFU engine, which finds the gateway
 * in DFU mode by its "DFU-" name.
 */
@RunWith(RobolectricTestRunner.class)
public class FFXYParameterDDTSetActivityTest {
    /** The BT serial of the FFXY at 48:E6:95:23:00:01. */
    static final String FFXY_BTSN = "80155181776897";

    @Rule
    public final LoginSteps steps = new LoginSteps();

    private FFXYParameterDDTSetActivity openFix() {
        FFMBParaSetBTSNScan scan = FFMBParameterSetActivityTest.typeSerial(steps.host, FFXY_BTSN, R.id.rbFFXYDdtParameter);
        scan.findViewById(R.id.btnNext).performClick();
        return steps.host.waitForActivity(FFXYParameterDDTSetActivity.class, Duration.ofSeconds(5));
    }

    @Test
    public void writesDdtAndUploadsTheCommandLog() {
        steps.logIn("installer", "Install#2024");
        FFXYParameterDDTSetActivity fix = openFix();

        AlertDialog done = FFMBParameterSetActivityTest.awaitDialog(steps.host, "Fixed FFA Parameter updated successfully.Go to Next.");
        assertEquals(R.drawable.ic_ok_black_24dp, FFMBParameterSetActivityTest.shownIcon(fix, R.id.img_update_parameter));
        assertEquals(R.drawable.ic_ok_black_24dp, FFMBParameterSetActivityTest.shownIcon(fix, R.id.img_disable_multi_password));
        assertTrue(steps.host.waitFor(() -> !steps.server.records("Local A", "commandResult").isEmpty(), Duration.ofSeconds(60)));
        List<JsonObject> results = steps.server.records("Local A", "commandResult");
        assertEquals(1, results.size());
        assertEquals("DDT parameter set successfully!", results.get(0).get("Result").getAsString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        steps.host.waitForActivity(FFMBParaSetBTSNScan.class, Duration.ofSeconds(5));
    }

    /**
     * The login keeps device-type rows only for the types whose firmware it downloads, and none for the FFXY;
     * without one the DFU engine reports the device up to date and the screen, still below 7, asks again. With a
     * row naming the Sollatek 7.05 package the login downloaded, the update runs before the fix.
     */
    @Test
    public void belowFirmware7UpdatesFirst() {
        SimulatedDevices.load(new File("src/test/resources/ffmbparaset/ffxy-below-7.json"));
        HomeActivity home = steps.logIn("installer", "Install#2024");
        SqLiteSmartDeviceTypeModel ffxy = new SqLiteSmartDeviceTypeModel();
        ffxy.setId(54);
        ffxy.setSmartDeviceTypeId(54);
        ffxy.setSerialNumberPrefix("ZDL-FXY110");
        ffxy.setLatestFirmware(7.05f);
        ffxy.setZIPFileName("sollatek_fde_7_05.zip");
        ffxy.save(home);
        FFXYParameterDDTSetActivity fix = openFix();

        Intent start = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(30));
        assertEquals("01:00:23:95:E6:48", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        DfuTarget.complete(steps.host, start, "7.05");
        FFMBParameterSetActivityTest.awaitDialog(steps.host, "Fixed FFA Parameter updated successfully.Go to Next.");
        assertEquals(R.drawable.ic_ok_black_24dp, FFMBParameterSetActivityTest.shownIcon(fix, R.id.img_DFU));
        assertEquals("Firmware 7.05", ((TextView) fix.findViewById(R.id.txt_firmware)).getText().toString());
    }
}
