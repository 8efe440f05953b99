package com.galdero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galdero.maindfuapp.DfuTarget;
import com.galdero.maindfuapp.LoginSteps;
import com.google.gson.JsonObject;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevices;

/** Commands the server queues for a device, run over BLE during the VH cycle, and their results. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandUtilsTest {
    @Rule
    public final LoginSteps steps = new LoginSteps(VhSteps.SERVER, "src/test/resources/vh/devices.json");
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in; the network comes up and the auto-login fetches this many queued commands. */
    private void fetchCommands(int count) {
        steps.logIn("installer", "Install#2024");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(steps.host.waitFor(() -> new SqLiteDeviceCommand().load(app, "ExecutedAt = 0").size() == count, Duration.ofSeconds(20)));
    }

    /**
     * The network comes up: auto-login fetches the server's commands. The cycle runs them on the device (standby,
     * picture, a last-read index that would go back, STM firmware), then its firmware update (the DFU device played),
     * and uploads every result.
     */
    @Test
    public void queuedCommandsRunBeforeTheFirmwareUpdateAndTheirResultsAreUploaded() {
        fetchCommands(4);

        VhSteps.runAsService(steps.host);
        DfuTarget.complete(steps.host, DfuTarget.awaitStart(steps.host, Duration.ofSeconds(60)), "7.05");
        VhSteps.waitForStatus(steps.host, "Waiting for next execution", 60);

        Map<Integer, JsonObject> results = new HashMap<>();
        for (JsonObject result : steps.server.records("Local A", "commandResult")) {
            assertTrue(result.toString(), result.get("IsSuccess").getAsBoolean());
            results.put(result.get("SmartDeviceCommandId").getAsInt(), result);
        }
        assertEquals(5, results.size());
        assertTrue(results.get(0).get("Result").getAsString().contains("DFU firmware update process successful"));
        assertTrue(results.get(7103).toString(), results.get(7103).get("Result").getAsString().contains("is less than current Last Read Event Index 3"));
        assertEquals("3", VhSteps.deviceValue(VhSteps.FDE, Commands.EVENT_COUNT, "range_of_event_id"));
        assertEquals("1.05", VhSteps.deviceValue(VhSteps.FDE, Commands.FIRMWARE_DETAIL, "stm_firmware"));
        List<JsonObject> firmware = steps.server.records("Local A", "firmwareVersion");
        assertEquals("1", firmware.get(firmware.size() - 1).get("Status").getAsString());
        assertEquals("7.05", firmware.get(firmware.size() - 1).get("NEWFW").getAsString());
        assertEquals(0, new SqLiteDeviceCommand().load(app, null).size());
    }

    /** Two controllers below the latest firmware: each runs its own command and is updated through its own DFU MAC. */
    @Test
    public void eachOfTwoControllersIsUpdatedThroughItsOwnDfuMac() throws Exception {
        steps.restartServer("src/test/resources/vh/two-fde-server.json");
        SimulatedDevices.load(new File("src/test/resources/vh/two-fde-devices.json"));
        fetchCommands(2);

        VhSteps.runAsService(steps.host);
        for (String dfuMac : new String[]{"48:E6:95:21:00:02", "48:E6:95:21:00:12"}) {
            Intent start = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(120));
            assertEquals(dfuMac, start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            DfuTarget.complete(steps.host, start, "7.05");
        }
        VhSteps.waitForStatus(steps.host, "Waiting for next execution", 60);
        assertTrue(steps.host.dfuStarts.isEmpty());
        List<String> updated = new ArrayList<>();
        for (JsonObject result : steps.server.records("Local A", "firmwareVersion")) {
            if ("7.05".equals(result.get("NEWFW").getAsString())) {
                updated.add(result.get("DeviceMAC").getAsString());
            }
        }
        assertEquals(Arrays.asList(VhSteps.FDE, "48:E6:95:21:00:11"), updated);
        assertEquals(0, new SqLiteDeviceCommand().load(app, null).size());
    }
}
