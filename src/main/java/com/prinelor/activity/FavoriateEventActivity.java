/*
 * Shows the user's events as a vertical list that grows one page at a time. GetUserEvent starts
 * IntentServiceClass with a page URL, a bearer token and mReceiver. The reply reaches
 * onReceiveResult, which turns the JSON array into Events, appends them to the static
 * eventArrayList that EventAdapter also holds, and refreshes the list. A scroll listener asks for
 * the next page when the last row is on screen and the loading gate is open. The page counter and
 * the gate are shared by these paths, and each failure path steps the counter back so the same
 * page is asked again.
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
import com.prinelor.adapter.EventAdapter;
import com.prinelor.modals.Events;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriateEventActivity extends AppCompatActivity implements MyResultReceiver.Receiver{

    private Typeface regular_font,medium_font,heavy_font;
    /**
     * Paging gate: while true, the next scroll to the end requests a page. It is cleared when a
     * request goes out and set again after a non-empty page is added or a page fails or cannot
     * go out, so an empty page ends paging.
     */
    private Boolean loading = true;
    private Constants mConstants;
    private TextView txt_title,txt_no_data;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private LinearLayout ll_loading,ll_no_data;
    /**
     * Passed to the service under "receiverTag"; it is built with a Handler made in onCreate and
     * hands replies to onReceiveResult through setReceiver(this).
     */
    public MyResultReceiver mReceiver;
    /**
     * Number of the last page asked for. It starts at 0, grows by one before each scroll request
     * and drops by one when a request cannot go out or its reply fails to parse, so the next
     * scroll repeats that page.
     */
    private int count = 0;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so each onCreate replaces the list left by any earlier instance. The adapter gets
     * this same list object, which is why appending to it and calling notifyDataSetChanged shows
     * new rows.
     */
    public static ArrayList<Events> eventArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_favorite_event);

        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(this);
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        // Made before the adapter is built so both refer to the same list.
        eventArrayList = new ArrayList<>();

        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);

        txt_no_data = (TextView)findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(medium_font);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new EventAdapter(this,eventArrayList);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls while the gate is open are checked; upward scrolls and
                // scrolls during a pending request do nothing.
                if(loading && dy > 0)
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen: with 20 items, first visible position
                    // 15 and 5 rows showing, 5 + 15 = 20 >= 20, so page count + 1 is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Closed before the request so further scroll events while it runs don't
                        // send the same page twice.
                        loading = false;
                        count = count + 1;
                        GetUserEvent(count);
                        Log.d("Scroll", "--------------------------: scrolling end ");
                    }
                }
            }
        });



        // The first page is page 0; later pages come from the scroll listener.
        count = 0;
        GetUserEvent(count);

    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView)mToolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        this.setTitle("");
    }


    /**
     * Asks for one page. The page number is appended to the URL as is, so page 2 gives
     * GET_FAVOURITE_EVENT_URL followed by "2". When offline, an alert is shown, no request is sent
     * and paging is re-armed for the same page.
     */
    private void GetUserEvent(int count) {

        if(Constants.isConnected(FavoriateEventActivity.this))
        {
            // The loader shows until onReceiveResult hides it.
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);


            Intent start = new Intent(this, IntentServiceClass.class);
            start.putExtra("url", Constants.GET_FAVOURITE_EVENT_URL + count);
            // The stored access token is sent as a bearer header with every page.
            start.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            start.putExtra("method", "get");
            start.putExtra("receiverTag", mReceiver);
            startService(start);
        }
        else
        {
            loading = true;
            // The parameter shadows the field, so this.count is needed. If a scroll raised the
            // counter to 3 and the device is offline, it goes back to 2 and the next scroll asks
            // for page 3 again; for the first call, 0 becomes -1 and the next scroll asks for page
            // 0.
            this.count = count - 1;
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows a message in the alert_text_field layout with one OK button that only closes the
     * dialog.
     */
    private void AlertWithTextView(String strMessage){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(FavoriateEventActivity.this);
        View view = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView)view.findViewById(R.id.viewText);
        viewText.setText(strMessage);
        viewText.setTypeface(regular_font);
        builder.setView(view);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The button is styled after show() because AlertDialog creates its buttons only when
        // shown; before that getButton returns null.
        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setAllCaps(false);
        pbutton.setTypeface(medium_font);
        pbutton.setTextColor(getResources().getColor(R.color.greencolor));

    }


    /**
     * Expects the "response" string to be a JSON array of events; resultCode is not checked. A
     * missing key or a non-array reply throws: the loader hides, rows added so far show, paging is
     * re-armed for the same page and the error alert shows.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {


        String data = resultData.getString("response");



        try {

            // A reply that is not an array throws here before any row is added.
            final JSONArray jsonEvent = new JSONArray(data);

            if(jsonEvent.length() > 0)
            {
                ll_loading.setVisibility(View.GONE);

                for (int i = 0; i <  jsonEvent.length(); i++) {


                    JSONObject event = jsonEvent.getJSONObject(i);

                    String ismyvent = "false";
                    // The row counts as the user's own when the stored UserID text equals
                    // creatorId as text: UserID "42" and creatorId 42 give "42".equals("42"), so
                    // "true".
                    if(mConstants.getValue("UserID").equals(String.valueOf(event.getInt("creatorId"))))
                    {
                        ismyvent = "true";
                    }

                    Events events = new Events();
                    events.setId(event.getString("EventID"));
                    events.setTitle(event.getString("EventName"));
                    events.setDatetime(event.getString("EventDate"));
                    events.setEventimageurl(event.getString("EventPic"));
                    events.setProfileimageurl(event.getString("creatorpic"));
                    events.setUsername(event.getString("creatorname"));
                    // Only the number of files is kept as text here, for example "3" for three
                    // entries; the full array is kept by the next line.
                    events.setListofFiles(String.valueOf(event.getJSONArray("listFiles").length()));
                    events.setFiles(event.getJSONArray("listFiles"));
                    events.setIsMyEvent(ismyvent);
                    events.setCreaterid(String.valueOf(event.getInt("creatorId")));
                    events.setEventDescription(event.getString("EventDescription"));
                    events.setTotalLikes(event.getString("TotalLikes"));
                    events.setLike(event.getBoolean("isEventLike"));
                    events.setIsCoHost(event.getString("CoHost"));
                    events.setPublicEvent(event.getBoolean("IsPublicEvent"));
                    // isNull is true both for a JSON null and for a missing key, and either case
                    // stores "0".
                    if(event.isNull("IsInvited"))
                    {
                        events.setIsInvited("0");
                    }
                    else
                    {
                        events.setIsInvited(event.getString("IsInvited"));
                    }
                    events.setCategoryID("1");

                    eventArrayList.add(events);


                }

                // One refresh for the whole page rather than one per row.
                mAdapter.notifyDataSetChanged();

                // Paging reopens once a non-empty page has been added; an empty page ends it.
                loading = true;

            }
            else
            {
                // An empty page leaves the gate closed, so scrolling asks for nothing more. The
                // no-data view shows only when no page has added any row.
                if(eventArrayList.size() != 0)
                {
                    ll_loading.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.GONE);
                }
                else
                {
                    ll_loading.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            Log.d("CallService", "Parse Event data: " + e.getMessage());
            ll_loading.setVisibility(View.GONE);
            // Rows added before the throw stay in the list and are shown.
            mAdapter.notifyDataSetChanged();
            loading = true;
            // Steps back so the next scroll asks for the page that failed.
            count = count - 1;
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }


    }


}
