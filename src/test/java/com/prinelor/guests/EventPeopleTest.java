/*
 * Tests the event guest screens with Robolectric against a backend the tests fill over HTTP. Each
 * test first builds users, friendships, events, invitations and answers with direct API calls. It
 * then signs one user in and walks the UI from the home feed into an event's details and on to the
 * invite, co-host, going, maybe, invited or request screens. Navigation is a chain: a click
 * records the next started intent, and start builds the named activity from it, so each step must
 * follow the click that fired it. Results are checked on screen through rows, people and
 * alertText, and on the server through details, privateEvents and the event file lists.
 */
package com.prinelor.guests;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.event.AddEventCoHost;
import com.prinelor.activity.event.DetailEventActivity;
import com.prinelor.activity.event.EventPhotoFragment;
import com.prinelor.activity.event.EventRequestActivity;
import com.prinelor.activity.event.EventWeClipFragment;
import com.prinelor.activity.event.GoingActivity;
import com.prinelor.activity.event.InviteFriendsActivity;
import com.prinelor.activity.event.InvitedActivity;
import com.prinelor.activity.event.MaybeActivity;
import com.prinelor.networking.MultipleImageUploader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest rather than EventScreens, so it keeps its own row, menu and start helpers. Here
 * row looks a row up by adapter position instead of by its text.
 */
public class EventPeopleTest extends AppTest {

    @Test
    public void hostInvitesTheTickedFriends() throws Exception {
        User host = newUser(true), ann = newUser(true), bob = newUser(true), cid = newUser(true);
        // All three are the host's friends, so the invite list should hold exactly three rows.
        for (User u : new User[]{ann, bob, cid}) befriend(host, u);
        int event = newEvent(host, "Picnic", false);
        invite(host, event, cid);
        // cid has been invited and has answered before the host opens the screen, so cid's row
        // shows "Going" rather than "Invite".
        answer(cid, event, "Going");

        signIn(host);
        InviteFriendsActivity invite = (InviteFriendsActivity) menu(showEvent("Picnic"), R.id.action_invite);
        RecyclerView list = invite.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // rows gives "name:status" pairs joined by commas in adapter order, so this also fixes the
        // list's order as ann, bob, cid.
        assertEquals(ann.name + ":Invite," + bob.name + ":Invite," + cid.name + ":Going", rows(list));

        // cid is looked up first, so bob's row comes in the holder that showed cid's locked row
        EditText search = invite.findViewById(R.id.searchtxt);
        search.setText(cid.name);
        waitFor(() -> rows(list).equals(cid.name + ":Going"));
        // Only a part of bob's name is typed, and the expected single row shows that the filter
        // matches partial text.
        search.setText(bob.name.substring(0, bob.name.length() - 1));
        waitFor(() -> rows(list).equals(bob.name + ":Invite"));
        // tap sends real touch events, which a disabled view ignores. If the reused holder kept
        // the disabled check of cid's locked row, the tick would be lost and the server check
        // below would fail.
        tap(row(list, 0).findViewById(R.id.check));
        save(invite);
        // Lets the save's request finish before the server is read.
        settle();

        // privateEvents prints a List of ids, so the invited bob has exactly "[id]" and the
        // unticked ann has "[]".
        assertEquals("[" + event + "]", privateEvents(bob));
        assertEquals("[]", privateEvents(ann));
        String notes = open(SERVER + "api/Notification/GetNotificationNew", "GET", null, bob.token);
        // The notification feed must hold both a "Code":"ER" entry and this event's id. The whole
        // body is the failure message, so a mismatch shows what came back.
        assertTrue(notes, notes.contains("\"Code\":\"ER\"") && notes.contains("\"EventId\":\"" + event + "\""));
    }

    @Test
    public void invitingNobodyAsksForAFriend() throws Exception {
        User host = newUser(true), ann = newUser(true);
        befriend(host, ann);
        newEvent(host, "Quiz", false);

        signIn(host);
        InviteFriendsActivity invite = (InviteFriendsActivity) menu(showEvent("Quiz"), R.id.action_invite);
        RecyclerView list = invite.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Saves without ticking anyone; the one row only confirms that the list has loaded first.
        save(invite);

        // The alert asks the host to pick a friend, and the settled server state shows that no
        // invitation went out.
        assertEquals(invite.getString(R.string.friend_list), alertText());
        settle();
        assertEquals("[]", privateEvents(ann));
    }

    @Test
    public void coHostChosenByTheHostManagesPhotosAndClips() throws Exception {
        User host = newUser(true), cora = newUser(true);
        befriend(host, cora);
        int event = newEvent(host, "Gala", false);

        signIn(host);
        AddEventCoHost cohosts = (AddEventCoHost) menu(showEvent("Gala"), R.id.action_cohost);
        RecyclerView list = cohosts.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Ticks the only candidate, cora, with a plain click, unlike the touch-based tap used on
        // the invite list.
        row(list, 0).findViewById(R.id.check).performClick();
        // a save lost on the way is reported, and the screen stays for another try
        unreachable = true;
        // While unreachable is set, the test expects the error alert and a still-empty CoHost
        // field.
        save(cohosts);
        waitFor(() -> cohosts.getString(R.string.txt_error_message).equals(alertText()));
        assertEquals("", details(host, event).getString("CoHost"));
        unreachable = false;
        // The same screen is saved again, without reopening it, once unreachable is cleared.
        save(cohosts);
        waitFor(() -> cohosts.getString(R.string.txt_cohost_message).equals(alertText()));
        // The server's CoHost field holds the chosen co-host's name.
        assertEquals(cora.name, details(host, event).getString("CoHost"));

        // the host adds a photo the way the photos tab sends one and a clip of it; the co-host deletes both
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The photo is passed as a one-element path list, in the form the uploader takes for
        // several files. Its content is three arbitrary bytes, not a real image.
        MultipleImageUploader.uploadImage(SERVER + "api/Event/UploadEventFiles?eventid=" + event,
                new ArrayList<>(Collections.singletonList(photo.getPath())), host.token);
        // The server's stored name of the first (only) file is read back, because the clip must
        // refer to the file by that name.
        String file = new JSONArray(open(SERVER + "api/Event/GetEventFiles?eventid=" + event, "GET", null, host.token))
                .getJSONObject(0).getString("FileName");
        // The clip request names that file as its only, non-video, media entry and is sent with
        // the host's token.
        call("POST", "api/Event/CreateWeClipVideo?eventid=" + event, "{\"MediaFile\":[{\"Filename\":\"" + file
                + "\",\"IsVideo\":false}],\"AudioId\":0,\"Title\":\"Best\",\"Tag\":\"\",\"EventID\":" + event
                + ",\"IsDefault\":false,\"ThemeID\":1}", host.token);
        // From here the co-host acts, so every delete below is done with cora's rights.
        signIn(cora);
        DetailEventActivity detail = showEvent("Gala");
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        // The edit action is shown to the co-host, not only to the creator.
        assertTrue(menu.findItem(R.id.action_edit).isVisible());
        // The clip tab is emptied before the photos tab.
        deleteFirst(grid(detail, EventWeClipFragment.class));
        deleteFirst(grid(detail, EventPhotoFragment.class));
        // Both lists are read back with the host's token and must be empty JSON arrays.
        assertEquals("[]", open(SERVER + "api/Event/GetWeClipVideo?eventid=" + event, "GET", null, host.token));
        assertEquals("[]", open(SERVER + "api/Event/GetEventFiles?eventid=" + event, "GET", null, host.token));
    }

    @Test
    public void aTickMadeWhileSearchingStaysWhenTheSearchIsCleared() throws Exception {
        User host = newUser(true), ann = newUser(true), bob = newUser(true);
        befriend(host, ann);
        befriend(host, bob);
        int event = newEvent(host, "Brunch", false);
        signIn(host);

        InviteFriendsActivity invite = (InviteFriendsActivity) menu(showEvent("Brunch"), R.id.action_invite);
        RecyclerView guests = invite.findViewById(R.id.recycler_view);
        waitFor(() -> guests.getAdapter().getItemCount() == 2);
        EditText search = invite.findViewById(R.id.searchtxt);
        search.setText(bob.name);
        waitFor(() -> rows(guests).equals(bob.name + ":Invite"));
        tap(row(guests, 0).findViewById(R.id.check));
        // Clearing the search brings back the full list, where bob's tick must still show as
        // "Invited".
        search.setText("");
        waitFor(() -> guests.getAdapter().getItemCount() == 2);
        assertEquals(ann.name + ":Invite," + bob.name + ":Invited", rows(guests));

        // A new home screen and details screen are launched for the co-host step; the invite
        // screen is left without saving.
        AddEventCoHost cohosts = (AddEventCoHost) menu(showEvent("Brunch"), R.id.action_cohost);
        RecyclerView list = cohosts.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        EditText filter = cohosts.findViewById(R.id.searchtxt);
        filter.setText(bob.name);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.check).performClick();
        filter.setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is bob after the filter is cleared. Its check image must come from
        // R.mipmap.select, which shows the tick made on the filtered row survived.
        assertEquals(R.mipmap.select, shadowOf(((ImageView) row(list, 1).findViewById(R.id.check)).getDrawable()).getCreatedFromResId());
        save(cohosts);
        waitFor(() -> cohosts.getString(R.string.txt_cohost_message).equals(alertText()));
        // Saving after the clear still sends bob as co-host.
        assertEquals(bob.name, details(host, event).getString("CoHost"));
    }

    @Test
    public void secondCoHostNeedsLivePremium() throws Exception {
        User host = newUser(true), ann = newUser(true), bob = newUser(true);
        befriend(host, ann);
        befriend(host, bob);
        int event = newEvent(host, "Ball", false);
        signIn(host);

        // Ticks both friends as a free user. The premium alert appears, and the settled server
        // shows no co-host saved.
        AddEventCoHost free = tickAll("Ball");
        assertEquals(free.getString(R.string.premium_cohost_message), alertText());
        settle();
        assertEquals("", details(host, event).getString("CoHost"));

        // paid only by code here; the app learns it from the package info read at launch
        Backend.user(host.name).premium = true;
        // Premium with zero remaining days counts as expired, and a different alert is expected.
        Backend.user(host.name).remainingDays = 0;
        // relaunch is called so that the app reads the changed premium state again.
        relaunch();
        AddEventCoHost expired = tickAll("Ball");
        assertEquals(expired.getString(R.string.premium_expire_message), alertText());

        // With 30 days left both ticked friends are saved, and CoHost lists them comma-joined in
        // list order.
        Backend.user(host.name).remainingDays = 30;
        relaunch();
        AddEventCoHost paid = tickAll("Ball");
        waitFor(() -> paid.getString(R.string.txt_cohost_message).equals(alertText()));
        assertEquals(ann.name + "," + bob.name, details(host, event).getString("CoHost"));
    }

    @Test
    public void hostSeesWhoIsGoingMaybeAndInvited() throws Exception {
        User host = newUser(true), ann = newUser(true), bob = newUser(true), cid = newUser(true);
        int event = newEvent(host, "Fair", false);
        for (User u : new User[]{ann, bob, cid}) {
            befriend(host, u);
            // Every friend is invited first; only ann and bob answer after that.
            invite(host, event, u);
        }
        answer(ann, event, "Going");
        answer(bob, event, "Maybe");

        signIn(host);
        DetailEventActivity detail = showEvent("Fair");
        // The invited counter reaching 3 shows the details have loaded before any list is opened.
        waitFor(() -> ((TextView) detail.findViewById(R.id.txt_invited_count)).getText().toString().equals("3"));
        assertEquals(ann.name, people(detail, R.id.ll_going));
        assertEquals(bob.name, people(detail, R.id.ll_maybe));
        // The invited list still shows ann and bob after they have answered, so it holds everyone
        // invited, not only those who have not replied.
        assertEquals(ann.name + "," + bob.name + "," + cid.name, people(detail, R.id.ll_invited));
    }

    @Test
    public void inviteeAnswersFromTheNotification() throws Exception {
        User host = newUser(true), ann = newUser(true);
        befriend(host, ann);
        int event = newEvent(host, "Dance", false);
        invite(host, event, ann);

        signIn(ann);
        // The notification action is run through the home toolbar's menu.
        HomeActivity home = launch(HomeActivity.class);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notification, 0);
        Activity notes = start(nextStarted());
        RecyclerView list = notes.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Looks through the loaded notifications and clicks the row whose message names this
        // event. Rows without a message view are skipped.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            TextView message = row(list, i).findViewById(R.id.message);
            if (message != null && message.getText().toString().contains("invited you to Dance")) {
                row(list, i).findViewById(R.id.main_item).performClick();
            }
        }
        // The click on the matching notification must have started the request screen for this
        // event.
        EventRequestActivity request = (EventRequestActivity) start(nextStarted());
        TextView name = request.findViewById(R.id.txt_event_name);
        // Waits for the event's name before checking that the host's name is shown too.
        waitFor(() -> name.getText().toString().equals("Dance"));
        assertEquals(host.name, ((TextView) request.findViewById(R.id.txt_event_host)).getText().toString());

        // an answer lost on the way is reported, not shown as saved
        unreachable = true;
        // While unreachable is set, the Going answer must bring up the error alert and leave
        // EventResponse empty on the server.
        request.findViewById(R.id.btn_going).performClick();
        waitFor(() -> request.getString(R.string.txt_error_message).equals(alertText()));
        assertEquals("", details(ann, event).getString("EventResponse"));
        unreachable = false;
        // A second answer, Maybe, is sent once unreachable is cleared, and settle lets it finish.
        request.findViewById(R.id.btn_maybe).performClick();
        settle();
        assertEquals("Maybe", details(ann, event).getString("EventResponse"));
        signIn(host);
        // The host then sees ann under the event's Maybe counter.
        assertEquals(ann.name, people(showEvent("Dance"), R.id.ll_maybe));
    }

    @Test
    public void eventScreensWhoseRequestFailsSaySo() {
        Constants prefs = new Constants(RuntimeEnvironment.getApplication());
        // Seeds the ids these screens read from prefs, so they can be launched directly, with no
        // event tapped first.
        prefs.addValue(Constants.EVENT_ID, "1");
        prefs.addValue(Constants.EVENT_REQUEST_ID, "1");
        unreachable = true;
        for (Class<? extends Activity> screen : Arrays.asList(GoingActivity.class, MaybeActivity.class, InvitedActivity.class)) {
            Activity guests = launch(screen);
            // Each guest list whose request fails must show its empty panel and hide the loading
            // panel.
            waitFor(() -> guests.findViewById(R.id.ll_no_friends).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, guests.findViewById(R.id.ll_loading).getVisibility());
        }
        EventRequestActivity request = launch(EventRequestActivity.class);
        // The request screen reports the failure with the error alert instead of an empty panel.
        waitFor(() -> request.getString(R.string.txt_error_message).equals(alertText()));
    }

    // ---- helpers ----

    private static void invite(User host, int event, User guest) throws Exception {
        // Invites one guest. RequestId 0 and IsInviting true mark a new invitation in the
        // FriendList body.
        call("POST", "api/EventRequest/SendEventInvitation?eventId=" + event, "{\"FriendList\":[{\"RequestId\":0,\"FriendId\":"
                + guest.id + ",\"IsInviting\":true}]}", host.token);
    }

    private static void answer(User guest, int event, String text) throws Exception {
        // The id and answer text are sent both in the query and in the JSON body. The tests pass
        // "Going" or "Maybe".
        call("POST", "api/EventRequest/UpdateResponse?id=" + event + "&responsetext=" + text,
                "{\"id\":" + event + ",\"responsetext\":\"" + text + "\"}", guest.token);
    }

    private static JSONObject details(User u, int event) throws Exception {
        // Reads the event as the given user, which is how the tests see that user's EventResponse
        // and the CoHost field.
        return new JSONObject(open(SERVER + "api/Event/GetEventDetails?eventid=" + event, "GET", null, u.token));
    }

    /** The event ids of the user's private list. */
    private static String privateEvents(User u) throws Exception {
        // Only the first page (skip=0) is read. Ids keep the server's order, and an empty list
        // prints as "[]".
        JSONArray a = new JSONArray(open(SERVER + "api/EventRequest/GetMyEventListPrivate?skip=0", "GET", null, u.token));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) ids.add(a.getJSONObject(i).getInt("EventID"));
        return ids.toString();
    }

    /** From the host's event, ticks every candidate co-host and saves. */
    private static AddEventCoHost tickAll(String eventName) {
        // Goes through showEvent, so a fresh home screen is launched for the signed-in user first.
        AddEventCoHost cohosts = (AddEventCoHost) menu(showEvent(eventName), R.id.action_cohost);
        RecyclerView list = cohosts.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Clicks every row's check and then saves. The screen is returned so the caller can read
        // the alert it shows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) row(list, i).findViewById(R.id.check).performClick();
        save(cohosts);
        return cohosts;
    }

    /** Opens the home screen of the signed-in user and taps the event, as a user does. */
    private static DetailEventActivity showEvent(String eventName) {
        // A new HomeActivity is launched on each call, so the feed reflects whichever user was
        // signed in last.
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView events = home.findViewById(R.id.event_view);
        waitFor(() -> events.getAdapter().getItemCount() > 0);
        // The loop ends only on a title match. Past the last row, row(...) throws because no view
        // holder exists for that position.
        for (int i = 0; ; i++) {
            View r = row(events, i);
            if (((TextView) r.findViewById(R.id.event_title)).getText().toString().equals(eventName)) {
                r.findViewById(R.id.ll_event_title).performClick();
                // The title's click must start the details screen, which start then builds from
                // the recorded intent.
                return (DetailEventActivity) start(nextStarted());
            }
        }
    }

    private static RecyclerView grid(DetailEventActivity detail, Class<? extends Fragment> tab) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Returns the recycler_view of the first fragment of the given tab type. An
            // AssertionError is thrown when the details screen has no such fragment.
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Long-presses the first tile of a tab, confirms the delete and waits for the tile to go. */
    private static void deleteFirst(RecyclerView grid) {
        // Expects exactly one tile, the one item the test added.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        View tile = row(grid, 0);
        // The count of dialogs shown so far lets the wait below detect a new one.
        int shown = ShadowDialog.getShownDialogs().size();
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at the tile's centre, and the finger is never lifted. The
        // wait ends when the long press has shown a new dialog.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 0));
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The tile's removal from the grid marks the confirmed delete as done.
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
    }

    private static Activity menu(DetailEventActivity detail, int item) {
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // The toolbar action must start an activity; its intent decides which screen is built.
        return start(nextStarted());
    }

    /** A finger on the view, which a disabled view ignores. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        // Both events fall at (1, 1) inside the view, with the same time, making a quick tap.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idles the main looper so the click posted by the touch runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    /** Taps one of the event's counters and returns the names its list shows. */
    private static String people(DetailEventActivity detail, int counter) {
        // The counter's click opens the list screen for that group.
        detail.findViewById(counter).performClick();
        Activity screen = start(nextStarted());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View empty = screen.findViewById(R.id.ll_no_friends);
        // Ends on either rows or the empty panel, so an empty group gives "" instead of a timeout.
        waitFor(() -> list.getAdapter().getItemCount() > 0 || empty.getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.user_name)).getText().toString());
        }
        return String.join(",", names);
    }

    private static Activity start(Intent intent) {
        try {
            // The activity class comes from the intent's component name. setup runs the create,
            // start and resume steps with the intent attached.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static View row(RecyclerView list, int i) {
        // A layout is forced only when the position has no holder yet. measure(0, 0) passes an
        // unspecified spec, and layout gives the list a fixed 1000x2000 area.
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        // A position still outside the laid-out area has no holder, so this line throws.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** "name:status" of every row of the invitation list. */
    private static String rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            // Each entry joins the user_name and invite_status texts of one row.
            out.add(((TextView) r.findViewById(R.id.user_name)).getText() + ":" + ((TextView) r.findViewById(R.id.invite_status)).getText());
        }
        return String.join(",", out);
    }
}
