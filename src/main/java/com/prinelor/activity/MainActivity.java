/*
 * Presents the Google, Facebook and email sign-in choices, and turns a successful social sign-in
 * into a stored session before opening the home screen. onCreate registers the Facebook callback,
 * builds the Google client, styles the views and asks for camera, storage and contacts
 * permissions. A Google tap starts the sign-in intent, whose result comes back through
 * onActivityResult to getGoogleUserProfileData. A Facebook tap goes through the LoginManager
 * callback to getFBUserProfile, which fetches the Graph profile. Both paths post the profile to
 * the server through ATSingleton; on a Success reply GetData copies the response into mConstants
 * and addDeviceForNotification registers the device using the stored UserID and token.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.networking.ATSingleton;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks for all three sign-in rows itself, and onClick tells them apart by
 * comparing the clicked view with the stored layout references.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_google, rl_facebook, rl_mail;
    private TextView txt_google, txt_facebook, txt_mail, txt_one, txt_two;
    private Typeface regular_font, medium_font, heavy_font;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Set in onCreate from Settings.Secure.ANDROID_ID and later sent as ImeiNumber in the device
     * registration body.
     */
    private String android_id;

    // Facebook Login
    private CallbackManager callbackManager;
    // Google Login
    private GoogleSignInOptions mGoogleSingOption;
    /**
     * Built with enableAutoManage, so the library connects and disconnects it along with this
     * activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google sign-in intent; onActivityResult sends only this code to the
     * Google path and hands every other code to callbackManager.
     */
    private int GOOGLE_SIGN_IN = 100;

    /**
     * Holds the session values and the connectivity check; it is created in onCreate before the
     * click listeners are attached, so onClick can always use it.
     */
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_start);

        // Initialize Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        // The Facebook SDK reports login results only through this manager, and it receives them
        // only because onActivityResult forwards non-Google results to it; without that forwarding
        // none of the three callbacks below would run.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The current token is read from the SDK rather than from loginResult; the
                        // profile fetch starts only when the token is non-null and not expired.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                        Log.d("FGLogin", "--------------------------FB Loggedin : " + isLoggedIn);
                        Log.d("FGLogin", "--------------------------FB Token : " + accessToken);
                        if (isLoggedIn) {
                            getFBUserProfile(accessToken);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // The progress dialog was opened in onClick before the login started, so
                        // the cancel and error paths dismiss it here.
                        DialogFactory.dismissProgressDialog();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        DialogFactory.dismissProgressDialog();
                        AlertWithTextView(getResources().getString(R.string.txt_error_message));
                    }
                });

        // Build a GoogleSignInOptions object
        // to retrieve the ID, email address,
        // and basic profile of the signed-in user.
        mGoogleSingOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        // Build GoogleAPIClient with the Google Sign-In API
        // and the above GoogleSignInOptions.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    // Only logs the failure; nothing here disables the Google row, so a tap still
                    // starts the sign-in intent.
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // An unresolvable error has occurred and Google APIs (including Sign-In)
                        // will not be available.
                        Log.d("FGLogin", "onConnectionFailed: ");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSingOption)
                .build();

        mConstants = new Constants(this);

        rl_google = (RelativeLayout) findViewById(R.id.btn_google_login);
        rl_facebook = (RelativeLayout) findViewById(R.id.btn_facebook_login);
        rl_mail = (RelativeLayout) findViewById(R.id.btn_email_login);

        txt_google = (TextView) findViewById(R.id.txt_google_login);
        txt_facebook = (TextView) findViewById(R.id.txt_facebook_login);
        txt_mail = (TextView) findViewById(R.id.txt_email_login);
        txt_one = (TextView) findViewById(R.id.txt_one);
        txt_two = (TextView) findViewById(R.id.txt_two);

        // Fonts are loaded once and kept in fields because the three alert builders below reuse
        // them for message text and buttons.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        txt_one.setTypeface(regular_font);
        txt_two.setTypeface(regular_font);
        txt_google.setTypeface(medium_font);
        txt_facebook.setTypeface(medium_font);
        txt_mail.setTypeface(medium_font);

        rl_google.setOnClickListener(this);
        rl_facebook.setOnClickListener(this);
        rl_mail.setOnClickListener(this);

        // Read once per creation and kept for addDeviceForNotification.
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("AndroidID", "Android ID: ---------------------- " + android_id);

        // The return value is ignored; when a request is sent, the outcome arrives later in
        // onRequestPermissionsResult.
        checkAndRequestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Collects each of the three permissions not yet granted and asks for all of them in one
     * system request. Returns true when nothing is missing and false when a request was sent.
     * Example: with only CAMERA granted, the list holds WRITE_EXTERNAL_STORAGE and READ_CONTACTS
     * and the request carries those two.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int permissionStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionContacts = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Runs after the system permission dialog closes and chooses between re-asking and sending the
     * user to settings when any of the three permissions is still denied; if all are granted,
     * nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {

            // Every permission starts as granted, so one that was already granted, and therefore
            // not part of this request, is not counted as denied.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with all three permissions
            perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with actual results from user
            if (grantResults.length > 0) {
                // Overwrites the defaults with the reported outcome for each requested permission.
                // Example: a request for CAMERA and READ_CONTACTS answered granted and denied
                // leaves READ_CONTACTS denied, so the check below is true.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for all permissions
                if (perms.get(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || perms.get(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                        || perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Rationale is true for a permission denied without never ask again,
                        // meaning at least one can still be requested; this dialog's OK requests
                        // again and Cancel closes the activity.
                        String message = "You need to give some mandatory permissions are required for this app.";
                        AlertWithTextViewRequestPermission(message);
                    } else {
                        //permission is denied (and never ask again is  checked)
                        String message = "You need to give some mandatory permissions to continue. Do you want to go to app settings?";
                        // Reached when none of the three permissions returns a rationale, which
                        // includes a denial with never ask again, so only the system settings page
                        // can grant them.
                        AlertWithTextViewPermission(message);
                    }
                }
            }
        }
    }

    /**
     * Both social rows check connectivity first and show the internet error alert instead of
     * starting sign-in when offline; the email row opens LoginActivity with no check.
     */
    @Override
    public void onClick(View v) {
        if (v == rl_google) {
            if (mConstants.isConnected(MainActivity.this)) {
                // The result comes back to onActivityResult under GOOGLE_SIGN_IN; the progress
                // dialog for this path is shown later, in getGoogleUserProfileData.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
            } else {
                AlertWithTextView(getResources().getString(R.string.txt_internet_error));
            }
        } else if (v == rl_facebook) {
            if (mConstants.isConnected(MainActivity.this)) {
                // Shown before the login starts; it is dismissed by onCancel, by onError, or when
                // the server reply reaches onFinished in getFBUserProfile.
                DialogFactory.showProgressDialog(this);
                LoginManager.getInstance()
                        .logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            } else {
                AlertWithTextView(getResources().getString(R.string.txt_internet_error));
            }
        } else if (v == rl_mail) {
            // Opens email login on top of this screen; this activity is not finished, so back
            // returns here.
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
        }
    }

    /**
     * Asks the Graph API for the signed-in user's profile, then sends the email, name and picture
     * URL to the server's Facebook operation through ATSingleton. The server reply is handled in
     * the nested onFinished, which stores the session and opens HomeActivity on success.
     */
    private void getFBUserProfile(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // getString and getJSONObject throw JSONException when a field is
                            // absent, for example email; control then jumps to the catch at the
                            // end and no server call is made.
                            String id = object.getString("id");
                            String name = object.getString("name");
                            String email = object.getString("email");
                            // Requesting picture.width(200) returns picture as an object whose
                            // data member holds the url, hence the two nested reads.
                            JSONObject picObj = object.getJSONObject("picture");
                            JSONObject picData = picObj.getJSONObject("data");
                            String url = picData.getString("url");
                            ATSingleton singleton = new ATSingleton(MainActivity.this, new ATSingleton.TaskListener() {
                                @Override
                                public void onFinished(String result) {
                                    DialogFactory.dismissProgressDialog();
                                    try {
                                        JSONObject jObject = new JSONObject(result);
                                        // getBoolean throws if Success is missing or not boolean,
                                        // which lands in the catch below and shows the generic
                                        // error alert.
                                        boolean success = jObject.getBoolean("Success");
                                        if (success) {
                                            GetData(jObject);
                                            // finish comes before startActivity so this screen
                                            // leaves the back stack and back on the home screen
                                            // does not return to sign-in.
                                            finish();
                                            Intent i = new Intent(MainActivity.this, HomeActivity.class);
                                            startActivity(i);
                                        } else {
                                            AlertWithTextView(jObject.getString("Message"));
                                        }
                                    } catch (Exception ex) {
                                        Log.d("CallService", "Exception FB User Data: ---" + ex.getMessage());
                                        AlertWithTextView(getResources().getString(R.string.txt_error_message));
                                    }
                                }
                            });
                            // JSONObject.quote adds the surrounding quotes and escapes special
                            // characters, so a name such as a"b is sent as "a\"b" and the body
                            // stays valid JSON.
                            String param = "{\"email\": " + JSONObject.quote(email) + ", \"ProfileName\":" + JSONObject.quote(name) + ", \"ProfilePic\": " + JSONObject.quote(url) + "}";
                            Log.d("FGLogin", "--------------------------FB Parameter : " + param);
                            // The first argument selects the server operation and the body
                            // follows; the reply is delivered to onFinished above.
                            singleton.execute("Facebook", param);
                            Log.d("FGLogin", id + "; " + name + "; " + email + "; " + url + "; ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The fields list names exactly the values the callback reads, including a picture 200
        // pixels wide.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture.width(200)");
        request.setParameters(parameters);
        // Runs off the main thread; onCompleted above is called when the response arrives.
        request.executeAsync();
    }

    /**
     * Turns a Google sign-in result into a server login: it reads the account's name, email and
     * photo URL, posts them to the Google operation, and on a Success reply stores the session and
     * opens HomeActivity. A failed sign-in result only shows the generic error alert.
     */
    private void getGoogleUserProfileData(GoogleSignInResult result) {
        // Signed in successfully, show authenticated UI.
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();

            // Empty-string defaults keep every value quotable in the request body even if reading
            // the account fails partway.
            String dname = "", email = "", profileurl = "";
            // getPhotoUrl returns null for an account without a photo; the exception from toString
            // is caught below, keeping the name and email already read and leaving profileurl
            // empty.
            try {
                dname = account.getDisplayName();
                email = account.getEmail();
                profileurl = account.getPhotoUrl().toString();

                Log.d("FGLogin", dname + "; " + email + "; " + profileurl + ";");
            } catch (Exception e) {
                Log.d("CallService", "Exception Google Login: " + e.getMessage());
            }
            // The reply handler mirrors the Facebook one: it dismisses the progress dialog, and on
            // Success it stores the session and replaces this screen with HomeActivity; otherwise
            // it shows the server's Message or the generic error.
            final ATSingleton singleton = new ATSingleton(MainActivity.this, new ATSingleton.TaskListener() {
                @Override
                public void onFinished(String result) {
                    DialogFactory.dismissProgressDialog();
                    try {
                        JSONObject jObject = new JSONObject(result);
                        boolean success = jObject.getBoolean("Success");
                        if (success) {
                            Log.d("FGLogin", "--------------------------: Google login success");
                            GetData(jObject);
                            finish();
                            Intent i = new Intent(MainActivity.this, HomeActivity.class);
                            startActivity(i);
                        } else {
                            AlertWithTextView(jObject.getString("Message"));
                        }
                    } catch (Exception ex) {
                        Log.d("CallService", "Exception Google: ---" + ex.getMessage());
                        AlertWithTextView(getResources().getString(R.string.txt_error_message));
                    }
                }
            });

            // Shown just before the server call and dismissed when onFinished runs.
            DialogFactory.showProgressDialog(this);

            String param = "{\"id\":" + null + ",\"email\":" + JSONObject.quote(email) + ",\"verified_email\":" + false + ",\"name\":" + JSONObject.quote(dname) + ",\"given_name\":" + null + ",\"family_name\":" + null + ",\"link\":" + null + ",\"picture\":" + JSONObject.quote(profileurl) + ",\"gender\":" + null + "}";

            Log.d("FGLogin", "--------------------------Google Parameter : " + param);
            singleton.execute("Google", param);

        } else {
            // Covers any unsuccessful sign-in result, such as the user backing out of the Google
            // screen.
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google results are decoded here; every other request code, including the Facebook
        // login's, goes to callbackManager, which dispatches to the callbacks registered in
        // onCreate.
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d("FGLogin", "--------------------------: " + result.getStatus().toString());
            getGoogleUserProfileData(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // The superclass receives every result after the routing above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the server's login response into mConstants and then registers the device. Boolean
     * values go through addBValue; everything else is stored as a string, with numbers converted
     * by String.valueOf. A missing or mistyped key throws, the catch only logs it, and the keys
     * after that point are not stored and addDeviceForNotification is not called.
     */
    private void GetData(JSONObject data) {
        try {
            // Store User Details
            mConstants.addValue("login_status", "true");
            mConstants.addValue("ContactsPermission", "false");
            mConstants.addValue("access_token", data.getString("access_token"));
            mConstants.addValue("UserName", data.getString("UserName"));
            mConstants.addValue("LoginUserName", data.getString("LoginUserName"));
            mConstants.addValue("EmailID", data.getString("EmailID"));
            mConstants.addValue("UserID", String.valueOf(data.getInt("UserID")));
            mConstants.addValue("ProfilePic", data.getString("ProfilePic"));
            // isNull is true for an absent key or a JSON null; notifications then default to
            // enabled.
            if (data.isNull("IsNotificationEnable")) {
                mConstants.addBValue("IsNotificationEnable", true);
            } else {
                mConstants.addBValue("IsNotificationEnable", data.getBoolean("IsNotificationEnable"));
            }
            // An absent or null IsPublic defaults to false.
            if (data.isNull("IsPublic")) {
                mConstants.addBValue("IsPublic", false);
            } else {
                mConstants.addBValue("IsPublic", data.getBoolean("IsPublic"));
            }
            mConstants.addValue("DOB", data.getString("UserDob"));
            mConstants.addValue("token_type", data.getString("token_type"));
            mConstants.addValue("expires_in", String.valueOf(data.getInt("expires_in")));
            // An absent or null PhoneNumber is replaced with a fixed default string, so the key
            // always holds a value after this step.
            if (data.isNull("PhoneNumber")) {
                mConstants.addValue("PhoneNumber", "0123456789");
            } else {
                mConstants.addValue("PhoneNumber", String.valueOf(data.getString("PhoneNumber")));
            }
            mConstants.addValue("Bio", data.getString("Bio"));
            mConstants.addValue("MaxImageForWeClip", String.valueOf(data.getInt("MaxImageForWeClip")));
            mConstants.addValue("MaxVideoDurationInMinute", String.valueOf(data.getInt("MaxVideoDurationInMinute")));
            mConstants.addValue("MaxVideoForWeclip", String.valueOf(data.getInt("MaxVideoForWeclip")));
            mConstants.addValue("MaxVideoSize", String.valueOf(data.getInt("MaxVideoSize")));
            mConstants.addValue("MaxStorageSize", String.valueOf(data.getInt("MaxStorageSize")));
            mConstants.addBValue("IsProfileCompleted", data.getBoolean("IsProfileCompleted"));
            mConstants.addValue("IsPremium", data.getString("IsPremiumUser"));

            // Runs last so that UserID and access_token are already stored, since
            // addDeviceForNotification reads both back from mConstants.
            addDeviceForNotification();

        } catch (Exception e) {
            Log.d("CallService", "Exception StoreUserData: " + e.getMessage());
        }
    }

    /**
     * Registers this device with the server using stored session values. A reply whose Success is
     * false shows an alert; a reply that cannot be parsed is only logged.
     */
    private void addDeviceForNotification() {
        // Sent as DeviceID; this activity itself never stores fb_id.
        String FB_ID = mConstants.getValue("fb_id");
        ATSingleton singleton = new ATSingleton(MainActivity.this, new ATSingleton.TaskListener() {
            @Override
            public void onFinished(String result) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    boolean success = jObject.getBoolean("Success");
                    if (!success) {
                        AlertWithTextView(getResources().getString(R.string.txt_mlogin_3));
                    }
                } catch (Exception ex) {
                    Log.d("CallService", "Exception AddDevice: ---" + ex.getMessage());
                }
            }
        });

        // Unlike the login bodies, values are placed between literal quotes without
        // JSONObject.quote, so they are sent exactly as stored; DeviceOsVersion and Device are
        // sent as empty strings.
        String param = "{\"UserID\": \"" + mConstants.getValue("UserID") + "\", \"DeviceID\":\"" + FB_ID + "\", \"IsAndroidDevice\": true, \"ImeiNumber\": \"" + android_id + "\", \"DeviceOs\": \"Android\", \"DeviceOsVersion\": \"\", \"Device\": \"\"}";
        // Along with the body, it passes the user id and an authorization value built as Bearer
        // plus a space and the stored access_token.
        singleton.execute("Device", mConstants.getValue("UserID"), param, "Bearer " + mConstants.getValue("access_token"));
    }

    //Used For Alert
    private void AlertWithTextView(String msg) {
        // Shared message dialog used for every error in this screen: a custom layout carries the
        // text so the regular font can be applied, and OK only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater adbInflater = LayoutInflater.from(this);
        View eulaLayout = adbInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView mViewText = (AppCompatTextView) eulaLayout.findViewById(R.id.viewText);
        mViewText.setText(msg);
        mViewText.setTypeface(regular_font);
        builder.setView(eulaLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show, so the styling has to follow dialog.show.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setAllCaps(false);
        button.setTypeface(medium_font);
        button.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Dialog for a permanent denial: OK opens the app details page in system settings and Cancel
     * closes this activity.
     */
    private void AlertWithTextViewPermission(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater adbInflater = LayoutInflater.from(this);
        View eulaLayout = adbInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView mViewText = (AppCompatTextView) eulaLayout.findViewById(R.id.viewText);
        mViewText.setText(msg);
        mViewText.setTypeface(regular_font);
        builder.setView(eulaLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package name is written literally, so it has to match the installed
                // application id for this page to open.
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.prinelor")));
            }
        });
        // Cancelling leaves the permissions unresolved and closes the sign-in screen.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        Button buttonOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonOk.setAllCaps(false);
        buttonOk.setTypeface(medium_font);
        buttonOk.setTextColor(getResources().getColor(R.color.greencolor));

        Button buttonCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonCancel.setAllCaps(false);
        buttonCancel.setTypeface(medium_font);
        buttonCancel.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Same layout as the other dialogs, but OK calls checkAndRequestPermissions again, which asks
     * only for what is still missing and leads back to onRequestPermissionsResult.
     */
    private void AlertWithTextViewRequestPermission(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater adbInflater = LayoutInflater.from(this);
        View eulaLayout = adbInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView mViewText = (AppCompatTextView) eulaLayout.findViewById(R.id.viewText);
        mViewText.setText(msg);
        mViewText.setTypeface(regular_font);
        builder.setView(eulaLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkAndRequestPermissions();
            }
        });
        // Cancelling closes the sign-in screen without asking again.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        Button buttonOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonOk.setAllCaps(false);
        buttonOk.setTypeface(medium_font);
        buttonOk.setTextColor(getResources().getColor(R.color.greencolor));

        Button buttonCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonCancel.setAllCaps(false);
        buttonCancel.setTypeface(medium_font);
        buttonCancel.setTextColor(getResources().getColor(R.color.greencolor));
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }
}
