/*
 * Central static toolkit: a table of endpoint URLs built by appending API paths to one base URL,
 * plus blocking OkHttp helpers that POST form or JSON data or send an authorised GET and return
 * the response body as text. An instance wraps one private SharedPreferences file through a single
 * reused editor, so values written with addValue or addBValue are read back with getValue or
 * getBValue. The remaining static helpers load, save and scale bitmaps, check connectivity,
 * validate e-mail text and reformat server timestamps. The date path is parseDateToddMMyyyy, which
 * reformats the text and then hands it to convertDate, which uses getCurrentTimezoneOffset.
 */
package com.prinelor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.prinelor.modals.EventDetail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Constants {
    public static final String TOPIC_GLOBAL = "global";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    /**
     * Separate ids for plain and big-image notifications, so posting one kind under its own id
     * does not replace a notification of the other kind.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Read once, when the class is initialised, from the "server.url" system property, with the
     * literal as fallback; it must end with a slash because every URL below appends its path
     * directly.
     */
    public static String GET_SERVER_URL = System.getProperty("server.url", "http://beta.app-backend.example/");

    /**
     * Each URL is concatenated once, at class initialisation, so assigning a new GET_SERVER_URL
     * afterwards leaves these strings pointing at the old base; entries ending in "=" or "?"
     * expect the caller to append the query value.
     */
    public static String LOGIN_URL = Constants.GET_SERVER_URL+"api/Account/LoginNew";
    public static String REGISTER_URL = Constants.GET_SERVER_URL+"api/Account/RegisterNewNew";
    public static String FORGOT_URL = Constants.GET_SERVER_URL+"api/Account/ForgotPassword?username=";
    public static String RESET_PASSWORD_URL = Constants.GET_SERVER_URL+"api/Account/ResetPassword";
    public static String REGISTERED_DEVICE_URL = Constants.GET_SERVER_URL+"api/User/SetDeviceID?id=";
    public static String RESEND_MAIL_URL = Constants.GET_SERVER_URL+"api/Account/ReSendMail?username=";
    public static String FACEBOOK_URL = Constants.GET_SERVER_URL+"api/Account/LoginWithFacebook";
    public static String GOOGLE_URL = Constants.GET_SERVER_URL+"api/Account/LoginWithGoogle";
    public static String FEEDBACK_URL = Constants.GET_SERVER_URL+"api/Feedback/Create";
    public static String SETTINGS_URL = Constants.GET_SERVER_URL+"api/User/NotificationSetting?";
    public static String PROFILE_PIC_URL = Constants.GET_SERVER_URL+"api/User/SetPicture?userid=";
    public static String CATEGORIES_URL = Constants.GET_SERVER_URL+"api/Category/GetAll";
    public static String EVENT_IMAGE_URL = Constants.GET_SERVER_URL+"api/Event/UploadPicture";
    public static String EVENT_CREATE_URL = Constants.GET_SERVER_URL+"api/Event/Create";
    public static String EVENT_UPDATE_URL = Constants.GET_SERVER_URL+"api/Event/Update?id=";
    public static String GET_FRIENDS_URL = Constants.GET_SERVER_URL+"api/Friend/GetUserWithFriends";
    public static String GET_PRIVATE_EVENT_URL = Constants.GET_SERVER_URL+"api/EventRequest/GetMyEventListPrivate";
    public static String GET_PUBLIC_EVENT_URL = Constants.GET_SERVER_URL+"api/EventRequest/GetMyEventListPublic";
    public static String GET_FAVOURITE_EVENT_URL = Constants.GET_SERVER_URL+"api/EventRequest/GetFavoriteEvents?skip=";
    public static String EVENT_LIKE_URL = Constants.GET_SERVER_URL+"api/Event/SetLikeEvent";
    public static String GET_EVENT_FEED_URL = Constants.GET_SERVER_URL+"api/Event/GetAllEventFeedDetails?eventId=";
    public static String POST_EVENT_FEED_URL = Constants.GET_SERVER_URL+"api/Event/SaveEventFeed";
    public static String UPLOAD_EVENT_IMAGES_URL = Constants.GET_SERVER_URL+"api/Event/UploadEventFiles?eventid=";
    public static String GET_EVENT_IMAGES_URL = Constants.GET_SERVER_URL+"api/Event/GetEventFiles?eventid=";
    public static String DELETE_EVENT_IMAGE_URL = Constants.GET_SERVER_URL+"api/Event/DeleteEventFiles";
    public static String DELETE_EVENT_WECLIP_URL = Constants.GET_SERVER_URL+"api/Event/DeleteWeClip";
    public static String INVITED_FRIENDS_URL = Constants.GET_SERVER_URL+"api/EventRequest/GetEventRequestUserList?eventID=";
    public static String GET_EVENT_DETAILS_URL = Constants.GET_SERVER_URL+"api/Event/GetEventDetails?eventid=";
    public static String GET_THEMES_URL = Constants.GET_SERVER_URL+"api/Event/GetWeClipThemes";
    public static String CREATE_WECLIP_URL = Constants.GET_SERVER_URL+"api/Event/CreateWeClipVideo?eventid=";
    public static String GET_WECLIP_URL = Constants.GET_SERVER_URL+"api/Event/GetWeClipVideo?eventid=";
    public static String GET_COHOST_URL = Constants.GET_SERVER_URL+"api/Friend/GetCoHostList?eventid=";
    public static String ADD_COHOST_URL = Constants.GET_SERVER_URL+"api/Event/MakeAdmin";
    public static String DELETE_EVENT_URL = Constants.GET_SERVER_URL+"api/Event/DeleteEvent?eventid=";

    public static String SEARCH_EVENT_URL = Constants.GET_SERVER_URL+"api/Event/GetAllEvent?query=";
    public static String SEARCH_WECLIP_URL = Constants.GET_SERVER_URL+"api/Event/GetAllWeClip?query=";
    public static String SEARCH_USER_URL = Constants.GET_SERVER_URL+"api/User/GetAllUser?query=";
    public static String ADD_FRIEND_URL = Constants.GET_SERVER_URL+"api/Friend/Create";
    public static String GET_FRIEND_REQUESTS_URL = Constants.GET_SERVER_URL+"api/Friend/GetAll";
    public static String FRIEND_REQUESTS_RESPONSE_URL = Constants.GET_SERVER_URL+"api/Friend/RequestConfirm";
    public static String GET_FRIEND_FOLLOWERS_URL = Constants.GET_SERVER_URL+"api/Friend/GetFollower?userId=";
    public static String GET_FRIEND_FOLLOWING_URL = Constants.GET_SERVER_URL+"api/Friend/GetFolloweing?userId=";
    public static String GET_WECLIPINFO_URL = Constants.GET_SERVER_URL+"api/Event/GetWeClipInfo?weClipId=";
    public static String GET_NOTIFICATION_URL = Constants.GET_SERVER_URL+"api/Notification/GetNotificationNew";
    public static String POST_EVENT_REQUEST_URL = Constants.GET_SERVER_URL+"api/EventRequest/UpdateResponse";

    public static String GET_ALL_USER_EVENTS = Constants.GET_SERVER_URL + "api/EventRequest/GetMyEventList?id=";
    public static String GET_PROFILE_WECLIPSTORY = Constants.GET_SERVER_URL + "api/User/GetUserProfileWithWeclipStory?id=";
    public static String SET_USER_PROFILE = Constants.GET_SERVER_URL + "api/User/SetProfile";
    public static String GET_INVITE_FRIENDS_URL = Constants.GET_SERVER_URL + "api/Friend/GetFriendsForEventInvitation?eventId=";
    public static String SEND_INVITATIONS_URL = Constants.GET_SERVER_URL + "api/EventRequest/SendEventInvitation?eventId=";
    public static String GET_PROFILE_DATA = Constants.GET_SERVER_URL + "api/User/CurrentPackageInfo";
    public static String UPGRADE_PREMIUM_VERSION = Constants.GET_SERVER_URL + "api/User/UpgradeToPremium?packageId=1";
    public static String GET_EVENT_IMAGES_COUNT = Constants.GET_SERVER_URL + "api/Setting/GetEventMediaSetting";
    public static String GET_EVENT_WECLIP_COUNT = Constants.GET_SERVER_URL + "api/Setting/GetEventWeclipSetting";
    public static String JOIN_UNJOIN_EVENT_URL = Constants.GET_SERVER_URL + "api/EventRequest/JoinUnJoinPublicEvent?eventId=";

    public static String USER_ID = "user_id";

    /**
     * Key names used to read fields out of a notification payload; they must match the keys the
     * sender uses, including the capital E in "Eventid".
     */
    public static String NOT_TYPE = "type";
    public static String NOT_PRIORITY = "priority";
    public static String NOT_TITLE = "title";
    public static String NOT_BODY = "body";
    public static String NOT_EVENTID = "Eventid";

    public static String ISMYEVENT = "is_my_event";
    public static String EVENT_ID = "event_id";
    public static String EVENT_STORY_ID = "event_story_id";
    public static String EVENT_TITLE = "event_name";
    public static String EVENT_BANNER_NAME = "event_image_name";
    public static String EVENT_BANNER_URL = "event_image_url";
    public static String EVENT_COHOST = "is_cohost";

    public static String EVENT_REQUEST_ID = "event_request_id";

    /**
     * One static list shared process-wide; every caller sees and mutates the same instance.
     */
    public static ArrayList<EventDetail> event_detail = new ArrayList<>();



    // PATTERN FOR TITLE CASE
    public static String capitalize(String str)
    {
        // appendReplacement and appendTail copy the text between letter runs unchanged, so only
        // letters are re-cased; for example "hELLO wORLD-x" becomes "Hello World-X". A null str
        // makes matcher throw NullPointerException.
        StringBuffer s = new StringBuffer();

        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find())
            m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());

        return m.appendTail(s).toString();
    }

    private Context mContext;
    private SharedPreferences sharedPreferencesWeClip;
    private SharedPreferences.Editor editorWeClip;

    public Constants(Context mContext) {
        this.mContext = mContext;
        // Preferences are opened in private mode, and the editor is created once here and reused
        // by every add method.
        sharedPreferencesWeClip = mContext.getSharedPreferences("WeClip",Context.MODE_PRIVATE);
        editorWeClip = sharedPreferencesWeClip.edit();
    }

    public void addValue(String key , String Value){
        editorWeClip.putString(key,Value);
        // apply writes to disk asynchronously but updates the in-memory values at once, so a
        // following getValue on this instance already sees the new value.
        editorWeClip.apply();
    }

    public void addBValue(String key , Boolean Value){
        editorWeClip.putBoolean(key,Value);
        editorWeClip.apply();
    }

    public Boolean getBValue(String key) {

        // An absent key reads as false, so a missing flag and a stored false look the same.
        return sharedPreferencesWeClip.getBoolean(key, false);
    }

    public String getValue(String key) {
        // An absent key reads as the empty string, not null.
        return sharedPreferencesWeClip.getString(key, "");
    }



    /**
     * Sends UserName and Password as a form-encoded POST and returns the raw response body; it
     * returns "" when the call fails with an IOException. It blocks for up to 120 seconds per
     * phase, so it has to run off the Android main thread.
     */
    public static String CallLoginService(String plain_url, String username,String password) {
        String result = "";

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();


        RequestBody formBody = new FormBody.Builder()
                .add("UserName", username)
                .add("Password",password)
                .build();

        Request request;
            request = new Request.Builder()
                    .url(plain_url)
                    .post(formBody)
                    .addHeader("Content-Type", "application/json")
                    .build();

        try {
            Log.d("CallService","Request--------" + request.toString());
            // execute throws only for transport failures; an HTTP error status still returns its
            // body as the result.
            Response response = client.newCall(request).execute();
            result = response.body().string();
            Log.d("CallService","Response--------" + result);

        }

        catch (IOException ex){
            ex.printStackTrace();
        }catch (NullPointerException ex){
            Log.d("CallService","Exception--------" + ex.getMessage().toString());
        }

        return result;
    }

    /**
     * Posts postData as a JSON body and returns the body text, or "" after an IOException. An
     * empty token omits the Authorization header; a null token throws from isEmpty before the try
     * block, so the exception reaches the caller. The call is synchronous, like the other helpers.
     */
    public static String CallService(String plain_url, String postData,String token) {
        String result = "";

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();


        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, postData);

        Request request;
        // The token is placed in the header exactly as given, so any scheme prefix must already be
        // part of the string.
        if (token.isEmpty()) {
            request = new Request.Builder()
                    .url(plain_url)
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build();
        }
        else {
            request = new Request.Builder()
                    .url(plain_url)
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization",token)
                    .build();
        }

        try {
            Log.d("CallService","Request--------" + request.toString());
            Response response = client.newCall(request).execute();
            result = response.body().string();
            Log.d("CallService","Response--------" + result);

        }

        catch (IOException ex){
            ex.printStackTrace();
            Log.d("CallService","Exception--------" + ex.getMessage().toString());
        }catch (NullPointerException ex){
            Log.d("CallService","Exception--------" + ex.getMessage().toString());
        }

        return result;
    }


    // FOR GET REQUEST
    public static String GetResponse(String plain_url,String token) {
        String result = "";

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();


        Request request;

            request = new Request.Builder()
                    .url(plain_url)
                    .get()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization",token)
                    .build();


        try {
            Response response = client.newCall(request).execute();
            result = response.body().string();

        }

        catch (IOException ex){
            ex.printStackTrace();
            // Unlike the POST helpers, a transport failure returns a message string starting with
            // "Exception GET--------" instead of "", so callers that parse the result must check
            // for that prefix.
            result  = "Exception GET--------" + ex.getMessage().toString();
            Log.d("CallService","Exception GET--------" + ex.getMessage().toString());
        }catch (NullPointerException ex){
            Log.d("CallService","Exception GET--------" + ex.getMessage().toString());
        }

        return result;
    }



    private static final String IMAGE_DIRECTORY_NAME = "WeClip";
    private static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Returns null when the URI cannot be opened or the resolver gives no stream;
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getContactBitmapFromURI(Context context, Uri uri) {
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            return  null;
        }
        if (input == null) {
            return null;
        }
        return BitmapFactory.decodeStream(input);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named from the current time to the second under a
     * subfolder of the public Pictures directory, then asks the media scanner to index it. It
     * returns the absolute path, or null if writing fails.
     */
    public String saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!dir.exists()) {
            // A failed mkdirs is only logged; the following FileOutputStream then throws and the
            // method returns null.
            if (!dir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME,"Oops! Failed create "+ IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileFullPath = dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File file = new File(fileFullPath);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            return null;
        }

        // The scan broadcast makes the new file visible to gallery apps without waiting for a
        // rescan of storage.
        Intent contentUpdateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(fileFullPath);
        Uri contentUri = Uri.fromFile(f);
        contentUpdateIntent.setData(contentUri);
        context.sendBroadcast(contentUpdateIntent);
        return f.getAbsolutePath();
    }

    // Resize Bitmap to FullWidth
    public static Bitmap getResizedBitmap(Bitmap image, int maxHeight) {
        int width, height;
        float bitmapRatio = (float)image.getWidth() / (float)image.getHeight();
        if (bitmapRatio > 0) {
            width = maxHeight;
            height = (int) (maxHeight / bitmapRatio);
        } else {
            height = maxHeight;
            width = (int) (maxHeight * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    /**
     * Returns false only when there is no active network, or when the active one is not Wi-Fi and
     * reports neither connected nor available; an active Wi-Fi network counts as connected
     * whatever its state.
     */
    public static boolean isConnected(Context context) {
        boolean result = true;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null){
            result = false;
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            result = true;
        } else if (activeNetwork.isConnected()) {
            result = true;
        } else if (activeNetwork.isAvailable()) {
            result = true;
        } else {
            result = false;
        }
        return  result;
    }

    /**
     * Requires a local part of letters, digits, underscore, hyphen or plus, with optional
     * dot-separated segments, then a domain whose last label is at least two letters; matches()
     * checks the whole string.
     */
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private static Pattern pattern;
    private static Matcher matcher;

    public static boolean validate( String email) {
        // The pattern is recompiled on each call, and the static pattern and matcher fields are
        // overwritten each time.
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isNotNull( String str){
        // Whitespace-only text counts as empty, so "   " returns false.
        return str!=null &&  str.trim().length()>0;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" server text into "dd/MM/yyyy h:mm a", dropping seconds, and then
     * lets convertDate shift it from UTC to the device offset. Both formats here use the default
     * zone, so no shift happens in this step; unparseable input returns "".
     */
    public static String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd/MM/yyyy h:mm a";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

       // An empty string is returned directly, because convertDate would otherwise log and swallow
       // a second parse failure.
       return str == null ? "" : convertDate(str);


    }

    /**
     * Parses the text as UTC and formats the same instant in the device offset; for example "h:mm
     * a" 2:30 PM at UTC with offset GMT+05:30 becomes 8:00 PM. It returns "" if the text does not
     * match the pattern. Parsing and formatting both use the default locale, so the AM/PM marker
     * written by parseDateToddMMyyyy reads back correctly.
     */
    public static String convertDate(String actual) {
        Date parsed = null;
        String result = "";

        try {
            Log.d("ComDate","-------------------------actual: "+ actual);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm a");

            // Server times are UTC; they are shown in the device's offset.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            parsed = sdf.parse(actual);
            Log.d("ComDate","-------------------------TZ: "+ getCurrentTimezoneOffset());
            // The offset is the one in effect now, daylight saving included, and it is applied to
            // every value converted.
            sdf.setTimeZone(TimeZone.getTimeZone(getCurrentTimezoneOffset()));
            result = sdf.format(parsed);
            Log.d("ComDate","-------------------------: "+ result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Offset of the default time zone as "GMT+hh:mm" / "GMT-hh:mm"
    public static String getCurrentTimezoneOffset() {

        TimeZone timeZone = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(timeZone);
        int offsetInMillis = timeZone.getOffset(cal.getTimeInMillis());

        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        // The sign is taken from the raw offset, because the formatted digits above have already
        // lost it.
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }


    /**
     * Reformats "MM/dd/yyyy" text as "dd-MMM-yyyy", with a month abbreviation in the default
     * locale; if parsing fails, the input string is returned unchanged. SimpleDateFormat is
     * lenient by default, so an out-of-range month such as 13 rolls over into the next year
     * instead of failing.
     */
    public static String GetMonthFromDate(String dateString){
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
             date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MMM-yyyy");

        return date == null ? dateString : outFormat.format(date);
    }



}
