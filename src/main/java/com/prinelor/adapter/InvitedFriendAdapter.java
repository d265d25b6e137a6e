/*
 * Shows a read-only list of InvitedFriends entries, each with a name and an avatar, and forwards
 * row taps to a CustomItemClickListener. Remote avatars load through Glide and fall back to a
 * default image. getSectionText supplies the fast scroller's letter.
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
import com.l4digital.fastscroll.FastScroller;
import com.prinelor.R;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.InvitedFriends;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class InvitedFriendAdapter extends RecyclerView.Adapter<InvitedFriendAdapter.ViewHolder> implements FastScroller.SectionIndexer{

    private Context mContext ;
    private Typeface regular_font, medium_font, heavy_font;
    private ArrayList<InvitedFriends> adapter ;
    private CustomItemClickListener listener;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView mTileUser ;
        public CircleImageView mImage ;
        public ProgressLoaderInfinite progressLoader ;

        ViewHolder(View v) {
            super(v);
            mTileUser =  v.findViewById(R.id.user_name);
            mImage =  v.findViewById(R.id.user_image);
            this.progressLoader =  v.findViewById(R.id.user_progress);
        }
    }

    /**
     * The fonts are loaded again each time a holder is created; only heavy_font is used when
     * binding.
     */
    @Override
    public InvitedFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //add your font in assets folder
        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_friends_item_row, parent, false);
       final ViewHolder mViewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a recycled holder reports the row it
                // currently shows.
                listener.onItemClick(view,mViewHolder.getPosition());
            }
        });

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTileUser.setText(adapter.get(position).getUserName());
        holder.mTileUser.setTypeface(heavy_font);
        // Only values containing "http" are fetched; getUserImage must be non-null. This branch
        // does not set the spinner visible, it only hides it when the load ends.
        if(adapter.get(position).getUserImage().contains("http")){
            // use of glide image loading library
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            Glide.with(mContext).load(adapter.get(position).getUserImage()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
                    // Returning true stops Glide's own error handling, so the default avatar set
                    // here remains.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    // Returning false lets Glide put the drawable into the view.
                    return false;
                }
            }).into(holder.mImage);
        }else{
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any pending load left over from this holder's previous row before the
            // default avatar is set.
            Glide.with(mContext).clear(holder.mImage);
            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
        }

    }

    @Override
    public String getSectionText(int position) {
        // First character of the name, e.g. "Sam" gives "S"; an empty name throws
        // StringIndexOutOfBoundsException.
        return String .valueOf(adapter.get(position).getUserName().charAt(0));
    }

    @Override
    public int getItemCount() {
        return adapter.size() ;
    }

    /**
     * The list is stored by reference; getItemCount and binding read it directly.
     */
    public InvitedFriendAdapter(Context mContext, ArrayList<InvitedFriends> adapter,CustomItemClickListener listener){
        this.adapter = adapter ;
        this.mContext = mContext ;
        this.listener = listener ;

    }
}
