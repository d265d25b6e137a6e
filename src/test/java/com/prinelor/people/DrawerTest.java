/*
 * Covers inviting people from the device's address book, saving the settings switches, and sending
 * feedback, with every screen opened through its drawer entry. DeviceContacts is installed under
 * the contacts authority, so the invite screen reads rows the test wrote. It also keeps every
 * cursor it serves so the test can check that each one was closed. Outcomes are checked on screen
 * and against the backend, through its API or the Backend helper.
 */
package com.prinelor.people;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.FeedbackActivity;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.SettingsActivity;
import com.prinelor.activity.invite.InviteActivity;
import com.prinelor.activity.invite.InviteLocalFriendsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

import static com.prinelor.people.ProfileTest.get;
import static com.prinelor.people.ProfileTest.login;
import static com.prinelor.people.ProfileTest.next;
import static com.prinelor.people.ProfileTest.row;
import static com.prinelor.people.ProfileTest.rows;
import static com.prinelor.people.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The screens the drawer alone opens: invite friends, settings and feedback. */
public class DrawerTest extends AppTest {

    /** Signs in, opens the home screen and the drawer entry's screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromDrawer(User u, int entry) throws Exception {
        signIn(u);
        ((NavigationView) launch(HomeActivity.class).findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        // The cast to T is unchecked, so a caller that names the wrong screen type fails with a
        // ClassCastException at its assignment.
        return (T) next();
    }

    /** The device's address book as the contacts provider serves it: contacts, and their data rows. */
    public static class DeviceContacts extends ContentProvider {
        private static final String[] CONTACTS = {"_id", "display_name"};
        /**
         * These are the column names of the contacts and data tables: data1 holds the number or
         * address, and data2 its type.
         */
        private static final String[] DATA = {"contact_id", "display_name", "mimetype", "data1", "data2"};
        private final List<Object[]> contacts = new ArrayList<>(), data = new ArrayList<>();
        /**
         * This is a copy-on-write list, so the test can stream over the served cursors while the
         * screen may still be adding to the list from another thread.
         */
        final List<Cursor> served = new CopyOnWriteArrayList<>();
        /** How long each query takes, in milliseconds, as on a phone with a large address book. */
        long pause;

        /** Contacts are added in name order, the order the screens ask for. */
        void add(String name, String mobile, String workEmail) {
            // Ids start at 1 and follow insertion order. The third contact added gets id 3, and
            // its data rows carry 3 as contact_id.
            long id = contacts.size() + 1;
            contacts.add(new Object[]{id, name});
            // A contact without a mobile or a work email gets no data row of that kind.
            if (mobile != null) data.add(new Object[]{id, name, Phone.CONTENT_ITEM_TYPE, mobile, Phone.TYPE_MOBILE});
            if (workEmail != null) data.add(new Object[]{id, name, Email.CONTENT_ITEM_TYPE, workEmail, Email.TYPE_WORK});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Every query, of either table, sleeps for pause first. The default of zero means
                // no delay.
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The last path segment picks the table: "contacts" gives the contact list, and any
            // other segment gives data rows.
            boolean people = uri.getLastPathSegment().equals("contacts");
            MatrixCursor cursor = new MatrixCursor(people ? CONTACTS : DATA);
            for (Object[] row : people ? contacts : data) {
                // the only selection asked for is "contact_id = <id>"
                if (selection == null || selection.replace(" ", "").equals("contact_id=" + row[0])) cursor.addRow(row);
            }
            served.add(cursor);
            return cursor;
        }

        // the address book is only read
        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return null; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsAreInvitedBySmsAndAppUsersByRequestOrSms() throws Exception {
        User me = newUser(true), pal = newUser(true), friend = newUser(true);
        befriend(me, friend);
        // Carl registers with the same number as the book's Carl Phone entry, which has no email,
        // so he can only be matched by phone.
        call("POST", "api/Account/RegisterNewNew", "{\"Email\":\"carlphone@mail.test\",\"UserName\":\"carlphone\",\"PhoneNumber\":"
                + "\"+15550100\",\"Password\":\"secret12\",\"ConfirmPassword\":\"secret12\",\"DeviceID\":\"\"}", null);
        // Installing the provider under ContactsContract.AUTHORITY routes the app's contact
        // queries to this instance.
        DeviceContacts book = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // Anna's email belongs to a user who is not a friend, Bert's to a friend, Carl matches by
        // phone, and Dora matches no account.
        book.add("Anna Pal", null, pal.email);
        book.add("Bert Friend", null, friend.email);
        book.add("Carl Phone", "+15550100", null);
        book.add("Dora Local", "+15559876", "dora@elsewhere.test");
        InviteActivity a = fromDrawer(me, R.id.nav_invite);

        ViewGroup tabs = a.findViewById(R.id.invite_viewpager);
        View dora = row(rows(tabs.getChildAt(0), 4), "Dora Local");
        // Once the contact list is visible the reads are done, and every cursor served must be
        // closed by then.
        waitFor(() -> tabs.getChildAt(0).findViewById(R.id.ll_contacts).getVisibility() == View.VISIBLE);
        assertTrue(book.served.stream().allMatch(Cursor::isClosed));
        assertEquals("+15559876", text(dora, R.id.user_number));
        // Dora is invited by SMS to her mobile number, not to her email.
        dora.findViewById(R.id.invite).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:+15559876", sms.getDataString());

        // The second tab lists only the three contacts that match app users, so Dora is not in it.
        RecyclerView users = rows(tabs.getChildAt(1), 3);
        assertEquals("Following", text(row(users, "Bert Friend"), R.id.invite));
        // Carl is known to the app only by phone, so his invite also opens an SMS to his number.
        row(users, "Carl Phone").findViewById(R.id.invite).performClick();
        assertEquals("sms:+15550100", nextStarted().getDataString());
        View anna = row(users, "Anna Pal");
        assertEquals(pal.email, text(anna, R.id.user_number));
        // Anna is sent a friend request. Her label turns to Invited once the backend answers, and
        // her incoming requests name the sender.
        anna.findViewById(R.id.invite).performClick();
        waitFor(() -> text(row(users, "Anna Pal"), R.id.invite).equals("Invited"));
        assertEquals(me.name, get("api/Friend/GetAll", pal).getJSONObject(0).getString("SenderUserName"));
    }

    @Test
    public void anEmptyAddressBookEndsTheWaitForAppUsers() throws Exception {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        User me = newUser(true);
        // A second user exists on the backend, so an empty users tab is caused by the empty
        // address book and not by an empty backend.
        newUser(true);
        InviteActivity a = fromDrawer(me, R.id.nav_invite);
        settle();
        assertFalse(progressShown());
        ViewGroup tabs = a.findViewById(R.id.invite_viewpager);
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void aFailedLookUpOfAppUsersEndsTheWait() throws Exception {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        fromDrawer(newUser(true), R.id.nav_invite);
        // The backend is made unreachable after the screen opens, so the look-up of app users
        // fails. The progress indicator must still be gone once the work settles.
        unreachable = true;
        settle();
        assertFalse(progressShown());
    }

    @Test
    public void contactsReadAgainForANewViewAreListedOnce() throws Exception {
        DeviceContacts book = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < 20; i++) book.add("Contact " + (char) ('A' + i), "+1555000" + i, null);
        // A 10 ms pause per query keeps a read going long enough for the second re-attach to
        // arrive in the middle of it.
        book.pause = 10;
        InviteActivity a = fromDrawer(newUser(true), R.id.nav_invite);
        Fragment local = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InviteLocalFriendsFragment).findFirst().get();
        // the view is made again, and once more while that view's read of the address book is going on
        for (int i = 0; i < 2; i++) {
            // commitNow runs the detach and the attach at once, so the fragment's view is torn
            // down and built again on each pass.
            a.getSupportFragmentManager().beginTransaction().detach(local).commitNow();
            a.getSupportFragmentManager().beginTransaction().attach(local).commitNow();
        }
        RecyclerView list = local.getView().findViewById(R.id.recycler_view);
        // The wait accepts more than 20 items, so a doubled list also ends the wait. The exact
        // count of 20 after settle then catches contacts listed twice.
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void switchesAreSavedAndTheNextLoginReturnsThem() throws Exception {
        User me = newUser(true);
        SettingsActivity a = fromDrawer(me, R.id.nav_settings);
        SwitchCompat notify = a.findViewById(R.id.btn_notification), isPublic = a.findViewById(R.id.btn_privacy);
        // A new account starts with notifications on and a profile that is not public.
        assertTrue(notify.isChecked());
        assertFalse(isPublic.isChecked());
        notify.setChecked(false);
        isPublic.setChecked(true);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        waitFor(() -> a.getString(R.string.txt_settings_update).equals(alertText()));
        // Each login reads the account back from the backend, so both switches are checked as the
        // backend now stores them.
        assertFalse(login(me).getBoolean("IsNotificationEnable"));
        assertTrue(login(me).getBoolean("IsPublic"));
    }

    @Test
    public void feedbackAsksForTextThenSendsRatingAndText() throws Exception {
        User me = newUser(true);
        FeedbackActivity a = fromDrawer(me, R.id.nav_feedback);
        // The good rating shows as Good on screen and is stored as AppRating 4, as the end of the
        // test checks.
        a.findViewById(R.id.good).performClick();
        assertEquals("Good", text(a, R.id.txt_two));
        EditText thoughts = a.findViewById(R.id.thoughts);
        // Text made only of spaces counts as empty: the screen asks for a review and sends
        // nothing, which the null lastFeedback confirms after settle.
        thoughts.setText("   ");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(a.getString(R.string.txt_write_review), alertText());
        settle();
        assertNull(Backend.lastFeedback(me.email));

        thoughts.setText("Handy for our club");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> a.getString(R.string.txt_write_message).equals(alertText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        JSONObject stored = new JSONObject(Backend.lastFeedback(me.email));
        assertEquals(4, stored.getInt("AppRating"));
        assertEquals("Handy for our club", stored.getString("Feedback"));
    }
}
