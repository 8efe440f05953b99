package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Associating the SmartTag 5G V3 (1.40) with a cooler: the connection finds newer firmware, so the store screen
 * restarts the tag and hands it to the DFU engine, which reads the DFU MAC from the device, puts it in DFU mode
 * and passes the package to Nordic's service; the screen then reconnects and, with no update left, goes on to
 * the tag type's configuration (the server has none for this type).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailsDfuTest {
    @Rule
    public final LoginSteps steps = new LoginSteps();

    @Test
    public void associationUpdatesTheTagFirst() {
        steps.logIn("installer", "Install#2024");
        // The cooler as the server lists it (the app's own code downloads no cooler rows).
        SqLiteCoolerModel cooler = new SqLiteCoolerModel();
        cooler.setStoreId(1001);
        cooler.setAssetId(5001);
        cooler.setCoolerId("CL-1001");
        cooler.setTechnicalId("T-1001");
        cooler.setEquipmentNumber("EQ-1001");
        cooler.setCoolerType("Single Door");
        cooler.save(RuntimeEnvironment.getApplication());
        // What Home sends for a cooler found by its id.
        steps.host.start(new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class)
                .putExtra("storeId", 1001).putExtra("assetSerial", "CL-1001").putExtra("isManual", false));
        steps.host.waitForActivity(StoreDetailsActivity.class, Duration.ofSeconds(5));

        ShadowDialog.getLatestDialog().findViewById(R.id.tagAssociation).performClick();
        Dialog scan = ShadowDialog.getLatestDialog();
        DeviceScreens.tapDevice(steps.host, scan.findViewById(R.id.device_scan_dialog_list), HistoryDfuRetryTest.TAG_MAC);
        steps.host.pump(Duration.ofMillis(200));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent start = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(60));
        assertEquals("1C:CA:E3:14:00:02", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        DfuTarget.complete(steps.host, start, "2.10");
        assertTrue(steps.host.waitFor(() -> ShadowToast.showedToast("Device Configuration not available."), Duration.ofSeconds(30)));
        assertTrue(steps.host.dfuStarts.isEmpty());
    }
}
