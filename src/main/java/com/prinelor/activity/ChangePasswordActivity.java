/*
 * Finishes a password reset by sending the mailed code and a new password, entered twice, for the
 * UserID that ForgotPasswordActivity stored. The reset button checks the input in a fixed order:
 * empty fields, then the match, then connectivity. Only when all three pass does it show a
 * progress dialog and run an ATSingleton task. The task's onFinished dismisses that dialog and
 * shows either the server's message or a dialog whose OK returns to LoginActivity.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * Second step of a forgotten password: the code from the reset mail and the new password are sent
 * with the UserID that ForgotPasswordActivity stored. On success the user goes back to log in.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    private Typeface regular_font, medium_font, heavy_font;
    private TextView mTitle;
    private Button mBtnReset;
    /**
     * Wrap the three fields; they are set only to apply heavy_font.
     */
    private TextInputLayout mOne, mTwo, mThree;
    private EditText mCode, mPassword, mRePassword;
    /**
     * Supplies the UserID stored by the previous step; nothing is written here.
     */
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        // Runs after the three fonts load, because initToolbar applies heavy_font to the title.
        initToolbar();
        mConstants = new Constants(this);

        mCode = (EditText) findViewById(R.id.et_code);
        mPassword = (EditText) findViewById(R.id.et_password);
        mRePassword = (EditText) findViewById(R.id.et_re_password);
        mOne = (TextInputLayout) findViewById(R.id.tl_one);
        mTwo = (TextInputLayout) findViewById(R.id.tl_two);
        mThree = (TextInputLayout) findViewById(R.id.tl_three);

        mBtnReset = (Button) findViewById(R.id.btn_reset);
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = mCode.getText().toString();
                String password = mPassword.getText().toString();
                String repassword = mRePassword.getText().toString();

                // Same order as SignUpActivity: empty fields, then the match, then connectivity.
                if (Constants.isNotNull(code) && Constants.isNotNull(password) && Constants.isNotNull(repassword)) {
                    if (password.equals(repassword)) {
                        // Each failed check shows its own alert and returns without showing the
                        // progress dialog.
                        if (Constants.isConnected(ChangePasswordActivity.this)) {

                            // The listener is built before the request starts. It receives the raw
                            // reply text and dismisses the progress dialog shown below.
                            ATSingleton at = new ATSingleton(ChangePasswordActivity.this, new ATSingleton.TaskListener() {
                                @Override
                                public void onFinished(String result) {
                                    DialogFactory.dismissProgressDialog();
                                    try {
                                        JSONObject jsnbj = new JSONObject(result);
                                        // Success is read with getBoolean, so a reply without that
                                        // key goes to the catch and the generic error.
                                        if (jsnbj.getBoolean("Success")) {
                                            AlertToLogin("Your password has been changed. Please log in with your new password.");
                                        } else {
                                            // A wrong code or a mismatch comes back with the server's own message.
                                            AlertWithTextView(jsnbj.getString("Message"));
                                        }
                                    } catch (Exception e) {
                                        // Any parse failure, including non-JSON text, is logged
                                        // and shown as the generic error message.
                                        Log.d("CallService", "Exception ResetPassword: ---" + e.getMessage());
                                        AlertWithTextView(getResources().getString(R.string.txt_error_message));
                                    }
                                }
                            });
                            // Shown before execute, so it is up for the whole request until
                            // onFinished dismisses it.
                            DialogFactory.showProgressDialog(ChangePasswordActivity.this);
                            // UserID is the ID that ForgotPasswordActivity stored from its reply.
                            String jsonString = "{\"UserID\": " + JSONObject.quote(mConstants.getValue("UserID")) +
                                    ", \"Code\": " + JSONObject.quote(code) +
                                    ", \"Password\": " + JSONObject.quote(password) +
                                    ", \"ConfirmPassword\": " + JSONObject.quote(repassword) + "}";
                            // "Reset" and the JSON body go to ATSingleton; the result arrives in
                            // onFinished above. For UserID "17", code A1 and password pw, the body
                            // is {"UserID": "17", "Code": "A1", "Password": "pw",
                            // "ConfirmPassword": "pw"}.
                            at.execute("Reset", jsonString);
                        } else {
                            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
                        }
                    } else {
                        // Reached only when all three fields are filled but the two passwords
                        // differ.
                        AlertWithTextView(getResources().getString(R.string.txt_pass_match));
                    }
                } else {
                    // Shown if any one of the three fields is empty.
                    AlertWithTextView(getResources().getString(R.string.txt_registration_field));
                }
            }
        });

        mOne.setTypeface(heavy_font);
        mTwo.setTypeface(heavy_font);
        mThree.setTypeface(heavy_font);
        mCode.setTypeface(regular_font);
        mPassword.setTypeface(regular_font);
        mRePassword.setTypeface(regular_font);
        mBtnReset.setTypeface(medium_font);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Any item other than home goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        mTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        mTitle.setTypeface(heavy_font);
    }

    /**
     * Shows msg with an OK button that only closes the dialog. The button is styled after show(),
     * because getButton returns null before then.
     */
    private void AlertWithTextView(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.alert_text_field, null);
        AppCompatTextView aTextView = (AppCompatTextView) view.findViewById(R.id.viewText);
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
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setAllCaps(false);
        btn.setTypeface(medium_font);
        btn.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Same layout as AlertWithTextView; OK goes back to LoginActivity (the one left below this
     * screen, or a new one) and closes this screen.
     */
    private void AlertToLogin(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.alert_text_field, null);
        AppCompatTextView aTextView = (AppCompatTextView) view.findViewById(R.id.viewText);
        aTextView.setText(msg);
        aTextView.setTypeface(regular_font);
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                // CLEAR_TOP removes every screen above an existing LoginActivity, so Back cannot
                // lead back into the reset steps.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                // Also finishes this screen for the case where no LoginActivity was on the stack
                // and a new one was started.
                finish();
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
