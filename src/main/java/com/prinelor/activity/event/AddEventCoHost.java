/*
 * Screen that loads an event's co-hosts, lets the user filter them, and posts the chosen co-host
 * user IDs back to the server. Both requests go to IntentServiceClass with url, token, method and
 * receiverTag extras, and the reply arrives in onReceiveResult through mReceiver. The field
 * str_function_type is set just before each request and tells onReceiveResult whether to parse a
 * list ("get") or a success flag (any other value), so only the most recent request's type is
 * remembered. The static coHostFriendsList holds the IDs to send, and loading seeds it with
 * co-hosts marked IsAdmin.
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
import com.prinelor.activity.PremiumVersionActivity;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.CoHostAdapter;
import com.prinelor.modals.CoHost;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEventCoHost extends AppCompatActivity implements MyResultReceiver.Receiver {
    /**
     * Loaded once in onCreate from assets and reused by the toolbar, the search box and every
     * alert built later.
     */
    private Typeface regular_font, medium_font, heavy_font;
    private Constants mConstants;
    private TextView txt_title;
    /**
     * Backing list handed to CoHostAdapter in onCreate. onReceiveResult appends to this same
     * instance and then notifies the adapter, so the adapter only sees new rows if this object is
     * kept.
     */
    private ArrayList<CoHost> coHostArrayList;
    /**
     * Static and public, so it outlives this activity and is reachable from other classes. It
     * holds user IDs as strings, which AddCohots parses to ints.
     */
    public static ArrayList<String> coHostFriendsList;
    private TextView txt_noCoHost;
    private EditText serach_cohost;
    public MyResultReceiver mReceiver;
    /**
     * Holds "get" or "post" once a request is sent and is empty before that. onReceiveResult
     * treats any value other than "get" as a save reply.
     */
    private String str_function_type = "";
    private CoHostAdapter mAdapter;
    /**
     * ll_loading is shown only while the list request runs. ll_no_cohost appears when the list
     * comes back empty, or when parsing fails before any row is added.
     */
    private LinearLayout ll_loading, ll_no_cohost;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_add_cohost);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(AddEventCoHost.this);
        initToolbar();
        // The Handler is created here on the main thread, and the receiver is registered before
        // GetCohostList starts the first request at the end of onCreate.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        txt_noCoHost = (TextView) findViewById(R.id.txt_no_cohost);
        txt_noCoHost.setTypeface(heavy_font);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);
        ll_no_cohost = (LinearLayout) findViewById(R.id.ll_no_cohost);
        ll_no_cohost.setVisibility(View.GONE);
        coHostArrayList = new ArrayList<>();
        // Replaced on every create, so IDs from an earlier visit do not carry into this event's
        // save.
        coHostFriendsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(AddEventCoHost.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CoHostAdapter(AddEventCoHost.this, coHostArrayList);
        mRecyclerView.setAdapter(mAdapter);
        serach_cohost = (EditText) findViewById(R.id.searchtxt);
        serach_cohost.setTypeface(regular_font);
        serach_cohost.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String text = serach_cohost.getText().toString().toLowerCase();
                // Filtering is delegated to the adapter's Filter, using the whole box text
                // lowercased rather than the changed range passed in cs.
                mAdapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Started last, after the adapter and the loading views exist, because the result handler
        // touches both.
        GetCohostList();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The save action from menu_settings sends the selection; Up closes the screen without
            // saving.
            case R.id.action_save:
                AddCohots();
                return true;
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


    /**
     * Checks run before anything is sent. An empty selection shows the friend_list message. A free
     * account (IsPremium "false") may send exactly one co-host and gets the premium prompt for two
     * or more. A premium account is blocked once RemainingDays is "0". If IsPremium is neither
     * "true" nor "false" (case ignored), nothing happens.
     */
    private void AddCohots() {
        if (coHostFriendsList.size() != 0) {
            if (mConstants.getValue("IsPremium").equalsIgnoreCase("false")) {
                if (coHostFriendsList.size() == 1) {
                    // The offline check comes after the premium rules, so a free user with several
                    // co-hosts sees the upgrade prompt even when offline.
                    if (Constants.isConnected(AddEventCoHost.this)) {
                        // The progress dialog stays up until onReceiveResult dismisses it when the
                        // save reply arrives.
                        DialogFactory.showProgressDialog(AddEventCoHost.this);
                        // Set before startService so that the reply is parsed as a save result.
                        str_function_type = "post";
                        JSONObject body = new JSONObject();
                        try {
                            JSONArray cohostArray = new JSONArray();
                            // Runs once here, since this branch only allows a single selected ID.
                            for (int i = 0; i < coHostFriendsList.size(); i++) {
                                JSONObject cohostObject = new JSONObject();
                                cohostObject.put("FriendID", Integer.parseInt(coHostFriendsList.get(i)));
                                cohostObject.put("UserID", (Integer.parseInt(mConstants.getValue("UserID"))));
                                cohostObject.put("EventID", (Integer.parseInt(mConstants.getValue(Constants.EVENT_ID))));
                                cohostArray.put(cohostObject);
                            }
                            // If a put throws, the catch only logs, and the request still goes out
                            // with whatever body was built so far.
                            body.put("EventAdminList", cohostArray);
                            Log.d("UData", "------------------------:" + body.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Extras read by IntentServiceClass: the endpoint, the bearer header, the
                        // method, the JSON body, and the receiver that gets the reply.
                        Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
                        mServiceIntent.putExtra("url", Constants.ADD_COHOST_URL);
                        mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
                        mServiceIntent.putExtra("method", str_function_type);
                        mServiceIntent.putExtra("body", body.toString());
                        mServiceIntent.putExtra("receiverTag", mReceiver);
                        startService(mServiceIntent);
                    } else AlertWithTextView(getResources().getString(R.string.txt_internet_error));
                } else {
                    PremiumAlert(getResources().getString(R.string.premium_title),
                            getResources().getString(R.string.premium_cohost_message));

                }
            } else if (mConstants.getValue("IsPremium").equalsIgnoreCase("true")) {
                // Repeats the IsPremium test of the enclosing branch. The deciding part is
                // RemainingDays, which is compared as text, so only the exact string "0" counts as
                // expired.
                if (mConstants.getValue("IsPremium").equalsIgnoreCase("true") &&
                        !mConstants.getValue("RemainingDays").equalsIgnoreCase("0")) {
                    if (Constants.isConnected(AddEventCoHost.this)) {
                        DialogFactory.showProgressDialog(AddEventCoHost.this);
                        str_function_type = "post";
                        JSONObject body = new JSONObject();
                        try {
                            JSONArray cohostArray = new JSONArray();
                            // One entry per selected ID, each repeating the same user and event.
                            // Example: IDs ["12","34"], UserID "5" and event "9" give
                            // EventAdminList
                            // [{FriendID:12,UserID:5,EventID:9},{FriendID:34,UserID:5,EventID:9}].
                            for (int i = 0; i < coHostFriendsList.size(); i++) {
                                JSONObject cohostObject = new JSONObject();
                                cohostObject.put("FriendID", Integer.parseInt(coHostFriendsList.get(i)));
                                cohostObject.put("UserID", (Integer.parseInt(mConstants.getValue("UserID"))));
                                cohostObject.put("EventID", (Integer.parseInt(mConstants.getValue(Constants.EVENT_ID))));
                                cohostArray.put(cohostObject);
                            }
                            body.put("EventAdminList", cohostArray);
                            Log.d("UData", "------------------------:" + body.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Same request as the free-account branch, with no limit on how many
                        // co-hosts are in the body.
                        Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
                        mServiceIntent.putExtra("url", Constants.ADD_COHOST_URL);
                        mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
                        mServiceIntent.putExtra("method", str_function_type);
                        mServiceIntent.putExtra("body", body.toString());
                        mServiceIntent.putExtra("receiverTag", mReceiver);
                        startService(mServiceIntent);
                    } else
                        AlertWithTextView(getResources().getString(R.string.txt_internet_error));
                } else
                    PremiumAlert(getResources().getString(R.string.dialog_title_warning),
                            getResources().getString(R.string.premium_expire_message));
            }
        } else AlertWithTextView(getResources().getString(R.string.friend_list));
    }



    /**
     * Fetches the co-hosts of the event stored under Constants.EVENT_ID, which is appended
     * straight onto GET_COHOST_URL. No body is sent. When offline, only the alert appears and the
     * loading view stays hidden.
     */
    private void GetCohostList() {
        if (Constants.isConnected(AddEventCoHost.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_cohost.setVisibility(View.GONE);
            str_function_type = "get";
            Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
            mServiceIntent.putExtra("url", Constants.GET_COHOST_URL + mConstants.getValue(Constants.EVENT_ID));
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", str_function_type);
            mServiceIntent.putExtra("receiverTag", mReceiver);
            startService(mServiceIntent);
        } else AlertWithTextView(getResources().getString(R.string.txt_internet_error));
    }

    /**
     * resultCode is not inspected. Both branches go by the response text alone, so a failed
     * request is handled according to whatever its response string parses to.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        String jsonResult = resultData.getString("response");
        // Relies on str_function_type still holding the type of the request this reply belongs to.
        if (str_function_type.equalsIgnoreCase("get")) {
            ll_loading.setVisibility(View.GONE);
            try {
                JSONArray mJsonArray = new JSONArray(jsonResult);
                // Each object needs CoHostName, IsAdmin, CoHostUserID and CoHostProfilePic. The
                // user ID is read as an int and stored as a string, so 42 becomes "42", matching
                // the strings AddCohots parses back.
                if (mJsonArray.length() > 0) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject cohostObject = mJsonArray.getJSONObject(i);
                        CoHost mCohost = new CoHost();
                        mCohost.setName(cohostObject.getString("CoHostName"));
                        mCohost.setAdmin(cohostObject.getBoolean("IsAdmin"));
                        mCohost.setId(String.valueOf(cohostObject.getInt("CoHostUserID")));
                        mCohost.setImage(cohostObject.getString("CoHostProfilePic"));
                        // Co-hosts already marked admin are added to the send list, so pressing
                        // save without changes still sends them.
                        if (cohostObject.getBoolean("IsAdmin"))
                            coHostFriendsList.add(mCohost.getId());
                        coHostArrayList.add(mCohost);
                    }
                    // A single notify after the loop refreshes all the appended rows at once.
                    mAdapter.notifyDataSetChanged();
                } else ll_no_cohost.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // A missing key or wrong type stops parsing. Rows added so far are shown, or the
                // no-co-host view when there are none.
                Log.d("CallService", "Exception parse Cohost List: ");
                if (coHostArrayList.size() == 0) ll_no_cohost.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            try {
                Log.d("UData", "------------------------:" + jsonResult);
                // Dismissed before parsing, so the spinner closes even when the reply is not valid
                // JSON.
                DialogFactory.dismissProgressDialog();
                JSONObject successObject = new JSONObject(jsonResult);
                // Both outcomes, and a reply that fails to parse, close the screen once OK is
                // pressed.
                if (successObject.getBoolean("Success")) {
                    AlertWithTextViewFinish(getResources().getString(R.string.txt_cohost_message));
                } else
                    AlertWithTextViewFinish(getResources().getString(R.string.txt_error_message));
            } catch (Exception e) {
                Log.d("CallService", "Exception parse Cohost List: ");
                AlertWithTextViewFinish(getResources().getString(R.string.txt_error_message));
            }
        }
    }

    /**
     * Information alert whose OK only closes the dialog; used for the offline, empty-selection and
     * similar messages.
     */
    private void AlertWithTextView(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddEventCoHost.this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertView = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView) alertView.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);
        builder.setView(alertView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton is called after show() because the dialog's buttons are created only then. The
        // button is restyled to mixed case, the medium font and green.
        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setAllCaps(false);
        okBT.setTypeface(medium_font);
        okBT.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Same alert as AlertWithTextView, except that OK finishes the activity; used for the save
     * outcome.
     */
    private void AlertWithTextViewFinish(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddEventCoHost.this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertView = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView) alertView.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);
        builder.setView(alertView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setAllCaps(false);
        okBT.setTypeface(medium_font);
        okBT.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Title and message go into a custom layout because the builder title is blank. Upgrade opens
     * PremiumVersionActivity and leaves this screen underneath it, while Cancel only closes the
     * alert.
     */
    private void PremiumAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddEventCoHost.this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertView = inflater.inflate(R.layout.alert_title_text_field, null);
        AppCompatTextView viewTextTitle = (AppCompatTextView) alertView.findViewById(R.id.viewText_title);
        viewTextTitle.setText(title);
        viewTextTitle.setTypeface(medium_font);
        AppCompatTextView viewText = (AppCompatTextView) alertView.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);
        builder.setView(alertView);
        builder.setPositiveButton("Upgrade now", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mToProfile = new Intent(getApplicationContext(), PremiumVersionActivity.class);
                startActivity(mToProfile);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBT.setAllCaps(false);
        okBT.setTypeface(medium_font);
        okBT.setTextColor(getResources().getColor(R.color.greencolor));

        // The negative button gets the same styling as the positive one.
        Button okBT2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        okBT2.setAllCaps(false);
        okBT2.setTypeface(medium_font);
        okBT2.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
