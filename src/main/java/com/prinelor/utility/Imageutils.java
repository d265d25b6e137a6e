package com.prinelor.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the camera for a screen. The screen itself is the ImageAttachmentListener and
 * must pass its onActivityResult and onRequestPermissionsResult calls on to this class. The photo
 * is saved as a JPEG in the app's files and handed back with a file:// Uri.
 */
public class Imageutils {

    /**
     * Request codes of this class; other screens' codes (e.g. the photo picker's) must differ.
     */
    private static final int CAMERA_REQUEST = 111;
    private static final int CAMERA_PERMISSION_REQUEST = 112;

    private Activity context;
    private ImageAttachmentListener imageAttachment_callBack;
    private int from;

    public Imageutils(Activity act) {
        this.context = act;
        this.imageAttachment_callBack = (ImageAttachmentListener) act;
    }

    /**
     * from comes back unchanged in image_attachment. Without the camera permission it is asked for
     * first, and the camera starts from request_permission_result once granted.
     */
    public void launchCamera(int from) {
        this.from = from;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        } else {
            startCamera();
        }
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        context.startActivityForResult(intent, CAMERA_REQUEST);
    }

    public void request_permission_result(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    /**
     * Results of other requests are left to the screen. The camera returns its picture as the
     * "data" extra when no output file is given.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAMERA_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, filename);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            imageAttachment_callBack.image_attachment(from, filename, bitmap, Uri.fromFile(file));
        } catch (IOException e) {
            Log.d("Imageutils", "Camera image not saved: " + e.getMessage());
        }
    }

    public interface ImageAttachmentListener {
        void image_attachment(int from, String filename, Bitmap file, Uri uri);
    }
}
