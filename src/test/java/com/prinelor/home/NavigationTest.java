/*
 * Checks that every drawer entry, and each of the three items in the home screen's menu dialog,
 * starts the matching activity and that the activity can be launched from the started intent. The
 * stored user id is cleared before the actions so the test can see whether opening a profile
 * writes the signed-in user's id there.
 */
package com.prinelor.home;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.FavoriateEventActivity;
import com.prinelor.activity.FeedbackActivity;
import com.prinelor.activity.FriendsRequests;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.PremiumVersionActivity;
import com.prinelor.activity.SettingsActivity;
import com.prinelor.activity.event.CreateEventActivity;
import com.prinelor.activity.invite.InviteActivity;
import com.prinelor.activity.search.SearchActivity;
import com.prinelor.activity.user.UserProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

public class NavigationTest extends AppTest {

    @Test
    public void everyDrawerEntryAndBoomButtonOpensItsScreen() throws Exception {
        User u = newUser(true);
        HomeActivity home = FeedTest.home(u);
        Constants prefs = new Constants(home);
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        int[] entries = {R.id.nav_profile, R.id.nav_favourite, R.id.nav_requests, R.id.nav_invite, R.id.nav_premium,
                R.id.nav_settings, R.id.nav_feedback};
        Class<?>[] screens = {UserProfileActivity.class, FavoriateEventActivity.class, FriendsRequests.class,
                InviteActivity.class, PremiumVersionActivity.class, SettingsActivity.class, FeedbackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The id is cleared before every entry, so the check after entry 0, the profile,
            // proves that the tap itself wrote the id and that it is not left over.
            prefs.addValue(Constants.USER_ID, "");
            drawer.performIdentifierAction(entries[i], 0);
            opened(screens[i]);
            if (i == 0) assertEquals(String.valueOf(u.id), prefs.getValue(Constants.USER_ID));
        }

        // The id is cleared only once for the whole menu loop, so the final assertion shows that
        // at least one of the three items stored the signed-in user's id.
        prefs.addValue(Constants.USER_ID, "");
        Class<?>[] booms = {CreateEventActivity.class, SearchActivity.class, UserProfileActivity.class};
        for (int i = 0; i < booms.length; i++) {
            // Each pass opens the menu again and takes the newest dialog, so index i picks the
            // i-th item of a fresh three-item list.
            home.findViewById(R.id.btn_menu).performClick();
            ShadowAlertDialog menu = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(3, menu.getItems().length);
            menu.clickOnItem(i);
            opened(booms[i]);
        }
        assertEquals(String.valueOf(u.id), prefs.getValue(Constants.USER_ID));
    }

    /** The screen started last is the given one, and it opens. */
    @SuppressWarnings("unchecked")
    private static void opened(Class<?> screen) {
        android.content.Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The unchecked cast only satisfies launch's type bound. Every class passed in by the test
        // is an activity.
        launch((Class<Activity>) screen, next);
    }
}
