/*
 * Lists incoming friend requests, each row showing a name and avatar with accept and reject
 * buttons. A button press records the row's position in a static field, builds a JSON body and a
 * query carrying the request id and "Accept" or "Reject", and posts them through
 * IntentServiceClass. onReceiveResult then removes the recorded row when the reply reports
 * Success. Fonts, the receiver and Constants are set in onCreateViewHolder and shared through
 * fields, so a holder must be created before any button press.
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
import android.widget.ImageView;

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
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.FriendRequest;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements MyResultReceiver.Receiver so that accept and reject responses come back to
 * onReceiveResult.
 */
public class RequestedFriendAdapter extends RecyclerView.Adapter<RequestedFriendAdapter.ViewHolder> implements MyResultReceiver.Receiver {

    private Activity mContext;

    /**
     * The request list, held by reference; onReceiveResult removes entries from it directly.
     */
    private ArrayList<FriendRequest> adapter;
    /**
     * Row clicks are forwarded here with the holder's position only when it is non-null.
     */
    private CustomItemClickListener listener;
    private Typeface heavy_font, regular_font, medium_font;
    /**
     * Replaced on each holder creation, so the latest receiver is the one sent with each request.
     */
    public MyResultReceiver mReceiver;
    private Constants mConstants;
    /**
     * Static, so shared by every instance: the button pressed last decides which row a later
     * successful response removes.
     */
    private static int int_position;

    public RequestedFriendAdapter(Activity mContext, ArrayList<FriendRequest> adapter) {
        this.adapter = adapter;
        this.mContext = mContext;
    }

    @Override
    public RequestedFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Fonts are rebuilt from assets for every new holder and kept in fields for binding and
        // the alert.
        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        mConstants = new Constants(parent.getContext());
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.friends_request_item_row, parent, false);

        final ViewHolder mViewHolder = new ViewHolder(v);
        // Attached once per holder rather than per bind, and reads the holder's current position
        // at click time.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(v, mViewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RequestedFriendAdapter.ViewHolder holder, final int position) {
        holder.mTileUser.setText(adapter.get(position).getUsername());
        holder.mTileUser.setTypeface(heavy_font);


        // Only picture values containing "http" go through Glide; on failure the placeholder image
        // is set and true is returned so Glide leaves it in place, while success just hides the
        // loader.
        if (adapter.get(position).getPicture().contains("http")) {

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext).load(adapter.get(position).getPicture()).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    holder.mImage.setImageResource(R.mipmap.placeholder);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.mImage);
        } else {
            // Clearing any pending Glide load on this recycled view keeps an earlier row's image
            // from landing over the default avatar.
            holder.progressLoader.setVisibility(View.GONE);
            Glide.with(mContext).clear(holder.mImage);
            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
        }
        holder.img_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The id is parsed to int so it appears
                // unquoted, e.g. id "42" gives body {"id":42,"response":"Accept"} and query
                // ?id=42&response=Accept; a non-numeric id throws NumberFormatException here.
                int_position = position;
                String body = "{\"id\":" + Integer.parseInt(adapter.get(position).getId()) + ",\"response\":\"Accept\"}";
                String query = "?id=" + Integer.parseInt(adapter.get(position).getId()) + "&response=Accept";
                RequestResponse(query, body);
            }
        });
        holder.img_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int_position = position;
                // Same as accept but with "Reject", so the two buttons differ only in the response
                // word.
                String body = "{\"id\":" + Integer.parseInt(adapter.get(position).getId()) + ",\"response\":\"Reject\"}";
                String query = "?id=" + Integer.parseInt(adapter.get(position).getId()) + "&response=Reject";
                Log.d("Response", "------------------Body: " + body);
                Log.d("Response", "------------------Response: " + query);
                RequestResponse(query, body);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.size();
    }

    /**
     * Holds the views of one request row; progressLoader is the spinner over the avatar.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_accept, img_reject;
        public AppCompatTextView mTileUser;

        public ProgressLoaderInfinite progressLoader;
        public CircleImageView mImage;



        ViewHolder(View itemView) {
            super(itemView);
            mTileUser = itemView.findViewById(R.id.user_name);
            img_accept = itemView.findViewById(R.id.accept);
            img_reject = itemView.findViewById(R.id.reject);
            mImage = itemView.findViewById(R.id.user_image);
            progressLoader = itemView.findViewById(R.id.user_progress);


        }

    }

    /**
     * Posts the JSON body and also appends the query to FRIEND_REQUESTS_RESPONSE_URL, so the id
     * and response travel in both; offline it only shows the internet alert, with no progress
     * dialog.
     */
    private void RequestResponse(String query, String body) {
        if (Constants.isConnected(mContext)) {
            DialogFactory.showProgressDialog(mContext);
            Intent intent = new Intent(mContext, IntentServiceClass.class);
            intent.putExtra("url", Constants.FRIEND_REQUESTS_RESPONSE_URL + query);
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "post");
            intent.putExtra("body", body);
            intent.putExtra("receiverTag", mReceiver);
            mContext.startService(intent);
        } else {
            AlertWithTextView(mContext.getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * Dismisses the progress dialog, then removes the row at int_position only when Success is
     * true; a false Success, a missing key or an unparsable response leaves the list unchanged and
     * is only logged. notifyDataSetChanged rebinds every row, which also refreshes the positions
     * the button listeners captured.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        DialogFactory.dismissProgressDialog();
        String result = resultData.getString("response");
        try {
            JSONObject joObj = new JSONObject(result);
            if (joObj.getBoolean("Success")) {
                adapter.remove(int_position);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.d("CallService", "Exception Friends Request response parse json: " + e.getMessage());
        }
    }

    /**
     * One-button alert with the message in a custom text view; OK only closes it, and the button
     * is styled after show(), once the dialog exists.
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
