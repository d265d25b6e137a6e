package com.prinelor.activity.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The same loader in white, for the splash screen's dark background.
 */
public class ProgressLoaderInfiniteWhite extends ProgressLoaderInfinite {

    public ProgressLoaderInfiniteWhite(Context context, AttributeSet attrs) {
        super(context, attrs, Color.WHITE);
    }
}
