/*
 * Shows a list of comments in a RecyclerView, one row per entry in the supplied list.
 * onCreateViewHolder loads two fonts and inflates a row, ViewHolder looks up that row's views
 * once, and onBindViewHolder fills them from the list at the given position. Rows whose image
 * string contains "http" get their avatar through Glide with a spinner; all other rows get the
 * default avatar. The list is kept by reference, so its current size is the item count.
 */
package com.prinelor.adapter;

import android.content.Context;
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
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.modals.Comments;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; changes made to it outside the adapter show up on the
     * next bind and count.
     */
    private ArrayList<Comments> data;
    private Context mContext;
    private Typeface regular_font = null, medium_font = null;

    public CommentsAdapter(Context context, ArrayList<Comments> commentsList) {
        data = commentsList;
        mContext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The fonts go into fields that every onBindViewHolder call reads, and they are recreated
        // each time a new holder is inflated.
        regular_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Medium.ttf");

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_item_row, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mTileUser.setText(data.get(position).getUsername());
        // The "T" between the date and time parts is replaced by a space before parsing, so a
        // value like "dateTtime" is passed on as "date time".
        holder.mDateMessage.setText(Constants.parseDateToddMMyyyy(data.get(position).getDatetime().replace("T"," ")));
        holder.mMessage.setText(data.get(position).getMessage());

        holder.mTileUser.setTypeface(medium_font);
        holder.mDateMessage.setTypeface(regular_font);
        holder.mMessage.setTypeface(regular_font);

        String userImage = data.get(position).getUserimage();
        // Any string containing "http" anywhere, not just as a prefix, is treated as a remote
        // image.
        if (userImage.contains("http")) {
            // The spinner stays visible until one of the listener callbacks below hides it, on
            // success or on failure.
            holder.progressLoader.setVisibility(View.VISIBLE);

            // Disk caching applies to both source and decoded data, and with no transformation the
            // bitmap is handed to the CircleImageView unchanged.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(userImage)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
                            // Returning true keeps Glide from clearing the default avatar.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            // Returning false lets Glide put the loaded drawable into user_image
                            // itself.
                            return false;
                        }
                    })
                    .into(holder.user_image);

        } else {
            holder.progressLoader.setVisibility(View.GONE);
            // A recycled holder may still have a load running from an earlier remote-image row;
            // clearing it stops a late result from replacing the default avatar.
            Glide.with(mContext).clear(holder.user_image);
            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each view of a row once when the row is inflated, so binding only sets values on
     * cached fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView mTileUser;
        public AppCompatTextView mDateMessage;
        public AppCompatTextView mMessage;
        public CircleImageView user_image;
        public ProgressLoaderInfinite progressLoader;

        ViewHolder(View v) {
            super(v);

            mTileUser = (AppCompatTextView) v.findViewById(R.id.username);
            mDateMessage = (AppCompatTextView) v.findViewById(R.id.datetime);
            mMessage = (AppCompatTextView) v.findViewById(R.id.message);
            user_image = (CircleImageView) v.findViewById(R.id.user_image);
            progressLoader = (ProgressLoaderInfinite) v.findViewById(R.id.progressLoaderInfinite);

        }
    }
}
