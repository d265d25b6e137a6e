/*
 * Shows WeClip items as thumbnail images, loading each remote image with Glide and opening
 * VideoPlayerActivity for the tapped item. The video URL reaches the player through the static
 * VideoPlayerActivity.videourl field, which is set just before the activity starts.
 * RecyclerTouchListener is a separate helper that a RecyclerView can register to turn taps and
 * long presses on any row into ClickListener calls with that row's position.
 */
package com.prinelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prinelor.R;
import com.prinelor.activity.VideoPlayerActivity;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.modals.WeClip;

import java.util.ArrayList;

public class EventWeClipAdapter extends RecyclerView.Adapter<EventWeClipAdapter.ViewHolder>{

    /**
     * Held by reference, so the item count and the bound data follow the caller's list.
     */
    private ArrayList<WeClip> weClipData;
    private Context mContext;
    @Override
    public EventWeClipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.weclip_gallery_thumb,parent,false);
        return new EventWeClipAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EventWeClipAdapter.ViewHolder holder, final int position) {
        // Only URLs containing "http" are loaded. Any other value shows the default image.
        if (weClipData.get(position).getImageurl().contains("http"))
        {
            holder.progressLoader.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(weClipData.get(position).getImageurl())
                    .apply(requestOptions)
                    .thumbnail(0.5f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            // No error placeholder is set in the options, so the default image is
                            // applied by hand. Returning true keeps Glide from clearing it.
                            holder.event_image.setImageResource(R.mipmap.default_event);

                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);

                            // Returning false lets Glide place the image after the loader is
                            // hidden.
                            return false;
                        }
                    })
                    .into(holder.event_image);
        }
        else
        {
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any load still pending for this recycled view, so it cannot overwrite the
            // default image later.
            Glide.with(mContext).clear(holder.event_image);
            holder.event_image.setImageResource(R.mipmap.default_event);
        }

        // The listener uses the position captured at this bind to pick the video.
        holder.event_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field must be set before startActivity, since the intent carries no
                // extras.
                VideoPlayerActivity.videourl=weClipData.get(position).getVideourl();
                Intent intent=new Intent(mContext, VideoPlayerActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return weClipData.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView event_image;
        public ProgressLoaderInfinite progressLoader;
        ViewHolder(View view) {
            super(view);
            event_image= (ImageView) view.findViewById(R.id.thumbnail);
            progressLoader=(ProgressLoaderInfinite) view.findViewById(R.id.progressLoaderInfinite);
        }
    }

    public EventWeClipAdapter(Context mcontext, ArrayList<WeClip> weClipList)
    {
        this.weClipData=weClipList;
        this.mContext=mcontext;
    }

    /**
     * Detects taps and long presses on rows without consuming touches, so the rows' own listeners
     * still run.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private GestureDetector gestureDetector;
        private EventWeClipAdapter.ClickListener clickListener;


        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final EventWeClipAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a single tap, which onInterceptTouchEvent treats as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long-pressed row is found from the coordinates of the press. A press
                    // over empty space reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuit order, the gesture detector only receives events that land
            // over a row while a listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the touch stream, so the row's children still receive
            // the touches alongside the onClick report.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
/**
 * The position passed to both methods is the adapter position of the row under the touch, as found
 * by the RecyclerTouchListener.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
}
