/*
 * Checks where the app goes at launch: the splash reads the stored flags terms and intro and any
 * sign-in, and routes to the terms, the intro, the sign-in chooser or the home screen. splash()
 * runs the splash and returns the screen it chose, so each flag the test stores moves the route
 * one step further. The terms and intro screens are also driven directly, to check that finishing
 * them sets their flag and hands on to the right screen.
 */
package com.prinelor.account;

import android.view.View;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.MainActivity;
import com.prinelor.activity.PolicyActivity;
import com.prinelor.activity.SplashActivity;
import com.prinelor.activity.StartActivity;
import com.prinelor.activity.intropages.WeClipIntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.Backend;
import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch routing, the terms and the intro slides. */
public class LaunchTest extends AppTest {

    private static Constants prefs() {
        return new Constants(RuntimeEnvironment.getApplication());
    }

    /**
     * Finds buttons by their visible label and clicks the first match; with no match get(0)
     * throws.
     */
    private static void tap(WeClipIntroActivity intro, String label) {
        ArrayList<View> found = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void launchRoutesByTheStoredFlags() throws Exception {
        // The start screen only forwards to the splash.
        launch(StartActivity.class);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No stored flags leads to the terms; terms alone leads to the intro; both lead to the
        // chooser.
        assertEquals(PolicyActivity.class.getName(), splash());
        prefs().addValue("terms", "true");
        assertEquals(WeClipIntroActivity.class.getName(), splash());
        prefs().addValue("intro", "true");
        assertEquals(MainActivity.class.getName(), splash());

        User u = newUser(true);
        // The record is changed while holding the Data.class lock, so it does not interleave with
        // other code that holds the same lock.
        synchronized (Data.class) {
            Backend.user(u.name).premium = true;
            Backend.user(u.name).remainingDays = 12;
        }
        signIn(u);
        assertEquals(HomeActivity.class.getName(), splash());
        // After sign-in the splash copies premium status and remaining days into the prefs as
        // strings.
        assertEquals("true", prefs().getValue("IsPremium"));
        assertEquals("12", prefs().getValue("RemainingDays"));
    }

    @Test
    public void anExpiredSignInGoesToTheChooserAndAFailedReplySaysSo() throws Exception {
        signIn(newUser(true));
        prefs().addValue("terms", "true");
        prefs().addValue("intro", "true");
        prefs().addValue("access_token", "expired");
        assertEquals(MainActivity.class.getName(), splash());

        signIn(newUser(true));
        // With requests sent to a closed port the splash gets no reply and shows the generic error
        // alert; the base class resets the flag after each test.
        unreachable = true;
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        waitFor(() -> alertText() != null);
        assertEquals(s.getString(R.string.txt_error_message), alertText());
    }

    @Test
    public void acceptingTheTermsGoesOnToTheIntro() {
        PolicyActivity policy = launch(PolicyActivity.class);
        policy.findViewById(R.id.btn_accept).performClick();
        assertTrue(policy.isFinishing());
        assertEquals("true", prefs().getValue("terms"));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(WeClipIntroActivity.class.getName(), splash());
    }

    @Test
    public void introSkipOrDoneOpensTheSignInChooser() {
        WeClipIntroActivity intro = launch(WeClipIntroActivity.class);
        tap(intro, "Skip");
        assertTrue(intro.isFinishing());
        assertEquals("true", prefs().getValue("intro"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The flag is overwritten so the intro can be run a second time.
        prefs().addValue("intro", "");
        intro = launch(WeClipIntroActivity.class);
        // Three taps on Next bring the slides to the one that shows Done.
        for (int slide = 1; slide < 4; slide++) tap(intro, "Next");
        tap(intro, "Done");
        assertTrue(intro.isFinishing());
        assertEquals("true", prefs().getValue("intro"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
