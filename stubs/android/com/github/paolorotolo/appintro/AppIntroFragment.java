/*
 * newInstance copies every field of a SliderPage into the fragment's arguments, and onCreateView
 * rebuilds the slide from those arguments alone: title, image and description are stacked top to
 * bottom, and the image takes whatever height the two texts leave.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * Stand-in for the AppIntro library's slide: the page's background colour, title, image and
 * description in white text, with the fonts loaded from the given asset paths. Views are built in
 * code. The page is kept in the fragment's arguments, so a restored slide shows the same page.
 */
public class AppIntroFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_BG_COLOR = "bg_color";
    private static final String ARG_TITLE_TYPEFACE = "title_typeface";
    private static final String ARG_DESC_TYPEFACE = "desc_typeface";

    public static AppIntroFragment newInstance(SliderPage sliderPage) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, sliderPage.getTitle());
        args.putString(ARG_DESC, sliderPage.getDescription());
        args.putInt(ARG_DRAWABLE, sliderPage.getImageDrawable());
        args.putInt(ARG_BG_COLOR, sliderPage.getBgColor());
        args.putString(ARG_TITLE_TYPEFACE, sliderPage.getTitleTypeface());
        args.putString(ARG_DESC_TYPEFACE, sliderPage.getDescTypeface());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int padding = (int) (24 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(args.getInt(ARG_BG_COLOR));
        root.setPadding(padding, padding, padding, padding);

        TextView txt_title = new TextView(getActivity());
        txt_title.setText(args.getString(ARG_TITLE));
        txt_title.setTextColor(Color.WHITE);
        txt_title.setTextSize(24);
        txt_title.setGravity(Gravity.CENTER);
        if (args.getString(ARG_TITLE_TYPEFACE) != null) {
            txt_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), args.getString(ARG_TITLE_TYPEFACE)));
        }
        root.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView img_slide = new ImageView(getActivity());
        img_slide.setImageResource(args.getInt(ARG_DRAWABLE));
        img_slide.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img_slide.setPadding(0, padding, 0, padding);
        root.addView(img_slide, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView txt_desc = new TextView(getActivity());
        txt_desc.setText(args.getString(ARG_DESC));
        txt_desc.setTextColor(Color.WHITE);
        txt_desc.setTextSize(16);
        txt_desc.setGravity(Gravity.CENTER);
        if (args.getString(ARG_DESC_TYPEFACE) != null) {
            txt_desc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), args.getString(ARG_DESC_TYPEFACE)));
        }
        root.addView(txt_desc, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
