/*
 * Shows a list of friends as invite rows, each with a name, an avatar fetched by Glide, a check
 * icon and a status label. The check icon flips the entry's invited flag and keeps the user id in
 * the static InviteFriendsActivity.inviteFriendsList in step with it. Rows whose response is
 * "Maybe" or "Going", or that are already invited, are locked. Filtering works on a snapshot that
 * is taken on the first query. Each result replaces friendsData and redraws every row.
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
import com.prinelor.activity.event.InviteFriendsActivity;
import com.prinelor.modals.EventInvitation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EventFriendsAdapter extends RecyclerView.Adapter<EventFriendsAdapter.ViewHolder> implements Filterable {
    /**
     * Both typefaces stay null until the first holder is created. RecyclerView creates a holder
     * before it binds one, so they are set by the time onBindViewHolder reads medium_font.
     */
    private Typeface regular_font = null;
    private Typeface medium_font = null;
    /**
     * The rows are drawn from this list. It starts as the constructor's list and is swapped for
     * each filter result.
     */
    private ArrayList<EventInvitation> friendsData;
    private Context mContext;
    /**
     * Null until the first filter call, and a copy of friendsData from then on. Every query
     * searches it, so entries added to the constructor's list after that first call never show up
     * in results.
     */
    private ArrayList<EventInvitation> original_FriendsData;

    public EventFriendsAdapter(Context context, ArrayList<EventInvitation> arrayList) {
        friendsData = arrayList;
        mContext = context;
    }

    /**
     * Both fonts are read from assets again on every call. The row is inflated with attachToRoot
     * false because RecyclerView attaches it itself.
     */
    public EventFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        regular_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_invite_item_row, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTileUser.setText(friendsData.get(position).getFriendName());
        holder.mTileUser.setTypeface(medium_font);
        holder.mTileStatus.setTypeface(medium_font);

        // The icon is set on every bind because a recycled holder still shows the state of its
        // previous row.
        if (friendsData.get(position).getFriendInvited()) {
            holder.mCheck.setImageResource(R.mipmap.select);
        } else {
            holder.mCheck.setImageResource(R.mipmap.unselect);
        }

        // Only picture strings containing "http" are fetched. For example, an empty string takes
        // the else branch and shows the default avatar without any request.
        if (friendsData.get(position).getProfilePic().contains("http")) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(friendsData.get(position).getProfilePic())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The spinner is hidden on failure as well as success. Returning true
                            // keeps the default avatar from Glide's absent error drawable.
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into user_image
                            // itself.
                            holder.progressLoader.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.user_image);
        } else {
            holder.progressLoader.setVisibility(View.GONE);
            // Clearing cancels any request left over from an earlier binding of this recycled
            // holder, so a late result cannot replace the default avatar.
            Glide.with(mContext).clear(holder.user_image);
            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
        }

        // The listener is attached again on every bind, and setOnClickListener also makes the icon
        // clickable again. The lock branches below run afterwards and turn that off for locked
        // rows.
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Un-inviting removes the entry at the index GetItemPosition finds, and inviting
                // appends the user id. Only the icon changes at once. The status label and the
                // lock wait until the row is bound again.
                if (friendsData.get(position).getFriendInvited()) {
                    friendsData.get(position).setFriendInvited(false);
                    InviteFriendsActivity.inviteFriendsList.remove(GetItemPosition(friendsData.get(position).getUserId()));
                    holder.mCheck.setImageResource(R.mipmap.unselect);
                    return;
                }

                friendsData.get(position).setFriendInvited(true);
                InviteFriendsActivity.inviteFriendsList.add(friendsData.get(position).getUserId());
                holder.mCheck.setImageResource(R.mipmap.select);
            }
        });

        // The response is compared ignoring case and shown as stored. For example, "going" matches
        // and is displayed as "going". A response takes priority over the invited flag.
        if (friendsData.get(position).getResponseText().equalsIgnoreCase("Maybe") || friendsData.get(position).getResponseText().equalsIgnoreCase("Going")) {
            holder.mTileStatus.setText(friendsData.get(position).getResponseText());
            holder.mCheck.setClickable(false);
            holder.mCheck.setEnabled(false);
            holder.mTileUser.setTextColor(mContext.getResources().getColor(R.color.greycolor));
            holder.mTileStatus.setTextColor(mContext.getResources().getColor(R.color.greencolor));
        } else if (friendsData.get(position).getFriendInvited()) {
            holder.mTileStatus.setTextColor(mContext.getResources().getColor(R.color.greencolor));
            holder.mTileUser.setTextColor(mContext.getResources().getColor(R.color.greycolor));
            holder.mTileStatus.setText("Invited");
            holder.mCheck.setClickable(false);
            holder.mCheck.setEnabled(false);
        } else {
            // Text, colours and the enabled state are set again here because a recycled holder may
            // still carry the locked row style.
            holder.mCheck.setEnabled(true);
            holder.mTileStatus.setText("Invite");
            holder.mTileStatus.setTextColor(mContext.getResources().getColor(R.color.txt_color));
            holder.mTileUser.setTextColor(mContext.getResources().getColor(R.color.txt_color));
        }

    }


    /**
     * Scans the static list in order and compares ids ignoring case. It returns the index of the
     * first match.
     */
    private int GetItemPosition(String Id) {
        for (int i = 0; i < InviteFriendsActivity.inviteFriendsList.size(); i++) {
            if (InviteFriendsActivity.inviteFriendsList.get(i).equalsIgnoreCase(Id)) {
                return i;
            }
        }
        return 0;
    }

    public int getItemCount() {
        return friendsData.size();
    }

    /**
     * A new Filter is built on each call. Android runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    public Filter getFilter() {
        return new Filter() {
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The value is either the snapshot list itself or a new list of matches.
                // notifyDataSetChanged then rebinds every visible row.
                friendsData = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<EventInvitation> tempList = new ArrayList<>();
                if (original_FriendsData == null) {
                    original_FriendsData = new ArrayList<>(friendsData);
                }
                // A null or empty query returns the whole snapshot.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = original_FriendsData.size();
                    filterResults.values = original_FriendsData;
                } else {
                    // Matching compares only the start of the whole name. For example, "Jo"
                    // becomes "jo", which matches "John" and "joanna" but not "Ann Jones".
                    charSequence = charSequence.toString().toLowerCase();
                    for (int i = 0; i < original_FriendsData.size(); i++) {
                        if (original_FriendsData.get(i).getFriendName().toLowerCase().startsWith(charSequence.toString())) {
                            // Each match is the snapshot entry itself, so a toggle made while
                            // filtering stays on the row when the query changes or is cleared.
                            tempList.add(original_FriendsData.get(i));
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                return filterResults;
            }
        };
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search for them again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mCheck;
        public CircleImageView user_image;
        public AppCompatTextView mTileStatus;
        public AppCompatTextView mTileUser;
        public ProgressLoaderInfinite progressLoader;

        ViewHolder(View view) {
            super(view);
            mCheck = view.findViewById(R.id.check);
            mTileUser = view.findViewById(R.id.user_name);
            mTileStatus = view.findViewById(R.id.invite_status);
            user_image = view.findViewById(R.id.user_image);
            progressLoader = view.findViewById(R.id.user_progress);
        }
    }
}
