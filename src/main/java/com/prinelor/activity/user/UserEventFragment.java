/*
 * Lists events for the user whose id is stored under Constants.USER_ID in a vertical RecyclerView
 * inside a fragment. onCreateView builds the view, a fresh receiver and event list, and the
 * adapter, then calls GetUserEvent. GetUserEvent clears the list and starts IntentServiceClass
 * with a GET request. The reply reaches onReceiveResult, which keeps the user's own events plus
 * only the type-P events and the invited type-M events from others, turns each into an Events
 * object and redraws. onDestroyView detaches the receiver so that a late reply is not delivered to
 * this fragment.
 */
package com.prinelor.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import com.prinelor.R;
import com.prinelor.activity.Constants;
import com.prinelor.adapter.EventUserAdapter;
import com.prinelor.modals.Events;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEventFragment extends Fragment implements MyResultReceiver.Receiver {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    /**
     * Static, so a single list is shared by every instance of this fragment; each onCreateView
     * replaces it with a new list and hands that list to the new adapter.
     */
    public static ArrayList<Events> eventArrayList;
    private Constants mConstants;
    /**
     * Recreated with each view in onCreateView and cleared again in onDestroyView; it is the path
     * by which the service's reply reaches onReceiveResult.
     */
    public MyResultReceiver mReceiver;
    private LinearLayout ll_no_data, ll_loading;
    private Typeface heavy_font, regular_font, medium_font;
    private TextView txt_no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        Fabric.with(getContext(), new Crashlytics());
        view = inflater.inflate(R.layout.fragment_user_events, container, false);
        regular_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Heavy.ttf");
        mConstants = new Constants(getContext());

        // The Handler is created on the main thread during onCreateView, and this fragment is set
        // as the receiver's callback.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        // A new list is created before the adapter is built so that both refer to the same
        // instance.
        eventArrayList = new ArrayList<>();

        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        // Both panels start hidden; GetUserEvent shows the loading panel as soon as the request is
        // sent.
        ll_loading.setVisibility(View.GONE);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(medium_font);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new EventUserAdapter(getContext(), eventArrayList);
        mRecyclerView.setAdapter(mAdapter);
        // Called after the adapter exists because GetUserEvent notifies it, and onReceiveResult
        // appends to the list it shows.
        GetUserEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply still pending for this view would otherwise add its events to the next view's list.
        mReceiver.setReceiver(null);
    }
    /**
     * Shows the loading panel and empties the list before sending, so no earlier rows remain on
     * screen while the reply is pending.
     */
    private void GetUserEvent() {
        ll_loading.setVisibility(View.VISIBLE);
        ll_no_data.setVisibility(View.GONE);
        eventArrayList.clear();
        mAdapter.notifyDataSetChanged();
        Intent i = new Intent(getActivity(), IntentServiceClass.class);
        // The stored user id is appended to GET_ALL_USER_EVENTS, so an id of 17 gives that URL
        // followed by "17".
        i.putExtra("url", Constants.GET_ALL_USER_EVENTS + mConstants.getValue(Constants.USER_ID));
        i.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
        i.putExtra("method", "get");
        i.putExtra("receiverTag", mReceiver);
        // Uses getActivity() to start the service, which requires the fragment to be attached;
        // that holds here because it runs from onCreateView.
        getActivity().startService(i);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A null or malformed response makes the JSONArray constructor throw, which sends control
        // to the catch.
        String result = resultData.getString("response");

        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                ll_loading.setVisibility(View.GONE);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Stored as the text "true" or "false" rather than a boolean. It becomes
                    // "true" only when the stored "UserID" value exactly equals creatorId as text,
                    // so a stored "17" and a creatorId of 17 give "true".
                    String isMyEvent = "false";
                    if (mConstants.getValue("UserID").equals(String.valueOf(object.getInt("creatorId")))) {
                        isMyEvent = "true";
                    }
                    Events events = new Events();
                    // Keep the user's own events, events of type "P", and type "M" events the user is invited to
                    if (mConstants.getValue("UserID").equalsIgnoreCase(String.valueOf(object.getInt("creatorId")))) {
                        events.setId(object.getString("EventID"));
                        events.setTitle(object.getString("EventName"));
                        events.setDatetime(object.getString("EventDate"));
                        events.setEventimageurl(object.getString("EventPic"));
                        events.setProfileimageurl(object.getString("creatorpic"));
                        events.setUsername(object.getString("creatorname"));
                        // Saves both the file count as text and the array itself, so three files
                        // give "3".
                        events.setListofFiles(String.valueOf(object.getJSONArray("listFiles").length()));
                        events.setFiles(object.getJSONArray("listFiles"));
                        events.setIsMyEvent(isMyEvent);
                        events.setCreaterid(String.valueOf(object.getInt("creatorId")));
                        events.setEventDescription(object.getString("EventDescription"));
                        // getString also turns a numeric TotalLikes such as 12 into "12"; a
                        // missing key throws.
                        events.setTotalLikes(object.getString("TotalLikes"));
                        events.setLike(object.getBoolean("isEventLike"));
                        events.setIsCoHost(object.getString("CoHost"));

                        eventArrayList.add(events);
                    } else {
                        // EventType is read only for other users' events, so the user's own
                        // entries may lack it without failing.
                        if (object.getString("EventType").equalsIgnoreCase("P")) {
                            events.setId(object.getString("EventID"));
                            events.setTitle(object.getString("EventName"));
                            events.setDatetime(object.getString("EventDate"));
                            events.setEventimageurl(object.getString("EventPic"));
                            events.setProfileimageurl(object.getString("creatorpic"));
                            events.setUsername(object.getString("creatorname"));
                            events.setListofFiles(String.valueOf(object.getJSONArray("listFiles").length()));
                            events.setFiles(object.getJSONArray("listFiles"));
                            events.setIsMyEvent(isMyEvent);
                            events.setCreaterid(String.valueOf(object.getInt("creatorId")));
                            events.setEventDescription(object.getString("EventDescription"));
                            events.setTotalLikes(object.getString("TotalLikes"));
                            events.setLike(object.getBoolean("isEventLike"));
                            events.setIsCoHost(object.getString("CoHost"));

                            eventArrayList.add(events);
                        } else {
                            // IsInvited is read only for non-P events by other users. For example,
                            // an "m" event with IsInvited "0" is skipped without being added, and
                            // so is any other type.
                            if (object.getString("EventType").equalsIgnoreCase("M") && object.getString("IsInvited").equalsIgnoreCase("1")) {

                                events.setId(object.getString("EventID"));
                                events.setTitle(object.getString("EventName"));
                                events.setDatetime(object.getString("EventDate"));
                                events.setEventimageurl(object.getString("EventPic"));
                                events.setProfileimageurl(object.getString("creatorpic"));
                                events.setUsername(object.getString("creatorname"));
                                events.setListofFiles(String.valueOf(object.getJSONArray("listFiles").length()));
                                events.setFiles(object.getJSONArray("listFiles"));
                                events.setIsMyEvent(isMyEvent);
                                events.setCreaterid(String.valueOf(object.getInt("creatorId")));
                                events.setEventDescription(object.getString("EventDescription"));
                                events.setTotalLikes(object.getString("TotalLikes"));
                                events.setLike(object.getBoolean("isEventLike"));
                                events.setIsCoHost(object.getString("CoHost"));

                                eventArrayList.add(events);
                            }
                        }
                    }
                }
                // Every entry may have been filtered out; for instance, four uninvited type-M
                // events leave the list empty, so the empty panel is shown.
                if (eventArrayList.size() == 0) {
                    ll_loading.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                // The redraw runs even when the list is empty, which clears any rows the adapter
                // was still showing.
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty array hides the loading panel and shows the empty state without
                // touching the adapter.
                ll_loading.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A missing key or wrong type in any entry ends parsing here. Events added before it
            // are shown, or the empty state when there are none.
            Log.d("CallService", "Parse Event data: " + e.getMessage());
            // The loading panel is hidden on every failure so the spinner never stays up after a
            // bad reply.
            ll_loading.setVisibility(View.GONE);
            if (eventArrayList.size() == 0) ll_no_data.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

}
