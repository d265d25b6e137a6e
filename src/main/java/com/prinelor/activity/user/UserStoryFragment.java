/*
 * Fetches a user's profile and story through IntentServiceClass, gets the reply back in
 * onReceiveResult through MyResultReceiver, parses it into a User and shows either the story panel
 * or the no-data panel. The fields are shared state across these steps. str_request_type is set
 * when a request is sent and decides whether the next reply is parsed. user_detail receives the
 * parsed User, and SetData and the click handlers read index 0. Like taps change the icon and
 * count locally and send a POST whose reply is only used to hide the loading panel. onCreateView
 * must bind the views and receiver before it sends the GET, because the reply handling uses all of
 * them.
 */
package com.prinelor.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.prinelor.activity.VideoPlayerActivity;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.modals.User;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserStoryFragment extends Fragment implements MyResultReceiver.Receiver {

    /**
     * Passed to the service under "receiverTag". It wraps a Handler created in onCreateView, so
     * results are posted to that thread's looper, where touching views is allowed.
     */
    public MyResultReceiver mReceiver;
    /**
     * Like state currently shown on screen, as opposed to the loaded value in the User. SetData
     * sets it before attaching the like listener, and each tap flips it.
     */
    private Boolean islike;
    private Typeface regular_font, medium_font, heavy_font;
    private LinearLayout ll_loading, ll_no_data, ll_data;

    private AppCompatTextView txt_name, txt_no_data, txt_tag, txt_like;

    private ImageView imageStory, imageLike;

    /**
     * Holds the method of the most recently sent request, not the one a reply belongs to.
     * onReceiveResult parses only while it is "get".
     */
    private String str_request_type = "";

    private Constants mConstants;

    /**
     * ParseUserData appends to this list and SetData shows element 0. Reads always use index 0, so
     * only the first parsed user is ever displayed.
     */
    private ArrayList<User> user_detail;


    /**
     * Spinner over the story image, shown just before the Glide load and hidden by either listener
     * callback.
     */
    public ProgressLoaderInfinite progressLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Fabric.with(getContext(), new Crashlytics());
        View view = inflater.inflate(R.layout.fragment_user_story, container, false);

        regular_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Medium.ttf");

        heavy_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Heavy.ttf");

        mConstants = new Constants(getContext());
        // new Handler() binds to the current thread's looper, which is the UI thread here, so
        // onReceiveResult can update views directly.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        user_detail = new ArrayList<>();

        imageLike = (ImageView) view.findViewById(R.id.like);
        imageStory = (ImageView) view.findViewById(R.id.story_photo);

        progressLoader = (ProgressLoaderInfinite) view.findViewById(R.id.progressLoaderInfinite);

        txt_name = (AppCompatTextView) view.findViewById(R.id.txt_name);
        txt_name.setTypeface(heavy_font);

        txt_tag = (AppCompatTextView) view.findViewById(R.id.txt_tag);
        txt_tag.setTypeface(regular_font);

        txt_like = (AppCompatTextView) view.findViewById(R.id.txt_likes);
        txt_like.setTypeface(medium_font);

        txt_no_data = (AppCompatTextView) view.findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(regular_font);

        // All three panels start hidden. GetProfileWithStory then shows only the loading panel
        // until a reply arrives.
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);

        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        ll_data = (LinearLayout) view.findViewById(R.id.ll_story);
        ll_data.setVisibility(View.GONE);

        // Sent last because the reply handler uses the receiver and every view bound above.
        GetProfileWithStory();

        return view;
    }

    /**
     * Sends a like or unlike for the story's event id as a POST. The id must parse as an int, or
     * NumberFormatException escapes from the tap handler. For id "42" and isLike true, the query
     * is ?eventID=42&isLike=true and the body is {"eventID":42,"isLike":"true"}, with isLike as a
     * JSON string.
     */
    private void LikeUnlikeStory(Boolean isLike, String id) {
        Intent intent = new Intent(getContext(), IntentServiceClass.class);
        // Setting "post" makes onReceiveResult skip parsing when this reply arrives.
        str_request_type = "post";
        String url = Constants.EVENT_LIKE_URL + "?eventID=" + Integer.parseInt(id) + "&isLike=" + isLike;
        String json = "{" + "\"eventID\":" + Integer.parseInt(id) + "," + "\"isLike\":\"" + isLike + "\"" + "}";

        intent.putExtra("url", url);
        intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        intent.putExtra("method", str_request_type);
        intent.putExtra("body", json);
        intent.putExtra("receiverTag", mReceiver);

        getContext().startService(intent);
    }


    /**
     * Requests the profile-with-story endpoint with the stored user id appended to the URL. The
     * bearer token comes from Constants.
     */
    private void GetProfileWithStory() {
        ll_no_data.setVisibility(View.GONE);
        ll_data.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);

        str_request_type = "get";

        Intent intent = new Intent(getContext(), IntentServiceClass.class);
        intent.putExtra("url", Constants.GET_PROFILE_WECLIPSTORY + mConstants.getValue(Constants.USER_ID));
        intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        intent.putExtra("method", str_request_type);
        intent.putExtra("receiverTag", mReceiver);
        getContext().startService(intent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String response = resultData.getString("response");

        // Runs for every reply, POST replies included. resultCode is not checked, so a failure
        // shows up only when the body fails to parse or yields no "http" image path.
        ll_loading.setVisibility(View.GONE);

        if (str_request_type.equalsIgnoreCase("get")) {
            ParseUserData(response);
        }
    }

    /**
     * Copies each non-null JSON field into a new User. Absent fields keep User's defaults, except
     * WeclipImagePath and RequestStatus, which become "". getString also turns numeric values into
     * strings. getBoolean accepts true/false or the strings "true"/"false", and any other IsLike
     * value throws into the catch.
     */
    private void ParseUserData(String response) {
        try {
            JSONObject jsonObject_common = new JSONObject(response);

            User user_data = new User();

            if (!jsonObject_common.isNull("UserID")) {
                user_data.setUserID(jsonObject_common.getString("UserID"));
            }

            if (!jsonObject_common.isNull("UserName")) {
                user_data.setUserName(jsonObject_common.getString("UserName"));
            }

            if (!jsonObject_common.isNull("DOB")) {
                user_data.setDOB(jsonObject_common.getString("DOB"));
            }

            if (!jsonObject_common.isNull("Bio")) {
                user_data.setBio(jsonObject_common.getString("Bio"));
            }

            if (!jsonObject_common.isNull("ProfilePic")) {
                user_data.setProfilePic(jsonObject_common.getString("ProfilePic"));
            }

            if (!jsonObject_common.isNull("TotalEvents")) {
                user_data.setTotalEvents(jsonObject_common.getString("TotalEvents"));
            }

            if (!jsonObject_common.isNull("WeclipImagePath")) {
                user_data.setWeclipImagePath(jsonObject_common.getString("WeclipImagePath"));
            } else {
                user_data.setWeclipImagePath("");
            }

            if (!jsonObject_common.isNull("WeclipVideoPath")) {
                user_data.setWeclipVideoPath(jsonObject_common.getString("WeclipVideoPath"));
            }

            if (!jsonObject_common.isNull("isOwnProfile")) {
                user_data.setIsOwnProfile(jsonObject_common.getString("isOwnProfile"));
            }

            if (!jsonObject_common.isNull("EmailId")) {
                user_data.setEmailId(jsonObject_common.getString("EmailId"));
            }

            if (!jsonObject_common.isNull("Following")) {
                user_data.setFollowing(jsonObject_common.getString("Following"));
            }

            if (!jsonObject_common.isNull("Follwers")) {
                user_data.setFollwers(jsonObject_common.getString("Follwers"));
            }

            if (!jsonObject_common.isNull("WeClipTitle")) {
                user_data.setWeClipTitle(jsonObject_common.getString("WeClipTitle"));
            }

            if (!jsonObject_common.isNull("WeClipTag")) {
                user_data.setWeClipTag(jsonObject_common.getString("WeClipTag"));
            }

            if (!jsonObject_common.isNull("DefultEventId")) {
                user_data.setDefultEventId(jsonObject_common.getString("DefultEventId"));
            }

            if (!jsonObject_common.isNull("DefultEventName")) {
                user_data.setDefultEventName(jsonObject_common.getString("DefultEventName"));
            }

            if (!jsonObject_common.isNull("IsLike")) {
                user_data.setLike(jsonObject_common.getBoolean("IsLike"));
            }

            if (!jsonObject_common.isNull("TotalLikeCount")) {
                user_data.setTotalLikeCount(jsonObject_common.getString("TotalLikeCount"));
            }

            if (!jsonObject_common.isNull("RequestStatus")) {
                user_data.setRequestStatus(jsonObject_common.getString("RequestStatus"));
            } else {
                user_data.setRequestStatus("");
            }


            // Only reached when every field read succeeded, so a half-read response is never
            // added.
            user_detail.add(user_data);

            SetData();

        } catch (Exception e) {
            // Loading was already hidden; any parse error shows the no-data panel.
            Log.d("CallService", "Exception profile parse json: " + e.getMessage());
            ll_no_data.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the story panel only when a user was parsed and its image path contains "http". For a
     * path of "" the no-data panel is shown and no click listeners are attached.
     */
    private void SetData() {
        int size = user_detail.size();

        if (size != 0) {
            User user = new User();
            user = user_detail.get(0);

            ll_no_data.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);

            if (user.getWeclipImagePath().contains("http")) {
                ll_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The video URL is handed over through a static field on
                        // VideoPlayerActivity, which must be set before the activity starts. It is
                        // read from user_detail when the tap happens.
                        VideoPlayerActivity.videourl = user_detail.get(0).getWeclipVideoPath();
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        startActivity(intent);
                    }
                });

                if (user.getLike()) {
                    imageLike.setImageResource(R.drawable.ic_favorite_black_24dp);
                    islike = true;
                } else {
                    imageLike.setImageResource(R.drawable.ic_heart_black_24dp);
                    islike = false;
                }

                imageLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int total_count = 0;
                        // Counts are derived from TotalLikeCount as loaded, which holds this user's
                        // like when the story was loaded liked. TotalLikeCount must parse as an
                        // integer on every tap. Loaded unliked with 5, liking shows 6 and unliking
                        // 5 again; loaded liked with 5, unliking shows 4 and liking 5 again.
                        if (islike == false) {
                            islike = true;
                            imageLike.setImageResource(R.drawable.ic_favorite_black_24dp);
                            total_count = Integer.parseInt(user_detail.get(0).getTotalLikeCount()) + (user_detail.get(0).getLike() ? 0 : 1);
                            txt_like.setText("Total Likes: " + total_count);
                            // The request goes out right after the local update. Its reply is not
                            // parsed, so the icon and count stay as tapped even if the server call
                            // fails.
                            LikeUnlikeStory(islike, user_detail.get(0).getDefultEventId());
                        } else {
                            islike = false;
                            imageLike.setImageResource(R.drawable.ic_heart_black_24dp);
                            total_count = Integer.parseInt(user_detail.get(0).getTotalLikeCount());
                            // Keeps the count from dropping below zero. A loaded count of 0 with
                            // IsLike true stays at 0 when unliked.
                            if (total_count != 0 && user_detail.get(0).getLike()) {
                                total_count = total_count - 1;
                            }
                            txt_like.setText("Total Likes: " + total_count);
                            LikeUnlikeStory(islike, user_detail.get(0).getDefultEventId());
                        }

                    }
                });

                txt_name.setText("Name: " + user.getWeClipTitle());

                txt_tag.setText("Tag: " + user.getWeClipTag());

                // The first display uses the raw TotalLikeCount string. Later taps show the parsed
                // integer instead.
                txt_like.setText("Total Likes: " + user.getTotalLikeCount());

                // Caches both the source and decoded image on disk, skips the fade-in and applies
                // no transformation, so the ImageView's own scaling decides how the image fits.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();

                progressLoader.setVisibility(View.VISIBLE);

                Glide.with(this).load(user.getWeclipImagePath()).
                        apply(options).
                        listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imageStory.setImageResource(R.mipmap.default_event);
                        progressLoader.setVisibility(View.GONE);
                        // Returning true keeps Glide from replacing the fallback image with its
                        // null error drawable.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object
                            model, Target<Drawable> target, DataSource dataSource, boolean
                                                           isFirstResource) {
                        progressLoader.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded drawable into imageStory
                        // itself.
                        return false;
                    }
                }).into(imageStory);
            } else {
                // A user was parsed but has no usable story image, so the story panel stays
                // hidden.
                ll_no_data.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
            }
        } else {
            // Reached only when nothing was parsed into user_detail.
            ll_no_data.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
        }
    }
}
