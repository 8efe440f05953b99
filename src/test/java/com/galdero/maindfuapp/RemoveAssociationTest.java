/*
 * Checks removing device associations from StoreDetailsActivity as the fieldtech user, through the
 * Installation rule. That rule supplies the MakerServer, the app context and helpers for cooler
 * rows and dialogs. A Sollatek device on cooler CL-3002 refuses removal and keeps its association.
 * A tag on CL-3003 is removed after confirmation: the local association goes, the server records a
 * delete, the row drops the device's ids and the device returns to the local unassigned list.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Removing an association from the store screen's cooler list, and what a SalesRep may not remove. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAssociationTest {
    @Rule
    public final Installation installation = new Installation();

    @Test
    public void salesRepRemovesATagButNotASollatekDevice() {
        installation.ready("fieldtech", "Field#2024");
        StoreDetailsActivity store = installation.openStore(1003);

        Installation.coolerRow(store, "CL-3002---CL-3002").findViewById(R.id.btnUpdateSmartDeviceAssociation).performClick();
        installation.press(installation.waitForDialog("You do not have permission to remove the association of sollatek devices.",
                Duration.ofSeconds(1)), DialogInterface.BUTTON_POSITIVE);
        // Pressing the positive button on the refusal only closes it, and the association is still
        // found.
        assertNotNull(installation.association("CL-3002"));

        Installation.coolerRow(store, "CL-3003---CL-3003").findViewById(R.id.btnUpdateSmartDeviceAssociation).performClick();
        installation.press(installation.waitForDialog("Are you sure to remove association from CL-3003---CL-3003?",
                Duration.ofSeconds(1)), DialogInterface.BUTTON_POSITIVE);
        // Removal waits on the server, hence a far longer wait than for the local dialogs.
        installation.waitForDialog("Association removed.", Duration.ofSeconds(60));
        assertNull(installation.association("CL-3003"));
        // get(0) reads the first association record on Local A, which is this delete.
        assertEquals("delete", installation.server.records("Local A", "association").get(0).get("Via").getAsString());
        String row = Installation.texts(Installation.coolerRow(store, "CL-3003---CL-3003"));
        assertTrue(row, !row.contains("ZDT-TG5V3000000044") && !row.contains("1C:CA:E3:14:00:09"));
        // The device the auto-login's whitelist download listed is back in the local unassigned list.
        assertEquals(1, new SqLiteUnassignedDeviceModel().count(installation.app, "MacAddress = ?", new String[]{"1C:CA:E3:14:00:09"}));
    }
}
