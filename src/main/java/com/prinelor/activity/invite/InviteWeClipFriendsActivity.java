/*
 * Shows a friend list and fetches the user's friends from the server. onCreate loads the fonts and
 * sets up the toolbar. It then fills a list with 25 locally built entries and shows them through
 * WFriendAdapter in a fast-scroll RecyclerView. Last, it calls GetUserWithFriends, which sends the
 * "InviteFriend" request under a progress dialog and shows the raw reply text in an alert. The
 * fonts must be loaded before initToolbar and AlertWithTextView run, because both apply them to
 * views.
 */
package com.prinelor.activity.invite;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.WFriendAdapter;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.WeClipFriends;
import com.prinelor.networking.ATSingleton;
import com.prinelor.utility.SimpleDividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class InviteWeClipFriendsActivity extends AppCompatActivity {

    /**
     * Set only in onCreate. initToolbar uses heavy_font, and AlertWithTextView uses regular_font
     * for the message and medium_font for the button.
     */
    private Typeface medium_font, heavy_font, regular_font;
    private Constants mConstants;
    private TextView txt_title;
    private FastScrollRecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * The same list object is handed to the adapter, so it holds exactly what the RecyclerView
     * shows; it is filled before setAdapter.
     */
    private ArrayList<WeClipFriends> friendsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_invite_friends);
        // Loaded before initToolbar, which applies heavy_font to the title view.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        initToolbar();
        // Needed by GetUserWithFriends, which reads "access_token" from it to build the
        // Authorization value.
        mConstants = new Constants(this);
        friendsArrayList = new ArrayList<>();
        // Each of the five outer passes picks a name prefix and adds five entries with suffixes 0
        // to 4, giving 25 entries in all. For example, i = 2 gives the prefix followed by "0"
        // through "4". Every entry has the same email and signup type "E", with empty image,
        // friend, invited and pending fields.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                for (int j = 0; j < 5; j++) {
                    WeClipFriends weClipFriends = new WeClipFriends();
                    weClipFriends.setStr_Uemail("friend@example.com");
                    weClipFriends.setStr_UName("Alex Morgan" + j);
                    weClipFriends.setStr_USignupType("E");
                    weClipFriends.setStr_UImagePath("");
                    weClipFriends.setStr_UisFriend("");
                    weClipFriends.setStr_UInvited("");
                    weClipFriends.setStr_URequestPending("");
                    friendsArrayList.add(weClipFriends);
                }
            } else if (i == 1) {
                for (int j = 0; j < 5; j++) {
                    WeClipFriends weClipFriends = new WeClipFriends();
                    weClipFriends.setStr_Uemail("friend@example.com");
                    weClipFriends.setStr_UName("Blake Foster" + j);
                    weClipFriends.setStr_USignupType("E");
                    weClipFriends.setStr_UImagePath("");
                    weClipFriends.setStr_UisFriend("");
                    weClipFriends.setStr_UInvited("");
                    weClipFriends.setStr_URequestPending("");
                    friendsArrayList.add(weClipFriends);
                }
            } else if (i == 2) {
                for (int j = 0; j < 5; j++) {
                    WeClipFriends weClipFriends = new WeClipFriends();
                    weClipFriends.setStr_Uemail("friend@example.com");
                    weClipFriends.setStr_UName("Casey Dunn " + j);
                    weClipFriends.setStr_USignupType("E");
                    weClipFriends.setStr_UImagePath("");
                    weClipFriends.setStr_UisFriend("");
                    weClipFriends.setStr_UInvited("");
                    weClipFriends.setStr_URequestPending("");
                    friendsArrayList.add(weClipFriends);
                }
            } else if (i == 3) {
                for (int j = 0; j < 5; j++) {
                    WeClipFriends weClipFriends = new WeClipFriends();
                    weClipFriends.setStr_Uemail("friend@example.com");
                    weClipFriends.setStr_UName("Drew " + j);
                    weClipFriends.setStr_USignupType("E");
                    weClipFriends.setStr_UImagePath("");
                    weClipFriends.setStr_UisFriend("");
                    weClipFriends.setStr_UInvited("");
                    weClipFriends.setStr_URequestPending("");
                    friendsArrayList.add(weClipFriends);
                }
            } else if (i == 4) {
                for (int j = 0; j < 5; j++) {
                    WeClipFriends weClipFriends = new WeClipFriends();
                    weClipFriends.setStr_Uemail("friend@example.com");
                    weClipFriends.setStr_UName("Evan Hale: " + j);
                    weClipFriends.setStr_USignupType("E");
                    weClipFriends.setStr_UImagePath("");
                    weClipFriends.setStr_UisFriend("");
                    weClipFriends.setStr_UInvited("");
                    weClipFriends.setStr_URequestPending("");
                    friendsArrayList.add(weClipFriends);
                }
            }
        }
        // The list is complete before the adapter is built, so the first layout already shows all
        // 25 rows and no notify call is needed.
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(InviteWeClipFriendsActivity.this));
        // The click callback is empty, so tapping a row does nothing on this screen.
        mAdapter = new WFriendAdapter(InviteWeClipFriendsActivity.this, friendsArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Called after the adapter is attached, so the progress dialog appears over an already
        // filled list.
        GetUserWithFriends();
    }

    /**
     * Makes the layout's Toolbar the action bar and turns on the Up arrow, which
     * onOptionsItemSelected handles. It clears the default title so only the custom tv_title view
     * shows text.
     */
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
        // Up closes this screen; any other item falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home: // Respond to the action bar's Up/Home button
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
     * When online, the progress dialog is shown before execute so that onFinished has a dialog to
     * dismiss. The task gets the action name and "Bearer " plus the stored token. When offline,
     * only the error alert is shown and no request or dialog is started.
     */
    private void GetUserWithFriends() {
        if (Constants.isConnected(this)) {
            ATSingleton singleton = new ATSingleton(this, new ATSingleton.TaskListener() {
                @Override
                public void onFinished(String result) {
                    // Dismissed before the try block, so the spinner goes away even if showing the
                    // alert throws.
                    DialogFactory.dismissProgressDialog();
                    try {
                        Log.d("Friends", "-----------------------: " + result);
                        // The reply string is shown word for word as the alert text; the list is
                        // not rebuilt from it.
                        AlertWithTextView(result);

                    } catch (Exception e) {
                        Log.d("CallService", "Exception Feedback: ---" + e.getMessage());

                    }
                }
            });
            DialogFactory.showProgressDialog(InviteWeClipFriendsActivity.this);
            singleton.execute("InviteFriend", "Bearer " + mConstants.getValue("access_token"));
        } else
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
    }

    /**
     * Builds an alert from the alert_text_field layout with msg as its text. The OK listener is
     * empty, so tapping the button only closes the dialog.
     */
    private void AlertWithTextView(String msg) {
        final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        // An empty title keeps the dialog header blank, so only the custom view text appears.
        alert.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(InviteWeClipFriendsActivity.this);
        View view = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewByName = (AppCompatTextView) view.findViewById(R.id.viewText);
        viewByName.setText(msg);
        viewByName.setTypeface(regular_font);
        alert.setView(view);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
        // The button can only be fetched and styled after show(), because AlertDialog creates its
        // buttons when it is shown.
        Button b = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        b.setAllCaps(false);
        b.setTypeface(medium_font);
        b.setTextColor(getResources().getColor(R.color.greencolor));
    }

}
