/*
 * Robolectric tests for making clips and stories. Each test sets up users, events and pictures on
 * the backend first, then signs in and walks the screens from an event's details or the user's
 * profile. The path runs through picture selection, theme selection and posting. Each test then
 * checks both the alert shown and the JSON the server returns. The private helpers chain screens:
 * follow checks that the next started intent names the expected activity and launches it with that
 * intent, next taps tv_next and then follows, and openEvent, clipScreen and ownProfile build on
 * those. waitForRows lays out a grid so that pick and touch can reach its cells by index.
 */
package com.prinelor.clips;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.PremiumVersionActivity;
import com.prinelor.activity.VideoPlayerActivity;
import com.prinelor.activity.event.DetailEventActivity;
import com.prinelor.activity.event.EventWeClipFragment;
import com.prinelor.activity.story.ImageStoryWeClip;
import com.prinelor.activity.story.PostStory;
import com.prinelor.activity.story.SelectStoryThemes;
import com.prinelor.activity.user.UserProfileActivity;
import com.prinelor.activity.weclip.ImageSelectionWeClip;
import com.prinelor.activity.weclip.PostWeClip;
import com.prinelor.activity.weclip.SelectWeClipThemes;
import com.prinelor.networking.MultipleImageUploader;
import com.werb.pickphotoview.util.PickConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClipTest extends AppTest {

    @Test
    public void makeAClipFromTheEventsPictures() throws Exception {
        User owner = newUser(true);
        int event = newEvent(owner, "Picnic", false);
        // The pictures are uploaded before signing in, so they are already on the event when the
        // clip screen loads its files.
        upload(owner, event, 4);
        signIn(owner);

        ImageSelectionWeClip pictures = clipScreen();
        pick(pictures, 3);
        SelectWeClipThemes themes = next(pictures, SelectWeClipThemes.class);
        // At least four theme rows must exist before a cell is touched, because touch reads that
        // cell's position from the laid-out grid.
        RecyclerView grid = waitForRows(themes, 4);
        // The second theme row is tapped; the final assertion expects the video to mention "theme
        // Ocean", so this row has to be that theme.
        touch(grid, grid.getChildAt(1), false);
        PostWeClip post = next(themes, PostWeClip.class);
        ((EditText) post.findViewById(R.id.et_weclip_title)).setText("Our picnic");
        ((EditText) post.findViewById(R.id.et_weclip_tag)).setText("park");
        // a post whose request fails says so, and the user can post again
        unreachable = true;
        ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Posting is asynchronous, so the test polls until an alert appears instead of reading it
        // right after the menu action.
        waitFor(() -> alertText() != null);
        assertEquals(post.getString(R.string.txt_error_message), alertText());
        unreachable = false;
        ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // This waits for the exact success text rather than any alert, because the error alert
        // from the failed attempt would already satisfy a non-null check.
        waitFor(() -> post.getString(R.string.weclip_post_message).equals(alertText()));

        // The first clip in the event's list is taken as the one just posted, and its title and
        // tag must match what was typed.
        JSONObject clip = clips(owner, event).getJSONObject(0);
        assertEquals("Our picnic", clip.getString("WeClipTitle"));
        assertEquals("park", clip.getString("WeClipTag"));
        // The body fetched from VideoFileUrl must name the theme, which shows that the chosen
        // theme reached the server.
        assertTrue(open(clip.getString("VideoFileUrl")).contains("theme Ocean"));
    }

    @Test
    public void theEventsClipsPlayAndACoHostDeletesOne() throws Exception {
        User owner = newUser(true), cohost = newUser(true);
        befriend(owner, cohost);
        int event = newEvent(owner, "Concert", false);
        // Making the second user an admin of the event through the API lets the later UI steps run
        // as that co-host.
        call("POST", "api/Event/MakeAdmin", "{\"EventAdminList\":[{\"FriendID\":" + cohost.id + ",\"UserID\":"
                + owner.id + ",\"EventID\":" + event + "}]}", owner.token);
        upload(owner, event, 3);
        JSONArray files = new JSONArray(open(SERVER + "api/Event/GetEventFiles?eventid=" + event, "GET", null, owner.token));
        StringBuilder media = new StringBuilder();
        // This builds the MediaFile array from the event's first three file names, with a comma
        // before every entry but the first, for example {a},{b},{c}.
        for (int i = 0; i < 3; i++) {
            media.append(i == 0 ? "" : ",").append("{\"Filename\":\"").append(files.getJSONObject(i).getString("FileName")).append("\",\"IsVideo\":false}");
        }
        // The clip is created directly through the API with ThemeID 2, so this test only exercises
        // playing and deleting.
        call("POST", "api/Event/CreateWeClipVideo?eventid=" + event, "{\"MediaFile\":[" + media + "],\"AudioId\":0,\"Title\":\"Stage\","
                + "\"Tag\":\"live\",\"EventID\":" + event + ",\"IsDefault\":false,\"ThemeID\":2}", owner.token);
        // The URL is kept so it can be compared with the one the player is given.
        String video = clips(owner, event).getJSONObject(0).getString("VideoFileUrl");
        signIn(cohost);

        EventWeClipFragment fragment = null;
        // The loop searches the detail screen's fragments; the last EventWeClipFragment wins, and
        // if there is none, fragment stays null and the next line throws.
        for (Fragment f : openEvent().getSupportFragmentManager().getFragments()) {
            if (f instanceof EventWeClipFragment) fragment = (EventWeClipFragment) f;
        }
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        // follow asserts that VideoPlayerActivity was the started screen; the shadow then exposes
        // the URI its VideoView was handed.
        VideoView player = follow(VideoPlayerActivity.class).findViewById(R.id.videoview);
        assertEquals(video, shadowOf(player).getVideoURIString());

        // With hold set, the main looper idles for a second between down and up, so the cell gets
        // a long press and the delete dialog opens.
        touch(grid, grid.getChildAt(0), true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        // The server list is read with the owner's token, so a delete by the co-host must be
        // visible to the owner too.
        assertEquals(0, clips(owner, event).length());
    }

    @Test
    public void postAStoryFromTheOwnProfile() throws Exception {
        User u = newUser(true);
        signIn(u);
        UserProfileActivity profile = ownProfile();
        // Waiting for the empty view means the profile has finished loading before the button is
        // pressed.
        waitFor(() -> profile.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.floating_btn).performClick();
        ImageStoryWeClip pictures = follow(ImageStoryWeClip.class);

        pictures.findViewById(R.id.txt_add_photo).performClick();
        // Tapping add photo starts the picker; the test answers that intent with three picture
        // paths under the picker's list key, as the picker would.
        Intent picker = nextStarted();
        Intent picked = new Intent().putExtra(PickConfig.INSTANCE.getINTENT_IMG_LIST_SELECT(), pictures(3));
        shadowOf(pictures).receiveResult(picker, Activity.RESULT_OK, picked);
        pick(pictures, 3);
        SelectStoryThemes themes = next(pictures, SelectStoryThemes.class);
        RecyclerView grid = waitForRows(themes, 4);
        touch(grid, grid.getChildAt(0), false);
        PostStory post = next(themes, PostStory.class);
        ((EditText) post.findViewById(R.id.et_weclip_title)).setText("My week");
        ((EditText) post.findViewById(R.id.et_weclip_tag)).setText("home");
        ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        waitFor(() -> alertText() != null);
        assertEquals(post.getString(R.string.story_post_message), alertText());

        UserProfileActivity again = ownProfile();
        TextView name = again.findViewById(R.id.txt_name);
        // The profile's name field shows the story title behind a "Name: " prefix once the story
        // exists.
        waitFor(() -> name.getText().toString().equals("Name: My week"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_story).getVisibility());
    }

    @Test
    public void premiumShowsThePlansAndTheUnpaidAnswer() throws Exception {
        User u = newUser(true);
        signIn(u);
        HomeActivity home = launch(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_premium, 0);
        PremiumVersionActivity premium = follow(PremiumVersionActivity.class);
        TextView plan = premium.findViewById(R.id.titleTextView);
        assertEquals("Free", plan.getText().toString());

        premium.findViewById(R.id.btn_upgrade).performClick();
        waitFor(() -> alertText() != null);
        assertTrue(alertText().contains("not paid"));
        // An unpaid upgrade must change nothing: the backend user stays non-premium and the app's
        // stored IsPremium value stays "false".
        assertFalse(Backend.user(u.name).premium);
        assertEquals("false", new Constants(premium).getValue("IsPremium"));
    }

    @Test
    public void nextNeedsPicturesAndATheme() throws Exception {
        User owner = newUser(true);
        upload(owner, newEvent(owner, "Hike", false), 3);
        signIn(owner);

        ImageSelectionWeClip pictures = clipScreen();
        // With nothing picked, tapping next only shows the images_Selection alert.
        pictures.findViewById(R.id.tv_next).performClick();
        assertEquals(pictures.getString(R.string.images_Selection), alertText());
        pick(pictures, 3);
        SelectWeClipThemes themes = next(pictures, SelectWeClipThemes.class);
        waitForRows(themes, 4);
        themes.findViewById(R.id.tv_next).performClick();
        assertEquals(themes.getString(R.string.theme_Selection), alertText());
        // Without a theme, the theme screen stays open, unlike next(), which expects the screen to
        // finish.
        assertFalse(themes.isFinishing());
    }

    @Test
    public void picturesThatCannotBeLoadedAreTold() throws Exception {
        User owner = newUser(true);
        upload(owner, newEvent(owner, "Fair", false), 3);
        signIn(owner);
        DetailEventActivity detail = openEvent();
        // settle lets the detail screen load while the server is reachable, so only the picture
        // screen's request fails.
        settle();
        unreachable = true;
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_make_clip, 0);
        ImageSelectionWeClip pictures = follow(ImageSelectionWeClip.class);
        waitFor(() -> pictures.getString(R.string.txt_error_message).equals(alertText()));
    }

    @Test
    public void moreThanTheLimitAsksForPremiumOrStopsAtTwenty() throws Exception {
        User free = newUser(true);
        upload(free, newEvent(free, "Trip", false), 6);
        signIn(free);
        ImageSelectionWeClip pictures = clipScreen();
        pick(pictures, 6);
        pictures.findViewById(R.id.tv_next).performClick();
        // Six picked pictures are too many for this user, so the premium offer appears instead of
        // the theme screen.
        assertEquals(pictures.getString(R.string.premium_message), alertText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the button's handler, so its started intent is recorded
        // before nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PremiumVersionActivity.class.getName(), nextStarted().getComponent().getClassName());

        User paid = paidUser(30);
        upload(paid, newEvent(paid, "Tour", false), 21);
        signIn(paid);
        pictures = clipScreen();
        // A paid user with 30 days left picks 21 pictures and gets the images_max_Selection alert,
        // and the screen stays open.
        pick(pictures, 21);
        pictures.findViewById(R.id.tv_next).performClick();
        assertEquals(pictures.getString(R.string.images_max_Selection), alertText());
        assertFalse(pictures.isFinishing());
    }

    @Test
    public void anExpiredPremiumGetsTheRenewAlert() throws Exception {
        // Zero remaining days marks the plan as premium but expired.
        User paid = paidUser(0);
        upload(paid, newEvent(paid, "Party", false), 3);
        signIn(paid);
        // a later start of the app asks for the package info, which stores RemainingDays
        relaunch();

        ImageSelectionWeClip pictures = clipScreen();
        pick(pictures, 3);
        // Three pictures would pass the count check, so the alert comes from the expired plan.
        pictures.findViewById(R.id.tv_next).performClick();
        assertEquals(pictures.getString(R.string.premium_expire_message), alertText());
        assertFalse(pictures.isFinishing());
    }

    // ---- helpers ----

    /** A user with a plan that only test code can give. */
    private static User paidUser(int days) throws Exception {
        // The premium flag and remaining days are set straight on the backend's user record, not
        // through the app.
        User u = newUser(true);
        Backend.user(u.name).premium = true;
        Backend.user(u.name).remainingDays = days;
        return u;
    }

    /** Plain pictures on the device, as the photo picker returns their paths. */
    private static ArrayList<String> pictures(int n) throws Exception {
        // Each file is an 8x8 ARGB bitmap saved as a PNG in the app's cache directory; names run
        // photo0.png, photo1.png and so on, so a later call overwrites the files of an earlier
        // one.
        ArrayList<String> paths = new ArrayList<>();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
        }
        return paths;
    }

    /** Adds pictures to an event with the app's uploader. */
    private static void upload(User u, int event, int n) throws Exception {
        // The app's own uploader sends the files, and the server's reply must report Success true.
        JSONObject reply = MultipleImageUploader.uploadImage(SERVER + "api/Event/UploadEventFiles?eventid=" + event, pictures(n), u.token);
        assertTrue(reply.getBoolean("Success"));
    }

    private static JSONArray clips(User u, int event) throws Exception {
        // This reads the event's clip list from the server, parsed as a JSON array.
        return new JSONArray(open(SERVER + "api/Event/GetWeClipVideo?eventid=" + event, "GET", null, u.token));
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        // The activity is launched from the intent that was actually started, so the extras the
        // previous screen set reach it.
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    /** The signed-in user's newest event, opened from its row in the home feed's private list. */
    private static DetailEventActivity openEvent() {
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView feed = home.findViewById(R.id.event_view);
        // The feed loads asynchronously, so its first row is clicked only after it exists.
        waitFor(() -> feed.getChildCount() > 0);
        feed.getChildAt(0).findViewById(R.id.ll_event_title).performClick();
        return follow(DetailEventActivity.class);
    }

    private static ImageSelectionWeClip clipScreen() {
        DetailEventActivity detail = openEvent();
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_make_clip, 0);
        return follow(ImageSelectionWeClip.class);
    }

    private static UserProfileActivity ownProfile() {
        HomeActivity home = launch(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        return follow(UserProfileActivity.class);
    }

    private static RecyclerView waitForRows(Activity a, int n) {
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // Every poll forces an exact 1000 by 20000 pixel measure and layout, so the grid creates
        // child views for the rows the adapter holds; the tall height lets many rows fit at once
        // for getChildAt.
        waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1000, 20000);
            return grid.getChildCount() >= n;
        });
        return grid;
    }

    /** Taps the first n pictures of the grid. */
    private static void pick(Activity a, int n) {
        RecyclerView grid = waitForRows(a, n);
        // Each tap goes to the image view inside the cell, which is where a picture gets selected.
        for (int i = 0; i < n; i++) grid.getChildAt(i).findViewById(R.id.image).performClick();
    }

    private static <T extends Activity> T next(AppCompatActivity a, Class<T> screen) {
        a.findViewById(R.id.tv_next).performClick();
        // The current screen must finish itself on next; the new screen is then checked and
        // launched by follow.
        assertTrue(a.isFinishing());
        return follow(screen);
    }

    /** A finger on a grid cell: a tap, or held for a long press. */
    private static void touch(RecyclerView grid, View cell, boolean hold) {
        // The touch point is the cell's centre in grid coordinates; for example, left 0 and width
        // 200 give x = 100.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up share the same down time, so the grid treats them as one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A final idle runs the click or long-press handlers queued by the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
