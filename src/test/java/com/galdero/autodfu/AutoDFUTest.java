package com.galdero.autodfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdero.maindfuapp.DeviceScreens;
import com.galdero.maindfuapp.DfuTarget;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevices;

/**
 * The SmartVision bench updater, started by the host as DFUScanner: the vision device (application 2.10, STM
 * 1.20, bootloader not yet done) goes through the bootloader and application stages over Nordic's DFU, the STM
 * stage as acknowledged STM_DFU packets, then the battery-level reset and deep sleep; opened again, the
 * up-to-date device goes straight to the last two steps. With three vision devices in range only the chosen one
 * is updated.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDFUTest {
    private static final String VISION_MAC = "1C:CA:E3:10:00:01";

    @Rule
    public final LoginSteps steps = new LoginSteps();

    private static int shownIcon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private AutoDFU open() {
        DFUScanner scanner = steps.host.waitForActivity(DFUScanner.class, Duration.ofSeconds(5));
        DeviceScreens.tapDevice(steps.host, scanner.findViewById(R.id.device_scan_list), VISION_MAC);
        return steps.host.waitForActivity(AutoDFU.class, Duration.ofSeconds(5));
    }

    private void awaitDeepSleep(AutoDFU autoDfu) {
        TextView message = autoDfu.findViewById(R.id.txt_message);
        assertTrue(steps.host.waitFor(() -> "Device Gone On Deep Sleep".contentEquals(message.getText()), Duration.ofSeconds(60)));
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(autoDfu, R.id.img_reset_battery_level_status));
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(autoDfu, R.id.img_deep_sleep_status));
    }

    /**
     * Logs in, opens the bench updater on the vision device and plays both Nordic stages, each to the device's DFU
     * MAC, up to deep sleep; returns the updater.
     */
    private AutoDFU updateBothStages() {
        steps.logIn("installer", "Install#2024");
        steps.host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), DFUScanner.class.getName()));
        AutoDFU autoDfu = open();

        Intent bootloader = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(30));
        assertEquals("1C:CA:E3:10:00:02", bootloader.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(bootloader.getStringExtra(DfuBaseService.EXTRA_FILE_PATH).endsWith("dfu_smartvision_nrf52832aa_v6r1_b0_v1_3.zip"));
        // The bootloader package goes to the DFU service as a zip, with no separate init file.
        assertEquals(DfuBaseService.MIME_TYPE_ZIP, bootloader.getStringExtra(DfuBaseService.EXTRA_FILE_MIME_TYPE));
        assertEquals(null, bootloader.getStringExtra(DfuBaseService.EXTRA_INIT_FILE_PATH));
        DfuTarget.complete(steps.host, bootloader, null);
        Intent application = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(30));
        assertEquals("1C:CA:E3:10:00:02", application.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(application.getStringExtra(DfuBaseService.EXTRA_FILE_PATH).endsWith("smartvision_nrf52832aa_v6r2_b0_v2_20.zip"));
        DfuTarget.complete(steps.host, application, "2.20");

        awaitDeepSleep(autoDfu);
        return autoDfu;
    }

    @Test
    public void allStagesThenStraightToDeepSleep() {
        AutoDFU autoDfu = updateBothStages();
        assertEquals("Firmware : 2.20", ((TextView) autoDfu.findViewById(R.id.txt_firmware)).getText().toString());
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(autoDfu, R.id.img_nordicbootloader_dfu_status));
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(autoDfu, R.id.img_nordicapplication_dfu_status));
        assertEquals(R.drawable.ic_ok_black_24dp, shownIcon(autoDfu, R.id.img_stmapplication_dfu_status));

        steps.host.back();
        autoDfu = open();
        awaitDeepSleep(autoDfu);
        assertTrue(steps.host.dfuStarts.isEmpty());
    }

    @Test
    public void onlyTheChosenOfSeveralIsUpdated() throws Exception {
        steps.restartServer("src/test/resources/dfu/three-visions-server.json");
        SimulatedDevices.load(new File("src/test/resources/dfu/three-visions.json"));
        AutoDFU autoDfu = updateBothStages();
        assertTrue(steps.host.dfuStarts.isEmpty());
        assertEquals("STM Firmware : 1.31", ((TextView) autoDfu.findViewById(R.id.txt_stmfirmware)).getText().toString());
    }
}
