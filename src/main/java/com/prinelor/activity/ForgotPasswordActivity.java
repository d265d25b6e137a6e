/*
 * Starts a password reset from an email address. The send button checks the address with
 * Constants.validate and the connection, then runs ATSingleton's "Forgot" task with the address
 * while a progress dialog shows. When the reply says Success, the returned ID is stored as
 * "UserID", this screen closes and ChangePasswordActivity opens; otherwise an alert explains the
 * failure.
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

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.networking.ATSingleton;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    private Typeface regular_font,medium_font,heavy_font;
    private Constants mConstants;
    private EditText mEmail;
    private TextView mTitle;
    private Button mBtnSend;
    private TextInputLayout mOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_forgot);

        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(this);

        mBtnSend = (Button)findViewById(R.id.btn_send);
        mBtnSend.setTypeface(medium_font);
        // The listener is set before mEmail is looked up further down, which works because a click
        // can only arrive after onCreate has returned and the field is set.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final String strEmail = mEmail.getText().toString();
                // An address that Constants.validate rejects stops here with an alert; nothing is
                // sent.
                if(!Constants.validate(strEmail))
                {
                    AlertWithTextView(getResources().getString(R.string.txt_valid_email));
                }
                else
                {
                    if(Constants.isConnected(ForgotPasswordActivity.this))
                    {

                        ATSingleton mySingleton = new ATSingleton(ForgotPasswordActivity.this, new ATSingleton.TaskListener() {
                            @Override
                            public void onFinished(String result)
                            {
                                // Dismissed before parsing so the progress dialog closes even when
                                // the reply throws, in which case the error alert shows.
                                DialogFactory.dismissProgressDialog();
                                try {

                                    JSONObject mainObj = new JSONObject(result);
                                    if (mainObj.getBoolean("Success"))
                                    {
                                        // Stored under the same "UserID" key that
                                        // FavoriateEventActivity reads through getValue; a reply
                                        // without ID throws and shows the error alert instead of
                                        // moving on.
                                        mConstants.addValue("UserID",mainObj.getString("ID").toString());
                                        Log.d("CallService", "UserId: ---" + mainObj.getString("ID").toString());
                                        // Finishing before starting the next screen takes this one
                                        // off the back stack, so leaving ChangePasswordActivity
                                        // does not return here.
                                        finish();
                                        Intent in = new Intent(ForgotPasswordActivity.this,ChangePasswordActivity.class);
                                        startActivity(in);
                                    }
                                    else
                                    {
                                        // A reply with Success false keeps the screen open and
                                        // shows the email message, so the user can try again.
                                        AlertWithTextView(getResources().getString(R.string.txt_email_message));
                                    }

                                } catch (Exception e) {
                                    Log.d("CallService", "Exception ForgotPassword: ---" + e.getMessage());
                                    AlertWithTextView(getResources().getString(R.string.txt_error_message));
                                }
                            }
                        });
                        // Shown before execute so it covers the whole request; the listener closes
                        // it.
                        DialogFactory.showProgressDialog(ForgotPasswordActivity.this);
                        // Only the task name and the address are passed; unlike the feedback
                        // request, no bearer token is sent.
                        mySingleton.execute("Forgot",strEmail);

                    }
                    else
                    {
                        AlertWithTextView(getResources().getString(R.string.txt_internet_error));
                    }

                }

            }
        });

        mOne = (TextInputLayout)findViewById(R.id.tl_one);
        mEmail = (EditText)findViewById(R.id.et_username);
        mEmail.setTypeface(regular_font);

        // The heavy font is set on the input layout's floating label.
        mOne.setTypeface(heavy_font);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("");
        mTitle = (TextView)toolbar.findViewById(R.id.tv_title);
        mTitle.setTypeface(heavy_font);
    }

    /**
     * Shows a message in the alert_text_field layout; OK only closes the dialog. The button is
     * styled after show() because AlertDialog creates its buttons only when shown.
     */
    private void AlertWithTextView(String strMessage){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(ForgotPasswordActivity.this);
        View view = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView)view.findViewById(R.id.viewText);
        viewText.setText(strMessage);
        viewText.setTypeface(regular_font);
        builder.setView(view);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setAllCaps(false);
        pbutton.setTypeface(medium_font);
        pbutton.setTextColor(getResources().getColor(R.color.greencolor));

    }

}
