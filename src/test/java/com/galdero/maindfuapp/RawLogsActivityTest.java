package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/** The gateway raw logs screen from Home's menu, answered by the server stand-in's RawLogs.ashx. */
@RunWith(RobolectricTestRunner.class)
public class RawLogsActivityTest {
    @Rule
    public final LoginSteps steps = new LoginSteps();
    private RawLogsActivity rawLogs;

    @Before
    public void open() throws Exception {
        shadowOf(steps.logIn("installer", "Install#2024")).clickMenuItem(R.id.action_raw_log);
        rawLogs = steps.host.waitForActivity(RawLogsActivity.class, Duration.ofSeconds(5));
    }

    private TableLayout submit(String serial) {
        ((EditText) rawLogs.findViewById(R.id.txtSmartHubSerial)).setText(serial);
        rawLogs.findViewById(R.id.rawLogSubmitBtn).performClick();
        // The request runs in the background behind a progress dialog (none for an empty serial).
        assertTrue(steps.host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(60)));
        return rawLogs.findViewById(R.id.raw_log_table);
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void gatewaySerialListsTodaysLogs() {
        TableLayout table = submit("SHUB-H011300000077");

        // The data has logs 2, 5 and 1500 minutes old; the screen asks for today's (UTC) only.
        int minutesToday = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        List<String> expected = new ArrayList<>();
        if (minutesToday >= 2) {
            expected.add("Health");
        }
        if (minutesToday >= 5) {
            expected.add("Ping");
        }
        List<String> categories = new ArrayList<>();
        for (int row = 0; row < table.getChildCount(); row++) {
            assertTrue(cell(table, row, 0).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));
            categories.add(cell(table, row, 1));
        }
        assertEquals(expected, categories);
    }

    @Test
    public void emptySerialSendsNothingAndAnUnknownOneFindsNoLogs() {
        TableLayout table = submit("SHUB-H011300000077");
        int rows = table.getChildCount();

        // No request goes out for an empty serial, so the table (cleared before each request) keeps its rows.
        submit("");
        assertEquals("Please enter serial number", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, table.getChildCount());

        submit("SHUB-UNKNOWN");
        assertEquals("logs not found, please try with different serial number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, table.getChildCount());
    }
}
