package com.galdero.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdero.maindfuapp.AppHost;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.DeviceScreens;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.SettingsActivity;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.zendeto.androidlelibrary.config.Commands;

import java.time.Duration;

import standin.devices.SimulatedDevices;

/**
 * What the virtual hub tests do as the user: the VH settings on Home, the partner data the hub finds, and reading
 * a device as the app's BLE link does.
 */
final class VhSteps {
    /** The VH server data: the installer, the Sollatek FDE's type and the FDE as unassigned, queued commands. */
    static final String SERVER = "src/test/resources/vh/server.json";
    /** The Sollatek FDE the server lists as unassigned. */
    static final String FDE = "48:E6:95:21:00:01";

    private VhSteps() {
    }

    /** From Home's menu opens the VH settings, ticks Run as service and applies. */
    static void runAsService(AppHost host) {
        shadowOf(host.current()).clickMenuItem(R.id.action_vh_config);
        SettingsActivity settings = host.waitForActivity(SettingsActivity.class, Duration.ofSeconds(2));
        ((CheckBox) settings.findViewById(R.id.runAsService)).setChecked(true);
        DeviceScreens.find(settings.getWindow().getDecorView(), TextView.class, settings.getString(R.string.apply)).performClick();
        host.waitForActivity(HomeActivity.class, Duration.ofSeconds(2));
    }

    /** Runs the app until the VH status shows this text. */
    static void waitForStatus(AppHost host, String text, int seconds) {
        assertTrue("VH status never showed \"" + text + "\", last: " + Common.lastUpdatedMessage,
                host.waitFor(() -> Common.lastUpdatedMessage.contains(text), Duration.ofSeconds(seconds)));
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
}
