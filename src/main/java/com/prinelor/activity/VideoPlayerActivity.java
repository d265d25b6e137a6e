/*
 * Plays the video at the static videourl with standard media controls and loops it once ready.
 * loadVideo shows a progress dialog, gives the parsed URI and a MediaController to the VideoView,
 * and dismisses the dialog when the player is prepared or reports completion.
 */
package com.prinelor.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.prinelor.R;
import com.prinelor.activity.dialogs.DialogFactory;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Set by the caller before this activity starts; loadVideo parses it with Uri.parse.
     */
    public static String videourl = "";
    private MediaController mediaController;
    private VideoView videoView;

    private Constants mConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        mConstants = new Constants(VideoPlayerActivity.this);

        videoView = (VideoView) findViewById(R.id.videoview);

        loadVideo();

    }

    private void loadVideo() {

        try {

            DialogFactory.showProgressDialog(VideoPlayerActivity.this);
            mediaController = new MediaController(this);

            Uri mediaPath = Uri.parse(videourl);

            videoView.setVideoURI(mediaPath);
            videoView.setMediaController(mediaController);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    DialogFactory.dismissProgressDialog();
                    Toast.makeText(VideoPlayerActivity.this, "finished", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Log.d("error", "loadVideo: ");
        }

        videoView.requestFocus();

        // Closes the progress dialog, turns on looping and starts playback, so nothing plays until
        // preparation finishes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                DialogFactory.dismissProgressDialog();
                mp.setLooping(true);
                videoView.start();

            }
        });

    }

    /**
     * Back simply finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
