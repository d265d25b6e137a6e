/*
 * Shows, read-only, the friends already invited to the event whose id is stored in Constants.
 * onCreate sets up a fast-scroll list with dividers and immediately requests the invited users
 * through IntentServiceClass. The reply comes back through MyResultReceiver to onReceiveResult,
 * which parses a JSON array into InvitedFriends items and refreshes the adapter. An empty reply or
 * no connection leaves the no-friends panel visible; a parse failure shows it only when nothing
 * was added.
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

/**
 * Makes a single GET request, so onReceiveResult handles every reply the same way.
 */
public class InvitedActivity extends AppCompatActivity implements MyResultReceiver.Receiver {
    public MyResultReceiver mReceiver;
    /**
     * Backs the adapter; it is filled in place and followed by notifyDataSetChanged rather than
     * replaced.
     */
    private ArrayList<InvitedFriends> friendsArrayList;
    private RecyclerView.Adapter mAdapter;
    private TextView txt_no_friends;
    private Typeface regular_font, medium_font, heavy_font;
    private Constants mConstants;
    private LinearLayout ll_loading, ll_no_friends;
    private TextView txt_title;
    private FastScrollRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_invited_friends);
        // Fonts come first because initToolbar styles the title with heavy_font.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        initToolbar();

        mConstants = new Constants(InvitedActivity.this);

        txt_no_friends = (TextView) findViewById(R.id.txt_no_friends);
        txt_no_friends.setTypeface(medium_font);

        ll_no_friends = (LinearLayout) findViewById(R.id.ll_no_friends);
        ll_no_friends.setVisibility(View.GONE);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        // Created before GetUserWithFriends so it can travel in the request intent; new Handler()
        // here delivers callbacks on the main thread.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        friendsArrayList = new ArrayList<>();

        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(InvitedActivity.this));
        mAdapter = new InvitedFriendAdapter(InvitedActivity.this, friendsArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);

        // The load starts last, once the list and adapter exist.
        GetUserWithFriends();
    }

    /**
     * Init the Toolbar for the current screen
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        // An empty title leaves only the custom tv_title text in the toolbar.
        setTitle("");
    }

    /**
     * Action fired upon the click of the menu option
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();       // open the activity from where you come
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Action performed on the device's Back Button click
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void GetUserWithFriends() {
        // Shown first so that, when offline, the empty panel stays visible behind the error alert;
        // the connected branch hides it again.
        ll_no_friends.setVisibility(View.VISIBLE);
        if (mConstants.isConnected(InvitedActivity.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_friends.setVisibility(View.GONE);
            Intent mParams = new Intent(InvitedActivity.this, IntentServiceClass.class);
            mParams.putExtra("url", mConstants.INVITED_FRIENDS_URL + mConstants.getValue(mConstants.EVENT_ID) + "&mode=I");
            mParams.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mParams.putExtra("method", "get");
            mParams.putExtra("receiverTag", mReceiver);
            startService(mParams);
        } else {
            String NetworkError = getResources().getString(R.string.txt_internet_error);
            AlertWithTextView(NetworkError);
        }
    }

    /**
     * Message dialog with one OK button whose empty listener leaves the default close-on-click;
     * the button is styled only after show() because it does not exist before.
     */
    private void AlertWithTextView(String show) {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
                this);
        alertbuilder.setTitle("");
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.alert_text_field, null);
        AppCompatTextView alert = (AppCompatTextView) promptsView.findViewById(R.id.viewText);
        alert.setText(show);
        alert.setTypeface(regular_font);
        alertbuilder.setView(promptsView);
        alertbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = alertbuilder.create();
        alertDialog.show();
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setAllCaps(false);
        b.setTypeface(medium_font);
        b.setTextColor(getResources().getColor(R.color.greencolor));
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Expects a bare JSON array such as [{"UserId":7,"UserPhoto":"p.jpg","UserName":"A"}], not
        // the Success and Data wrapper that the invite screen reads.
        String response = resultData.getString("response");
        try {
            JSONArray mArray = new JSONArray(response);
            // Loading is hidden in every branch, including the catch.
            if (mArray.length() > 0) {
                ll_loading.setVisibility(View.GONE);
                for (int j = 0; j < mArray.length(); j++) {
                    JSONObject mData = mArray.getJSONObject(j);
                    InvitedFriends mFriend = new InvitedFriends();
                    // A UserId of 7 is stored as "7".
                    mFriend.setUserId(String.valueOf(mData.getInt("UserId")));
                    mFriend.setUserImage(mData.getString("UserPhoto"));
                    mFriend.setUserName(mData.getString("UserName"));
                    friendsArrayList.add(mFriend);
                }
                Log.d("invitedFriend", "---------------------------: " + friendsArrayList.size());
                mAdapter.notifyDataSetChanged();
            } else {
                ll_loading.setVisibility(View.GONE);
                ll_no_friends.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Log.d("CallService", "parse invited friends: ");
            ll_loading.setVisibility(View.GONE);
            if (friendsArrayList.size() == 0) ll_no_friends.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
