/*
 * Lists CoHost users with a name, an avatar and a check icon that toggles each user's admin flag,
 * keeping the static AddEventCoHost.coHostFriendsList of ids in step with those toggles. getFilter
 * narrows the rows by name prefix: the first filter call snapshots the full list into
 * original_CoHostData, every later call filters from that snapshot, and publishResults swaps
 * coHostData for the result. A toggle changes the CoHost object itself, so its checked state
 * follows the user through filtering.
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
import android.widget.Filter;
import android.widget.Filterable;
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
import com.prinelor.activity.event.AddEventCoHost;
import com.prinelor.modals.CoHost;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CoHostAdapter extends RecyclerView.Adapter<CoHostAdapter.ViewHolder> implements Filterable {
    /**
     * The rows currently shown; it starts as the caller's list and is replaced by each filter
     * result.
     */
    private ArrayList<CoHost> coHostData;
    /**
     * Null until the first filter call, then a fixed copy of the full list; users added to the
     * caller's list afterwards are not in it.
     */
    private ArrayList<CoHost> original_CoHostData;
    private Context mContext;
    private Typeface regular_font = null;
    private Typeface medium_font = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView mTileUser;
        public ImageView mCheck;
        public ProgressLoaderInfinite progressLoader;
        public CircleImageView user_image;

        ViewHolder(View v) {
            super(v);
            mCheck = (ImageView) v.findViewById(R.id.check);
            mTileUser = (AppCompatTextView) v.findViewById(R.id.user_name);
            user_image = (CircleImageView) v.findViewById(R.id.user_image);
            progressLoader = (ProgressLoaderInfinite) v.findViewById(R.id.user_progress);
        }
    }

    public CoHostAdapter(Context mContext, ArrayList<CoHost> dataList) {
        this.coHostData = dataList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fonts are loaded again for each new holder; only medium_font is applied when binding.
        regular_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cohost_item_row, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTileUser.setText(coHostData.get(position).getName());
        holder.mTileUser.setTypeface(medium_font);
        // The icon is set on every bind from the admin flag, so a reused holder never keeps the
        // previous row's state.
        if (coHostData.get(position).getAdmin()) {
            holder.mCheck.setImageResource(R.mipmap.select);
        } else {
            holder.mCheck.setImageResource(R.mipmap.unselect);
        }
        // Only images whose path contains "http" are loaded; anything else shows the default
        // avatar. A loaded image is set by Glide; a failed one keeps the default avatar.
        if (coHostData.get(position).getImage().contains("http")) {
            // Caches both the source and the decoded image on disk and shows it without a fade or
            // transformation.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            Glide.with(mContext).load(coHostData.get(position).getImage()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
                    // Returning true marks the failure as handled, so Glide applies no error image
                    // and the default avatar set here stays.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.user_image);
        } else {
            // The spinner is only hidden in this adapter, never shown; cleared requests stop a
            // late image replacing the default avatar.
            holder.progressLoader.setVisibility(View.GONE);
            Glide.with(mContext).clear(holder.user_image);
            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
        }

        // A new listener replaces the previous one each time the holder is bound, and it captures
        // the position of this bind.
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coHostData.get(position).getAdmin()) {
                    coHostData.get(position).setAdmin(false);
                    // This is remove(int), so it removes by index, using the index GetItemPosition
                    // returns; an id that is not in the list removes nothing.
                    int index = GetItemPosition(coHostData.get(position).getId());
                    if (index != -1) AddEventCoHost.coHostFriendsList.remove(index);
                    holder.mCheck.setImageResource(R.mipmap.unselect);
                } else {
                    coHostData.get(position).setAdmin(true);
                    // Adding the id mirrors the removal above: for id "5" a first tap adds "5" to
                    // the list, and a second tap finds it with GetItemPosition and removes it.
                    AddEventCoHost.coHostFriendsList.add(coHostData.get(position).getId());
                    holder.mCheck.setImageResource(R.mipmap.select);
                }
            }
        });
    }

    // index of the id in the co-host list, -1 when it is not there
    private int GetItemPosition(String id) {
        // Linear scan that stops at the first case-insensitive match; an empty list, or no match,
        // gives -1.
        int i = -1;
        for (int index = 0; index < AddEventCoHost.coHostFriendsList.size(); index++) {
            if (AddEventCoHost.coHostFriendsList.get(index).equalsIgnoreCase(id)) {
                i = index;
                break;
            }
        }
        return i;
    }

    @Override
    public int getItemCount() {
        return coHostData.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after performFiltering; for an empty query coHostData
                // becomes the snapshot instance itself rather than a copy.
                coHostData = (ArrayList<CoHost>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Android's Filter runs this on a worker thread, so it only builds the result list
                // and leaves the adapter's state to publishResults.
                FilterResults results = new FilterResults();
                ArrayList<CoHost> filterSearch = new ArrayList<>();
                // The snapshot is taken once, from the rows shown at the first call, and every
                // later query filters that same list.
                if (original_CoHostData == null)
                    original_CoHostData = new ArrayList<>(coHostData); // saves the original data in original_CoHostData

                // A null or empty query brings back every user in the snapshot.
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = original_CoHostData.size();
                    results.values = original_CoHostData;
                } else {
                    // Both the query and each name are lowercased, so matching ignores case and
                    // checks only the start: "Jo" matches "John" and "joan" but not "Ajok".
                    charSequence = charSequence.toString().toLowerCase(); //makes all of the words to lower case
                    for (int i = 0; i < original_CoHostData.size(); i++) {
                        if (original_CoHostData.get(i).getName().toLowerCase().startsWith(charSequence.toString())) {
                            // Matching rows are the snapshot's own objects, so admin changes made
                            // on a filtered row are kept when the query changes or is cleared.
                            filterSearch.add(original_CoHostData.get(i));
                        }
                    }
                    results.count = filterSearch.size();
                    results.values = filterSearch;
                }
                return results;
            }
        };
    }

}
