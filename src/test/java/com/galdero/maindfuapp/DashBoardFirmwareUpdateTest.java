package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevices;
import standin.server.MakerServer;

/**
 * The dashboard's firmware update button: the connected SmartTag 5G V3 (1.40) shows it, the button puts the
 * device in DFU mode, the dashboard finds it among the DFU devices and hands the package to Nordic's service; on
 * the next connection the device reports 2.10 and the button is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardFirmwareUpdateTest {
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
    public void firmwareButtonUpdatesTheDevice() {
        HomeActivity home = Screens.logIn(host, 0, "installer", "Install#2024");
        DashBoardActivity dashboard = Screens.openDashboard(host, home, HistoryDfuRetryTest.TAG_MAC);
        View button = dashboard.findViewById(R.id.firmware_update_btn);
        assertTrue(host.waitFor(() -> button.getVisibility() == View.VISIBLE, Duration.ofSeconds(30)));

        button.performClick();
        Intent start = DfuTarget.awaitStart(host, Duration.ofSeconds(30));
        assertEquals("1C:CA:E3:14:00:02", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        DfuTarget.complete(host, start, "2.10");
        host.pump(Duration.ofSeconds(1));
        assertEquals("Application has been transferred successfully.", ShadowToast.getTextOfLatestToast());

        dashboard.findViewById(R.id.bluetooth_connect_disconnect_button).performClick();
        TextView firmware = dashboard.findViewById(R.id.firm_ware_version_txt);
        assertTrue(host.waitFor(() -> firmware.getText().toString().contains("2.10"), Duration.ofSeconds(30)));
        assertEquals(View.GONE, button.getVisibility());
    }
}
