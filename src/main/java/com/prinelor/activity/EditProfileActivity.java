/*
 * Lets the signed-in user view and edit a profile whose values are read from and written back to a
 * Constants key store. onCreate finds and styles the views, then fills them through SetData.
 * Tapping the photo label opens a camera-or-gallery chooser; its result arrives in
 * onActivityResult or image_attachment, and bindItem then previews the file and uploads it on an
 * AsyncTask. The toolbar save action turns name, bio and date of birth into JSON and hands them to
 * IntentServiceClass, whose reply comes back through mReceiver into onReceiveResult. Only a
 * successful reply copies the edited fields into the stored values.
 */
package com.prinelor.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.activity.event.CreateEventActivity;
import com.prinelor.networking.ImageUploader;
import com.prinelor.networking.IntentServiceClass;
import com.prinelor.networking.MyResultReceiver;
import com.prinelor.utility.Imageutils;
import com.werb.pickphotoview.PickPhotoView;
import com.werb.pickphotoview.util.PickConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyResultReceiver.Receiver so the profile service can report back, and
 * Imageutils.ImageAttachmentListener so camera captures handled by Imageutils are delivered to
 * image_attachment.
 */
public class EditProfileActivity extends AppCompatActivity implements MyResultReceiver.Receiver,
        Imageutils.ImageAttachmentListener  {

    private TextView txt_title,mChangePhoto;
    private Typeface heavy_font, medium_font, regular_font;
    private Constants mConstants;
    private Imageutils imageutils;
    /**
     * Holds the path of the most recent gallery pick; camera captures go straight to bindItem
     * without setting it.
     */
    private String image_path;
    /**
     * Passed to IntentServiceClass as the "receiverTag" extra, so the service's reply reaches
     * onReceiveResult.
     */
    public MyResultReceiver mReceiver;
    private EditText mUserName,mEmail,mBio;
    /**
     * Static so the static nested DatePickerFragment, which holds no reference to the activity
     * instance, can write the chosen date into it; it therefore points at the field of the most
     * recently created instance.
     */
    private static EditText mDOB;
    private ProgressLoaderInfinite progressLoader;
    private CircleImageView user_image;
    private TextInputLayout mUName,mUEmail,mUBio,mUDob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_edit_profile);
        // The fonts must be loaded here, before initToolbar applies heavy_font to the title and
        // before any view below is styled.
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Book.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        heavy_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Heavy.ttf");

        initToolbar();

        // mConstants must exist before SetData reads the stored profile values, and imageutils
        // before any photo option is tapped.
        mConstants= new Constants(this);
        imageutils = new Imageutils(this);

        // The Handler is created here on the main thread, so anything posted through it runs where
        // views may be touched.
        mReceiver = new MyResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        mChangePhoto = (TextView)findViewById(R.id.txt_photo);
        mUserName = (EditText)findViewById(R.id.et_name);
        user_image = (CircleImageView) findViewById(R.id.user_image);
        progressLoader = (ProgressLoaderInfinite) findViewById(R.id.progressLoaderInfinite);

        mEmail = (EditText)findViewById(R.id.et_email);
        // The email is shown but cannot be edited, and UpdateProfile never sends it.
        mEmail.setClickable(false);
        mEmail.setEnabled(false);

        mBio = (EditText)findViewById(R.id.et_bio);
        mDOB= (EditText)findViewById(R.id.et_dob);
        // Clicking the date field opens DatePickerFragment, which writes its formatted result back
        // into mDOB.
        mDOB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog(mDOB);
            }
        });

        mUName = (TextInputLayout)findViewById(R.id.tl_name);
        mUEmail = (TextInputLayout)findViewById(R.id.tl_email);
        mUBio = (TextInputLayout)findViewById(R.id.tl_bio);
        mUDob = (TextInputLayout)findViewById(R.id.tl_dob);

        mUName.setTypeface(heavy_font);
        mUEmail.setTypeface(heavy_font);
        mUBio.setTypeface(heavy_font);
        mUDob.setTypeface(heavy_font);

        mUserName.setTypeface(regular_font);
        mEmail.setTypeface(regular_font);
        mBio.setTypeface(regular_font);
        mDOB.setTypeface(regular_font);

        mChangePhoto.setTypeface(heavy_font);

        mChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertAddPhoto("Add Photo!","Take Photo", "Choose from Gallery");
            }
        });
        // SetData runs last because it needs every view above to be found and mConstants to be
        // ready.
        SetData();
    }

    /**
     * Fills the form from the stored values and loads the profile picture; the spinner shown first
     * is hidden on every path, either in the else branch or in one of the two Glide callbacks.
     */
    private void SetData(){
        mEmail.setText(mConstants.getValue("EmailID"));
        mUserName.setText(mConstants.getValue("UserName"));
        mBio.setText(mConstants.getValue("Bio"));
        mDOB.setText(mConstants.getValue("DOB"));
        mBio.requestFocus();

        progressLoader.setVisibility(View.VISIBLE);
        // Only a stored value containing "http" is loaded from the network; anything else falls
        // back to the default avatar.
        if(mConstants.getValue("ProfilePic").contains("http")){
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .placeholder(R.mipmap.ic_default_avatar)
                    .dontAnimate()
                    .dontTransform();

            Glide.with(EditProfileActivity.this)
                    .load(mConstants.getValue("ProfilePic"))
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false from either callback lets Glide finish the request on
                        // user_image itself.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressLoader.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressLoader.setVisibility(View.GONE);
                            user_image.setImageResource(R.mipmap.ic_default_avatar);
                            return false;
                        }
                    })
                    .into(user_image);
        }else{
            progressLoader.setVisibility(View.GONE);
            user_image.setImageResource(R.mipmap.ic_default_avatar);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txt_title = (TextView) toolbar.findViewById(R.id.tv_title);
        txt_title.setTypeface(heavy_font);
        // Clearing the activity title keeps the action bar from drawing its own label next to the
        // custom tv_title view.
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The save item submits the form; the up arrow closes the screen without saving.
        switch (id){
            case R.id.action_save:UpdateProfile();
                return true;
            case android.R.id.home:finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // OK results are offered to Imageutils first, which handles its own camera requests and
        // reports through image_attachment; the checks below then look only for the gallery
        // picker's request code.
        if (resultCode == RESULT_OK) {
            imageutils.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Cancelled or empty results stop here, so the extras below are never read from a null
        // intent.
        if (data == null) {
            return;
        }

        if (requestCode == PickConfig.INSTANCE.getPICK_PHOTO_DATA()) {
            // The picker is started with a size of one, so only the first entry of the selected
            // list is used as the path.
            ArrayList selectList = (ArrayList)data.getSerializableExtra(PickConfig.INSTANCE.getINTENT_IMG_LIST_SELECT());
            image_path = (String) selectList.get(0);
            bindItem(image_path,user_image);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Forwarded so Imageutils can act on the permission result for the request it made.
        imageutils.request_permission_result(requestCode, permissions, grantResults);
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
        // The content URI from Imageutils is turned into a file path because bindItem both loads
        // and uploads by path.
        bindItem(getRealPathFromURI(uri),user_image);
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row; when the resolver returns no cursor, the URI's own path is used, which fits file URIs.
     */
    private String getRealPathFromURI(Uri contentUri) {
        //Select image path from gallery
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
    }

    /**
     * Shows the chosen image at once from the local file, then, when online, uploads it on a
     * background AsyncTask behind a progress dialog; offline, only the preview changes and an
     * internet error is shown.
     */
    void bindItem(String path,ImageView viewPhoto) {
        Log.d("CallService", "-----path "+path);

        Glide.with(EditProfileActivity.this)
                .load(Uri.parse("file://" + path))
                .into(viewPhoto);

        if(Constants.isConnected(this)) {
            new AsyncTask<Void, Integer, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    DialogFactory.showProgressDialog(EditProfileActivity.this);
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        String authHeder = "Bearer " + mConstants.getValue("access_token");
                        // The endpoint is PROFILE_PIC_URL with the stored user id appended, and
                        // the stored access token is sent as a Bearer header.
                        JSONObject object = ImageUploader.uploadImage(Constants.PROFILE_PIC_URL+mConstants.getValue("UserID"), path,authHeder);

                        if (object != null) {
                            // The stored picture path is updated whenever a reply arrives, before
                            // the Success flag is checked.
                            mConstants.addValue("ProfilePic",object.getString("ImagePath"));
                        }
                        // Only a reply whose Success value reads as the text "true" counts as
                        // success; a null reply or a missing key (JSONException) gives false and
                        // the error alert in onPostExecute.
                        return object != null && object.getString("Success").equals("true");
                    } catch (JSONException e) {
                        Log.i("CallService", "Image Upload Error : " + e.getLocalizedMessage());
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    super.onPostExecute(isSuccess);
                    DialogFactory.dismissProgressDialog();

                    if (!isSuccess) {
                        AlertWithTextView(EditProfileActivity.this.getResources().getString(R.string.txt_error_message));
                    }
                }
            }.execute();
        }else{
            AlertWithTextView(EditProfileActivity.this.getResources().getString(R.string.txt_internet_error));
        }
    }

    /**
     * Shows a one-button message dialog built from the alert_text_field layout; the OK button only
     * closes it.
     */
    private void AlertWithTextView(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(this);
        final View text_view = inflater.inflate(R.layout.alert_text_field, null);
        AppCompatTextView viewText = (AppCompatTextView) text_view.findViewById(R.id.viewText);
        viewText.setText(message);
        viewText.setTypeface(regular_font);
        builder.setView(text_view);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert_dialog = builder.create();
        alert_dialog.show();
        // getButton is called after show() because the dialog's buttons are created only when it
        // is shown; before that it returns null.
        Button okBT = alert_dialog.getButton(Dialog.BUTTON_POSITIVE);
        okBT.setAllCaps(false);
        okBT.setTypeface(medium_font);
        okBT.setTextColor(getResources().getColor(R.color.greencolor));
    }

    /**
     * Offers camera or gallery in a custom dialog; both routes end in bindItem, the gallery one
     * through onActivityResult and the camera one through Imageutils and image_attachment.
     */
    private void AlertAddPhoto(String alertTitle, String option1, final String option2) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        LayoutInflater inflater = LayoutInflater.from(this);
        final View text_view = inflater.inflate(R.layout.alert_title_photo_picker, null);
        AppCompatTextView viewText = (AppCompatTextView) text_view.findViewById(R.id.viewText_title);
        viewText.setText(alertTitle);
        viewText.setTypeface(medium_font);

        AppCompatTextView camera_option = (AppCompatTextView) text_view.findViewById(R.id.txt_camera);
        camera_option.setText(option1);
        camera_option.setTypeface(regular_font);

        AppCompatTextView gallery_option = (AppCompatTextView) text_view.findViewById(R.id.txt_gallery);
        gallery_option.setText(option2);
        gallery_option.setTypeface(regular_font);
        builder.setView(text_view);

        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alert_dialog = builder.create();
        alert_dialog.show();

        gallery_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the gallery picker to one image and hides its own camera tile, since the
                // camera has a separate option; onActivityResult relies on that single selection.
                new PickPhotoView.Builder(EditProfileActivity.this)
                        .setPickPhotoSize(1)
                        .setShowCamera(false)
                        .setSpanCount(3)
                        .setLightStatusBar(true)
                        .setStatusBarColor(R.color.greencolor)
                        .setToolbarColor(R.color.window_color)
                        .setSelectIconColor(R.color.white)
                        .setClickSelectable(true)
                        .setShowGif(false)
                        .start();
                alert_dialog.dismiss();
            }
        });

        camera_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageutils.launchCamera(1);
                alert_dialog.dismiss();
            }
        });
        Button okBT = alert_dialog.getButton(Dialog.BUTTON_POSITIVE);
        okBT.setAllCaps(false);
        okBT.setTypeface(medium_font);
        okBT.setTextColor(getResources().getColor(R.color.greencolor));
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month arrives zero-based from the picker and is passed unchanged to
            // CreateEventActivity.monthOfYear; for day 5 and month index 2 the text is "5-" +
            // monthOfYear(2) + "-" + year.
            mDOB.setText(day+"-"+ CreateEventActivity.monthOfYear(month)+"-"+year);
        }
    }

    private void showDatePickerDialog(View v) {
        // A fresh fragment is created on each click; the "datePicker" tag names it in the fragment
        // manager.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Builds the update body from name, bio and date of birth only; the picture is uploaded
     * separately by bindItem.
     */
    private void UpdateProfile(){
        // Build the body with JSONObject so user text is escaped properly
        JSONObject body = new JSONObject();
        try {
            body.put("UserName", mUserName.getText().toString());
            body.put("Bio", mBio.getText().toString());
            body.put("DOB", mDOB.getText().toString());
        } catch (JSONException e) {
            Log.d("error", "buildjson: ");
        }
        // If a put failed, the partly filled object is still sent.
        SetUserProfile(body.toString());
    }

    /**
     * Hands the POST to IntentServiceClass with url, token, method, body and receiver extras; the
     * progress dialog opened here is closed in onReceiveResult, or at once when offline.
     */
    private void SetUserProfile(String body){
        DialogFactory.showProgressDialog(EditProfileActivity.this);

        if(Constants.isConnected(EditProfileActivity.this)) {
            Intent intent = new Intent(EditProfileActivity.this, IntentServiceClass.class);
            intent.putExtra("url", Constants.SET_USER_PROFILE);
            intent.putExtra("token", "Bearer " + mConstants.getValue("access_token"));
            intent.putExtra("method", "post");
            intent.putExtra("body", body);
            intent.putExtra("receiverTag", mReceiver);
            startService(intent);
        }else{
            DialogFactory.dismissProgressDialog();
            AlertWithTextView(EditProfileActivity.this.getResources().getString(R.string.txt_internet_error));
        }
    }

    @Override
    public void onReceiveResult(int i, Bundle bundle) {
        DialogFactory.dismissProgressDialog();
        String response = bundle.getString("response");
        try {
            JSONObject jObject = new JSONObject(response);
            if(jObject.getBoolean("Success")){

                mConstants.addValue("Bio",mBio.getText().toString());
                mConstants.addValue("DOB",mDOB.getText().toString());
                mConstants.addValue("UserName",mUserName.getText().toString());

                AlertWithTextView(EditProfileActivity.this.getResources().getString(R.string.txt_user_profile));


            }else{
                AlertWithTextView(EditProfileActivity.this.getResources().getString(R.string.txt_error_message));
            }

        } catch (Exception e){
            Log.d("error", "parsejson: ");
            AlertWithTextView(EditProfileActivity.this.getResources().getString(R.string.txt_error_message));
        }
    }
}
