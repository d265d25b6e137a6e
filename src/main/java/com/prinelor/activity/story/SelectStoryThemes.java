/*
 * Loads the available story themes from the server into a three-column grid and lets the user pick
 * one before going to PostStory. onCreate sets up the RecyclerView over event_themeAdapter and a
 * tap listener, then calls GetEventThemes. That starts a GET through IntentServiceClass, and the
 * reply comes back in onReceiveResult, which parses it into Themes and refreshes the adapter. A
 * tap toggles the tile's border views and stores its id in the static selected_ThemeID, which
 * PostStory reads when it builds its request. The Next text only moves on when that id is
 * non-empty.
 */
package com.prinelor.activity.story;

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

public class SelectStoryThemes extends AppCompatActivity implements MyResultReceiver.Receiver
{


    private Typeface heavy_font, medium_font, regular_font;

    /**
     * ll_loading is visible while the themes request is in flight; ll_no_themes appears when the
     * server returns an empty array.
     */
    private LinearLayout ll_no_themes, ll_loading;
    private TextView txt_noPhoto;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    /**
     * The same list object is handed to the adapter, so onReceiveResult adds to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Themes> event_themeAdapter;
    private Constants mConstants;

    public MyResultReceiver mReceiver;

    /**
     * Static so it outlives this activity, because PostStory reads it after this screen has
     * finished. An empty string means no theme is chosen; otherwise it holds the tile's id text,
     * which PostStory parses as an int.
     */
    public static String selected_ThemeID = "";

    /**
     * Adapter position of the last tapped tile, or -1 before the first tap; used to clear that
     * tile's borders on the next tap.
     */
    private int pre_ThemePostiion = -1;
    private TextView txt_title, txt_next;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_selection_story_theme);

        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        // Called after the fonts load because initToolbar applies heavy_font.
        initToolbar();

        mConstants = new Constants(this);

        event_themeAdapter = new ArrayList<Themes>();
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);


        ll_no_themes = (LinearLayout) findViewById(R.id.ll_no_photo);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

        ll_no_themes.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);

        txt_noPhoto = (TextView) findViewById(R.id.txt_no_photo);
        txt_noPhoto.setTypeface(medium_font);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new WeClipThemeAdapter(this, event_themeAdapter);
        mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, true));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new WeClipThemeAdapter.RecyclerTouchListener(
                this,
                mRecyclerView,
                new WeClipThemeAdapter.ClickListener()
                {

                    @Override
                    public void onClick(View view, int position)
                    {
                        // Whether the tile counts as selected is read from its iselected view's
                        // text. Only the exact text "false" leads to selecting; any other text
                        // hides the borders.
                        TextView txt_selection = (TextView) view.findViewById(R.id.iselected);
                        TextView txt_id = (TextView) view.findViewById(R.id.id);

                        View v_top = view.findViewById(R.id.view_top);
                        View v_left = view.findViewById(R.id.view_left);
                        View v_right = view.findViewById(R.id.view_right);
                        View v_bottom = view.findViewById(R.id.view_bottom);

                        // Example: tile 4 is tapped while tile 1 was chosen. Tile 4's four border
                        // views become visible and its id is stored, tile 1's borders are hidden
                        // below, and pre_ThemePostiion becomes 4.
                        if (txt_selection.getText().toString().equals("false"))
                        {
                            v_top.setVisibility(View.VISIBLE);
                            v_left.setVisibility(View.VISIBLE);
                            v_right.setVisibility(View.VISIBLE);
                            v_bottom.setVisibility(View.VISIBLE);

                            selected_ThemeID = txt_id.getText().toString();
                        } else
                        {
                            v_top.setVisibility(View.INVISIBLE);
                            v_left.setVisibility(View.INVISIBLE);
                            v_right.setVisibility(View.INVISIBLE);
                            v_bottom.setVisibility(View.INVISIBLE);
                        }


                        // findViewByPosition returns null for -1 and for a scrolled-away tile.
                        View prevSelectedView = mRecyclerView.getLayoutManager().findViewByPosition(pre_ThemePostiion);
                        if (prevSelectedView != null && prevSelectedView != view)
                        {
                            View pre_v_top = prevSelectedView.findViewById(R.id.view_top);
                            View pre_v_left = prevSelectedView.findViewById(R.id.view_left);
                            View pre_v_right = prevSelectedView.findViewById(R.id.view_right);
                            View pre_v_bottom = prevSelectedView.findViewById(R.id.view_bottom);

                            // A second tap on the same item skips this, so its borders stay with
                            // the theme that stays chosen.
                            pre_v_top.setVisibility(View.INVISIBLE);
                            pre_v_left.setVisibility(View.INVISIBLE);
                            pre_v_right.setVisibility(View.INVISIBLE);
                            pre_v_bottom.setVisibility(View.INVISIBLE);
                        }

                        // Recorded after the old tile is cleared, so the next tap clears this tile
                        // instead.
                        pre_ThemePostiion = position;

                    }

                    // Long presses are received but do nothing.
                    @Override
                    public void onLongClick(View view, int position)
                    {

                    }
                }));

        // Started last, after the adapter is attached, so the later notifyDataSetChanged refreshes
        // a grid that is already shown.
        GetEventThemes();
    }

    /**
     * Method to initialize toolbar
     */
    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);

        txt_next = (TextView) toolbar.findViewById(R.id.tv_next);
        txt_next.setTypeface(heavy_font);

        // Next proceeds only after a theme is chosen. With "" it shows the theme_Selection alert;
        // with an id such as "7" it finishes this screen and opens PostStory. Finishing first
        // keeps this screen off the back stack, so backing out of PostStory does not return here.
        txt_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (selected_ThemeID.length() > 0)
                {
                    finish();
                    startActivity(new Intent(getApplicationContext(), PostStory.class));
                } else
                {
                    AlertWithTextView(getResources().getString(R.string.theme_Selection));
                }


            }
        });

        setTitle("");
    }

    /**
     * Options select action
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private void GetEventThemes()
    {
        if (mConstants.isConnected(SelectStoryThemes.this))
        {
            ll_loading.setVisibility(View.VISIBLE);
            ll_no_themes.setVisibility(View.GONE);
            // Cleared on every fetch, because the static value survives from earlier visits and
            // would otherwise let Next pass with a tile nobody tapped this time.
            selected_ThemeID = "";

            Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
            mServiceIntent.putExtra("url", mConstants.GET_THEMES_URL);
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", "get");
            mServiceIntent.putExtra("receiverTag", mReceiver);
            startService(mServiceIntent);
        } else
        {
            // When offline, only the alert appears; the grid stays empty and the loading panel
            // stays hidden.
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
        // Hidden first so that every outcome, including a parse failure, stops the loading state.
        ll_loading.setVisibility(View.GONE);
        String mResponse = resultData.getString("response");

        Log.d("EFiles", "-----------------------:" + mResponse);
        try
        {
            // The response must be a top-level JSON array whose objects have an int ID, Name,
            // Thumb and FileUrl. A non-array response or a missing key jumps to the catch, which
            // only logs, so notifyDataSetChanged is not reached for that response.
            JSONArray mTheme = new JSONArray(mResponse);

            if (mTheme.length() > 0)
            {
                for (int i = 0; i < mTheme.length(); i++)
                {

                    JSONObject mThemeObject = mTheme.getJSONObject(i);

                    Themes mThemes = new Themes();

                    // The int ID is stored as decimal text, so the selected id can later go
                    // through PostStory's Integer.parseInt.
                    mThemes.setId(String.valueOf(mThemeObject.getInt("ID")));
                    mThemes.setName(mThemeObject.getString("Name"));
                    mThemes.setThumburl(mThemeObject.getString("Thumb"));
                    mThemes.setVideourl(mThemeObject.getString("FileUrl"));

                    // Themes are appended rather than replaced; the list starts empty for each
                    // activity instance.
                    event_themeAdapter.add(mThemes);

                }

                mAdapter.notifyDataSetChanged();

            } else
            {
                ll_loading.setVisibility(View.GONE);
                // An empty array swaps the grid area for the no-themes panel.
                ll_no_themes.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex)
        {
            Log.d("CallService", "Error Parse in weclip theme : ");
        }

    }

    /**
     * Same dialog as PostStory's version: the message goes in the alert_text_field layout, and OK
     * only closes it.
     */
    private void AlertWithTextView(String message)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(SelectStoryThemes.this);
        builder.setTitle("");
        final LayoutInflater inflater = LayoutInflater.from(SelectStoryThemes.this);
        final View mCustomView = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewEventInfo = (AppCompatTextView) mCustomView.findViewById(R.id.viewText);
        viewEventInfo.setText(message);
        viewEventInfo.setTypeface(regular_font);
        builder.setView(mCustomView);

        builder.setPositiveButton("OK", new
                DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {


                    }
                }

        );

        AlertDialog dialogView = builder.create();
        dialogView.show();
        // Fetched after show(), because the positive button is set up when the dialog is shown.
        Button btnPositive = dialogView.getButton(dialogView.BUTTON_POSITIVE);

        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));

    }

}
