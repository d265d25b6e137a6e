/*
 * Fills a RecyclerView with search results for SearchWeClip entries, each row showing a title, a
 * host name and a rounded image loaded with Glide. The image falls back to default_event when its
 * value lacks "http" or the load fails. onCreateViewHolder inflates a row, loads the three
 * typefaces and wires the row click to report the holder's current position to the listener.
 * onBindViewHolder copies one list entry into the holder. The constructor's list is kept by
 * reference and indexed by adapter position throughout, and getSectionText gives the fast scroller
 * the first title character.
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
import com.jackandphantom.circularimageview.RoundedImage;
import com.l4digital.fastscroll.FastScroller;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.SearchWeClip;

import java.util.ArrayList;

/**
 * As a FastScroller.SectionIndexer, the adapter supplies a label for any position the fast
 * scroller asks about.
 */
public class SearchWeClipAdapter extends RecyclerView.Adapter<SearchWeClipAdapter.ViewHolder>
        implements FastScroller.SectionIndexer {

    private Activity mContext;
    private Constants mConstants;

    private Typeface regular_font, medium_font, heavy_font;
    /**
     * Holds the latest created holder; each row's click listener keeps its own local copy, so
     * overwriting this field does not change which holder a row reports.
     */
    private ViewHolder mViewHolder;

    /**
     * Row data shared with the caller by reference and indexed by adapter position in every method
     * here.
     */
    private ArrayList<SearchWeClip> adapter;
    private CustomItemClickListener listener;


    @Override
    public SearchWeClipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder creation reloads all three typefaces and a new Constants into shared fields,
        // and later binds use whichever load came last.
        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(mContext);

        // attachToRoot is false because RecyclerView attaches the row; parent supplies the layout
        // params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_weclip_item_row, parent, false);
        mViewHolder = new ViewHolder(v);
        // Each row reports the position of its own holder
        final ViewHolder viewHolder = mViewHolder;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, so a recycled holder reports the item it
                // currently shows.
                listener.onItemClick(v, viewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A position outside 0 to size-1 throws IndexOutOfBoundsException at either lookup.
        holder.mWeClipName.setText(adapter.get(position).getWecliptitle());
        holder.mHostName.setText(adapter.get(position).getHostname());


        holder.mWeClipName.setTypeface(heavy_font);
        holder.mHostName.setTypeface(regular_font);
        holder.mHostTitle.setTypeface(regular_font);


//-----------------------Imageloading using glide----------------------------//

        if ((adapter.get(position).getWelipimage()).contains("http")) {
            // Any getWelipimage value containing "http" is loaded remotely, and other values get
            // default_event; a null value throws NullPointerException at contains. The spinner
            // stays visible until a listener callback hides it.
            holder.progressLoader.setVisibility(View.VISIBLE);

            // Caches all data on disk, raises priority, and turns off animation and
            // transformation, so the image is shown as decoded.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            // Loading into weClipImage replaces any earlier request on this recycled view, so a
            // previous row's image cannot appear here.
            Glide.with(mContext).load(adapter.get(position).getWelipimage())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // No error drawable is set, so this callback shows default_event
                            // itself. Returning true keeps Glide from clearing it.
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.weClipImage.setImageResource(R.mipmap.default_event);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            // Returning false leaves setting the drawable on weClipImage to Glide.
                            return false;
                        }
                    })
                    .into(holder.weClipImage);

        } else {
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any request pending from the row's earlier binding so it cannot overwrite
            // default_event.
            Glide.with(mContext).clear(holder.weClipImage);
            holder.weClipImage.setImageResource(R.mipmap.default_event);
        }

        //-----------------------------------------------------------------//
    }

    //------------------------fast scrollbar---------------------------------//

    @Override
    public String getSectionText(int position) {
        // Returns the title's first character, e.g. "Summer" gives "S"; an empty title throws
        // StringIndexOutOfBoundsException.
        return String.valueOf(adapter.get(position).getWecliptitle().charAt(0));
    }


    @Override
    public int getItemCount() {
        // Reads the list's size at call time.
        return adapter.size();
    }


    // Provide a suitable constructor (depends on the kind of dataset)
    public SearchWeClipAdapter(Activity context, ArrayList<SearchWeClip> modal, CustomItemClickListener selectionListener) {
        // Only stores references; fonts and Constants wait for onCreateViewHolder.
        adapter = modal;
        mContext = context;
        listener = selectionListener;
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView mWeClipName;
        public AppCompatTextView mHostTitle;
        public AppCompatTextView mHostName;
        public RoundedImage weClipImage;
        public ProgressLoaderInfinite progressLoader;

        /**
         * Child views are found once here so each bind reuses them.
         */
        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            mWeClipName = itemLayoutView.findViewById(R.id.weclip_name);
            mHostTitle = itemLayoutView.findViewById(R.id.host_title);
            mHostName = itemLayoutView.findViewById(R.id.host_name);
            weClipImage = itemLayoutView.findViewById(R.id.weclip_image);
            progressLoader = itemLayoutView.findViewById(R.id.weclip_progress);

        }
    }


}
