/*
 * Gives HomeActivity a toolbar whose home button opens a navigation drawer, and routes each drawer
 * item to its screen. onCreate wires the toolbar, the drawer and this class as the drawer's item
 * listener. The home button and the item handler both act through drawerLayout. The profile item
 * first stores the user's own id under USER_ID, because the profile screen reads that key.
 */
package com.prinelor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.prinelor.R;
import com.prinelor.activity.invite.InviteActivity;
import com.prinelor.activity.user.UserProfileActivity;

/**
 * Parent of HomeActivity: a toolbar used as the action bar, the content_frame the child inflates
 * its screen into, and a navigation drawer opened by the toolbar's home button.
 */
public class BaseDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used by both handlers: opened from the toolbar's home button and closed on any drawer item.
     */
    private DrawerLayout drawerLayout;
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_drawer);
        // Needed only by the profile item, which copies "UserID" into USER_ID.
        mConstants = new Constants(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Without this, the toolbar has no home button and android.R.id.home never reaches
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The home button shows the drawer icon instead of the Up arrow.
        getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(getSupportActionBar().getThemedContext()));
        TextView txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf"));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The drawer opens from the start edge, which is the left in left-to-right
                // layouts.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed before the switch, so it also closes for items this method does not handle.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_profile:
                // UserProfileActivity shows the user stored under USER_ID, so the own id goes there
                // first.
                mConstants.addValue(Constants.USER_ID, mConstants.getValue("UserID"));
                // The activity is started from the application context, not from this activity.
                startActivity(new Intent(getApplicationContext(), UserProfileActivity.class));
                return true;

            case R.id.nav_favourite:
                startActivity(new Intent(getApplicationContext(), FavoriateEventActivity.class));
                return true;

            case R.id.nav_requests:
                startActivity(new Intent(getApplicationContext(), FriendsRequests.class));
                return true;

            case R.id.nav_invite:
                startActivity(new Intent(getApplicationContext(), InviteActivity.class));
                return true;

            case R.id.nav_premium:
                startActivity(new Intent(getApplicationContext(), PremiumVersionActivity.class));
                return true;

            case R.id.nav_settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;

            case R.id.nav_feedback:
                startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
                return true;
        }
        // Unlisted items return false, so NavigationView does not mark them as selected.
        return false;
    }
}
