/*
 * Binds a list of Events to event card rows in a RecyclerView, filling in text, fonts, the avatar,
 * the banner image and four actions for each row. Taps on the title area, the title or the banner
 * fill the shared store in mConstants and open DetailEventActivity. A comment tap opens
 * AddCommentsActivity with the event id. A share tap sends a plain-text summary through the system
 * chooser. A like tap flips the icon and count in place, writes the new state back into the Events
 * object, and starts IntentServiceClass with a post request whose reply returns through mReceiver.
 * onCreateViewHolder must run before any bind, because it sets up the fonts, mConstants and
 * mReceiver that binding and clicks use.
 */
package com.prinelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.prinelor.modals.Events;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Implements MyResultReceiver.Receiver so that the adapter itself receives the replies to the like
 * requests it starts.
 */
public class EventUserAdapter extends RecyclerView.Adapter<EventUserAdapter.ViewHolder> implements MyResultReceiver.Receiver{
    /**
     * All three typefaces stay null until the first onCreateViewHolder call loads them, and
     * onBindViewHolder applies them to every row.
     */
    private Typeface font=null;
    private Typeface font_username=null;
    private Typeface font_date=null;

    private Context mContext;
    /**
     * The caller's list is held by reference, so getItemCount follows its size, and like taps
     * change the caller's own Events objects.
     */
    private ArrayList<Events> event_data;
    private Constants mConstants;
    /**
     * Overwritten by every bind that has a remote banner, and read only within that same bind.
     */
    private String image_path;
    /**
     * Replaced on each onCreateViewHolder call, so a like request carries whichever receiver was
     * made last, and every one of them points back to this adapter.
     */
    public MyResultReceiver mReceiver;
    public EventUserAdapter(Context mContext, ArrayList<Events> list) {
        this.event_data = list;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder creation reads the fonts from the app assets again and replaces the fields
        // with new Typeface objects.
        font = Typeface.createFromAsset(mContext.getAssets(),"fonts/Avenir-Heavy.ttf");
        font_username=Typeface.createFromAsset(mContext.getAssets(),"fonts/Avenir-Medium.ttf");
        font_date=Typeface.createFromAsset(mContext.getAssets(),"fonts/Avenir-Book.ttf");
        // mConstants is built here rather than in the constructor, so the click listeners and
        // LikeUnlikeStory depend on a holder having been created first, and every bound row has
        // one.
        mConstants=new Constants(mContext);
        // Receiver that gets the results of the like/unlike service calls.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_row,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int index) {
        holder.username.setTypeface(font_username);
        holder.txt_like.setTypeface(font_date);
        holder.txt_comment.setTypeface(font_date);
        holder.txt_share.setTypeface(font_date);
        holder.event_title.setTypeface(font);
        holder.txt_event_desc.setTypeface(font_date);
        holder.datetime.setTypeface(font_date);
        // The listeners below capture both index and event from this bind.
        final Events event=event_data.get(index);

        // A new array is made on each bind, and only slot index is used. The like listener
        // captures it, so the toggle state starts again from event.isLike(), which the listener
        // keeps in step, every time the row is rebound.
        Boolean[] ispicliked=new Boolean[event_data.size()];

        // The like listener parses this "Like N" text back into a number, so changing the prefix
        // here would break that parse.
        holder.txt_like.setText("Like "+ event.getTotalLikes());
        holder.username.setText(event.getUsername());
        holder.datetime.setText("Event Date & Time: "+event.getDatetime());
        holder.event_title.setText(Constants.capitalize(event.getTitle()));
        // The eventid, createdid and ismyevent views hold the raw values. The comment and like
        // listeners read the id from eventid's text, not from event.
        holder.eventid.setText(event.getId());
        holder.createdid.setText(event.getCreaterid());
        holder.ismyevent.setText(event.getIsMyEvent());
        holder.txt_event_desc.setText(event.getEventDescription());
        if (event.isLike())
        {
            holder.image_like.setImageResource(R.drawable.ic_favorite_black_24dp);
            ispicliked[index]=true;
        }
        else
        {
            holder.image_like.setImageResource(R.drawable.ic_heart_black_24dp);
            ispicliked[index]=false;
        }

        // The listeners on ll_event_title, event_image and event_title run the same steps, and the
        // last one also logs. Any change to the values passed must be made in all three.
        holder.ll_event_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps keys from a previously opened event out of the shared
                // store.
                mConstants.event_detail.clear();
                mConstants.addValue(mConstants.EVENT_TITLE,event.getTitle());
                mConstants.addValue(mConstants.EVENT_ID,event.getId());
                // The full-size banner path comes from removing every "Thumb/" in the thumbnail
                // URL. For example, "img/Thumb/a.jpg" becomes "img/a.jpg".
                String image_url=event.getEventimageurl().replace("Thumb/","");
                mConstants.addValue(mConstants.EVENT_BANNER_URL,image_url);
                mConstants.addValue(mConstants.ISMYEVENT,event.getIsMyEvent());
                mConstants.addValue(mConstants.EVENT_COHOST,event.getIsCoHost());
                // The intent carries no extras, so the detail values reach the new screen only
                // through mConstants.
                Intent intent=new Intent(mContext, DetailEventActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.event_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConstants.event_detail.clear();
                mConstants.addValue(mConstants.EVENT_TITLE,event.getTitle());
                mConstants.addValue(mConstants.EVENT_ID,event.getId());
                String image_url=event.getEventimageurl().replace("Thumb/","");
                mConstants.addValue(mConstants.EVENT_BANNER_URL,image_url);
                mConstants.addValue(mConstants.ISMYEVENT,event.getIsMyEvent());
                mConstants.addValue(mConstants.EVENT_COHOST,event.getIsCoHost());
                Intent intent=new Intent(mContext, DetailEventActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(mContext, AddCommentsActivity.class);
                // getText returns a CharSequence, so the extra is stored as a CharSequence and not
                // as a String.
                intent.putExtra(AddCommentsActivity.EVENT_ID,holder.eventid.getText());
                mContext.startActivity(intent);
            }
        });

        holder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state toggles from ispicliked, which starts each bind from event.isLike().
                if(!ispicliked[index])
                {
                    ispicliked[index]=true;
                    holder.is_picliked=true;
                    holder.eventId=holder.eventid.getText().toString();
                    holder.image_like.setImageResource(R.drawable.ic_favorite_black_24dp);
                    // The count is taken from the shown text. "Like 7" becomes 7, then 8, and
                    // "Like 8" is displayed. Text that is not a number after the prefix throws
                    // NumberFormatException.
                    int likecount=Integer.parseInt(holder.txt_like.getText().toString().replace("Like ",""));
                    likecount=likecount+1;
                    holder.txt_like.setText("Like "+likecount);
                    // Writing the state back into the Events object makes a later rebind, after
                    // scrolling, show the new state.
                    event.setLike(true);
                    event.setTotalLikes(String.valueOf(likecount));
                    // The icon and count change before the request is sent, and nothing in this
                    // listener waits for the reply.
                    LikeUnlikeStory(holder.is_picliked,holder.eventId);
                }
                else
                {
                    ispicliked[index]=false;
                    holder.is_picliked=false;
                    holder.eventId=holder.eventid.getText().toString();
                    holder.image_like.setImageResource(R.drawable.ic_heart_black_24dp);
                    int likecount=Integer.parseInt(holder.txt_like.getText().toString().replace("Like ",""));
                    // The count is floored at zero, so "Like 0" stays 0 instead of going negative.
                    likecount=likecount==0?likecount:likecount-1;
                    holder.txt_like.setText("Like "+likecount);
                    event.setLike(false);
                    event.setTotalLikes(String.valueOf(likecount));
                    LikeUnlikeStory(holder.is_picliked,holder.eventId);
                }
            }
        });

        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is built only from the title and date, and no image or id is shared.
                String shareText="Event Name: "+event.getTitle()+"\nEvent Date: "+event.getDatetime();
                shareText=shareText+"\n\nTo get full information about this event kindly download 'WeClip' from \n https://play.google.com/store/apps/details?id=com.prinelor";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,shareText);
                // createChooser lets the user pick the receiving app each time, with the given
                // title.
                mContext.startActivity(Intent.createChooser(sendIntent,"Please Select App to Share your Event"));
            }
        });


        holder.event_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConstants.event_detail.clear();
                mConstants.addValue(mConstants.EVENT_TITLE,event.getTitle());
                mConstants.addValue(mConstants.EVENT_ID,event.getId());
                String image_url=event.getEventimageurl().replace("Thumb/","");
                mConstants.addValue(mConstants.EVENT_BANNER_URL,image_url);
                mConstants.addValue(mConstants.ISMYEVENT,event.getIsMyEvent());
                mConstants.addValue(mConstants.EVENT_COHOST,event.getIsCoHost());
                // The logged values are read back from the store after being written, which shows
                // what the detail screen will find.
                Log.d("EventData","Title-----------------"+mConstants.getValue(mConstants.EVENT_TITLE));
                Log.d("EventData","ID-----------------"+mConstants.getValue(mConstants.EVENT_ID));
                Log.d("EventData","Banner-----------------"+mConstants.getValue(mConstants.EVENT_BANNER_URL));
                Log.d("EventData","MyEvent-----------------"+mConstants.getValue(mConstants.ISMYEVENT));
                Log.d("EventData","CoHost-----------------"+mConstants.getValue(mConstants.EVENT_COHOST));
                Intent intent=new Intent(mContext, DetailEventActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The avatar is loaded only when its URL contains "http". Any other value shows the
        // default avatar.
        if (event.getProfileimageurl().contains("http")) {
            // The image is cached on disk in both original and decoded form, with high priority,
            // no fade and no transformation, so it appears as decoded.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(event.getProfileimageurl())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // No error placeholder is set in the options, so the default is
                            // applied here. Returning true keeps Glide from clearing it.
                            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded drawable into
                            // user_image.
                            return false;
                        }
                    })
                    .into(holder.user_image);
        }
        else {
            // Clearing cancels any request still pending for this recycled view, so an earlier
            // row's avatar cannot land after the default is set.
            Glide.with(mContext).clear(holder.user_image);
            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
        }

        if (event.getEventimageurl().contains("http")) {
            image_path=event.getEventimageurl().replace("Thumb/","");

            // The loader stays visible until one of the two listeners below hides it.
            holder.progressLoader.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(image_path)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.event_image.setImageResource(R.mipmap.default_event);
                            // Returning true keeps the default_event image set just above instead
                            // of letting Glide clear the view.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            // Returning false lets Glide place the banner into event_image after
                            // the loader is hidden.
                            return false;
                        }
                    })
                    .into(holder.event_image);
        }
        else {
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any pending banner load for this recycled view before the default image is
            // set.
            Glide.with(mContext).clear(holder.event_image);
            holder.event_image.setImageResource(R.mipmap.default_event);
        }
    }

    @Override
    public int getItemCount() {
        return event_data.size();
    }

    /**
     * Reached through mReceiver when IntentServiceClass reports on a like request.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        resultData.getString("response");
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public CircleImageView user_image;
        public ProgressLoaderInfinite progressLoader;
        public ImageView image_like,event_image;
        public LinearLayout ll_like,ll_comment,ll_share;
        public LinearLayout ll_event_title;
        public TextView username;
        public TextView txt_like,txt_comment,txt_share;
        public TextView event_title,txt_event_desc;
        public TextView datetime;
        public TextView eventid,createdid,ismyevent;
        /**
         * Set by the like listener just before LikeUnlikeStory is called, and passed to it as
         * arguments.
         */
        public Boolean is_picliked;
        public String eventId;
        ViewHolder(View view) {
            super(view);
            user_image=(CircleImageView) view.findViewById(R.id.user_image);
            image_like=(ImageView) view.findViewById(R.id.like);
            event_image=(ImageView) view.findViewById(R.id.event_photo);
            ll_event_title=(LinearLayout) view.findViewById(R.id.ll_event_title);
            ll_like=(LinearLayout) view.findViewById(R.id.ll_like);
            ll_comment=(LinearLayout)view.findViewById(R.id.ll_comment);
            ll_share=(LinearLayout)view.findViewById(R.id.ll_share);

            username=(TextView) view.findViewById(R.id.username);
            txt_like=(TextView) view.findViewById(R.id.txt_fav);
            txt_comment=(TextView) view.findViewById(R.id.txt_comment);
            txt_share=(TextView) view.findViewById(R.id.txt_share);
            event_title=(TextView) view.findViewById(R.id.event_title);
            txt_event_desc=(TextView) view.findViewById(R.id.event_desc);

            datetime=(TextView) view.findViewById(R.id.event_date);
            eventid=(TextView)view.findViewById(R.id.eventid);
            createdid=(TextView)view.findViewById(R.id.creatorid);
            ismyevent=(TextView)view.findViewById(R.id.ismyevent);

            progressLoader=(ProgressLoaderInfinite)view.findViewById(R.id.progressLoaderInfinite);

        }
    }

    /**
     * Builds a post request for IntentServiceClass. With eventId "12" and a like, the URL ends in
     * "?eventID=12&isLike=true" and the body is {"eventID":12,"isLike":"true"}. isLike is quoted
     * in the body but bare in the query. A non-numeric id throws NumberFormatException before the
     * service starts.
     */
    private void LikeUnlikeStory(Boolean likeOrNot,String eventId)
    {
        Intent intent=new Intent(mContext, IntentServiceClass.class);
        String url=mConstants.EVENT_LIKE_URL+"?eventID="+Integer.parseInt(eventId)+"&isLike="+likeOrNot;
        String body="{\"eventID\":"+Integer.parseInt(eventId) +",\"isLike\":\""+likeOrNot+"\"}";
        intent.putExtra("url",url);
        // The bearer token is read from the same mConstants store under the "access_token" key.
        intent.putExtra("token","Bearer "+mConstants.getValue("access_token"));
        intent.putExtra("method","post");
        intent.putExtra("body",body);
        // Passing the receiver lets the service send its result back to onReceiveResult.
        intent.putExtra("receiverTag",mReceiver);
        mContext.startService(intent);
    }
}
