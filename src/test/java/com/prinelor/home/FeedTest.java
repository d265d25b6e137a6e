/*
 * Tests the home feed against the test backend. Events are created over the API, a user is signed
 * in and HomeActivity is launched; its category strip and event list are then driven by clicks and
 * scrolls. Results are checked on screen, in HomeActivity's static catArrayList and
 * eventArrayList, in prefs read through Constants, and on the server through details. home and
 * tapCategory both end only when the loading panel is gone, so they must follow any action that
 * reloads the feed. row finds an event by its eventid text among the children laid out in layout's
 * fixed 1000x2000 area, so rows beyond that area read as absent.
 */
package com.prinelor.home;

import android.content.Intent;
import android.graphics.Paint;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.FavoriateEventActivity;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.NotificationActivity;
import com.prinelor.activity.event.DetailEventActivity;
import com.prinelor.activity.user.UserProfileActivity;
import com.prinelor.networking.ImageUploader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTest {

    /** The home screen of a freshly signed-in user, once its categories and first page are in. */
    static HomeActivity home(User u) {
        signIn(u);
        HomeActivity home = launch(HomeActivity.class);
        // Waits for both a filled category list and a hidden loading panel, so the first page of
        // events is in as well.
        waitFor(() -> HomeActivity.catArrayList.size() > 0 && home.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return home;
    }

    /** The laid-out row of an event in a list, or null. */
    static View row(RecyclerView rv, int eventId) {
        // Lays the list out before scanning, because children exist only after layout. The match
        // is on the eventid text equal to the id as a string.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (text(row, R.id.eventid).equals(String.valueOf(eventId))) return row;
        }
        return null;
    }

    static void layout(RecyclerView rv) {
        // Exact specs give the list a size without a window, so it creates and places its child
        // views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void tapCategory(HomeActivity home, int position) {
        RecyclerView cats = home.findViewById(R.id.cat_view);
        layout(cats);
        // position is the category's adapter position in cat_view. Position 0 is the private list
        // in these tests.
        cats.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> home.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
    }

    static JSONObject details(int eventId, User u) {
        try {
            // Wraps the checked exceptions so the call can run inside waitFor lambdas, which
            // cannot throw them.
            return call("GET", "api/Event/GetEventDetails?eventid=" + eventId, null, u.token);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores a picture through the app's own uploader (a multipart part "file"). */
    static JSONObject upload(String path, User u) throws Exception {
        File pic = File.createTempFile("pic", ".png");
        // The file holds the bytes of the text "picture", not a real image. The returned JSON
        // carries the stored FileName.
        Files.write(pic.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        return ImageUploader.uploadImage(SERVER + path, pic.getPath(), u.token);
    }

    static void scroll(RecyclerView rv, int dy) {
        // A layout first gives scrollBy children to move, so the scroll can reach the list's end
        // and start paging.
        layout(rv);
        rv.scrollBy(0, dy);
    }

    @Test
    public void feedShowsThePrivateListThenAPublicCategory() throws Exception {
        User host = newUser(true), guest = newUser(true);
        int mine = newEvent(host, "garden party", false);
        int open = newEvent(guest, "city run", true);
        HomeActivity home = home(host);
        RecyclerView feed = home.findViewById(R.id.event_view);

        assertEquals("Private", HomeActivity.catArrayList.get(0).getName());
        // The first category is Private with id "0", where the signed-in user's own events appear.
        assertEquals("0", HomeActivity.catArrayList.get(0).getId());
        View row = row(feed, mine);
        // The row shows the title title-cased: "garden party" appears as "Garden Party".
        assertEquals("Garden Party", text(row, R.id.event_title));
        assertEquals(host.name, text(row, R.id.username));
        // The join button is hidden on the user's own private event.
        assertEquals(View.GONE, row.findViewById(R.id.btn_join).getVisibility());
        // The public event of another user is not in the private list.
        assertNull(row(feed, open));

        tapCategory(home, 1);
        assertEquals("City Run", text(row(feed, open), R.id.event_title));
        // After switching to category 1 the public event is shown and the private one is gone from
        // the list.
        assertNull(row(feed, mine));
    }

    @Test
    public void aNewHomeScreenHighlightsTheFirstCategoryAgain() throws Exception {
        User u = newUser(true);
        // Moves the highlight to category 1 on one home screen, then launches a second one for the
        // same user.
        tapCategory(home(u), 1);
        RecyclerView cats = home(u).findViewById(R.id.cat_view);
        layout(cats);
        // The new screen underlines the first category again and not the one tapped before.
        assertTrue(underlined(cats, 0));
        assertFalse(underlined(cats, 1));
    }

    private static boolean underlined(RecyclerView cats, int position) {
        TextView name = cats.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cat_text);
        // The highlight is read from the underline bit of the category name's paint flags.
        return (name.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0;
    }

    @Test
    public void aNewUserSeesTheEmptyPanels() throws Exception {
        HomeActivity home = home(newUser(true));
        // A user with no events gets the empty panel instead of the list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_event).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_events).getVisibility());

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourite, 0);
        FavoriateEventActivity favourites = launch(FavoriateEventActivity.class, nextStarted());
        waitFor(() -> favourites.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        // Notifications are opened by passing the toolbar item to onOptionsItemSelected.
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notification));
        NotificationActivity notes = launch(NotificationActivity.class, nextStarted());
        waitFor(() -> notes.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void joinAndLeaveAPublicEvent() throws Exception {
        User host = newUser(true), u = newUser(true);
        int id = newEvent(host, "beach cleanup", true);
        HomeActivity home = home(u);
        tapCategory(home, 1);
        RecyclerView feed = home.findViewById(R.id.event_view);
        TextView join = row(feed, id).findViewById(R.id.btn_join);
        // A public event of another user offers "Join Event".
        assertEquals("Join Event", join.getText().toString());

        join.performClick();
        // Joining shows on the server as a Going response for this user.
        waitFor(() -> details(id, u).optString("EventResponse").equals("Going"));
        // The category is tapped again to reload the feed, so the row's button text is rebuilt
        // from the server's state.
        tapCategory(home, 1);
        assertEquals("Leave Event", text(row(feed, id), R.id.btn_join));

        row(feed, id).findViewById(R.id.btn_join).performClick();
        // Leaving clears the user's response, so optString gives an empty string.
        waitFor(() -> details(id, u).optString("EventResponse").isEmpty());
        tapCategory(home, 1);
        assertEquals("Join Event", text(row(feed, id), R.id.btn_join));
    }

    @Test
    public void shareAnEventAsText() throws Exception {
        User u = newUser(true);
        int id = newEvent(u, "book club", false);
        HomeActivity home = home(u);
        row(home.findViewById(R.id.event_view), id).findViewById(R.id.ll_share).performClick();

        Intent chooser = nextStarted();
        // Sharing starts a chooser that wraps the real send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text gives the name as typed, in lower case unlike the row's title, followed
        // by the event's date and start time.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Event Name: book club\nEvent Date: 2030-05-01 09:30"));
    }

    @Test
    public void aFeedRowOpensItsCreatorsProfile() throws Exception {
        User host = newUser(true), u = newUser(true);
        int id = newEvent(host, "chess match", true);
        HomeActivity home = home(u);
        tapCategory(home, 1);
        // A tap on the creator's name opens that creator's profile.
        row(home.findViewById(R.id.event_view), id).findViewById(R.id.username).performClick();

        assertEquals(UserProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The profile to show is passed through prefs as USER_ID, here the host's id.
        assertEquals(String.valueOf(host.id), new Constants(RuntimeEnvironment.getApplication()).getValue(Constants.USER_ID));
    }

    @Test
    public void aSecondPageComesOnScrollAndAnEmptyPageEndsPaging() throws Exception {
        User u = newUser(true);
        for (int i = 1; i <= 11; i++) newEvent(u, "meet " + i, false);
        HomeActivity home = home(u);
        RecyclerView feed = home.findViewById(R.id.event_view);
        // Eleven events give a first page of ten.
        assertEquals(10, HomeActivity.eventArrayList.size());

        scroll(feed, 100000);
        // Scrolling to the end loads a second page holding the last event. Index 10 being "meet 1"
        // shows the oldest event comes last.
        waitFor(() -> HomeActivity.eventArrayList.size() == 11);
        assertEquals("meet 1", HomeActivity.eventArrayList.get(10).getTitle());
        scroll(feed, 100000);
        // The third page is requested with skip=2, so skip counts pages, not items. The request
        // goes out as a started service with a "url" extra.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url").endsWith("skip=2"));
        waitFor(() -> home.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        // That third page is empty, and the list stays visible with its eleven events.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_events).getVisibility());

        scroll(feed, -600);
        scroll(feed, 600);
        // Scrolling up and back down starts no new request, because the empty page ended paging.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(11, HomeActivity.eventArrayList.size());
    }

    @Test
    public void aTappedCategoryPagesAgainAndDropsTheLateReplyOfTheOneBefore() throws Exception {
        User host = newUser(true);
        // Eleven public events in category 2, one more than a page.
        for (int i = 1; i <= 11; i++) newEvent(host, "match " + i, true, 2);
        HomeActivity home = home(newUser(true));
        RecyclerView feed = home.findViewById(R.id.event_view);
        tapCategory(home, 2);
        scroll(feed, 100000);
        waitFor(() -> HomeActivity.eventArrayList.size() == 11);
        // the empty page ends paging in this category; tapping it again pages anew
        scroll(feed, 100000);
        waitFor(() -> home.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        tapCategory(home, 2);
        scroll(feed, -100000);
        scroll(feed, 100000);
        waitFor(() -> HomeActivity.eventArrayList.size() == 11);

        // another category tapped before this one's reply is in: only its own (empty) list shows
        RecyclerView cats = home.findViewById(R.id.cat_view);
        // This click does not wait for category 2's reply before the private category is tapped.
        cats.findViewHolderForAdapterPosition(2).itemView.performClick();
        tapCategory(home, 0);
        settle();
        // settle lets the late reply arrive, and the feed still shows only the new user's empty
        // private list.
        assertEquals(0, HomeActivity.eventArrayList.size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_event).getVisibility());
    }

    @Test
    public void categoriesThatFailToLoadCloseTheWaitAndSaySo() throws Exception {
        signIn(newUser(true));
        // Overwrites the stored access token after signing in, so the category request fails.
        new Constants(RuntimeEnvironment.getApplication()).addValue("access_token", "expired");
        HomeActivity home = launch(HomeActivity.class);
        // Ends only when an alert exists and the progress display is gone, so the failure both
        // closes the wait and reports an error.
        waitFor(() -> alertText() != null && !progressShown());
        assertEquals(home.getString(R.string.txt_error_message), alertText());
    }

    @Test
    public void aTapOnAnEventOpensItsDetailsWithThePrefsTheRowWrites() throws Exception {
        User u = newUser(true);
        // The stored file name from the upload becomes the event's EventPic in the create request
        // below.
        String pic = upload("api/Event/UploadPicture", u).getString("FileName");
        int id = call("POST", "api/Event/Create", "{\"EventName\":\"film night\",\"CategoryId\":3,\"EventDescription\":\"\","
                + "\"EventLocation\":\"\",\"EventDate\":\"2030-06-01\",\"EventStartTime\":\"20:00\",\"EventEndTime\":\"22:00\","
                + "\"EventTag\":\"\",\"IsPublicEvent\":false,\"EventPic\":\"" + pic + "\"}", u.token).getInt("EventID");
        HomeActivity home = home(u);
        // Clicking the event's photo opens the details screen the same way a title click does.
        row(home.findViewById(R.id.event_view), id).findViewById(R.id.event_photo).performClick();

        Intent open = nextStarted();
        assertEquals(DetailEventActivity.class.getName(), open.getComponent().getClassName());
        Constants prefs = new Constants(home);
        assertEquals(String.valueOf(id), prefs.getValue(Constants.EVENT_ID));
        // The banner address in prefs is SERVER plus "files/" plus the stored file name.
        assertEquals(SERVER + "files/" + pic, prefs.getValue(Constants.EVENT_BANNER_URL));
        // ISMYEVENT is "true" because the signed-in user created this event.
        assertEquals("true", prefs.getValue(Constants.ISMYEVENT));
        DetailEventActivity detail = launch(DetailEventActivity.class, open);
        // The details screen shows the name as typed. The content view is passed because text
        // takes a View.
        assertEquals("film night", text(detail.findViewById(android.R.id.content), R.id.txt_event_name));
        // The delete action is shown to the event's creator.
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void aCreatorPictureThatFailsToLoadLeavesTheDefaultAvatar() throws Exception {
        // a creator whose picture address no longer answers
        User gone = new User();
        // This user is created through the social sign-in endpoint with a profile picture address
        // that does not answer. The token is built by hand with the "Bearer " prefix.
        gone.token = "Bearer " + call("POST", "api/Account/LoginWithFacebook", "{\"email\":\"gone@mail.test\","
                + "\"ProfileName\":\"Gone\",\"ProfilePic\":\"http://127.0.0.1:1/a.png\"}", null).getString("access_token");
        int id = newEvent(gone, "film night", true);
        HomeActivity home = home(newUser(true));
        tapCategory(home, 1);
        ImageView avatar = row(home.findViewById(R.id.event_view), id).findViewById(R.id.user_image);
        // null while the load runs; the default avatar once it has failed
        waitFor(() -> avatar.getDrawable() != null);
        // After the failed load the avatar's drawable comes from the default avatar resource.
        assertEquals(R.mipmap.ic_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
