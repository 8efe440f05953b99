/*
 * Tests putting a device on door 2 of the existing cooler CL-3001 from store 1003's cooler row.
 * configureDoorTwo does the shared steps: login, vision type row, door-two button, first listed
 * device, then MultiDoorAssociationTest.configure. With offline set, the network goes down after
 * the device is picked, so the update meets the "Please connect to working internet" prompt. The
 * three tests cover sending online, retrying once the network is back, and a retry the server
 * refuses with 401 after the session was logged out.
 */
package com.galdero.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.galdero.association.fragment.VisionDoorTwoProcessFragment;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.Installation;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.StoreDetailsActivity;
import com.galdero.networkUtils.VHApiCallbackImpl;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Putting a device on one door of a multi-door cooler (key_update_association=true → replaceUpdate). */
@RunWith(RobolectricTestRunner.class)
public class ReplaceDoorDeviceTest {
    @Rule
    public final Installation installation = new Installation();

    /** Opens door 2 of CL-3001 from the store screen and configures the first device found. */
    private AssociationViewPager configureDoorTwo(boolean offline) {
        installation.ready("installer", "Install#2024");
        MultiDoorAssociationTest.visionTypeRow(installation);
        StoreDetailsActivity store = installation.openStore(1003);
        // This button opens AssociationViewPager directly, with no MultiDoorSelection step.
        Installation.coolerRow(store, "CL-3001---CL-3001").findViewById(R.id.btnUpdateVisionDoorTwoAssociation).performClick();

        AssociationViewPager pager = installation.host.waitForActivity(AssociationViewPager.class, Duration.ofSeconds(5));
        View doorTwo = MultiDoorAssociationTest.page(pager, VisionDoorTwoProcessFragment.class);
        ListView found = doorTwo.findViewById(R.id.deviceScanList);
        assertTrue(installation.host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3, Duration.ofSeconds(5)));
        found.performItemClick(null, 0, 0);
        // The network drops after the device pick, so the device is still configured, and the
        // tests then expect the offline prompt.
        if (offline) {
            installation.networkDown();
        }
        MultiDoorAssociationTest.configure(installation, doorTwo);
        return pager;
    }

    @Test
    public void doorTwoGetsItsDevice() {
        configureDoorTwo(false);

        String summary = Installation.texts(installation.waitForDialog("Success", Duration.ofSeconds(60)).getWindow().getDecorView());
        assertTrue(summary, summary.contains("CL-3001_2|31657718448129 (1C:CA:E3:10:00:01)|Success|"));
        // Via, door number and MAC are compared as one string, so a mismatch shows all three.
        assertEquals("replaceUpdate 2 1C:CA:E3:10:00:01", installation.association("CL-3001_2").get("Via").getAsString() + " "
                + installation.association("CL-3001_2").get("DoorNo").getAsInt() + " " + installation.association("CL-3001_2").get("MacAddress").getAsString());
        // Only the door's own cooler id, CL-3001_2---CL-3001_2, is checked here.
        List<SqLiteCoolerModel> door = new SqLiteCoolerModel().list(installation.app, 0, "CoolerId = ?", new String[]{"CL-3001_2---CL-3001_2"});
        assertEquals("5004 5005 31657718448129 SmartVisionV6R2", door.get(0).getParentAssetId() + " " + door.get(0).getAssetId()
                + " " + door.get(0).getSmartDeviceSerial() + " " + door.get(0).getTagType());

        // Done closes the summary and must lead back to HomeActivity.
        Installation.dialog().findViewById(R.id.btnAssociationSummaryDone).performClick();
        installation.host.waitForActivity(HomeActivity.class, Duration.ofSeconds(5));
    }

    @Test
    public void updateMadeOfflineIsSentOnRetry() {
        configureDoorTwo(true);
        Dialog offline = installation.waitForDialog("Please connect to working internet", Duration.ofSeconds(5));
        // The network comes back before the prompt's positive button, so pressing it sends the
        // update again.
        installation.networkBack();
        installation.press(offline, DialogInterface.BUTTON_POSITIVE);

        installation.waitForDialog("Success", Duration.ofSeconds(60));
        assertEquals("replaceUpdate", installation.association("CL-3001_2").get("Via").getAsString());
    }

    /** The session ends on the server (logged out elsewhere) before the update is sent: its 401 is shown. */
    @Test
    public void updateRefusedByTheServerShowsItsStatus() {
        configureDoorTwo(true);
        Dialog offline = installation.waitForDialog("Please connect to working internet", Duration.ofSeconds(5));
        installation.networkBack();
        // Logs out straight against the server with the token and user name the app saved, ending
        // the session the app still holds.
        String base = SPreferences.getServerURL(installation.app);
        Map<String, String> session = new HashMap<>();
        session.put("bdToken", SPreferences.getBdToken(installation.app));
        session.put("userName", SPreferences.getUserName(installation.app));
        assertEquals(200, new VHApiCallbackImpl(base, installation.app)
                .callLogout(base + "controllers/mobileV2/bd/logout", session).getStatusCode());
        // The retry now goes out with an ended session.
        installation.press(offline, DialogInterface.BUTTON_POSITIVE);

        installation.waitForDialog("Error : 401", Duration.ofSeconds(60));
        // The refused update must leave no association record on the server.
        assertTrue(installation.server.records("Local A", "association").isEmpty());
    }
}
