package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * Outlet list and search → Setup → StoreDetailsActivity, and finding a cooler by its asset serial
 * (typed on Home, scanned, or part of it typed on the store screen).
 */
@RunWith(RobolectricTestRunner.class)
public class OutletSearchTest {
    @Rule
    public final Installation installation = new Installation();

    private static String coolers(StoreDetailsActivity store) {
        StringBuilder ids = new StringBuilder();
        for (android.view.View row : Installation.rows(store.findViewById(R.id.coolerListView))) {
            ids.append(((android.widget.TextView) row.findViewById(R.id.txtCoolerSerialNumber)).getText()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void searchOpensTheStoreAndFindsCoolersBySerial() {
        HomeActivity home = installation.ready("installer", "Install#2024");
        home.findViewById(R.id.img_installationTab).performClick();
        ListView outlets = home.findViewById(R.id.outletListView);
        installation.host.waitFor(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() == 3, Duration.ofSeconds(60));

        // Search by outlet code, then Setup on the one outlet found.
        ((SearchView) home.findViewById(R.id.edtSearchView)).setQuery("OUT-1002", true);
        assertTrue(installation.host.waitFor(() -> outlets.getAdapter().getCount() == 1, Duration.ofSeconds(5)));
        installation.host.pump(Duration.ofMillis(1500));
        Installation.rows(outlets).get(0).findViewById(R.id.btnSetup).performClick();
        StoreDetailsActivity station = installation.host.waitForActivity(StoreDetailsActivity.class, Duration.ofSeconds(5));
        assertEquals("CL-2001---CL-2001", coolers(station));

        // A part of a serial typed on the store screen lists only this store's coolers.
        ((EditText) station.findViewById(R.id.assetSerialTxt)).setText("EQ-");
        station.handleGet(null);
        assertEquals("CL-2001---CL-2001", coolers(station));

        // An equipment number typed on Home opens its store with the association choice.
        installation.host.back();
        ((EditText) home.findViewById(R.id.assetSerialTxt)).setText("EQ-2001");
        home.handleGet(null);
        StoreDetailsActivity found = installation.host.waitForActivity(StoreDetailsActivity.class, Duration.ofSeconds(5));
        assertEquals("CL-2001---CL-2001", coolers(found));
        installation.waitForDialog("Select association type", Duration.ofSeconds(2));

        // A scanned technical id does the same.
        installation.host.back();
        System.setProperty("standin.scanCode", "T-3002");
        home.handleScanner(null);
        StoreDetailsActivity scanned = installation.host.waitForActivity(StoreDetailsActivity.class, Duration.ofSeconds(5));
        assertEquals("CL-3002---CL-3002", coolers(scanned));
        List<android.view.View> rows = Installation.rows(scanned.findViewById(R.id.coolerListView));
        assertTrue(Installation.texts(rows.get(0)).contains("ZDL-FDE11000000210"));
    }
}
