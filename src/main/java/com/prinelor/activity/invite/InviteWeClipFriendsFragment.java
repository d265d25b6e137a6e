/*
 * Finds which of the device's contacts are registered users and lists them as friends.
 * onCreateView builds the views, the result receiver and the adapter, then GetFriends starts
 * IntentServiceClass with a URL, token, method and the receiver. The reply reaches onReceiveResult
 * on the main thread, where it is parsed into userArrayList. LoadContacts then copies each user
 * matched to a contact, by phone or by email, into friendsArrayList, which the adapter shows. A
 * progress dialog spans the time from GetFriends to the end of parsing or matching, and the
 * no-data view appears when nothing matches.
 */
package com.prinelor.activity.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.WFriendAdapter;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.WeClipFriends;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.SimpleDividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteWeClipFriendsFragment extends Fragment implements MyResultReceiver.Receiver {

    private Typeface medium_font, heavy_font, regular_font;
    private Constants mConstants;
    private FastScrollRecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * friendsArrayList is the adapter's backing list and holds matched users with contact names;
     * userArrayList holds every user from the reply. Neither list is cleared anywhere here, so a
     * second reply appends to both.
     */
    private ArrayList<WeClipFriends> friendsArrayList, userArrayList;
    private LinearLayout ll_no_friends;
    private TextView txt_no_friends;
    public MyResultReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        // The fonts are loaded first because txt_no_friends gets medium_font a few lines below.
        Fabric.with(getContext(), new Crashlytics());
        View view=inflater.inflate(R.layout.activity_invite_friends,container,false);
        regular_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Heavy.ttf");
        txt_no_friends=(TextView)view.findViewById(R.id.txt_no_data);
        txt_no_friends.setTypeface(medium_font);
        ll_no_friends=(LinearLayout)view.findViewById(R.id.ll_no_data);
        // Hidden until a reply is empty or no contact matches.
        ll_no_friends.setVisibility(View.GONE);
        // The receiver must exist before GetFriends places it in the service intent as
        // "receiverTag". Its Handler is created here on the main thread, so onReceiveResult can
        // update views.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        mConstants = new Constants(getContext());
        friendsArrayList = new ArrayList<>();
        userArrayList= new ArrayList<>();
        recyclerView = (FastScrollRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // The adapter keeps this list reference; LoadContacts adds to the same list and then calls
        // notifyDataSetChanged.
        mAdapter = new WFriendAdapter(getActivity(), friendsArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Runs last, once the receiver and adapter it depends on exist.
        GetFriends();
return view;
    }
    private void GetFriends() {
        if (Constants.isConnected(getActivity())) {
            // This progress dialog is dismissed in LoadContacts, or at once when no user comes
            // back or the reply cannot be read.
            DialogFactory.showProgressDialog(getActivity());
            // The service reads the extras "url", "token", "method" and "receiverTag"; the token
            // is sent as "Bearer " plus the stored access_token.
            Intent mServiceIntent = new Intent(getActivity(), IntentServiceClass.class);
            mServiceIntent.putExtra("url", Constants.GET_FRIENDS_URL);
            mServiceIntent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            mServiceIntent.putExtra("method", "get");
            mServiceIntent.putExtra("receiverTag", mReceiver);
            getActivity().startService(mServiceIntent);
        } else
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
    }

    /**
     * Shows msg in a custom-view alert. The button is styled after show() because AlertDialog
     * creates its buttons only when it is shown.
     */
    private void AlertWithTextView(String msg) {
        final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getContext());
        alert.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewByName = (AppCompatTextView) view.findViewById(R.id.viewText);
        viewByName.setText(msg);
        viewByName.setTypeface(regular_font);
        alert.setView(view);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
        Button b = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        b.setAllCaps(false);
        b.setTypeface(medium_font);
        b.setTextColor(getResources().getColor(R.color.greencolor));
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // resultCode is not checked. Success and failure are told apart only by whether "response"
        // parses as a JSON array.
        String response = resultData.getString("response");

        try {
            JSONArray jsonArray = new JSONArray(response);
            // An empty array shows the no-data view and ends the wait without touching the
            // contacts.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject singleFriend = jsonArray.getJSONObject(i);

                    WeClipFriends weClipFriends = new WeClipFriends();
                    // getString and getInt throw on a missing key, which ends the whole parse in
                    // the catch below, where the wait ends with an error message. Users parsed
                    // before that point stay in userArrayList, but LoadContacts is not called. ID
                    // is read as a number and stored as text, so 42 becomes "42".
                    weClipFriends.setStr_URequestPending(singleFriend.getString("isFriendRequestPending"));
                    weClipFriends.setStr_USignupType(singleFriend.getString("SignUpType"));
                    weClipFriends.setStr_Uemail(singleFriend.getString("Email"));
                    weClipFriends.setStr_Uphone(singleFriend.getString("PhoneNumber"));
                    weClipFriends.setStr_UInvited(singleFriend.getString("InvitedContact"));
                    weClipFriends.setStr_UisFriend(singleFriend.getString("IsFriend"));
                    weClipFriends.setStr_UserId(String.valueOf(singleFriend.getInt("ID")));
                    // The image path is always empty here, and matched copies in LoadContacts
                    // carry it along.
                    weClipFriends.setStr_UImagePath("");
                    userArrayList.add(weClipFriends);
                }
                // Runs only after the whole array parsed without error, on the main thread, so
                // reading the contacts happens there too.
                LoadContacts();
            }else{
                ll_no_friends.setVisibility(View.VISIBLE);
                DialogFactory.dismissProgressDialog();
            }
        } catch (Exception e) {
            Log.d("CallService", "Exception weclip friends parse: " + e.getMessage());
            // A failed request or a reply that is not a list of users ends the wait with a message.
            DialogFactory.dismissProgressDialog();
            AlertWithTextView(getResources().getString(R.string.txt_error_message));
        }
    }

    /**
     * Compares every contact with every user, so the cost grows as contacts times users. Only a
     * contact's first phone number or first email is compared, by exact String.equals. For
     * example, a stored "5551234" matches a "P" user whose phone is "5551234" but not one whose
     * phone is "+1 5551234". A user matching two contacts is added twice, once under each
     * contact's name.
     */
    private void LoadContacts(){
        List<Contact> contacts = Contacts.getQuery().find();
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            // The try wraps one contact. An exception logs and moves on to the next contact, and
            // entries already added stay in the list.
            try {
                for (int j = 0; j < userArrayList.size(); j++) {
                    WeClipFriends singleFriend = userArrayList.get(j);
                    // Only the signup types "P" (matched by phone) and "E" (matched by email) are
                    // handled; users of any other type are never listed.
                    if (singleFriend.getStr_USignupType().equals("P")) {
                        if(!contact.getPhoneNumbers().isEmpty() && contact.getPhoneNumbers().get(0).getNumber().toString().equals(singleFriend.getStr_Uphone())){
                            WeClipFriends weClipFriends = new WeClipFriends();
                            weClipFriends.setStr_Uphone(singleFriend.getStr_Uphone());
                            weClipFriends.setStr_Uemail(singleFriend.getStr_Uemail());
                            weClipFriends.setStr_UisFriend(singleFriend.getStr_UisFriend());
                            weClipFriends.setStr_URequestPending(singleFriend.getStr_URequestPending());
                            weClipFriends.setStr_UInvited(singleFriend.getStr_UInvited());
                            weClipFriends.setStr_USignupType(singleFriend.getStr_USignupType());
                            weClipFriends.setStr_UImagePath(singleFriend.getStr_UImagePath());
                            // The displayed name comes from the device contact, not from the
                            // server reply.
                            weClipFriends.setStr_UName(contact.getDisplayName());
                            weClipFriends.setStr_UserId(singleFriend.getStr_UserId());
                            friendsArrayList.add(weClipFriends);
                        }
                    } else if (singleFriend.getStr_USignupType().equals("E")) {
                        if(!contact.getEmails().isEmpty() && contact.getEmails().get(0).getAddress().toString().equals(singleFriend.getStr_Uemail())){
                            // skip the signed-in user's own address
                            if(!singleFriend.getStr_Uemail().toString().equals(mConstants.getValue("EmailID"))) {
                                WeClipFriends weClipFriends = new WeClipFriends();
                                weClipFriends.setStr_Uphone(singleFriend.getStr_Uphone());
                                weClipFriends.setStr_Uemail(singleFriend.getStr_Uemail());
                                weClipFriends.setStr_UisFriend(singleFriend.getStr_UisFriend());
                                weClipFriends.setStr_URequestPending(singleFriend.getStr_URequestPending());
                                weClipFriends.setStr_UInvited(singleFriend.getStr_UInvited());
                                weClipFriends.setStr_USignupType(singleFriend.getStr_USignupType());
                                weClipFriends.setStr_UImagePath(singleFriend.getStr_UImagePath());
                                weClipFriends.setStr_UName(contact.getDisplayName());
                                weClipFriends.setStr_UserId(singleFriend.getStr_UserId());
                                friendsArrayList.add(weClipFriends);
                            }
                        }
                    }
                }
                // This runs once per contact, so the empty view, the dialog dismissal and the
                // adapter refresh are repeated as the list grows.
                if(friendsArrayList.size()==0){
                    ll_no_friends.setVisibility(View.VISIBLE);
                }else{
                    ll_no_friends.setVisibility(View.GONE);
                }
                Log.d("Response","Size ------------------c: "+friendsArrayList.size());
                DialogFactory.dismissProgressDialog();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.d("CallService","Exception in Load Contacts: ");
            }
        }
        // Also reached when the device has no contacts and the loop above never runs.
        if (friendsArrayList.size() == 0) {
            ll_no_friends.setVisibility(View.VISIBLE);
        }
        // Covers the case where the loop never reaches its own dismiss, such as when every contact
        // threw before that point.
        DialogFactory.dismissProgressDialog();
    }
}
