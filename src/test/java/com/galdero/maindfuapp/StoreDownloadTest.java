/*
 * Checks that the stores downloaded at login reach Home's outlet list. The Installation rule
 * readies Home for the given user; the test opens the installation tab, waits for the outlet list
 * to hold three rows, then compares the downloaded counter and the joined texts of the first and
 * third rows.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Stores and coolers reach the device: the auto-login's store download and Home's outlet list. */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTest {
    @Rule
    public final Installation installation = new Installation();

    @Test
    public void autoLoginDownloadsStoresAndHomeListsThem() {
        HomeActivity home = installation.ready("installer", "Install#2024");

        home.findViewById(R.id.img_installationTab).performClick();
        ListView outlets = home.findViewById(R.id.outletListView);
        // The list is waited on for up to 60 s until it holds exactly three rows, so its rows are
        // not read while it is empty or partly filled.
        assertTrue(installation.host.waitFor(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() == 3, Duration.ofSeconds(60)));
        assertEquals("Outlet Downloaded : 3/3", ((TextView) home.findViewById(R.id.txtOutletDownloaded)).getText().toString());
        String storeOne = Installation.texts(Installation.rows(outlets).get(0));
        // The row text is the second argument to assertTrue, so a failure prints it.
        assertTrue(storeOne, storeOne.contains("Corner Market|OUT-1001|12 Market Street|Coolers-2|Assigned-0"));
        String storeThree = Installation.texts(Installation.rows(outlets).get(2));
        assertTrue(storeThree, storeThree.contains("Harbour Deli|OUT-1003|4 Quay Road|Coolers-3|Assigned-3"));
    }
}
