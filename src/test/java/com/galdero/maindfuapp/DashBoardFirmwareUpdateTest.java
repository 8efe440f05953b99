package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The dashboard's firmware update button: the connected SmartTag 5G V3 (1.40) shows it, the button puts the
 * device in DFU mode, the dashboard finds it among the DFU devices and hands the package to Nordic's service; on
 * the next connection the device reports 2.10 and the button is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardFirmwareUpdateTest {
    @Rule
    public final LoginSteps steps = new LoginSteps();

    @Test
    public void firmwareButtonUpdatesTheDevice() {
        steps.logIn("installer", "Install#2024");
        DashBoardActivity dashboard = DeviceScreens.open(steps.host, HistoryDfuRetryTest.TAG_MAC, DashBoardActivity.class);
        View button = dashboard.findViewById(R.id.firmware_update_btn);
        assertTrue(steps.host.waitFor(() -> button.getVisibility() == View.VISIBLE, Duration.ofSeconds(30)));

        button.performClick();
        Intent start = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(30));
        assertEquals("1C:CA:E3:14:00:02", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        DfuTarget.complete(steps.host, start, "2.10");
        steps.host.pump(Duration.ofSeconds(1));
        assertEquals("Application has been transferred successfully.", ShadowToast.getTextOfLatestToast());

        dashboard.findViewById(R.id.bluetooth_connect_disconnect_button).performClick();
        TextView firmware = dashboard.findViewById(R.id.firm_ware_version_txt);
        assertTrue(steps.host.waitFor(() -> firmware.getText().toString().contains("2.10"), Duration.ofSeconds(30)));
        assertEquals(View.GONE, button.getVisibility());
    }
}
