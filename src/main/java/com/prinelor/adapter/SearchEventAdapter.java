/*
 * Fills a RecyclerView with event search results, one row per SearchEvents entry, showing a title,
 * a host name and a host avatar loaded with Glide. The constructor keeps the caller's list by
 * reference, along with the Activity and a click listener. onCreateViewHolder inflates a row,
 * loads the typefaces and wires the row click. onBindViewHolder then copies one list entry into
 * that holder, using the typeface fields that creation set; RecyclerView always creates a holder
 * before binding it. getSectionText gives the fast scroller the first character of each title as
 * its bubble label.
 */
package com.prinelor.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.l4digital.fastscroll.FastScroller;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.SearchEvents;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Implementing FastScroller.SectionIndexer lets the fast scroller ask for a label at any adapter
 * position.
 */
public class SearchEventAdapter extends RecyclerView.Adapter<SearchEventAdapter.ViewHolder>
        implements FastScroller.SectionIndexer {

    private Activity mContext;
    private Constants mConstants;
    private Typeface regular_font, medium_font, heavy_font;

    /**
     * Row data indexed by adapter position; getItemCount, onBindViewHolder and getSectionText all
     * read this same list, so changes the caller makes to it are seen on the next call.
     */
    private ArrayList<SearchEvents> adapter;
    private CustomItemClickListener listener;


    @Override
    public SearchEventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every call reloads all three typefaces and a new Constants and overwrites the shared
        // fields, so the most recent load is what every later bind uses.
        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(mContext);

        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still lets the row XML's layout params be applied.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_event_item_row, parent, false);
        mViewHolder = new ViewHolder(v);
        // Each row reports the position of its own holder
        final ViewHolder viewHolder = mViewHolder;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created, so
                // a recycled holder reports the item it currently shows.
                listener.onItemClick(v, viewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both lookups index the list by position; a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        holder.mEventName.setText(adapter.get(position).getTitle());
        holder.mHostName.setText(adapter.get(position).getHostname());


        holder.mEventName.setTypeface(heavy_font);
        holder.mHostName.setTypeface(regular_font);
        holder.mHostTitle.setTypeface(regular_font);


        //-----------------------Imageloading using glide----------------------------//

        if ((adapter.get(position).getUserimage()).contains("http")) {
            holder.progressLoader.setVisibility(View.VISIBLE);

            // Caches all data on disk, raises the request's priority, and skips the crossfade and
            // any transformation, so the image is drawn as decoded.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            // Tying the request to the Activity makes Glide follow its lifecycle, and loading into
            // userImage replaces any earlier request on that recycled view.
            Glide.with(mContext).load(adapter.get(position).getUserimage())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // No error drawable is set, so this callback puts up the default
                            // avatar itself. Returning true keeps Glide from clearing it.
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.userImage.setImageResource(R.mipmap.ic_default_avatar);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded drawable on userImage
                            // itself.
                            return false;
                        }
                    })
                    .into(holder.userImage);


        } else {
            // For a non-remote value, clear cancels any request still pending from the row's
            // earlier binding, so a late result cannot overwrite the default avatar set next.
            holder.progressLoader.setVisibility(View.GONE);
            Glide.with(mContext).clear(holder.userImage);
            holder.userImage.setImageResource(R.mipmap.ic_default_avatar);
        }

        //-----------------------------------------------------------------//
    }


    //------------------------fast scrollbar---------------------------------//

    @Override
    public String getSectionText(int position) {
        // Returns the title's first character, e.g. "Birthday" gives "B"; an empty title throws
        // StringIndexOutOfBoundsException.
        return String.valueOf(adapter.get(position).getTitle().charAt(0));
    }


    @Override
    public int getItemCount() {
        return adapter.size();
    }

    /**
     * Holds the holder made by the latest onCreateViewHolder call; each click listener captured
     * its own local copy, so reassigning this field does not change which holder a row reports.
     */
    private ViewHolder mViewHolder;

    // Provide a suitable constructor (depends on the kind of dataset)
    public SearchEventAdapter(Activity context, ArrayList<SearchEvents> modal, CustomItemClickListener selectionListener) {
        // Only stores references; fonts and Constants are created later in onCreateViewHolder.
        adapter = modal;
        mContext = context;
        listener = selectionListener;
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView mEventName;
        public AppCompatTextView mHostTitle;
        public AppCompatTextView mHostName;
        public CircleImageView userImage;
        public ProgressLoaderInfinite progressLoader;


        /**
         * Each child view is looked up once here so binding avoids repeated findViewById searches.
         */
        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            mEventName = itemLayoutView.findViewById(R.id.event_name);
            mHostTitle = itemLayoutView.findViewById(R.id.host_title);
            mHostName = itemLayoutView.findViewById(R.id.host_name);
            userImage = itemLayoutView.findViewById(R.id.user_image);
            progressLoader = itemLayoutView.findViewById(R.id.event_progress);

        }
    }


}
