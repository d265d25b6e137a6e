package com.prinelor.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.ChangePasswordActivity;
import com.prinelor.activity.Constants;
import com.prinelor.activity.ForgotPasswordActivity;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.LoginActivity;
import com.prinelor.activity.MainActivity;
import com.prinelor.activity.SignUpActivity;
import com.prinelor.activity.VerificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in, resend the mail, forgotten password, and their refusals. */
public class EmailAccountTest extends AppTest {

    /**
     * Expected texts come from the app's own string resources, so the checks track its wording.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The next started screen, checked to be the given one. */
    private static Intent opened(Class<?> screen) {
        // nextStarted removes the intent from the queue; if no screen was started it is null and
        // getComponent throws.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The latest dialog must be an AlertDialog or the cast fails; idling the main looper runs the
     * work the click posted before the test goes on.
     */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only presses the button; callers must wait for the reply themselves.
     */
    private static LoginActivity logIn(String name, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * On this screen et_username takes the email address.
     */
    private static void signUp(SignUpActivity s, String name, String email, String password, String again) {
        type(s, R.id.et_name, name);
        type(s, R.id.et_username, email);
        type(s, R.id.et_password, password);
        type(s, R.id.et_re_password, again);
        s.findViewById(R.id.btn_signup).performClick();
    }

    /**
     * With the permissions already granted, the path goes chooser, login, sign-up with no
     * permission prompt between them.
     */
    @Test
    public void signUpWithEmail() {
        // the intro asked for these; granted, the chooser asks again for none
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.btn_email_login).performClick();
        LoginActivity login = launch(LoginActivity.class, opened(LoginActivity.class));
        login.findViewById(R.id.btn_signup).performClick();
        SignUpActivity s = launch(SignUpActivity.class, opened(SignUpActivity.class));
        signUp(s, "newcomer", "newcomer@mail.test", "secret12", "secret12");
        waitFor(() -> text(R.string.txt_reg_success).equals(alertText()));
        pressOk();
        assertTrue(s.isFinishing());
        // The newest mail to the new address must carry a verification link.
        assertTrue(link(Backend.lastMail("newcomer@mail.test")).contains("verify"));
        assertNotNull(Backend.user("newcomer@mail.test"));
        // One record is found under both the user name and the email.
        assertSame(Backend.user("newcomer"), Backend.user("newcomer@mail.test"));
    }

    @Test
    public void logInGoesToVerificationUntilTheMailIsOpened() throws Exception {
        // Passing false skips opening the mailed link, so the account stays unverified.
        User u = newUser(false);
        LoginActivity login = logIn(u.name, u.password);
        waitFor(() -> peekStarted() != null);
        opened(VerificationActivity.class);
        // Login status stays "false" while the account is unverified.
        assertEquals("false", new Constants(login).getValue("login_status"));

        // Opening the mailed link verifies the account, so the same login now reaches the home
        // screen.
        open(link(Backend.lastMail(u.email)));
        login = logIn(u.name, u.password);
        waitFor(() -> peekStarted() != null);
        opened(HomeActivity.class);
        assertTrue(login.isFinishing());
        waitFor(() -> Backend.user(u.name).device.contains("\"UserID\": \"" + u.id + "\""));
    }

    @Test
    public void resendTheVerificationMail() throws Exception {
        User u = newUser(false);
        String first = Backend.lastMail(u.email);
        logIn(u.name, u.password);
        waitFor(() -> peekStarted() != null);
        VerificationActivity v = launch(VerificationActivity.class, opened(VerificationActivity.class));
        assertTrue(((TextView) v.findViewById(R.id.txt_two)).getText().toString().contains(u.name));
        v.findViewById(R.id.btn_send).performClick();
        waitFor(() -> text(R.string.txt_resend_email_message).equals(alertText()));
        // By the time the resend alert shows, the progress dialog is gone.
        assertFalse(progressShown());
        String second = Backend.lastMail(u.email);
        // A resend makes a new mail, so the newest one differs from the first.
        assertNotEquals(first, second);
        pressOk();
        assertTrue(v.isFinishing());

        // The link from the resent mail verifies the account just as the first would.
        open(link(second));
        logIn(u.name, u.password);
        waitFor(() -> peekStarted() != null);
        opened(HomeActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        User u = newUser(true);
        launch(LoginActivity.class).findViewById(R.id.btn_forgot).performClick();
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, opened(ForgotPasswordActivity.class));
        type(forgot, R.id.et_username, u.email);
        forgot.findViewById(R.id.btn_send).performClick();
        waitFor(() -> peekStarted() != null);
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, opened(ChangePasswordActivity.class));

        // The reset code is read from the mail text after "code is".
        Matcher code = Pattern.compile("code is (\\d+)").matcher(Backend.lastMail(u.email));
        assertTrue(code.find());
        type(change, R.id.et_code, code.group(1));
        type(change, R.id.et_password, "fresh789");
        type(change, R.id.et_re_password, "fresh789");
        change.findViewById(R.id.btn_reset).performClick();
        // Any alert ends the wait; its text is not checked.
        waitFor(() -> alertText() != null);
        pressOk();
        // Pressing OK leads back to the login screen.
        opened(LoginActivity.class);

        logIn(u.name, "fresh789");
        waitFor(() -> peekStarted() != null);
        opened(HomeActivity.class);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        User u = newUser(true);
        // Prefixing "not" gives a password that can never match.
        LoginActivity login = logIn(u.name, "not" + u.password);
        waitFor(() -> text(R.string.txt_mlogin_3).equals(alertText()));
        // A refused login starts no screen and the login screen stays open.
        assertNull(peekStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpRefusesEmptyMismatchedOrTakenFields() throws Exception {
        User taken = newUser(true);
        SignUpActivity s = launch(SignUpActivity.class);
        // Blank fields and mismatched passwords are caught on the screen before any request is
        // sent, so these two alerts are checked right after the click.
        signUp(s, "", "blank@mail.test", "secret12", "secret12");
        assertEquals(text(R.string.txt_registration_field), alertText());
        signUp(s, "mismatch", "mismatch@mail.test", "secret12", "secret13");
        assertEquals(text(R.string.txt_pass_match), alertText());
        // A taken name is refused only by the server reply, so the test waits for it.
        signUp(s, taken.name, "second@mail.test", "secret12", "secret12");
        waitFor(() -> ("The user name " + taken.name + " is already taken.").equals(alertText()));
        assertNull(Backend.user("second@mail.test"));
        assertNull(Backend.user("mismatch"));
    }

    @Test
    public void unknownEmailIsRefusedOnTheForgottenPasswordScreen() {
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class);
        type(forgot, R.id.et_username, "nobody@mail.test");
        forgot.findViewById(R.id.btn_send).performClick();
        // An unknown address gets an alert and no screen change.
        waitFor(() -> text(R.string.txt_email_message).equals(alertText()));
        assertNull(peekStarted());
    }
}
