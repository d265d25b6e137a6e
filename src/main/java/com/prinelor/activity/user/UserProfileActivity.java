/*
 * Shows a user's profile: onCreate asks a network intent service for the profile, and the JSON
 * reply comes back through onReceiveResult. That method parses it into a User stored at index 0 of
 * user_detail, then fills the header, the follow button and the avatar. The field str_request_type
 * records whether the last request was the profile fetch ("get") or a friend request ("post"), so
 * the one shared reply callback can route the response. The follow button's current text serves as
 * its state and decides what a click does. Two tabs, story and events, set the floating button's
 * icon and its action.
 */
package com.prinelor.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.EditProfileActivity;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.activity.event.CreateEventActivity;
import com.prinelor.activity.story.ImageStoryWeClip;
import com.prinelor.modals.User;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener,MyResultReceiver.Receiver {


    private TextView txt_follwoing,txt_title,txt_followes,txt_user_name,txt_events_count,txt_events,txt_follwoing_count,txt_followers_count,txt_user_bio;
    private Typeface regular_font;
    private Typeface medium_font;
    private Typeface heavy_font;
    private Button btn_edit_profile;
    private LinearLayout ll_followers,ll_following,ll_events;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Constants mConstants;
    /**
     * Receives the intent service's replies. The service gets it through the "receiverTag" extra,
     * so it must exist before any request is started.
     */
    public MyResultReceiver mReceiver;
    private ArrayList<User>user_detail;
    /**
     * Only the type of the most recently started request is kept. If a friend request and a
     * profile fetch overlap, both replies are routed by whichever started last.
     */
    private String str_request_type ="";
    private CircleImageView user_image;
    private FloatingActionButton btn_floating;
    private ProgressLoaderInfinite progressLoader;

    /**
     * Indexed by tab position in animateFab, so each array needs one entry per tab: position 0 is
     * STORY and position 1 is EVENTS.
     */
    private int[] colorIntArray = { R.color.greencolor, R.color.greencolor };
    private int[] iconIntArray = { R.drawable.ic_edit_white_24dp, R.drawable.ic_event_available_black_24dp};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts crash reporting before any view or network work runs.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_user_profile);
        // The fonts must be loaded before initToolbar, which applies heavy_font to the toolbar
        // title.
        regular_font=Typeface.createFromAsset(getAssets(),"fonts/Avenir-Book.ttf");
        medium_font=Typeface.createFromAsset(getAssets(),"fonts/Avenir-Medium.ttf");
        heavy_font=Typeface.createFromAsset(getAssets(),"fonts/Avenir-Heavy.ttf");

        mConstants=new Constants(this);


        initToolbar();
        user_image = (CircleImageView)findViewById(R.id.user_image);
        progressLoader = (ProgressLoaderInfinite)findViewById(R.id.progressLoaderInfinite);

        // Created empty here. SetData, SetProfileImage and the click handlers check its size or
        // read index 0, and the list is filled only after the profile reply is parsed.
        user_detail=new ArrayList<>();


        txt_user_name = (TextView)findViewById(R.id.txt_username);
        txt_user_name.setTypeface(heavy_font);


        txt_user_bio = (TextView)findViewById(R.id.txt_bio);
        txt_user_bio.setTypeface(regular_font);

        txt_followes = (TextView)findViewById(R.id.txt_followers);
        txt_followes.setTypeface(regular_font);

        txt_follwoing = (TextView)findViewById(R.id.txt_following);
        txt_follwoing.setTypeface(regular_font);

        txt_events = (TextView)findViewById(R.id.txt_event);
        txt_events.setTypeface(regular_font);

        txt_followers_count = (TextView)findViewById(R.id.txt_followers_count);
        txt_followers_count.setTypeface(heavy_font);

        txt_follwoing_count = (TextView)findViewById(R.id.txt_following_count);
        txt_follwoing_count.setTypeface(heavy_font);

        txt_events_count = (TextView)findViewById(R.id.txt_event_count);
        txt_events_count.setTypeface(heavy_font);



        btn_edit_profile = (Button)findViewById(R.id.btn_profile);
        btn_edit_profile.setTypeface(regular_font);
        btn_edit_profile.setOnClickListener(this);

        ll_followers=(LinearLayout)findViewById(R.id.ll_followers);
        ll_followers.setOnClickListener(this);

        ll_following=(LinearLayout)findViewById(R.id.ll_following);
        ll_following.setOnClickListener(this);

        ll_events=(LinearLayout)findViewById(R.id.ll_events);
        ll_events.setOnClickListener(this);



        viewPager= (ViewPager) findViewById(R.id.event_viewpager);
        // With two pages, a limit of 5 keeps both fragments alive instead of recreating them on
        // every swipe.
        viewPager.setOffscreenPageLimit(5);
        setupViewPager(viewPager);

        tabLayout= (TabLayout) findViewById(R.id.events_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Swaps the floating button's colour and icon to match the tab at this position.
                animateFab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        btn_floating=(FloatingActionButton)findViewById(R.id.floating_btn);
        btn_floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the STORY tab (0) the user's default event id is stored under EVENT_STORY_ID
                // before the story screen opens. On the EVENTS tab (1) event creation opens
                // instead.
                int current = viewPager.getCurrentItem();
                if (current == 0)
                {
                    mConstants.addValue(mConstants.EVENT_STORY_ID, user_detail.get(0).getDefultEventId());
                    startActivity(new Intent(getApplicationContext(), ImageStoryWeClip.class));

                } else if (current == 1)
                {

                    startActivity(new Intent(getApplicationContext(), CreateEventActivity.class));

                }

            }
        });



        // The Handler is created on the main thread, so ResultReceiver delivers onReceiveResult on
        // the UI thread, where the views can be touched.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        // Runs after mReceiver is set, because the request intent carries it.
        GetProfileWithStory();

    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView)mToolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        // Clears the default action bar title so only the custom tv_title view shows a title.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in initToolbar closes this screen.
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


    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume user_detail is still empty and nothing happens. On later resumes of
        // one's own profile, the avatar and name are reloaded from values held by mConstants.
        SetProfileImage();


    }

    @Override
    public void onClick(View v) {

        if(v==btn_edit_profile)
        {
            // The button's text picks the action: "Add Friend" sends a request and "Edit Profile"
            // opens the editor. "Request Sent", "Following" and "Follow" match neither branch, so
            // clicking does nothing.
            if(btn_edit_profile.getText().toString().equals("Add Friend"))
            {
                User obj=new User();

                // Guards against a click that lands before the profile reply has been parsed.
                if(user_detail.size()!=0)
                {
                    obj=user_detail.get(0);
                    AddFriend(obj.getEmailId(),obj.getUserID(),"");
                }



            }else if(btn_edit_profile.getText().toString().equals("Edit Profile"))
            {
                startActivity(new Intent(getApplicationContext(), EditProfileActivity.class));

            }



        }else if(v==ll_followers)
        {
            startActivity(new Intent(getApplicationContext(), FollowersActivity.class));

        }else if(v==ll_following)
        {
            startActivity(new Intent(getApplicationContext(), FollowingsActivity.class));

        }else if(v==ll_events)
        {
            // Jumps to the EVENTS tab (index 1).
            viewPager.setCurrentItem(1);

        }


    }

    private void AddFriend(String email,String id,String mobile)
    {
        if (Constants.isConnected(UserProfileActivity.this))
        {

              DialogFactory.showProgressDialog(UserProfileActivity.this);

            String body="{\"SendToEmail\":"+JSONObject.quote(email)+"," +
                    "\"SendToId\":"+ Integer.parseInt(id)+"," +
                    "\"SendToMobile\":"+JSONObject.quote(mobile)+"," +
                    "\"Username\":null}";

            // Marks this as a "post" so onReceiveResult treats the reply as a friend-request
            // result rather than profile data.
            str_request_type="post";

            // lauching intent service call
            Intent intent = new Intent(this, IntentServiceClass.class);
            intent.putExtra("url", Constants.ADD_FRIEND_URL);
            intent.putExtra("token", "Bearer "+mConstants.getValue("access_token"));
            intent.putExtra("method", str_request_type);
            intent.putExtra("body", body);
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);

              DialogFactory.showProgressDialog(UserProfileActivity.this);

        } else {
            // Without a connection no request is sent and only the alert is shown.
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));

        }

    }

    private void GetProfileWithStory()
    {
        if (Constants.isConnected(UserProfileActivity.this)) {

             DialogFactory.showProgressDialog(UserProfileActivity.this);

            // Emptied before the fetch so that the parsed reply becomes the only entry, at index
            // 0, which SetData reads.
            user_detail.clear();

            str_request_type="get";

            // lauching intent service call
            Intent intent = new Intent(this, IntentServiceClass.class);
            // The request URL is the profile endpoint with the stored user id appended.
            intent.putExtra("url", mConstants.GET_PROFILE_WECLIPSTORY+mConstants.getValue(mConstants.USER_ID));
            intent.putExtra("token", "Bearer "+mConstants.getValue("access_token"));
            intent.putExtra("method", str_request_type);
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);



        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));

        }

    }

    /**
     * Titles are added in the same order as fragments, so the adapter's two lists stay
     * index-aligned for getItem and getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFrag(new UserStoryFragment(), "STORY");
        adapter.addFrag(new UserEventFragment(), "EVENTS");

        viewPager.setAdapter(adapter);

    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag must be called for each page
     * before the adapter is attached, since getCount reports the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // resultCode is not checked, so only the "response" string decides the outcome.
        String re = resultData.getString("response");
         DialogFactory.dismissProgressDialog();


        // Routes by the last request type. Any type other than "get" is handled as a
        // friend-request reply.
        if(str_request_type.equalsIgnoreCase("get"))
        {
            ParseUserData(re);

        }else
        {
            try
            {

                JSONObject jo=new JSONObject(re);

                // A missing "Success" key throws. The exception is caught below, which leaves the
                // button unchanged and shows the error alert.
                boolean status=jo.getBoolean("Success");

                // On success the button shows "Request Sent", a text onClick ignores, so the
                // request cannot be sent again from this screen.
                if (status)
                {
                    btn_edit_profile.setTextColor(getResources().getColor(R.color.white));
                    btn_edit_profile.setBackground(getResources().getDrawable(R.drawable.button_green));
                    btn_edit_profile.setText("Request Sent");


                }else
                {
                    AlertWithTextView(getResources().getString(R.string.txt_error_message));
                }

            } catch (Exception e)
            {
                Log.d("CallService", "Exception: on parse result ");
                AlertWithTextView(getResources().getString(R.string.txt_error_message));
            }

        }

    }

    /**
     * Each field is read only when present and not JSON null. Any parse error shows the error
     * alert and nothing is added, so SetData does not run.
     */
    private void ParseUserData(String str)
    {
        try {

            JSONObject object=new JSONObject(str);
            User obj=new User();

            // isNull is true both for a missing key and for a JSON null, so absent fields keep the
            // User's defaults. getString turns numbers into text, for example 12 into "12".
            if(!object.isNull("UserID")) {
                obj.setUserID(object.getString("UserID"));
            }


            if(!object.isNull("UserName")) {
                obj.setUserName(object.getString("UserName"));
            }


            if(!object.isNull("DOB")) {
                obj.setDOB(object.getString("DOB"));
            }


            if(!object.isNull("Bio")) {
                obj.setBio(object.getString("Bio"));
            }


            if(!object.isNull("ProfilePic")) {
                obj.setProfilePic(object.getString("ProfilePic"));
            }


            if(!object.isNull("TotalEvents")) {
                obj.setTotalEvents(object.getString("TotalEvents"));
            }



            if(!object.isNull("WeclipImagePath")) {
                obj.setWeclipImagePath(object.getString("WeclipImagePath"));

            }else
            {
                // Defaults to an empty string instead of leaving the field at the User default.
                obj.setWeclipImagePath("");
            }



            if(!object.isNull("WeclipVideoPath")) {
                obj.setWeclipVideoPath(object.getString("WeclipVideoPath"));
            }


            if(!object.isNull("isOwnProfile")) {
                obj.setIsOwnProfile(object.getString("isOwnProfile"));
            }


            if(!object.isNull("EmailId")) {
                obj.setEmailId(object.getString("EmailId"));
            }


            if(!object.isNull("Following")) {
                obj.setFollowing(object.getString("Following"));
            }


            if(!object.isNull("Follwers")) {
                obj.setFollwers(object.getString("Follwers"));
            }


            if(!object.isNull("WeClipTitle")) {
                obj.setWeClipTitle(object.getString("WeClipTitle"));
            }


            if(!object.isNull("WeClipTag")) {
                obj.setWeClipTag(object.getString("WeClipTag"));
            }


            if(!object.isNull("DefultEventId")) {
                obj.setDefultEventId(object.getString("DefultEventId"));
            }


            if(!object.isNull("DefultEventName")) {
                obj.setDefultEventName(object.getString("DefultEventName"));
            }


            if(!object.isNull("IsLike")) {
                // IsLike is the only field read as a boolean. A non-boolean value throws and
                // reaches the catch below.
                obj.setLike(object.getBoolean("IsLike"));
            }


            if(!object.isNull("TotalLikeCount")) {
                obj.setTotalLikeCount(object.getString("TotalLikeCount"));
            }


            if(!object.isNull("RequestStatus")) {
                obj.setRequestStatus(object.getString("RequestStatus"));

            }else
            {
                // An empty status matches none of SetData's cases and ends in its "Add Friend"
                // branch.
                obj.setRequestStatus("");
            }



            user_detail.add(obj);

            // Runs only after the user has been added, so SetData's index 0 is this reply's user.
            SetData();


        } catch (Exception e)
        {
            Log.d("CallService", "Exception profile parse json: "+e.getMessage());
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }
    }

    private void SetData()
    {
        if(user_detail.size()!=0) {

            User obj = new User();
            obj = user_detail.get(0);


            // Tells the pager the data has changed after the profile arrives.
            viewPager.getAdapter().notifyDataSetChanged();

            txt_user_name.setText(obj.getUserName());
            txt_user_bio.setText(obj.getBio());
            txt_followers_count.setText(obj.getFollwers());
            txt_follwoing_count.setText(obj.getFollowing());
            txt_events_count.setText(obj.getTotalEvents());


            Log.d("UserProfile","----------------------: "+obj.getIsOwnProfile());
            // Compared case-insensitively with "1". Your own profile gets "Edit Profile" and the
            // floating button, while anyone else's hides the button and shows a follow state.
            if(obj.getIsOwnProfile().equalsIgnoreCase("1"))
            {
                btn_edit_profile.setText("Edit Profile");
                btn_floating.show();

            }else {

                Log.d("UserProfile","----------------------: "+obj.getRequestStatus());

                btn_floating.hide();

                // Maps the request status to the button: "Request sent" shows "Request Sent", and
                // "Following" and "Follow" show themselves, all in white on a green background.
                // Any other value, including "", falls through to green text reading "Add Friend",
                // the only state onClick sends a request for.
                if (obj.getRequestStatus().equalsIgnoreCase("Request sent")) {
                    btn_edit_profile.setTextColor(getResources().getColor(R.color.white));
                    btn_edit_profile.setBackground(getResources().getDrawable(R.drawable.btn_round_cornor_green));
                    btn_edit_profile.setText("Request Sent");

                } else if (obj.getRequestStatus().equalsIgnoreCase("Following")) {
                    btn_edit_profile.setTextColor(getResources().getColor(R.color.white));
                    btn_edit_profile.setBackground(getResources().getDrawable(R.drawable.btn_round_cornor_green));
                    btn_edit_profile.setText("Following");


                }else  if (obj.getRequestStatus().equalsIgnoreCase("Follow")) {
                    btn_edit_profile.setTextColor(getResources().getColor(R.color.white));
                    btn_edit_profile.setBackground(getResources().getDrawable(R.drawable.btn_round_cornor_green));
                    btn_edit_profile.setText("Follow");


                }else
                {
                    btn_edit_profile.setTextColor(getResources().getColor(R.color.greencolor));
                    btn_edit_profile.setBackground(getResources().getDrawable(R.drawable.btn_round_cornor));
                    btn_edit_profile.setText("Add Friend");
                }


            }


            // Only a value containing "http" is handed to Glide. Anything else shows the default
            // avatar straight away, with no spinner.
            if(obj.getProfilePic().contains("http")) {
                progressLoader.setVisibility(View.VISIBLE);
                // Caches both source and decoded images on disk at high priority, with no
                // crossfade and no resize transform.
                RequestOptions requestOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();


                Glide.with(this).load(obj.getProfilePic()).apply(requestOption).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {


                        progressLoader.setVisibility(View.GONE);

                        // Returning false lets Glide continue its own failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        progressLoader.setVisibility(View.GONE);
                        user_image.setImageResource(R.mipmap.ic_default_avatar);

                        return false;
                    }

                }).into(user_image);
            }else
            {
                progressLoader.setVisibility(View.GONE);
                user_image.setImageResource(R.mipmap.ic_default_avatar);
            }

        }


    }

    /**
     * Acts only when the profile has loaded and is your own. It reads the picture and name from
     * mConstants rather than from the parsed reply.
     */
    private void SetProfileImage()
    {

        if(user_detail.size()!=0) {
            User obj = new User();
            obj = user_detail.get(0);

            if(obj.getIsOwnProfile().equalsIgnoreCase("1")) {
                progressLoader.setVisibility(View.VISIBLE);

                RequestOptions requestOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();

                Glide.with(this).load(mConstants.getValue("ProfilePic")).apply(requestOption).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressLoader.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        progressLoader.setVisibility(View.GONE);
                        user_image.setImageResource(R.mipmap.ic_default_avatar);

                        return false;
                    }

                }).into(user_image);

                txt_user_name.setText(mConstants.getValue("UserName"));

            }
        }



    }




    protected void animateFab(final int position)
    {
        // Cancels any running shrink or expand, so a quick tab switch starts from a clean state.
        btn_floating.clearAnimation();
        // Scale down animation
        ScaleAnimation shrink =  new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(150);     // animation duration in milliseconds
        shrink.setInterpolator(new DecelerateInterpolator());
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Change FAB color and icon

                btn_floating.setBackgroundTintList( getResources().getColorStateList(colorIntArray[position]) );
                btn_floating.setImageResource(iconIntArray[position]);

                // Scale up animation
                ScaleAnimation expand =  new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                expand.setDuration(100);     // animation duration in milliseconds
                expand.setInterpolator(new AccelerateInterpolator());
                btn_floating.startAnimation(expand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Shrinks from full size to 20% about the centre over 150 ms, then its listener expands
        // back over 100 ms, for 250 ms in all.
        btn_floating.startAnimation(shrink);
    }



    private void AlertWithTextView(String message)
    {
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle("");


        View view = LayoutInflater.from(this).inflate(R.layout.alert_text_field, null);
        AppCompatTextView textView = (AppCompatTextView)view.findViewById(R.id.viewText);
        textView.setText(message);
        textView.setTypeface(regular_font);
        alert.setView(view);

        // The listener does nothing, and the dialog's default button handling closes it.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();

        // getButton is read only after show(), because the dialog's buttons are not created until
        // then.
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));



    }


}
