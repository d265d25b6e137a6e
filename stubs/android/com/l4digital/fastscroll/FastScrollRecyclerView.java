package com.l4digital.fastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the FastScroll library's list view. The app inflates it from its layouts and uses
 * it as a plain RecyclerView (layout manager, dividers, adapter); it scrolls the ordinary way and
 * draws no fast-scroll handle or section bubble.
 */
public class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
