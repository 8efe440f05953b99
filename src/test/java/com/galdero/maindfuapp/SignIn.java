package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Logs in from the launcher as a user does: picks the server in Login's list, types the user name and password,
 * presses Login and waits for Home (the login also downloads the firmware files into Constants' folder).
 */
public final class SignIn {

    private SignIn() {
    }

    /** Launches the app and logs in on the server at the given index of Login's list; returns Home. */
    public static HomeActivity logIn(AppHost host, int server, String user, String password) {
        Login login = (Login) host.launch();
        login.findViewById(R.id.txtServerSelect).performClick();
        host.pump(Duration.ofMillis(200));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, server, server);
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return host.waitForActivity(HomeActivity.class, Duration.ofSeconds(60));
    }
}
