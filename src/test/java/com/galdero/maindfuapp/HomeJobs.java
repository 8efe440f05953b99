package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.devices.SimulatedDevices;
import standin.server.MakerServer;

/**
 * The start of the Home jobs for their tests: the server stand-in with the default data, the simulated devices,
 * the host, and a login through Login's form that ends on Home.
 */
final class HomeJobs {
    final MakerServer server;
    final AppHost host;

    HomeJobs() throws Exception {
        Common.lastUpdatedMessage = "";
        Common.getLogList().clear();
        Common.getVirtualHubMessageList().clear();
        server = MakerServer.start(new File("stubs/data/server.json"));
        System.setProperty("standin.servers", server.serverListSetting());
        SimulatedDevices.load(new File(SimulatedDevices.DEFAULT_FILE));
        host = new AppHost();
    }

    /** Launches the app, picks the first server, types the installer's credentials and ends on Home. */
    HomeActivity logIn() {
        Login login = (Login) host.launch();
        login.findViewById(R.id.txtServerSelect).performClick();
        host.pump(Duration.ofMillis(200));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) login.findViewById(R.id.txtUserName)).setText("installer");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("Install#2024");
        login.findViewById(R.id.btnLogin).performClick();
        return host.waitForActivity(HomeActivity.class, Duration.ofSeconds(60));
    }

    /** Picks an item of Home's options menu, as the toolbar's overflow does. */
    void menu(HomeActivity home, int itemId) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        home.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
        host.pump(Duration.ofMillis(200));
    }

    void close() {
        host.shutdown();
        server.stop();
    }
}
