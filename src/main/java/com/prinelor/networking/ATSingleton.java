/*
 * Runs one named server call on a background thread and hands the raw response text to a
 * TaskListener on the main thread. The first argument to execute selects the call, matched without
 * regard to case. The remaining arguments go to Constants' CallService, CallLoginService or
 * GetResponse. The Constants instance is built in onPreExecute, so doInBackground relies on that
 * step having run first.
 */
package com.prinelor.networking;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.prinelor.activity.Constants;

public class ATSingleton extends AsyncTask<String, Void, String> {
    private final TaskListener taskListener;
    private Context mContext;
    /**
     * Created in onPreExecute rather than in the constructor, so it exists only once the task has
     * started.
     */
    private Constants mConstants;


    public ATSingleton(Context context, TaskListener taskListener) {
        this.taskListener = taskListener;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mConstants = new Constants(mContext);
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty when no name matches or a NullPointerException is caught, and onPostExecute
        // still delivers it.
        String response = "";
        try {
            if (params[0].equalsIgnoreCase("Registration")) {
                response = mConstants.CallService(mConstants.REGISTER_URL, params[1], "");
            } else if (params[0].equalsIgnoreCase("Login")) {
                response = mConstants.CallLoginService(mConstants.LOGIN_URL, params[1], params[2]);
            } else if (params[0].equalsIgnoreCase("Forgot")) {
                // For Forgot, params[1] is both appended to the URL and passed as the body
                // argument, so the same value is sent twice; Verify does the same below.
                response = mConstants.CallService(mConstants.FORGOT_URL + params[1], params[1], "");
            } else if (params[0].equalsIgnoreCase("Reset")) {
                response = mConstants.CallService(mConstants.RESET_PASSWORD_URL, params[1], "");
            } else if (params[0].equalsIgnoreCase("Device")) {
                response = mConstants.CallService(mConstants.REGISTERED_DEVICE_URL + params[1], params[2], params[3]);
            } else if (params[0].equalsIgnoreCase("Verify")) {
                response = mConstants.CallService(mConstants.RESEND_MAIL_URL + params[1], params[1], params[2]);
            } else if (params[0].equalsIgnoreCase("Facebook")) {
                response = mConstants.CallService(mConstants.FACEBOOK_URL, params[1], "");
            } else if (params[0].equalsIgnoreCase("Google")) {
                response = mConstants.CallService(mConstants.GOOGLE_URL, params[1], "");
            } else if (params[0].equalsIgnoreCase("Feedback")) {
                response = mConstants.CallService(mConstants.FEEDBACK_URL, params[1], params[2]);
            } else if (params[0].equalsIgnoreCase("Settings")) {
                // Settings sends the same two values twice, once as a query string and once as
                // JSON. For example, params "true" and "false" give IsPublic=true&IsEnable=false
                // and {"IsPublic":"true","IsEnable":"false"}.
                String get = "IsPublic=" + params[1] + "&IsEnable=" + params[2];
                String post = "{\"IsPublic\":\"" + params[1] + "\",\"IsEnable\":\"" + params[2] + "\"}";
                response = mConstants.CallService(mConstants.SETTINGS_URL + get, post, params[3]);
            } else if (params[0].equalsIgnoreCase("Categories")) {
                response = mConstants.GetResponse(mConstants.CATEGORIES_URL, params[1]);
            } else if (params[0].equalsIgnoreCase("InviteFriend")) {
                response = mConstants.GetResponse(mConstants.GET_FRIENDS_URL, params[1]);
            } else if (params[0].equalsIgnoreCase("CreateEvent")) {
                response = mConstants.CallService(mConstants.EVENT_CREATE_URL, params[1], params[2]);
            } else if (params[0].equalsIgnoreCase("UpdateEvent")) {
                // UpdateEvent takes the event id from mConstants.getValue(EVENT_ID) rather than
                // from params.
                response = mConstants.CallService(mConstants.EVENT_UPDATE_URL + mConstants.getValue(mConstants.EVENT_ID), params[1], params[2]);
            }
        } catch (NullPointerException npe) {
            Log.d("CallService", "------------------: " + npe.getMessage());

        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener is called for an empty result too (an unknown name or a failed request), so
        // its parse fails and its error path closes the progress dialog.
        if (result != null)
            if (taskListener != null) taskListener.onFinished(result);
    }

    /**
     * Called on the main thread from onPostExecute with the response text.
     */
    public interface TaskListener {
        void onFinished(String result);
    }
}
