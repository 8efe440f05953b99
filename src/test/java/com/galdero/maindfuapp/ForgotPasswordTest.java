/*
 * Drives the password-reset flow that starts from Login's reset link. Without a chosen server, the
 * link only raises an alert. Once a server is picked, the link opens ForgotPassword. There,
 * submit() types a name, taps Submit and returns the message of the next alert. The test checks
 * the answers for an unknown name and a known name, counts the reset requests the server logged
 * for "Local B", and confirms that acknowledging closes the screen.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Login's reset link → ForgotPassword → LoginController.ashx → the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Rule
    public final LoginSteps steps = new LoginSteps();

    private String submit(ForgotPassword screen, String userName) {
        ((EditText) screen.findViewById(R.id.txtUserName)).setText(userName);
        // The dialog is kept so the wait compares object identity, not text. A second alert whose
        // message repeats the first one still ends the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.btnSubmit).performClick();
        steps.host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, Duration.ofSeconds(60));
        return LoginSteps.alertMessage();
    }

    @Test
    public void resetLinkSendsTheRequestAndShowsTheAnswer() {
        Login login = (Login) steps.host.launch();
        login.findViewById(R.id.txtResetPassword).performClick();
        // A short pump lets the alert appear before its message is read.
        steps.host.pump(Duration.ofMillis(100));
        assertEquals("Please select server first.", LoginSteps.alertMessage());

        LoginSteps.pickServer(steps.host, login, 1);
        login.findViewById(R.id.txtResetPassword).performClick();
        ForgotPassword screen = steps.host.waitForActivity(ForgotPassword.class, Duration.ofSeconds(5));

        assertEquals("No account with this user name or e-mail.", submit(screen, "installer"));
        assertTrue(submit(screen, "fieldtech").startsWith("Password reset instructions have been sent to f"));
        // Across both submits exactly one reset is logged, so the unknown name added no
        // passwordReset record.
        assertEquals(1, steps.server.records("Local B", "passwordReset").size());
        // Acknowledging the answer closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        steps.host.waitForActivity(Login.class, Duration.ofSeconds(5));
    }
}
