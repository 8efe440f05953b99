package com.galdero.ffmbparaset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.galdero.maindfuapp.AppHost;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.devices.SimulatedDevices;
import standin.server.MakerServer;

/**
 * The FFXY ddt fix for a logged-in user: the FFXY (firmware 7.10) found by its BT serial gets ddt=0 and
 * multi-password disabled, the command's result is uploaded to DataUploader.ashx, and "OK" goes back to the
 * serial screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FFXYParameterDDTSetActivityTest {
    /** The BT serial of the FFXY at 48:E6:95:23:00:01. */
    static final String FFXY_BTSN = "80155181776897";

    private MakerServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = MakerServer.start(new File("stubs/data/server.json"));
        System.setProperty("standin.servers", server.serverListSetting());
        SimulatedDevices.load(new File(SimulatedDevices.DEFAULT_FILE));
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
        server.stop();
    }

    @Test
    public void writesDdtAndUploadsTheCommandLog() {
        Screens.logIn(host, 0, "installer", "Install#2024");
        FFMBParaSetBTSNScan scan = FFMBParameterSetActivityTest.typeSerial(host, FFXY_BTSN, R.id.rbFFXYDdtParameter);
        scan.findViewById(R.id.btnNext).performClick();
        FFXYParameterDDTSetActivity fix = host.waitForActivity(FFXYParameterDDTSetActivity.class, Duration.ofSeconds(5));

        AlertDialog done = FFMBParameterSetActivityTest.awaitDialog(host, "Fixed FFA Parameter updated successfully.Go to Next.");
        assertEquals(R.drawable.ic_ok_black_24dp, FFMBParameterSetActivityTest.shownIcon(fix, R.id.img_update_parameter));
        assertEquals(R.drawable.ic_ok_black_24dp, FFMBParameterSetActivityTest.shownIcon(fix, R.id.img_disable_multi_password));
        assertTrue(host.waitFor(() -> !server.records("Local A", "commandResult").isEmpty(), Duration.ofSeconds(10)));
        List<JsonObject> results = server.records("Local A", "commandResult");
        assertEquals(1, results.size());
        assertEquals("DDT parameter set successfully!", results.get(0).get("Result").getAsString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitForActivity(FFMBParaSetBTSNScan.class, Duration.ofSeconds(5));
    }
}
