/*
 * Unlike the AppIntro library, whose bottom bar also shows an indicator of the current slide, this
 * stub's bar holds only the two text buttons and has no indicator.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppIntro library's screen. It shows the added slides in a ViewPager above a
 * bottom bar built in code: Skip calls onSkipPressed, Next shows the next slide and, on the last
 * slide, Done calls onDonePressed. Permissions tied to a slide number (1-based) are requested once,
 * when the user moves past that slide.
 */
public abstract class AppIntro extends AppCompatActivity {
    // Fixed id, so slides restored after a configuration change find their pager again.
    private static final int PAGER_ID = 0x0a110001;
    private static final int PERMISSIONS_REQUEST = 1;

    private final List<Fragment> slides = new ArrayList<>();
    private final Map<Integer, String[]> permissionsBySlide = new HashMap<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private View separator;
    private LinearLayout bar;
    private TextView btn_next;
    private int lastPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position > lastPosition) {
                    askPermissionsBefore(position);
                }
                lastPosition = position;
                updateButtons();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        separator = new View(this);
        separator.setBackgroundColor(Color.WHITE);
        root.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.DKGRAY);

        TextView btn_skip = new TextView(this);
        btn_skip.setText("Skip");
        btn_skip.setTextColor(Color.WHITE);
        btn_skip.setTextSize(16);
        btn_skip.setPadding(padding, padding, padding, padding);
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed(currentSlide());
            }
        });
        bar.addView(btn_skip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        btn_next = new TextView(this);
        btn_next.setText("Next");
        btn_next.setTextColor(Color.WHITE);
        btn_next.setTextSize(16);
        btn_next.setGravity(Gravity.END);
        btn_next.setPadding(padding, padding, padding, padding);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLastSlide()) {
                    onDonePressed(currentSlide());
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });
        bar.addView(btn_next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void askForPermissions(String[] permissions, int slideNumber) {
        permissionsBySlide.put(slideNumber, permissions);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    // Slide numbers are 1-based, so slide n has been passed once position n is shown.
    private void askPermissionsBefore(int position) {
        for (int slideNumber = 1; slideNumber <= position; slideNumber++) {
            String[] permissions = permissionsBySlide.remove(slideNumber);
            if (permissions != null) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
            }
        }
    }

    private Fragment currentSlide() {
        return slides.get(pager.getCurrentItem());
    }

    private boolean isLastSlide() {
        return pager.getCurrentItem() == slides.size() - 1;
    }

    private void updateButtons() {
        btn_next.setText(isLastSlide() ? "Done" : "Next");
    }
}
