/*
 * Drives the like toggle through three lists of events and checks that each tap changes both the
 * like the backend stores and the row's count label. Screens are reached the way a user would
 * reach them: fromDrawer fires a drawer entry on the home activity, checks which activity the
 * resulting intent names, and launches that activity from the same intent. The favourites and
 * profileEvents helpers build on fromDrawer. After each tap the test waits on the backend's event
 * details before it asserts, because the like request finishes asynchronously. Page loading is
 * checked by reading the activities' static event lists directly.
 */
package com.prinelor.home;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.FavoriateEventActivity;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.user.UserEventFragment;
import com.prinelor.activity.user.UserProfileActivity;

import org.junit.Test;

import static com.prinelor.home.FeedTest.details;
import static com.prinelor.home.FeedTest.row;
import static com.prinelor.home.FeedTest.scroll;
import static com.prinelor.home.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LikeTest extends AppTest {

    /**
     * The assertion fails fast if the entry opens a different screen. Only then is the activity
     * built from the very intent the home screen started.
     */
    private static <T extends android.app.Activity> T fromDrawer(HomeActivity home, int entry, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    private static FavoriateEventActivity favourites(HomeActivity home) {
        FavoriateEventActivity a = fromDrawer(home, R.id.nav_favourite, FavoriateEventActivity.class);
        // The favourites list loads asynchronously, so this waits until the loading view is gone.
        // Callers then see the first page instead of an empty list.
        waitFor(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void likeInTheFeedUnlikeInFavouritesLikeInProfileEvents() throws Exception {
        User u = newUser(true);
        int id = newEvent(u, "quiz night", false);
        HomeActivity home = FeedTest.home(u);

        // The like is first tapped in the feed. The label is read only after the backend reports
        // the like, so label and stored state are compared at the same moment.
        row(home.findViewById(R.id.event_view), id).findViewById(R.id.ll_like).performClick();
        waitFor(() -> details(id, u).optBoolean("isEventLike"));
        assertEquals("Like 1", text(row(home.findViewById(R.id.event_view), id), R.id.txt_fav));
        // One user liking once must give exactly one like, which shows the tap was not counted
        // twice.
        assertEquals(1, details(id, u).optInt("TotalLikes"));

        // The event liked in the feed must already show its like on the favourites screen, and a
        // tap there unlikes it.
        RecyclerView favourite = favourites(home).findViewById(R.id.recycler_view);
        assertEquals("Like 1", text(row(favourite, id), R.id.txt_fav));
        row(favourite, id).findViewById(R.id.ll_like).performClick();
        waitFor(() -> !details(id, u).optBoolean("isEventLike"));
        assertEquals("Like 0", text(row(favourite, id), R.id.txt_fav));

        // The profile's events tab is a third list that shows the same row. Its row is awaited
        // because that tab fills after it is selected.
        RecyclerView list = profileEvents(home);
        waitFor(() -> row(list, id) != null);
        row(list, id).findViewById(R.id.ll_like).performClick();
        waitFor(() -> details(id, u).optBoolean("isEventLike"));
        assertEquals("Like 1", text(row(list, id), R.id.txt_fav));
    }

    @Test
    public void aLikedRowKeepsItsLikeWhenDrawnAgainAndTheNextTapUnlikes() throws Exception {
        User u = newUser(true);
        // Eleven events make the lists longer than one page, so scrolling to the end brings a
        // further page in.
        for (int i = 1; i <= 11; i++) newEvent(u, "talk " + i, false);
        HomeActivity home = FeedTest.home(u);
        RecyclerView feed = home.findViewById(R.id.event_view);
        // the next page coming in draws every row again
        likeScrollBackAndUnlike(feed, u, () -> waitFor(() -> HomeActivity.eventArrayList.size() == 11));
        RecyclerView list = profileEvents(home);
        // For the profile list no page wait is passed, because the adapter is first awaited at all
        // eleven items.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        likeScrollBackAndUnlike(list, u, () -> { });
    }

    /** Likes the first row, scrolls to the end and back, and unlikes it with the next tap. */
    private static void likeScrollBackAndUnlike(RecyclerView list, User u, Runnable atTheEnd) {
        // Scrolling to the top makes child 0 the first row, whose eventid text names the event to
        // like.
        scroll(list, 0);
        int id = Integer.parseInt(text(list.getChildAt(0), R.id.eventid));
        row(list, id).findViewById(R.id.ll_like).performClick();
        waitFor(() -> details(id, u).optBoolean("isEventLike"));
        // A scroll of 100000 pixels goes past any end and moves the liked row off screen. The
        // return trip binds it again, which is where a stale like state would show.
        scroll(list, 100000);
        atTheEnd.run();
        scroll(list, -100000);
        assertEquals("Like 1", text(row(list, id), R.id.txt_fav));
        // The second tap must read the rebound row as liked and send an unlike. settle lets the
        // request finish, so a tap that liked again would fail the next assertion.
        row(list, id).findViewById(R.id.ll_like).performClick();
        settle();
        assertFalse(details(id, u).optBoolean("isEventLike"));
        assertEquals("Like 0", text(row(list, id), R.id.txt_fav));
    }

    /**
     * Tab index 1 is selected, and then the fragment manager is searched for the UserEventFragment
     * whose view holds the list. A missing fragment fails the test with an AssertionError instead
     * of returning null.
     */
    private static RecyclerView profileEvents(HomeActivity home) {
        UserProfileActivity profile = fromDrawer(home, R.id.nav_profile, UserProfileActivity.class);
        ((TabLayout) profile.findViewById(R.id.events_tabs)).getTabAt(1).select();
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserEventFragment) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no events tab");
    }

    @Test
    public void aFailedOrOfflinePageSaysSoAndTheNextScrollAsksForItAgain() throws Exception {
        User u = newUser(true);
        for (int i = 1; i <= 11; i++) {
            int id = newEvent(u, "fav " + i, false);
            // Each event is liked through the API directly, so the favourites screen starts with
            // eleven liked events.
            call("POST", "api/Event/SetLikeEvent?eventID=" + id + "&isLike=true", "{\"eventID\":" + id + ",\"isLike\":\"true\"}", u.token);
        }
        FavoriateEventActivity a = favourites(FeedTest.home(u));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // With the backend unreachable, scrolling to the end asks for the next page. The request
        // must fail with the general error alert, and the loading view must be hidden again.
        unreachable = true;
        scroll(list, 100000);
        waitFor(() -> a.getString(R.string.txt_error_message).equals(alertText()));
        assertEquals(View.GONE, a.findViewById(R.id.ll_loading).getVisibility());
        unreachable = false;
        // While offline, scrolling up and back down asks for the page again, and the alert must
        // name the missing connection rather than a server error.
        online(false);
        scroll(list, -600);
        scroll(list, 600);
        assertEquals(a.getString(R.string.txt_internet_error), alertText());
        // Once back online, the same gesture fetches the page that failed earlier and brings the
        // list to eleven.
        online(true);
        scroll(list, -600);
        scroll(list, 600);
        waitFor(() -> FavoriateEventActivity.eventArrayList.size() == 11);
    }

    @Test
    public void favouritesListTheLikedEventsPageByPage() throws Exception {
        User host = newUser(true), u = newUser(true);
        // other is hosted by someone else but liked by u, while skipped is never liked and must
        // stay out of the favourites.
        int other = newEvent(host, "open mic", true);
        int skipped = newEvent(host, "dull talk", true);
        for (int i = 1; i <= 10; i++) {
            int id = newEvent(u, "fav " + i, false);
            call("POST", "api/Event/SetLikeEvent?eventID=" + id + "&isLike=true", "{\"eventID\":" + id + ",\"isLike\":\"true\"}", u.token);
        }
        call("POST", "api/Event/SetLikeEvent?eventID=" + other + "&isLike=true", "{\"eventID\":" + other + ",\"isLike\":\"true\"}", u.token);
        FavoriateEventActivity a = favourites(FeedTest.home(u));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Only ten of the eleven liked events arrive with the first load, so the eleventh proves
        // that paging works.
        assertEquals(10, FavoriateEventActivity.eventArrayList.size());

        scroll(list, 100000);
        waitFor(() -> FavoriateEventActivity.eventArrayList.size() == 11);
        // Position 10 is the eleventh row. Scrolling to it lays that row out so row can find it by
        // event id.
        list.scrollToPosition(10);
        View row = row(list, other);
        // The title appears with each word capitalised. The row has the one like from u and a join
        // button, because u does not host this event.
        assertEquals("Open Mic", text(row, R.id.event_title));
        assertEquals("Like 1", text(row, R.id.txt_fav));
        assertEquals("Join Event", text(row, R.id.btn_join));
        assertFalse(FavoriateEventActivity.eventArrayList.stream().anyMatch(e -> e.getId().equals(String.valueOf(skipped))));
    }
}
