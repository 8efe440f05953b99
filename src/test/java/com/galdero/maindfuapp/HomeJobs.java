package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.devices.SimulatedDevices;
import standin.server.MakerServer;

/**
 * The start of the Home jobs for their tests: the server stand-in with the default data, the simulated devices,
 * the host, and a login through Login's form that ends on Home.
 */
final class HomeJobs {
    final MakerServer server;
    final AppHost host;
    /** The virtual-hub actions broadcast inside the app, in order. */
    final List<String> vhActions = new ArrayList<>();

    HomeJobs() throws Exception {
        Common.lastUpdatedMessage = "";
        Common.getLogList().clear();
        Common.getVirtualHubMessageList().clear();
        server = MakerServer.start(new File("stubs/data/server.json"));
        System.setProperty("standin.servers", server.serverListSetting());
        SimulatedDevices.load(new File(SimulatedDevices.DEFAULT_FILE));
        // The hub's tag (1.40, below the server's 2.10) as after an earlier update: the hub would otherwise
        // wait on Nordic's DfuService, which is not run here, and never finish its cycle.
        SimulatedDevices.find("1C:CA:E3:14:00:01").takeFirmwareImage("2.10");
        host = new AppHost();
        IntentFilter filter = new IntentFilter("ovte.VG.VH.Start.Action");
        filter.addAction("ovte.VG.VH.Stop.Action");
        filter.addAction("ovte.VG.VH.Stop.Start.Action");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                vhActions.add(intent.getAction());
            }
        }, filter);
    }

    /** Launches the app, picks the first server, types the installer's credentials and ends on Home. */
    HomeActivity logIn() {
        return logIn("installer", "Install#2024");
    }

    /** Launches the app, picks the first server, types the given credentials and ends on Home. */
    HomeActivity logIn(String user, String password) {
        Login login = (Login) host.launch();
        login.findViewById(R.id.txtServerSelect).performClick();
        host.pump(Duration.ofMillis(200));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return host.waitForActivity(HomeActivity.class, Duration.ofSeconds(60));
    }

    /** Picks an item of Home's options menu, as the toolbar's overflow does. */
    void menu(HomeActivity home, int itemId) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        home.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
        host.pump(Duration.ofMillis(200));
    }

    /** The first view under root of the given class, or showing the given text when text is not null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void close() {
        host.shutdown();
        server.stop();
    }
}
