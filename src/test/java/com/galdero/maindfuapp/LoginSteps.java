package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zendeto.androidlelibrary.config.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import standin.devices.SimulatedDevices;
import standin.server.MakerServer;

/**
 * The app's start for the tests and the README start: the server stand-in, which the app finds through its
 * server-list setting, the simulated devices, the host, and what a person does on Login. As a JUnit rule it
 * starts them before each test, with the app's statics as a new process has them, and stops them after it.
 */
public class LoginSteps extends ExternalResource {
    /** The server stand-in's default data. */
    public static final String SERVER = "stubs/data/server.json";

    private final String serverData;
    private final String devices;
    /** The running server stand-in, or null for a test without one. */
    public MakerServer server;
    public AppHost host;

    /** The default server and devices. */
    public LoginSteps() {
        this(SERVER, SimulatedDevices.DEFAULT_FILE);
    }

    /** The server of this data file (null: no server) and the simulated devices of this file. */
    public LoginSteps(String serverData, String devices) {
        this.serverData = serverData;
        this.devices = devices;
    }

    @Override
    protected void before() throws Exception {
        // Statics an earlier test left in the same JVM, as a new process has them.
        Common.lastUpdatedMessage = "";
        Common.getLogList().clear();
        Common.getVirtualHubMessageList().clear();
        Utils.CoolerSerial = "";
        Utils.smartDeviceForDashboardActivity = null;
        ReflectionHelpers.setStaticField(Utils.class, "lastTapTime", 0L);
        server = serverData == null ? null : startServer(serverData);
        SimulatedDevices.load(new File(devices));
        host = new AppHost();
    }

    @Override
    protected void after() {
        host.shutdown();
        if (server != null) {
            server.stop();
        }
        System.clearProperty("standin.scanCode");
    }

    /** Stops the server stand-in and starts it again with another data file. */
    public void restartServer(String dataFile) throws Exception {
        server.stop();
        server = startServer(dataFile);
    }

    /** Launches the app, logs in on the first server of the list and waits for Home. */
    public HomeActivity logIn(String user, String password) {
        return logIn(host, 0, user, password);
    }

    /** Starts the server stand-in with this data file and hands its address to the app's server list. */
    public static MakerServer startServer(String dataFile) throws Exception {
        MakerServer server = MakerServer.start(new File(dataFile));
        System.setProperty("standin.servers", server.serverListSetting());
        return server;
    }

    /** Opens Login's server picker and taps the row at this index. */
    public static void pickServer(AppHost host, Login login, int index) {
        login.findViewById(R.id.txtServerSelect).performClick();
        host.pump(Duration.ofMillis(200));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, index, index);
        host.pump(Duration.ofMillis(100));
    }

    /**
     * Types the user name and password into Login and presses Login, which shows only once the
     * permissions are granted.
     */
    public static void typeAndPress(AppHost host, Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        login.findViewById(R.id.btnLogin).performClick();
        host.pump(Duration.ofMillis(100));
    }

    /**
     * Launches the app, logs in on the server at this index of the list and waits for Home (the login also
     * downloads the firmware files into Constants' folder).
     */
    public static HomeActivity logIn(AppHost host, int server, String user, String password) {
        Login login = (Login) host.launch();
        pickServer(host, login, server);
        typeAndPress(host, login, user, password);
        return host.waitForActivity(HomeActivity.class, Duration.ofSeconds(120));
    }

    /** The message of the latest alert, which must be showing. */
    public static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert shown", alert);
        return String.valueOf(Shadows.shadowOf(alert).getMessage());
    }
}
