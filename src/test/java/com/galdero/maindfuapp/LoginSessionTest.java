/*
 * Tests the session that follows a login. One part resumes a stored session at launch, including
 * the update prompt for API version codes 1 and 2. Another covers the background auto-login and
 * daily version broadcasts, and the last covers logout followed by a different user on the other
 * server. Relaunch replaces the rule's host, so later steps act on the new launch. The row count
 * of the UnassignedDevice table shows which server's download is current.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The session after login: resuming it at launch, the forced update, background checks, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LoginSteps steps = new LoginSteps();

    /**
     * Counts the UnassignedDevice rows that a login's download fills; the count tells which
     * server's data is present.
     */
    private long unassignedRows() {
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(app);
        return DatabaseUtils.queryNumEntries(db, "UnassignedDevice");
    }

    private void broadcast(Intent intent) {
        // Sent through LocalBroadcastManager, so only in-process receivers get it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /** A new launch of the app, as after the process ended. */
    private void relaunch() {
        // The old host is shut down before a new one is stored in the rule. Every later steps.host
        // call then reaches the new launch.
        steps.host.shutdown();
        steps.host = new AppHost();
        steps.host.launch();
    }

    @Test
    public void launchResumesTheStoredSessionOrAsksForTheUpdate() throws Exception {
        // What an earlier login on "Local A" left stored.
        SPreferences.setUserName(app, "installer");
        SPreferences.setPassword(app, "Install#2024");
        SPreferences.setPrefix_Index(app, 1);
        SPreferences.setServerName(app, "Local A");
        SPreferences.setIsLogout(app, false);
        // With these values stored and logout false, launch reaches Home without the login form.
        steps.host.launch();
        steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(60));

        SPreferences.setAPIVersionResponse(app, 1);
        SPreferences.setAppDownloadLink(app, "https://example.com/app.apk");
        relaunch();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update the new app", shadowOf(alert).getMessage().toString());
        // Code 1 offers Cancel, which continues into the session.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(60));

        // Code 2 logs out at once and offers no Cancel; Update opens the stored link.
        SPreferences.setAPIVersionResponse(app, 2);
        relaunch();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(SPreferences.getIsLogout(app));
        assertNotEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        steps.host.pump(Duration.ofMillis(200));
        // Update leaves the app through an outside intent carrying the stored link, and no
        // activity remains.
        assertEquals("https://example.com/app.apk", steps.host.outsideIntents.get(0).getDataString());
        assertNull(steps.host.current());
    }

    @Test
    public void backgroundLoginAndDailyVersionCheck() throws Exception {
        steps.restartServer("src/test/resources/login/server-update.json");
        steps.logIn("tech", "Tech#1");
        // The update server offers one unassigned device.
        assertEquals(1, unassignedRows());

        // Auto-login (sent by Home and the service) refreshes the tables silently, logging in again
        // only when an unauthorized login is pending.
        SQLiteHelper.getWritableDatabaseInstance(app).execSQL("DELETE FROM UnassignedDevice");
        broadcast(new Intent("ovte.VG.auto.Login.Action"));
        assertTrue(steps.host.waitFor(() -> unassignedRows() == 1, Duration.ofSeconds(60)));
        assertEquals(1, steps.server.records("Update", "login").size());
        // With this flag set, the next auto-login logs in again and then clears the flag while
        // staying on Home.
        SPreferences.setIsUnauthorizedLoginRequired(app, true);
        broadcast(new Intent("ovte.VG.auto.Login.Action"));
        assertTrue(steps.host.waitFor(() -> steps.server.records("Update", "login").size() == 2, Duration.ofSeconds(60)));
        assertTrue(steps.host.waitFor(() -> !SPreferences.getIsUnauthorizedLoginRequired(app), Duration.ofSeconds(20)));
        assertTrue(steps.host.current() instanceof HomeActivity);

        // The daily check (sent by the service on a day change) finds 1.11 below the minimum.
        broadcast(new Intent("com.ebestiot.manager.VersionCheckManagerAction").putExtra("extra_ShowProgressDialog_Enable", false));
        steps.host.waitForActivity(Login.class, Duration.ofSeconds(60));
        assertTrue(SPreferences.getIsLogout(app));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // "android.title" is the notification's title extra.
        assertEquals("Mandatory Update", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void logoutFromHomeThenAnotherUserOnAnotherServer() throws Exception {
        HomeActivity home = steps.logIn("installer", "Install#2024");
        // The installer on "Local A" gets five devices.
        assertEquals(5, unassignedRows());

        shadowOf(home).clickMenuItem(R.id.action_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Login login = steps.host.waitForActivity(Login.class, Duration.ofSeconds(60));
        assertTrue(SPreferences.getIsLogout(app));
        relaunch();
        // After logout, a new launch stays on Login instead of resuming.
        assertTrue(steps.host.current() instanceof Login);

        // Another user on the other server: the first user's devices are dropped.
        login = (Login) steps.host.current();
        // Index 1 selects "Local B".
        LoginSteps.pickServer(steps.host, login, 1);
        LoginSteps.typeAndPress(steps.host, login, "fieldtech", "Field#2024");
        home = steps.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(120));
        assertEquals("Server : Local B", ((TextView) home.findViewById(R.id.txtServer)).getText().toString());
        // The count drops from five to one, showing the first user's devices were removed.
        assertEquals(1, unassignedRows());
    }
}
