/*
 * Shows the comments of one event and lets the user post a new one, with all network work done by
 * IntentServiceClass. LoadComments and PostComment each start that service with a URL, a bearer
 * token, a method and this activity's MyResultReceiver, and record in str_request_type which
 * request is pending. onReceiveResult reads that field. A post reply dismisses the progress dialog
 * and, on success, triggers a reload. A comment array refills the list that the adapter was built
 * with.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.CommentsAdapter;
import com.prinelor.modals.Comments;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comments of one event, oldest first, with a field to post a new one. The event id comes in the
 * EVENT_ID extra; after a post the list is loaded again.
 */
public class AddCommentsActivity extends AppCompatActivity implements MyResultReceiver.Receiver {

    /**
     * Extra key of the event id. Callers put the text of a TextView, so it is a CharSequence.
     */
    public static final String EVENT_ID = "event_id";

    private RecyclerView mRecyclerView;
    /**
     * Declared as the base type; only notifyDataSetChanged is called on it.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<Comments> commentArrayList;
    private Typeface regular_font, medium_font, heavy_font;
    private TextView txt_title, txt_no_data;
    private LinearLayout ll_loading, ll_no_data;
    private EditText et_comment;
    private Button btn_send;
    /**
     * Passed to IntentServiceClass in every request intent under "receiverTag"; the service's
     * reply comes back through it to onReceiveResult.
     */
    public MyResultReceiver mReceiver;
    /**
     * Source of the stored access token. It is created before the first LoadComments, which reads
     * it.
     */
    private Constants mConstants;
    /**
     * Must hold a decimal integer: it is appended to the GET URL and parsed with Integer.parseInt
     * for the POST body.
     */
    private String str_event_id;
    /**
     * "get" or "post": tells onReceiveResult which request the reply belongs to.
     */
    private String str_request_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comments);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        // Runs after the fonts load because initToolbar sets heavy_font on the title.
        initToolbar();

        // Throws if the extra is missing, since toString is called on the result with no null
        // check.
        str_event_id = getIntent().getCharSequenceExtra(EVENT_ID).toString();

        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(heavy_font);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Both overlays start hidden; LoadComments and onReceiveResult switch them on and off.
        ll_loading.setVisibility(View.GONE);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);

        commentArrayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AddCommentsActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps a reference to commentArrayList, which is why later updates mutate
        // that list instead of assigning a new one.
        mAdapter = new CommentsAdapter(AddCommentsActivity.this, commentArrayList);
        mRecyclerView.setAdapter(mAdapter);

        et_comment = (EditText) findViewById(R.id.et_comment);
        et_comment.setTypeface(regular_font);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setTypeface(medium_font);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = et_comment.getText().toString();
                // An empty field, as judged by Constants.isNotNull, shows an alert and sends
                // nothing.
                if (!Constants.isNotNull(message)) {
                    AlertWithTextView("Please write a comment.");
                    return;
                }
                PostComment(message);
            }
        });

        // The Handler is created here on the main thread, so it is bound to that thread's looper.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        // Must come before LoadComments, which reads the access token through mConstants.
        mConstants = new Constants(AddCommentsActivity.this);
        LoadComments();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        setTitle("");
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

    private void LoadComments() {
        if (Constants.isConnected(AddCommentsActivity.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            // Set before the service starts, so the reply is routed to the list branch of
            // onReceiveResult.
            str_request_type = "get";
            Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
            // For event id 42, this URL is GET_EVENT_FEED_URL followed by "42".
            mServiceIntent.putExtra("url", Constants.GET_EVENT_FEED_URL + str_event_id);
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", "get");
            mServiceIntent.putExtra("receiverTag", mReceiver);
            startService(mServiceIntent);
        } else {
            // Offline, nothing is sent, and the loading view stays hidden.
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    private void PostComment(String message) {
        if (Constants.isConnected(AddCommentsActivity.this)) {
            // Dismissed in the post branch of onReceiveResult.
            DialogFactory.showProgressDialog(AddCommentsActivity.this);
            str_request_type = "post";
            // The message is quoted so the user's text cannot break the JSON.
            String mBody = "{\"EventId\":" + Integer.parseInt(str_event_id) + ",\"Message\":" + JSONObject.quote(message) + "}";
            // For event id 42 and the text He said "hi", the body is {"EventId":42,"Message":"He
            // said \"hi\""}. EventId goes out as a number, not a string.
            Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
            mServiceIntent.putExtra("url", Constants.POST_EVENT_FEED_URL);
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", "post");
            mServiceIntent.putExtra("body", mBody);
            mServiceIntent.putExtra("receiverTag", mReceiver);
            startService(mServiceIntent);
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        String result = data.getString("response");

        // Any value other than "post" is treated as a comment list. LoadComments sets "get" before
        // every fetch.
        if (str_request_type.equals("post")) {
            // Dismissed before parsing, so the dialog closes even when the reply cannot be read.
            DialogFactory.dismissProgressDialog();
            try {
                JSONObject jobj = new JSONObject(result);
                if (jobj.getBoolean("Success")) {
                    // Clearing the field and reloading makes the new comment appear at the end of
                    // the list.
                    et_comment.setText("");
                    LoadComments();
                } else {
                    AlertWithTextView(getResources().getString(R.string.txt_error_message));
                }
            } catch (Exception e) {
                Log.d("CallService", "Exception in post comment parsejson: ");
            }
        } else {
            // Hidden first, so the loading view goes away whether or not parsing succeeds.
            ll_loading.setVisibility(View.GONE);
            try {
                JSONArray resultJson = new JSONArray(result);
                ArrayList<Comments> comments = new ArrayList<>();
                for (int i = 0; i < resultJson.length(); i++) {
                    JSONObject jobj = resultJson.getJSONObject(i);
                    Comments comment = new Comments();
                    // Each item needs all four keys; a missing one throws, and the catch below
                    // drops the whole reply.
                    comment.setUsername(jobj.getString("UserName"));
                    comment.setUserimage(jobj.getString("UserImage"));
                    comment.setMessage(jobj.getString("Message"));
                    comment.setDatetime(jobj.getString("DateTime"));
                    comments.add(comment);
                }
                // A reload replaces the whole list; a reply that fails to parse leaves it as it was.
                commentArrayList.clear();
                commentArrayList.addAll(comments);
                mAdapter.notifyDataSetChanged();
                if (commentArrayList.size() > 0) {
                    // Oldest first, so the newest comment is at the end.
                    mRecyclerView.scrollToPosition(commentArrayList.size() - 1);
                } else {
                    // LoadComments hid this view before the request, so it shows only when this
                    // reply is empty.
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.d("CallService", "Exception in comments parsejson: ");
            }
        }
    }

    /**
     * Shows msg in the alert_text_field layout with an OK button that only closes the dialog.
     */
    private void AlertWithTextView(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddCommentsActivity.this);
        builder.setTitle("");

        View view = LayoutInflater.from(AddCommentsActivity.this).inflate(R.layout.alert_text_field, null);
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
        // getButton returns null until the dialog is shown, so the button is styled only after
        // show().
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
