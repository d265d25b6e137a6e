/*
 * Runs the sign-in screen. It checks the typed email and password, sends them through an
 * ATSingleton task, and routes the user onward once the task's listener receives a JSON reply. A
 * reply with Success true is unpacked by GetData into key/value entries kept through the Constants
 * helper. GetData then starts a second ATSingleton task that registers this device for
 * notifications. The IsProfileCompleted flag chooses between HomeActivity and
 * VerificationActivity, and validation problems and failures are shown through AlertWithTextView,
 * which reuses the typefaces loaded in onCreate.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.networking.ATSingleton;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mBtnLogin, mBtnForgot, mGotoSignup;
    private EditText mEmail, mPassword;
    private TextInputLayout mOne, mTwo;
    /**
     * Loaded once in onCreate before initToolbar runs, because initToolbar and AlertWithTextView
     * both read them.
     */
    private Typeface regular_font, medium_font, heavy_font;
    /**
     * Created in onCreate and used for the input checks, the connectivity check and the key/value
     * store that GetData fills and addDeviceForNotification reads back.
     */
    private Constants mConstants;
    private TextView mTitle;
    /**
     * Read in onCreate from Settings.Secure and later sent as the ImeiNumber field of the
     * device-registration body.
     */
    private String android_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_login);

        // The fonts must exist before initToolbar on the lines below, which applies heavy_font to
        // the toolbar title.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(LoginActivity.this);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);

        mBtnForgot = (Button) findViewById(R.id.btn_forgot);
        mBtnForgot.setOnClickListener(this);

        mGotoSignup = (Button) findViewById(R.id.btn_signup);
        mGotoSignup.setOnClickListener(this);

        mEmail = (EditText) findViewById(R.id.et_username);
        mPassword = (EditText) findViewById(R.id.et_password);

        mEmail.setTypeface(regular_font);
        mPassword.setTypeface(regular_font);

        mOne = (TextInputLayout) findViewById(R.id.tl_one);
        mTwo = (TextInputLayout) findViewById(R.id.tl_two);

        mOne.setTypeface(heavy_font);
        mTwo.setTypeface(heavy_font);

        mBtnLogin.setTypeface(medium_font);
        mBtnForgot.setTypeface(medium_font);
        mGotoSignup.setTypeface(medium_font);
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("AndroidID", "Android ID: ---------------------- " + android_id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in initToolbar arrives as android.R.id.home and simply closes this
        // screen; any other item gets the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Installs the layout's Toolbar as the action bar so the up arrow handled above appears; the
     * window title is blanked and the tv_title view inside the toolbar shows the heading instead.
     */
    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = LoginActivity.this.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        this.setTitle("");
        mTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        mTitle.setTypeface(heavy_font);
    }

    @Override
    public void onClick(View mView) {
        // Dispatches by comparing the clicked view with the three stored buttons; any other view
        // is ignored.
        if (mView == mBtnLogin) {
            // Both inputs are read once into final locals, because the asynchronous listener below
            // still uses mUsernameStr after the fields may have been cleared.
            final String mUsernameStr = mEmail.getText().toString(), mPasswordStr = mPassword.getText().toString();
            // Checks run in the order email, password, connectivity, so only the first problem is
            // reported and no request is sent until all of them pass.
            if (!mConstants.isNotNull(mUsernameStr)) {
                AlertWithTextView(getResources().getString(R.string.txt_mlogin_1));
            } else if (!mConstants.isNotNull(mPasswordStr)) {
                AlertWithTextView(getResources().getString(R.string.txt_mlogin_2));
            } else {
                if (mConstants.isConnected(LoginActivity.this)) {
                    // Runs when the Login task finishes; each branch dismisses the progress dialog
                    // that is shown just before execute.
                    ATSingleton mService = new ATSingleton(LoginActivity.this, new ATSingleton.TaskListener() {
                        @Override
                        public void onFinished(final String result) {
                            try {
                                JSONObject response = new JSONObject(result);
                                if (response.getBoolean("Success")) {
                                    // If reading any field fails, GetData returns false, so such a
                                    // reply takes the verification branch below.
                                    Boolean isProfileCompleted = GetData(response);
                                    DialogFactory.dismissProgressDialog();
                                    if (isProfileCompleted) {
                                        // Finishing this screen keeps the login form out of the
                                        // back stack behind HomeActivity.
                                        LoginActivity.this.finish();
                                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                                    } else {
                                        // An incomplete profile overwrites the login_status of
                                        // true that GetData just wrote. The email reaches
                                        // VerificationActivity through its static field before
                                        // that screen starts, and the inputs are cleared so that
                                        // coming back shows an empty form.
                                        mConstants.addValue("login_status", "false");
                                        VerificationActivity.str_email = mUsernameStr;
                                        startActivity(new Intent(LoginActivity.this, VerificationActivity.class));
                                        mEmail.setText("");
                                        mPassword.setText("");
                                    }
                                } else {
                                    DialogFactory.dismissProgressDialog();
                                    AlertWithTextView(getResources().getString(R.string.txt_mlogin_3));
                                }
                            } catch (Exception e) {
                                // A reply that is not JSON or lacks the Success key lands here and
                                // shows the generic error message.
                                DialogFactory.dismissProgressDialog();
                                Log.d("CallService", "Exception Login: ---" + e.getMessage());
                                AlertWithTextView(getResources().getString(R.string.txt_error_message));
                            }
                        }
                    });
                    DialogFactory.showProgressDialog(LoginActivity.this);
                    // The task receives the label Login followed by the username and password
                    // strings.
                    mService.execute("Login",
                            mUsernameStr,
                            mPasswordStr);
                } else AlertWithTextView(getResources().getString(R.string.txt_internet_error));
            }
        } else if (mView == mBtnForgot) {
            startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
        } else if (mView == mGotoSignup) {
            startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
        }
    }

    /**
     * Copies the login reply into the Constants store key by key and returns IsProfileCompleted.
     * The writes run in sequence, so a missing or mistyped field throws, is logged, and stops the
     * rest, while earlier writes stay stored and false is returned. For example, a reply without
     * Bio keeps the token and user fields but skips the limits, the profile flag and device
     * registration.
     */
    private Boolean GetData(JSONObject jObject) {
        Boolean isprofile = false;
        try {
            mConstants.addValue("login_status", "true");
            mConstants.addValue("ContactsPermission", "false");
            mConstants.addValue("access_token", jObject.getString("access_token"));
            mConstants.addValue("UserName", jObject.getString("UserName"));
            mConstants.addValue("LoginUserName", jObject.getString("LoginUserName"));
            mConstants.addValue("EmailID", jObject.getString("EmailID"));
            // Integer fields are read with getInt and stored as decimal text, because addValue is
            // given strings; a UserID of 42 is stored as "42".
            mConstants.addValue("UserID", String.valueOf(jObject.getInt("UserID")));
            mConstants.addValue("ProfilePic", jObject.getString("ProfilePic"));
            // isNull is true for a JSON null or an absent key. Either case stores a default here:
            // notifications on, and below, profile not public.
            if (jObject.isNull("IsNotificationEnable"))
                mConstants.addBValue("IsNotificationEnable", true);
            else
                mConstants.addBValue("IsNotificationEnable", jObject.getBoolean("IsNotificationEnable"));
            if (jObject.isNull("IsPublic"))
                mConstants.addBValue("IsPublic", false);
            else
                mConstants.addBValue("IsPublic", jObject.getBoolean("IsPublic"));
            mConstants.addValue("DOB", jObject.getString("UserDob"));
            mConstants.addValue("token_type", jObject.getString("token_type"));
            mConstants.addValue("expires_in", String.valueOf(jObject.getInt("expires_in")));
            // A null or absent phone number is stored as the fixed digit string below rather than
            // failing the parse.
            if (jObject.isNull("PhoneNumber"))
                mConstants.addValue("PhoneNumber", "0123456789");
            else
                mConstants.addValue("PhoneNumber", String.valueOf(jObject.getString("PhoneNumber")));
            mConstants.addValue("Bio", jObject.getString("Bio"));
            mConstants.addValue("MaxImageForWeClip", String.valueOf(jObject.getInt("MaxImageForWeClip")));
            mConstants.addValue("MaxVideoDurationInMinute", String.valueOf(jObject.getInt("MaxVideoDurationInMinute")));
            mConstants.addValue("MaxVideoForWeclip", String.valueOf(jObject.getInt("MaxVideoForWeclip")));
            mConstants.addValue("MaxVideoSize", String.valueOf(jObject.getInt("MaxVideoSize")));
            mConstants.addValue("MaxStorageSize", String.valueOf(jObject.getInt("MaxStorageSize")));

            mConstants.addBValue("IsProfileCompleted", jObject.getBoolean("IsProfileCompleted"));
            mConstants.addValue("IsPremium", jObject.getString("IsPremiumUser"));
            // Reads the same field that was just stored, so the return value matches the stored
            // flag.
            isprofile = jObject.getBoolean("IsProfileCompleted");
            // Runs only after every field above was stored, because registration reads UserID and
            // access_token back from the store.
            addDeviceForNotification();
        } catch (Exception mException) {
            Log.d("CallService", "Exception StoreUserData: " + mException.getMessage());
        }
        return isprofile;
    }

    /**
     * Starts a second ATSingleton task that registers the device, sending the fb_id value kept in
     * the store as DeviceID.
     */
    private void addDeviceForNotification() {
        String deviceId = mConstants.getValue("fb_id");
        ATSingleton mService = new ATSingleton(LoginActivity.this, new ATSingleton.TaskListener() {
            @Override
            public void onFinished(final String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // A successful reply needs no action. Only an explicit Success false shows an
                    // alert, and unparseable replies are only logged.
                    if (response.getBoolean("Success")) {

                    } else {
                        AlertWithTextView(getResources().getString(R.string.txt_mlogin_3));
                    }
                } catch (Exception e) {
                    Log.d("CallService", "Exception AddDevice: ---" + e.getMessage());
                }
            }
        });

        // register this device for push notifications
        String pass_data = "{" +
                "\"UserID\": \"" + mConstants.getValue("UserID") + "\", " +
                "\"DeviceID\":\"" + deviceId + "\", " +
                "\"IsAndroidDevice\": true, " +
                "\"ImeiNumber\": \"" + android_id + "\", " +
                "\"DeviceOs\": \"Android\", " +
                "\"DeviceOsVersion\": \"\", " +
                "\"Device\": \"\"" +
                "}";

        // The task is given the label Device, the user id, the JSON body built above and the
        // stored access token prefixed with Bearer.
        mService.execute("Device",
                mConstants.getValue("UserID"),
                pass_data,
                "Bearer " + mConstants.getValue("access_token"));
    }

    /**
     * Shows a message in a view inflated from alert_text_field so the text can use regular_font;
     * the OK button only closes the dialog.
     */
    private void AlertWithTextView(String mStr) {
        AlertDialog.Builder alertDialog_C = new AlertDialog.Builder(LoginActivity.this);
        alertDialog_C.setTitle("");
        LayoutInflater inflater_pass = LayoutInflater.from(LoginActivity.this);
        View view = inflater_pass.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView) view.findViewById(R.id.viewText);
        viewText.setText(mStr);
        viewText.setTypeface(regular_font);
        alertDialog_C.setView(view);
        alertDialog_C.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert_C = alertDialog_C.create();
        alert_C.show();
        // The dialog's buttons can be fetched only after show has built the dialog, so this
        // styling has to come after show.
        Button positiveButton = alert_C.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
        positiveButton.setTypeface(medium_font);
        positiveButton.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
