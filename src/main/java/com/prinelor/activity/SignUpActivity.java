/*
 * Lets a user register with a name, an email and two password fields. The sign-up handler checks
 * the input in a fixed order and stops at the first failure, each failure with its own alert. Only
 * when every check and the connectivity test pass does it build a JSON body and pass it to
 * ATSingleton under "Registration". On Success an alert appears whose OK closes the screen;
 * otherwise the server's message or a general error is shown. The login button and the up arrow
 * simply finish the activity.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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

import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.networking.ATSingleton;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    private Typeface regular_font, medium_font, heavy_font;
    private TextView mTitle;
    private Button mBtnSignup, mGotoLogin;
    private TextInputLayout mOne, mTwo, mThree, mFour;
    private EditText mName, mEmail, mPassword, mRePassword;
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        regular_font = Typeface.createFromAsset(this.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(this.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(this.getAssets(), "fonts/Avenir-Heavy.ttf");
        initToolbar();
        mConstants = new Constants(this);
        mBtnSignup = (Button) findViewById(R.id.btn_signup);
        // The handler reads mName, mEmail and the other fields that are assigned further down in
        // onCreate. This works because no click can arrive until onCreate has returned.
        mBtnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = mEmail.getText().toString();
                String username = mName.getText().toString();
                String password = mPassword.getText().toString();
                String repassowrd = mRePassword.getText().toString();

                // Checks run in this order: all four fields pass Constants.isNotNull, then name
                // length, then matching passwords, then email format, then connectivity. Each else
                // below pairs with the check at the same depth.
                if (Constants.isNotNull(email) && Constants.isNotNull(username) && Constants.isNotNull(password) && Constants.isNotNull(repassowrd)){
                    // The name needs at least five characters: "abcd" (4) gets the username alert,
                    // while "abcde" passes.
                    if (username.length() > 4) {
                        // Compared exactly, with case and spaces counted, so "Pass1" and "pass1"
                        // get the mismatch alert.
                        if (password.equals(repassowrd)) {

                            if (Constants.validate(email)) {
                                if (Constants.isConnected(SignUpActivity.this)) {

                                    ATSingleton at = new ATSingleton(SignUpActivity.this, new ATSingleton.TaskListener() {

                                        @Override
                                        public void onFinished(String result) {
                                            // Closes the progress dialog before any alert is
                                            // shown, on every path through the reply handling.
                                            DialogFactory.dismissProgressDialog();
                                            try {
                                                JSONObject jsnbj = new JSONObject(result);
                                                if (jsnbj.getBoolean("Success")) {
                                                   // This alert's OK finishes the activity, so the
                                                   // screen stays open until the user acknowledges.
                                                   AlertFinish(getResources().getString(R.string.txt_reg_success));
                                                }else {
                                                    // Shows the server's own message. If "Message" is
                                                    // missing, getString throws, and the catch shows
                                                    // the error alert.
                                                    AlertWithTextView(jsnbj.getString("Message"));
                                                }
                                            } catch (Exception e) {
                                                Log.d("CallService", "Exception Registration: ---" + e.getMessage());
                                                AlertWithTextView(getResources().getString(R.string.txt_error_message));
                                            }
                                        }
                                    });
                                    // The progress dialog goes up before the request starts and is
                                    // dismissed at the top of onFinished.
                                    DialogFactory.showProgressDialog(SignUpActivity.this);
                                    // Values are quoted and escaped so user input cannot break the JSON
                                    String jsonString = "{\"Email\": " + JSONObject.quote(email) + ", \"UserName\":"+
                                              JSONObject.quote(username) + ", \"PhoneNumber\": \"" + "" + "\", " +
                                            "\"Password\": " + JSONObject.quote(password) + ", \"ConfirmPassword\": " + JSONObject.quote(repassowrd) +
                                            ", \"DeviceID\": \"" + "" + "\"}";
                                    // quote wraps each value and escapes it; for example the email
                                    // a"b is written as "a\"b". PhoneNumber and DeviceID are sent
                                    // as empty strings. Only the task name and this body are
                                    // passed, with no authorization header.
                                    at.execute("Registration", jsonString);
                                } else {
                                    AlertWithTextView(getResources().getString(R.string.txt_internet_error));
                                }
                            } else {
                                AlertWithTextView(getResources().getString(R.string.txt_valid_email));
                            }
                        } else {
                            AlertWithTextView(getResources().getString(R.string.txt_pass_match));
                        }
                    } else {
                        AlertWithTextView(getResources().getString(R.string.txt_username));
                    }
                } else {
                    AlertWithTextView(getResources().getString(R.string.txt_registration_field));
                }
            }
        });

        // Finishes this screen rather than opening a new one, returning to whatever screen started
        // it.
        mGotoLogin = (Button) findViewById(R.id.btn_login);
        mGotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mName = (EditText)findViewById(R.id.et_name);
        mEmail = (EditText)findViewById(R.id.et_username);
        mPassword = (EditText)findViewById(R.id.et_password);
        mRePassword = (EditText)findViewById(R.id.et_re_password);
        mOne = (TextInputLayout) findViewById(R.id.tl_one);
        mTwo = (TextInputLayout) findViewById(R.id.tl_two);
        mThree = (TextInputLayout) findViewById(R.id.tl_three);
        mFour = (TextInputLayout) findViewById(R.id.tl_four);

        // The TextInputLayouts take the heavy face for their floating hints, while the EditTexts
        // use the regular face for typed text.
        mOne.setTypeface(heavy_font);
        mTwo.setTypeface(heavy_font);
        mThree.setTypeface(heavy_font);
        mFour.setTypeface(heavy_font);
        mName.setTypeface(regular_font);
        mEmail.setTypeface(regular_font);
        mPassword.setTypeface(regular_font);
        mRePassword.setTypeface(regular_font);
        mBtnSignup.setTypeface(medium_font);
        mGotoLogin.setTypeface(medium_font);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only up is handled here. Every other item goes to the default handling below the
            // switch.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null because setSupportActionBar has just installed the
        // toolbar. Up clicks come back as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty activity title leaves tv_title as the only visible title.
        setTitle("");
        mTitle = (TextView)toolbar.findViewById(R.id.tv_title);
        mTitle.setTypeface(heavy_font);
    }

    /**
     * Shows the message with the regular font. The empty OK listener leaves the dialog's default
     * dismiss as the only effect.
     */
    private void AlertWithTextView(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.alert_text_field, null);
        AppCompatTextView aTextView = (AppCompatTextView)view.findViewById(R.id.viewText);
        aTextView.setText(msg);
        aTextView.setTypeface(regular_font);
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Read after show, since the dialog creates its buttons while showing and getButton
        // returns null before that.
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setAllCaps(false);
        btn.setTypeface(medium_font);
        btn.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Same dialog as AlertWithTextView, except that OK also finishes the activity. In this class
     * it is called only after a successful registration.
     */
    private void AlertFinish(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.alert_text_field, null);
        AppCompatTextView aTextView = (AppCompatTextView)view.findViewById(R.id.viewText);
        aTextView.setText(msg);
        aTextView.setTypeface(regular_font);
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The qualified this is needed because, inside the listener, a plain this is the
                // OnClickListener.
                SignUpActivity.this.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setAllCaps(false);
        btn.setTypeface(medium_font);
        btn.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
