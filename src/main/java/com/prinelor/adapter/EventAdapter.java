/*
 * Binds a list of Events to RecyclerView rows that show the creator, title, description, date,
 * like count and a join button, and turns taps on those rows into actions. Taps on the title or
 * the image fill the shared Constants store and open the detail screen. Taps on the creator open a
 * profile, and the comment and share taps start their own intents. Like and join taps update the
 * row and the Events object at once, then post a request through IntentServiceClass. Its reply
 * comes back to onReceiveResult through the MyResultReceiver made in onCreateViewHolder, and the
 * str_request_type field, set by whichever request ran last, decides how that reply is read.
 */
package com.prinelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.prinelor.R;
import com.prinelor.activity.AddCommentsActivity;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.activity.event.DetailEventActivity;
import com.prinelor.activity.user.UserProfileActivity;
import com.prinelor.modals.Events;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The adapter is the receiver for its own network requests: each like or join call passes
 * mReceiver to the service, and the reply is delivered to onReceiveResult through that receiver's
 * Handler.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> implements MyResultReceiver.Receiver{

    /**
     * Holds the views of one event_item_row. eventid, createdid and ismyevent are TextViews that
     * carry the row's ids as text, and the comment, like and join handlers read the event id back
     * from eventid rather than from the model.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView user_image;
        public ImageView image_like;
        public ImageView event_image;
        public LinearLayout ll_event_title, ll_like, ll_comment, ll_share;
        public AppCompatButton join_event;
        public TextView username, txt_like, txt_comment, txt_share, event_title, txt_event_desc, datetime, eventid, createdid,ismyevent;
        /**
         * Only the like handler sets eventId and is_picliked, just before it sends its request, so
         * they hold the last values sent from this row.
         */
        public String eventId;
        public Boolean is_picliked;
        public ProgressLoaderInfinite progressLoader;


        ViewHolder(View view) {
            super(view);
            user_image = (CircleImageView) view.findViewById(R.id.user_image);
            image_like = (ImageView) view.findViewById(R.id.like);
            event_image = (ImageView) view.findViewById(R.id.event_photo);
            ll_event_title = (LinearLayout) view.findViewById(R.id.ll_event_title);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            username = (TextView) view.findViewById(R.id.username);
            txt_like = (TextView) view.findViewById(R.id.txt_fav);
            txt_comment = (TextView) view.findViewById(R.id.txt_comment);
            txt_share = (TextView) view.findViewById(R.id.txt_share);
            event_title = (TextView) view.findViewById(R.id.event_title);
            txt_event_desc = (TextView) view.findViewById(R.id.event_desc);
            datetime = (TextView) view.findViewById(R.id.event_date);
            eventid=(TextView)view.findViewById(R.id.eventid);
            createdid=(TextView)view.findViewById(R.id.creatorid);
            ismyevent=(TextView)view.findViewById(R.id.ismyevent);
            join_event = (AppCompatButton) view.findViewById(R.id.btn_join);
            progressLoader = (ProgressLoaderInfinite) view.findViewById(R.id.progressLoaderInfinite);
        }
    }

    /**
     * This is the same list object the caller passed, not a copy, so setLike, setTotalLikes and
     * setIsInvited in the click handlers also change the caller's Events.
     */
    private ArrayList<Events> event_data;
    private Context mContext;
    private Constants mConstants;
    /**
     * All three fonts stay null until the first onCreateViewHolder call loads them.
     */
    private Typeface font = null, font_username = null, font_date = null;
    public MyResultReceiver mReceiver;
    /**
     * str_request_type is set to "like" or "join" by the request helpers and checked in
     * onReceiveResult, so any reply is read by the type of the most recent request. image_path
     * holds the full-size URL of the event image bound most recently.
     */
    private String str_request_type = "",image_path;

    public EventAdapter(Context context, ArrayList<Events> eventsArrayList) {
        this.event_data = eventsArrayList;
        this.mContext = context;
    }

    /**
     * Each new holder reloads the fonts and makes a new Constants and a new receiver, replacing
     * the shared fields. RecyclerView creates a holder before binding it, so these fields are set
     * before the first bind. The request helpers use whichever receiver was made last.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");
        font_username = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        font_date = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        mConstants = new Constants(mContext);
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.username.setTypeface(font_username);
        holder.txt_like.setTypeface(font_date);
        holder.txt_comment.setTypeface(font_date);
        holder.txt_share.setTypeface(font_date);
        holder.event_title.setTypeface(font);
        holder.txt_event_desc.setTypeface(font_date);
        holder.datetime.setTypeface(font_date);
        holder.join_event.setTypeface(font_username);

        // The click listeners below capture event and position, so each listener acts on the
        // Events object bound at this moment.
        final Events event = event_data.get(position);
        // This array is rebuilt on every bind and only index position is used. A rebind resets it
        // from event.isLike(), which the like handler keeps in step with the row.
        final Boolean[] ispicliked = new Boolean[event_data.size()];

        holder.txt_like.setText("Like " + event.getTotalLikes());
        holder.username.setText(event.getUsername());
        holder.datetime.setText("Event Date & Time: " + event.getDatetime());
        holder.event_title.setText(Constants.capitalize(event.getTitle()));
        holder.eventid.setText(event.getId());
        holder.createdid.setText(event.getCreaterid());
        holder.ismyevent.setText(event.getIsMyEvent());
        holder.txt_event_desc.setText(event.getEventDescription());

        Log.d("CatID","CategoryID-----------------"+event.getCategoryID());

        // The join button shows only when the event has a non-empty category ID and is public.
        // Otherwise it is hidden, and its click handler cannot be reached.
        if (event.getCategoryID() == null || event.getCategoryID().isEmpty()){
            holder.join_event.setVisibility(View.GONE);
        }else {
            if (event.isPublicEvent()) {
                holder.join_event.setVisibility(View.VISIBLE);
                // An invited value of "1", in any letter case, means the user has already joined,
                // so the button offers to leave and uses the green style.
                if (event.getIsInvited().equalsIgnoreCase("1")) {
                    holder.join_event.setText("Leave Event");
                    holder.join_event.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.join_event.setBackground(mContext.getResources().getDrawable(R.drawable.button_green));
                } else {
                    holder.join_event.setText("Join Event");
                    holder.join_event.setTextColor(mContext.getResources().getColor(R.color.greencolor));
                    holder.join_event.setBackground(mContext.getResources().getDrawable(R.drawable.button_white));
                }
            }else {
                holder.join_event.setVisibility(View.GONE);
            }
        }

        // The icon and the per-bind flag both come from event.isLike(), so a recycled row never
        // keeps the previous event's like state.
        if (event.isLike()){
            holder.image_like.setImageResource(R.drawable.ic_favorite_black_24dp);
            ispicliked[position]=true;
        }else {
            holder.image_like.setImageResource(R.drawable.ic_heart_black_24dp);
            ispicliked[position]=false;
        }

        // Title row, event image and title text all run the same steps. They clear event_detail,
        // store title, id, banner URL, own-event flag and co-host flag in mConstants, then open
        // DetailEventActivity.
        holder.ll_event_title.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mConstants.event_detail.clear();
                mConstants.addValue(Constants.EVENT_TITLE, event.getTitle());
                mConstants.addValue(Constants.EVENT_ID, event.getId());
                // The banner URL is the thumbnail URL with "Thumb/" removed; for example,
                // ".../Thumb/a.jpg" becomes ".../a.jpg".
                String banner_url = event.getEventimageurl().replace("Thumb/", "");
                mConstants.addValue(Constants.EVENT_BANNER_URL, banner_url);
                mConstants.addValue(Constants.ISMYEVENT, event.getIsMyEvent());
                mConstants.addValue(Constants.EVENT_COHOST, event.getIsCoHost());

                // The event details reach DetailEventActivity only through mConstants; this Intent
                // carries no extras.
                mContext.startActivity(new Intent(mContext, DetailEventActivity.class));
            }
        });

        holder.event_image.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mConstants.event_detail.clear();
                mConstants.addValue(Constants.EVENT_TITLE, event.getTitle());
                mConstants.addValue(Constants.EVENT_ID, event.getId());
                String banner_url = event.getEventimageurl().replace("Thumb/", "");
                mConstants.addValue(Constants.EVENT_BANNER_URL, banner_url);
                mConstants.addValue(Constants.ISMYEVENT, event.getIsMyEvent());
                mConstants.addValue(Constants.EVENT_COHOST, event.getIsCoHost());

                mContext.startActivity(new Intent(mContext, DetailEventActivity.class));
            }
        });

        holder.ll_comment.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent_comment = new Intent(mContext, AddCommentsActivity.class);
                // The extra is the CharSequence shown in the hidden eventid view, which onBind
                // filled from event.getId().
                intent_comment.putExtra(AddCommentsActivity.EVENT_ID, holder.eventid.getText());
                mContext.startActivity(intent_comment);
            }
        });

        // A tap toggles the like state. The count is read back from the label, the icon and label
        // change at once, the Events object is updated, and only then is the request sent with the
        // new state.
        holder.ll_like.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!ispicliked[position]){
                    ispicliked[position]=true;
                    holder.is_picliked = true;
                    holder.eventId = holder.eventid.getText().toString();
                    holder.image_like.setImageResource(R.drawable.ic_favorite_black_24dp);
                    // The number is parsed from the label text: "Like 5" becomes "5", then 5, and
                    // the label becomes "Like 6".
                    int newtotal = (Integer.parseInt(holder.txt_like.getText().toString().replace("Like ", "")) + 1);
                    holder.txt_like.setText("Like " + newtotal);
                    // Writing the new state into the Events object lets a later rebind show what
                    // the user just chose.
                    event.setLike(true);
                    event.setTotalLikes(String.valueOf(newtotal));
                    LikeUnlikeStory(holder.is_picliked, holder.eventId);

                }else {
                    ispicliked[position]=false;
                    holder.is_picliked = false;
                    holder.eventId = holder.eventid.getText().toString();
                    holder.image_like.setImageResource(R.drawable.ic_heart_black_24dp);
                    // When unliking, a count of 0 stays at 0, so "Like 0" is kept and never drops
                    // below zero. "Like 3" becomes "Like 2".
                    int newtotal = Integer.parseInt(holder.txt_like.getText().toString().replace("Like ", ""));
                    if (newtotal != 0) {
                        newtotal = (Integer.parseInt(holder.txt_like.getText().toString().replace("Like ", "")) - 1);
                    }
                    holder.txt_like.setText("Like " + newtotal);
                    event.setLike(false);
                    event.setTotalLikes(String.valueOf(newtotal));
                    LikeUnlikeStory(holder.is_picliked, holder.eventId);
                }
            }
        });

        holder.join_event.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The current button text, not the model, decides the direction, so the label must
                // stay exactly "Join Event" or "Leave Event".
                if (holder.join_event.getText().toString().equalsIgnoreCase("Join Event")) {
                    event_data.get(position).setIsInvited("1");
                    holder.join_event.setText("Leave Event");
                    holder.join_event.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.join_event.setBackground(mContext.getResources().getDrawable(R.drawable.button_green));
                    // Both branches send the same EventJoin request for this id and differ only in
                    // the local state they set.
                    EventJoin(holder.eventid.getText().toString());
                } else {
                    event_data.get(position).setIsInvited("0");
                    holder.join_event.setText("Join Event");
                    holder.join_event.setTextColor(mContext.getResources().getColor(R.color.greencolor));
                    holder.join_event.setBackground(mContext.getResources().getDrawable(R.drawable.button_white));
                    // The model is set to "0" before the request, so a rebind shows "Join Event"
                    // whatever the server replies.
                    EventJoin(holder.eventid.getText().toString());
                }
            }
        });

        holder.ll_share.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The shared text holds the title and date, followed by fixed download text.
                String shareBody = "";
                String begin = "Event Name: " + event.getTitle() + "\nEvent Date: " + event.getDatetime();
                shareBody = begin + "\n\nTo get full information about this event kindly download 'WeClip' from \n https://play.google.com/store/apps/details?id=com.prinelor";

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                String title = "Please Select App to Share your Event";
                // createChooser makes the system ask which app should receive the text each time,
                // with title as the prompt.
                Intent chooser = Intent.createChooser(sharingIntent, title);
                mContext.startActivity(chooser);
            }
        });

        holder.event_title.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mConstants.event_detail.clear();
                mConstants.addValue(Constants.EVENT_TITLE, event.getTitle());
                mConstants.addValue(Constants.EVENT_ID, event.getId());
                String banner_url = event.getEventimageurl().replace("Thumb/", "");
                mConstants.addValue(Constants.EVENT_BANNER_URL, banner_url);
                mConstants.addValue(Constants.ISMYEVENT, event.getIsMyEvent());
                mConstants.addValue(Constants.EVENT_COHOST, event.getIsCoHost());

                // These log lines read the values back from mConstants right after storing them.
                Log.d("EventData", "Title-----------------" + mConstants.getValue(Constants.EVENT_TITLE));
                Log.d("EventData", "ID-----------------" + mConstants.getValue(Constants.EVENT_ID));
                Log.d("EventData", "Banner-----------------" + mConstants.getValue(Constants.EVENT_BANNER_URL));
                Log.d("EventData", "MyEvent-----------------" + mConstants.getValue(Constants.ISMYEVENT));
                Log.d("EventData", "CoHost-----------------" + mConstants.getValue(Constants.EVENT_COHOST));

                mContext.startActivity(new Intent(mContext, DetailEventActivity.class));
            }
        });

        holder.username.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The creator id goes to mConstants under USER_ID before UserProfileActivity
                // starts; this Intent also carries no extras. The same steps run for the avatar
                // tap.
                mConstants.addValue(Constants.USER_ID, event_data.get(position).getCreaterid());
                mContext.startActivity(new Intent(mContext, UserProfileActivity.class));
            }
        });

        holder.user_image.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mConstants.addValue(Constants.USER_ID, event_data.get(position).getCreaterid());
                mContext.startActivity(new Intent(mContext, UserProfileActivity.class));
            }
        });

        // Only a URL containing "http" is loaded. Any other value falls back to the default avatar
        // without a network request.
        if (event.getProfileimageurl().contains("http")) {

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            // Both images use the same options: a full disk cache, high priority, and no animation
            // or transformation of the loaded drawable.
            Glide.with(mContext)
                    .load(event.getProfileimageurl())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Returning true stops Glide from replacing the default avatar with
                            // its absent error drawable.
                            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded avatar into user_image
                            // itself.
                            return false;
                        }
                    })
                    .into(holder.user_image);
        } else {
            // Clearing cancels any load still pending for this recycled view, so an older image
            // cannot later replace the default avatar.
            Glide.with(mContext).clear(holder.user_image);
            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
        }

        if (event.getEventimageurl().contains("http")) {

            // The full-size image is loaded rather than the thumbnail, using the same "Thumb/"
            // removal as the detail handlers.
            image_path = event.getEventimageurl().replace("Thumb/", "");

            // The loader stays visible until one of the listener callbacks hides it, on success or
            // on failure.
            holder.progressLoader.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            Glide.with(mContext)
                    .load(image_path)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            holder.progressLoader.setVisibility(View.GONE);
                            holder.event_image.setImageResource(R.mipmap.default_event);
                            // Returning true keeps default_event in place instead of letting Glide
                            // apply its own failure handling.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            holder.progressLoader.setVisibility(View.GONE);
                            // The loader is hidden, and returning false lets Glide set the loaded
                            // drawable into event_image.
                            return false;
                        }
                    })
                    .into(holder.event_image);
        } else {

            // With no usable URL, the loader is hidden at once and any pending load on this
            // recycled view is cleared before the default image is set.
            holder.progressLoader.setVisibility(View.GONE);
            Glide.with(mContext).clear(holder.event_image);
            holder.event_image.setImageResource(R.mipmap.default_event);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so the caller must notify the adapter after changing
        // it.
        return event_data.size();
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The service puts its reply under the key "response". The result code is not checked.
        String result = resultData.getString("response");

        // Only join replies are parsed. Replies read while str_request_type is "like" pass through
        // with no action.
        if (str_request_type.equalsIgnoreCase("join")){

            try {
                JSONObject response_obj = new JSONObject(result);
                // getBoolean throws if "Success" is missing or is not a boolean, and a null or
                // malformed result makes the JSONObject constructor throw. Both land in the catch,
                // which only logs, and the row keeps its state.
                response_obj.getBoolean("Success");

            } catch (Exception e) {

                Log.d("CallService", "Exception AddDevice: ---" + e.getMessage());
            }
        }
    }

    /**
     * Sends the like state for one event to the like endpoint as a POST. It marks the request as
     * "like" first so onReceiveResult ignores the reply.
     */
    private void LikeUnlikeStory(Boolean isPicliked, String eventId_like) {
        str_request_type = "like";
        Intent intent = new Intent(mContext, IntentServiceClass.class);
        // Integer.parseInt throws NumberFormatException for an id that is not a plain integer.
        // With id "12" and true, the query is "?eventID=12&isLike=true".
        String url = Constants.EVENT_LIKE_URL+"?eventID="+Integer.parseInt(eventId_like)+"&isLike="+isPicliked;
        // The body repeats the query values with isLike as a quoted string:
        // {"eventID":12,"isLike":"true"}.
        String body = "{\"eventID\":"+Integer.parseInt(eventId_like)+ ",\"isLike\":\""+isPicliked+"\"}";

        intent.putExtra("url", url);
        // The bearer token is read from mConstants under "access_token" on each call.
        intent.putExtra("token", "Bearer "+mConstants.getValue("access_token"));
        intent.putExtra("method", "post");
        intent.putExtra("body", body);
        // Passing mReceiver is what routes the service reply to onReceiveResult.
        intent.putExtra("receiverTag", mReceiver);
        mContext.startService(intent);
    }

    /**
     * Sends the join or leave request for one event. The same request is used in both directions,
     * and it is marked "join" so onReceiveResult parses the reply.
     */
    private void EventJoin(String event_Id) {
        str_request_type = "join";
        Intent intent = new Intent(mContext, IntentServiceClass.class);
        // The id is appended straight onto JOIN_UNJOIN_EVENT_URL with no separator added. The body
        // for id "12" is {"eventID":12}.
        String url = Constants.JOIN_UNJOIN_EVENT_URL+Integer.parseInt(event_Id);
        String body = "{\"eventID\":"+Integer.parseInt(event_Id)+"}";

        intent.putExtra("url", url);
        intent.putExtra("token", "Bearer "+mConstants.getValue("access_token"));
        intent.putExtra("method", "post");
        intent.putExtra("body", body);
        intent.putExtra("receiverTag", mReceiver);
        mContext.startService(intent);
    }
}
