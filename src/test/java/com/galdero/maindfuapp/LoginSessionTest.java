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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.server.MakerServer;

/** The session after login: resuming it at launch, the forced update, background checks, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MakerServer server;
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
        server.stop();
    }

    private long unassignedRows() {
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(app);
        return DatabaseUtils.queryNumEntries(db, "UnassignedDevice");
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /** A new launch of the app, as after the process ended. */
    private void relaunch() {
        host.shutdown();
        host = new AppHost();
        host.launch();
    }

    @Test
    public void launchResumesTheStoredSessionOrAsksForTheUpdate() throws Exception {
        server = LoginSteps.startServer("stubs/data/server.json");
        // What an earlier login on "Local A" left stored.
        SPreferences.setUserName(app, "installer");
        SPreferences.setPassword(app, "Install#2024");
        SPreferences.setPrefix_Index(app, 1);
        SPreferences.setServerName(app, "Local A");
        SPreferences.setIsLogout(app, false);
        host.launch();
        host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));

        SPreferences.setAPIVersionResponse(app, 1);
        SPreferences.setAppDownloadLink(app, "https://example.com/app.apk");
        relaunch();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update the new app", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));

        // Code 2 logs out at once and offers no Cancel; Update opens the stored link.
        SPreferences.setAPIVersionResponse(app, 2);
        relaunch();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(SPreferences.getIsLogout(app));
        assertNotEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump(Duration.ofMillis(200));
        assertEquals("https://example.com/app.apk", host.outsideIntents.get(0).getDataString());
        assertNull(host.current());
    }

    @Test
    public void backgroundLoginAndDailyVersionCheck() throws Exception {
        server = LoginSteps.startServer("src/test/resources/login/server-update.json");
        LoginSteps.logIn(host, 0, "tech", "Tech#1");
        assertEquals(1, unassignedRows());

        // Auto-login (sent by Home and the service) refreshes the tables silently, logging in again
        // only when an unauthorized login is pending.
        SQLiteHelper.getWritableDatabaseInstance(app).execSQL("DELETE FROM UnassignedDevice");
        broadcast(new Intent("ovte.VG.auto.Login.Action"));
        assertTrue(host.waitFor(() -> unassignedRows() == 1, Duration.ofSeconds(60)));
        assertEquals(1, server.records("Update", "login").size());
        SPreferences.setIsUnauthorizedLoginRequired(app, true);
        broadcast(new Intent("ovte.VG.auto.Login.Action"));
        assertTrue(host.waitFor(() -> server.records("Update", "login").size() == 2, Duration.ofSeconds(60)));
        assertTrue(host.waitFor(() -> !SPreferences.getIsUnauthorizedLoginRequired(app), Duration.ofSeconds(20)));
        assertTrue(host.current() instanceof HomeActivity);

        // The daily check (sent by the service on a day change) finds 1.11 below the minimum.
        broadcast(new Intent("com.ebestiot.manager.VersionCheckManagerAction").putExtra("extra_ShowProgressDialog_Enable", false));
        host.waitForActivity(Login.class, Duration.ofSeconds(60));
        assertTrue(SPreferences.getIsLogout(app));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("Mandatory Update", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void logoutFromHomeThenAnotherUserOnAnotherServer() throws Exception {
        server = LoginSteps.startServer("stubs/data/server.json");
        HomeActivity home = LoginSteps.logIn(host, 0, "installer", "Install#2024");
        assertEquals(5, unassignedRows());

        shadowOf(home).clickMenuItem(R.id.action_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Login login = host.waitForActivity(Login.class, Duration.ofSeconds(60));
        assertTrue(SPreferences.getIsLogout(app));
        relaunch();
        assertTrue(host.current() instanceof Login);

        // Another user on the other server: the first user's devices are dropped.
        login = (Login) host.current();
        LoginSteps.pickServer(host, login, 1);
        LoginSteps.typeAndPress(host, login, "fieldtech", "Field#2024");
        home = host.waitForActivity(HomeActivity.class, Duration.ofSeconds(120));
        assertEquals("Server : Local B", ((TextView) home.findViewById(R.id.txtServer)).getText().toString());
        assertEquals(1, unassignedRows());
    }
}
