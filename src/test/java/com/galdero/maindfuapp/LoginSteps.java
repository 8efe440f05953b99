package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.server.MakerServer;

/** What a person does on Login, and the server stand-in the app finds through its server list. */
final class LoginSteps {
    private LoginSteps() {
    }

    /** Starts the server stand-in with this data file and hands its address to the app's server list. */
    static MakerServer startServer(String dataFile) throws Exception {
        MakerServer server = MakerServer.start(new File(dataFile));
        System.setProperty("standin.servers", server.serverListSetting());
        return server;
    }

    /** Opens Login's server picker and taps the row at this index. */
    static void pickServer(AppHost host, Login login, int index) {
        login.findViewById(R.id.txtServerSelect).performClick();
        host.pump(Duration.ofMillis(100));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, index, index);
        host.pump(Duration.ofMillis(100));
    }

    /**
     * Types the user name and password into Login and presses Login, which shows only once the
     * permissions are granted.
     */
    static void typeAndPress(AppHost host, Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        login.findViewById(R.id.btnLogin).performClick();
        host.pump(Duration.ofMillis(100));
    }

    /** Launches the app, logs in on the server at this index of the list and waits for Home. */
    static HomeActivity logIn(AppHost host, int server, String user, String password) {
        Login login = (Login) host.launch();
        pickServer(host, login, server);
        typeAndPress(host, login, user, password);
        return host.waitForActivity(HomeActivity.class, Duration.ofSeconds(120));
    }

    /** The message of the latest alert, which must be showing. */
    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert shown", alert);
        return String.valueOf(Shadows.shadowOf(alert).getMessage());
    }
}
