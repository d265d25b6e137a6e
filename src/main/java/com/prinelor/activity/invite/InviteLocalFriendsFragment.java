/*
 * Reads the device contacts on a background AsyncTask and streams each one into a fast-scroll list
 * as it is found. For each contact, taken in display-name order, a second query over
 * ContactsContract.Data gathers the name, a mobile number and the photo. The photo is also written
 * as a PNG into the app cache directory. Each row is appended to tempdata on the worker thread
 * and, through publishProgress, to arrayList on the main thread, which is the list the adapter
 * shows. onPreExecute and onPostExecute switch between the loading, list and empty-state layouts,
 * and onDestroyView cancels the task so each new view runs its own load.
 */
package com.prinelor.activity.invite;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.prinelor.R;
import com.prinelor.adapter.LFriendAdapter;
import com.prinelor.callbacks.CustomItemClickListener;
import com.prinelor.modals.InvitedFriends;
import com.prinelor.utility.SimpleDividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class InviteLocalFriendsFragment extends Fragment {

    private FastScrollRecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * arrayList backs the adapter and is only changed on the main thread; tempdata is appended
     * from doInBackground and cleared with arrayList in onPreExecute.
     */
    private ArrayList<InvitedFriends> arrayList, tempdata;
    private TextView txt_no_friends;
    private Typeface regular_font, medium_font, heavy_font;
    private LinearLayout ll_no_friends, ll_loading, ll_contacts;
    /**
     * The task started by the latest onCreateView, kept so onDestroyView can cancel it.
     */
    private LoadContacts loadContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Fabric.with(getContext(), new Crashlytics());
        View view = inflater.inflate(R.layout.activity_local_friends, container, false);
        regular_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Heavy.ttf");

        txt_no_friends = (TextView) view.findViewById(R.id.txt_no_data);
        txt_no_friends.setTypeface(medium_font);
        ll_no_friends = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_no_friends.setVisibility(View.GONE);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);
        ll_contacts = (LinearLayout) view.findViewById(R.id.ll_contacts);
        // All three layouts start hidden; onPreExecute then shows the loading one.
        ll_contacts.setVisibility(View.GONE);

        tempdata = new ArrayList<>();
        arrayList = new ArrayList<>();

        recyclerView = (FastScrollRecyclerView) view.findViewById(R.id.recycler_view);
        // use a linear layout manager
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        mAdapter = new LFriendAdapter(getActivity(), arrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(mAdapter);
        // Runs on every onCreateView, so recreating the view reloads contacts. onPreExecute clears
        // both lists first, and onDestroyView cancels the old view's load, so rows are not
        // duplicated.
        loadContacts = new LoadContacts();
        loadContacts.execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) does not interrupt the worker; the loop stops at its next isCancelled
        // check, and AsyncTask skips onPostExecute for a cancelled task.
        loadContacts.cancel(false);
    }

    private class LoadContacts extends AsyncTask<Void,InvitedFriends,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                // Sorting by DISPLAY_NAME ascending makes rows arrive in name order, so the list
                // never needs sorting. A null projection returns every column, and a failing
                // query, such as one without contacts permission, lands in the outer catch with no
                // rows.
                Cursor phones = getActivity().getContentResolver().query(uri, null, null, null,  ContactsContract.Contacts.DISPLAY_NAME + " ASC ");
                if (phones.moveToFirst())
                {
                    do
                    {
                        long contactId = phones.getLong(phones.getColumnIndex(ContactsContract.Contacts._ID));

                        Uri dataUri = ContactsContract.Data.CONTENT_URI;
                        // Runs one Data query per contact, selecting by the numeric id, e.g.
                        // CONTACT_ID = 57. Each returned row is one item of that contact, told
                        // apart by MIMETYPE.
                        Cursor c = getActivity().getContentResolver().query(dataUri, null, ContactsContract.Data.CONTACT_ID + " = " + contactId, null, null);
                        Bitmap photo = null;
                        String email = "";
                        String name = "";
                        String phoneNumber = "";
                        if (c.moveToFirst()) {
                            // The name is read once, from the first data row.
                            name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                            do {
                                if (c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                                    int phoneType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                    // Only mobile-type numbers count, and a later one overwrites
                                    // an earlier one, so a contact with two mobiles keeps the last
                                    // in cursor order; without one the number stays empty.
                                    if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                        phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    }
                                }
                                if (c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                                    int emailType = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                                    if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
                                        email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                    }
                                }
                                if (c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                                    byte[] image = c.getBlob(c.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                                    if (image != null) {
                                        photo = BitmapFactory.decodeByteArray(image, 0, image.length);
                                        File cDir = getActivity().getBaseContext().getCacheDir();
                                        // The file name includes the contact id, so each contact
                                        // has one cached photo, overwritten on every load.
                                        File tempFile = new File(cDir.getPath() + "/_androhub" + contactId + ".png");
                                        try {
                                            FileOutputStream fOut = new FileOutputStream(tempFile);
                                            // PNG is lossless, so the quality value 100 has no
                                            // effect on the output.
                                            photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                            fOut.flush();
                                            fOut.close();
                                        } catch (Exception e) {
                                            // A failed write is only logged; the decoded bitmap
                                            // still goes on the row.
                                            e.printStackTrace();
                                        }
                                    }else {
                                        photo =null;
                                    }
                                }
                            } while (c.moveToNext());
                            // Names starting with "0" or "#" get no row, e.g. "#Office" is
                            // skipped, and contacts with no data rows never reach this check.
                            if (!name.startsWith("0") && !name.startsWith("#")){
                                InvitedFriends invitedFriends = new InvitedFriends();
                                invitedFriends.setUserName(name);
                                invitedFriends.setUserBitmap(photo);
                                invitedFriends.setUserNumber(phoneNumber);
                                tempdata.add(invitedFriends);
                                // publishProgress sends the row to onProgressUpdate on the main
                                // thread, so arrayList is never touched from here.
                                publishProgress(invitedFriends);
                            }
                        }
                        c.close();
                    }
                    while (!isCancelled() && phones.moveToNext());

                }
                phones.close();
            }catch (Exception e){
                Log.d("Eror", "doInBackground: ");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(InvitedFriends... values) {
            super.onProgressUpdate(values);
            try{
                // publishProgress always sends exactly one item, so only values[0] is read. A
                // cancelled load's items belong to a view that is gone.
                if (!isCancelled()) arrayList.add(values[0]);
                // Notifying per row lets the list grow while contacts are still loading.
                mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                Log.d("error", "onProgressUpdate: ");
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                ll_loading.setVisibility(View.GONE);
                ll_contacts.setVisibility(View.VISIBLE);
                // If no row was published, e.g. no contacts or a failed query, the empty state
                // replaces the list.
                if (arrayList!=null && arrayList.size()>0){
                    mAdapter.notifyDataSetChanged();
                }else {
                    ll_no_friends.setVisibility(View.VISIBLE);
                    ll_contacts.setVisibility(View.GONE);
                }
            }catch (Exception e){
                Log.d("error", "onPostExecute: ");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, showing loading and hiding the list
            // until onPostExecute.
            ll_loading.setVisibility(View.VISIBLE);
            ll_contacts.setVisibility(View.GONE);
            tempdata.clear();
            arrayList.clear();
        }
    }

}
