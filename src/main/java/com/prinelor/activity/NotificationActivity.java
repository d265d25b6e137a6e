/*
 * Fetches the signed-in user's notifications once and turns the reply into day sections for
 * NotificationAdapter. onCreate builds the list, the adapter and the result receiver, then calls
 * LoadNotifications. That call starts IntentServiceClass with the notification URL and bearer
 * token. onReceiveResult parses the returned array into one NotificationModel per day and appends
 * it to the list the adapter shares.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelor.R;
import com.prinelor.adapter.NotificationAdapter;
import com.prinelor.modals.NotificationModel;
import com.prinelor.modals.Notifications;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notifications grouped by day, fetched once in onCreate. NotificationAdapter shows the
 * sections and handles taps on the rows.
 */
public class NotificationActivity extends AppCompatActivity implements MyResultReceiver.Receiver {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * One NotificationModel per day. It is the same instance the adapter was given, so sections
     * are added to it in place.
     */
    private ArrayList<NotificationModel> notificationArrayList;
    private Typeface regular_font, medium_font, heavy_font;
    private TextView txt_title, txt_no_data;
    private LinearLayout ll_loading, ll_no_data;
    /**
     * Passed to IntentServiceClass under "receiverTag"; the reply returns through it to
     * onReceiveResult.
     */
    public MyResultReceiver mReceiver;
    /**
     * Read for the access token, so it is set before LoadNotifications runs.
     */
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        // Runs after the fonts load, since the title uses heavy_font.
        initToolbar();

        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(heavy_font);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);

        notificationArrayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given this activity and the shared section list, which stays empty until
        // the reply is parsed.
        mAdapter = new NotificationAdapter(this, notificationArrayList);
        mRecyclerView.setAdapter(mAdapter);

        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        mConstants = new Constants(NotificationActivity.this);
        // Called only here, so the list starts empty when the reply arrives and sections are
        // appended, not replaced.
        LoadNotifications();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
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

    private void LoadNotifications() {
        if (Constants.isConnected(NotificationActivity.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            // The no-data view is hidden while loading, so it shows only for an empty reply.
            ll_no_data.setVisibility(View.GONE);
            Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
            // The user comes from the token.
            mServiceIntent.putExtra("url", Constants.GET_NOTIFICATION_URL);
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", "get");
            mServiceIntent.putExtra("receiverTag", mReceiver);
            startService(mServiceIntent);
        } else {
            // Offline, no request is made and the list stays empty.
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * The reply is an array of days, newest first; each day has its "Date" (MM/dd/yyyy, shown as
     * the section header) and its "Notifications".
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        // Hidden before parsing, so the loading view goes away whatever the reply holds.
        ll_loading.setVisibility(View.GONE);
        String result = data.getString("response");

        try {
            JSONArray resultJson = new JSONArray(result);
            // An empty array shows the no-data view and adds nothing.
            if (resultJson.length() > 0) {
                for (int i = 0; i < resultJson.length(); i++) {
                    JSONObject jday = resultJson.getJSONObject(i);
                    // Every day must have a "Notifications" array. A missing key throws
                    // JSONException and stops parsing at that day.
                    JSONArray jitems = jday.getJSONArray("Notifications");
                    ArrayList<Notifications> items = new ArrayList<>();
                    for (int j = 0; j < jitems.length(); j++) {
                        JSONObject jobj = jitems.getJSONObject(j);
                        Notifications noti = new Notifications();
                        noti.setMessage(jobj.getString("Message"));
                        noti.setDate(jobj.getString("Date"));
                        noti.setUserimageurl(jobj.getString("UserImageUrl"));
                        // Each item needs all six keys read here; a missing one throws
                        // JSONException.
                        noti.setCode(jobj.getString("Code"));
                        noti.setEventid(jobj.getString("EventId"));
                        noti.setWeclipid(jobj.getString("WeClipId"));
                        items.add(noti);
                    }
                    NotificationModel section = new NotificationModel();
                    section.setHeaderTitle(jday.getString("Date"));
                    section.setAllItemsInSection(items);
                    // Days are appended in reply order. For a reply of two days with 3 and 1
                    // items, the list gets two sections holding 3 and 1 Notifications.
                    notificationArrayList.add(section);
                }
                // One refresh after all days are parsed, rather than one per section.
                mAdapter.notifyDataSetChanged();
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // Only JSONException is caught; it is logged with no message shown to the user.
            Log.d("CallService", "Exception in notification parsejson: ");
        }
    }

    /**
     * Shows msg with an OK button that only closes the dialog.
     */
    private void AlertWithTextView(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
        builder.setTitle("");

        View view = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.alert_text_field, null);
        AppCompatTextView textview = (AppCompatTextView) view.findViewById(R.id.viewText);
        textview.setText(msg);
        textview.setTypeface(regular_font);
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        // Styled after show(), because getButton returns null before the dialog is shown.
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
