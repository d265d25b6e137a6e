/*
 * Shows users from a list of UFRequest items as rows with name, email, avatar and a friendship
 * button, and sends friend requests for rows that are not yet friends. Pressing "Add Friend"
 * records the row in int_item_position, starts IntentServiceClass with a JSON body and shows a
 * progress dialog. The service's answer comes back through MyResultReceiver into onReceiveResult,
 * which marks that row as sent and rebinds the list. The fonts, mReceiver and mConstants are first
 * set in onCreateViewHolder, so AddFriend and AlertWithTextView depend on at least one holder
 * having been created, which any bound button guarantees.
 */
package com.prinelor.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.l4digital.fastscroll.FastScroller;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.UFRequest;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.ViewHolder> implements FastScroller.SectionIndexer,MyResultReceiver.Receiver{

    private Activity mContext ;
    private Typeface regular_font, medium_font, heavy_font;
    /**
     * The caller's list is stored as passed, not copied, so rows this adapter marks as sent also
     * change in the caller's list.
     */
    private ArrayList<UFRequest> adapter ;

    private CustomItemClickListener listener;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView mTileUser ;
        public AppCompatTextView mEmailUser ;
        public AppCompatButton mInviteButton ;
        public CircleImageView mImage ;
        public ProgressLoaderInfinite progressLoader ;

        ViewHolder(View v) {
            super(v);
            mTileUser =  v.findViewById(R.id.user_name);
            mEmailUser =  v.findViewById(R.id.user_number);
            mInviteButton = v.findViewById(R.id.invite);
            mImage =  v.findViewById(R.id.user_image);
            this.progressLoader =  v.findViewById(R.id.user_progress);
        }

    }

    /**
     * Runs once per new holder, not per bind, and resets the fonts, receiver and Constants each
     * time; the row click passes the holder's position at click time to the listener.
     */
    @Override
    public FollowersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //add your font in assets folder

        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");
        // Each call replaces mReceiver, and AddFriend hands the current one to the service;
        // setReceiver(this) routes its results to onReceiveResult below.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        mConstants = new Constants(mContext);

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_weclip_friend_item_row, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than captured at creation, because a recycled holder
                // shows a different row than the one it was made for.
                listener.onItemClick(view,mViewHolder.getPosition());
            }
        });

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        holder.mTileUser.setText(adapter.get(position).getUser_Name());
        holder.mTileUser.setTypeface(heavy_font);
        holder.mEmailUser.setText(adapter.get(position).getEmail_Id());
        holder.mEmailUser.setTypeface(medium_font);

        // Only values containing "http" are loaded remotely; for example "" or a local path gets
        // the default avatar. getUser_Image must be non-null, because contains would throw on
        // null.
        if(adapter.get(position).getUser_Image().contains("http")){
            holder.progressLoader.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            Glide.with(mContext).load(adapter.get(position).getUser_Image()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
                    // Returning true marks the failure as handled, so Glide does not apply its own
                    // error handling to the view, and the default avatar set just above stays.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressLoader.setVisibility(View.GONE);
                    // Returning false lets Glide place the loaded drawable into mImage itself.
                    return false;
                }
            }).into(holder.mImage);
        }else{
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any load still running from this recycled holder's earlier row, so a late
            // image cannot replace the default avatar.
            Glide.with(mContext).clear(holder.mImage);
            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
        }
        // Friend takes precedence over request sent: a row with both flags true shows "Friends".
        if(adapter.get(position).getFriend()){
            holder.mInviteButton.setBackgroundResource(R.drawable.button_green);
            holder.mInviteButton.setTextColor(Color.parseColor("#ffffff"));
            holder.mInviteButton.setText("Friends");
        }else{
            if(adapter.get(position).getFriendRequestSent()){
                holder.mInviteButton.setBackgroundResource(R.drawable.button_green);
                holder.mInviteButton.setTextColor(Color.parseColor("#ffffff"));
                holder.mInviteButton.setText("Request Sent");
            }else{
                holder.mInviteButton.setBackgroundResource(R.drawable.button_white);
                holder.mInviteButton.setTextColor(mContext.getResources().getColor(R.color.greencolor));
                holder.mInviteButton.setText("Add Friend");
            }
        }
        holder.mInviteButton.setTypeface(heavy_font);
        holder.mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen from the button label, so these strings must match exactly
                // the labels set above.
                if( holder.mInviteButton.getText().toString().equals("Add Friend")){
                    // Stored so onReceiveResult knows which row to update. It is static, so every
                    // instance shares it, and only the most recent tap is remembered.
                    int_item_position = position ;
                    String mEmailID = adapter.get(position).getEmail_Id();
                    String mUser_Id = adapter.get(position).getUser_Id() ;
                    // No mobile number is known here, so SendToMobile is sent as an empty string.
                    AddFriend(mEmailID, mUser_Id, "");
                }else if(holder.mInviteButton.getText().toString().equals("Request Sent")){
                    AlertWithTextView(mContext.getResources().getString(R.string.txt_friend_request_send));
                }else if(holder.mInviteButton.getText().toString().equals("Friends")){
                    AlertWithTextView(mContext.getResources().getString(R.string.txt_friends));
                }


            }
        });
    }

    @Override
    public String getSectionText(int position) {
        // Gives the fast scroller its bubble letter, e.g. "Maria" gives "M"; an empty name would
        // throw StringIndexOutOfBoundsException.
        return String .valueOf(adapter.get(position).getUser_Name().charAt(0));
    }

    @Override
    public int getItemCount() {
        return adapter.size() ;
    }

    public FollowersAdapter(Activity mContext, ArrayList<UFRequest> adapter,CustomItemClickListener listener){
        this.adapter = adapter ;
        this.mContext = mContext ;
        this.listener = listener ;
    }

    // ADD FRIEND API CALL ........

    private void AddFriend(String EmailID,String UserID,String mobile_number) {

        // When there is no connection, no request is made and only the internet error alert
        // appears.
        if (Constants.isConnected(mContext)) {

            String addFriendBody = "{\"SendToEmail\":\"" +EmailID+ "\",\"SendToId\":"+Integer.parseInt(UserID)+",\"SendToMobile\":\""+mobile_number+"\",\"Username\":null}";

            Intent intent = new Intent(mContext, IntentServiceClass.class);
            intent.putExtra("url", Constants.ADD_FRIEND_URL);
            // The stored "access_token" value is sent with a "Bearer " prefix in the extra read by
            // the service.
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "post");
            intent.putExtra("body", addFriendBody);
            intent.putExtra("receiverTag", mReceiver);
            mContext.startService(intent);

            // Dismissed in onReceiveResult, which is the only path here that closes it.
            DialogFactory.showProgressDialog(mContext);

        } else {

            AlertWithTextView(mContext.getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * resultCode is ignored; the dialog is dismissed first so it closes whatever the outcome, and
     * the body is read from the "response" string.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        DialogFactory.dismissProgressDialog();
        String response = resultData.getString("response");
        try {
            JSONObject jsonObj = new JSONObject(response);
            // A missing "Success" key or a non-JSON response throws, and the catch below shows the
            // same error alert as a refusal.
            if(jsonObj.getBoolean("Success")){

                // Updates the row saved in int_item_position and rebinds every row, so its button
                // now reads "Request Sent".
                adapter.get(int_item_position).setFriendRequestSent(true);
                notifyDataSetChanged();

            }else{

                AlertWithTextView(mContext.getResources().getString(R.string.txt_error_message));
            }

        } catch (final Exception e) {
            Log.d("CallService", "Exception: " + "on parse result ");
            AlertWithTextView(mContext.getResources().getString(R.string.txt_error_message));
        }

    }

    private static int int_item_position ;
    public MyResultReceiver mReceiver ;
    private Constants mConstants;

    /**
     * Shows msg in a custom text layout with a single OK button.
     */
    private void AlertWithTextView(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        View v = LayoutInflater.from(mContext).inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = v.findViewById(R.id.viewText);
        viewText.setText(msg);
        viewText.setTypeface(regular_font);
        builder.setView(v);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // Empty on purpose: the positive button closes the dialog by default.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns null until the dialog has been shown, so the button is styled only
        // after show().
        Button bq = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        bq.setAllCaps(false);
        bq.setTypeface(medium_font);
        bq.setTextColor(mContext.getResources().getColor(R.color.greencolor));
    }
}
