/*
 * Plays the video named by the "videoPath" extra in a VideoView with the standard media
 * controller. Playback starts at once, and the screen closes itself when playback completes.
 */
package com.health.liaoyu;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a post's or an answer's video full screen, opened with its "videoPath" (a file or a
 * link; "path" and "postId" name where it came from).
 */
public class PLMediaPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_media_player);
        String videoPath = getIntent().getStringExtra("videoPath");
        // Without a path there is nothing to play, so the screen closes before touching the view,
        // and the return keeps the rest of onCreate from running.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }
}
