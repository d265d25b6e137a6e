package com.prinelor.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelor.AppTest;
import com.prinelor.R;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.event.DetailEventActivity;
import com.werb.pickphotoview.util.PickConfig;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the event tests share: the screens a signed-in user goes through to reach an event. */
abstract class EventScreens extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Signs the user in and shows the home feed (the private list, where their own events are). */
    static ActivityController<HomeActivity> home(User u) {
        signIn(u);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> HomeActivity.catArrayList.size() > 0 && !loading(home.get()));
        return home;
    }

    static boolean loading(Activity a) {
        return a.findViewById(R.id.ll_loading).getVisibility() == View.VISIBLE;
    }

    /** Taps one of the home screen's boom buttons: 0 Create Event, 1 Search, 2 My Profile. */
    static Intent boom(HomeActivity home, int button) {
        home.findViewById(R.id.btn_menu).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, button, button);
        return nextStarted();
    }

    /** The row of a list whose view textId shows the text, or null. */
    static View row(RecyclerView list, int textId, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t.getText().toString().equalsIgnoreCase(text)) return list.getChildAt(i);
        }
        return null;
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    /** Opens the details of an event from the signed-in user's feed. */
    static ActivityController<DetailEventActivity> detailFromFeed(HomeActivity home, String name) {
        View row = row(home.findViewById(R.id.event_view), R.id.event_title, name);
        if (row == null) fail(name + " is not in the feed");
        row.findViewById(R.id.ll_event_title).performClick();
        return shown(nextStarted());
    }

    static ActivityController<DetailEventActivity> shown(Intent intent) {
        ActivityController<DetailEventActivity> detail = Robolectric.buildActivity(DetailEventActivity.class, intent).setup();
        waitFor(() -> text(detail.get(), R.id.txt_event_host).startsWith("Hosted by"));
        return detail;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    static void choose(Activity a, int item) {
        menu(a).performIdentifierAction(item, 0);
    }

    /** Presses a button of the latest support alert and lets its click run. */
    static void press(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressOk() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The view of the first fragment of that type on the screen. */
    static View fragment(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void longPress(RecyclerView list, int position) {
        settle();
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Hands the photo picker's result (the chosen files' paths) back to the screen that started it. */
    static void pick(Activity a, File... files) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(PickConfig.INSTANCE.getINTENT_IMG_LIST_SELECT(), paths));
    }

    /** A small PNG of one colour, written to a temp folder as a picture on the device. */
    File picture(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        File f = tmp.newFile(name);
        ImageIO.write(image, "png", f);
        return f;
    }

    static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
