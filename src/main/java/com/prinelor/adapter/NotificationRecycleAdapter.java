package com.prinelor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Base of a list split into sections. Each section is one header row followed by its item rows;
 * subclasses give the section sizes and bind headers and items, and this class maps adapter
 * positions onto them.
 */
public abstract class NotificationRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public abstract VH onCreateViewHolder(ViewGroup parent, boolean header);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCount(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            }
            int items = getItemCount(section);
            if (position <= items) {
                return VIEW_TYPE_ITEM;
            }
            position -= items + 1;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType == VIEW_TYPE_HEADER);
    }

    /**
     * Position 0 of a section is its header; the rows after it get their index within the section
     * (relativePosition) and their adapter position (absolutePosition).
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        int relative = position;
        for (int section = 0; section < getSectionCount(); section++) {
            if (relative == 0) {
                onBindHeaderViewHolder(holder, section);
                return;
            }
            int items = getItemCount(section);
            if (relative <= items) {
                onBindViewHolder(holder, section, relative - 1, position);
                return;
            }
            relative -= items + 1;
        }
    }
}
