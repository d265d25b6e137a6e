/*
 * Robolectric tests of the event form, both for creating an event and for editing one opened from
 * its details, and of the input it refuses. Text goes in through type, while date and times go
 * through the platform picker dialogs and the banner through the picker. After saving from the
 * menu, the tests check the alert, the lists and the event the server stores. date and time each
 * click a field, take the latest dialog, set it and press its positive button. They then idle the
 * main looper, so the picker's callback fills the field before the next step.
 */
package com.prinelor.events;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinelor.R;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.event.CreateEventActivity;
import com.prinelor.activity.event.DetailEventActivity;
import com.prinelor.activity.user.UserEventFragment;
import com.prinelor.activity.user.UserProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event form, new and for the current event; and what it refuses to send. */
public class EventFormTest extends EventScreens {

    @Test
    public void createsAnEventWithABannerThatShowsInTheFeedAndProfile() throws Exception {
        User u = newUser(true);
        ActivityController<HomeActivity> home = home(u);
        CreateEventActivity form = launch(CreateEventActivity.class, boom(home.get(), 0));
        fill(form, "Picnic " + u.name);
        // DatePickerDialog months count from zero, so 6 is July; with fill's 10:15 start the
        // server stores "2031-07-04 10:15".
        date(form, 2031, 6, 4);
        File banner = picture("banner.png", 0x00c853);
        form.findViewById(R.id.txt_photo).performClick();
        pick(form, banner);
        choose(form, R.id.action_save);
        waitFor(() -> "Your event has been created.".equals(alertText()));
        pressOk();
        // Acknowledging the creation alert closes the form.
        assertTrue(form.isFinishing());

        home.pause().stop().restart().start().resume();
        waitFor(() -> !loading(home.get()));
        assertNotNull(row(home.get().findViewById(R.id.event_view), R.id.event_title, "Picnic " + u.name));
        UserProfileActivity profile = launch(UserProfileActivity.class, boom(home.get(), 2));
        RecyclerView events = fragment(profile, UserEventFragment.class).findViewById(R.id.recycler_view);
        waitFor(() -> events.getAdapter().getItemCount() == 1);
        assertNotNull(row(events, R.id.event_title, "Picnic " + u.name));

        JSONObject made = new JSONArray(open(SERVER + "api/EventRequest/GetMyEventList?id=" + u.id, "GET", null, u.token))
                .getJSONObject(0);
        assertEquals("2031-07-04 10:15", made.getString("EventDate"));
        // The stored banner must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(banner.toPath()), bytes(made.getString("EventPic")));
    }

    @Test
    public void editsTheEventOpenFromItsDetails() throws Exception {
        User u = newUser(true);
        int id = newEvent(u, "Fair " + u.name, true);
        ActivityController<DetailEventActivity> detail = detailFromFeed(home(u).get(), "Fair " + u.name);
        choose(detail.get(), R.id.action_edit);
        CreateEventActivity form = launch(CreateEventActivity.class, nextStarted());
        // The form loads the event asynchronously, so the name field is non-empty only once
        // loading is done.
        waitFor(() -> text(form, R.id.et_name).length() > 0);
        // The form shows the saved date as 1-May-2030 and the start as 09:30.
        assertEquals("1-May-2030", text(form, R.id.et_date));
        assertEquals("09:30", text(form, R.id.et_start_time));

        type(form, R.id.et_name, "Autumn fair " + u.name);
        type(form, R.id.et_location, "Market square");
        File banner = picture("fair.png", 0xff6d00);
        form.findViewById(R.id.event_image).performClick();
        pick(form, banner);
        choose(form, R.id.action_save);
        waitFor(() -> "Your event has been updated.".equals(alertText()));
        pressOk();

        // Pausing and resuming the detail screen makes it show the edited values.
        detail.pause().resume();
        waitFor(() -> text(detail.get(), R.id.txt_event_location).equals("Market square"));
        assertEquals("Autumn fair " + u.name, text(detail.get(), R.id.txt_event_name));
        JSONObject held = call("GET", "api/Event/GetEventDetails?eventid=" + id, null, u.token);
        // Only the name, location and banner were changed, so the start time stays as it was.
        assertEquals("2030-05-01T09:30:00", held.getString("EventStartTime"));
        assertArrayEquals(Files.readAllBytes(banner.toPath()), bytes(held.getString("EventPicUrl")));
    }

    @Test
    public void anEmptyFieldOrNoBannerSendsNothing() throws Exception {
        User u = newUser(true);
        HomeActivity home = home(u).get();
        UserProfileActivity profile = launch(UserProfileActivity.class, boom(home, 2));
        View fab = profile.findViewById(R.id.floating_btn);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.ll_events).performClick();
        fab.performClick();
        CreateEventActivity form = launch(CreateEventActivity.class, nextStarted());
        // An empty name, with month 0 (January) and every other field filled.
        fill(form, "");
        date(form, 2031, 0, 9);
        choose(form, R.id.action_save);
        assertEquals("Please fill in all fields.", alertText());

        type(form, R.id.et_name, "Quiz night");
        choose(form, R.id.action_save);
        // With the name filled, the missing banner is reported next, so the fields are checked
        // before the banner.
        assertEquals("Please choose a banner picture.", alertText());
        // settle lets any pending request finish before the server is checked for events, and the
        // list must be empty.
        settle();
        assertEquals(0, new JSONArray(open(SERVER + "api/EventRequest/GetMyEventList", "GET", null, u.token)).length());
    }

    /** Fills the form's text fields and times; the date is left to date(). */
    static void fill(Activity form, String name) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_description, "Food and games");
        type(form, R.id.et_location, "City park");
        type(form, R.id.et_tag, "outdoor");
        time(form, R.id.et_start_time, 10, 15);
        // The form gets a start of 10:15 and an end of 12:00.
        time(form, R.id.et_end_time, 12, 0);
    }

    static void date(Activity form, int year, int month, int day) {
        form.findViewById(R.id.et_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed in counts from zero.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void time(Activity form, int id, int hour, int minute) {
        form.findViewById(id).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is given in 24-hour form.
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
