package com.galdero.maindfuapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the screens' tests share: the device Home's list hands over, a device tapped in a scan list, the views a
 * person finds by their text, and the dashboard's rows, dialogs and menu.
 */
public final class DeviceScreens {
    static final String VISION = "1C:CA:E3:10:00:01";
    static final String TAG_4G = "1C:CA:E3:16:00:01";

    private DeviceScreens() {
    }

    /** The user's module access, as a login stores it. */
    static void access(boolean factorySetup, boolean provision, boolean diagnostics) {
        Context app = RuntimeEnvironment.getApplication();
        SPreferences.setFactorySetupModuleAccess(app, factorySetup);
        SPreferences.setProvisionDeviceModuleAccess(app, provision);
        SPreferences.setDeviceDiagnosticsModuleAccess(app, diagnostics);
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
    public static <T extends Activity> T open(AppHost host, String mac, Class<T> screen) {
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

    /** Opens Device config from Home's menu and taps the listed device with this MAC. */
    static void config(AppHost host, HomeActivity home, String mac) {
        shadowOf(home).clickMenuItem(R.id.action_config);
        ConfigActivity config = host.waitForActivity(ConfigActivity.class, Duration.ofSeconds(5));
        tapDevice(host, config.findViewById(R.id.configDeviceList), mac);
        host.pump(Duration.ofMillis(300));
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

    /** The first view under root of the given class, or showing the given text when text is not null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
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
        Menu menu = preparedMenu(activity);
        if (!shown(menu, itemId)) {
            throw new AssertionError("menu item not shown: " + activity.getResources().getResourceEntryName(itemId));
        }
        activity.onOptionsItemSelected(menu.findItem(itemId));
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
