/*
 * Drives the profile, profile editor, friend-request and follower screens under Robolectric
 * against the server at SERVER. Each test builds its users, events, stories and requests through
 * direct API calls, then checks both the views and the server's later replies. The network can be
 * cut between steps with online(false) or the unreachable flag. The static helpers (story, row,
 * first, rows, next, text, profile) are shared: SearchTest imports several of them.
 */
package com.prinelor.people;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.FriendsRequests;
import com.prinelor.activity.user.UserProfileActivity;
import com.prinelor.networking.ImageUploader;
import com.werb.pickphotoview.util.PickConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Profiles and friends: a profile and its tabs, the editor, friend requests, followers and followings. */
public class ProfileTest extends AppTest {

    /** The user posts a story: a picture on their default event, then a clip made of it. */
    public static void story(User u, String title) throws Exception {
        // The story has to sit on the user's default event, whose id comes from the profile reply
        // under the key as the server spells it; the upload and the clip below both target that
        // id.
        String event = call("GET", "api/User/GetUserProfileWithWeclipStory", null, u.token).getString("DefultEventId");
        // Uploads the 8x8 PNG made by picture() into the default event.
        ImageUploader.uploadImage(SERVER + "api/Event/UploadEventFiles?eventid=" + event, picture("story.png").getPath(), u.token);
        // The clip is built from the first listed file of the event, taken here to be the upload
        // just made.
        String file = new JSONArray(open(SERVER + "api/Event/GetEventFiles?eventid=" + event, "GET", null, u.token))
                .getJSONObject(0).getString("FileName");
        // One still picture (IsVideo false), no audio, theme 1; the title is what the story page
        // later shows, e.g. "Beach day" appears as "Name: Beach day".
        call("POST", "api/Event/CreateWeClipVideo?eventid=" + event, "{\"MediaFile\":[{\"Filename\":\"" + file
                + "\",\"IsVideo\":false}],\"AudioId\":0,\"Title\":\"" + title + "\",\"Tag\":\"sea\",\"EventID\":" + event
                + ",\"IsDefault\":false,\"ThemeID\":1}", u.token);
    }

    /** A small picture file on the device. */
    static File picture(String name) throws Exception {
        // Lives in the app's cache dir; a file of the same name is truncated and rewritten, so
        // repeated calls with one name are fine.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // For PNG the quality argument 100 is ignored by Bitmap.compress, since PNG is
            // lossless.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return pic;
    }

    /** The list's row whose user_name shows the name, after laying the list out. */
    public static View row(RecyclerView list, String name) {
        // layOut runs on every loop check: under Robolectric a RecyclerView has no child views
        // until it is measured and laid out, and only rows that fit the 1000x2000 area become
        // children, so a row further down is reported missing.
        for (int i = 0; i < layOut(list).getChildCount(); i++) {
            // Exact match on the row's user_name text.
            if (text(list.getChildAt(i), R.id.user_name).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The only row of a list, once it has come. */
    public static View first(RecyclerView list) {
        // Waits for exactly one item, so a list that reaches two rows keeps waiting.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Child 0 exists only once the list has been laid out.
        return layOut(list).getChildAt(0);
    }

    /** The screen's (or view's) list, once it holds that many rows. */
    static RecyclerView rows(Object in, int count) {
        // root() lets the same lookup work on an Activity or on a page View.
        RecyclerView list = root(in).findViewById(R.id.recycler_view);
        // Exact count, so the wait also catches a list that is still short.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The screen the last tap started. */
    public static Activity next() throws Exception {
        Intent intent = nextStarted();
        // The started component's class is loaded by name and launched with that same intent, so
        // the extras the tapping screen put in it reach the new screen.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static RecyclerView layOut(RecyclerView list) {
        // A spec of 0 is size 0 in UNSPECIFIED mode, so the list measures freely; the fixed layout
        // bounds then decide how many rows get built.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    public static JSONObject login(User u) throws Exception {
        // A form-encoded body rather than JSON; the reply carries the stored profile fields
        // (UserName, Bio, UserDob, ProfilePic), which the editor test reads back.
        return call("POST", "api/Account/LoginNew", "UserName=" + u.name + "&Password=" + u.password, null);
    }

    /** Opens the user's profile the way every opener does (pref user_id) and waits for it. */
    public static UserProfileActivity profile(User u) {
        // The id is stored as a string and must be written before launch.
        new Constants(RuntimeEnvironment.getApplication()).addValue(Constants.USER_ID, String.valueOf(u.id));
        UserProfileActivity a = launch(UserProfileActivity.class);
        TextView name = a.findViewById(R.id.txt_username);
        // A non-empty name is the sign that the profile reply has arrived and been shown.
        waitFor(() -> name.getText().length() > 0);
        return a;
    }

    static View root(Object in) {
        // android.R.id.content is the frame that holds the activity's layout; any argument that is
        // neither a View nor an Activity throws ClassCastException.
        return in instanceof View ? (View) in : ((Activity) in).findViewById(android.R.id.content);
    }

    public static String text(Object in, int id) {
        // Throws NullPointerException if the id is absent and ClassCastException if the view is
        // not a TextView.
        return ((TextView) root(in).findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersProfileShowsStoryAndEventsAndTheStoryIsLiked() throws Exception {
        User me = newUser(true), other = newUser(true);
        newEvent(other, "Picnic", true);
        story(other, "Beach day");
        signIn(me);
        UserProfileActivity a = profile(other);
        assertEquals(other.name, text(a, R.id.txt_username));
        // Only Picnic counts; the default event that holds the story does not.
        assertEquals("1", text(a, R.id.txt_event_count));
        assertEquals("Add Friend", text(a, R.id.btn_profile));

        // Page 0 of the pager is the story page.
        View story = ((ViewGroup) a.findViewById(R.id.event_viewpager)).getChildAt(0);
        waitFor(() -> text(story, R.id.txt_name).equals("Name: Beach day"));
        assertEquals("Total Likes: 0", text(story, R.id.txt_likes));
        story.findViewById(R.id.like).performClick();
        // The count changes on the view at once; settle() lets the like request finish before the
        // server's TotalLikeCount is read.
        assertEquals("Total Likes: 1", text(story, R.id.txt_likes));
        settle();
        assertEquals("1", call("GET", "api/User/GetUserProfileWithWeclipStory?id=" + other.id, null, other.token)
                .getString("TotalLikeCount"));

        // The events tab fills the events page, whose list is the first recycler_view found in the
        // activity.
        a.findViewById(R.id.ll_events).performClick();
        assertEquals("Picnic", text(first(a.findViewById(R.id.recycler_view)), R.id.event_title));
    }

    @Test
    public void ownProfileIsEditedWithPicturesFromCameraAndGallery() throws Exception {
        User me = newUser(true);
        signIn(me);
        // With CAMERA already granted, the camera choice opens the capture intent straight away
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserProfileActivity p = profile(me);
        assertEquals("Edit Profile", text(p, R.id.btn_profile));
        p.findViewById(R.id.btn_profile).performClick();
        Activity e = next();
        ((EditText) e.findViewById(R.id.et_name)).setText("Ada Lovelace");
        ((EditText) e.findViewById(R.id.et_bio)).setText("Counts things");
        e.findViewById(R.id.et_dob).performClick();
        // Idling the main looper lets the date dialog show before it is read, and later applies
        // the picked date to the field.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based here, so 4 is May: the server later returns "12-May-1990".
        date.updateDate(1990, 4, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) e.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Saving is asynchronous; the alert showing the txt_user_profile text marks its end.
        waitFor(() -> e.getString(R.string.txt_user_profile).equals(alertText()));

        Constants prefs = new Constants(e);
        e.findViewById(R.id.txt_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        Intent camera = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A capture result carries a small bitmap under "data"; the screen stores it and records a
        // .jpg path in the ProfilePic pref.
        shadowOf(e).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(() -> prefs.getValue("ProfilePic").endsWith(".jpg"));

        File pic = picture("gallery.png");
        e.findViewById(R.id.txt_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_gallery).performClick();
        Intent picker = shadowOf(e).getNextStartedActivityForResult().intent;
        // The picker returns paths as an ArrayList under PickConfig's key; the gallery path is
        // kept as given, hence the "gallery.png" ending checked next.
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                PickConfig.INSTANCE.getINTENT_IMG_LIST_SELECT(), new ArrayList<>(Collections.singletonList(pic.getPath()))));
        waitFor(() -> prefs.getValue("ProfilePic").endsWith("gallery.png"));

        UserProfileActivity again = profile(me);
        assertEquals("Ada Lovelace", text(again, R.id.txt_username));
        assertEquals("Counts things", text(again, R.id.txt_bio));
        // A fresh login shows that the name, bio, birth date and picture reached the server, not
        // just the local screens.
        JSONObject later = login(me);
        assertEquals("Ada Lovelace", later.getString("UserName"));
        assertEquals("Counts things", later.getString("Bio"));
        assertEquals("12-May-1990", later.getString("UserDob"));
        assertEquals(prefs.getValue("ProfilePic"), later.getString("ProfilePic"));
    }

    @Test
    public void aSaveOfflineOrFailedClosesTheWaitAndSaysSo() throws Exception {
        User me = newUser(true);
        signIn(me);
        profile(me).findViewById(R.id.btn_profile).performClick();
        Activity e = next();
        // Offline, the save fails before any request: the internet alert is shown at once and no
        // progress wait remains.
        online(false);
        ((Toolbar) e.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        assertEquals(e.getString(R.string.txt_internet_error), alertText());
        assertFalse(progressShown());
        online(true);
        // Online but unreachable, the failure comes back later, so this case is awaited; the
        // progress wait must still close.
        unreachable = true;
        ((Toolbar) e.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        waitFor(() -> e.getString(R.string.txt_error_message).equals(alertText()));
        assertFalse(progressShown());
    }

    static void request(User from, User to) throws Exception {
        // Sent with the sender's token, so from becomes the sender; the receiver is named by both
        // e-mail and id.
        call("POST", "api/Friend/Create", "{\"SendToEmail\":\"" + to.email + "\",\"SendToId\":" + to.id
                + ",\"SendToMobile\":\"\",\"Username\":null}", from.token);
    }

    static JSONArray get(String path, User u) throws Exception {
        // Like call() but for replies that are JSON arrays.
        return new JSONArray(open(SERVER + path, "GET", null, u.token));
    }

    @Test
    public void requestFromAProfileIsAcceptedAndAnotherRejected() throws Exception {
        User me = newUser(true), other = newUser(true), stranger = newUser(true);
        // Made before sign-in so that other has two pending requests: this one and me's.
        request(stranger, other);
        signIn(me);
        UserProfileActivity a = profile(other);
        a.findViewById(R.id.btn_profile).performClick();
        waitFor(() -> text(a, R.id.btn_profile).equals("Request Sent"));
        // The request adds a notification with code FR to other's first notification group.
        assertEquals("FR", get("api/Notification/GetNotificationNew", other).getJSONObject(0)
                .getJSONArray("Notifications").getJSONObject(0).getString("Code"));
        // A reopened profile takes the state from the server, not from the earlier tap.
        assertEquals("Request Sent", text(profile(other), R.id.btn_profile));

        signIn(other);
        RecyclerView list = rows(launch(FriendsRequests.class), 2);
        // a tap on the row outside its buttons does nothing
        row(list, me.name).performClick();
        row(list, me.name).findViewById(R.id.accept).performClick();
        // Accepting removes the row, leaving stranger's.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, stranger.name).findViewById(R.id.reject).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // GetAll lists requests received, so after one accept and one reject none are pending.
        assertEquals(0, get("api/Friend/GetAll", other).length());

        // Signed in as other: me now shows "Following", the rejected stranger is back to "Add
        // Friend" and other has one follower.
        assertEquals("Following", text(profile(me), R.id.btn_profile));
        assertEquals("Add Friend", text(profile(stranger), R.id.btn_profile));
        assertEquals("1", text(profile(other), R.id.txt_followers_count));
    }

    @Test
    public void followersAndFollowingsShowEachRowsStateAndSendRequests() throws Exception {
        User me = newUser(true), owner = newUser(true), friend = newUser(true), asked = newUser(true), unknown = newUser(true);
        befriend(friend, owner);
        befriend(me, friend);
        request(asked, owner);
        request(me, asked);
        request(unknown, owner);
        request(owner, unknown);
        signIn(me);
        UserProfileActivity a = profile(owner);
        // Followers are the friend plus the two who sent owner requests (asked, unknown): 3.
        // Followings are the friend plus unknown, whom owner asked: 2.
        assertEquals("3", text(a, R.id.txt_followers_count));
        assertEquals("2", text(a, R.id.txt_following_count));

        a.findViewById(R.id.ll_followers).performClick();
        RecyclerView rows = rows(next(), 3);
        // Each row's button shows the relation to the viewer (me), not to owner: friend is me's
        // friend, asked has me's request, unknown has neither.
        assertEquals("Friends", text(row(rows, friend.name), R.id.invite));
        assertEquals("Request Sent", text(row(rows, asked.name), R.id.invite));
        View add = row(rows, unknown.name).findViewById(R.id.invite);
        assertEquals("Add Friend", text(add, R.id.invite));
        add.performClick();
        // The row is looked up anew on each check, as the list may rebuild it after the reply.
        waitFor(() -> text(row(rows, unknown.name), R.id.invite).equals("Request Sent"));
        // The new request is from me, the viewer, to unknown.
        assertEquals(me.name, get("api/Friend/GetAll", unknown).getJSONObject(0).getString("SenderUserName"));

        a.findViewById(R.id.ll_following).performClick();
        RecyclerView those = rows(next(), 2);
        assertEquals("Friends", text(row(those, friend.name), R.id.invite));
        // unknown shows the request me has just sent from the followers list.
        assertEquals("Request Sent", text(row(those, unknown.name), R.id.invite));
    }

    @Test
    public void profileRequestsThatFailSaySo() throws Exception {
        User me = newUser(true), other = newUser(true);
        signIn(me);
        UserProfileActivity a = profile(other);
        String error = a.getString(R.string.txt_error_message);
        // Set after the profile has loaded, so only the friend request fails.
        unreachable = true;
        a.findViewById(R.id.btn_profile).performClick();
        waitFor(() -> error.equals(alertText()));
        // A failed request leaves the button as it was.
        assertEquals("Add Friend", text(a, R.id.btn_profile));

        // The count makes the wait need a new dialog, since an alert with the same text is already
        // showing.
        int shown = ShadowDialog.getShownDialogs().size();
        // Opened directly, without profile()'s wait, because the name never arrives; the stored
        // user_id is still other's.
        UserProfileActivity failed = launch(UserProfileActivity.class);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && error.equals(alertText()));
        // the story page, then the events page
        ViewGroup pages = failed.findViewById(R.id.event_viewpager);
        for (int i = 0; i < 2; i++) {
            View page = pages.getChildAt(i);
            waitFor(() -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
            // On failure each page shows its no-data panel and hides its loader.
            assertEquals(View.GONE, page.findViewById(R.id.ll_loading).getVisibility());
        }
        for (int list : new int[]{R.id.ll_followers, R.id.ll_following}) {
            failed.findViewById(list).performClick();
            Activity people = next();
            // The follower and following screens each fail the same way and show their empty
            // panel.
            waitFor(() -> people.findViewById(R.id.ll_no_friends).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, people.findViewById(R.id.ll_loading).getVisibility());
        }
    }

    @Test
    public void emptyListsShowTheirPanels() throws Exception {
        User me = newUser(true);
        signIn(me);
        FriendsRequests requests = launch(FriendsRequests.class);
        // A new user has no requests, so the no-data panel shows once the empty reply is back.
        waitFor(() -> requests.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        profile(me).findViewById(R.id.ll_followers).performClick();
        Activity followers = next();
        // With no followers the list screen shows its no-friends panel.
        waitFor(() -> followers.findViewById(R.id.ll_no_friends).getVisibility() == View.VISIBLE);
    }
}
