/*
 * Builds the invite screen: a toolbar with a back arrow and a custom-font title, above a ViewPager
 * of two fragments tied to a TabLayout. onCreate loads the font before initToolbar uses it, then
 * fills the pager through setupViewPager, and binds the tabs last so they take their labels from
 * the adapter's getPageTitle.
 */
package com.prinelor.activity.invite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite screen with two tabs: the device contacts, invited by SMS, and the app users found among
 * those contacts.
 */
public class InviteActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate and null before that, so initToolbar must run after the load.
     */
    private Typeface heavy_font;
    private TextView txt_title;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");
        initToolbar();

        viewPager = (ViewPager) findViewById(R.id.invite_viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.invite_tabs);
        // Binding after the adapter is set lets the tabs read CONTACTS and APP USERS from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        // Clears the default action bar title so only the text of tv_title shows.
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in initToolbar closes this screen instead of opening a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Call order sets page order: CONTACTS is position 0 and APP USERS is position 1.
        adapter.addFrag(new InviteLocalFriendsFragment(), "CONTACTS");
        adapter.addFrag(new InviteWeClipFriendsFragment(), "APP USERS");

        viewPager.setAdapter(adapter);
    }

    /**
     * Fragments and titles are kept in parallel lists, so index i in one matches index i in the
     * other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the instance added by addFrag; FragmentPagerAdapter asks for it only when the
         * manager holds no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together to keep their indexes matched. No change is notified, so
         * every page must be added before setAdapter, as setupViewPager does.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
