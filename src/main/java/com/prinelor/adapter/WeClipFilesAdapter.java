/*
 * Shows event files as rows with a thumbnail, a selection tick and hidden text fields that hold
 * the file name, id and video flag. Tapping a non-video image flips its selected flag, adds it to
 * or removes it from the static ImageSelectionWeClip.selected_event_files list, and changes the
 * count shown in ImageSelectionWeClip.txt_images_count. Both static fields must be set, and the
 * counter must hold an integer, before any tap.
 */
package com.prinelor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.activity.weclip.ImageSelectionWeClip;
import com.prinelor.modals.EventFiles;

import java.util.ArrayList;

public class WeClipFilesAdapter extends RecyclerView.Adapter<WeClipFilesAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, and taps change the selected flag on its items.
     */
    private ArrayList<EventFiles> eventFiles;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView event_image,image_select;
        public ProgressLoaderInfinite progressLoader;
        public TextView event_fileName,fileId,IsVideo;

        ViewHolder(View view) {
            super(view);
            event_image = (ImageView) view.findViewById(R.id.image);
            image_select = (ImageView) view.findViewById(R.id.tick);
            progressLoader = (ProgressLoaderInfinite) view.findViewById(R.id.progressLoaderInfinite);
            event_fileName = (TextView) view.findViewById(R.id.filename);
            fileId = (TextView) view.findViewById(R.id.id);
            IsVideo = (TextView) view.findViewById(R.id.isvideo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.weclip_files_item_row, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.event_fileName.setText(eventFiles.get(position).getEvent_FileName());
        holder.fileId.setText(eventFiles.get(position).getEvent_fileId());
        // Stores the video flag as the text "true" or "false", because the click handler reads it
        // back from the view.
        holder.IsVideo.setText(""+eventFiles.get(position).getVideo());

        // The tick comes from the model's flag, so a recycled row shows the state of the row now
        // bound to it.
        if (eventFiles.get(position).getSelected()) {
            holder.image_select.setImageResource(R.mipmap.select);
        } else {
            holder.image_select.setImageResource(R.mipmap.unselect);
        }

        if (eventFiles.get(position).getEvent_file_thumbURL().contains("http")) {
            // Shown before the load starts. Either listener callback below hides it again.
            holder.progressLoader.setVisibility(View.VISIBLE);

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(eventFiles.get(position).getEvent_file_thumbURL())
                    .apply(requestOptions)
                    .thumbnail(0.5f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.event_image.setImageResource(R.mipmap.default_event);
                            // Returning true tells Glide that this listener dealt with the
                            // failure, so the default_event image set here stays.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            holder.progressLoader.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.event_image);
        }
        else {
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any load still pending on this recycled view, so a late result cannot
            // replace the default image.
            Glide.with(mContext).clear(holder.event_image);
            holder.event_image.setImageResource(R.mipmap.default_event);
        }

        holder.event_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the running count from the shared counter view. Text that is not an
                // integer throws a NumberFormatException.
                int int_image = Integer.parseInt(ImageSelectionWeClip.txt_images_count.getText().toString());

                // data ends up as the same object held in eventFiles, so the selected list and
                // this adapter share it.
                EventFiles data = new EventFiles();
                data = eventFiles.get(position);

                // Tapping a video does nothing, so only images can be selected.
                if (holder.IsVideo.getText().toString().equalsIgnoreCase("true"))
                {

                }
                else
                {
                    // Deselecting lowers the count and removes the entry found by its file id.
                    if (eventFiles.get(position).getSelected()) {
                        int_image = int_image - 1;
                        eventFiles.get(position).setSelected(false);
                        holder.image_select.setImageResource(R.mipmap.unselect);
                        // Found by matching the id rather than the object, through
                        // GetItemPosition.
                        int index_postion = GetItemPosition(data.getEvent_fileId());
                        ImageSelectionWeClip.selected_event_files.remove(index_postion);
                    } else {
                        int_image = int_image + 1;
                        eventFiles.get(position).setSelected(true);
                        holder.image_select.setImageResource(R.mipmap.select);
                        ImageSelectionWeClip.selected_event_files.add(data);
                    }

                    // Writes the new count back. For example, "3" followed by a selection becomes
                    // "4".
                    ImageSelectionWeClip.txt_images_count.setText(""+int_image);
                }
            }
        });
    }

    /**
     * Returns the index of the first selected file whose id matches, ignoring case. It returns 0
     * when nothing matches or the list is empty, the same value as a match at the first slot.
     */
    private int GetItemPosition(String str_id)
    {
        int location = 0;
        for (int i=0;i<ImageSelectionWeClip.selected_event_files.size();i++)
        {
            EventFiles event_file = new EventFiles();
            event_file = ImageSelectionWeClip.selected_event_files.get(i);
            if (event_file.getEvent_fileId().equalsIgnoreCase(str_id)) {
                location =  i;
                break;
            }
        }

        return location;
    }

    @Override
    public int getItemCount() {
        return eventFiles.size();
    }

    public WeClipFilesAdapter(Context context, ArrayList<EventFiles> eventFiles)
    {
        this.eventFiles = eventFiles;
        this.mContext = context;
    }
}
