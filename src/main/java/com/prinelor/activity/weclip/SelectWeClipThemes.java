/*
 * Shows a three-column grid of themes fetched from the server and lets the user pick one before
 * moving on to PostWeClip. onCreate builds the grid over the event_themeAdapter list and calls
 * GetEventThemes, which clears selected_ThemeID and starts IntentServiceClass with mReceiver. The
 * service's reply arrives in onReceiveResult, which parses a JSON array into Themes objects,
 * appends them to that same list and refreshes the adapter. A tap on a tile shows or hides its
 * four border views, depending on the tile's hidden iselected text, and hides the border of the
 * previously tapped tile. The toolbar's next text proceeds only when a theme id is stored;
 * otherwise, and when offline, AlertWithTextView shows a one-button message dialog.
 */
package com.prinelor.activity.weclip;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.prinelor.activity.Constants;
import com.prinelor.adapter.WeClipThemeAdapter;
import com.prinelor.modals.Themes;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.GridSpacingItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectWeClipThemes extends AppCompatActivity implements MyResultReceiver.Receiver {

    /**
     * Loaded once in onCreate from the app's assets and reused for the toolbar texts, the
     * empty-state text and the alert dialog.
     */
    private Typeface regular_font, heavy_font, medium_font;

    /**
     * The same list instance is handed to WeClipThemeAdapter, so items appended in onReceiveResult
     * reach the grid once notifyDataSetChanged runs; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private ArrayList<Themes> event_themeAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Constants mConstants;
    /**
     * Passed to the service under "receiverTag"; its Handler is created on the main thread in
     * onCreate, which is where onReceiveResult is delivered.
     */
    public MyResultReceiver mReceiver;

    /**
     * Holds the id of the last tile switched into the selected state, and the empty string while
     * nothing is chosen. Being static, it outlives this activity and is shared by every instance,
     * which is why GetEventThemes clears it before each fetch.
     */
    public static String selected_ThemeID = "";

    private LinearLayout ll_no_themes, ll_loading;
    private TextView txt_next, txt_noPhoto, txt_title;
    /**
     * Adapter position of the last tapped tile, -1 until the first tap; the click handler uses it
     * to find that tile's view and hide its border.
     */
    private int pre_ThemePostiion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_selection_weclip_theme);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        // Must come after the fonts are loaded, because initToolbar applies heavy_font to the
        // title and next texts.
        initToolbar();

        mConstants = new Constants(this);
        event_themeAdapter = new ArrayList<>();
        mReceiver = new MyResultReceiver(new Handler());
        // Registers this activity as the callback, so service results arrive in onReceiveResult.
        mReceiver.setReceiver(this);

        ll_no_themes = (LinearLayout) findViewById(R.id.ll_no_photo);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Both the empty-state and loading panels start hidden; GetEventThemes and onReceiveResult
        // decide which one to show.
        ll_no_themes.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        txt_noPhoto = (TextView) findViewById(R.id.txt_no_photo);
        txt_noPhoto.setTypeface(medium_font);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WeClipThemeAdapter(SelectWeClipThemes.this, event_themeAdapter);
        mLayoutManager = new GridLayoutManager(SelectWeClipThemes.this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, true));
        mRecyclerView.setAdapter(mAdapter);
        // One touch listener on the whole RecyclerView reports the tapped child view and its
        // adapter position, so each tile's own sub-views are looked up from that view.
        mRecyclerView.addOnItemTouchListener(new WeClipThemeAdapter.RecyclerTouchListener(SelectWeClipThemes.this, mRecyclerView, new WeClipThemeAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                TextView txt_selected = (TextView) view.findViewById(R.id.iselected);
                TextView txt_id = (TextView) view.findViewById(R.id.id);
                View topselect = view.findViewById(R.id.view_top);
                View leftselect = view.findViewById(R.id.view_left);
                View rightselect = view.findViewById(R.id.view_right);
                View bottomselect = view.findViewById(R.id.view_bottom);

                // The tile's selected state is read from the text of its hidden iselected view.
                // Only the exact text "false" shows the border and stores the id; any other text
                // hides the border and leaves selected_ThemeID as it was.
                if (txt_selected.getText().toString().equals("false")) {
                    topselect.setVisibility(View.VISIBLE);
                    leftselect.setVisibility(View.VISIBLE);
                    rightselect.setVisibility(View.VISIBLE);
                    bottomselect.setVisibility(View.VISIBLE);
                    // The id comes from the tile's hidden id view, so for a theme whose ID was 7
                    // this stores "7".
                    selected_ThemeID = txt_id.getText().toString();
                } else {
                    topselect.setVisibility(View.INVISIBLE);
                    leftselect.setVisibility(View.INVISIBLE);
                    rightselect.setVisibility(View.INVISIBLE);
                    bottomselect.setVisibility(View.INVISIBLE);
                }

                View preTheme = mRecyclerView.getLayoutManager().findViewByPosition(pre_ThemePostiion);

                // With -1 no tile was tapped before, and a scrolled-away tile has no view, so there
                // is no earlier border to hide. A second tap on the same tile keeps its border.
                if (preTheme != null && preTheme != view) {
                    View pre_top = preTheme.findViewById(R.id.view_top);
                    View pre_left = preTheme.findViewById(R.id.view_left);
                    View pre_right = preTheme.findViewById(R.id.view_right);
                    View pre_bottom = preTheme.findViewById(R.id.view_bottom);
                    pre_top.setVisibility(View.INVISIBLE);
                    pre_left.setVisibility(View.INVISIBLE);
                    pre_right.setVisibility(View.INVISIBLE);
                    pre_bottom.setVisibility(View.INVISIBLE);
                }
                // Saved after the old border is hidden, so the next tap can find this tile and
                // clear its border.
                pre_ThemePostiion = position;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The fetch starts only once the adapter is attached, so the parsed themes have a grid to
        // appear in.
        GetEventThemes();
    }

    /**
     * Sets up the custom toolbar; getSupportActionBar is read after setSupportActionBar, so the up
     * arrow can be enabled on it.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        txt_next = (TextView) toolbar.findViewById(R.id.tv_next);
        txt_next.setTypeface(heavy_font);
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty id means a tile was selected since the last fetch, e.g. "7" has
                // length 1 and passes. finish() runs first so this screen leaves the back stack
                // and Back from PostWeClip does not return here.
                if (selected_ThemeID.length() > 0) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), PostWeClip.class));
                } else {
                    AlertWithTextView(getResources().getString(R.string.theme_Selection));
                }
            }
        });
        // Clears the action bar's own title so that only the custom tv_title text is shown.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen just as Back does.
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

    private void GetEventThemes() {
        // When offline no request is made: only the alert appears, and the loading panel stays
        // hidden.
        if (Constants.isConnected(SelectWeClipThemes.this)) {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_themes.setVisibility(View.GONE);
            selected_ThemeID = "";
            Intent intent = new Intent(this, IntentServiceClass.class);
            intent.putExtra("url", Constants.GET_THEMES_URL);
            // The access token is read from Constants storage and sent with the "Bearer " prefix.
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "get");
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The spinner is hidden for every reply; resultCode is not checked, so success and failure
        // are told apart only by whether the response parses.
        ll_loading.setVisibility(View.GONE);
        String resp = resultData.getString("response");
        Log.d("EFiles", "-----------------------:" + resp);
        try {
            // The response must be a JSON array; a null response or a JSON object throws, lands in
            // the catch below, and leaves the grid as it was.
            JSONArray jsonArray = new JSONArray(resp);
            if (jsonArray.length() > 0) {
                // Parsed themes are appended to the existing list, never replacing it, so each
                // reply adds to whatever is already shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    Themes themes = new Themes();
                    // ID is read as a number and stored as a string, e.g. 12 becomes "12", which
                    // is the form the click handler later copies into selected_ThemeID.
                    themes.setId(String.valueOf(object.getInt("ID")));
                    themes.setName(object.getString("Name"));
                    themes.setThumburl(object.getString("Thumb"));
                    themes.setVideourl(object.getString("FileUrl"));
                    event_themeAdapter.add(themes);
                }
                // A single refresh after the whole loop redraws the grid with all new items at
                // once.
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty array is the only case that shows the no-themes panel.
                ll_loading.setVisibility(View.GONE);
                ll_no_themes.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Parse errors are only logged; the user sees no message and the grid stays as it was.
            Log.d("CallService", "Error Parse in weclip theme : ");
        }
    }

    /**
     * Builds a dialog whose body is the alert_text_field layout with the given text and an empty
     * title.
     */
    private void AlertWithTextView(String str_alert) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectWeClipThemes.this);
        alertDialog.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView textView = (AppCompatTextView) subView.findViewById(R.id.viewText);
        textView.setText(str_alert);
        textView.setTypeface(regular_font);
        alertDialog.setView(subView);
        // The listener does nothing, so the OK button just closes the dialog through the dialog's
        // default behaviour.
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog func_alertDialog = alertDialog.create();
        func_alertDialog.show();
        // getButton is called only after show(), since the dialog's buttons do not exist before it
        // is shown.
        Button posButton = func_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        posButton.setAllCaps(false);
        posButton.setTypeface(medium_font);
        posButton.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
