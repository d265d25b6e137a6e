/*
 * Performs one HTTP request per Intent on the IntentService worker thread and reports the reply
 * body through the ResultReceiver stored under "receiverTag". The URL, token and method come from
 * the extras keyed by URL, USER_TOKEN and METHOD, and BODY is read only for POST. Intents are
 * handled one at a time in arrival order, as IntentService queues them.
 */
package com.prinelor.networking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IntentServiceClass extends IntentService {

    /**
     * These are the extra keys callers use; values put under any other name are not read.
     */
    public static final String  URL = "url";
    public static final String  USER_TOKEN = "token";
    public static final String  METHOD = "method";
    public static final String  BODY = "body";

    public IntentServiceClass() {
        super("IntentServiceClass");
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        try {
            String mUrl = intent.getStringExtra(URL);
            String mToken = intent.getStringExtra(USER_TOKEN);
            String mMethod = intent.getStringExtra(METHOD);

            // A new client with 120-second connect, write and read timeouts is built for every
            // Intent, so one slow request can hold up the queued ones for minutes.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
            Request request = null;
            Response response = null;
            // Only "post" and "get", compared without regard to case, build a request; POST sends
            // the BODY text as application/json.
            if (mMethod.equalsIgnoreCase("post")) {
                String mBody = intent.getStringExtra(BODY);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), mBody);
                request = new Request.Builder()
                        .url(mUrl)
                        .post(requestBody)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Authorization", mToken)
                        .build();
            } else if (mMethod.equalsIgnoreCase("get")) {
                request = new Request.Builder()
                        .url(mUrl)
                        .get()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Authorization", mToken)
                        .build();
            }
            response = client.newCall(request).execute();
            // The body is read whatever the HTTP status, so the receiver also gets the text of
            // error replies.
            String result = response.body().string();
            Log.d("Response", "------------------Result: " + result);
            //Tag of the result receiver
            ResultReceiver rec = intent.getParcelableExtra("receiverTag");
            //Create a bundle that will be passed back
            Bundle bndl = new Bundle();
            bndl.putString("response",result);
            // Code 0 marks a completed call, and the reply text is stored under the key
            // "response".
            rec.send(0, bndl);
        } catch (IOException e) {
            // On an IOException the receiver gets result code 1 and an empty response, so the
            // caller's parse fails and its error path runs.
            e.printStackTrace();
            Bundle bndl = new Bundle();
            bndl.putString("response", "");
            ((ResultReceiver) intent.getParcelableExtra("receiverTag")).send(1, bndl);
        }
    }
}
