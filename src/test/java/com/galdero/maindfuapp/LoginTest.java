/*
 * Drives the real login flow under Robolectric through the LoginSteps rule, which starts a fresh
 * MakerServer, the simulated devices and an AppHost before each test and stops them after. One
 * test logs in and then checks what the login left behind: Home's labels, the server's record of
 * the request, SQLite row counts and the downloaded firmware files. The other tests stay on Login.
 * They check the alerts and the notification for bad input, and the long presses that switch local
 * logging on and off.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Log in from the launcher: Login → LoginAction → UploadDataService → LoginManager → Home. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Robolectric's application, used here to reach SQLite, the notification service and the
     * preferences the app itself writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LoginSteps steps = new LoginSteps();

    /**
     * Counts a table's rows through the same SQLiteHelper database instance the app writes to, so
     * the counts show what the login saved.
     */
    private long rows(String table) {
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(app);
        return DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void logsInDownloadsAndOpensHome() throws Exception {
        // The process starts as the manifest says: eBestIoTApp, then the launcher Login.
        assertTrue(app instanceof eBestIoTApp);
        // Blocks until Home appears or the 120-second wait in LoginSteps.logIn ends. Index 0 of
        // the server list is Local A, which the next assertions rely on.
        HomeActivity home = steps.logIn("installer", "Install#2024");

        assertEquals("Server : Local A", ((TextView) home.findViewById(R.id.txtServer)).getText().toString());
        assertEquals("Username : installer", ((TextView) home.findViewById(R.id.txtUsername)).getText().toString());
        // Exactly one login request reached the Local A server, so the flow logged in only once.
        assertEquals(1, steps.server.records("Local A", "login").size());
        // The three device types the app supports, with their firmware saved in Constants' folder.
        assertEquals(3, rows("SmartDeviceType"));
        // Compares the files byte for byte, so each firmware file under stubs/data/firmware must
        // land in Constants' base folder unchanged. The file name doubles as the assertion
        // message.
        for (String name : new String[]{"smarttag5g_v3_2_10.zip", "sollatek_fde_7_05.zip", "smarttag5gs_v3_stm_1_05.bin"}) {
            assertArrayEquals(name, Files.readAllBytes(new File("stubs/data/firmware", name).toPath()),
                    Files.readAllBytes(new File(Constants.getBaseFolder(app), name).toPath()));
        }
        // Every page of the unassigned devices (5 devices, 2 a page), and the bundled parameter tables.
        assertEquals(5, rows("UnassignedDevice"));
        assertTrue(rows("FFAParameterData") > 0 && rows("GMC4V2ParameterData") > 0);
        // The session's credentials are those just typed.
        assertEquals("installer", Common.harborCredentials.getUserName());
    }

    @Test
    public void emptyFieldAndWrongPasswordStayOnLogin() {
        Login login = (Login) steps.host.launch();
        LoginSteps.pickServer(steps.host, login, 0);
        // An empty password is refused on Login itself, so the alert is read straight away with no
        // wait.
        LoginSteps.typeAndPress(steps.host, login, "installer", "");
        assertEquals("Please Enter Username or Password", LoginSteps.alertMessage());

        LoginSteps.typeAndPress(steps.host, login, "installer", "wrong");
        // The wrong password needs a server round trip, so the test polls until the latest alert
        // starts with "Username" and is no longer the earlier empty-field alert.
        steps.host.waitFor(() -> LoginSteps.alertMessage().startsWith("Username"), Duration.ofSeconds(60));
        assertEquals("Username and password does not exist", LoginSteps.alertMessage());
        // The service tells of it in its notification a little later.
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        // Polled for up to five seconds, reading the title extra of the first notification the
        // shadow NotificationManager recorded.
        assertTrue(steps.host.waitFor(() -> "Wrong Credentials".equals(Shadows.shadowOf(notifications).getAllNotifications()
                .get(0).extras.getString("android.title")), Duration.ofSeconds(5)));
        // Neither failure leaves Login: the current activity is still the launcher screen.
        assertTrue(steps.host.current() instanceof Login);
    }

    @Test
    public void longPressesToggleLocalLogsAndShowTheReleaseHistory() {
        Login login = (Login) steps.host.launch();
        // The first long press on this text view turns local logs on, as both the preference and
        // the toast show.
        login.findViewById(R.id.appCompatTextView).performLongClick();
        assertTrue(SPreferences.isLocalLogsEnable(app));
        assertEquals("Log Enabled", ShadowToast.getTextOfLatestToast());

        // The logo toggles only after the version has been long-pressed, which shows the history.
        login.findViewById(R.id.ivLogo).performLongClick();
        // Still enabled, because the logo's long press has had no effect yet.
        assertTrue(SPreferences.isLocalLogsEnable(app));
        login.findViewById(R.id.txtVersion).performLongClick();
        assertTrue(LoginSteps.alertMessage().startsWith("Release history"));
        login.findViewById(R.id.ivLogo).performLongClick();
        // Once the history has been shown, the logo's long press switches the logs back off.
        assertFalse(SPreferences.isLocalLogsEnable(app));
        assertEquals("Log Disabled", ShadowToast.getTextOfLatestToast());
    }
}
