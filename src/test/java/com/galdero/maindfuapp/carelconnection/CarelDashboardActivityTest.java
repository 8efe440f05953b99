package com.galdero.maindfuapp.carelconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.maindfuapp.AppHost;
import com.galdero.maindfuapp.R;
import com.insigmainc.thirdpartysdk.PartnerDevices;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.config.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.devices.SimulatedDevices;

/** The Carel beacon screen: connect through the Carel SDK, show and save iBeacon / Eddystone values, the connection log. */
@RunWith(RobolectricTestRunner.class)
public class CarelDashboardActivityTest {
    private static final String CAREL = "C0:4A:00:10:00:01";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        SimulatedDevices.load(new File("stubs/data/devices.json"));
        PartnerDevices.load(new File("stubs/data/partner-devices.json"));
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** The Carel beacon as Home's third-party scan lists it. */
    private SmartDevice scanCarel() {
        AtomicReference<SmartDevice> found = new AtomicReference<>();
        BluetoothLeScanner scanner = new BluetoothLeScanner("HomeActivity", new ScannerCallback() {
            @Override
            public void onDeviceFound(BluetoothLeScanner s, BluetoothLeDeviceStore store, SmartDevice device, android.content.Context c,
                                      boolean b, SmartDeviceModel model) {
                if (device.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE) {
                    found.set(device);
                }
            }

            @Override
            public void onScanFinished(BluetoothLeScanner s, BluetoothLeDeviceStore store, android.content.Context c, boolean b) {
            }

            @Override
            public void onScanFailed(BluetoothLeScanner s, BluetoothLeDeviceStore store, android.content.Context c, boolean b, int code) {
            }
        }, RuntimeEnvironment.getApplication(), true, false);
        scanner.startScanDevice(-1, true, ScanType.SmartDevices);
        host.waitFor(() -> found.get() != null, Duration.ofSeconds(5));
        scanner.stopScanDevice();
        return found.get();
    }

    private static String text(CarelDashboardActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Dialog edit(CarelDashboardActivity screen, int id, String value) {
        screen.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_value)).setText(value);
        dialog.findViewById(R.id.button2).performClick();
        host.pump(Duration.ofMillis(100));
        return dialog;
    }

    @Test
    public void connectsShowsTheBeaconValuesAndSavesTheEdits() throws Exception {
        Utils.smartDeviceForDashboardActivity = scanCarel();
        assertNotNull(Utils.smartDeviceForDashboardActivity);
        host.start(new Intent(RuntimeEnvironment.getApplication(), CarelDashboardActivity.class));
        CarelDashboardActivity screen = host.waitForActivity(CarelDashboardActivity.class, Duration.ofSeconds(1));
        host.pump(Duration.ofSeconds(1));

        assertEquals("Connected", text(screen, R.id.txtStatusValue));
        assertEquals("0d2f7a6c-1b3e-4c5d-9e8f-a0b1c2d3e4f5", text(screen, R.id.txtUUIDValue));
        assertEquals("300", text(screen, R.id.txtMajorValue));
        assertEquals("C0A1B2C3D4E5F6071829", text(screen, R.id.txtNameSpaceValue));
        assertEquals("00000000CA01", text(screen, R.id.txtInstanceValue));
        assertFalse(screen.findViewById(R.id.saveImagebutton).isEnabled());

        // The connection log fragment lists what happened, and Back closes it before the screen.
        byText(screen.getWindow().getDecorView(), screen.getString(R.string.label_logs)).performClick();
        host.pump(Duration.ofMillis(200));
        RecyclerView log = screen.findViewById(R.id.recycle_view);
        assertEquals(2, log.getAdapter().getItemCount());
        host.back();
        assertNull(screen.findViewById(R.id.recycle_view));
        assertFalse(screen.isFinishing());

        // Out of range is refused by the dialog; valid edits enable Save, which writes them and closes.
        assertTrue(edit(screen, R.id.txtMajorValue, "70000").isShowing());
        edit(screen, R.id.txtMajorValue, "301");
        edit(screen, R.id.txtInstanceValue, "00000000CA02");
        assertTrue(screen.findViewById(R.id.saveImagebutton).isEnabled());
        screen.findViewById(R.id.saveImagebutton).performClick();
        host.pump(Duration.ofSeconds(3));
        assertEquals("Value saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONObject beacon = PartnerDevices.find(PartnerDevices.CAREL, CAREL, "CA0001");
        assertEquals(301, beacon.getInt("major"));
        assertEquals("00000000CA02", beacon.getString("instance"));
    }
}
