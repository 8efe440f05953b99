package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The firmware history's retry: a failed update row of the SmartTag 5G V3 (firmware 1.40, the server's latest
 * 2.10) gets its "Start DFU" tapped; the DFU engine finds the device, puts it in DFU mode, finds it again by its
 * DFU MAC and hands the package downloaded at login to Nordic's service; the row becomes a success.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDfuRetryTest {
    static final String TAG_MAC = "1C:CA:E3:14:00:01";

    @Rule
    public final LoginSteps steps = new LoginSteps();

    /** The failed row the background cycle keeps for the tag (status 2). */
    static SqliteFWUpdate failedRow() {
        SqliteFWUpdate row = new SqliteFWUpdate();
        row.setDeviceSN("ZDT-TV503000000021");
        row.setDeviceMac(TAG_MAC);
        row.setOldFW(1.40f);
        row.setStatus(2);
        row.setMessage("Unable to find the DFU device");
        row.setDateTime(System.currentTimeMillis());
        row.save(RuntimeEnvironment.getApplication());
        return row;
    }

    static View rowView(AppHost host, int id) {
        RecyclerView list = host.current().findViewById(R.id.recyclerViewHistory);
        host.waitFor(() -> list.getChildCount() > 0, Duration.ofSeconds(5));
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void retryOfAFailedRowUpdatesTheDeviceAndTheRow() {
        HomeActivity home = steps.logIn("installer", "Install#2024");
        failedRow();
        shadowOf(home).clickMenuItem(R.id.action_dfu_status);
        steps.host.waitForActivity(HistoryActivity.class, Duration.ofSeconds(5));
        assertEquals("UnSuccessful", ((TextView) rowView(steps.host, R.id.txtStatusValue)).getText().toString());

        rowView(steps.host, R.id.btnStartDFU).performClick();
        Intent start = DfuTarget.awaitStart(steps.host, Duration.ofSeconds(90));
        assertEquals("1C:CA:E3:14:00:02", start.getStringExtra(no.nordicsemi.android.dfu.DfuBaseService.EXTRA_DEVICE_ADDRESS));
        DfuTarget.complete(steps.host, start, "2.10");

        steps.host.waitFor(() -> "Successful".contentEquals(((TextView) rowView(steps.host, R.id.txtStatusValue)).getText()),
                Duration.ofSeconds(60));
        assertEquals("Successful", ((TextView) rowView(steps.host, R.id.txtStatusValue)).getText().toString());
        SqliteFWUpdate row = new SqliteFWUpdate().load(RuntimeEnvironment.getApplication(), "deviceMAC = ?",
                new String[]{TAG_MAC}).get(0);
        assertEquals(1, row.getStatus());
        assertEquals(2.1f, row.getNewFW(), 0.001f);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(done).getMessage().toString().endsWith("DFU Successful"));
    }
}
