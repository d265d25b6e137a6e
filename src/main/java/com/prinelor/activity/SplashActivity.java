/*
 * Shows the launch screen, plays its entry animation and, after a delay, routes the user by flags
 * saved in Constants. On the first focus gain, animate binds the views, hides the loader, creates
 * mConstants and, when online, schedules the routing on mHandler. GetProfile, AlertWithTextView
 * and onReceiveResult read the fields animate fills, so animate must run first. If terms, intro
 * and login status are all "true", GetProfile asks IntentServiceClass for the profile, and the
 * reply comes back through mReceiver to onReceiveResult. Every other case opens another screen and
 * finishes the splash. When offline, an alert appears, and its OK closes the splash.
 */
package com.prinelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelor.R;
import com.prinelor.activity.dialogs.ProgressLoaderInfiniteWhite;
import com.prinelor.activity.intropages.WeClipIntroActivity;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity  implements MyResultReceiver.Receiver{

    /**
     * Staggers the container children: child i starts after ITEM_DELAY * i + 500 ms, so the third
     * child (i = 2) waits 1100 ms.
     */
    public static final int ITEM_DELAY = 300;
    /**
     * Delay before the logo starts moving; ANIM_ITEM_DURATION is how long the logo and each
     * non-button child animate.
     */
    public static final int STARTUP_DELAY = 300;
    public static final int ANIM_ITEM_DURATION = 1000;

    private ViewGroup container;
    private ImageView mImageLogo;
    private TextView mTextOne, mTextTwo;

    private Typeface regular_font,medium_font;

    /**
     * Set on the first focus gain so the animation and the routing timer start only once, even
     * when focus comes back after a dialog or another window.
     */
    private boolean animationStarted = false;

    /**
     * mConstants and progressBar are both assigned in animate, not onCreate; GetProfile and
     * onReceiveResult use them, and those are reached only through animate's delayed routing.
     */
    private Constants mConstants;

    public MyResultReceiver mReceiver;

    private ProgressLoaderInfiniteWhite progressBar;

    // Runs the delayed routing; its pending callback is removed when the splash is destroyed.
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The receiver is passed to the profile service in GetProfile under "receiverTag";
        // setReceiver registers this activity so replies arrive in onReceiveResult.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(SplashActivity.this);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Ignores focus loss and every focus gain after the first.
        if (!hasFocus || animationStarted) {
            return;
        }
        animationStarted = true;
        animate();
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Checks the connection again at routing time, then shows the loader and starts
     * IntentServiceClass with the profile URL, a "Bearer " token built from the stored
     * access_token and the "get" method; onReceiveResult hides the loader again.
     */
    private void GetProfile(){

        if (Constants.isConnected(SplashActivity.this)){

            progressBar.setVisibility(View.VISIBLE);

            Intent mIntent = new Intent(SplashActivity.this, IntentServiceClass.class);
            mIntent.putExtra("url", Constants.GET_PROFILE_DATA);
            mIntent.putExtra("token", "Bearer "+mConstants.getValue("access_token"));
            mIntent.putExtra("method", "get");

            mIntent.putExtra("receiverTag", mReceiver);

            startService(mIntent);

        } else {

            String str_msg = getResources().getString(R.string.txt_internet_error);
            AlertWithTextView(str_msg);
        }

    }
    private void animate() {

        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");

        mImageLogo = (ImageView) findViewById(R.id.img_logo);
        mTextOne = (TextView) findViewById(R.id.txt_one);
        mTextOne.setTypeface(medium_font);
        mTextTwo = (TextView) findViewById(R.id.txt_two);
        mTextTwo.setTypeface(medium_font);

        container = (ViewGroup) findViewById(R.id.container);

        progressBar = (ProgressLoaderInfiniteWhite)findViewById(R.id.progressLoaderInfinite);
        progressBar.setVisibility(View.GONE);

        mConstants = new Constants(SplashActivity.this);

        if (Constants.isConnected(SplashActivity.this)){

            // After 3000 ms the stored flags are checked in order: terms not "true" opens
            // PolicyActivity, intro not "true" opens WeClipIntroActivity, login_status not "true"
            // opens MainActivity, and only all three "true" calls GetProfile. Each screen change
            // finishes the splash so Back does not return to it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    String terms = mConstants.getValue("terms");
                    if (terms.equals("true") && !terms.isEmpty() && terms != null){

                        String str_intro = mConstants.getValue("intro");
                        if (str_intro.equals("true") && !str_intro.isEmpty() && str_intro != null){

                            String str_status = mConstants.getValue("login_status");

                            if (str_status.equals("true") && !str_status.isEmpty() && str_status != null){

                                GetProfile();

                            } else {
                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }

                        } else {
                            Intent i = new Intent(SplashActivity.this, WeClipIntroActivity.class);
                            startActivity(i);
                            finish();
                        }

                    } else {
                        Intent i = new Intent(SplashActivity.this, PolicyActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }, 3000L);
        } else {
            // Offline: no routing is scheduled, and the alert's OK finishes the activity.
            String str_msg = getResources().getString(R.string.txt_internet_error);
            AlertWithTextView(str_msg);
        }

        // Lifts the logo 250 px after STARTUP_DELAY over ANIM_ITEM_DURATION, running alongside the
        // routing timer.
        ViewCompat.animate(mImageLogo)
                .translationY(-250)
                .setStartDelay(STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION).setInterpolator(
                new DecelerateInterpolator(1.2f)).start();

        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            ViewPropertyAnimatorCompat viewAnimator;

            // Non-button children slide 50 px down and fade to full alpha over 1000 ms; buttons
            // instead scale to full size over 500 ms, both using the staggered start delay.
            if (!(v instanceof Button)) {
                viewAnimator = ViewCompat.animate(v)
                        .translationY(50).alpha(1)
                        .setStartDelay((ITEM_DELAY * i) + 500)
                        .setDuration(ANIM_ITEM_DURATION);
            } else {
                viewAnimator = ViewCompat.animate(v)
                        .scaleY(1).scaleX(1)
                        .setStartDelay((ITEM_DELAY * i) + 500)
                        .setDuration(500);
            }

            viewAnimator.setInterpolator(new DecelerateInterpolator()).start();
        }

    }

    /**
     * Shows str_msg in the alert_text_field layout with regular_font, which animate loads before
     * any path reaches here; OK uses OpenListener, so dismissing this alert closes the splash.
     */
    private void AlertWithTextView(String str_msg){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("");

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView userInput =(AppCompatTextView)promptView.findViewById(R.id.viewText);
        userInput.setText(str_msg);
        userInput.setTypeface(regular_font);
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setPositiveButton("OK", new OpenListener());

        AlertDialog Dialog = alertDialogBuilder.create();
        Dialog.show();
        // Styled after show because AlertDialog creates its buttons only when shown; getButton
        // returns null before that.
        Button Button = Dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button.setAllCaps(false);
        Button.setTypeface(medium_font);
        Button.setTextColor(getResources().getColor(R.color.greencolor));

    }

    /**
     * Closes the splash when the alert's OK is pressed.
     */
    class OpenListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * resultCode is ignored. The loader is hidden on every result. Success true opens HomeActivity;
     * a false status (such as an expired token) opens the sign-in chooser; a reply that fails to
     * parse shows the error alert, whose OK closes the splash.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        progressBar.setVisibility(View.GONE);

        // A missing or unparsable response, or a Success true reply whose Data lacks IsPremium or
        // RemainingDays, throws inside the try and ends in the error alert.
        String responce = resultData.getString("response");
        Log.d("PDATA", "----------------: "+responce );

        try {

            JSONObject json = new JSONObject(responce);
            boolean status = json.getBoolean("Success");

            if (status){
                JSONObject mData = json.getJSONObject("Data");

                // Both values are saved as strings in Constants before HomeActivity is started.
                mConstants.addValue("IsPremium", mData.getString("IsPremium"));
                mConstants.addValue("RemainingDays", mData.getString("RemainingDays"));
                Log.d("PDATA", "----------------Premium: "+mConstants.getValue("IsPremium"));
                Log.d("PDATA", "----------------Date: "+mConstants.getValue("RemainingDays"));
                Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(i);
                finish();

            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }

        } catch (Exception e) {
            Log.d("CallService", "Exception in load profile data: ");
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }

    }
}
