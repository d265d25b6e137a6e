package com.prinelor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelor.activity.Constants;
import com.prinelor.activity.HomeActivity;
import com.prinelor.activity.LoginActivity;
import com.prinelor.activity.SplashActivity;
import com.prinelor.activity.dialogs.ProgressDialog;
import com.prinelor.networking.IntentServiceClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens in Robolectric against the backend stand-in, which starts once for the
 * whole run before Constants builds its URLs from the server.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String SERVER = startServer();
    private static final AtomicInteger users = new AtomicInteger();
    /** While set, the screens' requests go to a closed port, as when the network fails mid-request. */
    protected static boolean unreachable;

    @After
    public void reachable() {
        unreachable = false;
    }

    private static String startServer() {
        String base = Backend.start(0);
        System.setProperty("server.url", base);
        return base;
    }

    /** An account made through the stand-in's endpoints, as the app makes one. */
    public static class User {
        public String name, email, password = "secret12", token;
        public int id;
    }

    protected static User newUser(boolean verified) throws Exception {
        User u = new User();
        u.name = String.format("user%04dx", users.incrementAndGet());
        u.email = u.name + "@mail.test";
        call("POST", "api/Account/RegisterNewNew", "{\"Email\":\"" + u.email + "\",\"UserName\":\"" + u.name
                + "\",\"PhoneNumber\":\"\",\"Password\":\"" + u.password + "\",\"ConfirmPassword\":\"" + u.password
                + "\",\"DeviceID\":\"\"}", null);
        if (verified) open(link(Backend.lastMail(u.email)));
        JSONObject login = call("POST", "api/Account/LoginNew", "UserName=" + u.name + "&Password=" + u.password, null);
        u.token = "Bearer " + login.getString("access_token");
        u.id = login.getInt("UserID");
        return u;
    }

    /** An event made through the stand-in's endpoints, as the event form makes one; returns its id. */
    protected static int newEvent(User owner, String name, boolean isPublic) throws Exception {
        return newEvent(owner, name, isPublic, 1);
    }

    protected static int newEvent(User owner, String name, boolean isPublic, int category) throws Exception {
        JSONObject made = call("POST", "api/Event/Create", "{\"EventName\":\"" + name + "\",\"CategoryId\":" + category + ","
                + "\"EventDescription\":\"About " + name + "\",\"EventLocation\":\"Park\",\"EventDate\":\"2030-05-01\","
                + "\"EventStartTime\":\"09:30\",\"EventEndTime\":\"11:00\",\"EventTag\":\"fun\",\"IsPublicEvent\":"
                + isPublic + ",\"EventPic\":\"\"}", owner.token);
        return made.getInt("EventID");
    }

    /** A sends B a friend request and B accepts it, through the stand-in's endpoints. */
    protected static void befriend(User a, User b) throws Exception {
        call("POST", "api/Friend/Create", "{\"SendToEmail\":\"" + b.email + "\",\"SendToId\":" + b.id
                + ",\"SendToMobile\":\"\",\"Username\":null}", a.token);
        int request = new JSONArray(open(SERVER + "api/Friend/GetAll", "GET", null, b.token)).getJSONObject(0).getInt("ID");
        call("POST", "api/Friend/RequestConfirm?id=" + request + "&response=Accept", "{\"id\":" + request
                + ",\"response\":\"Accept\"}", b.token);
    }

    /** Signs the user in through the app's own login screen. */
    protected static void signIn(User u) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(u.name);
        ((EditText) login.findViewById(R.id.et_password)).setText(u.password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        nextStarted();
    }

    /** Opens the app again; the splash reads the package info before it opens the home screen. */
    protected static void relaunch() {
        // a user who accepted the terms and saw the intro at first launch
        Constants prefs = new Constants(RuntimeEnvironment.getApplication());
        prefs.addValue("terms", "true");
        prefs.addValue("intro", "true");
        assertEquals(HomeActivity.class.getName(), splash());
    }

    /** Runs the splash as the launcher shows it and returns the screen it routes to. */
    protected static String splash() {
        Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        waitFor(() -> peekStarted() != null);
        return nextStarted().getComponent().getClassName();
    }

    /** Runs what the screens asked of IntentServiceClass and lets the main looper deliver the
     * replies, timers and AsyncTask results, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (unreachable) intent.putExtra(IntentServiceClass.URL, "http://127.0.0.1:1/");
            try {
                IntentServiceClass service = new IntentServiceClass();
                Method handle = IntentServiceClass.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of the latest alert that shows one (the app's alerts put it in viewText). */
    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.viewText);
        return text == null ? null : text.getText().toString();
    }

    /** Whether the app's shared progress dialog is on screen. */
    protected static boolean progressShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Sets whether the device has a network connection. */
    protected static void online(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static JSONObject call(String method, String path, String body, String token) throws Exception {
        return new JSONObject(open(SERVER + path, method, body, token));
    }

    protected static String open(String url) throws Exception {
        return open(url, "GET", null, null);
    }

    protected static String open(String url, String method, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") || body.startsWith("[")
                    ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    protected static String link(String mail) {
        Matcher m = Pattern.compile("http\\S+").matcher(mail);
        if (!m.find()) fail("no link in " + mail);
        return m.group();
    }
}
