package com.werb.pickphotoview;

import android.app.Activity;
import android.content.Intent;

import com.werb.pickphotoview.util.PickConfig;

/**
 * Stand-in for the photo picker's entry point. The Builder collects what the picker shows and
 * start() opens PickPhotoActivity for a result under PickConfig's request code; the chosen paths
 * come back in the caller's onActivityResult.
 */
public class PickPhotoView {

    public static class Builder {

        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, PickPhotoActivity.class);
        }

        public Builder setPickPhotoSize(int size) {
            intent.putExtra(PickPhotoActivity.EXTRA_PICK_SIZE, size);
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            // The stand-in grid has no camera tile.
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            intent.putExtra(PickPhotoActivity.EXTRA_SPAN_COUNT, spanCount);
            return this;
        }

        public Builder setLightStatusBar(boolean lightStatusBar) {
            intent.putExtra(PickPhotoActivity.EXTRA_LIGHT_STATUS_BAR, lightStatusBar);
            return this;
        }

        public Builder setStatusBarColor(int colorRes) {
            intent.putExtra(PickPhotoActivity.EXTRA_STATUS_BAR_COLOR, colorRes);
            return this;
        }

        public Builder setToolbarColor(int colorRes) {
            intent.putExtra(PickPhotoActivity.EXTRA_TOOLBAR_COLOR, colorRes);
            return this;
        }

        public Builder setSelectIconColor(int colorRes) {
            intent.putExtra(PickPhotoActivity.EXTRA_SELECT_ICON_COLOR, colorRes);
            return this;
        }

        public Builder setClickSelectable(boolean clickSelectable) {
            // In the stand-in a tap on a photo always selects it.
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            intent.putExtra(PickPhotoActivity.EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public void start() {
            activity.startActivityForResult(intent, PickConfig.INSTANCE.getPICK_PHOTO_DATA());
        }
    }
}
