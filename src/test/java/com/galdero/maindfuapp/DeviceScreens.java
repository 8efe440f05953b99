package com.galdero.maindfuapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.view.menu.MenuBuilder;

import com.galdero.maindfuapp.views.LayoutConnectionField;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.devices.SimulatedDevices;

/** What the device screens' tests share: the device Home's list hands over, the screens' rows, dialogs and menu. */
final class DeviceScreens {
    static final String VISION = "1C:CA:E3:10:00:01";
    static final String TAG_4G = "1C:CA:E3:16:00:01";

    private DeviceScreens() {
    }

    /** The state a login leaves: fresh simulated devices and the user's module access. */
    static AppHost loggedIn(boolean factorySetup, boolean provision, boolean diagnostics) {
        SimulatedDevices.load(new File("stubs/data/devices.json"));
        Utils.smartDeviceForDashboardActivity = null;
        Context app = RuntimeEnvironment.getApplication();
        SPreferences.setFactorySetupModuleAccess(app, factorySetup);
        SPreferences.setProvisionDeviceModuleAccess(app, provision);
        SPreferences.setDeviceDiagnosticsModuleAccess(app, diagnostics);
        return new AppHost();
    }

    /** The device as Home's scan list holds it: found by a SmartDevices scan, as HomeActivity runs it. */
    static SmartDevice scan(AppHost host, String mac) {
        AtomicReference<SmartDevice> found = new AtomicReference<>();
        BluetoothLeScanner scanner = new BluetoothLeScanner("HomeActivity", new ScannerCallback() {
            @Override
            public void onDeviceFound(BluetoothLeScanner s, BluetoothLeDeviceStore store, SmartDevice device, Context c, boolean b,
                                      SmartDeviceModel model) {
                if (device.getAddress().equals(mac)) {
                    found.set(device);
                }
            }

            @Override
            public void onScanFinished(BluetoothLeScanner s, BluetoothLeDeviceStore store, Context c, boolean b) {
            }

            @Override
            public void onScanFailed(BluetoothLeScanner s, BluetoothLeDeviceStore store, Context c, boolean b, int code) {
            }
        }, RuntimeEnvironment.getApplication(), true, false);
        scanner.startScanDevice(-1, true, ScanType.SmartDevices);
        host.waitFor(() -> found.get() != null, Duration.ofSeconds(5));
        scanner.stopScanDevice();
        if (found.get() == null) {
            throw new AssertionError("no advertisement from " + mac);
        }
        return found.get();
    }

    /** Opens a screen as Home's device list does: the device in Utils.smartDeviceForDashboardActivity, then the plain intent. */
    static <T extends Activity> T open(AppHost host, String mac, Class<T> screen) {
        Utils.smartDeviceForDashboardActivity = scan(host, mac);
        host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        return host.waitForActivity(screen, Duration.ofSeconds(2));
    }

    /** Opens the dashboard on a device and waits until its read chain has filled the form. */
    static DashBoardActivity dashboard(AppHost host, String mac) {
        DashBoardActivity dashboard = open(host, mac, DashBoardActivity.class);
        waitIdle(host, dashboard);
        return dashboard;
    }

    /** Runs the app until the screen's progress dialog is gone (a command chain ended). */
    static void waitIdle(AppHost host, DashBoardActivity dashboard) {
        host.pump(Duration.ofMillis(300));
        if (!host.waitFor(() -> !dashboard.isShowing(), Duration.ofSeconds(60))) {
            throw new AssertionError("the dashboard is still busy");
        }
        host.pump(Duration.ofMillis(300));
    }

    static String value(Activity activity, int rowId) {
        return ((LayoutConnectionField) activity.findViewById(rowId)).getValue();
    }

    /** Taps a view and returns the dialog it opened. */
    static Dialog tap(Activity activity, int viewId) {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == before) {
            throw new AssertionError("no dialog from " + activity.getResources().getResourceEntryName(viewId));
        }
        return dialog;
    }

    /** Types into a dialog's input_value and presses its OK (button2); the dialog's answer is then handled. */
    static Dialog enter(Dialog dialog, String value) {
        ((EditText) dialog.findViewById(R.id.input_value)).setText(value);
        return press(dialog, R.id.button2);
    }

    static Dialog enter(Activity activity, int rowId, String value) {
        return enter(tap(activity, rowId), value);
    }

    /** Picks an entry of a dialog's spinner. */
    static void pick(Dialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
    }

    static Dialog press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Picks a menu command as the user does: the item must be shown in the prepared options menu. */
    static void menu(Activity activity, int itemId) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(itemId);
        if (!shown(menu, itemId)) {
            throw new AssertionError("menu item not shown: " + activity.getResources().getResourceEntryName(itemId));
        }
        activity.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    /** Whether the prepared options menu shows the item. */
    static boolean shown(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        return item != null && item.isVisible();
    }

    static Menu preparedMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
