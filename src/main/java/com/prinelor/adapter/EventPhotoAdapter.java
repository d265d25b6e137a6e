/*
 * Shows event photos as thumbnails. Glide fetches each picture whose URL contains "http", and
 * every other entry gets a default image. ClickListener and RecyclerTouchListener are separate
 * from the adapter. RecyclerTouchListener watches touches on a RecyclerView through a
 * GestureDetector. It reports a tap or a long press over a row to a ClickListener, passing the
 * row's view and position. It never takes a touch stream away from the list.
 */
package com.prinelor.adapter;

import android.content.Context;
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
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.modals.Image;

import java.util.ArrayList;

public class EventPhotoAdapter extends RecyclerView.Adapter<EventPhotoAdapter.ViewHolder> {
    private ArrayList<Image> photoData;
    private Context mContext;

    public EventPhotoAdapter(Context context, ArrayList<Image> arrayList) {
        photoData = arrayList;
        mContext = context;
    }

    /**
     * Binding sets only the image. Taps are reported by RecyclerTouchListener instead.
     */
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (photoData.get(position).getImageUrl().contains("http")) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(photoData.get(position).getImageUrl())
                    .apply(requestOptions)
                    .thumbnail(0.5f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The spinner is hidden on either outcome. Returning true keeps the
                            // default image from Glide's absent error drawable.
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.event_image.setImageResource(R.mipmap.default_event);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the drawable into event_image itself.
                            holder.progressLoader.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.event_image);

        } else {
            holder.progressLoader.setVisibility(View.GONE);
            // Clearing cancels any load left from an earlier binding of this recycled holder, so
            // it cannot later replace the default image.
            Glide.with(mContext).clear(holder.event_image);
            holder.event_image.setImageResource(R.mipmap.default_event);
        }


    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches the view
     * itself.
     */
    public EventPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_gallery_thumbnail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return photoData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView event_image;
        public ProgressLoaderInfinite progressLoader;

        ViewHolder(View view) {
            super(view);
            event_image = view.findViewById(R.id.thumbnail);
            progressLoader = view.findViewById(R.id.progressLoaderInfinite);
        }
    }

    /**
     * Both callbacks get the row view under the touch and its position from getChildPosition.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true, so the detector's onTouchEvent returns true for the up
            // event that ends a single tap. onInterceptTouchEvent relies on that to fire onClick.
            // A long press is reported from inside the detector.
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

                public void onLongPress(MotionEvent motionEvent) {
                    // A press over empty space finds no child view, and nothing is reported.
                    View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // onClick fires only when a row is under the touch, a listener is set and the detector
            // reports a tap. The detector only sees events where the first two checks pass.
            if (!(child == null || clickListener == null || !RecyclerTouchListener.this.gestureDetector.onTouchEvent(motionEvent))) {
                clickListener.onClick(child, recyclerView.getChildPosition(child));
            }
            // Returning false means the RecyclerView keeps scrolling and its children still get
            // every touch.
            return false;
        }

        /**
         * Left empty because no stream is ever intercepted, so no events are routed here.
         */
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
