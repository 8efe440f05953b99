package com.galdero.maindfuapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.zendeto.androidlelibrary.ble.SmartDevice;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps a user takes on the way to the firmware jobs, shared by their tests. */
public final class Screens {

    private Screens() {
    }

    /**
     * Launches the app and logs in on the server at the given index of Login's list as a user does (the login
     * also downloads the firmware files into Constants' folder); returns Home.
     */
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

    /** Waits until the scan list shows the device with this MAC and taps it. */
    public static void tapDevice(AppHost host, ListView list, String mac) {
        int[] position = {-1};
        if (!host.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (mac.equals(((SmartDevice) list.getItemAtPosition(i)).getAddress())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }, Duration.ofSeconds(15))) {
            throw new AssertionError(mac + " is not in the scan list");
        }
        list.performItemClick(null, position[0], position[0]);
    }

    /** Opens the dashboard of the device with this MAC from Home's "Device config" list. */
    public static DashBoardActivity openDashboard(AppHost host, HomeActivity home, String mac) {
        shadowOf(home).clickMenuItem(R.id.action_config);
        ConfigActivity config = host.waitForActivity(ConfigActivity.class, Duration.ofSeconds(5));
        tapDevice(host, config.findViewById(R.id.configDeviceList), mac);
        return host.waitForActivity(DashBoardActivity.class, Duration.ofSeconds(5));
    }
}
