/*
 * Shows a list of contacts, each with a name, a phone number or email chosen by signup type, an
 * avatar loaded through Glide, and an invite button whose label comes from the friend and pending
 * flags. Tapping Invite for a phone signup opens an SMS composer with an invitation text. For an
 * email signup it posts an add-friend request through IntentServiceClass and gets the answer back
 * on mReceiver. onReceiveResult then marks the row saved in int_item_position as pending and
 * refreshes the list, or shows an error dialog. The fonts, receiver and Constants are first
 * created in onCreateViewHolder, and AddFriend and AlertWithTextView depend on them being set.
 */
package com.prinelor.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.prinelor.modals.WeClipFriends;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as both the list adapter and the receiver for add-friend results, so the request and its
 * answer are handled in one place.
 */
public class WFriendAdapter
        extends RecyclerView.Adapter<WFriendAdapter.ViewHolder>
        implements FastScroller.SectionIndexer, MyResultReceiver.Receiver {

    /**
     * Holds the caller's list itself, so a successful invite changes the caller's data as well.
     */
    private ArrayList<WeClipFriends> adapter;
    private Activity mContext;
    /**
     * Static, so every instance of this adapter shares it. It holds the row of the latest email
     * invite until the answer arrives, and a second invite sent before then replaces it.
     */
    private static int int_item_position;
    private CustomItemClickListener listener;
   /**
    * Stays null until the first onCreateViewHolder call, and is reloaded on each later call.
    */
   private Typeface regular_font, medium_font,heavy_font;
    /**
     * Passed to the service inside the intent. A new receiver replaces it on each
     * onCreateViewHolder call, so only the latest one is kept here.
     */
    public MyResultReceiver mReceiver;
    private Constants mConstants;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView mTileUser,mNumberUser;
        public AppCompatButton mInviteButton;
        public CircleImageView mImage;
        public ProgressLoaderInfinite progressLoader;

        ViewHolder(View v) {
            super(v);
            mTileUser = (AppCompatTextView) v.findViewById(R.id.user_name);
            mNumberUser = (AppCompatTextView) v.findViewById(R.id.user_number);
            mInviteButton = (AppCompatButton) v.findViewById(R.id.invite);
            mImage = (CircleImageView) v.findViewById(R.id.user_image);
            progressLoader = (ProgressLoaderInfinite) v.findViewById(R.id.user_progress);
        }
    }

    @Override
    public String getSectionText(int position) {
        // Uses the first character of the contact name as the fast-scroll label, so an empty name
        // throws StringIndexOutOfBoundsException.
        return String.valueOf(adapter.get(position).getStr_UName().charAt(0));
    }

    @Override
    public int getItemCount() {
        return adapter.size();
    }

    public WFriendAdapter(Activity mContext, ArrayList<WeClipFriends> adapter, CustomItemClickListener listener) {
        this.adapter = adapter;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Loaded from assets for every holder that is created. The shared fields are overwritten
        // each time, and the bound rows and dialogs read them.
        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");

        // A Handler built with no Looper argument uses the current thread's looper, which is the
        // main thread here, so onReceiveResult runs where it can touch views.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        mConstants = new Constants(mContext);

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_weclip_friend_item_row, parent, false);

        final ViewHolder mViewHolder = new ViewHolder(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the click happens rather than when the holder is
                // created, because a recycled holder is rebound to other rows.
                listener.onItemClick(v, mViewHolder.getPosition());
            }
        });

       return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mTileUser.setText(adapter.get(position).getStr_UName() );

        // "P" shows the phone number and "E" shows the email. Any other value leaves whatever text
        // the recycled row already held.
        if (adapter.get(position).getStr_USignupType().equals("P"))
        {
            holder.mNumberUser.setText(adapter.get(position).getStr_Uphone() );
        }
        else if (adapter.get(position).getStr_USignupType().equals("E"))
        {
            holder.mNumberUser.setText(adapter.get(position).getStr_Uemail() );
        }
        holder.mTileUser.setTypeface(heavy_font);
        holder.mNumberUser.setTypeface(regular_font);

        // Only paths that contain "http" are loaded through Glide. Any other path gets the default
        // avatar.
        if (adapter.get(position).getStr_UImagePath().contains("http")) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(mContext)
                    .load(adapter.get(position).getStr_UImagePath())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
                            // Returning true tells Glide that this listener dealt with the
                            // failure, so Glide skips its own error handling and the default
                            // avatar set here stays.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            holder.progressLoader.setVisibility(View.GONE);
                            // Returning false lets Glide put the loaded drawable into mImage
                            // itself.
                            return false;
                        }
                    })
                    .into(holder.mImage);
        }
        else {
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any load still pending on this recycled view, so an earlier row's image
            // cannot arrive later and replace the default avatar.
            Glide.with(mContext).clear(holder.mImage);
            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
        }

        // The friend flag is checked before the pending flag. For example, isFriend "0" with
        // pending "1" gives "Invited", and "0" with "0" gives "Invite".
        if (adapter.get(position).getStr_UisFriend().equals("1"))
        {
            holder.mInviteButton.setBackgroundResource(R.drawable.button_green);
            holder.mInviteButton.setTextColor(Color.WHITE);
            holder.mInviteButton.setText("Following");
        }
        else if (adapter.get(position).getStr_URequestPending().equals("1"))
        {
            holder.mInviteButton.setBackgroundResource(R.drawable.button_green);
            holder.mInviteButton.setTextColor(Color.WHITE);
            holder.mInviteButton.setText("Invited");
        }
        else
        {
            holder.mInviteButton.setBackgroundResource(R.drawable.button_white);
            holder.mInviteButton.setTextColor(mContext.getResources().getColor(R.color.greencolor));
            holder.mInviteButton.setText("Invite");
        }

        holder.mInviteButton.setTypeface(heavy_font);

        holder.mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chooses the action from the button's shown text rather than from the model, so
                // these strings must match the labels set during binding exactly.
                if (holder.mInviteButton.getText().toString().equals("Invited"))
                {
                    AlertWithTextView(mContext.getResources().getString(R.string.txt_invited_user));
                }
                else if (holder.mInviteButton.getText().toString().equals("Following"))
                {
                    AlertWithTextView(mContext.getResources().getString(R.string.txt_follow_user));
                }
                else
                {
                    // The signup type is compared here ignoring case, while binding compares it
                    // case-sensitively.
                    if (adapter.get(position).getStr_USignupType().equalsIgnoreCase("P"))
                    {
                        SendSms(mContext,
                                "I have been using WeClip for events and media collaboration." +
                                        "\n I hope you like it too. Download it from" +
                                        " \n https://play.google.com/store/apps/details?id=com.prinelor",
                                Collections.singletonList(adapter.get(position).getStr_Uphone()));
                    }
                    else if (adapter.get(position).getStr_USignupType().equalsIgnoreCase("E"))
                    {
                        // Saved before the request is sent, because onReceiveResult gets only the
                        // server answer and uses this to know which row to mark.
                        int_item_position = position;
                        // The mobile number is passed as an empty string for email invites.
                        AddFriend(adapter.get(position).getStr_Uemail(),
                                adapter.get(position).getStr_UserId(),"");
                    }
                }
            }
        });
    }

    private void AddFriend(String email,String UserId,String MobileNo){

        if (Constants.isConnected(mContext)) {

            String str_param = "{"+"\"SendToEmail\":"+JSONObject.quote(email)+","+
            "\"SendToId\":"+Integer.parseInt(UserId)+","+
                    "\"SendToMobile\":"+JSONObject.quote(MobileNo)+","+
                    "\"Username\":"+null+
            "}";

            // IntentServiceClass reads these extras, and the receiver passed under receiverTag is
            // how the answer returns to onReceiveResult.
            Intent mIntent = new Intent(mContext, IntentServiceClass.class);
            mIntent.putExtra("url", mConstants.ADD_FRIEND_URL);
            mIntent.putExtra("token", "Bearer "+mConstants.getValue("access_token"));
            mIntent.putExtra("method", "post");
            mIntent.putExtra("body", str_param);
            mIntent.putExtra("receiverTag", mReceiver);
            mContext.startService(mIntent);
            // Shown after the service has started. The first step of onReceiveResult closes it.
            DialogFactory.showProgressDialog(mContext);
        }
        else {
            // When offline, no request is sent and no progress dialog is shown, only the error
            // message.
            AlertWithTextView(mContext.getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Closed before parsing, so the dialog goes away on the success, refusal and exception
        // paths alike.
        DialogFactory.dismissProgressDialog();

        String responseString = resultData.getString("response");

        try {

            JSONObject obj = new JSONObject(responseString);
            // A missing "Success" key throws a JSONException, which falls to the catch below.
            if (obj.getBoolean("Success"))
            {
                // Changes the row in the shared list and rebinds all rows, so that row's button
                // now shows "Invited".
                adapter.get(int_item_position).setStr_URequestPending("1");
                notifyDataSetChanged();
            }
            else
            {
                AlertWithTextView(mContext.getResources().getString(R.string.txt_error_message));
            }

        } catch (Exception e) {

            // A null or unparsable response is logged and shown as the same error as a refusal.
            Log.d("CallService", "WeCLip Friend Exception: on parse result ");
            AlertWithTextView(mContext.getResources().getString(R.string.txt_error_message));
        }
    }

    /**
     * Shows a one-button dialog built from the alert_text_field layout. The OK listener is empty,
     * so pressing it only closes the dialog.
     */
    private void AlertWithTextView(String message) {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
        alertbox.setTitle("");

        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.alert_text_field, null);
        AppCompatTextView mView = (AppCompatTextView) dialogLayout.findViewById(R.id.viewText);
        mView.setText(message);
        mView.setTypeface(regular_font);
        alertbox.setView(dialogLayout);

        alertbox.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

        // AlertDialog creates its buttons only when shown, so getButton must come after show() or
        // it would return null.
        AlertDialog alert = alertbox.create();
        alert.show();
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setAllCaps(false);
        nbutton.setTypeface(medium_font);
        nbutton.setTextColor(mContext.getResources().getColor(R.color.greencolor));

    }

    /**
     * Opens an SMS composer for the given numbers, joined with commas into an sms: URI. The body
     * is put under both EXTRA_TEXT and sms_body, and the numbers under address.
     */
    private boolean SendSms(Context context, String body, List<String> to) {
        try {
            String smsTo = TextUtils.join(",", to);
            Uri smsToUri = Uri.parse("sms:" + smsTo);
            Intent intent = new Intent();
            intent.setData(smsToUri);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra("sms_body", body);
            intent.putExtra("address", smsTo);

            // From KitKat on, it uses SENDTO and targets the default SMS app when one is set.
            // Older versions use VIEW with the MMS-SMS type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // At least KitKat
                intent.setAction(Intent.ACTION_SENDTO);
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
                if (defaultSmsPackageName != null) {  // Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                    intent.setPackage(defaultSmsPackageName);
                }
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
            }

            try {
                // Returns false only when no activity can handle the intent. Any other exception
                // is logged and the method still returns true.
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Exception e) {
            Log.d("error", "sendSms: ");
        }
        return  true;
    }
}
