package com.brinoto.funkysx.Helpers.Media.UniversalVideoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The bar under a UniversalVideoView: one button that pauses the video while it plays and starts
 * it otherwise, labelled with what it will do.
 */
public class UniversalMediaController extends FrameLayout {

    private final Button pausePlayButton;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        pausePlayButton = new Button(context);
        pausePlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        addView(pausePlayButton);
        updatePausePlay();
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        updatePausePlay();
    }

    void updatePausePlay() {
        pausePlayButton.setText(videoView != null && videoView.isPlaying() ? "Pause" : "Play");
    }
}
