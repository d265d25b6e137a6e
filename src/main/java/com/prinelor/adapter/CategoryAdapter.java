/*
 * Turns each Categories item into a tile with its name and a rounded image, loading images with
 * http paths through Glide while a spinner shows and using a placeholder otherwise. The tile at
 * the static selectedPosition gets a green border and underlined name; every other tile gets a
 * grey border and plain text. Clicks go to the CustomItemClickListener with the holder's position.
 * The adapter never assigns selectedPosition itself, so the highlight moves only when that field
 * is changed and the adapter is notified.
 */
package com.prinelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prinelor.R;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.Categories;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    /**
     * Static, so one value is shared by every CategoryAdapter; as an int it starts at 0, so the
     * first tile is highlighted until the field is set.
     */
    public static int selectedPosition;
    private ArrayList<Categories> data;
    private Context mContext;
    private CustomItemClickListener listener;
    /**
     * Null until the first holder is created; binding always follows creation, so onBindViewHolder
     * never sees it null.
     */
    private Typeface font = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mImage;
        public TextView mTileImage;
        public RelativeLayout ll_category;
        public ProgressLoaderInfinite progressLoader;

        ViewHolder(View v) {
            super(v);
            mTileImage = (TextView) v.findViewById(R.id.cat_text);
            mImage = (RoundedImageView) v.findViewById(R.id.cat_image);
            progressLoader = (ProgressLoaderInfinite) v.findViewById(R.id.cat_progress);
            ll_category = (RelativeLayout) v.findViewById(R.id.cat_layout);
        }
    }

    public CategoryAdapter(Context mContext, ArrayList<Categories> dataList, CustomItemClickListener listener) {
        this.data = dataList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Loaded again for each new holder, and every later bind uses the latest copy.
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Category.ttf");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_view, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder when the click happens, not captured at
                // bind time, so it follows the tile if items move.
                listener.onItemClick(view, mViewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String category_name = data.get(position).getName();
        holder.mTileImage.setText(category_name);
        holder.mTileImage.setTypeface(font);

        // Only images whose path contains "http" go through Glide; anything else gets the
        // placeholder. The spinner is hidden on both success and failure. A loaded image is set by
        // Glide; a failed one keeps the placeholder.
        if (data.get(position).getImage().contains("http")) {
            // The spinner appears before the request starts; both listener callbacks below hide it
            // again.
            holder.progressLoader.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            Glide.with(mContext).load(data.get(position).getImage()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    holder.mImage.setImageResource(R.mipmap.placeholder);
                    // Returning true tells Glide this failure has been handled, so it sets no
                    // error image of its own and the placeholder set here stays.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    // Returning false lets Glide place the loaded drawable into mImage itself.
                    return false;
                }
            }).into(holder.mImage);
        } else {
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any earlier request on this recycled view, so a late image from a previous
            // binding cannot replace the placeholder.
            Glide.with(mContext).clear(holder.mImage);
            holder.mImage.setImageResource(R.mipmap.placeholder);
        }
        // Both branches set the border and text flags, because holders are reused and would
        // otherwise keep the look of a previous position. setPaintFlags(0) clears every paint flag
        // on the text, not only the underline.
        if (selectedPosition == position) {
            holder.mImage.setBorderColor(Color.parseColor("#16AF96"));
            holder.mTileImage.setPaintFlags(holder.mTileImage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.mImage.setBorderColor(Color.parseColor("#B6B6B6"));
            holder.mTileImage.setPaintFlags(0);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in by the caller, so changes to that list show only
        // after the adapter is notified.
        return data.size();
    }
}
