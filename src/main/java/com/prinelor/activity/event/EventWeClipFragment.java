/*
 * Shows an event's WeClips in a three-column grid, fetched through IntentServiceClass and
 * delivered back to onReceiveResult by a MyResultReceiver. onCreateView builds the views and
 * starts the fetch. Each JSON row in the reply becomes a WeClip appended to arrayWeClips, the list
 * the adapter renders. A long press stores the item's position and id in int_position and
 * weClipImgID, and opens a confirmation dialog for the event owner or a matching co-host.
 * Confirming runs DeleteEventWeClip, which posts that id off the main thread and, on a Success
 * reply, removes the row at the stored position.
 */
package com.prinelor.activity.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.prinelor.adapter.EventWeClipAdapter;
import com.prinelor.modals.WeClip;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.GridSpacingItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventWeClipFragment extends Fragment implements MyResultReceiver.Receiver {

    /**
     * Passed to the service in the intent extras so results come back to onReceiveResult; the
     * Handler built in onCreateView delivers them on that thread's looper.
     */
    public MyResultReceiver mReceiver;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout ll_no_weclip, ll_loading;
    private Typeface regular_font, medium_font, heavy_font;
    private RecyclerView.LayoutManager mLayoutManager;
    private Constants mConstants;
    /**
     * Backing list shared with EventWeClipAdapter; onReceiveResult appends to it and
     * DeleteEventWeClip removes from it.
     */
    private ArrayList<WeClip> arrayWeClips;
    private TextView txt_noWeClip;
    /**
     * Set by the long-press handler and read later by DeleteEventWeClip, which uses the id for the
     * request body and the position for the row to remove.
     */
    private String weClipImgID = "";
    private int int_position = 0;

    public EventWeClipFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_event_weclip, container, false);

        regular_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(getContext());
        arrayWeClips = new ArrayList<>();

        ll_no_weclip = (LinearLayout) rootView.findViewById(R.id.ll_no_photo);
        ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        // Both panels start hidden; LoadWeClipFiels shows the loading panel and onReceiveResult
        // decides what is shown next.
        ll_no_weclip.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        txt_noWeClip = (TextView) rootView.findViewById(R.id.txt_no_photo);
        txt_noWeClip.setTypeface(medium_font);

        mReceiver = new MyResultReceiver(new Handler());
        // Registered before any request starts, since LoadWeClipFiels hands mReceiver to the
        // service.
        mReceiver.setReceiver(this);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mAdapter = new EventWeClipAdapter(getActivity(), arrayWeClips);
        mLayoutManager = new GridLayoutManager(getActivity(), 3); // 3 = NUMBER OF COLUMNS
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, true));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new EventPhotoAdapter.RecyclerTouchListener(getActivity(), mRecyclerView, new EventPhotoAdapter.ClickListener() {
            // Short taps do nothing; only long presses act.
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

                // Position and id go into fields because the delete task runs later and reads them
                // from there.
                int_position = position;
                WeClip selected = arrayWeClips.get(int_position);
                weClipImgID = selected.getWeclip_id();

                if (!weClipImgID.isEmpty()) {
                    // The owner check compares the stored value with the string "true". The
                    // co-host check uses String.contains, so it passes when the stored user name
                    // appears anywhere in the EVENT_COHOST value. Other users get no dialog.
                    if (mConstants.getValue(Constants.ISMYEVENT).equals("true")) {
                        AlertDeleteDialog("Alert!", "Are you sure that you want to delete this WeClip?");
                    } else if (mConstants.getValue(Constants.EVENT_COHOST).contains(mConstants.getValue("UserName"))) {
                        AlertDeleteDialog("Alert!", "Are you sure that you want to delete this WeClip?");
                    }
                }

            }
        }));

        // The fetch starts as soon as the views exist; the reply arrives later in onReceiveResult.
        LoadWeClipFiels();

        return rootView;
    }

    /**
     * Shows the loading panel and sends a GET for the stored EVENT_ID with the bearer token;
     * nothing is returned here, because the result comes back through mReceiver.
     */
    private void LoadWeClipFiels() {

        ll_loading.setVisibility(View.VISIBLE);
        ll_no_weclip.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), IntentServiceClass.class);
        intent.putExtra("url", Constants.GET_WECLIP_URL + mConstants.getValue(Constants.EVENT_ID));
        intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        intent.putExtra("method", "get");
        intent.putExtra("receiverTag", mReceiver);
        getActivity().startService(intent);

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // resultCode is not checked, so every reply is parsed; a reply that is not a JSON array
        // throws, is only logged, and leaves both panels hidden.
        ll_loading.setVisibility(View.GONE);

        String response = resultData.getString("response");

        Log.d("EDetail", "-----------------------:" + response);

        try {

            JSONArray jArray = new JSONArray(response);

            if (jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject itemObject = jArray.getJSONObject(i);
                    WeClip mDetail = new WeClip();
                    mDetail.setImageurl(itemObject.getString("Thumb"));
                    mDetail.setVideourl(itemObject.getString("VideoFileUrl"));
                    // The numeric ID is kept as a string; the long-press handler checks it for
                    // emptiness and the delete task splices it into the request body.
                    mDetail.setWeclip_id((itemObject.getInt("ID")) + "");
                    mDetail.setWeclip_title(itemObject.getString("WeClipTitle"));
                    mDetail.setWeclip_tag(itemObject.getString("WeClipTag"));
                    arrayWeClips.add(mDetail);
                }

                // One refresh after the whole loop; a parse error partway through skips this call
                // even though earlier rows were already added.
                mAdapter.notifyDataSetChanged();

            } else {
                ll_no_weclip.setVisibility(View.VISIBLE);

            }


        } catch (Exception e) {
            Log.d("CallService", "--------------------WeClip Event parsejson: " + e.getMessage());

        }

    }

    /**
     * Builds a confirmation dialog from a custom layout with the given title and message; only the
     * "Sure" button starts a deletion.
     */
    private void AlertDeleteDialog(String title, String text_msg) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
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

        alertDialog.setPositiveButton("Sure", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                new DeleteEventWeClip().execute();
            }
        });
        alertDialog.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // show alert
        final AlertDialog alert = alertDialog.create();
        alert.show();
        // Buttons are styled after show() because AlertDialog creates them only when it is shown;
        // before that getButton returns null.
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
     * Runs the delete request off the main thread, with a progress dialog shown from onPreExecute
     * until onPostExecute.
     */
    private class DeleteEventWeClip extends AsyncTask<String, Void, String> {
        private String result = "";

        @Override
        protected void onPreExecute() {


            DialogFactory.showProgressDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                // Example: with weClipImgID "42" the body is {"ID":[42]}. Any exception is
                // swallowed and the empty initial result is returned.
                result = Constants.CallService(Constants.DELETE_EVENT_WECLIP_URL, "{\"ID\":[" + weClipImgID + "]}", "Bearer " + mConstants.getValue("access_token"));

            } catch (Exception error) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            DialogFactory.dismissProgressDialog();
            // An empty result from a failed call does not parse as a JSONObject and ends in the
            // catch, so nothing is removed.
            if (result != null) {

                try {

                    JSONObject jObject = new JSONObject(result);
                    if (jObject.getBoolean("Success")) {

                        // Removes the row at the position stored by the last long press, and
                        // notifies only that row so the grid animates the removal.
                        arrayWeClips.remove(int_position);
                        mAdapter.notifyItemRemoved(int_position);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
