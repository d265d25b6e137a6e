/*
 * Sets up a list screen whose rows come from one GET request started in onCreate and answered in
 * onReceiveResult. GetUserWithFriends checks connectivity, then hands the URL, a bearer token and
 * mReceiver to IntentServiceClass. The parsed JSON rows are appended to friendsArrayList, the same
 * list the adapter was given, and the adapter is notified. A loading layout and an empty-state
 * layout are switched around the request. Loading shows while it runs, and the empty state shows
 * when offline, when the array is empty, or when parsing ends with no rows.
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
 * Lists the friends who answered Maybe to the event whose id is stored under Constants.EVENT_ID,
 * requested with mode=M. The reply comes back through MyResultReceiver.Receiver.
 */
public class MaybeActivity extends AppCompatActivity implements MyResultReceiver.Receiver {
    private FastScrollRecyclerView recyclerView;
    /**
     * Owned here and handed to the adapter once, so rows must be added to this list, not a new
     * one, for the adapter to see them.
     */
    private ArrayList<InvitedFriends> friendsArrayList;
    private RecyclerView.Adapter mAdapter;
    private Constants mConstants;
    /**
     * Passed to the service under "receiverTag"; setReceiver(this) in onCreate routes its results
     * to onReceiveResult.
     */
    public MyResultReceiver mReceiver;
    private Typeface regular_font, medium_font, heavy_font;
    private TextView txt_title, txt_no_friends;
    private LinearLayout ll_no_friends, ll_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_maybe_friends);
        // Fonts are loaded before initToolbar because it applies heavy_font to the title; calling
        // it first would set a null typeface.
        regular_font = Typeface.createFromAsset(this.getAssets(),"fonts/Avenir-Book.ttf");
        medium_font=Typeface.createFromAsset(this.getAssets(),"fonts/Avenir-Medium.ttf");
        heavy_font=Typeface.createFromAsset(this.getAssets(),"fonts/Avenir-Heavy.ttf");
        initToolbar();

        mConstants = new Constants(MaybeActivity.this);
        // The Handler is created in onCreate, so it is tied to the main thread's looper; the
        // receiver is wired before GetUserWithFriends sends anything.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        txt_no_friends= (TextView) findViewById(R.id.txt_no_friends);
        txt_no_friends.setTypeface(medium_font);
        ll_no_friends= (LinearLayout) findViewById(R.id.ll_no_friends);
        ll_no_friends.setVisibility(View.GONE);
        ll_loading= (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        friendsArrayList = new ArrayList<>();

        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        // use a linear layout manager
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        mAdapter = new InvitedFriendAdapter(MaybeActivity.this, friendsArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);

        // The request goes out last, once the loading views and adapter exist, since the reply
        // handler touches both.
        GetUserWithFriends();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        // Clears the activity title so only the custom tv_title text shows in the toolbar.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow enabled in initToolbar arrives as android.R.id.home and simply
                // closes this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The event id is appended straight onto INVITED_FRIENDS_URL, then mode=M is added. For a
     * stored id of 42 the URL ends in 42&mode=M, so the constant must end where the id value
     * belongs.
     */
    private void GetUserWithFriends() {
        // The empty state is shown first and hidden only when a request is sent, so when offline
        // it stays visible behind the alert.
        ll_no_friends.setVisibility(View.VISIBLE);
        if (Constants.isConnected(MaybeActivity.this)){
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_friends.setVisibility(View.GONE);
            Intent intent = new Intent(MaybeActivity.this, IntentServiceClass.class);
            intent.putExtra("url", Constants.INVITED_FRIENDS_URL+mConstants.getValue(Constants.EVENT_ID)+"&mode=M");
            // Sends the stored access token with a Bearer prefix.
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "get");
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);
        }else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * Shows msg in a dialog built from alert_text_field with one OK button; its listener does
     * nothing, so tapping OK just closes the dialog.
     */
    private void AlertWithTextView(String msg) {
        AlertDialog alert;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MaybeActivity.this);
        builder1.setTitle("");
        LayoutInflater layoutInflater = LayoutInflater.from(MaybeActivity.this);
        View promptView = layoutInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView editText1 = (AppCompatTextView) promptView.findViewById(R.id.viewText);
        editText1.setText(msg);
        editText1.setTypeface(regular_font);

        builder1.setView(promptView);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        alert = builder1.create();
        alert.show();
        // getButton only returns the button after show(), so the styling has to follow it.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setAllCaps(false);
        nbutton.setTypeface(medium_font);
        nbutton.setTextColor(getResources().getColor(R.color.greencolor));
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any failure here, a null or non-array response or a missing or non-int field, hides the
        // loading view and shows the rows read so far, or the empty state when there are none.
        String resp = resultData.getString("response");
        try{
            JSONArray jsonArray = new JSONArray(resp);
            // Rows are appended to whatever the list already holds; nothing clears it before
            // parsing.
            if (jsonArray.length()>0){
                ll_loading.setVisibility(View.GONE);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject userObj = jsonArray.getJSONObject(i);
                    InvitedFriends user = new InvitedFriends();
                    // UserId must be a JSON number and is stored as text, e.g. 17 becomes "17".
                    user.setUserId(String.valueOf(userObj.getInt("UserId")));
                    user.setUserImage(userObj.getString("UserPhoto"));
                    user.setUserName(userObj.getString("UserName"));
                    friendsArrayList.add(user);
                }
                // One notify after the loop redraws the list once for all rows.
                mAdapter.notifyDataSetChanged();
            }else{
                ll_loading.setVisibility(View.GONE);
                ll_no_friends.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.d("CallService", "parse maybe friends: ");
            ll_loading.setVisibility(View.GONE);
            if (friendsArrayList.size() == 0) ll_no_friends.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
