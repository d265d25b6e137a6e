package com.prinelor.activity.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.modals.EventDetail;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows one event request's details and lets the user answer Going, Maybe or Decline. The event id
 * and access token are read through Constants, and both requests run in IntentServiceClass, which
 * answers through mReceiver.
 */
public class EventRequestActivity extends AppCompatActivity implements View.OnClickListener, MyResultReceiver.Receiver {

    public MyResultReceiver mReceiver;
    private Typeface regular_font, medium_font, heavy_font;
    private AppCompatTextView txt_event_name_title, txt_event_name, txt_event_host_title, txt_event_host;
    private AppCompatTextView txt_event_description_title, txt_event_description, txt_event_date_title, txt_event_date, txt_event_start_time_title;
    private AppCompatTextView txt_event_start_time, txt_event_end_time_title, txt_event_end_time, txt_event_location_title, txt_event_location;
    private AppCompatTextView txt_event_tag_title, txt_event_tag, txt_event_cat_title, txt_event_cat;
    private AppCompatButton btn_going, btn_maybe, btn_invite;
    private ImageView event_image;
    private ProgressLoaderInfinite image_loader;
    private ArrayList<EventDetail> event_detail;
    private LinearLayout ll_loading, ll_data;
    private Constants mConstants;
    /**
     * Set to "get" or "post" just before a request starts; onReceiveResult reads it to pick how to
     * handle the reply.
     */
    private String str_request_type = "";
    private TextView txt_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_request_event);

        // Fonts are loaded before initToolbar, which applies heavy_font to the toolbar title.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        mConstants = new Constants(EventRequestActivity.this);
        event_detail = new ArrayList<EventDetail>();

        // A Handler created here is bound to the main looper, so onReceiveResult runs on the UI
        // thread and may touch views.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(EventRequestActivity.this);

        event_image = (ImageView) findViewById(R.id.image_event);
        image_loader = (ProgressLoaderInfinite) findViewById(R.id.image_loader);

        btn_going = (AppCompatButton) findViewById(R.id.btn_going);
        btn_going.setOnClickListener(EventRequestActivity.this);
        btn_maybe = (AppCompatButton) findViewById(R.id.btn_maybe);
        btn_maybe.setOnClickListener(EventRequestActivity.this);
        btn_invite = (AppCompatButton) findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(EventRequestActivity.this);

        txt_event_name_title = (AppCompatTextView) findViewById(R.id.txt_event_name_title);
        txt_event_name = (AppCompatTextView) findViewById(R.id.txt_event_name);
        txt_event_host_title = (AppCompatTextView) findViewById(R.id.txt_event_host_title);
        txt_event_host = (AppCompatTextView) findViewById(R.id.txt_event_host);
        txt_event_description_title = (AppCompatTextView) findViewById(R.id.txt_event_dec_title);
        txt_event_description = (AppCompatTextView) findViewById(R.id.txt_event_dec);
        txt_event_date_title = (AppCompatTextView) findViewById(R.id.txt_event_date_title);
        txt_event_date = (AppCompatTextView) findViewById(R.id.txt_event_date);
        txt_event_start_time_title = (AppCompatTextView) findViewById(R.id.txt_event_start_time_title);
        txt_event_start_time = (AppCompatTextView) findViewById(R.id.txt_event_start_time);
        txt_event_end_time_title = (AppCompatTextView) findViewById(R.id.txt_event_end_time_title);
        txt_event_end_time = (AppCompatTextView) findViewById(R.id.txt_event_end_time);
        txt_event_location_title = (AppCompatTextView) findViewById(R.id.txt_event_location_title);
        txt_event_location = (AppCompatTextView) findViewById(R.id.txt_event_location);
        txt_event_tag_title = (AppCompatTextView) findViewById(R.id.txt_event_tag_title);
        txt_event_tag = (AppCompatTextView) findViewById(R.id.txt_event_tag);
        txt_event_cat_title = (AppCompatTextView) findViewById(R.id.txt_event_cat_title);
        txt_event_cat = (AppCompatTextView) findViewById(R.id.txt_event_cat);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Both panels stay hidden until GetEventDetails shows the loader; when offline they stay
        // hidden and only the alert appears.
        ll_loading.setVisibility(View.GONE);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_data.setVisibility(View.GONE);

        applyFont();

        GetEventDetails();

    }

    private void initToolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txt_title= (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);

        // Clears the default activity title so only the custom tv_title view shows text.
        setTitle("");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow just closes this screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void applyFont(){

        btn_going.setTypeface(heavy_font);
        btn_maybe.setTypeface(heavy_font);
        btn_invite.setTypeface(heavy_font);

        txt_event_name_title.setTypeface(heavy_font);
        txt_event_host_title.setTypeface(heavy_font);
        txt_event_description_title.setTypeface(heavy_font);
        txt_event_date_title.setTypeface(heavy_font);
        txt_event_start_time_title.setTypeface(heavy_font);
        txt_event_end_time_title.setTypeface(heavy_font);
        txt_event_location_title.setTypeface(heavy_font);
        txt_event_tag_title.setTypeface(heavy_font);
        txt_event_cat_title.setTypeface(heavy_font);

        txt_event_name.setTypeface(regular_font);
        txt_event_host.setTypeface(regular_font);
        txt_event_description.setTypeface(regular_font);
        txt_event_date.setTypeface(regular_font);
        txt_event_start_time.setTypeface(regular_font);
        txt_event_end_time.setTypeface(regular_font);
        txt_event_location.setTypeface(regular_font);
        txt_event_tag.setTypeface(regular_font);
        txt_event_cat.setTypeface(regular_font);
    }

    @Override
    public void onClick(View v) {

        if(v == btn_going){
            PressGoing();
        }else if(v == btn_maybe){
            PressMaybe();
        }else if(v == btn_invite){
            // The invite button sends the "Decline" response.
            PressDecline();
        }

    }

    private void PressGoing(){

        // Highlights the chosen button at once, before the server replies; the same styles are
        // used by SetEventData.
        btn_going.setTextColor(getResources().getColor(R.color.white));
        btn_going.setBackground(getResources().getDrawable(R.drawable.button_green));
        btn_maybe.setTextColor(getResources().getColor(R.color.greencolor));
        btn_maybe.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_invite.setTextColor(getResources().getColor(R.color.greencolor));
        btn_invite.setBackground(getResources().getDrawable(R.drawable.button_white));

        PostEventResquest("Going");

    }

    private void PressMaybe(){

        btn_going.setTextColor(getResources().getColor(R.color.greencolor));
        btn_going.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_maybe.setTextColor(getResources().getColor(R.color.white));
        btn_maybe.setBackground(getResources().getDrawable(R.drawable.button_green));
        btn_invite.setTextColor(getResources().getColor(R.color.greencolor));
        btn_invite.setBackground(getResources().getDrawable(R.drawable.button_white));

        PostEventResquest("Maybe");

    }

    private void PressDecline(){

        btn_going.setTextColor(getResources().getColor(R.color.greencolor));
        btn_going.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_maybe.setTextColor(getResources().getColor(R.color.greencolor));
        btn_maybe.setBackground(getResources().getDrawable(R.drawable.button_white));
        btn_invite.setTextColor(getResources().getColor(R.color.white));
        btn_invite.setBackground(getResources().getDrawable(R.drawable.button_green));

        PostEventResquest("Decline");

    }

    private void PostEventResquest(String responsetype){

        // When offline nothing is sent, but the caller has already restyled the buttons.
        if(Constants.isConnected(EventRequestActivity.this)){

            DialogFactory.showProgressDialog(EventRequestActivity.this);

            // Must be set before startService so onReceiveResult handles the reply as a post.
            str_request_type = "post";
            // The stored id must be a decimal integer, or parseInt throws before any request
            // starts. With id 42 and "Going", the body is {"id":42,"responsetext":"Going"} and the
            // query is ?id=42&responsetext=Going; both carry the same values.
            String mRequestDataJSON = "{\"id\":"+ Integer.parseInt(mConstants.getValue(Constants.EVENT_REQUEST_ID)) +",\"responsetext\":\""+ responsetype +"\"}";
            String str_body = "?id="+ Integer.parseInt(mConstants.getValue(Constants.EVENT_REQUEST_ID)) +"&responsetext="+ responsetype;
            Intent intent = new Intent(EventRequestActivity.this, IntentServiceClass.class);
            intent.putExtra("url", Constants.POST_EVENT_REQUEST_URL + str_body);
            // The stored access token is sent with a "Bearer " prefix, the same as in
            // GetEventDetails.
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method","post");
            intent.putExtra("body", mRequestDataJSON);
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);

        }else{
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }

    }

    private void GetEventDetails(){

        if(Constants.isConnected(EventRequestActivity.this)){

            ll_loading.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);

            str_request_type = "get";

            Intent intent = new Intent(EventRequestActivity.this, IntentServiceClass.class);
            // Unlike the post, the id is appended to the URL as stored, without parsing.
            intent.putExtra("url", Constants.GET_EVENT_DETAILS_URL + mConstants.getValue(Constants.EVENT_REQUEST_ID));
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", str_request_type);
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);

        }else{
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        String res = resultData.getString("response");

        // Only the type of the most recently started request is remembered, so each reply is
        // routed by whichever of GetEventDetails or PostEventResquest ran last.
        if(str_request_type.equalsIgnoreCase("get")){

            // The data panel is made visible before parsing, so a body that fails to parse still
            // shows the layout with its default texts, under the error alert from ParseData.
            ll_loading.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);

            ParseData(res);

        }else {
            DialogFactory.dismissProgressDialog();
            try {
                JSONObject root = new JSONObject(res);

                Log.d("EDetail", "-----------------------:" + res);

                // The buttons already show the choice, so a reply without Success true is told.
                if (!root.getBoolean("Success")) {
                    AlertWithTextView(getResources().getString(R.string.txt_error_message));
                }

            } catch (Exception ex) {
                Log.d("CallService", "Exception Event Request Response: " + ex.getMessage());
                AlertWithTextView(getResources().getString(R.string.txt_error_message));
            }
        }

    }


    /**
     * Builds one EventDetail from the response body. Every field missing or null gets a
     * placeholder, "0" for counts or false for flags, so SetEventData never reads an unset value.
     */
    private void ParseData(String data){

        try {

            // Any parse or type error aborts the whole method: nothing is added to event_detail,
            // nothing is displayed and the catch shows the error alert.
            JSONObject jobject = new JSONObject(data);

            if (jobject != null) {

                EventDetail mEventDetail = new EventDetail();
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case gets the placeholder text.
                if (!jobject.isNull("EventName")){
                    mEventDetail.setStr_EventName(jobject.getString("EventName"));
                }else{
                    mEventDetail.setStr_EventName("Event name");
                }

                if (!jobject.isNull("EventCategory")) {
                    mEventDetail.setStr_EventCategory(jobject.getString("EventCategory"));
                }else{
                    mEventDetail.setStr_EventCategory("Event category");
                }

                if (!jobject.isNull("EventLocation")) {
                    mEventDetail.setStr_EventLocation(jobject.getString("EventLocation"));
                }else{
                    mEventDetail.setStr_EventLocation("Event location");
                }

                // getString also accepts a numeric value and returns it as text.
                if (!jobject.isNull("CategoryId")) {
                    mEventDetail.setStr_CategoryId(jobject.getString("CategoryId"));
                }else{
                    mEventDetail.setStr_CategoryId("");
                }

                if (!jobject.isNull("EventDescription")) {
                    mEventDetail.setStr_EventDescription(jobject.getString("EventDescription"));
                }else{
                    mEventDetail.setStr_EventDescription("Event description");
                }

                if (!jobject.isNull("HostName")) {
                    mEventDetail.setStr_HostName(jobject.getString("HostName"));
                }else{
                    mEventDetail.setStr_HostName("Event host name");
                }

                if (!jobject.isNull("Going")) {
                    mEventDetail.setStr_Going(jobject.getString("Going"));
                }else{
                    mEventDetail.setStr_Going("0");
                }

                if (!jobject.isNull("Maybe")) {
                    mEventDetail.setStr_Maybe(jobject.getString("Maybe"));
                }else{
                    mEventDetail.setStr_Maybe("0");
                }

                if (!jobject.isNull("Invited")) {
                    mEventDetail.setStr_Invited(jobject.getString("Invited"));
                }else{
                    mEventDetail.setStr_Invited("0");
                }

                // Only "Going", "Maybe" or "Decline" select a button in SetEventData; the
                // placeholder leaves all three unselected.
                if (!jobject.isNull("EventResponse")) {
                    mEventDetail.setStr_EventResponse(jobject.getString("EventResponse"));
                }else{
                    mEventDetail.setStr_EventResponse("Event response");
                }

                if (!jobject.isNull("CreatorId")) {
                    mEventDetail.setStr_CreatorId(jobject.getString("CreatorId"));
                }else{
                    mEventDetail.setStr_CreatorId("0");
                }

                if (!jobject.isNull("EventDate")) {
                    mEventDetail.setStr_EventDate(jobject.getString("EventDate"));
                }else{
                    mEventDetail.setStr_EventDate("2018-07-17 00:00:00");
                }

                if (!jobject.isNull("EventStartTime")) {
                    mEventDetail.setStr_EventStartTime(jobject.getString("EventStartTime"));
                }else{
                    mEventDetail.setStr_EventStartTime("07/17/2018 12:00 AM");
                }

                if (!jobject.isNull("EventEndTime")) {
                    mEventDetail.setStr_EventEndTime(jobject.getString("EventEndTime"));
                }else{
                    mEventDetail.setStr_EventEndTime("07/17/2018 12:00 AM");
                }

                if (!jobject.isNull("EventTag")) {
                    mEventDetail.setStr_EventTag(jobject.getString("EventTag"));
                }else{
                    mEventDetail.setStr_EventTag("event tag");
                }

                if (!jobject.isNull("EventPicUrl")) {
                    mEventDetail.setStr_EventPicUrl(jobject.getString("EventPicUrl"));
                }else{
                    mEventDetail.setStr_EventPicUrl("");
                }

                if (!jobject.isNull("EventPic")) {
                    mEventDetail.setStr_EventPic(jobject.getString("EventPic"));
                }else{
                    mEventDetail.setStr_EventPic("");
                }

                if (!jobject.isNull("TotalLikes")) {
                    mEventDetail.setStr_TotalLikes(jobject.getString("TotalLikes"));
                }else{
                    mEventDetail.setStr_TotalLikes("0");
                }

                // getBoolean also accepts the strings "true" and "false"; any other value throws
                // and aborts the parse.
                if (!jobject.isNull("isEventLike")) {
                    mEventDetail.setBol_isEventLike(jobject.getBoolean("isEventLike"));
                }else{
                    mEventDetail.setBol_isEventLike(false);
                }

                if (!jobject.isNull("IsCohostOrOwnEvent")) {
                    mEventDetail.setBol_IsCohostOrOwnEvent(jobject.getBoolean("IsCohostOrOwnEvent"));
                }else{
                    mEventDetail.setBol_IsCohostOrOwnEvent(false);
                }

                event_detail.add(mEventDetail);

                // Runs inside the try, so any exception thrown while filling the views also ends
                // in the catch and its error alert.
                SetEventData();

            }

        }catch (Exception e){
            Log.d("CallService","Error Event Data Parse : ");
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }

    }

    /**
     * Copies the first parsed entry into the views and restyles the buttons to match the stored
     * response.
     */
    private void SetEventData(){

        // Always shows the first parsed entry; a later ParseData call appends but does not change
        // what is displayed.
        EventDetail mEventDetail = event_detail.get(0);

        // Matching is case-insensitive; any other value, including the placeholder, falls to the
        // branch with no button selected.
        if(mEventDetail.getStr_EventResponse().equalsIgnoreCase("Going")){

            btn_going.setTextColor(getResources().getColor(R.color.white));
            btn_going.setBackground(getResources().getDrawable(R.drawable.button_green));
            btn_maybe.setTextColor(getResources().getColor(R.color.greencolor));
            btn_maybe.setBackground(getResources().getDrawable(R.drawable.button_white));
            btn_invite.setTextColor(getResources().getColor(R.color.greencolor));
            btn_invite.setBackground(getResources().getDrawable(R.drawable.button_white));

        }else if(mEventDetail.getStr_EventResponse().equalsIgnoreCase("Maybe")){

            btn_going.setTextColor(getResources().getColor(R.color.greencolor));
            btn_going.setBackground(getResources().getDrawable(R.drawable.button_white));
            btn_maybe.setTextColor(getResources().getColor(R.color.white));
            btn_maybe.setBackground(getResources().getDrawable(R.drawable.button_green));
            btn_invite.setTextColor(getResources().getColor(R.color.greencolor));
            btn_invite.setBackground(getResources().getDrawable(R.drawable.button_white));

        }else if(mEventDetail.getStr_EventResponse().equalsIgnoreCase("Decline")){

            btn_going.setTextColor(getResources().getColor(R.color.greencolor));
            btn_going.setBackground(getResources().getDrawable(R.drawable.button_white));
            btn_maybe.setTextColor(getResources().getColor(R.color.greencolor));
            btn_maybe.setBackground(getResources().getDrawable(R.drawable.button_white));
            btn_invite.setTextColor(getResources().getColor(R.color.white));
            btn_invite.setBackground(getResources().getDrawable(R.drawable.button_green));

        }else{

            btn_going.setTextColor(getResources().getColor(R.color.greencolor));
            btn_going.setBackground(getResources().getDrawable(R.drawable.button_white));
            btn_maybe.setTextColor(getResources().getColor(R.color.greencolor));
            btn_maybe.setBackground(getResources().getDrawable(R.drawable.button_white));
            btn_invite.setTextColor(getResources().getColor(R.color.greencolor));
            btn_invite.setBackground(getResources().getDrawable(R.drawable.button_white));

        }

        // Show Image
        String image_url = mEventDetail.getStr_EventPicUrl();

        Log.d("EDetail", "--------------------------: "+image_url);

        // Only a value containing "http" is loaded through Glide; an empty or relative value gets
        // the default image at once.
        if(image_url.contains("http")){

            image_loader.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.priority(Priority.HIGH);
            requestOptions.dontAnimate();
            requestOptions.dontTransform();


            Glide.with(EventRequestActivity.this)
                    .load(image_url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            image_loader.setVisibility(View.GONE);
                            // Returning false lets Glide continue its own handling of the failure
                            // on event_image.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            image_loader.setVisibility(View.GONE);
                            event_image.setImageResource(R.mipmap.default_event);
                            // Returning false lets Glide still put the loaded drawable into
                            // event_image after this callback.
                            return false;
                        }
                    }).into(event_image);

        }else{

            image_loader.setVisibility(View.GONE);
            event_image.setImageResource(R.mipmap.default_event);

        }

        txt_event_name.setText(mEventDetail.getStr_EventName());
        txt_event_host.setText(mEventDetail.getStr_HostName());
        txt_event_description.setText(mEventDetail.getStr_EventDescription());
        txt_event_location.setText(mEventDetail.getStr_EventLocation());
        txt_event_tag.setText(mEventDetail.getStr_EventTag());
        txt_event_cat.setText(mEventDetail.getStr_EventCategory());

        // Keeps only the text before the first "T", so an ISO-style date-time shows just its date
        // part; a value with no "T" is shown whole.
        String[] startdate1 = mEventDetail.getStr_EventDate().split("T");
        String getStartDate = startdate1[0];
        txt_event_date.setText(getStartDate);

        // Hour is the last two characters before the first colon and minutes are everything
        // between the first and second colon. A value ending in T09:30:00 gives "09:30"; a 12-hour
        // value ending in "12:00 AM" gives "12:00 AM". A value with no colon, or under two
        // characters before it, throws here. The exception is caught by ParseData's catch, so the
        // fields already set stay, the time fields keep their layout text and the error alert shows.
        String[] starttime = mEventDetail.getStr_EventStartTime().split(":");
        String getStartTimemin = starttime[1];

        String getStartTimehour = starttime[0];
        getStartTimehour  = getStartTimehour.substring(getStartTimehour.length() - 2);

        String getStartTimehourmin = getStartTimehour + ":" + getStartTimemin;
        txt_event_start_time.setText(getStartTimehourmin);

        if(mEventDetail.getStr_EventEndTime()!=null){

            String[] endtime = mEventDetail.getStr_EventEndTime().split(":");
            String getEndTimemin = endtime[1];

            String getEndTimehour = endtime[0];
            getEndTimehour = getEndTimehour.substring(getEndTimehour.length() -2);

            String getEndTimehourmin = getEndTimehour + ":" + getEndTimemin;
            txt_event_end_time.setText(getEndTimehourmin);

        }else{
            txt_event_end_time.setText("00:00");
        }

    }

    /**
     * Shows a one-button dialog with the given message in the regular font.
     */
    private void AlertWithTextView(String message){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("");

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_text_field, null);

        final AppCompatTextView viewText = (AppCompatTextView) view.findViewById(R.id.viewText);

        viewText.setText(message);
        viewText.setTypeface(regular_font);

        alert.setView(view);

        // The empty listener still closes the dialog, because a positive button dismisses it by
        // default.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();

        // getButton returns the button only after show(), so styling must follow it.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
        positiveButton.setTypeface(medium_font);
        positiveButton.setTextColor(getResources().getColor(R.color.greencolor));

    }

}
