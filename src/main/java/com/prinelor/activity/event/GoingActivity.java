/*
 * Lists users fetched for the current event from the invited-friends URL with mode=G. It uses the
 * same service-and-receiver pattern as the WeClip grid. onCreate sets up the toolbar, the list and
 * a MyResultReceiver, then GetUserWithFriends sends the request for the stored EVENT_ID. The reply
 * lands in onReceiveResult, which appends each JSON row as an InvitedFriends item to the list the
 * adapter renders and switches between the loading and no-friends panels. Without a connection no
 * request is made, and an alert with the internet error text is shown instead.
 */
package com.prinelor.activity.event;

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
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.adapter.InvitedFriendAdapter;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.InvitedFriends;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.SimpleDividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoingActivity extends AppCompatActivity implements MyResultReceiver.Receiver {

    /**
     * Backing list handed to InvitedFriendAdapter; onReceiveResult appends to it and nothing here
     * clears it.
     */
    private ArrayList<InvitedFriends> friendsArrayList;
    private FastScrollRecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private Typeface regular_font, medium_font, heavy_font;
    public MyResultReceiver mReceiver;
    private Constants mConstants;
    private LinearLayout ll_loading, ll_no_friends;
    private TextView txt_title, txt_no_friends;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_going_friends);

        // Fonts must be loaded before initToolbar, which applies heavy_font to the title view.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(this);
        friendsArrayList = new ArrayList<>();
        mReceiver = new MyResultReceiver(new Handler());
        // Registered before GetUserWithFriends passes mReceiver to the service.
        mReceiver.setReceiver(this);
        txt_no_friends = (TextView) findViewById(R.id.txt_no_friends);
        txt_no_friends.setTypeface(medium_font);
        ll_no_friends = (LinearLayout) findViewById(R.id.ll_no_friends);
        ll_no_friends.setVisibility(View.GONE);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // Row clicks are accepted but ignored.
        mAdapter = new InvitedFriendAdapter(this, friendsArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);

        // The fetch starts at the end of onCreate, once the list and the receiver exist.
        GetUserWithFriends();

    }

    private void initToolbar() {
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBarToolbar);
        // Shows the up arrow, whose press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) actionBarToolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        // Clears the default activity title, leaving the custom tv_title view as the visible
        // title.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up closes this activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void GetUserWithFriends() {

        // The no-friends panel is shown first and hidden only when a request is actually sent, so
        // offline it stays visible behind the alert.
        ll_no_friends.setVisibility(View.VISIBLE);
        if (Constants.isConnected(GoingActivity.this)) {

            ll_loading.setVisibility(View.VISIBLE);
            ll_no_friends.setVisibility(View.GONE);
            Intent intent = new Intent(this, IntentServiceClass.class);
            // Example: with EVENT_ID 17 the URL is INVITED_FRIENDS_URL followed directly by
            // "17&mode=G", with no separator added here.
            intent.putExtra("url", Constants.INVITED_FRIENDS_URL + mConstants.getValue(Constants.EVENT_ID) + "&mode=G");
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "get");
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);
        } else {

            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }

    }

    /**
     * Shows a single-message dialog; its OK button only dismisses it, as AlertDialog buttons do by
     * default.
     */
    private void AlertWithTextView(String text_msg) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(GoingActivity.this);
        alertDialog.setTitle("");
        LayoutInflater li = LayoutInflater.from(GoingActivity.this);
        View promptsView = li.inflate(R.layout.alert_text_field, null);
        AppCompatTextView txtString = (AppCompatTextView) promptsView.findViewById(R.id.viewText);
        txtString.setText(text_msg);
        txtString.setTypeface(regular_font);
        alertDialog.setView(promptsView);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // show alert
        final AlertDialog alert = alertDialog.create();
        alert.show();
        // Styled after show() because the buttons exist only once the dialog is shown.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setAllCaps(false);
        nbutton.setTypeface(medium_font);
        nbutton.setTextColor(getResources().getColor(R.color.greencolor));

    }

    /**
     * Fills the list from a JSON array of friends, and an empty array shows the no-friends panel.
     * A parse exception hides the loading panel and shows the rows read so far, or the no-friends
     * panel when there are none.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // resultCode is ignored; every reply goes through the JSON parse.
        String response = resultData.getString("response");
        try {

            JSONArray jArray = new JSONArray(response);

            if (jArray.length() > 0) {

                ll_loading.setVisibility(View.GONE);
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject itemObject = jArray.getJSONObject(i);
                    InvitedFriends mFriends = new InvitedFriends();
                    // UserId is read as an int and stored as its decimal string.
                    mFriends.setUserId(String.valueOf(itemObject.getInt("UserId")));
                    mFriends.setUserImage(itemObject.getString("UserPhoto"));
                    mFriends.setUserName(itemObject.getString("UserName"));
                    friendsArrayList.add(mFriends);

                }

                // The adapter is refreshed once, after all rows have been appended.
                mAdapter.notifyDataSetChanged();

            } else {
                ll_loading.setVisibility(View.GONE);
                ll_no_friends.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            Log.d("CallService", "parse going friends: ");
            ll_loading.setVisibility(View.GONE);
            if (friendsArrayList.size() == 0) ll_no_friends.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();

        }

    }
}
