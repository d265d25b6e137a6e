/*
 * Drives a home screen with a horizontal category strip and a vertical event list that is fed page
 * by page. onCreate inflates the layout, wires both lists and a scroll listener, creates mReceiver
 * and starts loadCategories, whose ATSingleton reply fills catArrayList in getCategories. onResume
 * then calls RefreshEventList. Category taps and end-of-list scrolls send further GET requests
 * through IntentServiceClass, and every reply lands in onReceiveResult, which parses a JSON array
 * of events and appends them to eventArrayList. Shared fields tie these together: count is the
 * page sent as skip, loading gates the scroll trigger, and int_cat_position picks the endpoint.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nightonke.boommenu.BoomMenuButton;
import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.CategoryAdapter;
import com.prinelor.adapter.EventAdapter;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.Categories;
import com.prinelor.modals.Events;
import com.prinelor.networking.ATSingleton;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseDrawerActivity implements MyResultReceiver.Receiver {
    private RecyclerView mRecyclerView, mRecyclerView_Event;
    private RecyclerView.Adapter mAdapter, mAdapter_Event;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayoutManager mLayoutManager_Event;
    /**
     * Static lists, recreated in each onCreate; catArrayList feeds the category strip and
     * eventArrayList the event list, to which event replies are appended.
     */
    public static ArrayList<Categories> catArrayList;
    public static ArrayList<Events> eventArrayList;
    private Typeface regular_font;
    private BoomMenuButton btn_Menu;
    /**
     * Index of the selected category; in RefreshEventList and the scroll listener, 0 routes to
     * GetPrivateEvent and any other value to GetCategoryEvent.
     */
    private static int int_cat_position;
    /**
     * Id used by the latest GetCategoryEvent call, empty until one runs; onReceiveResult tags each
     * parsed event with it.
     */
    private String str_categoryId = "";

    /**
     * Scratch values for the end-of-list check in the scroll listener.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    private Constants mConstants;
    private Typeface medium_font;
    private TextView txt_NoEvent;
    private LinearLayout ll_event, ll_no_event, ll_loading;
    public MyResultReceiver mReceiver;
    /**
     * True while another page may be requested. It is set false when a page request starts and
     * true again after a non-empty or a failed page, so an empty page stops further paging until
     * RefreshEventList or a category tap resets it.
     */
    private Boolean loading = true;
    /**
     * Page index sent as the skip parameter: 0 for the first page, plus one for each
     * scroll-triggered request.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        // Must run before the findViewById calls below, since it inflates activity_home into
        // content_frame where those views live.
        inflateContent();
        mConstants = new Constants(HomeActivity.this);
        btn_Menu = (BoomMenuButton) findViewById(R.id.btn_menu);

        // Adds as many button builders as the menu's piece-place setting has pieces.
        for (int i = 0; i < btn_Menu.getPiecePlaceEnum().pieceNumber(); i++) {
            btn_Menu.addBuilder(BuilderManager.getTextOutsideCircleButtonBuilderWithDifferentPieceColor(HomeActivity.this));
        }
        catArrayList = new ArrayList<>();
        eventArrayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.cat_view);

        mLayoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Restarts paging at page 0 for the tapped category and empties the list before the new
        // request is sent. A new receiver drops the late replies of the previous category.
        mAdapter = new CategoryAdapter(HomeActivity.this, catArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                int_cat_position = position;
                count = 0;
                loading = true;
                dropPendingReplies();
                eventArrayList.clear();
                ll_no_event.setVisibility(View.GONE);
                ll_event.setVisibility(View.GONE);
                ll_loading.setVisibility(View.VISIBLE);
                GetCategoryEvent(count);
                CategoryAdapter.selectedPosition = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView_Event = (RecyclerView) findViewById(R.id.event_view);
        mLayoutManager_Event = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView_Event.setLayoutManager(mLayoutManager_Event);

        mAdapter_Event = new EventAdapter(HomeActivity.this, eventArrayList);
        mRecyclerView_Event.setAdapter(mAdapter_Event);

        // Requests the next page when a downward scroll reaches the last item and loading still
        // allows it.
        mRecyclerView_Event.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loading == true) {
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = mLayoutManager_Event.getChildCount();
                        totalItemCount = mLayoutManager_Event.getItemCount();
                        pastVisiblesItems = mLayoutManager_Event.findFirstVisibleItemPosition();

                        // With 10 items, the first visible at index 6 and 4 children shown, 6 + 4
                        // = 10 reaches the total and sends one request; loading goes false first
                        // so later scroll events do not resend the same page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            count = count + 1;
                            ll_loading.setVisibility(View.VISIBLE);
                            // Position 0 pages through GetPrivateEvent, any other position through
                            // GetCategoryEvent, each with the raised count.
                            if (int_cat_position == 0) {
                                GetPrivateEvent(count);
                            } else {
                                GetCategoryEvent(count);
                            }

                            Log.d("Scroll", "--------------------------: " + "scrolling end ");
                        }
                    }
                }

            }
        });
        txt_NoEvent = (TextView) findViewById(R.id.txt_no_event);
        txt_NoEvent.setTypeface(medium_font);

        ll_no_event = (LinearLayout) findViewById(R.id.ll_no_event);
        ll_no_event.setVisibility(View.GONE);
        ll_event = (LinearLayout) findViewById(R.id.ll_events);
        ll_event.setVisibility(View.GONE);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        // The receiver must exist before the first onResume, whose RefreshEventList calls
        // dropPendingReplies and reads mReceiver.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        // The fields are static, so they must be reset here or a new instance would keep the
        // previous category.
        int_cat_position = 0;
        CategoryAdapter.selectedPosition = 0;

        // Loads asynchronously. onResume then uses position 0, which goes to GetPrivateEvent and
        // does not index catArrayList; GetCategoryEvent would throw if called before categories
        // arrive.
        loadCategories();

        Log.d("CallService", "-----------------UserID: " + mConstants.getValue("UserID"));
    }

    private void inflateContent() {
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_home, contentFrameLayout);
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The notification action opens NotificationActivity; every other item is passed to
        // BaseDrawerActivity.
        int id = item.getItemId();

        if (id == R.id.action_notification) {
            startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the foreground, so the event list is reloaded
        // from page 0 each time.
        super.onResume();
        RefreshEventList();
    }

    /** Detaches the receiver of the requests sent so far and makes a new one for the next. */
    private void dropPendingReplies() {
        mReceiver.setReceiver(null);
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
    }

    /**
     * Resets paging and the panels, then requests page 0 for the current position; onReceiveResult
     * refills the cleared list.
     */
    private void RefreshEventList() {
        count = 0;
        loading = true;
        dropPendingReplies();
        eventArrayList.clear();
        ll_no_event.setVisibility(View.GONE);
        ll_event.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);

        if (int_cat_position == 0) {
            GetPrivateEvent(count);
        } else {
            GetCategoryEvent(count);
        }
    }

    /**
     * Requires an entry at int_cat_position in catArrayList. An id of "0" selects the private URL
     * with no category. For example, id "5", UserID "12" and count 2 give
     * GET_PUBLIC_EVENT_URL?id=12&skip=2&CategoryId=5. The parameter count shadows the field of
     * that name.
     */
    private void GetCategoryEvent(int count) {

        String url = "";
        str_categoryId = catArrayList.get(int_cat_position).getId();
        Log.d("CatID", "---------------------------------: " + str_categoryId);
        if (catArrayList.get(int_cat_position).getId().equalsIgnoreCase("0"))
            url = Constants.GET_PRIVATE_EVENT_URL + "?id=" + mConstants.getValue("UserID") + "&skip=" + count;
        else
            url = Constants.GET_PUBLIC_EVENT_URL + "?id=" + mConstants.getValue("UserID") + "&skip=" + count + "&CategoryId=" + str_categoryId;

        Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
        mServiceIntent.putExtra("url", url);
        mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        mServiceIntent.putExtra("method", "get");
        mServiceIntent.putExtra("receiverTag", mReceiver);
        startService(mServiceIntent);
    }

    /**
     * Fetches the categories once through ATSingleton with the "Categories" argument and the
     * bearer token, and onFinished hands the reply to getCategories. When offline, an alert
     * appears and the strip stays empty.
     */
    private void loadCategories() {
        if (Constants.isConnected(HomeActivity.this)) {
            ATSingleton asyn = new ATSingleton(HomeActivity.this, new ATSingleton.TaskListener() {
                @Override
                public void onFinished(String result) {
                    try {
                        getCategories(result);
                    } catch (Exception ex) {
                        Log.d("CallService", "Exception Load Categories: ---" + ex.getMessage());
                    }
                }
            });
            // Shown before the task starts. It is dismissed in getCategories, also when the reply
            // fails to parse.
            DialogFactory.showProgressDialog(HomeActivity.this);
            asyn.execute("Categories", "Bearer " + mConstants.getValue("access_token"));
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }

    }

    /**
     * Appends one Categories entry per array element, reading CategoryName, ID as an int, and
     * ImagePath.
     */
    private void getCategories(String result) {
        try {
            JSONArray catdata = new JSONArray(result);
            // The check is on the reply string, so [] passes with length 2: nothing is added, but
            // the adapter is notified and the dialog dismissed. An unparsable reply or a missing
            // key goes to the catch.
            if (result.length() > 0) {
                for (int i = 0; i < catdata.length(); i++) {
                    JSONObject jobj = catdata.getJSONObject(i);
                    Categories cat = new Categories();
                    cat.setName(jobj.getString("CategoryName"));
                    cat.setId(String.valueOf(jobj.getInt("ID")));
                    cat.setImage(jobj.getString("ImagePath"));
                    catArrayList.add(cat);

                }
                mAdapter.notifyDataSetChanged();
                DialogFactory.dismissProgressDialog();
            }
        } catch (Exception e) {
            Log.d("CallService", "Exception Cat parsing : " + e.getMessage());
            // The progress dialog is dismissed here as well, then the generic error alert is
            // shown.
            DialogFactory.dismissProgressDialog();
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }
    }

    /**
     * Requests a page of private events for the stored UserID with count as skip; it never reads
     * catArrayList, so it works before categories arrive.
     */
    private void GetPrivateEvent(int count) {
        Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
        mServiceIntent.putExtra("url", Constants.GET_PRIVATE_EVENT_URL + "?id=" + mConstants.getValue("UserID") + "&skip=" + count);
        mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        mServiceIntent.putExtra("method", "get");
        mServiceIntent.putExtra("receiverTag", mReceiver);
        startService(mServiceIntent);
    }

    /**
     * Buttons are styled after show(), because getButton returns null before then; the positive
     * listener is empty, so OK only dismisses.
     */
    private void AlertWithTextView(String msg) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("");

        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.alert_text_field, null);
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
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        // resultCode is ignored; the panels switch to the event list first, and the empty-page
        // branch below may switch them back.
        ll_no_event.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        ll_event.setVisibility(View.VISIBLE);
        String result = data.getString("response");
        try {
            JSONArray eventdata = new JSONArray(result);

            if (eventdata.length() > 0) {
                for (int i = 0; i < eventdata.length(); i++) {
                    JSONObject jobj = eventdata.getJSONObject(i);
                    String isMe;
                    // Compares the stored UserID string with creatorId as text: UserID "12" and
                    // creatorId 12 give "true".
                    if (mConstants.getValue("UserID").equals(String.valueOf(jobj.getInt("creatorId"))))
                        isMe = "true";
                    else
                        isMe = "false";
                    Events event = new Events();
                    event.setId(jobj.getString("EventID"));
                    event.setTitle(jobj.getString("EventName"));
                    event.setDatetime(jobj.getString("EventDate"));
                    event.setEventimageurl(jobj.getString("EventPic"));
                    event.setProfileimageurl(jobj.getString("creatorpic"));
                    event.setUsername(jobj.getString("creatorname"));
                    // Stores the number of attached files as a string, e.g. three listFiles
                    // entries give "3", alongside the array itself.
                    event.setListofFiles(String.valueOf(jobj.getJSONArray("listFiles").length()));
                    event.setFiles(jobj.getJSONArray("listFiles"));
                    event.setIsMyEvent(isMe);
                    event.setCreaterid(String.valueOf(jobj.getInt("creatorId")));
                    event.setEventDescription(jobj.getString("EventDescription"));
                    event.setTotalLikes(jobj.getString("TotalLikes"));
                    event.setLike(jobj.getBoolean("isEventLike"));
                    event.setIsCoHost(jobj.getString("CoHost"));
                    event.setPublicEvent(jobj.getBoolean("IsPublicEvent"));
                    // A null or absent IsInvited is stored as "0".
                    if (jobj.isNull("IsInvited"))
                        event.setIsInvited("0");
                    else
                        event.setIsInvited(jobj.getString("IsInvited"));
                    // Events are tagged with str_categoryId unless it is "0"; that case and an
                    // empty str_categoryId both store "".
                    if (!str_categoryId.equalsIgnoreCase("0"))
                        event.setCategoryID(str_categoryId);
                    else
                        event.setCategoryID("");
                    eventArrayList.add(event);

                }
                Log.d("EVentData", "------------------Event Size -: " + eventArrayList.size());
                mAdapter_Event.notifyDataSetChanged();
                // Re-armed after a non-empty page, so paging continues while pages keep arriving.
                loading = true;

            } else {

                // An empty page after earlier pages keeps the filled list on screen; an empty
                // first page shows the no-event panel instead.
                if (eventArrayList.size() != 0) {
                    ll_no_event.setVisibility(View.GONE);
                    ll_loading.setVisibility(View.GONE);
                    ll_event.setVisibility(View.VISIBLE);
                } else {
                    ll_no_event.setVisibility(View.VISIBLE);
                    ll_loading.setVisibility(View.GONE);
                    ll_event.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.d("CallService", "Parse Event data: " + e.getMessage());
            // Rows added so far show, and paging is re-armed for the same page.
            mAdapter_Event.notifyDataSetChanged();
            loading = true;
            // count is stepped back so the next trigger asks for the same skip again: a failed
            // page 3 sets count to 2, and the next scroll raises it back to 3.
            count = count - 1;
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }

    }
}
