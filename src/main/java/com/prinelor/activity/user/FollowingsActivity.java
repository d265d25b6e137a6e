/*
 * Shows the users followed by the user whose id is stored under Constants.USER_ID, reusing the
 * layout and FollowersAdapter of the followers screen. onCreate prepares the fonts, toolbar,
 * panels and adapter and then calls GetFollowings. GetFollowings starts IntentServiceClass with a
 * GET URL, a bearer token and mReceiver. The service's reply returns through the receiver to
 * onReceiveResult, which parses each JSON entry into a UFRequest, appends it to friendsArrayList
 * and toggles the loading and empty panels. The URL, the raw response and the row count are logged
 * under the "UserProfile" tag.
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

public class FollowingsActivity extends AppCompatActivity implements MyResultReceiver.Receiver {
    /**
     * Loaded once in onCreate and applied to the title, the empty-state text and the dialog text
     * and button.
     */
    private Typeface heavy_font, regular_font, medium_font;
    private TextView txt_title, txt_no_friends;
    private Constants mConstants;

    /**
     * Rows for the adapter. The list is created empty in onCreate and only onReceiveResult adds to
     * it, so it reflects a single reply.
     */
    private ArrayList<UFRequest> friendsArrayList;
    private FastScrollRecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayout ll_no_friends, ll_loading;


    /**
     * Carried to the service in the intent. It is built in onCreate with a Handler on the main
     * thread and has this activity registered as its callback, so replies are handled in
     * onReceiveResult.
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
        // Placed after the font loading because initToolbar sets heavy_font on the title view.
        initToolbar();
        mConstants = new Constants(FollowingsActivity.this);
        txt_no_friends = (TextView) findViewById(R.id.txt_no_friends);
        txt_no_friends.setTypeface(medium_font);

        ll_no_friends = (LinearLayout) findViewById(R.id.ll_no_friends);
        // Both panels start hidden until GetFollowings picks which one to show.
        ll_no_friends.setVisibility(View.GONE);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(FollowingsActivity.this);
        friendsArrayList = new ArrayList<>();

        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FollowingsActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(FollowingsActivity.this));

        // FollowersAdapter is reused here, so the UFRequest fields filled in onReceiveResult are
        // the ones it displays.
        mAdapter = new FollowersAdapter(FollowingsActivity.this, friendsArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);

        // Called only here, after every field it and onReceiveResult rely on has been set.
        GetFollowings();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Works only because setSupportActionBar has just installed the toolbar; the up arrow is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        txt_title.setText("Following");
        // Blanks the activity title so that only tv_title's "Following" text appears in the
        // toolbar.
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

    private void GetFollowings() {
        // The empty panel is set visible first and is hidden again only on the connected path, so
        // when there is no connection the user sees it together with the error dialog.
        ll_no_friends.setVisibility(View.VISIBLE);

        if (Constants.isConnected(FollowingsActivity.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_friends.setVisibility(View.GONE);

            Intent intent = new Intent(FollowingsActivity.this, IntentServiceClass.class);

            // The stored user id is concatenated onto the base URL, so a stored id of 17 yields
            // GET_FRIEND_FOLLOWING_URL followed by "17".
            String url = Constants.GET_FRIEND_FOLLOWING_URL + mConstants.getValue(Constants.USER_ID);
            Log.d("UserProfile", "---------------------: " + url);

            intent.putExtra("url", url);

            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "get");
            // The receiver travels with the request so the service's reply can come back to
            // onReceiveResult under the "response" key.
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);
        } else {
            // Offline, nothing is requested; the dialog shows the internet-error string from
            // resources.
            AlertWithTextView(getResources().getString(R.string.txt_internet_error) + "");
        }
    }

    /**
     * Shows alertText in a dialog built from alert_text_field with a single OK button; that
     * button's listener does nothing extra, because AlertDialog closes itself after the click.
     */
    private void AlertWithTextView(String alertText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FollowingsActivity.this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(FollowingsActivity.this);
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
        // Styling must follow show(), because the dialog's buttons exist only after it has been
        // shown; before that getButton returns null.
        Button pbutton = alert1.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setAllCaps(false);
        pbutton.setTypeface(medium_font);
        pbutton.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * resultCode is ignored. An empty array shows the empty state. A missing or non-array response
     * throws into the catch, which hides the loading view and shows the rows read so far, or the
     * empty state when there are none.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        String result = resultData.getString("response");
        // The raw reply is logged before parsing, so it is visible even when parsing fails.
        Log.d("UserProfile", "---------------------: " + result);
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                ll_loading.setVisibility(View.GONE);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    UFRequest ufRequest = new UFRequest();
                    // The keys here differ in case from the followers screen ("userID",
                    // "isFriendRequestPending"); because org.json keys are case-sensitive, the
                    // other spellings would throw. The id is read as an int and stored as text, so
                    // 8 becomes "8".
                    ufRequest.setUser_Id(String.valueOf(object.getInt("userID")));
                    ufRequest.setUser_Image(object.getString("ProfilePic"));
                    ufRequest.setUser_Name(object.getString("UserName"));
                    ufRequest.setFriend(object.getBoolean("IsFriend"));
                    ufRequest.setFriendRequestSent(object.getBoolean("isFriendRequestPending"));
                    ufRequest.setEmail_Id(object.getString("EmailId"));

                    // The list is never cleared; it holds only this reply's rows because
                    // GetFollowings runs once per activity.
                    friendsArrayList.add(ufRequest);
                }
                // Logs how many rows were appended, which equals the array length when every entry
                // parsed.
                Log.d("UserProfile", "---------------------: " + friendsArrayList.size());
                // The loading panel was hidden before the loop, so the redraw reveals the list in
                // its place.
                mAdapter.notifyDataSetChanged();
            } else {
                ll_loading.setVisibility(View.GONE);
                ll_no_friends.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // When an entry is missing a key, the rows parsed before it are shown.
            Log.d("CallService", "parse following friends: " + e.getMessage());
            ll_loading.setVisibility(View.GONE);
            if (friendsArrayList.size() == 0) ll_no_friends.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

}
