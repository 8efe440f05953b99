/*
 * Retries one failed tag row from the new history list three times, changing the conditions
 * between taps. The first tap runs with an empty device list and ends in the not-found alert. The
 * second runs with the devices back but the firmware package deleted, and ends in the file-missing
 * alert with no DFU start. The third runs with the package restored; the transfer is failed with a
 * disconnect, and the popup's Retry then completes it. Each alert is dismissed with its positive
 * button before the next step. The tag's row is re-read by MAC to check its status, message and
 * new version.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevices;

/**
 * The new history list's retry through its error paths: a tag out of range ends in the alert naming its MAC; a
 * missing package ends in the file-missing message and leaves the row failed; a transfer the device breaks off
 * fails the row with the engine's message, and the failure popup's Retry (once the bootloader has restarted the
 * application) updates the device and the row.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryNewDfuRetryTest {
    /**
     * The device file used here replaces the default devices; the same file is reloaded after the
     * empty list.
     */
    @Rule
    public final LoginSteps steps = new LoginSteps(LoginSteps.SERVER, "src/test/resources/dfu/tag-short-bootloader.json");

    /**
     * Takes the first row saved for the tag's MAC; failedRow() saves exactly one.
     */
    private SqliteFWUpdate row() {
        return new SqliteFWUpdate().load(RuntimeEnvironment.getApplication(), "deviceMAC = ?",
                new String[]{HistoryDfuRetryTest.TAG_MAC}).get(0);
    }

    private String popup() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no alert is showing, so the waitFor conditions never read a null dialog.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
    }

    @Test
    public void missingPackageThenBrokenTransferThenRetry() throws Exception {
        HomeActivity home = steps.logIn("installer", "Install#2024");
        HistoryDfuRetryTest.failedRow();
        File pack = new File(Constants.getBaseFolder(home), "smarttag5g_v3_2_10.zip");
        // The assertion also proves the package downloaded at login existed.
        assertTrue(pack.delete());
        shadowOf(home).clickMenuItem(R.id.action_dfu_status_list);
        steps.host.waitForActivity(HistoryActivityNew.class, Duration.ofSeconds(5));

        File none = File.createTempFile("devices", ".json");
        // An empty devices array means the scan finds nothing.
        Files.write(none.toPath(), "{\"devices\": []}".getBytes(StandardCharsets.UTF_8));
        SimulatedDevices.load(none);
        HistoryDfuRetryTest.rowView(steps.host, R.id.btnStartDFU).performClick();
        assertTrue(steps.host.waitFor(() -> popup().equals(HistoryDfuRetryTest.TAG_MAC + " Device not found while scanning."),
                Duration.ofSeconds(60)));
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SimulatedDevices.load(new File("src/test/resources/dfu/tag-short-bootloader.json"));

        HistoryDfuRetryTest.rowView(steps.host, R.id.btnStartDFU).performClick();
        assertTrue(steps.host.waitFor(() -> popup().equals("Firmware file missing"), Duration.ofSeconds(60)));
        assertEquals(2, row().getStatus());
        // The missing file stops the retry before any DFU start is handed over, and the row stays
        // at status 2.
        assertTrue(steps.host.dfuStarts.isEmpty());
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Files.copy(new File("stubs/data/firmware/smarttag5g_v3_2_10.zip").toPath(), pack.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Two seconds of app time pass after the copy before the next tap.
        steps.host.pump(Duration.ofSeconds(2));
        HistoryDfuRetryTest.rowView(steps.host, R.id.btnStartDFU).performClick();
        // The engine's disconnect error fails the row with the message shown in the popup.
        DfuTarget.fail(steps.host, DfuTarget.awaitStart(steps.host, Duration.ofSeconds(90)), DfuBaseService.ERROR_DEVICE_DISCONNECTED);
        assertEquals("Failed to update the firmware.", popup());
        assertEquals(2, row().getStatus());
        assertEquals("Failed to update the firmware.", row().getMessage());

        // Six seconds pass before Retry is pressed, so the device is back in its application.
        steps.host.pump(Duration.ofSeconds(6));
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent start = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(90));
        DfuTarget.complete(steps.host, start, "2.10");
        assertTrue(steps.host.waitFor(() -> row().getStatus() == 1, Duration.ofSeconds(60)));
        assertEquals(2.1f, row().getNewFW(), 0.001f);
        // The success popup joins the MAC and the result with " : ".
        assertEquals(HistoryDfuRetryTest.TAG_MAC + " : DFU Successful", popup());
    }
}
