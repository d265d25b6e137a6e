/*
 * Loads the default event's pictures through IntentServiceClass, which hands the JSON reply back
 * to onReceiveResult by way of mReceiver, and shows them through a grid adapter that shares the
 * event_filesAdapter list. New pictures come from PickPhotoView: onActivityResult passes their
 * paths to UploadFiles, which posts them on a background task and, on success, empties the grid
 * and calls GetEventFiles again. The Next button checks how many entries selected_event_files
 * holds against the free and premium limits stored in Constants. Both alert helpers build dialogs
 * with a custom view and style the buttons once the dialog is shown.
 */
package com.prinelor.activity.story;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.PremiumVersionActivity;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.WeClipStoryAdapter;
import com.prinelor.modals.EventFiles;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MultipleImageUploader;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.GridSpacingItemDecoration;
import com.werb.pickphotoview.PickPhotoView;
import com.werb.pickphotoview.util.PickConfig;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pictures of the user's default event (pref event_story_id) in a three-column grid. The picks go
 * to the static selected_event_files, which PostStory reads; Next opens SelectStoryThemes. The
 * default event starts empty, so pictures can be added to it here.
 */
public class ImageStoryWeClip extends AppCompatActivity implements MyResultReceiver.Receiver {
    private TextView txt_title, txt_noPhoto, txt_next, txt_images, txt_add_photo;
    /**
     * Static and assigned again in each onCreate, so it points at the label of the latest
     * instance.
     */
    public static TextView txt_images_count;
    private Typeface regular_font, medium_font, heavy_font;
    /**
     * Source of the stored values read here: access_token, IsPremium, RemainingDays and the event
     * id under Constants.EVENT_STORY_ID.
     */
    private Constants mConstants;
    private LinearLayout ll_no_photos, ll_loading;
    /**
     * Only created and cleared in this file; its size drives every check made by the Next button.
     */
    public static ArrayList<EventFiles> selected_event_files;
    /**
     * Sent to the service inside the request intent so that the reply reaches onReceiveResult.
     */
    public MyResultReceiver mReceiver;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The same list instance the grid adapter shows, so every change to it needs a
     * notifyDataSetChanged.
     */
    private ArrayList<EventFiles> event_filesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before any other setup.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_image_story);
        // The fonts are loaded before initToolbar, which applies heavy_font to the toolbar texts.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        initToolbar();
        mConstants = new Constants(this);
        event_filesAdapter = new ArrayList<>();
        // Reset on every creation: the static list outlives this activity.
        selected_event_files = new ArrayList<EventFiles>();

        // The Handler is created on the main thread, so onReceiveResult runs there and may touch
        // views.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        ll_no_photos = (LinearLayout) findViewById(R.id.ll_no_photo);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Both panels stay hidden until GetEventFiles shows the loading panel.
        ll_no_photos.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        txt_noPhoto = (TextView) findViewById(R.id.txt_no_photo);
        txt_noPhoto.setTypeface(medium_font);
        txt_images = (TextView) findViewById(R.id.txt_select);
        txt_images_count = (TextView) findViewById(R.id.txt_image_count);
        txt_images.setTypeface(medium_font);
        txt_images_count.setTypeface(medium_font);
        // WeClipStoryAdapter parses the label as the number of picks.
        txt_images_count.setText("0");

        txt_add_photo = (TextView) findViewById(R.id.txt_add_photo);
        txt_add_photo.setTypeface(heavy_font);
        txt_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked paths come back to onActivityResult under PICK_PHOTO_DATA.
                new PickPhotoView.Builder(ImageStoryWeClip.this)
                        .setPickPhotoSize(20)
                        .setShowCamera(false)
                        .setSpanCount(3)
                        .setLightStatusBar(true)
                        .setStatusBarColor(R.color.greencolor)
                        .setToolbarColor(R.color.window_color)
                        .setSelectIconColor(R.color.white)
                        .setClickSelectable(true)
                        .setShowGif(false)
                        .start();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter holds the list that onReceiveResult appends to.
        mAdapter = new WeClipStoryAdapter(this, event_filesAdapter);
        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, true));
        mRecyclerView.setAdapter(mAdapter);

        // Runs last because its reply touches the panels and the adapter set up above.
        GetEventFiles();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        txt_next = (TextView) toolbar.findViewById(R.id.tv_next);
        txt_next.setTypeface(heavy_font);
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as ImageSelectionWeClip: at least 3 pictures; up to 5 free, up to 20
                // with a premium plan that has days left.
                if (selected_event_files.size() >= 3) {
                    if (mConstants.getValue("IsPremium").equalsIgnoreCase("false")) {
                        if (selected_event_files.size() <= 5) {
                            // Finishing first removes this screen, so Back from SelectStoryThemes
                            // does not return here; the static picks remain for the later screens.
                            finish();
                            startActivity(new Intent(getApplicationContext(), SelectStoryThemes.class));
                        } else {
                            PremiumAlert(getResources().getString(R.string.premium_title), getResources().getString(R.string.premium_message));
                        }
                    } else if (mConstants.getValue("IsPremium").equalsIgnoreCase("true")) {
                        // The remaining days are compared as text, so only the exact string "0"
                        // counts as expired.
                        if (!mConstants.getValue("RemainingDays").equalsIgnoreCase("0")) {
                            if (selected_event_files.size() > 20) {
                                AlertWithTextView(getResources().getString(R.string.images_max_Selection));
                            } else {
                                finish();
                                startActivity(new Intent(getApplicationContext(), SelectStoryThemes.class));
                            }
                        } else {
                            PremiumAlert(getResources().getString(R.string.dialog_title_warning), getResources().getString(R.string.premium_expire_message));
                        }
                    }
                } else {
                    AlertWithTextView(getResources().getString(R.string.images_Selection));
                }
            }
        });

        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void GetEventFiles() {
        // Without a connection only an alert shows, and the grid and the no-photo panel stay as
        // they were.
        if (Constants.isConnected(this)) {
            // Picks are dropped before a reload because every row that arrives starts unselected.
            selected_event_files.clear();

            ll_loading.setVisibility(View.VISIBLE);
            ll_no_photos.setVisibility(View.GONE);
            Intent mIntent = new Intent(this, IntentServiceClass.class);
            // The event id is appended to the URL, and the token goes in as a Bearer header value.
            mIntent.putExtra("url", Constants.GET_EVENT_IMAGES_URL + mConstants.getValue(Constants.EVENT_STORY_ID));
            mIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mIntent.putExtra("method", "get");
            mIntent.putExtra("receiverTag", mReceiver);
            startService(mIntent);
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle b) {
        // The loading panel is hidden first, whatever the reply holds.
        ll_loading.setVisibility(View.GONE);
        String response = b.getString("response");
        Log.d("EFiles", "-----------------------:" + response);
        try {
            // Expects a top-level array whose objects carry ThumbUrl, FileName, IsVideo and ID. A
            // missing key or a reply that is not an array throws, and the error is only logged:
            // rows parsed before the error stay in the list, but the grid is not refreshed.
            JSONArray jsonArray = new JSONArray(response);
            // Rows are appended, not replaced; the list is emptied only in UploadFiles before a
            // reload.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    EventFiles mEventFiles = new EventFiles();
                    mEventFiles.setEvent_file_thumbURL(object.getString("ThumbUrl"));
                    mEventFiles.setEvent_FileName(object.getString("FileName"));
                    mEventFiles.setVideo(object.getBoolean("IsVideo"));
                    // The numeric ID is stored as text, for example 42 becomes "42".
                    mEventFiles.setEvent_fileId(String.valueOf(object.getInt("ID")));
                    mEventFiles.setSelected(false);
                    event_filesAdapter.add(mEventFiles);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                ll_no_photos.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("CallService", "Error Parse in story images : ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (data == null) {
            return;
        }

        // Only picker results are handled; the extra holds the file paths of the chosen pictures.
        if (requestCode == PickConfig.INSTANCE.getPICK_PHOTO_DATA()) {
            ArrayList<String> selectList = (ArrayList<String>) data.getSerializableExtra(PickConfig.INSTANCE.getINTENT_IMG_LIST_SELECT());
            UploadFiles(selectList);
        }
    }

    /**
     * Adds the picked pictures to the default event, then loads the grid again (picks start over).
     */
    private void UploadFiles(final ArrayList<String> paths) {
        if (Constants.isConnected(this)) {
            // The upload runs off the main thread, while the progress dialog is shown and
            // dismissed on it.
            new AsyncTask<Void, Integer, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    DialogFactory.showProgressDialog(ImageStoryWeClip.this);
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        String authHeder = "Bearer " + mConstants.getValue("access_token");
                        JSONObject object = MultipleImageUploader.uploadImage(Constants.UPLOAD_EVENT_IMAGES_URL + mConstants.getValue(Constants.EVENT_STORY_ID), paths, authHeder);
                        // Success requires a non-null reply whose Success field is true; a reply
                        // without that field throws JSONException and counts as a failure.
                        return object != null && object.getBoolean("Success");
                    } catch (JSONException e) {
                        Log.i("CallService", "Story Upload Error : " + e.getLocalizedMessage());
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    super.onPostExecute(isSuccess);
                    DialogFactory.dismissProgressDialog();
                    if (isSuccess) {
                        // Old rows are removed first because onReceiveResult appends, and the
                        // count label goes back to "0" to match the picks that GetEventFiles
                        // clears.
                        event_filesAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        txt_images_count.setText("0");
                        GetEventFiles();
                    } else {
                        AlertWithTextView(getResources().getString(R.string.txt_error_message));
                    }
                }
            }.execute();
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * Shows a message in the regular font with one OK button.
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
        // The listener is empty because a dialog button already closes the dialog on its own.
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // getButton returns null until the dialog is shown.
        Button positiveText = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveText.setAllCaps(false);
        positiveText.setTypeface(medium_font);
        positiveText.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Shows a title and a message; Upgrade now opens PremiumVersionActivity without finishing this
     * screen, and Cancel only closes the dialog.
     */
    private void PremiumAlert(String title, String message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("");
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mView = mInflater.inflate(R.layout.alert_title_text_field, null);
        AppCompatTextView mAlertTitle = (AppCompatTextView) mView.findViewById(R.id.viewText_title);
        mAlertTitle.setText(title);
        mAlertTitle.setTypeface(medium_font);
        AppCompatTextView mAlertMessage = (AppCompatTextView) mView.findViewById(R.id.viewText);
        mAlertMessage.setText(message);
        mAlertMessage.setTypeface(regular_font);

        alertDialog.setView(mView);
        alertDialog.setPositiveButton("Upgrade now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getApplicationContext(), PremiumVersionActivity.class));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // The two buttons are fetched and styled only after show, like the one in
        // AlertWithTextView.
        Button positiveText = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveText.setAllCaps(false);
        positiveText.setTypeface(medium_font);
        positiveText.setTextColor(getResources().getColor(R.color.greencolor));

        Button negativeText = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeText.setAllCaps(false);
        negativeText.setTypeface(medium_font);
        negativeText.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
