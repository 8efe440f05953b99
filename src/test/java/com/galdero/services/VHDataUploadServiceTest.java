/*
 * Each test logs in, stores rows the virtual hub has not sent, logs out through Home's menu and
 * then confirms the server switch on Login, which starts the upload. The tests then check what the
 * server recorded and whether VHDataUploadService still reports data pending. A refused login and
 * a server that stops partway through are expected to leave that data in place.
 */
package com.galdero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.Login;
import com.galdero.maindfuapp.LoginSteps;
import com.galdero.maindfuapp.R;
import com.google.gson.JsonObject;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteLocalImageModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** Login's "upload pending data" before a server switch, run by VHDataUploadService. */
@RunWith(RobolectricTestRunner.class)
public class VHDataUploadServiceTest {
    /**
     * JUnit applies this rule around each test; its host drives the app and its server is what the
     * assertions query.
     */
    @Rule
    public final LoginSteps steps = new LoginSteps(VhSteps.SERVER, "src/test/resources/vh/devices-current.json");
    /**
     * Used as the context for the SQLite models and SPreferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** After logout, switching server first uploads what is pending, and the sent rows are deleted. */
    @Test
    public void pendingDataIsUploadedAndDeletedBeforeTheServerSwitch() throws Exception {
        Login login = logOutWithPendingData();
        login.findViewById(R.id.txtServerSelect).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // waitFor polls until the condition holds or 30 seconds pass, and assertTrue fails on the
        // timeout; the check passes only once the sent rows are gone.
        assertTrue(steps.host.waitFor(() -> !VHDataUploadService.isDataAvailableForUpload(app), Duration.ofSeconds(30)));

        // Each check below matches one row logOutWithPendingData stored: association CL-3001,
        // command 7101, one image, one ping and leavePartnerData's two partner rows.
        List<JsonObject> associations = steps.server.associations("Local A");
        assertEquals("CL-3001", associations.get(0).get("CoolerId").getAsString());
        assertEquals(7101, steps.server.records("Local A", "commandResult").get(0).get("SmartDeviceCommandId").getAsInt());
        assertEquals(1, steps.server.uploads("Local A", 2).size());
        assertEquals(1, steps.server.uploads("Local A", 30).size());
        assertEquals(2, steps.server.records("Local A", "thirdParty").size());
    }

    /** A stored password the server refuses stops the upload: nothing is sent, the data stays. */
    @Test
    public void aRefusedLoginStopsTheUploadAndKeepsTheData() throws Exception {
        Login login = logOutWithPendingData();
        // Set after logout, so the login the upload makes uses a password the server does not
        // accept (the account was created with Install#2024).
        SPreferences.setPassword(app, "Changed#2025");
        login.findViewById(R.id.txtServerSelect).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(steps.host.waitFor(() -> "Username and password does not exist".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), Duration.ofSeconds(60)));

        assertTrue(VHDataUploadService.isDataAvailableForUpload(app));
        assertEquals(0, steps.server.uploads("Local A", 30).size());
        assertEquals(0, steps.server.records("Local A", "thirdParty").size());
        // The refusal leaves the stop flag set.
        assertTrue(SPreferences.getIsStop(app));
    }

    /** The server going away mid-upload (network still up) ends the upload with an alert; unsent images stay. */
    @Test
    public void anUnreachableServerEndsTheUploadAndKeepsTheData() throws Exception {
        Login login = logOutWithPendingData();
        // 300 extra images make the upload long enough to stop the server while images are still
        // unsent.
        for (int i = 0; i < 300; i++) {
            SqLiteLocalImageModel image = new SqLiteLocalImageModel();
            image.setMacAddress(VhSteps.FDE);
            // The third byte follows i; the cast wraps modulo 256, so i = 256 gives 0 again.
            image.setImage(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            image.save(app);
        }
        login.findViewById(R.id.txtServerSelect).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The server is stopped only after at least one upload of type 2 has arrived, so it goes
        // away mid-upload.
        assertTrue(steps.host.waitFor(() -> !steps.server.uploads("Local A", 2).isEmpty(), Duration.ofSeconds(30)));
        steps.server.stop();

        // The null check comes first because no dialog may have been shown yet.
        assertTrue("the upload did not end", steps.host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Issue occur while upload device image data".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), Duration.ofSeconds(30)));
        assertTrue(VHDataUploadService.isDataAvailableForUpload(app));
    }

    /** Logs in, leaves data the virtual hub had not sent yet, and logs out from Home's menu. */
    private Login logOutWithPendingData() throws Exception {
        HomeActivity home = steps.logIn("installer", "Install#2024");
        SqLiteAssignedDeviceModel association = new SqLiteAssignedDeviceModel();
        association.setCoolerId("CL-3001");
        association.setMacAddress(VhSteps.FDE);
        association.setAssociatedOn("2024-05-01 10:00:00");
        association.save(app);
        SqLiteDeviceCommand command = new SqLiteDeviceCommand();
        command.setSmartDeviceCommandId(7101);
        // This MAC is the FDE's hex digits without colons.
        command.setMacAddress("48E695210001");
        command.setIsSuccess(true);
        command.setResult("[{\"Command\":\"SET_STANDBY_MODE\",\"StatusId\":1}]");
        // A nonzero ExecutedAt marks the command as already run; RemoteCommandUtilsTest counts
        // rows with ExecutedAt = 0 as fetched but not yet run.
        command.setExecutedAt(1700000000L);
        command.save(app);
        SqLiteLocalImageModel image = new SqLiteLocalImageModel();
        image.setMacAddress(VhSteps.FDE);
        image.setImage(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        image.save(app);
        SqLiteSmartDevicePingModel ping = new SqLiteSmartDevicePingModel();
        ping.setDeviceMacAddress(VhSteps.FDE);
        ping.setRSSI(66);
        ping.setFirstSeen(1700000000L);
        ping.setLastSeen(1700000060L);
        ping.save(app);
        VhSteps.leavePartnerData(app);

        // Logout asks for confirmation; Login is awaited for up to 60 seconds.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        return steps.host.waitForActivity(Login.class, Duration.ofSeconds(60));
    }

    /**
     * The first pump lets the dialog appear so getLatestAlertDialog finds it; the second lets the
     * click's handler run before the caller goes on.
     */
    private void answer(int button) {
        steps.host.pump(Duration.ofMillis(200));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        steps.host.pump(Duration.ofMillis(200));
    }
}
