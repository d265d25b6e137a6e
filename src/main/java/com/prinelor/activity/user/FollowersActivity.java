/*
 * Shows the followers of the user whose id is stored under Constants.USER_ID, in a fast-scroll
 * list. onCreate loads the fonts, sets up the toolbar, the empty and loading panels and the
 * adapter, and then calls GetFollowers. GetFollowers starts IntentServiceClass with a GET request
 * that carries the URL, a bearer token and mReceiver. The reply comes back through that receiver
 * to onReceiveResult, which turns the JSON array into UFRequest rows in friendsArrayList and
 * switches between the loading, empty and list views.
 */
package com.prinelor.activity.user;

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
import com.prinelor.adapter.FollowersAdapter;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.UFRequest;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.SimpleDividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowersActivity extends AppCompatActivity implements MyResultReceiver.Receiver {

    /**
     * Loaded once in onCreate from bundled assets and reused by the toolbar title, the empty-state
     * text and the alert dialog.
     */
    private Typeface heavy_font, regular_font, medium_font;
    private TextView txt_title, txt_no_friends;
    private Constants mConstants;

    /**
     * Rows for the list. The list starts empty in onCreate, only onReceiveResult appends to it,
     * and the adapter is built with this same reference.
     */
    private ArrayList<UFRequest> friendsArrayList;
    private FastScrollRecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayout ll_no_friends, ll_loading;


    /**
     * Sent to the service under "receiverTag". It is created in onCreate with a Handler bound to
     * the main thread's looper, and this activity is set as its callback.
     */
    public MyResultReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_invited_friends);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        // Must run after the fonts are loaded, because initToolbar applies heavy_font to the title
        // and would otherwise get null.
        initToolbar();
        mConstants = new Constants(FollowersActivity.this);
        txt_no_friends = (TextView) findViewById(R.id.txt_no_friends);
        txt_no_friends.setTypeface(medium_font);

        ll_no_friends = (LinearLayout) findViewById(R.id.ll_no_friends);
        // Both panels start hidden, and GetFollowers decides which one appears.
        ll_no_friends.setVisibility(View.GONE);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(FollowersActivity.this);
        friendsArrayList = new ArrayList<>();

        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FollowersActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(FollowersActivity.this));

        // Rows appended to friendsArrayList become visible once notifyDataSetChanged is called on
        // this adapter.
        mAdapter = new FollowersAdapter(FollowersActivity.this, friendsArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);

        // Runs last, once the receiver, the list and the adapter exist, because onReceiveResult
        // uses all three when the reply arrives.
        GetFollowers();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar having just installed the toolbar; the up arrow enabled
        // here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        txt_title.setText("Follower");
        // Clears the activity title so that the toolbar shows only the custom tv_title text.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void GetFollowers() {
        // The empty panel is shown first so that it stays up when there is no connection; the
        // connected branch then swaps it for the loading panel.
        ll_no_friends.setVisibility(View.VISIBLE);

        if (Constants.isConnected(FollowersActivity.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_friends.setVisibility(View.GONE);

            Intent intent = new Intent(FollowersActivity.this, IntentServiceClass.class);

            // The stored user id is appended directly to the base URL, so a stored id of 17 gives
            // GET_FRIEND_FOLLOWERS_URL followed by "17".
            intent.putExtra("url", Constants.GET_FRIEND_FOLLOWERS_URL + mConstants.getValue(Constants.USER_ID));

            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "get");
            // The reply reaches onReceiveResult through this receiver, which reads it from the
            // "response" key.
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);
        } else {
            // When offline, no request is sent, the empty panel stays visible and a dialog shows
            // the internet-error string.
            AlertWithTextView(getResources().getString(R.string.txt_internet_error) + "");
        }
    }

    /**
     * Builds a one-button dialog whose body is the alert_text_field layout showing alertText in
     * regular_font; tapping OK closes it, because AlertDialog dismisses itself after a button
     * click.
     */
    private void AlertWithTextView(String alertText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FollowersActivity.this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(FollowersActivity.this);
        View alertTextView = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView) alertTextView.findViewById(R.id.viewText);
        viewText.setText(alertText + "");
        viewText.setTypeface(regular_font);
        builder.setView(alertTextView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert1 = builder.create();
        alert1.show();
        // The button is fetched after show() because AlertDialog creates its buttons while
        // showing; before that getButton returns null and the styling calls would throw.
        Button pbutton = alert1.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setAllCaps(false);
        pbutton.setTypeface(medium_font);
        pbutton.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * resultCode is never read. The response must be a JSON array, and every entry needs all six
     * keys with the expected types. The first bad entry throws and ends the loop; the catch shows
     * the entries added before it, or the empty state when there are none.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // A null or malformed response makes the JSONArray constructor throw, and the catch below
        // handles that like any other parse failure.
        String result = resultData.getString("response");
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                ll_loading.setVisibility(View.GONE);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    UFRequest ufRequest = new UFRequest();
                    // getInt followed by String.valueOf stores the id as text, so 42 becomes "42".
                    // JSON keys are case-sensitive, so these exact spellings must match what the
                    // server sends.
                    ufRequest.setUser_Id(String.valueOf(object.getInt("UserId")));
                    ufRequest.setUser_Image(object.getString("ProfilePic"));
                    ufRequest.setUser_Name(object.getString("UserName"));
                    ufRequest.setFriend(object.getBoolean("IsFriend"));
                    ufRequest.setFriendRequestSent(object.getBoolean("IsFriendRequestPending"));
                    ufRequest.setEmail_Id(object.getString("EmailId"));

                    // Rows are appended without clearing the list; it holds only this reply's rows
                    // because the request is sent once, from onCreate.
                    friendsArrayList.add(ufRequest);
                }
                // The loading panel was already hidden before the loop, so after this redraw only
                // the list is visible.
                mAdapter.notifyDataSetChanged();
            } else {
                ll_loading.setVisibility(View.GONE);
                ll_no_friends.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("CallService", "parse follower friends: " + e.getMessage());
            ll_loading.setVisibility(View.GONE);
            if (friendsArrayList.size() == 0) ll_no_friends.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
