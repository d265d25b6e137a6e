/*
 * Shows a settings screen with a notifications switch, a profile visibility switch, and styled
 * labels and links. onCreate gives each switch its starting state from a flag stored in Constants,
 * and onCheckedChanged keeps the isEnable and isPublic fields in step as the user flips the
 * switches. Nothing is stored when a switch moves. Only the save menu action sends both fields to
 * the server through ATSingleton, and the stored flags are rewritten only when the reply reports
 * Success. Every outcome is reported through the one-button alert built by AlertWithTextView.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.networking.ATSingleton;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private Typeface regular_font, medium_font, heavy_font;
    private TextView txt_title;
    private Constants mConstants;
    private TextView txt_lang, txt_lang_sub;
    private TextView txt_not, txt_not_sub;
    private TextView txt_privacy, txt_privacy_sub;
    private TextView txt_about, txt_facebook, txt_twitter, txt_instagram, txt_privacy_link;
    private SwitchCompat btn_notification, btn_private;
    /**
     * Boxed flags that mirror the two switches. Both are set in either branch of onCreate, so they
     * are never null by the time SaveSettings turns them into the strings "true" or "false".
     */
    private Boolean isEnable, isPublic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the Crashlytics kit with Fabric before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_settings);

        // The three faces loaded from assets are shared by the toolbar title, the labels, the link
        // views and the alert dialogs.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(this);

        // initToolbar reads heavy_font, so it must run after the fonts above are loaded.
        initToolbar();

        txt_lang = (TextView) findViewById(R.id.lang);
        txt_lang_sub = (TextView) findViewById(R.id.lang_default);
        txt_not = (TextView) findViewById(R.id.notification_title);
        txt_not_sub = (TextView) findViewById(R.id.notification_default);
        txt_privacy = (TextView) findViewById(R.id.privacy_title);
        txt_privacy_sub = (TextView) findViewById(R.id.privacy_default);
        txt_about = (TextView) findViewById(R.id.about);
        txt_facebook = (TextView) findViewById(R.id.facebook);
        txt_twitter = (TextView) findViewById(R.id.twetter);
        txt_instagram = (TextView) findViewById(R.id.instagram);
        txt_privacy_link = (TextView) findViewById(R.id.privacy);

        btn_notification = (SwitchCompat) findViewById(R.id.btn_notification);
        // The listener is registered before setChecked runs further down. If setChecked changes
        // the state, onCheckedChanged fires, but it only writes back the same value.
        btn_notification.setOnCheckedChangeListener(this);

        btn_private =(SwitchCompat) findViewById(R.id.btn_privacy);
        btn_private.setOnCheckedChangeListener(this);

        txt_lang.setTypeface(medium_font);
        txt_lang_sub.setTypeface(regular_font);

        txt_not.setTypeface(medium_font);
        txt_not_sub.setTypeface(regular_font);

        txt_privacy.setTypeface(medium_font);
        txt_privacy_sub.setTypeface(regular_font);

        txt_about.setTypeface(medium_font);
        txt_facebook.setTypeface(regular_font);
        txt_twitter.setTypeface(regular_font);
        txt_instagram.setTypeface(regular_font);
        txt_privacy_link.setTypeface(regular_font);

        txt_facebook.setClickable(true);
        // The same four steps repeat for each link view. LinkMovementMethod makes a tap on the
        // span open its URL, fromHtml turns the anchor tag into a clickable span that shows only
        // its label, and the link color is set to the app green.
        txt_facebook.setMovementMethod(LinkMovementMethod.getInstance());
        String fb ="<a href='https://www.facebook.com/exampleapp'>Facebook</a>";
        txt_facebook.setText(Html.fromHtml(fb));
        txt_facebook.setLinkTextColor(getResources().getColor(R.color.greencolor));

        txt_twitter.setClickable(true);
        txt_twitter.setMovementMethod(LinkMovementMethod.getInstance());
        String twitter ="<a href='https://twitter.com/exampleapp'>Twitter</a>";
        txt_twitter.setText(Html.fromHtml(twitter));
        txt_twitter.setLinkTextColor(getResources().getColor(R.color.greencolor));

        txt_instagram.setClickable(true);
        txt_instagram.setMovementMethod(LinkMovementMethod.getInstance());
        String insta ="<a href='https://www.instagram.com/exampleapp/'>Instagram</a>";
        txt_instagram.setText(Html.fromHtml(insta));
        txt_instagram.setLinkTextColor(getResources().getColor(R.color.greencolor));

        txt_privacy_link.setClickable(true);
        txt_privacy_link.setMovementMethod(LinkMovementMethod.getInstance());
        String privacy_link ="<a href='http://exampleapp.example/PrivacyPolicy'>Privacy Policy</a>";
        txt_privacy_link.setText(Html.fromHtml(privacy_link));
        txt_privacy_link.setLinkTextColor(getResources().getColor(R.color.greencolor));


        // The stored flag sets both the field and the switch. For example, if getBValue returns
        // true, isEnable becomes true and the switch starts checked, so saving without touching
        // the switch resends true.
        if (mConstants.getBValue("IsNotificationEnable")) {
            isEnable = true;
            btn_notification.setChecked(isEnable);
        } else {
            isEnable = false;
            btn_notification.setChecked(isEnable);
        }

        if (mConstants.getBValue("IsPublic")) {
            isPublic = true;
            btn_private.setChecked(isPublic);
        } else {
            isPublic = false;
            btn_private.setChecked(isPublic);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected.
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        // Clears the action bar title so the toolbar's own tv_title view is the only title shown.
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity without saving, so switch changes not yet saved are dropped.
        // Only the save item sends the current values.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                SaveSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back keeps the default behaviour, so like up it leaves without saving.
        super.onBackPressed();
    }

    /**
     * With no connection it shows the internet alert and sends nothing. Otherwise it shows a
     * progress dialog, starts the request, and handles the reply text in the listener.
     */
    private void SaveSettings() {
        if (Constants.isConnected(this)){

            ATSingleton at = new ATSingleton(this, new ATSingleton.TaskListener() {

                @Override
                public void onFinished(String result) {
                    // The progress dialog is dismissed first, so it closes on the success, failure
                    // and parse-error paths alike.
                    DialogFactory.dismissProgressDialog();
                    try {
                        JSONObject jsnbj = new JSONObject(result);
                        // getBoolean throws if "Success" is absent or the reply is not JSON. That
                        // case gets the error alert.
                        if (jsnbj.getBoolean("Success")) {
                            // The stored flags change only after the server confirms. After a
                            // failed save the stored values stay as they were, even though the
                            // switches still show the user's choice.
                            mConstants.addBValue("IsNotificationEnable",isEnable);
                            mConstants.addBValue("IsPublic",isPublic);
                            AlertWithTextView(getResources().getString(R.string.txt_settings_update));
                        }else {
                            AlertWithTextView(getResources().getString(R.string.txt_error_message));
                        }
                    } catch (Exception e) {
                        Log.d("CallService", "Exception settings: ---" + e.getMessage());
                        AlertWithTextView(getResources().getString(R.string.txt_error_message));
                    }
                }
            });


            // Shown before execute, so the dialog is already up when the reply's dismiss call
            // comes.
            DialogFactory.showProgressDialog(this);
            // Arguments go in this order: task name, public flag, notification flag, then the
            // authorization header. Joining a Boolean with "" gives "true" or "false", so isPublic
            // false and isEnable true send "false" then "true".
            at.execute("Settings", isPublic+"",isEnable+"", "Bearer " + mConstants.getValue("access_token"));
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * Builds a one-button alert with the message in a custom text view. The OK listener is empty,
     * so tapping OK only does the default dismiss.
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
        // The button is fetched after show because the dialog creates its buttons while showing.
        // Before that, getButton returns null.
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setAllCaps(false);
        btn.setTypeface(medium_font);
        btn.setTextColor(getResources().getColor(R.color.greencolor));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes only its own field. Any other id falls through the switch and changes
        // nothing.
        switch (buttonView.getId()) {
            case R.id.btn_notification:
                isEnable = isChecked;
            break;
            case R.id.btn_privacy:
                isPublic = isChecked;
            break;
        }
    }
}
