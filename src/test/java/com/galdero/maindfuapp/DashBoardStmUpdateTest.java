package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The dashboard's STM update menu on the SmartVision (STM 1.20). The login keeps device-type rows only for the
 * types whose firmware it downloads (not SmartVision), so the menu first finds no STM firmware; with a
 * SmartVision row naming STM 1.31 and its file in Constants' folder, the image goes to the device packet by
 * packet, each acknowledged, and the device then reports STM 1.31.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardStmUpdateTest {
    @Rule
    public final LoginSteps steps = new LoginSteps();

    @Test
    public void stmMenuUploadsTheImageTheTypeRowNames() throws Exception {
        steps.logIn("installer", "Install#2024");
        DashBoardActivity dashboard = DeviceScreens.open(steps.host, DeviceScreens.VISION, DashBoardActivity.class);
        TextView stm = dashboard.findViewById(R.id.stm_firm_ware_version_txt);
        assertTrue(steps.host.waitFor(() -> "1.20".contentEquals(stm.getText()), Duration.ofSeconds(30)));
        steps.host.pump(Duration.ofSeconds(5));
        DeviceScreens.menu(dashboard, R.id.action_stm_dfu);
        assertEquals("Firmware file is missing", ShadowToast.getTextOfLatestToast());

        SqLiteSmartDeviceTypeModel vision = new SqLiteSmartDeviceTypeModel();
        vision.setId(31);
        vision.setSmartDeviceTypeId(31);
        vision.setSerialNumberPrefix("ZDV-SV6262");
        vision.setLatestFirmware(2.2f);
        vision.setLatestSTMFirmware(1.31f);
        vision.setSTMFileName("smartvision_stm_v6r2_v1_31.bin");
        vision.save(dashboard);
        Files.copy(new File("src/main/res/raw/smartvision_stm_v6r2_v1_31.bin").toPath(),
                new File(Constants.getBaseFolder(dashboard), "smartvision_stm_v6r2_v1_31.bin").toPath());

        DeviceScreens.menu(dashboard, R.id.action_stm_dfu);
        assertTrue(steps.host.waitFor(() -> ShadowToast.showedToast("STM successfully uploaded"),
                Duration.ofSeconds(30)));

        steps.host.pump(Duration.ofSeconds(2));
        dashboard.findViewById(R.id.bluetooth_connect_disconnect_button).performClick();
        assertTrue(steps.host.waitFor(() -> "1.31".contentEquals(stm.getText()), Duration.ofSeconds(30)));
    }
}
