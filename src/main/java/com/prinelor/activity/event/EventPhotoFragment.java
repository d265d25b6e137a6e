/*
 * Loads an event's photos into a grid, uploads newly picked photos and deletes a long-pressed
 * photo. onCreateView builds the grid, registers the fragment as its own result receiver and calls
 * LoadEventPhotos, whose service reply is parsed in onReceiveResult into arrayImages, the list
 * handed to the adapter. Picked files come back through onActivityResult to UploadPhotos, which
 * reloads the whole list after a successful upload. A long press stores the photo's position and
 * id in fields, and DeleteEventPhoto reads them later. Every change to arrayImages is followed by
 * an adapter notify call so the grid stays in step with the list.
 */
package com.prinelor.activity.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.adapter.EventPhotoAdapter;
import com.prinelor.modals.Image;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MultipleImageUploader;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.GridSpacingItemDecoration;
import com.werb.pickphotoview.PickPhotoView;
import com.werb.pickphotoview.util.PickConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an event's photos in a three-column grid, loaded through IntentServiceClass. "Add Photos"
 * uploads several picked pictures at once; long-pressing a photo lets the event owner or a co-host
 * delete it.
 */
public class EventPhotoFragment extends Fragment implements MyResultReceiver.Receiver {

    /**
     * Sent to IntentServiceClass as the "receiverTag" extra; setReceiver(this) routes the
     * service's reply into onReceiveResult.
     */
    public MyResultReceiver mReceiver;
    /**
     * Only the notify methods are used, so the general adapter type is enough.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout ll_no_photo, ll_loading;
    private Typeface regular_font, medium_font, heavy_font;
    private Constants mConstants;
    /**
     * Positions in this list match grid positions, which is why a long-press position can index it
     * directly.
     */
    private ArrayList<Image> arrayImages;
    private TextView txt_noPhoto;
    private AppCompatButton btn_add_photo;
    /**
     * Set on each long press and read by DeleteEventPhoto when it builds its request body.
     */
    private String photoID = "";
    /**
     * Grid index of the long-pressed photo; it is removed from the list and the adapter once the
     * delete reports success.
     */
    private int int_position = 0;

    public EventPhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_event_photo, container, false);

        regular_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(getContext());
        // A new list is made each time the view is created, and the adapter below is built on this
        // instance.
        arrayImages = new ArrayList<>();

        ll_no_photo = (LinearLayout) rootView.findViewById(R.id.ll_no_photo);
        ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        // Both panels start hidden; LoadEventPhotos and onReceiveResult decide which one to show.
        ll_no_photo.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        txt_noPhoto = (TextView) rootView.findViewById(R.id.txt_no_photo);
        txt_noPhoto.setTypeface(medium_font);

        btn_add_photo = (AppCompatButton) rootView.findViewById(R.id.btn_add_photo);
        btn_add_photo.setTypeface(heavy_font);
        // The picker's look and limits are set here; the camera and GIFs are turned off.
        btn_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to DetailEventActivity under PICK_PHOTO_DATA, which hands it
                // to onActivityResult here.
                new PickPhotoView.Builder(getActivity())
                        .setPickPhotoSize(20)
                        .setShowCamera(false)
                        .setSpanCount(3)
                        .setLightStatusBar(true)
                        .setStatusBarColor(R.color.greencolor)
                        .setToolbarColor(R.color.window_color)
                        .setSelectIconColor(R.color.white)
                        .setClickSelectable(true)
                        .setShowGif(false)
                        .start();
            }
        });

        // A Handler made without arguments binds to the current thread, here the main thread, so
        // onReceiveResult runs where it can touch views.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mAdapter = new EventPhotoAdapter(getActivity(), arrayImages);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, true));
        mRecyclerView.setAdapter(mAdapter);
        // The touch listener reports taps by grid position; a short tap does nothing.
        mRecyclerView.addOnItemTouchListener(new EventPhotoAdapter.RecyclerTouchListener(getActivity(), mRecyclerView, new EventPhotoAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

                // Kept in fields for the confirmation dialog and the background delete.
                int_position = position;
                photoID = arrayImages.get(int_position).getImgId();

                // Same rule as for clips: the owner, or a co-host whose user name is in the
                // co-host text.
                if (mConstants.getValue(Constants.ISMYEVENT).equals("true")) {
                    AlertDeleteDialog("Alert!", "Are you sure that you want to delete this photo?");
                } else if (mConstants.getValue(Constants.EVENT_COHOST).contains(mConstants.getValue("UserName"))) {
                    AlertDeleteDialog("Alert!", "Are you sure that you want to delete this photo?");
                }
            }
        }));

        // Photos are fetched every time the view is created.
        LoadEventPhotos();

        return rootView;
    }

    /**
     * Empties the grid and asks IntentServiceClass to GET the photos of the current EVENT_ID. The
     * reply arrives in onReceiveResult.
     */
    private void LoadEventPhotos() {

        // The old photos are cleared before the request so they are not shown while the new list
        // loads.
        arrayImages.clear();
        mAdapter.notifyDataSetChanged();
        // The loading panel stays visible until onReceiveResult hides it.
        ll_loading.setVisibility(View.VISIBLE);
        ll_no_photo.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), IntentServiceClass.class);
        // The event id is appended straight to the base URL with no separator added here.
        intent.putExtra("url", Constants.GET_EVENT_IMAGES_URL + mConstants.getValue(Constants.EVENT_ID));
        intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        intent.putExtra("method", "get");
        intent.putExtra("receiverTag", mReceiver);
        getActivity().startService(intent);
    }

    /**
     * An empty JSON array shows the no-photo panel. Any parse failure is only logged.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Loading is hidden first, whatever the outcome, including a reply that fails to parse.
        ll_loading.setVisibility(View.GONE);

        String response = resultData.getString("response");
        Log.d("EPhotos", "-----------------------:" + response);

        try {

            // A reply that is not a JSON array, such as an error object, throws and goes to the
            // catch, leaving both panels hidden.
            JSONArray jArray = new JSONArray(response);

            if (jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject itemObject = jArray.getJSONObject(i);
                    Image mImage = new Image();
                    // The grid shows the thumbnail URL, not a full-size image.
                    mImage.setImageUrl(itemObject.getString("ThumbUrl"));
                    mImage.setFileName(itemObject.getString("FileName"));
                    // The delete request inserts this id unquoted into its JSON body.
                    mImage.setImgId(String.valueOf(itemObject.getInt("ID")));
                    // Each image is tagged with the event id that is current when the reply
                    // arrives.
                    mImage.setImageEventID(mConstants.getValue(Constants.EVENT_ID));
                    arrayImages.add(mImage);
                }

                // One refresh after the loop instead of one per item.
                mAdapter.notifyDataSetChanged();

            } else {
                // The no-photo panel appears only for an empty array, not for a failed parse.
                ll_no_photo.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Log.d("CallService", "--------------------Event photos parsejson: " + e.getMessage());
        }
    }

    /**
     * Called by DetailEventActivity with every result it gets; only the picker's result is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or missing data returns quietly.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // The host activity forwards every result, so other request codes are ignored here.
        if (requestCode == PickConfig.INSTANCE.getPICK_PHOTO_DATA()) {
            // The picker returns the chosen file paths as a serialized list of strings.
            ArrayList<String> selectList = (ArrayList<String>) data.getSerializableExtra(PickConfig.INSTANCE.getINTENT_IMG_LIST_SELECT());
            UploadPhotos(selectList);
        }
    }

    /**
     * Sends all picked files in one multipart request, then reloads the grid on success.
     */
    private void UploadPhotos(final ArrayList<String> paths) {

        // Connectivity is checked before any task starts; offline, only the message is shown.
        if (Constants.isConnected(getActivity())) {
            new AsyncTask<Void, Integer, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the UI thread, so the progress dialog appears before
                    // the upload starts.
                    DialogFactory.showProgressDialog(getActivity());
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        // A null reply gives false, and a reply without a boolean "Success" throws
                        // JSONException, which also gives false. For example, {"Success":false}
                        // leads to the error alert.
                        JSONObject object = MultipleImageUploader.uploadImage(Constants.UPLOAD_EVENT_IMAGES_URL + mConstants.getValue(Constants.EVENT_ID), paths, "Bearer " + mConstants.getValue("access_token"));
                        return object != null && object.getBoolean("Success");
                    } catch (JSONException e) {
                        Log.i("CallService", "Event Photos Upload Error : " + e.getLocalizedMessage());
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    super.onPostExecute(isSuccess);
                    // The progress dialog is closed before either branch so it never stays on
                    // screen.
                    DialogFactory.dismissProgressDialog();

                    if (isSuccess) {
                        // On success the whole list is fetched again from the server instead of
                        // adding the files locally, so the grid shows the ids the server gave
                        // them.
                        LoadEventPhotos();
                    } else {
                        AlertWithTextView(getResources().getString(R.string.txt_error_message));
                    }
                }
            }.execute();
        } else {
            AlertWithTextView(getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * "Sure" starts the background delete of photoID; "Cancel" only closes the dialog.
     */
    private void AlertDeleteDialog(String title, String text_msg) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // The title is left empty because the custom view carries its own title text.
        alertDialog.setTitle("");
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.alert_title_text_field, null);
        AppCompatTextView tv_title = (AppCompatTextView) promptsView.findViewById(R.id.viewText_title);
        tv_title.setText(title);
        tv_title.setTypeface(medium_font);
        AppCompatTextView txtString = (AppCompatTextView) promptsView.findViewById(R.id.viewText);
        txtString.setText(text_msg);
        txtString.setTypeface(regular_font);
        alertDialog.setView(promptsView);

        alertDialog.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The task reads photoID and int_position when it runs, so they must still hold
                // the long-pressed photo.
                new DeleteEventPhoto().execute();
            }
        });
        // Cancel has no action; the dialog closes on its own.
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        final AlertDialog alert = alertDialog.create();
        // getButton returns the buttons only after show(), so they are styled after it.
        alert.show();
        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setAllCaps(false);
        nbutton.setTypeface(medium_font);
        nbutton.setTextColor(getResources().getColor(R.color.greencolor));

        Button nbutton1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton1.setAllCaps(false);
        nbutton1.setTypeface(medium_font);
        nbutton1.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Deletes the selected photo off the main thread; a successful reply removes it from the grid.
     */
    private class DeleteEventPhoto extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            DialogFactory.showProgressDialog(getActivity());
        }

        /**
         * params is not used; the id comes from the photoID field.
         */
        @Override
        protected String doInBackground(String... params) {
            // For example, an id of "42" produces the body {"ID":[42]}.
            return Constants.CallService(Constants.DELETE_EVENT_IMAGE_URL, "{\"ID\":[" + photoID + "]}", "Bearer " + mConstants.getValue("access_token"));
        }

        @Override
        protected void onPostExecute(String result) {
            DialogFactory.dismissProgressDialog();
            try {
                // The photo is removed only when "Success" is true; false or a parse error leaves
                // the grid unchanged.
                if (new JSONObject(result).getBoolean("Success")) {
                    arrayImages.remove(int_position);
                    // notifyItemRemoved lets the item animator animate just this cell instead of
                    // redrawing the whole grid.
                    mAdapter.notifyItemRemoved(int_position);
                }
            } catch (JSONException e) {
                Log.d("CallService", "Error Delete Event Photo : " + e.getMessage());
            }
        }
    }

    /**
     * Shows a one-button message dialog, used here for upload failures and for no connection; OK
     * only closes it.
     */
    private void AlertWithTextView(String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("");

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView) view.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);
        alert.setView(view);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();

        // As in AlertDeleteDialog, the button exists only once the dialog is shown, so it is
        // styled after show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
        positiveButton.setTypeface(medium_font);
        positiveButton.setTextColor(getResources().getColor(R.color.greencolor));
    }
}
