/*
 * Gives paging cards their views by position, plus one shared base elevation.
 */
package com.prinelor.activity.premium;

import android.support.v7.widget.CardView;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();
    CardView getCardViewAt(int position);
    int getCount();
}
