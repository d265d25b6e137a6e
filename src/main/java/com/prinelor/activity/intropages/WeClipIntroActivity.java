/*
 * Shows a four-slide onboarding carousel built on AppIntro and requests camera, storage and
 * contacts permissions during it. Every slide uses the same green background and Avenir title and
 * description fonts. Skip and Done behave alike: both store intro as "true" through Constants,
 * open MainActivity and finish this activity, so Back from MainActivity does not return to the
 * intro.
 */
package com.prinelor.activity.intropages;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.MainActivity;

public class WeClipIntroActivity extends AppIntro {
    /**
     * Created in onCreate and used by both exit callbacks to record that the intro was seen.
     */
    private Constants mConstants;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConstants = new Constants(WeClipIntroActivity.this);

        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle("Welcome to WeClip!");
        sliderPage1.setDescription("Instantly create and share collaborative videos!");
        sliderPage1.setImageDrawable(R.mipmap.logo_white);
        sliderPage1.setBgColor(getResources().getColor(R.color.greencolor));
        // Fonts are given as asset paths, the same files the other screens load with
        // Typeface.createFromAsset.
        sliderPage1.setTitleTypeface("fonts/Avenir-Heavy.ttf");
        sliderPage1.setDescTypeface("fonts/Avenir-Medium.ttf");
        // Slides appear in the order they are added.
        addSlide(AppIntroFragment.newInstance(sliderPage1));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("Create Event");
        sliderPage2.setDescription("Create Private or Public events and invite your friends to join.");
        sliderPage2.setImageDrawable(R.mipmap.one);
        sliderPage2.setBgColor(getResources().getColor(R.color.greencolor));
        sliderPage2.setTitleTypeface("fonts/Avenir-Heavy.ttf");
        sliderPage2.setDescTypeface("fonts/Avenir-Medium.ttf");
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("Upload Pictures");
        sliderPage3.setDescription("Upload pictures and videos to the events for you and your friends to comment and like.");
        sliderPage3.setImageDrawable(R.mipmap.two);
        sliderPage3.setBgColor(getResources().getColor(R.color.greencolor));
        sliderPage3.setTitleTypeface("fonts/Avenir-Heavy.ttf");
        sliderPage3.setDescTypeface("fonts/Avenir-Medium.ttf");
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle("Create WeClip");
        sliderPage4.setDescription("Select any upload picture, video and a theme to magically create a WeClip moment!");
        sliderPage4.setImageDrawable(R.mipmap.three);
        sliderPage4.setBgColor(getResources().getColor(R.color.greencolor));
        sliderPage4.setTitleTypeface("fonts/Avenir-Heavy.ttf");
        sliderPage4.setDescTypeface("fonts/Avenir-Medium.ttf");
        addSlide(AppIntroFragment.newInstance(sliderPage4));

        // The bottom bar takes the slides' green, and its separator is white.
        setBarColor(getResources().getColor(R.color.greencolor));
        setSeparatorColor(Color.parseColor("#ffffff"));

        // The three permissions are asked for in one request; the 3 is the slide number AppIntro
        // ties that request to.
        askForPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS}, 3);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // The flag is stored before MainActivity starts, so it is already saved when that screen
        // runs.
        mConstants.addValue("intro","true");
        // Do something when users tap on Skip button.
        startActivity(new Intent(WeClipIntroActivity.this,MainActivity.class));
        // finish removes the intro from the back stack.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        mConstants.addValue("intro","true");
        // Do something when users tap on Done button.
        startActivity(new Intent(WeClipIntroActivity.this,MainActivity.class));
        // Same steps as onSkipPressed, so either way out ends the intro the same way.
        finish();
    }
}
