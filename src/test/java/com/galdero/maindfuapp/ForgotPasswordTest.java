package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.server.MakerServer;

/** Login's reset link → ForgotPassword → LoginController.ashx → the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private MakerServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = LoginSteps.startServer("stubs/data/server.json");
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
        server.stop();
    }

    private String submit(ForgotPassword screen, String userName) {
        ((EditText) screen.findViewById(R.id.txtUserName)).setText(userName);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.btnSubmit).performClick();
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, Duration.ofSeconds(60));
        return LoginSteps.alertMessage();
    }

    @Test
    public void resetLinkSendsTheRequestAndShowsTheAnswer() {
        Login login = (Login) host.launch();
        login.findViewById(R.id.txtResetPassword).performClick();
        host.pump(Duration.ofMillis(100));
        assertEquals("Please select server first.", LoginSteps.alertMessage());

        LoginSteps.pickServer(host, login, 1);
        login.findViewById(R.id.txtResetPassword).performClick();
        ForgotPassword screen = host.waitForActivity(ForgotPassword.class, Duration.ofSeconds(5));

        assertEquals("No account with this user name or e-mail.", submit(screen, "installer"));
        assertTrue(submit(screen, "fieldtech").startsWith("Password reset instructions have been sent to f"));
        assertEquals(1, server.records("Local B", "passwordReset").size());
        // Acknowledging the answer closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitForActivity(Login.class, Duration.ofSeconds(5));
    }
}
