/*
 * Collects a title and a tag for a story, checks them, and posts them to the server together with
 * the chosen media files and theme. The save menu item calls CheckInformation, which passes valid
 * input to PostStoryForCreate. That method builds a JSON body from
 * ImageStoryWeClip.selected_event_files and SelectStoryThemes.selected_ThemeID, then starts
 * IntentServiceClass with mReceiver attached. The service's reply arrives in onReceiveResult,
 * which closes the progress dialog and shows either the success alert, whose OK closes this
 * screen, or an error alert.
 */
package com.prinelor.activity.story;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.modals.EventFiles;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostStory extends AppCompatActivity implements MyResultReceiver.Receiver
{
    /**
     * Loaded once in onCreate and reused by both alert methods, so those dialogs depend on
     * onCreate having run first.
     */
    private Typeface heavy_font, medium_font, regular_font;

    private TextInputLayout mWeClipName, mWeClipTag;

    private EditText mName, mTag;

    private Constants mConstants;
    /**
     * Sent to the service as the "receiverTag" extra so its reply reaches onReceiveResult.
     */
    public MyResultReceiver mReceiver;

    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_post_story);

        // Fonts are loaded before initToolbar because it applies heavy_font to the title; in the
        // reverse order the title would get a null typeface.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(this);
        // The Handler is created in onCreate, on the main thread, so it is bound to the main
        // looper.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        mWeClipName = (TextInputLayout) findViewById(R.id.tl_title);
        mWeClipTag = (TextInputLayout) findViewById(R.id.tl_tag);

        mWeClipName.setTypeface(heavy_font);
        mWeClipTag.setTypeface(heavy_font);

        mName = (EditText) findViewById(R.id.et_weclip_title);
        mTag = (EditText) findViewById(R.id.et_weclip_tag);

        mName.setTypeface(regular_font);
        mTag.setTypeface(regular_font);

    }

    /**
     * Method to initialize toolbar
     */
    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);

        // Clears the activity label so that only the custom tv_title text shows in the toolbar.
        setTitle("");
    }

    /**
     * Menu options creation
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    /**
     * Options select action
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {

            // Save runs the validation and, if that passes, the upload; returning true marks the
            // item as handled.
            case R.id.action_save:
                CheckInformation();
                return true;
            // The up arrow enabled in initToolbar just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Both fields must pass isNotNull before connectivity is checked. Empty input shows the field
     * alert and returns without starting any request.
     */
    private void CheckInformation()
    {
        String name_text = mName.getText().toString();
        String tag_text = mTag.getText().toString();

        if (!mConstants.isNotNull(name_text) || !mConstants.isNotNull(tag_text))
        {
            AlertWithTextView(getResources().getString(R.string.txt_create_weclip_field));
            return;
        }
        if (mConstants.isConnected(PostStory.this))
        {
            PostStoryForCreate(name_text, tag_text);
        } else
        {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * The progress dialog opened here is dismissed only in onReceiveResult, so it stays up until
     * the service replies.
     */
    private void PostStoryForCreate(String name_text, String tag_text)
    {
        DialogFactory.showProgressDialog(PostStory.this);

        JSONArray mEventFileArray = new JSONArray();
        // Each selected file becomes {"Filename":..., "IsVideo":...}. If either put throws, that
        // object is never added to the array, so the file is left out. An empty selection gives
        // "[]".
        for (int i = 0; i < ImageStoryWeClip.selected_event_files.size(); i++)
        {
            EventFiles mEvents = new EventFiles();

            mEvents = ImageStoryWeClip.selected_event_files.get(i);

            // Adding data in objects
            try
            {
                JSONObject mUserEventObj = new JSONObject();
                mUserEventObj.put("Filename", mEvents.getEvent_FileName());
                mUserEventObj.put("IsVideo", mEvents.getVideo());

                mEventFileArray.put(mUserEventObj);

            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }

        }
        String mEvenetFileString = "";
        // String.valueOf calls JSONArray.toString, which gives compact JSON text that is spliced
        // into the body below.
        mEvenetFileString = String.valueOf(mEventFileArray);
        String mPostObject = "";
        // Title and tag go through JSONObject.quote, which escapes them and wraps them in quotes:
        // My "trip" becomes "My \"trip\"". The event id and theme id are parsed as numbers, so
        // both stored strings must hold decimal integers, or Integer.parseInt throws
        // NumberFormatException. AudioId and IsDefault are always 0 and false.
        mPostObject = "{\"MediaFile\":" + mEvenetFileString + ",\"AudioId\":0,\"Title\":" + JSONObject.quote(name_text) + ",\"Tag\":" + JSONObject.quote(tag_text) + ",\"EventID\":" + Integer.parseInt(mConstants.getValue(Constants.EVENT_STORY_ID)) + ",\"IsDefault\":false,\"ThemeID\":" + Integer.parseInt(SelectStoryThemes.selected_ThemeID) + "}";

        Log.d("EFiles", "-----------------------Body:" + mPostObject);
        Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
        // The same EVENT_STORY_ID value goes into both the URL suffix and the body's EventID.
        mServiceIntent.putExtra("url", mConstants.CREATE_WECLIP_URL + mConstants.getValue(Constants.EVENT_STORY_ID));
        // The stored access_token is sent with the "Bearer " prefix.
        mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        mServiceIntent.putExtra("method", "post");
        mServiceIntent.putExtra("body", mPostObject);
        mServiceIntent.putExtra("receiverTag", mReceiver);
        startService(mServiceIntent);

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
        // Dismissed before parsing, so the dialog closes on every outcome, including parse
        // failures.
        DialogFactory.dismissProgressDialog();

        String mResponse = resultData.getString("response");

        Log.d("EFiles", "-----------------------:" + mResponse);
        try
        {
            // A missing or non-JSON response, or a missing "Success" key, lands in the catch.
            // There the progress dialog is gone and the error alert is shown.
            JSONObject mData = new JSONObject(mResponse);
            // True leads to the success alert that finishes the screen. False shows the generic
            // error and keeps the form so the user can try again.
            if (mData.getBoolean("Success"))
            {
                AlertFinish(getResources().getString(R.string.story_post_message));
            } else
            {

                AlertWithTextView(getResources().getString(R.string.txt_error_message));
            }

        } catch (Exception ex)
        {
            Log.d("CallService", "Error Parse in weclip theme : ");
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }

    }

    /**
     * Shows a message in the shared alert_text_field layout; its OK handler is empty, so pressing
     * it only closes the dialog.
     */
    private void AlertWithTextView(String message)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(PostStory.this);
        builder.setTitle("");
        final LayoutInflater inflater = LayoutInflater.from(PostStory.this);
        final View mCustomView = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewEventInfo = (AppCompatTextView) mCustomView.findViewById(R.id.viewText);
        viewEventInfo.setText(message);
        viewEventInfo.setTypeface(regular_font);
        builder.setView(mCustomView);

        builder.setPositiveButton("OK", new
                DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {


                    }
                }

        );

        AlertDialog dialogView = builder.create();
        dialogView.show();
        // Styling comes after show(), because an AlertDialog's buttons are set up when it is
        // shown.
        Button btnPositive = dialogView.getButton(dialogView.BUTTON_POSITIVE);

        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));

    }

    /**
     * Same dialog as AlertWithTextView, but OK also finishes the activity; it is used only after a
     * successful post.
     */
    private void AlertFinish(String message)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(PostStory.this);
        builder.setTitle("");
        final LayoutInflater inflater = LayoutInflater.from(PostStory.this);
        final View mCustomView = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewEventInfo = (AppCompatTextView) mCustomView.findViewById(R.id.viewText);
        viewEventInfo.setText(message);
        viewEventInfo.setTypeface(regular_font);
        builder.setView(mCustomView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // SelectStoryThemes finished itself before opening this screen, so closing
                        // here does not return to the theme grid.
                        finish();
                    }
                }

        );

        AlertDialog dialogView = builder.create();
        dialogView.show();
        Button btnPositive = dialogView.getButton(dialogView.BUTTON_POSITIVE);

        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));

    }

}
