/*
 * Fetches a list of friend requests with a bearer-token GET and shows it as a vertical list.
 * onCreate builds the views and the result receiver, then calls LoadRequests, which starts
 * IntentServiceClass with the URL, token, method and mReceiver as intent extras, or shows an alert
 * when offline. The reply arrives in onReceiveResult, which parses a JSON array into FriendRequest
 * rows appended to requestArrayList, the list the adapter was built with. It then notifies the
 * adapter or shows the no-data panel. The loading panel is visible only between the request and
 * its reply.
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

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.adapter.RequestedFriendAdapter;
import com.prinelor.modals.FriendRequest;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.SimpleDividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRequests extends AppCompatActivity implements MyResultReceiver.Receiver {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<FriendRequest> requestArrayList;
    private Typeface regular_font, medium_font, heavy_font;
    private TextView txt_title, txt_nodata;
    private LinearLayout ll_loading, ll_no_data;
    /**
     * Passed in the request intent as the receiverTag extra; results delivered through it reach
     * onReceiveResult because onCreate registers this activity with setReceiver(this).
     */
    public MyResultReceiver mReceiver;
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_friends_request);
        // Fonts are loaded before initToolbar and the view setup below, which apply them as
        // typefaces.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        txt_nodata = (TextView) findViewById(R.id.no_data);
        txt_nodata.setTypeface(heavy_font);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Both panels start hidden; LoadRequests shows the loading panel only when a request is
        // actually sent.
        ll_loading.setVisibility(View.GONE);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        requestArrayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(FriendsRequests.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        mAdapter = new RequestedFriendAdapter(FriendsRequests.this, requestArrayList);
        mRecyclerView.setAdapter(mAdapter);

        // Created on the UI thread and registered before LoadRequests, because the request intent
        // carries this receiver.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        // Must exist before LoadRequests, which reads the access_token value from it.
        mConstants = new Constants(FriendsRequests.this);
        LoadRequests();

    }

    /**
     * Turns on the up arrow, which onOptionsItemSelected handles as home, and blanks the default
     * title so only the custom tv_title view shows, in heavy_font.
     */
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
        // The up arrow finishes the activity and consumes the event; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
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
     * With a connection, switches to the loading panel and starts a GET of GET_FRIEND_REQUESTS_URL
     * whose token extra is "Bearer " followed by the stored access_token. Without one, only the
     * internet-error alert appears and no request is made.
     */
    private void LoadRequests() {
        if (Constants.isConnected(FriendsRequests.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
            mServiceIntent.putExtra("url", Constants.GET_FRIEND_REQUESTS_URL);
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", "get");
            mServiceIntent.putExtra("receiverTag", mReceiver);
            startService(mServiceIntent);
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        // resultCode is not read; the reply is usable only if the response string parses as a JSON
        // array.
        ll_loading.setVisibility(View.GONE);
        String result = data.getString("response");

        try {

            // For [{"ID":7,"SenderProfilePic":"a.png","SenderUserName":"u1"}] one FriendRequest
            // with id "7" is appended; an empty array [] shows the no-data panel instead.
            JSONArray resultJson = new JSONArray(result);
            if (resultJson.length() > 0) {
                for (int i = 0; i < resultJson.length(); i++) {
                    JSONObject jobj = resultJson.getJSONObject(i);
                    FriendRequest requests = new FriendRequest();
                    requests.setId(String.valueOf(jobj.getInt("ID")));
                    requests.setPicture(jobj.getString("SenderProfilePic"));
                    requests.setUsername(jobj.getString("SenderUserName"));
                    requestArrayList.add(requests);

                }
                mAdapter.notifyDataSetChanged();
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // On a parse error or a missing key only a log line is written; the loading panel is
            // already hidden and the no-data panel stays hidden.
            Log.d("CallService", "Exception in friend request parsejson: ");
        }
    }

    /**
     * Shows msg in a custom alert_text_field view with one OK button whose listener is empty, so a
     * tap only dismisses the dialog.
     */
    private void AlertWithTextView(String msg) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(FriendsRequests.this);
        builder.setTitle("");

        View view = LayoutInflater.from(FriendsRequests.this).inflate(R.layout.alert_text_field, null);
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
        // The button is read after show(), since AlertDialog.getButton returns null until the
        // dialog has been shown.
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));

    }
}
