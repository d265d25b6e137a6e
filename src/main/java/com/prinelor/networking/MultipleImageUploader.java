/*
 * Uploads several image files in one multipart form POST and returns the server's reply parsed as
 * JSON. Each existing path becomes one part under the repeated form field "file", named after the
 * text after its last slash. The token goes in Authorization, and the call blocks up to 120
 * seconds for each of connect, write and read. Any exception is logged and turns into null.
 */
package com.prinelor.networking;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MultipleImageUploader {
    public static JSONObject uploadImage(String url, ArrayList<String> path, String token) {
        try {

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            for (int i=0; i < path.size();i++) {
                String imagePath = path.get(i);
                // Image file on the device
                File mFile = new File(imagePath);

                // A path whose file is absent is dropped silently, so with three paths and one
                // missing only two parts are sent. If none exist, OkHttp's build throws for a body
                // with no parts and the method returns null.
                if (mFile.exists()) {
                    Log.d("CameraImage", "File...::::" + mFile + " : " + mFile.exists());
                    // Create request body
                    MediaType type = MediaType.parse("image/*");
                    String filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    Log.d("CameraImage","-------------------Gallery on Upload 2 : " + filename);
                builder.addFormDataPart("file", filename, RequestBody.create(type, mFile));
                }

            }

            RequestBody requestBody = builder.build();
            // Request body parameters
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", token)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
            Call call = client.newCall(request);
            Response response = call.execute();
            String resStr = response.body().string();
            Log.d("CameraImage", "Response: " + resStr);
            return new JSONObject(resStr);

        } catch (UnknownHostException | UnsupportedEncodingException e) {
            Log.d("CameraImage", "Error: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.d("CameraImage", "Other Error: " + e.getLocalizedMessage());
        }
        return null;
    }
}
