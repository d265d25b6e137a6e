/*
 * Creates one notification of each kind for a user through the API, opens the notification screen
 * from the home toolbar, and checks both the list and where each row leads. The list shows a date
 * header at position 0 followed by the three notifications, newest first. Tapping a row starts a
 * different activity for each kind. A separate test pins the date helpers in Constants to a fixed
 * time zone and restores the default zone afterwards.
 */
package com.prinelor.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.FriendsRequests;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.NotificationActivity;
import com.prinelor.activity.VideoPlayerActivity;
import com.prinelor.activity.event.EventRequestActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static com.prinelor.home.FeedTest.text;
import static com.prinelor.home.FeedTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NotificationTest extends AppTest {

    /**
     * Sends the host's invitation for the event to a single guest, given as a friend list with one
     * entry.
     */
    private static void invite(User host, int event, User guest) throws Exception {
        call("POST", "api/EventRequest/SendEventInvitation?eventId=" + event,
                "{\"FriendList\":[{\"RequestId\":0,\"FriendId\":" + guest.id + ",\"IsInviting\":true}]}", host.token);
    }

    @Test
    public void notificationsListByDayAndEachKindOpensItsScreen() throws Exception {
        User u = newUser(true), stranger = newUser(true), friend = newUser(true);
        // a friend request (FR)
        call("POST", "api/Friend/Create", "{\"SendToEmail\":\"" + u.email + "\",\"SendToId\":" + u.id
                + ",\"SendToMobile\":\"\",\"Username\":null}", stranger.token);
        // a clip made on the user's event (WE)
        befriend(u, friend);
        // The friend is invited to the user's event and then uploads a file to it. The stored file
        // name is read back from the event's files and becomes the clip's only media item, marked
        // as not a video.
        int mine = newEvent(u, "reunion", false);
        invite(u, mine, friend);
        upload("api/Event/UploadEventFiles?eventid=" + mine, friend);
        String file = new JSONArray(open(SERVER + "api/Event/GetEventFiles?eventid=" + mine, "GET", null, friend.token))
                .getJSONObject(0).getString("FileName");
        call("POST", "api/Event/CreateWeClipVideo?eventid=" + mine, "{\"MediaFile\":[{\"Filename\":\"" + file
                + "\",\"IsVideo\":false}],\"AudioId\":0,\"Title\":\"Memories\",\"Tag\":\"\",\"EventID\":" + mine
                + ",\"IsDefault\":false,\"ThemeID\":1}", friend.token);
        // an invitation (ER)
        int theirs = newEvent(friend, "housewarming", false);
        invite(friend, theirs, u);

        HomeActivity home = FeedTest.home(u);
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notification));
        Intent open = nextStarted();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity a = launch(NotificationActivity.class, open);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Three notifications plus one day header make four adapter items.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is laid out before rows are read by position.
        FeedTest.layout(list);

        // The expected header is today's date in UTC, written as day, month name and year. Every
        // notification was made during this test, so all of them fall under that one header.
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(day.format(new Date()), text(row(list, 0), R.id.header_id));
        assertEquals(friend.name + " invited you to housewarming.", text(row(list, 1), R.id.message));
        assertEquals(friend.name + " made the clip Memories on your event reunion.", text(row(list, 2), R.id.message));
        assertEquals(stranger.name + " sent you a friend request.", text(row(list, 3), R.id.message));

        // Tapping the invitation stores its event id under EVENT_REQUEST_ID before the request
        // screen starts, and that screen then shows the event's name.
        row(list, 1).performClick();
        Intent answer = nextStarted();
        assertEquals(EventRequestActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(String.valueOf(theirs), new Constants(a).getValue(Constants.EVENT_REQUEST_ID));
        EventRequestActivity request = launch(EventRequestActivity.class, answer);
        waitFor(() -> text(request.findViewById(android.R.id.content), R.id.txt_event_name).equals("housewarming"));

        row(list, 2).performClick();
        // The clip tap does not start the player at once, so the test waits until an intent is
        // pending before taking it.
        waitFor(() -> peekStarted() != null);
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The content at the player's static url must mention the clip's title, which shows the
        // tap picked this clip.
        assertTrue(open(VideoPlayerActivity.videourl).contains("Memories"));
        launch(VideoPlayerActivity.class, play);

        row(list, 3).performClick();
        Intent requests = nextStarted();
        assertEquals(FriendsRequests.class.getName(), requests.getComponent().getClassName());
        launch(FriendsRequests.class, requests);
    }

    @Test
    public void serverTimesShowInTheDevicesZoneAndUnreadableDatesDoNotStopTheList() {
        // The default zone is swapped to a fixed offset and restored in finally, so later tests
        // keep the JVM's zone even if an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            // A server time of 09:30 shown as 11:30 at GMT+02:00 means the input is read as UTC
            // and printed in the device's zone, with the day first and a 12-hour clock.
            assertEquals("01/05/2030 11:30 AM", Constants.parseDateToddMMyyyy("2030-05-01 09:30:00"));
            // A date with no time part cannot be parsed, and the helper returns an empty string
            // instead of throwing, so the list still builds.
            assertEquals("", Constants.parseDateToddMMyyyy("2030-05-01"));
            // A value that is not a full date is returned unchanged.
            assertEquals("05/01", Constants.GetMonthFromDate("05/01"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * This looks rows up by adapter position, not by event id, and it only works after the list
     * has been laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
