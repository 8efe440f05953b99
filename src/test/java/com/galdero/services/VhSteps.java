package com.galdero.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdero.maindfuapp.AppHost;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.Login;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.SettingsActivity;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.zendeto.androidlelibrary.config.Commands;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevices;
import standin.server.MakerServer;

/**
 * What the virtual hub tests do as the user and the host: the server and the devices, Login, the VH settings on
 * Home, Nordic's DFU events, and reading a device as the app's BLE link does.
 */
final class VhSteps {
    /** The Sollatek FDE the server lists as unassigned (src/test/resources/vh/). */
    static final String FDE = "48:E6:95:21:00:01";
    static final String FDE_DFU = "48:E6:95:21:00:02";

    private VhSteps() {
    }

    /** Starts the server stand-in with the VH data and loads this device file; clears the VH status. */
    static MakerServer start(String devices) throws Exception {
        MakerServer server = MakerServer.start(new File("src/test/resources/vh/server.json"));
        System.setProperty("standin.servers", server.serverListSetting());
        SimulatedDevices.load(new File("src/test/resources/vh/" + devices));
        Common.lastUpdatedMessage = "";
        return server;
    }

    /** Launches the app, picks the server, logs in as the installer and waits for Home. */
    static HomeActivity logIn(AppHost host) {
        Login login = (Login) host.launch();
        login.findViewById(R.id.txtServerSelect).performClick();
        host.pump(Duration.ofMillis(100));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) login.findViewById(R.id.txtUserName)).setText("installer");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("Install#2024");
        login.findViewById(R.id.btnLogin).performClick();
        return host.waitForActivity(HomeActivity.class, Duration.ofSeconds(60));
    }

    /** From Home's menu opens the VH settings, ticks Run as service and applies. */
    static void runAsService(AppHost host) {
        shadowOf(host.current()).clickMenuItem(R.id.action_vh_config);
        SettingsActivity settings = host.waitForActivity(SettingsActivity.class, Duration.ofSeconds(2));
        ((CheckBox) settings.findViewById(R.id.runAsService)).setChecked(true);
        click(settings.getWindow().getDecorView(), settings.getString(R.string.apply));
        host.waitForActivity(HomeActivity.class, Duration.ofSeconds(2));
    }

    /** Runs the app until the VH status shows this text. */
    static void waitForStatus(AppHost host, String text, int seconds) {
        assertTrue("VH status never showed \"" + text + "\", last: " + Common.lastUpdatedMessage,
                host.waitFor(() -> Common.lastUpdatedMessage.contains(text), Duration.ofSeconds(seconds)));
    }

    /** A progress event of Nordic's DfuService for the device in DFU mode, sent as the library sends it. */
    static void dfuProgress(AppHost host, int progress) {
        Intent event = new Intent(DfuBaseService.BROADCAST_PROGRESS);
        event.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, FDE_DFU);
        event.putExtra(DfuBaseService.EXTRA_DATA, progress);
        event.putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1);
        event.putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(event);
        host.pump(Duration.ofMillis(100));
    }

    /** Reads a value from the device as the app's BLE link would: the row with this title in its reply. */
    static String deviceValue(String mac, Commands command, String title) {
        for (String[] row : SimulatedDevices.find(mac).execute(new byte[]{(byte) command.getCommandsIndex()}).rows) {
            if (row[0].equals(title)) {
                return row[1];
            }
        }
        return null;
    }

    /**
     * Leaves what the partner SDK's downloads store for upload: a Carel data file (encrypted, as the SDK writes it)
     * and a Thinc ping.
     */
    static void leavePartnerData(Context context) throws Exception {
        SqLiteCarelModel carel = new SqLiteCarelModel();
        carel.setDeviceMacAddress("C0:4A:00:10:00:01");
        carel.setJSONFilePath(ThirdPartyDataModel.writeDataFile(context, "Carel",
                "{\"MacAddress\":\"C0:4A:00:10:00:01\",\"SerialNumber\":\"CA0001\",\"Records\":[{\"time\":1700000000}]}", true));
        carel.save(context);
        SqLiteThincDevicePingModel thincPing = new SqLiteThincDevicePingModel();
        thincPing.setDeviceSerialNumber("TC0001");
        thincPing.setDeviceMacAddress("C0:4A:00:20:00:01");
        thincPing.setRssi(-70);
        thincPing.setFirstSeen("2024-05-01 10:00:00 AM");
        thincPing.setLastSeen("2024-05-01 10:01:00 AM");
        thincPing.save(context);
    }

    /** Clicks the view that shows this text. */
    static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The activity on top, as a type. */
    static <T extends Activity> T top(AppHost host, Class<T> type) {
        return type.cast(host.current());
    }
}
