/*
 * Shows notifications as a sectioned list: each NotificationModel is one section whose header
 * title and item list feed the header and row binders, and each row shows a Notifications entry's
 * message, date and avatar. Tapping a row branches on the item's code: "WE" asks
 * IntentServiceClass for clip info and, through onReceiveResult, opens VideoPlayerActivity; "FR"
 * opens FriendsRequests; "ER" stores the event id through Constants and opens
 * EventRequestActivity. Fonts, the result receiver and the Constants instance are first set in
 * onCreateViewHolder, which must run before any bind, click or alert uses them.
 */
package com.prinelor.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.FriendsRequests;
import com.prinelor.activity.VideoPlayerActivity;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.activity.event.EventRequestActivity;
import com.prinelor.modals.NotificationModel;
import com.prinelor.modals.Notifications;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements MyResultReceiver.Receiver so that results from the clip-info service call come back
 * to onReceiveResult on this adapter.
 */
public class NotificationAdapter extends NotificationRecycleAdapter<NotificationAdapter.DataViewHolder> implements MyResultReceiver.Receiver {

    /**
     * Held by reference, not copied; each entry is one section, and its getAllItemsInSection()
     * list gives that section's rows in display order.
     */
    private ArrayList<NotificationModel> allData;
    private Typeface regular_font, medium_font;
    /**
     * Overwritten on every row bind, so it holds whichever item was bound last, not the item a
     * user later taps.
     */
    private Notifications noti;
    private Activity mContext;
    /**
     * Replaced each time onCreateViewHolder runs, so the most recently created receiver is the one
     * passed to the service.
     */
    public MyResultReceiver mReceiver;
    private Constants mConstants;

    public NotificationAdapter(Activity mContext, ArrayList<NotificationModel> allData) {
        this.mContext = mContext;
        this.allData = allData;
    }

    /**
     * One section per NotificationModel; an empty list yields no sections and no rows.
     */
    public int getSectionCount() {
        return allData.size();
    }

    /**
     * Row count of one section; section must be a valid index into allData.
     */
    public int getItemCount(int section) {
        return allData.get(section).getAllItemsInSection().size();
    }

    /**
     * Titles containing "/" are treated as dates and converted by Constants.GetMonthFromDate; any
     * other title is shown unchanged.
     */
    public void onBindHeaderViewHolder(DataViewHolder holder, final int section) {
        String header;
        if (allData.get(section).getHeaderTitle().contains("/")) {
            header = Constants.GetMonthFromDate(allData.get(section).getHeaderTitle());
        } else {
            header = allData.get(section).getHeaderTitle();
        }
        holder.sectionTitle.setText(header);
        holder.sectionTitle.setTypeface(medium_font);
    }

    /**
     * relativePosition indexes into this section's item list; absolutePosition is not used.
     */
    public void onBindViewHolder(final DataViewHolder holder, final int section, final int relativePosition, int absolutePosition) {
        ArrayList<Notifications> list = allData.get(section).getAllItemsInSection();
        noti = new Notifications();
        noti = list.get(relativePosition);
        holder.itemMessage.setText(noti.getMessage());
        holder.itemMessage.setTypeface(medium_font);
        String time = noti.getDate();
        // Every "T" is replaced by a space before parsing, so a value shaped like
        // yyyy-MM-ddTHH:mm:ss reaches parseDateToddMMyyyy as yyyy-MM-dd HH:mm:ss.
        String replaceString = time.replace("T", " ");
        holder.itemDate.setText(Constants.parseDateToddMMyyyy(replaceString));
        holder.itemDate.setTypeface(regular_font);
        // Only image values containing "http" go through Glide; any other value takes the else
        // branch and shows the default avatar.
        if (noti.getUserimageurl().contains("http")) {
            holder.progressLoader.setVisibility(View.VISIBLE);

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            // Both callbacks hide the loader. On failure the default avatar is set by hand, and
            // returning true keeps Glide from clearing it.
            Glide.with(mContext).load(noti.getUserimageurl()).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.user_image);
        } else {
            // Clearing the Glide request matters because holders are recycled: a load started for
            // an earlier item could otherwise finish later and replace the default avatar.
            holder.progressLoader.setVisibility(View.GONE);
            Glide.with(mContext).clear(holder.user_image);
            holder.user_image.setImageResource(R.mipmap.ic_default_avatar);
        }
        // The listener is set again on each bind, so it always captures this bind's section and
        // relativePosition.
        holder.ll_itemRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Code, event id and clip id are re-read from allData at click time rather than
                // taken from noti, which by then refers to the last bound item.
                String code = allData.get(section).getAllItemsInSection().get(relativePosition).getCode();
                String eventid = allData.get(section).getAllItemsInSection().get(relativePosition).getEventid();
                Log.d("EDetail","--------------------: " + code);
                Log.d("EDetail","--------------------item Id : " + relativePosition);
                // The three checks are independent ifs compared ignoring case; a code matching
                // none of them makes the tap do nothing.
                if (code.equalsIgnoreCase("WE")) {
                    LoadWeclip(allData.get(section).getAllItemsInSection().get(relativePosition).getWeclipid());
                }
                if (code.equalsIgnoreCase("FR")) {
                    Intent inten = new Intent(mContext, FriendsRequests.class);
                    mContext.startActivity(inten);
                }
                if (code.equalsIgnoreCase("ER")) {


                    // The event id reaches EventRequestActivity through Constants storage under
                    // EVENT_REQUEST_ID, not as an Intent extra.
                    mConstants.addValue(Constants.EVENT_REQUEST_ID, eventid);
                    Intent i = new Intent(mContext, EventRequestActivity.class);
                    mContext.startActivity(i);
                }
            }
        });
    }

    /**
     * header picks the header or row layout; both use DataViewHolder, so views missing from the
     * chosen layout come back null from findViewById.
     */
    public NotificationAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, boolean header) {
        // Fonts, receiver and Constants are rebuilt on every holder creation and then shared by
        // all holders, clicks and alerts through the adapter fields.
        regular_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        mConstants = new Constants(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(header ? R.layout.notification_header_layout : R.layout.notification_item_row, parent, false);
        NotificationAdapter.DataViewHolder holder = new NotificationAdapter.DataViewHolder(view);
        return holder;
    }

    /**
     * One holder type serves both layouts: header holders use only sectionTitle, row holders use
     * the other views.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        final TextView itemMessage;
        final TextView itemDate;
        final TextView sectionTitle;
        public LinearLayout ll_itemRow;
        public CircleImageView user_image;
        public ProgressLoaderInfinite progressLoader;

        public DataViewHolder(View itemView) {
            super(itemView);
            itemMessage = (TextView) itemView.findViewById(R.id.message);
            itemDate = (TextView) itemView.findViewById(R.id.datetime);
            sectionTitle = (TextView) itemView.findViewById(R.id.header_id);
            ll_itemRow = itemView.findViewById(R.id.main_item);
            user_image = itemView.findViewById(R.id.user_image);
            progressLoader = itemView.findViewById(R.id.progressLoaderInfinite);
        }

    }

    /**
     * Shows the progress dialog before starting the service, and onReceiveResult dismisses it; the
     * clip id is appended straight to GET_WECLIPINFO_URL and the bearer token is read from
     * Constants under access_token.
     */
    private void LoadWeclip(String weclipid) {
        if (Constants.isConnected(mContext)) {
            DialogFactory.showProgressDialog(mContext);
            Intent intent = new Intent(mContext, IntentServiceClass.class);
            intent.putExtra("url", Constants.GET_WECLIPINFO_URL + weclipid);
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "get");
            intent.putExtra("receiverTag", mReceiver);
            mContext.startService(intent);
        } else {
            AlertWithTextView(mContext.getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * Dismisses the dialog first whatever the outcome; resultCode is not checked. A VideoFileUrl
     * containing "http" is handed to VideoPlayerActivity through its static videourl field before
     * that activity starts, any other value shows the not-found alert, and unparsable JSON or a
     * missing key is only logged.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        DialogFactory.dismissProgressDialog();
        String result = resultData.getString("response");
        Log.d("WeResponse", "-------------------: " + result);
        try {
            JSONObject joObj = new JSONObject(result);


            if (joObj.getString("VideoFileUrl").contains("http")) {
                VideoPlayerActivity.videourl = joObj.getString("VideoFileUrl");
                Intent intentt = new Intent(mContext, VideoPlayerActivity.class);
                mContext.startActivity(intentt);
            } else {
                AlertWithTextView(mContext.getResources().getString(R.string.txt_weclip_not_found));
            }
        } catch (Exception e) {
            Log.d("CallService", "Exception WeClip infoo parse json: ");
        }
    }

    /**
     * Builds a one-button alert with the message in a custom text view; OK has no action beyond
     * closing the dialog. The button is styled only after show(), since getButton returns the
     * dialog's button once the dialog exists.
     */
    private void AlertWithTextView(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        View viewInflated = LayoutInflater.from(mContext).inflate(R.layout.alert_text_field, null);
        final AppCompatTextView viewText = viewInflated.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);
        builder.setView(viewInflated);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button bok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        bok.setAllCaps(false);
        bok.setTypeface(medium_font);
        bok.setTextColor(mContext.getResources().getColor(R.color.greencolor));
    }
}
