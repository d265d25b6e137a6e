/*
 * Uploads one image file from the device as a multipart form POST and returns the server's reply
 * parsed as JSON. The file is sent under the form field "file", named after the last part of its
 * path, and the token goes in the Authorization header. The call blocks until a reply arrives or a
 * 120-second connect, write or read timeout fires, so it must not run on the main thread. Any
 * exception is logged and yields null.
 */
package com.prinelor.networking;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ImageUploader {
    public static JSONObject uploadImage(String url, String imagePath, String token) {
        try {

            // Image file on the device
            File mFile = new File(imagePath);
            Log.d("CAll", "File...::::" + mFile + " : " + mFile.exists());
            // Create request body
            MediaType type = MediaType.parse("image/*");
            // Keeps the text after the last slash, so /sdcard/a/pic.jpg gives pic.jpg; a path with
            // no slash gives lastIndexOf -1, and the whole path is used.
            String filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", filename, RequestBody.create(type, mFile))
                    .build();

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
            // string() reads the whole body into memory whatever the HTTP status, so an error page
            // that is not JSON makes the JSONObject constructor throw and null is returned.
            String resStr = response.body().string();
            Log.e("CAll", "Error: " + resStr);
            return new JSONObject(resStr);

        } catch (UnknownHostException | UnsupportedEncodingException e) {
            Log.e("CAll", "Error: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e("CAll", "Other Error: " + e.getLocalizedMessage());
        }
        return null;
    }
}
