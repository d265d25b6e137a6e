/*
 * onCreate reads the picker options from the intent, loads the image paths once through loadPhotos
 * and builds the title bar and grid. The grid's click handler, showCount and PhotoAdapter.getView
 * share the photos and selected lists, so a toggle shows only after notifyDataSetChanged.
 */
package com.werb.pickphotoview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.werb.pickphotoview.util.PickConfig;

import java.util.ArrayList;

/**
 * Stand-in for the photo picker screen. It lists the device's pictures (MediaStore Images, newest
 * first, by their file paths) in a grid built in code. A tap selects or unselects a picture; once
 * the set number is selected, or on "Done", it returns RESULT_OK with the chosen paths as a
 * Serializable ArrayList<String> under PickConfig's INTENT_IMG_LIST_SELECT. With nothing chosen it
 * returns RESULT_CANCELED.
 */
public class PickPhotoActivity extends Activity {

    static final String EXTRA_PICK_SIZE = "pick_size";
    static final String EXTRA_SPAN_COUNT = "span_count";
    static final String EXTRA_LIGHT_STATUS_BAR = "light_status_bar";
    static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
    static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";
    static final String EXTRA_SELECT_ICON_COLOR = "select_icon_color";
    static final String EXTRA_SHOW_GIF = "show_gif";

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int pickSize, cellSize, markColor, markTextColor;
    private TextView txt_title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        pickSize = intent.getIntExtra(EXTRA_PICK_SIZE, 1);
        int spanCount = intent.getIntExtra(EXTRA_SPAN_COUNT, 3);
        boolean lightStatusBar = intent.getBooleanExtra(EXTRA_LIGHT_STATUS_BAR, false);
        // The status-bar colour also fills each selection mark, and the select-icon colour is the
        // check mark's text colour.
        markColor = getResources().getColor(intent.getIntExtra(EXTRA_STATUS_BAR_COLOR, android.R.color.black));
        markTextColor = getResources().getColor(intent.getIntExtra(EXTRA_SELECT_ICON_COLOR, android.R.color.white));
        int toolbarColor = getResources().getColor(intent.getIntExtra(EXTRA_TOOLBAR_COLOR, android.R.color.darker_gray));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(markColor);
        }
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        loadPhotos(intent.getBooleanExtra(EXTRA_SHOW_GIF, true));

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        int barTextColor = lightStatusBar ? Color.BLACK : Color.WHITE;
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(toolbarColor);
        txt_title = new TextView(this);
        txt_title.setTextColor(barTextColor);
        txt_title.setTextSize(18);
        txt_title.setPadding(padding, padding, padding, padding);
        bar.addView(txt_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView txt_done = new TextView(this);
        txt_done.setText("Done");
        txt_done.setTextColor(barTextColor);
        txt_done.setTextSize(18);
        txt_done.setPadding(padding, padding, padding, padding);
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(txt_done);

        cellSize = getResources().getDisplayMetrics().widthPixels / spanCount;
        adapter = new PhotoAdapter();
        GridView grid = new GridView(this);
        grid.setNumColumns(spanCount);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else {
                    selected.add(path);
                    // Reaching pickSize returns at once: with pickSize 1 the first tap finishes,
                    // so Done matters only for picking fewer.
                    if (selected.size() == pickSize) {
                        done();
                        return;
                    }
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void loadPhotos(boolean showGif) {
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?";
        String[] selectionArgs = showGif ? null : new String[]{"image/gif"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query() gives null when there is no media provider to ask.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void showCount() {
        txt_title.setText("Photos " + selected.size() + "/" + pickSize);
    }

    private void done() {
        // With nothing selected no result is set, so the caller gets Activity's default
        // RESULT_CANCELED with null data.
        if (!selected.isEmpty()) {
            Intent data = new Intent();
            data.putExtra(PickConfig.INSTANCE.getINTENT_IMG_LIST_SELECT(), selected);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PickPhotoActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                ImageView image = new ImageView(PickPhotoActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(PickPhotoActivity.this);
                mark.setText("\u2713");
                mark.setTextColor(markTextColor);
                mark.setBackgroundColor(markColor);
                mark.setGravity(Gravity.CENTER);
                int markSize = cellSize / 4;
                cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
            }
            String path = photos.get(position);
            boolean isSelected = selected.contains(path);
            ImageView image = (ImageView) cell.getChildAt(0);
            image.setAlpha(isSelected ? 0.6f : 1f);
            Glide.with(PickPhotoActivity.this).load(path).into(image);
            cell.getChildAt(1).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
