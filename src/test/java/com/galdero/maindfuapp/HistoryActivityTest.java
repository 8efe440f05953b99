/*
 * Checks the two firmware-history screens against four seeded FWUpdate rows. Each test first logs
 * in, then saves rows with status 1, 2, 2 and 0, dated two days ago, yesterday, a January day, and
 * now. Helpers open a screen from Home's menu and read the serials its adapter holds once the
 * screen stops reporting isShowing. They also check each row's Start DFU visibility, click
 * controls and pump briefly, or answer the date picker. The status-0 row never appears, and the
 * default order is newest first. The tall-screen qualifier gives the list 2000dp of height, so the
 * rows read by position are laid out.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.adapter.HistoryAdapter;
import com.galdero.adapter.HistoryAdapterNew;
import com.galdero.base.BaseActivity;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The firmware-update history screens from Home's menu, over the FWUpdate rows the updates leave. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HistoryActivityTest {
    @Rule
    public final LoginSteps steps = new LoginSteps();
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        home = steps.logIn("installer", "Install#2024");
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        Calendar january = Calendar.getInstance();
        // In January the previous year is used, so the row is always in the past and older than
        // the other dated rows. For example, a run on 3 January 2025 gives 10 January 2024 at
        // 12:00.
        january.set(january.get(Calendar.YEAR) - (january.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0),
                Calendar.JANUARY, 10, 12, 0, 0);
        update("10000501", "1C:CA:E3:14:00:01", 1, System.currentTimeMillis() - 2 * day);
        update("20000777", "48:E6:95:21:00:01", 2, System.currentTimeMillis() - day);
        update("30000123", "1C:CA:E3:10:00:01", 2, january.getTimeInMillis());
        update("40000999", "1C:CA:E3:11:00:01", 0, System.currentTimeMillis());
    }

    /** A row as a firmware update leaves it (status 0 not updated yet, 1 success, 2 failure). */
    private static void update(String serial, String mac, int status, long time) {
        SqliteFWUpdate row = new SqliteFWUpdate();
        row.setDeviceSN(serial);
        row.setDeviceMac(mac);
        row.setStatus(status);
        row.setOldFW(1.4f);
        // Only a successful row gets the new version 2.1; the others keep 0.
        row.setNewFW(status == 1 ? 2.1f : 0f);
        row.setDateTime(time);
        row.save(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the serials in adapter order, after waiting up to 60 s for the screen to stop
     * reporting isShowing. A null adapter yields an empty list. Any adapter that is not a
     * HistoryAdapter is cast to HistoryAdapterNew, since the two screens use different adapters.
     */
    private List<String> shownSerials(BaseActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewHistory);
        steps.host.waitFor(() -> !screen.isShowing(), Duration.ofSeconds(60));
        List<String> serials = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            serials.add(adapter instanceof HistoryAdapter ? ((HistoryAdapter) adapter).getItem(i).getDeviceSN()
                    : ((HistoryAdapterNew) adapter).getItem(i).getDeviceSN());
        }
        return serials;
    }

    private int retryVisibility(BaseActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerViewHistory);
        steps.host.pump(Duration.ofMillis(100));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // pump before it matters.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnStartDFU).getVisibility();
    }

    private void click(BaseActivity screen, int id) {
        screen.findViewById(id).performClick();
        steps.host.pump(Duration.ofMillis(200));
    }

    /** Picks a day in the date picker the filter opened. */
    private void pickDate(int year, int month, int day) {
        // The latest dialog must be the picker opened by the preceding click. Months are
        // zero-based, so Calendar.JANUARY is 0.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        steps.host.pump(Duration.ofMillis(100));
    }

    @Test
    public void historyListsUpdatesAndFiltersFailures() {
        shadowOf(home).clickMenuItem(R.id.action_dfu_status);
        BaseActivity history = steps.host.waitForActivity(HistoryActivity.class, Duration.ofSeconds(5));

        // Yesterday's failure comes first, then the success from two days ago, then January. The
        // status-0 row is missing.
        assertEquals(List.of("20000777", "10000501", "30000123"), shownSerials(history));
        assertEquals("Total Items (3)", ((TextView) history.findViewById(R.id.txtTotalItems)).getText().toString());
        assertEquals(View.VISIBLE, retryVisibility(history, 0));
        // The retry button shows on the failed row (position 0) and is hidden on the successful
        // one (position 1).
        assertEquals(View.INVISIBLE, retryVisibility(history, 1));

        click(history, R.id.imgFilter);
        // The success box is toggled off here, as the following list without 10000501 shows.
        click(history, R.id.chkDFUSuccess);
        click(history, R.id.btnFilterApply);
        assertEquals(List.of("20000777", "30000123"), shownSerials(history));
    }

    @Test
    public void advancedFilterMatchesPrefixScannedSerialAndJanuaryDates() {
        shadowOf(home).clickMenuItem(R.id.action_dfu_status);
        BaseActivity history = steps.host.waitForActivity(HistoryActivity.class, Duration.ofSeconds(5));
        shownSerials(history);
        click(history, R.id.imgFilter);
        click(history, R.id.chkApplyAdvanceFilter);
        // The lowercase prefix "1c:ca" matches the uppercase MACs 1C:CA:E3:10 and 1C:CA:E3:14.
        // 40000999 also matches but has status 0, and the 48:E6 row does not match. Ascending
        // order puts January first.
        click(history, R.id.rdMacAddress);
        ((EditText) history.findViewById(R.id.edtSearchOptionValue)).setText("1c:ca");
        click(history, R.id.rdAsc);
        click(history, R.id.btnFilterApply);
        assertEquals(List.of("30000123", "10000501"), shownSerials(history));

        // A scanned serial loses its leading zeros and matches as a prefix.
        System.setProperty("standin.scanCode", "002000");
        // The code "002000" loses its zeros to become "2000", which prefixes only 20000777.
        click(history, R.id.rdSerialNumber);
        click(history, R.id.imgBarcodeScan);
        // The scan returns to the same history screen before the field is read.
        steps.host.waitForActivity(HistoryActivity.class, Duration.ofSeconds(5));
        assertEquals("2000", ((EditText) history.findViewById(R.id.edtSearchOptionValue)).getText().toString());
        click(history, R.id.btnFilterApply);
        assertEquals(List.of("20000777"), shownSerials(history));

        // Dates picked in January stay in January.
        ((EditText) history.findViewById(R.id.edtSearchOptionValue)).setText("");
        // The year is derived exactly as in logIn, so the picked range surrounds the seeded 10
        // January row.
        Calendar january = Calendar.getInstance();
        int year = january.get(Calendar.YEAR) - (january.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0);
        click(history, R.id.txtStartDate);
        pickDate(year, Calendar.JANUARY, 5);
        click(history, R.id.txtEndDate);
        pickDate(year, Calendar.JANUARY, 20);
        // The start date shows as MM/dd/yy; for 2024 that is "01/05/24".
        assertEquals(String.format("01/05/%02d", year % 100),
                ((TextView) history.findViewById(R.id.txtStartDate)).getText().toString());
        click(history, R.id.btnFilterApply);
        // The range 5 to 20 January holds only the 10 January row.
        assertEquals(List.of("30000123"), shownSerials(history));
    }

    @Test
    public void quickViewOpensOnFailuresAndSwitchesWithItsShortcuts() {
        shadowOf(home).clickMenuItem(R.id.action_dfu_status_list);
        // The quick view opens already filtered to failures, as the label and the two failed
        // serials confirm.
        BaseActivity list = steps.host.waitForActivity(HistoryActivityNew.class, Duration.ofSeconds(5));
        TextView filter = list.findViewById(R.id.txtFilterStatus);

        assertEquals("Filter : Fail DFU", filter.getText().toString());
        assertEquals(List.of("20000777", "30000123"), shownSerials(list));
        assertEquals(View.VISIBLE, retryVisibility(list, 0));

        click(list, R.id.imgDFUSuccess);
        assertEquals(List.of("10000501"), shownSerials(list));
        assertEquals(View.INVISIBLE, retryVisibility(list, 0));

        // Tapping the total count switches to all data: the three rows with status 1 or 2.
        click(list, R.id.txtTotalItems);
        assertEquals("Filter : All Data", filter.getText().toString());
        assertEquals(3, shownSerials(list).size());

        // The full scanned code keeps its leading zeros in the label, yet it still selects
        // 30000123.
        System.setProperty("standin.scanCode", "0030000123");
        click(list, R.id.imgBarcodeSN);
        steps.host.waitForActivity(HistoryActivityNew.class, Duration.ofSeconds(5));
        assertEquals("Filter Barcode : 0030000123", filter.getText().toString());
        assertEquals(List.of("30000123"), shownSerials(list));
    }
}
