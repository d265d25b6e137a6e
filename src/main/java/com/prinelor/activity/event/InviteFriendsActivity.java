/*
 * Lets the user pick friends to invite to the event whose id is stored in Constants, then posts
 * the selection to the server. onCreate builds the list and immediately starts a GET through
 * IntentServiceClass. The reply comes back through MyResultReceiver to onReceiveResult, which
 * fills the adapter's list and pre-selects friends who are already invited. The save menu action
 * reads the selected ids from the static inviteFriendsList, looks each one up in the loaded list
 * and posts them. The field str_function_type records which request was started last, so the
 * single callback knows how to handle the reply.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.EventFriendsAdapter;
import com.prinelor.modals.EventInvitation;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both the friend-list reply and the send-invitation reply through one onReceiveResult
 * callback.
 */
public class InviteFriendsActivity extends AppCompatActivity implements MyResultReceiver.Receiver {
    /**
     * Passed inside each service intent under "receiverTag"; its Handler is created on the main
     * thread in onCreate, so results are delivered there and can touch views.
     */
    public MyResultReceiver mReceiver;
    private Typeface regular_font, medium_font, heavy_font;
    private LinearLayout ll_loading, ll_no_friends;
    private TextView txt_nofriends, txt_title;
    private Constants mConstants;
    /**
     * Set to "get" or "post" just before each request starts; onReceiveResult branches on it, so a
     * reply is handled according to the most recently started request.
     */
    private String str_function_type = "";
    private EditText serach_friends;
    private RecyclerView mRecyclerView;         // RecyclerView Object
    private RecyclerView.LayoutManager mLayoutManager;      // Layout manager for recycler view
    private EventFriendsAdapter mAdapter;                   // Adapter for data loading in recycler view
    /**
     * The same list instance the adapter was built on; it is only appended to and then the adapter
     * is notified, never replaced, so the adapter keeps seeing the data.
     */
    private ArrayList<EventInvitation> friendsArrayList;    // Adapter List of the data
    /**
     * Selected user ids kept as decimal strings, for example "12"; being public and static it can
     * be reached without an instance, and it is reset to empty on every onCreate.
     */
    public static ArrayList<String> inviteFriendsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_add_friends);

        // Fonts must be loaded before initToolbar, which applies heavy_font to the title.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(InviteFriendsActivity.this);

        initToolbar();

        // The receiver has to exist before GetFriendsList puts it into the request intent.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        txt_nofriends = (TextView) findViewById(R.id.txt_no_cohost);
        txt_nofriends.setTypeface(heavy_font);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        ll_no_friends = (LinearLayout) findViewById(R.id.ll_no_cohost);
        ll_no_friends.setVisibility(View.GONE);

        friendsArrayList = new ArrayList<>();
        // Replacing the static list here drops ids left over from an earlier use of this screen.
        inviteFriendsList = new ArrayList<>();

        // Buid the recyclerview here
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(InviteFriendsActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EventFriendsAdapter(InviteFriendsActivity.this, friendsArrayList);
        mRecyclerView.setAdapter(mAdapter);

        serach_friends = (EditText) findViewById(R.id.searchtxt);
        serach_friends.setTypeface(regular_font);
        serach_friends.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every keystroke and hands the whole lowercased text, not just the change, to
            // the adapter's filter; typing "Ann" filters on "ann".
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = serach_friends.getText().toString().toLowerCase();
                mAdapter.getFilter().filter(text);
            }
        });

        // The load starts last, after the adapter and receiver are wired up, so the reply always
        // has a list and adapter to fill.
        GetFriendsList();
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
        // Clears the default activity title so only the custom tv_title view shows text.
        setTitle("");
    }

    /**
     * Set the menu bar from where the action will be taken
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    /**
     * Action fired upon the click of the menu option
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                // The save action sends the current selection.
                SendInvitations();
                return true;
            case android.R.id.home:
                finish();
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

    /**
     * Make a call to the API to send the event invitations to selected users
     */
    private void SendInvitations() {
        // An empty selection shows the friend_list message and sends nothing; no connection shows
        // the internet error; only otherwise is the progress dialog shown, and the post branch of
        // onReceiveResult dismisses it.
        if (inviteFriendsList.size() != 0) {
            if (mConstants.isConnected(InviteFriendsActivity.this)) {
                DialogFactory.showProgressDialog(InviteFriendsActivity.this);
                str_function_type = "post";
                String strPostData = "";
                try {
                    JSONArray jsoArray = new JSONArray();
                    Log.d("InViteFriends", "--------------------Selection Size: " + inviteFriendsList.size());
                    for (int i = 0; i < inviteFriendsList.size(); i++) {
                        Log.d("InViteFriends", "--------------------ID in Array : " + inviteFriendsList.get(i));
                        // Looks up the full record for the selected id to get its request id.
                        EventInvitation data = getFrienData(inviteFriendsList.get(i));
                        JSONObject jObject = new JSONObject();
                        Log.d("InViteFriends", "--------------------Requested: " + data.getRequestId());
                        Log.d("InViteFriends", "--------------------UserID: " + data.getUserId());
                        // Entries whose looked-up record has a null user id are left out of the
                        // body.
                        if (data.getUserId() != null) {
                            jObject.put("RequestId", data.getRequestId());
                            // The user id goes back to a number here, so "12" is sent as 12.
                            jObject.put("FriendId", Integer.parseInt(data.getUserId()));
                            jObject.put("IsInviting", true);
                            jsoArray.put(jObject);
                        }
                    }
                    Log.d("InViteFriends", "--------------------Size: " + jsoArray.length());
                    // Wraps the array by string concatenation; one selected friend with request id
                    // 5 and user id 12 gives
                    // {"FriendList":[{"RequestId":5,"FriendId":12,"IsInviting":true}]}.
                    strPostData = "{\"FriendList\":" + jsoArray + "}";
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                Intent mParams = new Intent(InviteFriendsActivity.this, IntentServiceClass.class);
                // The endpoint is the base URL with the stored event id appended directly.
                mParams.putExtra("url", mConstants.SEND_INVITATIONS_URL + mConstants.getValue(mConstants.EVENT_ID));
                mParams.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
                mParams.putExtra("method", str_function_type);
                mParams.putExtra("body", strPostData);
                mParams.putExtra("receiverTag", mReceiver);
                startService(mParams);
            } else {
                String NetworkError = getResources().getString(R.string.txt_internet_error);
                AlertWithTextView(NetworkError);
            }
        } else {
            AlertWithTextView(getResources().getString(R.string.friend_list));
        }
    }

    /**
     * Linear search of the loaded friends for a user id, compared ignoring case; returns the first
     * match, or a new EventInvitation when none matches, so callers never receive null.
     */
    private EventInvitation getFrienData(String inviteId) {
        EventInvitation mData = new EventInvitation();
        for (int i = 0; i < friendsArrayList.size(); i++) {
            EventInvitation data = friendsArrayList.get(i);
            if (data.getUserId().equalsIgnoreCase(inviteId)) {
                Log.d("InViteFriends", "--------------------ID: " + data.getUserId());
                mData = data;
                break;
            }
        }
        return mData;
    }

    /**
     * Shows the loading panel and hides the empty panel while the request runs; when offline, only
     * the alert appears and no request is made.
     */
    private void GetFriendsList() {
        if (mConstants.isConnected(InviteFriendsActivity.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_friends.setVisibility(View.GONE);
            str_function_type = "get";
            Intent mParams = new Intent(InviteFriendsActivity.this, IntentServiceClass.class);
            mParams.putExtra("url", mConstants.GET_INVITE_FRIENDS_URL + mConstants.getValue(mConstants.EVENT_ID));
            mParams.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mParams.putExtra("method", str_function_type);
            mParams.putExtra("receiverTag", mReceiver);
            startService(mParams);
        } else {
            String NetworkError = getResources().getString(R.string.txt_internet_error);
            AlertWithTextView(NetworkError);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Both requests arrive here; which branch runs depends on str_function_type, not on the
        // response content.
        String response = resultData.getString("response");
        if (str_function_type.equalsIgnoreCase("get")) {
            // The loading panel is hidden before parsing, so it goes away on success, failure and
            // parse errors alike.
            ll_loading.setVisibility(View.GONE);
            try {
                JSONObject mainObject = new JSONObject(response);
                boolean isSucess = mainObject.getBoolean("Success");
                // A false Success flag and an empty Data array both end with the no-friends panel
                // shown.
                if (isSucess) {
                    JSONArray mDataArray = mainObject.getJSONArray("Data");
                    if (mDataArray.length() > 0) {
                        for (int j = 0; j < mDataArray.length(); j++) {
                            JSONObject mData = mDataArray.getJSONObject(j);
                            EventInvitation mInvitaion = new EventInvitation();
                            mInvitaion.setRequestId(mData.getInt("RequestId"));
                            // UserId arrives as an int and is kept as a string, so ids in
                            // inviteFriendsList match getUserId() by string comparison in
                            // getFrienData.
                            mInvitaion.setUserId(String.valueOf(mData.getInt("UserId")));
                            mInvitaion.setProfilePic(mData.getString("ProfilePic"));
                            mInvitaion.setFriendName(mData.getString("FriendName"));
                            mInvitaion.setResponseText(mData.getString("ResponseText"));
                            mInvitaion.setFriendInvited(mData.getBoolean("IsFriendInvited"));
                            mInvitaion.setCoHost(mData.getBoolean("IsCoHost"));
                            mInvitaion.setEventCreator(mData.getBoolean("IsEventCreator"));
                            // Add Invited selected friends in List
                            if (mData.getBoolean("IsFriendInvited")) {
                                inviteFriendsList.add(mInvitaion.getUserId());
                            }
                            friendsArrayList.add(mInvitaion);
                        }
                        // Notified once after the whole loop rather than once per item.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ll_no_friends.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_no_friends.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Log.d("CallService", "Exception parse Cohost List: ");
            }
        } else {
            // The post reply is not parsed; receiving it only closes the progress dialog opened in
            // SendInvitations.
            DialogFactory.dismissProgressDialog();
        }
    }

    /**
     * Shows a message in a custom text layout with an OK button whose empty listener leaves the
     * dialog's default close-on-click; used for the connection and empty-selection messages.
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
        // The button exists only after show(), so the styling must come after that call.
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setAllCaps(false);
        b.setTypeface(medium_font);
        b.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
