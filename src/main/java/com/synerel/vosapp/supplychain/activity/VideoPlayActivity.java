/*
 * Plays the video whose path comes in the "url" extra in a VideoView with standard MediaController
 * playback controls, and starts playback as soon as the screen opens.
 */
package com.synerel.vosapp.supplychain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.synerel.vosapp.supplychain.R;

public class VideoPlayActivity extends BaseActivity {

    private VideoView videoView;

    private void init() {
        // Closing pauses playback first when a video is playing, then finishes the screen.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                finish();
            }
        });
        String path = getIntent().getStringExtra("url");
        MediaController mediaController = new MediaController(this);
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.setMediaController(mediaController);
        videoView.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_layout);
        init();
    }

}
