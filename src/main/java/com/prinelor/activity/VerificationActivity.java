/*
 * Shows the email-verification screen for the address in str_email and lets the user request the
 * verification email again. onCreate loads fonts, sets up the toolbar, appends a prompt and the
 * bold address to txt_two and wires the send button. Sending checks connectivity, shows a progress
 * dialog and runs ATSingleton with "Verify", the address and a bearer token; its onFinished
 * callback hides the dialog and reacts to the JSON reply. The up arrow and the success dialog's
 * Login button both finish the activity.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.networking.ATSingleton;

import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity {

    /**
     * Static so the calling screen can set the address before starting this activity; onCreate
     * reads it once and each send reads it again.
     */
    public static String str_email = "";

    private Typeface regular_font, medium_font, heavy_font;
    private TextView txt_one, txt_two, txt_three, txt_four, txt_title;

    private Button btn_send;

    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verification_layout);

        // Fonts are loaded before initToolbar because it applies heavy_font to the toolbar title.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(this);

        txt_one = (TextView) findViewById(R.id.txt_one);
        txt_two = (TextView) findViewById(R.id.txt_two);
        txt_three = (TextView) findViewById(R.id.txt_three);
        txt_four = (TextView) findViewById(R.id.txt_four);
        btn_send = (Button) findViewById(R.id.btn_send);

        txt_one.setTypeface(regular_font);
        txt_two.setTypeface(regular_font);
        txt_three.setTypeface(regular_font);
        txt_four.setTypeface(regular_font);
        btn_send.setTypeface(medium_font);

        // txt_two keeps its layout text and gets the verify prompt, a line break and the address
        // appended; the bold span covers the whole address.
        String str_otext = getResources().getString(R.string.txt_verify_2);
        final SpannableString mail = new SpannableString(str_email);
        mail.setSpan(new StyleSpan(Typeface.BOLD), 0, mail.length(), 0);

        txt_two.append(str_otext);
        txt_two.append("\n");
        txt_two.append(mail);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constants.isConnected(VerificationActivity.this)){

                    // Only Success true shows the follow-up dialog. A false status shows
                    // nothing; an unparsable result shows the error alert.
                    ATSingleton getVerify = new ATSingleton(VerificationActivity.this, new ATSingleton.TaskListener() {
                        @Override
                        public void onFinished(String result) {

                            // First step of every result, so the progress dialog shown before
                            // execute is closed before the reply is parsed.
                            DialogFactory.dismissProgressDialog();
                            try {

                                JSONObject jobject =  new JSONObject(result);
                                boolean status = jobject.getBoolean("Success");

                                if (status){

                                    String str_title = "Resend Email!";
                                    String str_msg = getResources().getString(R.string.txt_resend_email_message);
                                    AlertFinish(str_title, str_msg);

                                }

                            } catch (Exception e) {
                                Log.d("CallService", "Exception AddDevice: ---"+e.getMessage());
                                AlertWithTextView(getResources().getString(R.string.txt_error_message));
                            }

                        }
                    });
                    // Shown before execute so it is already up when the task starts; onFinished
                    // closes it.
                    DialogFactory.showProgressDialog(VerificationActivity.this);
                    // Passes the action name, the address and "Bearer " plus the stored
                    // access_token as the task's three arguments.
                    getVerify.execute("Verify", str_email, "Bearer "+mConstants.getValue("access_token"));

                } else {

                    String str_msg = getResources().getString(R.string.txt_internet_error);
                    AlertWithTextView(str_msg);
                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the layout toolbar as the action bar with the up arrow, which onOptionsItemSelected
     * handles by finishing; the default title is cleared so only the custom tv_title text shows.
     */
    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("");

        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);

    }

    /**
     * Shows str_msg in the alert_text_field layout; the empty OK listener leaves the screen open,
     * as AlertDialog dismisses itself when a button is pressed.
     */
    private void AlertWithTextView(String str_msg){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("");

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView userInput =(AppCompatTextView)promptView.findViewById(R.id.viewText);
        userInput.setText(str_msg);
        userInput.setTypeface(regular_font);
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog Dialog = alertDialogBuilder.create();
        Dialog.show();
        // Buttons exist only after show, so the styling follows it.
        Button Button = Dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button.setAllCaps(false);
        Button.setTypeface(medium_font);
        Button.setTextColor(getResources().getColor(R.color.greencolor));

    }

    /**
     * Like AlertWithTextView but with its own title view, since the builder title is blank; the
     * Login button finishes this activity, returning to the previous screen.
     */
    private void AlertFinish(String str_title, String str_msg){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("");

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.alert_title_text_field, null);
        AppCompatTextView titletext =(AppCompatTextView)promptView.findViewById(R.id.viewText_title);
        titletext.setText(str_title);
        titletext.setTypeface(medium_font);

        AppCompatTextView userInput =(AppCompatTextView)promptView.findViewById(R.id.viewText);
        userInput.setText(str_msg);
        userInput.setTypeface(regular_font);
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });

        AlertDialog Dialog = alertDialogBuilder.create();
        Dialog.show();
        Button Button = Dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button.setAllCaps(false);
        Button.setTypeface(medium_font);
        Button.setTextColor(getResources().getColor(R.color.greencolor));

    }
}
