/*
 * Shows a three-column grid of an event's image and video files fetched from the server, and
 * decides whether the user may move on to theme selection from how many files are selected and the
 * stored premium status. onCreate builds the views, registers this activity on a result receiver
 * and calls GetEventFiles, which starts IntentServiceClass with a GET request. The reply arrives
 * in onReceiveResult, which parses the JSON array into EventFiles rows for WeClipFilesAdapter. The
 * static selected_event_files list is shared with later screens: PostWeClip reads it to build the
 * clip request, so it outlives this activity's finish().
 */
package com.prinelor.activity.weclip;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.prinelor.adapter.WeClipFilesAdapter;
import com.prinelor.modals.EventFiles;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.GridSpacingItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSelectionWeClip extends AppCompatActivity implements MyResultReceiver.Receiver {
    private TextView txt_title, txt_noPhoto, txt_next, txt_images;
    /**
     * Static, so it can be reached without an instance of this activity; each onCreate points it
     * at the new layout's view.
     */
    public static TextView txt_images_count;
    private Typeface regular_font, medium_font, heavy_font;
    private Constants mConstants;
    private LinearLayout ll_no_photos, ll_loading;
    /**
     * Static and shared across screens: it is cleared in onCreate and again before each fetch, its
     * size drives the Next checks, and PostWeClip turns its entries into the MediaFile array.
     * Because it is static it keeps its contents after this activity finishes.
     */
    public static ArrayList<EventFiles> selected_event_files;
    public MyResultReceiver mReceiver;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list handed to the adapter in onCreate; onReceiveResult appends parsed rows to it
     * and then notifies mAdapter.
     */
    private ArrayList<EventFiles> event_filesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_selection_weclip);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        initToolbar();
        mConstants = new Constants(this);
        event_filesAdapter = new ArrayList<>();
        selected_event_files = new ArrayList<EventFiles>();



        // setReceiver registers this activity as the target whose onReceiveResult handles the
        // service reply; the receiver travels to the service as the receiverTag extra.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        ll_no_photos = (LinearLayout) findViewById(R.id.ll_no_photo);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Both panels start hidden; GetEventFiles shows the loading panel only when a request is
        // actually sent.
        ll_no_photos.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        txt_noPhoto = (TextView) findViewById(R.id.txt_no_photo);
        txt_noPhoto.setTypeface(medium_font);
        txt_images = (TextView) findViewById(R.id.txt_select);
        txt_images_count = (TextView) findViewById(R.id.txt_image_count);
        txt_images.setTypeface(medium_font);
        txt_images_count.setTypeface(medium_font);

        /**
         * Initialize the grid of event files
         */
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WeClipFilesAdapter(this, event_filesAdapter);
        // Three columns per row.
        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, true));
        mRecyclerView.setAdapter(mAdapter);

        // The fetch starts only after the adapter is attached, so the reply can notify it.
        GetEventFiles();

    }

    /**
     * Sets the toolbar as the action bar with an up arrow and wires the Next label. It runs before
     * mConstants is created, which works because the click listener reads mConstants only when
     * tapped.
     */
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
                // Fewer than 3 selected always gets the selection alert. With IsPremium "false", 3
                // to 5 files go on to SelectWeClipThemes and 6 or more bring up the upgrade
                // prompt. With "true" and RemainingDays other than "0", up to 20 go on and 21 or
                // more get the maximum-selection alert. Any other IsPremium value does nothing.
                if (selected_event_files.size() >= 3) {
                    if (mConstants.getValue("IsPremium").equalsIgnoreCase("false")) {
                        if (selected_event_files.size() <= 5) {
                            // finish() runs first, so going back from the theme screen does not
                            // return to this grid; the static selection survives it.
                            finish();
                            startActivity(new Intent(getApplicationContext(), SelectWeClipThemes.class));
                        } else {
                            PremiumAlert(getResources().getString(R.string.premium_title), getResources().getString(R.string.premium_message));
                        }
                    } else if (mConstants.getValue("IsPremium").equalsIgnoreCase("true")) {
                        // Only RemainingDays decides here: an exact "0" counts as expired and
                        // shows the expiry prompt, and any other string lets the premium path
                        // continue.
                        if ((mConstants.getValue("IsPremium").equalsIgnoreCase("true") && !mConstants.getValue("RemainingDays").equalsIgnoreCase("0"))) {
                            if (selected_event_files.size() > 20) {
                                AlertWithTextView(getResources().getString(R.string.images_max_Selection));
                            } else {
                                finish();
                                startActivity(new Intent(getApplicationContext(), SelectWeClipThemes.class));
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
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow closes this screen, the same as back.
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
     * Starts the GET of this event's files: the URL is GET_EVENT_IMAGES_URL followed by the stored
     * event id, and the token extra carries "Bearer " plus the stored access token. When offline
     * it only shows the connection alert, so both panels stay hidden.
     */
    private void GetEventFiles() {
        if (Constants.isConnected(this)) {
            // Clearing here drops any earlier selection before the grid is refilled.
            selected_event_files.clear();

            ll_loading.setVisibility(View.VISIBLE);

            ll_no_photos.setVisibility(View.GONE);
            Intent mIntent = new Intent(this, IntentServiceClass.class);
            mIntent.putExtra("url", Constants.GET_EVENT_IMAGES_URL + mConstants.getValue(Constants.EVENT_ID));
            mIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mIntent.putExtra("method", "get");
            mIntent.putExtra("receiverTag", mReceiver);
            startService(mIntent);
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }


    /**
     * The loading panel is hidden first so it clears on every outcome. The "response" extra must
     * be a JSON array; a missing or non-array response throws and falls to the catch. Parsed rows
     * are appended rather than swapped in, so each reply adds to what the list already holds.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle b) {

        ll_loading.setVisibility(View.GONE);
        String response = b.getString("response");
        Log.d("EFiles", "-----------------------:" + response);
        try {
            JSONArray jsonArray = new JSONArray(response);
            if(jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each item needs ThumbUrl, FileName, IsVideo and an integer ID. A missing or
                    // mistyped key throws and ends the loop; the catch below shows the rows added
                    // before it.
                    JSONObject object = jsonArray.getJSONObject(i);
                    EventFiles mEventFiles = new EventFiles();
                    mEventFiles.setEvent_file_thumbURL(object.getString("ThumbUrl"));
                    mEventFiles.setEvent_FileName(object.getString("FileName"));
                    mEventFiles.setVideo(object.getBoolean("IsVideo"));
                    // ID is read as an int and stored as its decimal string, so 42 becomes "42".
                    mEventFiles.setEvent_fileId(String.valueOf(object.getInt("ID")));
                    // Every row starts unselected, matching the selection cleared in
                    // GetEventFiles.
                    mEventFiles.setSelected(false);
                    event_filesAdapter.add(mEventFiles);
                }
                mAdapter.notifyDataSetChanged();
            }
            else {
                // An empty array is the only case that shows the no-photo panel; a parse failure
                // leaves it hidden and shows an error message.
                ll_loading.setVisibility(View.GONE);
                ll_no_photos.setVisibility(View.VISIBLE);

            }


        } catch (Exception e) {
            Log.d("CallService", "Error Parse in weclip images : ");
            mAdapter.notifyDataSetChanged();
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }
    }

    /**
     * Shows a message in a custom layout with an OK button that only dismisses. The button is
     * styled after show() because getButton returns null until the dialog has been shown.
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
     * Follows the same pattern but adds a title line and two buttons. "Upgrade now" opens
     * PremiumVersionActivity on top of this screen and leaves it open; "Cancel" only dismisses.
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
