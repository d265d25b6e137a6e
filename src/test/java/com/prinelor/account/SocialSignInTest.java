package com.prinelor.account;

import android.Manifest;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook and Google sign-in through their stand-ins, from the sign-in chooser. */
public class SocialSignInTest extends AppTest {

    /**
     * Clears the identity properties so the next test does not sign in as this one's user.
     */
    @After
    public void forgetTheIdentity() {
        System.clearProperty("signin.email");
        System.clearProperty("signin.name");
    }

    /** The chooser as a user who granted its permissions in the intro sees it. */
    private static MainActivity chooser() {
        // Granting these first keeps the chooser from asking for permissions before sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        return launch(MainActivity.class);
    }

    /** The chooser ends on HomeActivity, signed in as the given identity, its device registered. */
    private static void signedIn(MainActivity main, String email, String name) {
        // Waits for whichever screen starts first and requires it to be the home screen.
        waitFor(() -> peekStarted() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        Constants prefs = new Constants(main);
        assertEquals("true", prefs.getValue("login_status"));
        assertEquals(email, prefs.getValue("EmailID"));
        assertEquals(name, prefs.getValue("UserName"));
        assertNotNull(Backend.user(email));
        // Device registration arrives after the screen change, so its record is polled until it is
        // filled.
        waitFor(() -> !Backend.user(email).device.isEmpty());
    }

    @Test
    public void signInWithFacebook() {
        System.setProperty("signin.email", "face.person@mail.test");
        System.setProperty("signin.name", "Face Person");
        MainActivity main = chooser();
        main.findViewById(R.id.btn_facebook_login).performClick();
        signedIn(main, "face.person@mail.test", "Face Person");
    }

    @Test
    public void signInWithGoogle() {
        System.setProperty("signin.email", "gee.person@mail.test");
        System.setProperty("signin.name", "Gee Person");
        MainActivity main = chooser();
        main.findViewById(R.id.btn_google_login).performClick();
        // The Google button starts a separate sign-in screen instead of finishing in place.
        Intent signIn = nextStarted();
        assertEquals(GoogleSignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen is built from the same intent and only created, which is enough for
        // it to set its result.
        GoogleSignInActivity account = Robolectric.buildActivity(GoogleSignInActivity.class, signIn).create().get();
        // Its result is passed back to the chooser as the system would pass it when that screen
        // closes.
        shadowOf(main).receiveResult(signIn, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        signedIn(main, "gee.person@mail.test", "Gee Person");
    }
}
