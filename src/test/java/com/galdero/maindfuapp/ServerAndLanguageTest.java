/*
 * Checks Login's two pickers, each an AlertDialog list opened by clicking a text view. The server
 * list comes from the setting LoginSteps builds from the running MakerServer, which gives two
 * entries, and picking the second one changes the server label. Picking the second language
 * relabels Login in German. A fresh Language.init with the application then reads the choice back.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendeto.androidlelibrary.localization.Language;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Login's server picker (the list of the server-list setting) and its language picker. */
@RunWith(RobolectricTestRunner.class)
public class ServerAndLanguageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LoginSteps steps = new LoginSteps();

    private static String text(Login login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void picksServerFromTheListAndKeepsTheLanguage() {
        // No localization file is downloaded: the SDK's shipped languages are offered.
        Login login = (Login) steps.host.launch();

        login.findViewById(R.id.txtServerSelect).performClick();
        steps.host.pump(Duration.ofMillis(100));
        // The adapter's items are the server names as strings, in the order of the setting.
        ListAdapter servers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(2, servers.getCount());
        assertEquals("Local A", servers.getItem(0));
        assertEquals("Local B", servers.getItem(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Local B", text(login, R.id.txtServerSelect));

        login.findViewById(R.id.txtChangeLanguage).performClick();
        steps.host.pump(Duration.ofMillis(100));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Deutsch", text(login, R.id.txtChangeLanguage));
        assertEquals("Anmelden", text(login, R.id.btnLogin));
        assertEquals("Passwort vergessen", text(login, R.id.txtResetPassword));

        // The choice outlives the process.
        Language.init(app, 1);
        assertEquals("Deutsch", Language.getInstance().getCurrentLanguageName());
    }
}
