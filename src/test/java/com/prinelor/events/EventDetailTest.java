/*
 * Robolectric tests of the event detail screen and what it offers to owners, guests and co-hosts.
 * Events, invitations, admins and comments are set up through the server API; each test then opens
 * the screen from the home feed, a profile or a search. The tests drive photos, menus and
 * comments, and check both the lists on screen and the server's JSON. Event names include the
 * user's name, so rows and searches only match the event made in that test.
 */
package com.prinelor.events;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.prinelor.R;
import com.prinelor.activity.AddCommentsActivity;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.event.DetailEventActivity;
import com.prinelor.activity.event.EventPhotoFragment;
import com.prinelor.activity.search.SearchActivity;
import com.prinelor.activity.user.UserEventFragment;
import com.prinelor.activity.user.UserProfileActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An event's details, photos and comments, and its deletion; what others are offered. */
public class EventDetailTest extends EventScreens {

    @Test
    public void showsTheDetailsFromTheFeedAProfileAndASearch() throws Exception {
        User u = newUser(true);
        String name = "Gala " + u.name;
        newEvent(u, name, true);
        ActivityController<HomeActivity> home = home(u);
        DetailEventActivity fromFeed = detailFromFeed(home.get(), name).get();
        assertEquals("Hosted by " + u.name, text(fromFeed, R.id.txt_event_host));
        assertEquals("Park", text(fromFeed, R.id.txt_event_location));
        // The date line joins the date and the time range with two spaces.
        assertEquals("2030-05-01  09:30 - 11:00", text(fromFeed, R.id.txt_event_date));

        UserProfileActivity profile = launch(UserProfileActivity.class, boom(home.get(), 2));
        RecyclerView events = fragment(profile, UserEventFragment.class).findViewById(R.id.recycler_view);
        // The profile's events list must hold exactly this one event before its row is clicked.
        waitFor(() -> events.getAdapter().getItemCount() == 1);
        row(events, R.id.event_title, name).findViewById(R.id.event_title).performClick();
        assertEquals(name, text(shown(nextStarted()).get(), R.id.txt_event_name));

        SearchActivity search = launch(SearchActivity.class, boom(home.get(), 1));
        search.findViewById(R.id.btn_event).performClick();
        EditText query = search.findViewById(R.id.et_search);
        // The query is lower case while the name starts with "Gala", so the single result shows
        // the search ignores case.
        query.setText("gala " + u.name);
        // Sending the search IME action runs the search as the keyboard's search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recycler_event);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        row(found, R.id.event_name, name).performClick();
        assertEquals("Park", text(shown(nextStarted()).get(), R.id.txt_event_location));
    }

    @Test
    public void uploadsSeveralPhotosAndTheOwnerDeletesOne() throws Exception {
        User u = newUser(true);
        int id = newEvent(u, "Hike " + u.name, false);
        DetailEventActivity detail = detailFromFeed(home(u).get(), "Hike " + u.name).get();
        View photos = fragment(detail, EventPhotoFragment.class);
        RecyclerView grid = photos.findViewById(R.id.recycler_view);
        // A new event shows the no-photo view before anything is uploaded.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_no_photo).getVisibility());

        File red = picture("red.png", 0xd50000), blue = picture("blue.png", 0x2962ff);
        photos.findViewById(R.id.btn_add_photo).performClick();
        pick(detail, red, blue);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        JSONArray held = new JSONArray(open(SERVER + "api/Event/GetEventFiles?eventid=" + id, "GET", null, u.token));
        // The first stored file's thumbnail must equal the red picture byte for byte, so upload
        // order and the image data are both kept.
        assertArrayEquals(Files.readAllBytes(red.toPath()), bytes(held.getJSONObject(0).getString("ThumbUrl")));

        longPress(grid, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        held = new JSONArray(open(SERVER + "api/Event/GetEventFiles?eventid=" + id, "GET", null, u.token));
        assertEquals(1, held.length());
        // After the first cell is deleted, only the blue picture is left, both in the grid and on
        // the server.
        assertTrue(held.getJSONObject(0).getString("FileName").endsWith("blue.png"));
    }

    @Test
    public void aGuestIsNotOfferedDeletesButACoHostMayDeletePhotos() throws Exception {
        User owner = newUser(true), guest = newUser(true), cohost = newUser(true);
        befriend(owner, guest);
        befriend(owner, cohost);
        String name = "Camp " + owner.name;
        int id = newEvent(owner, name, false);
        call("POST", "api/EventRequest/SendEventInvitation?eventId=" + id, "{\"FriendList\":[{\"RequestId\":0,\"FriendId\":"
                + guest.id + ",\"IsInviting\":true}]}", owner.token);
        call("POST", "api/Event/MakeAdmin", "{\"EventAdminList\":[{\"FriendID\":" + cohost.id + ",\"UserID\":" + owner.id
                + ",\"EventID\":" + id + "}]}", owner.token);

        DetailEventActivity detail = detailFromFeed(home(guest).get(), name).get();
        Menu menu = menu(detail);
        // A guest sees neither delete nor edit in the menu.
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertFalse(menu.findItem(R.id.action_edit).isVisible());
        View photos = fragment(detail, EventPhotoFragment.class);
        RecyclerView grid = photos.findViewById(R.id.recycler_view);
        photos.findViewById(R.id.btn_add_photo).performClick();
        pick(detail, picture("tent.png", 0x6d4c41));
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(grid, 0);
        // A guest's long press opens no dialog: the latest dialog is the same object as before the
        // press.
        assertSame(before, ShadowDialog.getLatestDialog());

        detail = detailFromFeed(home(cohost).get(), name).get();
        menu = menu(detail);
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        // A co-host gets edit but not delete on the event itself, yet may still delete photos.
        assertTrue(menu.findItem(R.id.action_edit).isVisible());
        RecyclerView cohostGrid = fragment(detail, EventPhotoFragment.class).findViewById(R.id.recycler_view);
        waitFor(() -> cohostGrid.getAdapter().getItemCount() == 1);
        longPress(cohostGrid, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cohostGrid.getAdapter().getItemCount() == 0);
        // The owner's token reads the file list, so the co-host's delete is shown to be stored on
        // the server.
        assertEquals(0, new JSONArray(open(SERVER + "api/Event/GetEventFiles?eventid=" + id, "GET", null, owner.token)).length());
    }

    @Test
    public void listsAndPostsComments() throws Exception {
        User u = newUser(true), friend = newUser(true);
        String name = "Concert " + u.name;
        int id = newEvent(u, name, true);
        // The friend's comment is posted through the API before the owner opens the comments
        // screen.
        call("POST", "api/Event/SaveEventFeed", "{\"EventId\":" + id + ",\"Message\":\"See you there\"}", friend.token);
        DetailEventActivity detail = detailFromFeed(home(u).get(), name).get();
        choose(detail, R.id.action_comments);
        AddCommentsActivity comments = launch(AddCommentsActivity.class, nextStarted());
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View first = row(list, R.id.message, "See you there");
        assertEquals(friend.name, text(first, R.id.username));
        // The time stamp must start with a dd/dd/dddd date followed by a space.
        assertTrue(text(first, R.id.datetime).matches("\\d\\d/\\d\\d/\\d{4} .*"));

        type(comments, R.id.et_comment, "Bring a coat");
        comments.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(u.name, text(row(list, R.id.message, "Bring a coat"), R.id.username));
        // The input field is emptied once the comment is sent.
        assertEquals("", text(comments, R.id.et_comment));
    }

    @Test
    public void theOwnerDeletesTheEventAndItLeavesEveryList() throws Exception {
        User u = newUser(true), guest = newUser(true);
        befriend(u, guest);
        String name = "Party " + u.name;
        int id = newEvent(u, name, true);
        call("POST", "api/EventRequest/SendEventInvitation?eventId=" + id, "{\"FriendList\":[{\"RequestId\":0,\"FriendId\":"
                + guest.id + ",\"IsInviting\":true}]}", u.token);
        // Before deletion the guest finds the event in all four list endpoints, and after deletion
        // in none of them.
        String[] lists = {"EventRequest/GetMyEventListPrivate?skip=0", "EventRequest/GetMyEventList?id=" + u.id,
                "EventRequest/GetMyEventListPublic?skip=0&CategoryId=1", "Event/GetAllEvent?query=party"};
        for (String list : lists) assertTrue(list, open(SERVER + "api/" + list, "GET", null, guest.token).contains(name));
        ActivityController<HomeActivity> home = home(u);
        ActivityController<DetailEventActivity> detail = detailFromFeed(home.get(), name);
        assertTrue(menu(detail.get()).findItem(R.id.action_delete).isVisible());
        choose(detail.get(), R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the delete closes the detail screen.
        waitFor(() -> detail.get().isFinishing());

        // Running home through a stop and restart makes it load its feed again, which should now
        // be empty.
        home.pause().stop().restart().start().resume();
        waitFor(() -> !loading(home.get()));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_no_event).getVisibility());
        for (String list : lists) assertFalse(list, open(SERVER + "api/" + list, "GET", null, guest.token).contains(name));
    }

    static String text(View v, int id) {
        // This reads the text of the TextView with the given id under v.
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
