/*
 * Searches one of three kinds of results, people ("P"), clips ("W") or events ("E"), chosen by
 * three tab buttons. Each tab button sets str_search_type, clears the query and shows only that
 * tab's list. Pressing the keyboard's search action sends the query to IntentServiceClass,
 * together with a MyResultReceiver that routes the reply to onReceiveResult. The type of each
 * request is queued when it is sent and taken off when its reply arrives, so the reply fills the
 * list that asked for it. Tapping a clip opens the video player. Tapping an event fills
 * mConstants.event_detail and opens the event details.
 */
package com.prinelor.activity.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.VideoPlayerActivity;
import com.prinelor.activity.event.DetailEventActivity;
import com.prinelor.adapter.SearchEventAdapter;
import com.prinelor.adapter.SearchFriendAdapter;
import com.prinelor.adapter.SearchWeClipAdapter;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.SearchEvents;
import com.prinelor.modals.SearchFriends;
import com.prinelor.modals.SearchWeClip;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.SimpleDividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, MyResultReceiver.Receiver {
    private FastScrollRecyclerView mRecyclerViewPeople, mRecyclerViewWeClip, mRecyclerViewEvent;
    private RecyclerView.Adapter mAdapterWeClip, mAdapterEvent;
    /**
     * Static, so the field outlives this activity instance; each onCreate replaces it with an
     * adapter over that instance's peopleArrayList.
     */
    public static RecyclerView.Adapter mAdapterPeople;
    private AppCompatButton btn_people, btn_weclip, btn_events;
    private EditText ed_search;
    private TextView txt_title, txt_noData;
    private LinearLayout ll_loading, ll_no_data;
    private LinearLayout ll_people, ll_weclip, ll_event;

    /**
     * Starts empty, but onCreate calls peopleSearch, so it holds "P", "W" or "E" before any search
     * can be sent.
     */
    private String str_search_type = "";
    /**
     * The type of each search still waiting for its reply, oldest first: the service answers in
     * the order the requests were sent.
     */
    private final ArrayDeque<String> pending_search_types = new ArrayDeque<>();

    /**
     * The three lists are only cleared and appended to, never reassigned, so each stays the same
     * object handed to its adapter in onCreate.
     */
    private ArrayList<SearchFriends> peopleArrayList;
    private ArrayList<SearchWeClip> weClipArrayList;
    private ArrayList<SearchEvents> eventArrayList;

    private Constants mConstants;
    /**
     * Sent to the service under the "receiverTag" extra of every search request.
     */
    public MyResultReceiver mReceiver;
    private Typeface regular_font, medium_font, heavy_font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before the layout, so failures during the rest of onCreate can be
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_seacrh);
        // Fonts must be loaded before initToolbar, which applies heavy_font and medium_font to the
        // toolbar views.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        // Must run before the peopleSearch call at the end of onCreate, because peopleSearch
        // writes to ed_search, which is only assigned here.
        initToolbar();

        btn_people = (AppCompatButton) findViewById(R.id.btn_user);
        btn_people.setOnClickListener(SearchActivity.this);
        btn_weclip = (AppCompatButton) findViewById(R.id.btn_weclip);
        btn_weclip.setOnClickListener(SearchActivity.this);
        btn_events = (AppCompatButton) findViewById(R.id.btn_event);
        btn_events.setOnClickListener(SearchActivity.this);


        btn_people.setTypeface(heavy_font);
        btn_weclip.setTypeface(heavy_font);
        btn_events.setTypeface(heavy_font);
        // The search listener and the event click handler both use mConstants, so it is created
        // before any user action can reach them.
        mConstants = new Constants(this);
        // The Handler is created on the thread running onCreate; setReceiver(this) sends the
        // service's replies to onReceiveResult.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        txt_noData = (TextView) findViewById(R.id.txt_no_data);
        txt_noData.setTypeface(medium_font);

        ll_people = (LinearLayout) findViewById(R.id.ll_people);
        ll_weclip = (LinearLayout) findViewById(R.id.ll_weclip);
        ll_event = (LinearLayout) findViewById(R.id.ll_event);


        peopleArrayList = new ArrayList<SearchFriends>();
        weClipArrayList = new ArrayList<SearchWeClip>();
        eventArrayList = new ArrayList<SearchEvents>();

        mRecyclerViewPeople = (FastScrollRecyclerView) findViewById(R.id.recycler_people);
        mRecyclerViewPeople.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewPeople.addItemDecoration(new SimpleDividerItemDecoration(SearchActivity.this));
        // Tapping a person row does nothing from this screen.
        mAdapterPeople = new SearchFriendAdapter(this, peopleArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        mRecyclerViewPeople.setAdapter(mAdapterPeople);

        mRecyclerViewWeClip = (FastScrollRecyclerView) findViewById(R.id.recycler_weclip);
        mRecyclerViewWeClip.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewWeClip.addItemDecoration(new SimpleDividerItemDecoration(SearchActivity.this));
        mAdapterWeClip = new SearchWeClipAdapter(this, weClipArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SearchWeClip mSearchWeClip = new SearchWeClip();
                mSearchWeClip = weClipArrayList.get(position);
                // The clip URL reaches VideoPlayerActivity through its static field, which has to
                // be set before the activity starts.
                VideoPlayerActivity.videourl = mSearchWeClip.getVideourl();
                startActivity(new Intent(SearchActivity.this, VideoPlayerActivity.class));
            }
        });
        mRecyclerViewWeClip.setAdapter(mAdapterWeClip);


        mRecyclerViewEvent = (FastScrollRecyclerView) findViewById(R.id.recycler_event);
        mRecyclerViewEvent.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewEvent.addItemDecoration(new SimpleDividerItemDecoration(SearchActivity.this));
        mAdapterEvent = new SearchEventAdapter(this, eventArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SearchEvents mSearchEvents = new SearchEvents();
                mSearchEvents = eventArrayList.get(position);

                // Clearing first keeps values from a previously opened event from mixing with this
                // one. The five values are left in mConstants, and the Intent itself carries no
                // extras.
                mConstants.event_detail.clear();
                mConstants.addValue(Constants.EVENT_TITLE, mSearchEvents.getTitle());
                mConstants.addValue(Constants.EVENT_ID, mSearchEvents.getEventid());
                mConstants.addValue(Constants.EVENT_BANNER_URL, mSearchEvents.getEventImage());
                mConstants.addValue(Constants.ISMYEVENT, mSearchEvents.getIsmyevent());
                mConstants.addValue(Constants.EVENT_COHOST, mSearchEvents.getEventCohots());
                startActivity(new Intent(SearchActivity.this, DetailEventActivity.class));
            }
        });
        mRecyclerViewEvent.setAdapter(mAdapterEvent);
        // The screen opens on the people tab.
        peopleSearch();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this shows is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);

        ed_search = (EditText) toolbar.findViewById(R.id.et_search);
        ed_search.setTypeface(medium_font);
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here. Other actions return false
                // and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = ed_search.getText().toString();
                    if (mConstants.isNotNull(text))
                        StartSearching(text);

                    // The keyboard is hidden even when the query is rejected and nothing is sent,
                    // and returning true consumes the action.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Blanks the activity title shown in the toolbar.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up simply finishes this activity, the same result as pressing back.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void StartSearching(String str_search) {

        // When offline, only the alert is shown: no list is cleared, nothing is queued and the
        // loading panel stays hidden.
        if (mConstants.isConnected(SearchActivity.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);

            // Stays empty if str_search_type matches none of the three letters.
            String url = "";
            if (str_search_type.equalsIgnoreCase("P")) {
                // Old results are dropped before the reply arrives, so an empty reply leaves this
                // list empty. The adapter is told at once, so no row of the old list stays on
                // screen. The text is encoded, so spaces, '&' and '#' reach the server as typed.
                peopleArrayList.clear();
                mAdapterPeople.notifyDataSetChanged();
                url = mConstants.SEARCH_USER_URL + Uri.encode(str_search);
            } else if (str_search_type.equalsIgnoreCase("W")) {
                weClipArrayList.clear();
                mAdapterWeClip.notifyDataSetChanged();
                url = mConstants.SEARCH_WECLIP_URL + Uri.encode(str_search);
            } else if (str_search_type.equalsIgnoreCase("E")) {
                eventArrayList.clear();
                mAdapterEvent.notifyDataSetChanged();
                url = mConstants.SEARCH_EVENT_URL + Uri.encode(str_search);
            }
            // One type is queued for every request sent, so the queue matches the replies still
            // due. Example: search on P, switch to W and search again, and the queue is [P, W].
            // The first reply then fills the people list even though the clip tab is showing.
            pending_search_types.add(str_search_type);

            Intent mIntent = new Intent(SearchActivity.this, IntentServiceClass.class);
            mIntent.putExtra("url", url);
            // The stored access token is sent as a bearer token, e.g. "Bearer " followed by the
            // saved token.
            mIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mIntent.putExtra("method", "get");
            // The four extra keys must match the names IntentServiceClass reads, and the service
            // answers through the receiver passed under "receiverTag".
            mIntent.putExtra("receiverTag", mReceiver);
            startService(mIntent);
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onClick(View v) {
        // Matched by object identity against the three tab buttons.
        if (v == btn_people)
            peopleSearch();
        else if (v == btn_weclip)
            weClipSearch();
        else if (v == btn_events)
            eventsSearch();
    }


    private void peopleSearch() {
        // Changing tab does not clear any list, so each tab keeps its last results until its next
        // search. The query box is emptied, and the loading panel is hidden even while a reply is
        // still due; that reply is still routed by the queue.
        str_search_type = "P";
        ed_search.setText("");
        btn_people.setTextColor(getResources().getColor(R.color.white));
        btn_people.setBackground(getResources().getDrawable(R.drawable.button_green));
        btn_weclip.setTextColor(getResources().getColor(R.color.greencolor));
        btn_weclip.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_events.setTextColor(getResources().getColor(R.color.greencolor));
        btn_events.setBackground(getResources().getDrawable(R.drawable.button_white));

        ll_people.setVisibility(View.VISIBLE);
        ll_weclip.setVisibility(View.GONE);
        ll_event.setVisibility(View.GONE);

        ll_loading.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
    }

    private void weClipSearch() {
        // Same steps as peopleSearch, with the clip tab highlighted and shown.
        str_search_type = "W";
        ed_search.setText("");
        btn_people.setTextColor(getResources().getColor(R.color.greencolor));
        btn_people.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_weclip.setTextColor(getResources().getColor(R.color.white));
        btn_weclip.setBackground(getResources().getDrawable(R.drawable.button_green));
        btn_events.setTextColor(getResources().getColor(R.color.greencolor));
        btn_events.setBackground(getResources().getDrawable(R.drawable.button_white));

        ll_people.setVisibility(View.GONE);
        ll_weclip.setVisibility(View.VISIBLE);
        ll_event.setVisibility(View.GONE);

        ll_loading.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
    }

    private void eventsSearch() {
        // Same steps as peopleSearch, with the event tab highlighted and shown.
        str_search_type = "E";
        ed_search.setText("");
        btn_people.setTextColor(getResources().getColor(R.color.greencolor));
        btn_people.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_weclip.setTextColor(getResources().getColor(R.color.greencolor));
        btn_weclip.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_events.setTextColor(getResources().getColor(R.color.white));
        btn_events.setBackground(getResources().getDrawable(R.drawable.button_green));

        ll_people.setVisibility(View.GONE);
        ll_weclip.setVisibility(View.GONE);
        ll_event.setVisibility(View.VISIBLE);

        ll_loading.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
    }

    private void AlertWithTextView(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("");
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView) viewInflated.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);
        builder.setView(viewInflated);
        // The empty listener is enough, because the dialog closes itself when a button is pressed.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        // getButton only returns the button after show(), so this styling has to follow
        // alert.show().
        Button buttonbackground = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonbackground.setAllCaps(false);
        buttonbackground.setTypeface(medium_font);
        buttonbackground.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * The reply is parsed for the tab that sent its search, which may no longer be the active one.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle responseData) {
        // The loading panel is hidden for every reply, including ones that later fail to parse.
        ll_loading.setVisibility(View.GONE);
        // Takes the oldest queued type. With nothing queued, poll gives null, the first type
        // comparison throws, and the catch below drops the reply.
        String search_type = pending_search_types.poll();
        String response = responseData.getString("response");
        try {
            JSONArray data;

            // The reply must be a top-level JSON array. Anything else throws, is only logged, and
            // leaves the list empty from StartSearching with the no-data panel hidden.
            data = new JSONArray(response);
            // An empty array shows the no-data panel instead of any list.
            if (data.length() > 0) {
                if (search_type.equalsIgnoreCase("P")) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject mItem = data.getJSONObject(i);
                        SearchFriends sf = new SearchFriends();
                        // getInt, getString and getBoolean throw if a key is missing or has the
                        // wrong type. Rows parsed before that point stay in the list, but the
                        // notify call after the loop is skipped.
                        sf.setStr_UserId(String.valueOf(mItem.getInt("UserId")));
                        sf.setStr_UName(mItem.getString("UserName"));
                        sf.setStr_UImagePath(mItem.getString("UserPhoto"));
                        sf.setStr_Uemail(mItem.getString("Email"));
                        // Booleans and numbers are stored as text, e.g. IsInvited true becomes
                        // "true" and IsFriend 1 becomes "1".
                        sf.setStr_UInvited("" + mItem.getBoolean("IsInvited"));
                        sf.setStr_UisFriend("" + mItem.getInt("IsFriend"));
                        sf.setStr_URequestPending("" + mItem.getInt("isFriendRequestPending"));
                        peopleArrayList.add(sf);
                    }
                    mAdapterPeople.notifyDataSetChanged();

                } else if (search_type.equalsIgnoreCase("W")) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject mObject = data.getJSONObject(i);
                        SearchWeClip srhWeClip = new SearchWeClip();
                        srhWeClip.setWecliptitle(mObject.getString("WeClipTitle"));
                        srhWeClip.setHostname(mObject.getString("CreatorName"));
                        srhWeClip.setVideourl(mObject.getString("VideoFileUrl"));
                        srhWeClip.setWelipimage(mObject.getString("ImageFileUrl"));
                        weClipArrayList.add(srhWeClip);
                    }
                    mAdapterWeClip.notifyDataSetChanged();

                } else if (search_type.equalsIgnoreCase("E")) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject mObject = data.getJSONObject(i);
                        String isMyEvent = "false";
                        // The stored UserID is compared as text with the numeric CreatorID, e.g.
                        // "42" against 42 gives "true".
                        if (mConstants.getValue("UserID").equals(String.valueOf(mObject.getInt("CreatorID")))) {
                            isMyEvent = "true";
                        }
                        SearchEvents sev = new SearchEvents();
                        sev.setEventid(String.valueOf(mObject.getInt("EventId")));
                        sev.setTitle(mObject.getString("EventName"));
                        sev.setHostname(mObject.getString("CreatorName"));
                        sev.setCreatorID(mObject.getInt("CreatorID"));
                        sev.setIsmyevent(isMyEvent);
                        sev.setUserimage(mObject.getString("ProfilePic"));
                        sev.setEventImage(mObject.getString("EventPhoto"));
                        sev.setEventCohots(mObject.getString("CoHost"));
                        eventArrayList.add(sev);
                    }
                    mAdapterEvent.notifyDataSetChanged();
                }
            } else {
                ll_loading.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Parse failures are only logged, and the user sees no message.
            Log.d("CallService", "Parse Search data: " + e.getMessage());
        }
    }

}
