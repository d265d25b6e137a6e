package com.jackandphantom.circularimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the circular-image library's RoundedImage. The app inflates it from a layout and
 * uses it as an ImageView (setImageResource, a Glide target); the stand-in draws the picture
 * as a plain ImageView, without rounded corners.
 */
public class RoundedImage extends ImageView {

    public RoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
