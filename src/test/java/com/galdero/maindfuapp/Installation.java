package com.galdero.maindfuapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendeto.androidlelibrary.config.SPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the installation tests share: the server and devices of src/test/resources/installation (a JUnit rule, as
 * LoginSteps), the store download the background auto-login runs when the network comes up, and reading the
 * screens' lists and dialogs.
 */
public final class Installation extends LoginSteps {
    public final Context app = RuntimeEnvironment.getApplication();

    public Installation() {
        super("src/test/resources/installation/server.json", "src/test/resources/installation/devices.json");
    }

    /** The network comes up, as the system tells the app; the auto-login downloads the stores. */
    public void networkUp() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("stores downloaded", host.waitFor(() -> SPreferences.getInfoBDPageNumber(app) > 2, Duration.ofSeconds(60)));
    }

    /** The network goes down. */
    public void networkDown() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The network is back. */
    public void networkBack() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs in and downloads the stores: the state a person has before opening a store. */
    public HomeActivity ready(String user, String password) {
        HomeActivity home = logIn(user, password);
        networkUp();
        return home;
    }

    /** The association the server holds for this cooler id, or null. */
    public JsonObject association(String coolerId) {
        return server.associations("Local A").stream()
                .filter(a -> a.get("CoolerId").getAsString().equals(coolerId)).findFirst().orElse(null);
    }

    /** The row views of a list, one per adapter item, as the adapter builds them. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(0, 0);
            rows.add(row);
        }
        return rows;
    }

    /** The texts of the visible text views under a view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens a store's screen with the intent Home's Setup button sends. */
    public StoreDetailsActivity openStore(int storeId) {
        host.start(new Intent(app, StoreDetailsActivity.class).putExtra("storeId", storeId).putExtra("isManual", true));
        return host.waitForActivity(StoreDetailsActivity.class, Duration.ofSeconds(5));
    }

    /** The row of the store screen's cooler list that shows this cooler id. */
    public static View coolerRow(StoreDetailsActivity store, String coolerId) {
        for (View row : rows(store.findViewById(R.id.coolerListView))) {
            if (((TextView) row.findViewById(R.id.txtCoolerSerialNumber)).getText().toString().equals(coolerId)) {
                return row;
            }
        }
        throw new AssertionError("no row of " + coolerId);
    }

    /** Runs the app until the store screen's row of this cooler shows the text; returns the row's texts. */
    public String waitForRow(StoreDetailsActivity store, String coolerId, String text) {
        host.waitFor(() -> texts(coolerRow(store, coolerId)).contains(text), Duration.ofSeconds(60));
        return texts(coolerRow(store, coolerId));
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of a showing alert dialog. */
    public void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        host.pump(Duration.ofMillis(100));
    }

    /** The latest dialog while it shows, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a showing dialog whose texts contain the given text. */
    public Dialog waitForDialog(String text, Duration timeout) {
        assertTrue("dialog with " + text + ", found " + (dialog() == null ? null : texts(dialog().getWindow().getDecorView())),
                host.waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text), timeout));
        return dialog();
    }
}
