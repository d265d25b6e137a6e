/*
 * Collects a clip title and tag, then posts a create request bundling the files in
 * ImageSelectionWeClip.selected_event_files, the theme id in SelectWeClipThemes.selected_ThemeID
 * and the stored event id. The save menu item calls CheckInformation, which validates the fields
 * and checks the connection before PostWeClipForCreate shows a progress dialog, builds the JSON
 * body and starts IntentServiceClass with a POST. onReceiveResult dismisses that dialog and reads
 * Success. A true value shows an alert whose OK finishes the screen; anything else shows an error
 * alert and leaves the entered text in place.
 */
package com.prinelor.activity.weclip;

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

public class PostWeClip extends AppCompatActivity implements MyResultReceiver.Receiver{
    private TextView txt_title;
    private Typeface regular_font, medium_font, heavy_font;
    private EditText mName, mTag;
    private TextInputLayout mWeClipName, mWeClipTag;
    private Constants mConstants;
    /**
     * Passed to the service as receiverTag; this activity registers itself on it in onCreate, so
     * its onReceiveResult handles the reply.
     */
    public MyResultReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_post_weclip);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        initToolbar();
        mConstants = new Constants(this);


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

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        setTitle("");
    }

    /**
     * Inflates menu_settings; its action_save item is what submits the form.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                CheckInformation();
                return true;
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
     * Both fields must pass Constants.isNotNull before the connection is checked. Failing either
     * shows the txt_create_weclip_field alert, and being offline shows the connection alert;
     * nothing is sent in either case.
     */
    private void CheckInformation() {
        String title = mName.getText().toString();
        String tag = mTag.getText().toString();

        if (Constants.isNotNull(title) && Constants.isNotNull(tag)) {
            if (Constants.isConnected(this)) {
                PostWeClipForCreate(title,tag);
            } else {
                AlertWithTextView(getResources().getString(R.string.txt_internet_error));
            }
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_create_weclip_field));
        }

    }

    /**
     * The progress dialog is shown before the body is built and stays up until onReceiveResult
     * dismisses it.
     */
    private void PostWeClipForCreate(String title,String tag) {


        DialogFactory.showProgressDialog(this);

        JSONArray array = new JSONArray();
        // Each selected file becomes {"Filename": ..., "IsVideo": ...}, and an empty selection
        // yields []. An item whose put throws is logged and left out of the array.
        for(int i=0;i<ImageSelectionWeClip.selected_event_files.size();i++){
            EventFiles mEvent_Files =new EventFiles();
           mEvent_Files = ImageSelectionWeClip.selected_event_files.get(i);

            JSONObject object = null;

            try {
                object = new JSONObject();
                object.put("Filename", mEvent_Files.getEvent_FileName());
                object.put("IsVideo", mEvent_Files.getVideo());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String MediaFile= String.valueOf(array);


        // The body is assembled as text. JSONObject.quote escapes the title and tag, so He said
        // "hi" becomes "He said \"hi\"". EventID and ThemeID are written as bare numbers, so both
        // stored strings must parse as decimal ints; otherwise Integer.parseInt throws before the
        // service starts. With event "7" and theme "3" the body reads
        // {"MediaFile":[...],"AudioId":0,"Title":...,"Tag":...,"EventID":7,"IsDefault":false,"ThemeID":3}.
        String Body = "{\"MediaFile\":" + MediaFile + ",\"AudioId\":0,\"Title\":" + JSONObject.quote(title) + ",\"Tag\":" + JSONObject.quote(tag) + ",\"EventID\":" + Integer.parseInt(mConstants.getValue(Constants.EVENT_ID)) + ",\"IsDefault\":false,\"ThemeID\":" + Integer.parseInt(SelectWeClipThemes.selected_ThemeID) + "}";
        Log.d("EFiles", "-----------------------Body:" + Body);


        Intent mIntent = new Intent(this, IntentServiceClass.class);
        // The event id appears twice: as the URL suffix here and as EventID in the body.
        mIntent.putExtra("url", Constants.CREATE_WECLIP_URL + mConstants.getValue(Constants.EVENT_ID));
        mIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        mIntent.putExtra("method", "post");
        mIntent.putExtra("body", Body);
        mIntent.putExtra("receiverTag", mReceiver);
        startService(mIntent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle b) {
        // Dismissed before parsing so the dialog also closes when the response is not JSON or
        // lacks Success. Those cases show the same error alert as a refusal.
        DialogFactory.dismissProgressDialog();
        String response = b.getString("response");
        Log.d("EFiles", "-----------------------:" + response);
        try {
            JSONObject jObject = new JSONObject(response);
            // getBoolean throws when Success is missing or not boolean-like, which sends the reply
            // to the catch.
            boolean success = jObject.getBoolean("Success");

                if(success){
                    AlertFinish(getResources().getString(R.string.weclip_post_message));
                }
                else {
                    AlertWithTextView(getResources().getString(R.string.txt_error_message));
                }




        } catch (Exception e) {
            Log.d("CallService", "Error Parse in weclip theme : ");
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }
    }

    /**
     * OK only dismisses. The button is styled after show() because getButton returns null until
     * the dialog has been shown.
     */
    private void AlertWithTextView(String message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("");
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mView = mInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView mAlertMessage = (AppCompatTextView) mView.findViewById(R.id.viewText);
        mAlertMessage.setText(message);
        mAlertMessage.setTypeface(regular_font);
        alertDialog.setView(mView);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
        Button positiveText = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveText.setAllCaps(false);
        positiveText.setTypeface(medium_font);
        positiveText.setTextColor(getResources().getColor(R.color.greencolor));

    }

    /**
     * Works like AlertWithTextView, but OK also finishes this activity. Dismissing the dialog with
     * back skips the click, so the screen stays open.
     */
    private void AlertFinish(String message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("");
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mView = mInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView mAlertMessage = (AppCompatTextView) mView.findViewById(R.id.viewText);
        mAlertMessage.setText(message);
        mAlertMessage.setTypeface(regular_font);
        alertDialog.setView(mView);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
        Button positiveText = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveText.setAllCaps(false);
        positiveText.setTypeface(medium_font);
        positiveText.setTextColor(getResources().getColor(R.color.greencolor));

    }

}
