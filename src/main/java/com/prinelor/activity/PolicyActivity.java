package com.prinelor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinelor.R;

/**
 * Shown by SplashActivity until the terms are accepted. Accepting stores "terms" and starts the
 * splash again, so its own routing picks the next screen (intro, sign in or home).
 */
public class PolicyActivity extends AppCompatActivity {

    private Typeface regular_font, medium_font, heavy_font;
    private TextView mTitle, mTerms;
    private Button mBtnAccept;
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(this);

        mTerms = (TextView) findViewById(R.id.txt_terms);
        mTerms.setTypeface(regular_font);

        mBtnAccept = (Button) findViewById(R.id.btn_accept);
        mBtnAccept.setTypeface(medium_font);
        mBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SplashActivity reads this flag first; once it is "true" this screen is not shown again.
                mConstants.addValue("terms", "true");
                startActivity(new Intent(PolicyActivity.this, SplashActivity.class));
                finish();
            }
        });
    }

    /**
     * No Up button: there is no screen behind this one to go back to.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        mTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        mTitle.setTypeface(heavy_font);
    }
}
