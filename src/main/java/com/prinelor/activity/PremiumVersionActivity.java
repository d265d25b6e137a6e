package com.prinelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.activity.premium.CardItem;
import com.prinelor.activity.premium.CardPagerAdapter;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import org.json.JSONObject;

/**
 * Shows the plans as cards and sends an upgrade request. Only the server's answer is shown: the
 * premium state (pref IsPremium) is read from the server at launch, never set here.
 */
public class PremiumVersionActivity extends AppCompatActivity implements MyResultReceiver.Receiver {

    private Typeface regular_font, medium_font, heavy_font;
    private TextView txt_title;
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private Button btn_upgrade;
    public MyResultReceiver mReceiver;
    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(PremiumVersionActivity.this);

        mCardAdapter = new CardPagerAdapter();
        mCardAdapter.addCardItem(new CardItem(R.string.plan_free_title, R.string.plan_free_text, R.string.plan_free_payment));
        mCardAdapter.addCardItem(new CardItem(R.string.plan_premium_title, R.string.plan_premium_text, R.string.plan_premium_payment));
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(mCardAdapter);

        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
        btn_upgrade.setTypeface(medium_font);
        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradePremium();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void UpgradePremium() {
        if (Constants.isConnected(PremiumVersionActivity.this)) {
            DialogFactory.showProgressDialog(PremiumVersionActivity.this);
            Intent mServiceIntent = new Intent(this, IntentServiceClass.class);
            mServiceIntent.putExtra("url", Constants.UPGRADE_PREMIUM_VERSION);
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", "get");
            mServiceIntent.putExtra("receiverTag", mReceiver);
            startService(mServiceIntent);
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        DialogFactory.dismissProgressDialog();
        String result = data.getString("response");
        try {
            JSONObject jobj = new JSONObject(result);
            AlertWithTextView(jobj.getString("Message"));
        } catch (Exception e) {
            Log.d("CallService", "Exception in upgrade premium parsejson: ");
        }
    }

    private void AlertWithTextView(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PremiumVersionActivity.this);
        builder.setTitle("");

        View view = LayoutInflater.from(PremiumVersionActivity.this).inflate(R.layout.alert_text_field, null);
        AppCompatTextView textview = (AppCompatTextView) view.findViewById(R.id.viewText);
        textview.setText(msg);
        textview.setTypeface(regular_font);
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setAllCaps(false);
        btnPositive.setTypeface(medium_font);
        btnPositive.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
