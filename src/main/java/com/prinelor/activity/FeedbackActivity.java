/*
 * Collects an app rating and written feedback and sends them to the server. Five face images act
 * as a single-choice control handled by onClick, which marks the tapped face, dims the other four
 * and sets rating from 1 to 5. The submit branch of the same method checks the text and the
 * connection, builds a small JSON body and runs ATSingleton's "Feedback" task with the stored
 * bearer token while a progress dialog shows. The task's listener closes that dialog and, when the
 * reply says Success, shows an alert whose OK button closes the screen.
 */
package com.prinelor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.networking.ATSingleton;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    /*------------------ Set Font --------------------*/
    private Typeface regular_font,medium_font,heavy_font;
    private TextView txt_title;
    private Constants mConstants;
    private TextView txt_one,txt_two,txt_three;
    private ImageView terible,bad,okay,good,excellent;
    private EditText thoughts;
    private Button btn_submit;
    /**
     * Rating sent with the feedback, 1 for Terrible up to 5 for Excellent.
     */
    private int rating = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_feedback);

        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(this);

        txt_one = (TextView)findViewById(R.id.txt_one);
        txt_two = (TextView)findViewById(R.id.txt_two);
        txt_three = (TextView)findViewById(R.id.txt_three);

        txt_one.setTypeface(regular_font);
        txt_two.setTypeface(medium_font);
        txt_three.setTypeface(regular_font);

        // Preset to 5, so a user who never taps a face submits 5.
        rating = 5;
        terible = (ImageView)findViewById(R.id.terible);
        terible.setOnClickListener(this);

        bad = (ImageView)findViewById(R.id.bad);
        bad.setOnClickListener(this);

        okay = (ImageView)findViewById(R.id.okay);
        okay.setOnClickListener(this);

        good = (ImageView)findViewById(R.id.good);
        good.setOnClickListener(this);

        excellent = (ImageView)findViewById(R.id.excellent);
        excellent.setOnClickListener(this);

        thoughts = (EditText)findViewById(R.id.thoughts);
        thoughts.setTypeface(regular_font);
        // Enter or the D-pad centre key, on key down, hides the soft keyboard and returns true so
        // the field does not get that key; every other key returns false and is handled as usual.
        thoughts.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

                    // The text field's window token tells the input method which window's keyboard
                    // to hide.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(thoughts.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        btn_submit.setTypeface(medium_font);

    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView)mToolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        this.setTitle("");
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the five faces and the submit button in one place, telling them apart by reference.
     * Each face branch sets all five backgrounds, so after any face tap exactly one face shows as
     * selected whatever was tapped before.
     */
    @Override
    public void onClick(View v) {

        if(v == terible)
        {
            txt_two.setText("Terrible");
            terible.setBackgroundResource(R.mipmap.terribleselected);
            okay.setBackgroundResource(R.mipmap.okaynotselected);
            bad.setBackgroundResource(R.mipmap.badnotselected);
            good.setBackgroundResource(R.mipmap.goodnotselected);
            excellent.setBackgroundResource(R.mipmap.excellentnotselcted);
            rating = 1;
        }
        else if (v == bad)
        {
            txt_two.setText("Bad");
            terible.setBackgroundResource(R.mipmap.terriblenotselected);
            okay.setBackgroundResource(R.mipmap.okaynotselected);
            bad.setBackgroundResource(R.mipmap.badselected);
            good.setBackgroundResource(R.mipmap.goodnotselected);
            excellent.setBackgroundResource(R.mipmap.excellentnotselcted);
            rating = 2;
        }
        else if (v == okay)
        {
            txt_two.setText("Okay");
            terible.setBackgroundResource(R.mipmap.terriblenotselected);
            okay.setBackgroundResource(R.mipmap.okayselected);
            bad.setBackgroundResource(R.mipmap.badnotselected);
            good.setBackgroundResource(R.mipmap.goodnotselected);
            excellent.setBackgroundResource(R.mipmap.excellentnotselcted);
            rating = 3;
        }
        else if (v == good)
        {
            txt_two.setText("Good");
            terible.setBackgroundResource(R.mipmap.terriblenotselected);
            okay.setBackgroundResource(R.mipmap.okaynotselected);
            bad.setBackgroundResource(R.mipmap.badnotselected);
            good.setBackgroundResource(R.mipmap.goodselected);
            excellent.setBackgroundResource(R.mipmap.excellentnotselcted);
            rating = 4;
        }
        else if (v == excellent)
        {
            txt_two.setText("Excellent");
            terible.setBackgroundResource(R.mipmap.terriblenotselected);
            okay.setBackgroundResource(R.mipmap.okaynotselected);
            bad.setBackgroundResource(R.mipmap.badnotselected);
            good.setBackgroundResource(R.mipmap.goodnotselected);
            excellent.setBackgroundResource(R.mipmap.excellentselected);
            rating = 5;
        }
        else if (v == btn_submit)
        {
            // The text is read as typed; it is not trimmed here before the checks below.
            final String strfeedback = thoughts.getText().toString();

            // When Constants.isNotNull rejects the text, an alert asks for a review and nothing is
            // sent, even with a rating chosen.
            if(!Constants.isNotNull(strfeedback))
            {
                AlertWithTextView(getResources().getString(R.string.txt_write_review));
                return;
            }

            // Connectivity is checked before anything is sent; the progress dialog appears only
            // when a request actually goes out.
            if(Constants.isConnected(FeedbackActivity.this))
            {

                // The feedback text is escaped so it stays a valid JSON string
                final String userdata = "{\"AppRating\":" + rating + "," + "\"Feedback\":" + JSONObject.quote(strfeedback) + "," + "\"RecommendRating\":" + 5.0 + "}";

                ATSingleton mySingleton = new ATSingleton(FeedbackActivity.this, new ATSingleton.TaskListener() {
                    @Override
                    public void onFinished(String result)
                    {
                        // Dismissed first so the progress dialog closes on every reply, including
                        // one that fails to parse. If Success is false, nothing more is shown and
                        // the screen stays open; a reply that fails to parse shows the error alert.
                        DialogFactory.dismissProgressDialog();
                        try {

                            JSONObject mainObj = new JSONObject(result);
                            if (mainObj.getBoolean("Success"))
                            {
                                AlertFinish("WeClip Feedback", getResources().getString(R.string.txt_write_message));
                            }
                        } catch (Exception e) {
                            Log.d("CallService", "Exception Feedback: ---" + e.getMessage());
                            AlertWithTextView(getResources().getString(R.string.txt_error_message));
                        }
                    }
                });

                // Shown before execute so it is up while the request runs; only the listener
                // closes it.
                DialogFactory.showProgressDialog(FeedbackActivity.this);
                // Arguments are the task name, the JSON body and the bearer header value built
                // from the stored access token.
                mySingleton.execute("Feedback",userdata,"Bearer " + mConstants.getValue("access_token"));
            }
            else
            {
                // Offline, only an alert shows; the chosen rating and text stay on screen.
                AlertWithTextView(getResources().getString(R.string.txt_internet_error));
            }
        }
    }

    /**
     * Shows a message in the alert_text_field layout; its OK button only closes the dialog, so the
     * screen stays open.
     */
    private void AlertWithTextView(String strMessage){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(FeedbackActivity.this);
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

        // Styled after show() since AlertDialog creates its buttons only when shown and getButton
        // returns null before that.
        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setAllCaps(false);
        pbutton.setTypeface(medium_font);
        pbutton.setTextColor(getResources().getColor(R.color.greencolor));

    }

    /**
     * Like AlertWithTextView but with a title line in the alert_title_text_field layout, and its
     * OK button also finishes the activity; used only after a successful submit.
     */
    private void AlertFinish(String str_title, String strMessage){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(FeedbackActivity.this);
        View view = inflater.inflate(R.layout.alert_title_text_field, null);
        AppCompatTextView viewText_title = (AppCompatTextView)view.findViewById(R.id.viewText_title);
        viewText_title.setText(str_title);
        viewText_title.setTypeface(medium_font);
        AppCompatTextView viewText = (AppCompatTextView)view.findViewById(R.id.viewText);
        viewText.setText(strMessage);
        viewText.setTypeface(regular_font);
        builder.setView(view);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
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
