/*
 * Lists phone contacts as InvitedFriends rows showing name, number and an optional bitmap avatar,
 * each with an "Invite" button. Pressing the button calls SendSms, which opens an SMS app with a
 * fixed invitation text addressed to that contact's number. Row taps go to the
 * CustomItemClickListener. No network calls or remote image loading happen here, so each row's
 * progress spinner is simply hidden.
 */
package com.prinelor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.l4digital.fastscroll.FastScroller;
import com.prinelor.R;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.InvitedFriends;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// weclip use of local adapter ... to populate phone contact to list view..........
public class LFriendAdapter extends RecyclerView.Adapter<LFriendAdapter.ViewHolder> implements FastScroller.SectionIndexer {

    /**
     * An Activity rather than a plain Context, because it is also passed to SendSms to start the
     * SMS app.
     */
    private Activity mContext ;
    private ArrayList<InvitedFriends> adapter ;
    private Typeface regular_font, medium_font, heavy_font;
    private CustomItemClickListener listener;


    public static class ViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView mTileUser ;
        public AppCompatTextView mNumberUser ;
        public AppCompatButton mInviteButton ;
        public CircleImageView mImage ;
        public ProgressLoaderInfinite progressLoader ;
        ViewHolder(View v) {
            super(v);
            mTileUser =  v.findViewById(R.id.user_name);
            mNumberUser =  v.findViewById(R.id.user_number);
            mInviteButton = v.findViewById(R.id.invite);
            mImage =  v.findViewById(R.id.user_image);
            this.progressLoader =  v.findViewById(R.id.user_progress);
        }

    }

    /**
     * Reuses the same row layout as the followers list, with mNumberUser filling the view that
     * shows email there.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //add your font in assets folder
        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_weclip_friend_item_row, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read when clicked, so a recycled holder reports its current row.
                listener.onItemClick(view,mViewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mTileUser.setText(adapter.get(position).getUserName());
        holder.mNumberUser.setText(adapter.get(position).getUserNumber());
        holder.mTileUser.setTypeface(heavy_font);
        holder.mNumberUser.setTypeface(regular_font);
        // Always hidden here, because no image is loaded asynchronously.
        holder.progressLoader.setVisibility(View.GONE);
        // A null bitmap means the contact has no photo, so the default avatar is shown; setting it
        // explicitly also clears a recycled holder's old photo.
        if(adapter.get(position).getUserBitmap() == null){
            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
        }else{
            holder.mImage.setImageBitmap(adapter.get(position).getUserBitmap());
        }
        holder.mInviteButton.setBackgroundResource(R.drawable.button_white);
        holder.mInviteButton.setTextColor(mContext.getResources().getColor(R.color.greencolor));
        // Every row gets the same white button and label, and the click handler below is reset on
        // each bind.
        holder.mInviteButton.setText("Invite");
        holder.mInviteButton.setTypeface(heavy_font);
        holder.mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a one-element list, so the SMS app is addressed to this row's number only;
                // position is captured from this bind.
                SendSms(mContext, "I have been using WeClip for events and media collaboration.\n I hope you like it too. Download it from \n https://play.google.com/store/apps/details?id=com.prinelor", Collections.singletonList(adapter.get(position).getUserNumber()));
            }
        });
    }

    @Override
    public String getSectionText(int position) {
        // Fast scroller letter from the name's first character; an empty name throws
        // StringIndexOutOfBoundsException.
        return String .valueOf(adapter.get(position).getUserName().charAt(0));
    }

    @Override
    public int getItemCount() {
        return adapter.size() ;
    }

    public LFriendAdapter(Activity mContext, ArrayList<InvitedFriends> adapter, CustomItemClickListener listener){
        this.adapter = adapter ;
        this.mContext = mContext ;
        this.listener = listener ;
    }

    /**
     * Joins the numbers with commas into an "sms:" URI, e.g. ["123","456"] gives "sms:123,456",
     * and puts the message under both EXTRA_TEXT and "sms_body", and the numbers under "address".
     */
    private boolean SendSms(Context context,String message, List<String> list) {
        String separator = ",";
        try {
            String numbers = TextUtils.join(separator,list);
            Uri uri = Uri.parse("sms:"+numbers);
            Intent smsIntent = new Intent();
            smsIntent.setData(uri);
            smsIntent.putExtra(Intent.EXTRA_TEXT, message);
            smsIntent.putExtra("sms_body",message);
            smsIntent.putExtra("address",TextUtils.join(separator,list));
            // From KitKat on, ACTION_SENDTO is used and pinned to the default SMS app when one is
            // set; with no default, any matching app may answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                smsIntent.setAction(Intent.ACTION_SENDTO);
                String myPackage = Telephony.Sms.getDefaultSmsPackage(context);
                if (myPackage != null) {
                    smsIntent.setPackage(myPackage);
                }
            } else //under version KITKAT use following code.
            {

                smsIntent.setAction(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
            }
            try {
                // With no app able to handle the intent, the stack trace is printed and false is
                // returned.
                context.startActivity(smsIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }
        }catch (Exception e){
            Log.d("error", "sendSms: ");
        }
        return true ;
    }
}
