/*
 * Lists user search results with name, email, avatar and a follow button, and sends a follow
 * request when the button reads Follow. Binding picks the button's look from two "1" flags on each
 * SearchFriends entry. A tap on Follow stores the row index in a static field and calls AddFriend,
 * which builds a JSON body and starts IntentServiceClass with mReceiver attached. The reply comes
 * back through onReceiveResult. It dismisses the progress dialog and, on success, marks the stored
 * row as pending and redraws, so that button then reads Request Sent. Tapping the row itself saves
 * the user id in Constants and opens UserProfileActivity.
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
import android.widget.RelativeLayout;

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
import com.prinelor.activity.user.UserProfileActivity;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.SearchFriends;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

//CHECKSTYLE:OFF
public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.ViewHolder>
        implements FastScroller.SectionIndexer, MyResultReceiver.Receiver {

    /**
     * Index of the row whose follow request is in flight, written by the Follow click and read by
     * onReceiveResult. Because it is static, every instance of this adapter shares it, and a
     * second tap before the reply arrives overwrites it.
     */
    private static int int_item_position;
    /**
     * Recreated on every onCreateViewHolder call; AddFriend hands the service whichever instance
     * is current, and each instance routes results back to this adapter.
     */
    public MyResultReceiver mReceiver;
    private Activity mContext;
    private Constants mConstants;
    private Typeface regular_font, medium_font, heavy_font;

    private ArrayList<SearchFriends> adapter;
    private CustomItemClickListener listener;


    @Override
    public SearchFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each call reloads all three typefaces and a new Constants into the shared fields, so
        // binds and alerts use the latest load.
        regular_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(mContext);


        //Initialise our MyResultReceiver
        mReceiver = new MyResultReceiver(new Handler());
        //Set the receiver to this adapter
        mReceiver.setReceiver(this);


        // attachToRoot is false because RecyclerView attaches the row itself; parent supplies the
        // layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_friend_item_row, parent, false);
        mViewHolder = new ViewHolder(v);
        // Each row reports the position of its own holder
        final ViewHolder viewHolder = mViewHolder;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, so a recycled holder reports the item it
                // currently shows.
                listener.onItemClick(v, viewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        holder.mTileUser.setText(adapter.get(position).getStr_UName());
        // The second text view shows the entry's email string.
        holder.mNumberUser.setText(adapter.get(position).getStr_Uemail());

        holder.mTileUser.setTypeface(heavy_font);
        holder.mNumberUser.setTypeface(regular_font);


        //-----------------------Imageloading using glide----------------------------//

        if ((adapter.get(position).getStr_UImagePath()).contains("http")) {
            // A getStr_UImagePath value containing "http" anywhere is loaded remotely, and any
            // other value gets the default avatar; a null value throws NullPointerException here.
            // The spinner shows until a listener callback hides it.
            holder.progressLoader.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            // Loading into mImage replaces any earlier Glide request on this recycled view, so an
            // old row's image cannot land here.
            Glide.with(mContext).load(adapter.get(position).getStr_UImagePath())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // No error drawable is set, so the failure path shows the default
                            // avatar. Returning true keeps Glide from clearing it.
                            holder.progressLoader.setVisibility(View.GONE);
                            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
                            // Returning true tells Glide the failure is handled, so the default
                            // avatar set just above stays in place.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressLoader.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded drawable on mImage itself.
                            return false;
                        }
                    })
                    .into(holder.mImage);


        } else {
            holder.progressLoader.setVisibility(View.GONE);
            // Cancels any request pending from the row's earlier binding before the default avatar
            // is set.
            Glide.with(mContext).clear(holder.mImage);
            holder.mImage.setImageResource(R.mipmap.ic_default_avatar);
        }

        //-----------------------------------------------------------------//

        if (adapter.get(position).getStr_UisFriend().equals("1")) {
            // Following wins over Request Sent when both flags are "1". Flags are compared to the
            // exact string "1", so "0", "true" or any other value counts as unset, and a null
            // isFriend flag throws NullPointerException.
            holder.mInviteButton.setBackgroundResource(R.drawable.button_green);
            holder.mInviteButton.setTextColor(Color.WHITE);
            holder.mInviteButton.setText("Following");
        } else if (adapter.get(position).getStr_URequestPending().equals("1")) {
            holder.mInviteButton.setBackgroundResource(R.drawable.button_green);
            holder.mInviteButton.setTextColor(Color.WHITE);
            holder.mInviteButton.setText("Request Sent");
        } else {
            // With neither flag set, the button reads Follow, which is the only label the click
            // handler acts on.
            holder.mInviteButton.setBackgroundResource(R.drawable.button_white);
            holder.mInviteButton.setTextColor(mContext.getResources().getColor(R.color.greencolor));
            holder.mInviteButton.setText("Follow");
        }

        holder.mInviteButton.setTypeface(heavy_font);

        // The listener is replaced on every bind, so it always uses the position and holder of the
        // current binding.
        holder.mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the label rather than the flags, so taps on Following or Request
                // Sent do nothing.
                if (holder.mInviteButton.getText().toString().equals("Follow")) {
                    // Saved so onReceiveResult knows which entry to mark pending once the reply
                    // arrives; an empty string is passed as the mobile value.
                    int_item_position = position;
                    AddFriend(adapter.get(position).getStr_Uemail(), adapter.get(position).getStr_UserId(), "");
                }
            }
        });


        holder.ll_user_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is stored under Constants.USER_ID rather than put in the Intent,
                // which carries no extras.
                mConstants.addValue(Constants.USER_ID, adapter.get(position).getStr_UserId());
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                mContext.startActivity(intent);
            }
        });

    }


    //------------------------fast scrollbar---------------------------------//

    @Override
    public String getSectionText(int position) {
        // Returns the first character of the user name, e.g. "Maria" gives "M"; an empty name
        // throws StringIndexOutOfBoundsException.
        return String.valueOf(adapter.get(position).getStr_UName().charAt(0));
    }


    @Override
    public int getItemCount() {
        return adapter.size();
    }

    private ViewHolder mViewHolder;

    // Provide a suitable constructor (depends on the kind of dataset)
    public SearchFriendAdapter(Activity context, ArrayList<SearchFriends> modal, CustomItemClickListener selectionListener) {
        // Only stores references; typefaces, Constants and mReceiver are created in
        // onCreateViewHolder, which runs before any Follow tap can reach AddFriend.
        adapter = modal;
        mContext = context;
        listener = selectionListener;
    }


    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView mTileUser;
        public AppCompatTextView mNumberUser;
        public AppCompatButton mInviteButton;
        public CircleImageView mImage;
        public RelativeLayout ll_user_item;
        public ProgressLoaderInfinite progressLoader;


        /**
         * Each child view is found once here so binds reuse the references.
         */
        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            mTileUser = itemLayoutView.findViewById(R.id.user_name);
            mNumberUser = itemLayoutView.findViewById(R.id.user_number);
            mInviteButton = itemLayoutView.findViewById(R.id.invite);
            mImage = itemLayoutView.findViewById(R.id.user_image);
            progressLoader = itemLayoutView.findViewById(R.id.user_progress);
            ll_user_item = itemLayoutView.findViewById(R.id.user_item);

        }
    }

    /**
     * Sends only when Constants.isConnected reports a connection; otherwise it shows the internet
     * error alert and leaves the row unchanged.
     */
    private void AddFriend(String email, String id, String mobile) {
        if (Constants.isConnected(mContext)) {
            String body = "{\"SendToEmail\":" + JSONObject.quote(email)
                    + ",\"SendToId\":" + Integer.parseInt(id)
                    + ",\"SendToMobile\":" + JSONObject.quote(mobile)
                    + ",\"Username\":null}";


            // The extras give IntentServiceClass the URL, a Bearer header built from the stored
            // access_token, the method, the body and, under receiverTag, the receiver that
            // onReceiveResult listens on.
            final Intent intent = new Intent(mContext, IntentServiceClass.class);
            intent.putExtra("url", Constants.ADD_FRIEND_URL);
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "post");
            intent.putExtra("body", body);
            intent.putExtra("receiverTag",
                    mReceiver);
            mContext.startService(intent);

            // Shown after the service starts; onReceiveResult dismisses it before looking at the
            // reply.
            DialogFactory.showProgressDialog(mContext);
        } else {
            AlertWithTextView(mContext.getResources().getString(R.string.txt_internet_error));
        }
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Dismissing first closes the dialog on success, refusal and parse failure alike.
        DialogFactory.dismissProgressDialog();
        String response = resultData.getString("response");
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A true "Success" marks the stored row pending and redraws every row, which turns its
            // button into Request Sent; false shows the generic error alert.
            if (jsonObject.getBoolean("Success")) {
                adapter.get(int_item_position).setStr_URequestPending("1");
                notifyDataSetChanged();
            } else {
                AlertWithTextView(mContext.getResources().getString(R.string.txt_error_message));
            }

        } catch (Exception ex) {
            // A missing response, invalid JSON or a missing "Success" key ends up here and shows
            // the same error alert as a refusal.
            Log.d("CallService", "Exception: on parse result ");
            AlertWithTextView(mContext.getResources().getString(R.string.txt_error_message));
        }
    }

    /**
     * Builds an alert with only an OK button and a custom text layout. Styling waits until after
     * show because getButton only returns the dialog's buttons once it is showing.
     */
    private void AlertWithTextView(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");

        // Inflated with a null parent because the builder places the view in the dialog.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = view.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);

        builder.setView(view);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do; the dialog dismisses itself
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        Button postiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Keeps OK in mixed case and applies the medium font and green text colour.
        postiveButton.setAllCaps(false);
        postiveButton.setTypeface(medium_font);
        postiveButton.setTextColor(mContext.getResources().getColor(R.color.greencolor));
    }


}
