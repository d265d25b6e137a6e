/*
 * Builds paged card views from a growing list of CardItems. addCardItem appends an item and a null
 * view slot together, so mData and mViews stay the same length and share indexes. instantiateItem
 * inflates a page, binds the item's texts and fonts, and records its CardView in the slot.
 * destroyItem empties that slot, so getCardViewAt returns null for any page not currently built.
 */
package com.prinelor.activity.premium;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Parallel to mViews: index i in both lists describes the same page.
     */
    private List<CardItem> mData;
    private float mBaseElevation;
    private List<CardView> mViews;

    private Typeface regular_font, medium_font;

    public CardPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCardItem(CardItem item) {
        // The placeholder keeps mViews as long as mData, so the later set(position, ...) calls
        // stay in range.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The fonts are reloaded for every page and must be assigned before bind runs, because
        // bind applies them.
        regular_font = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.premium_adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base comes from the first card with a nonzero elevation and is then kept; with a
        // base of 2, every card's maximum becomes 2 × 8 = 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is emptied rather than removed, so later positions stay aligned with mData.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        TextView paymentTextView = (TextView) view.findViewById(R.id.paymentTextView);
        Button   planButton = (Button) view.findViewById(R.id.planButton);

        titleTextView.setTypeface(medium_font);
        paymentTextView.setTypeface(medium_font);
        contentTextView.setTypeface(regular_font);
        planButton.setTypeface(medium_font);

        // These values go to setText(int), so each must be a string resource id; an unknown id
        // throws Resources.NotFoundException.
        titleTextView.setText(item.getTitle());
        paymentTextView.setText(item.getPayment());
        contentTextView.setText(item.getText());
    }
}
