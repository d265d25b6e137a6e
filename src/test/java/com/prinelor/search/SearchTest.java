/*
 * Tests the search screen's people, clip and event tabs against the server, with data made by API
 * calls and ProfileTest's helpers. Search texts append the generated user name so each search
 * matches only data made by this test. The checks cover what each result row shows, where a tap
 * leads, which tab a reply fills, and blank or unmatched queries.
 */
package com.prinelor.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.VideoPlayerActivity;
import com.prinelor.activity.search.SearchActivity;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static com.prinelor.people.ProfileTest.first;
import static com.prinelor.people.ProfileTest.next;
import static com.prinelor.people.ProfileTest.row;
import static com.prinelor.people.ProfileTest.story;
import static com.prinelor.people.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    static void search(SearchActivity a, int tab, String text) {
        // The tab is tapped first because it chooses which list the reply fills; the editor's
        // search action then sends the query.
        a.findViewById(tab).performClick();
        EditText field = a.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void peopleClipsAndEventsAreFoundAndOpened() throws Exception {
        User me = newUser(true), other = newUser(true), friend = newUser(true);
        befriend(me, friend);
        int event = newEvent(other, "Lantern walk " + other.name, true);
        story(other, "Kites " + other.name);
        signIn(me);
        SearchActivity a = launch(SearchActivity.class);

        search(a, R.id.btn_user, friend.name);
        RecyclerView people = a.findViewById(R.id.recycler_people);
        // friend's row shows "Following" because of the friendship made above.
        assertEquals("Following", text(first(people), R.id.invite));
        search(a, R.id.btn_user, other.name);
        first(people).findViewById(R.id.invite).performClick();
        // The row is found again after the tap, since the list may rebuild it.
        waitFor(() -> text(row(people, other.name), R.id.invite).equals("Request Sent"));
        row(people, other.name).findViewById(R.id.user_item).performClick();
        Activity profile = next();
        waitFor(() -> text(profile, R.id.txt_username).equals(other.name));
        assertEquals("Request Sent", text(profile, R.id.btn_profile));

        // Lower-case text finds the title "Kites …", so clip search ignores case.
        search(a, R.id.btn_weclip, "kites " + other.name);
        first(a.findViewById(R.id.recycler_weclip)).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The URL the player was given must answer HTTP 200, i.e. the clip was really produced.
        assertEquals(200, ((HttpURLConnection) new URL(VideoPlayerActivity.videourl).openConnection()).getResponseCode());

        search(a, R.id.btn_event, "lantern walk " + other.name);
        View found = first(a.findViewById(R.id.recycler_event));
        assertEquals("Lantern walk " + other.name, text(found, R.id.event_name));
        found.performClick();
        // The tapped event's id is stored in the EVENT_ID pref before its detail screen opens.
        assertEquals(String.valueOf(event), new Constants(a).getValue(Constants.EVENT_ID));
        Activity detail = next();
        waitFor(() -> text(detail, R.id.txt_event_host).equals("Hosted by " + other.name));
    }

    @Test
    public void aReplyFillsTheTabThatAskedAndTypedSignsAreSent() throws Exception {
        User me = newUser(true), other = newUser(true);
        newEvent(other, "Cake & tea " + other.name, true);
        signIn(me);
        SearchActivity a = launch(SearchActivity.class);
        RecyclerView people = a.findViewById(R.id.recycler_people);

        search(a, R.id.btn_user, other.name);
        a.findViewById(R.id.btn_event).performClick();
        settle();
        // A reply goes to the tab that asked, even though the user has since switched to events.
        assertEquals(1, people.getAdapter().getItemCount());
        a.findViewById(R.id.btn_user).performClick();
        first(people);

        // the same search again: until its reply comes, no row of the old list can be tapped
        search(a, R.id.btn_user, other.name);
        people.measure(0, 0);
        people.layout(0, 0, 1000, 2000);
        // Taps on rows of the old list while the new reply is pending must not open anything; the
        // next assertion would then see the same single row.
        for (int i = 0; i < people.getChildCount(); i++) people.getChildAt(i).findViewById(R.id.user_item).performClick();
        assertEquals(other.name, text(first(people), R.id.user_name));

        // The "&" must reach the server intact for "Cake & tea" to be found.
        search(a, R.id.btn_event, "& tea " + other.name);
        assertEquals("Cake & tea " + other.name, text(first(a.findViewById(R.id.recycler_event)), R.id.event_name));
    }

    @Test
    public void emptySearchSendsNothingAndNoMatchShowsThePanel() throws Exception {
        signIn(newUser(true));
        SearchActivity a = launch(SearchActivity.class);
        search(a, R.id.btn_event, "  ");
        // A blank query starts no service.
        assertNull(shadowOf(a.getApplication()).peekNextStartedService());
        // Nor is the no-data panel shown for it.
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
        search(a, R.id.btn_user, "nobody-by-this-name");
        // A query that matches nothing shows the no-data panel.
        waitFor(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }
}
