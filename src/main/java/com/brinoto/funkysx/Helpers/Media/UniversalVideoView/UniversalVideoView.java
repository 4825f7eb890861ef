/*
 * Gives each source one MediaPlayer behind a SurfaceView. setVideoURI releases any earlier player
 * and starts an asynchronous prepare. onPrepared sets prepared and carries out a start that was
 * asked for earlier. The surface callbacks attach the display to the player and detach it as the
 * surface comes and goes. The prepared and startWhenPrepared flags are the state every control
 * method checks, and pause, stopPlayback and closePlayer each clear a pending start. onMeasure can
 * only use the video's own size after preparation, which is why onPrepared asks for a new layout.
 */
package com.brinoto.funkysx.Helpers.Media.UniversalVideoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A video surface with its own android.media.MediaPlayer. setVideoURI prepares the stream in the
 * background; start() before it is prepared plays as soon as it is. Start, pause and buffering go
 * to the VideoViewCallback, and the UniversalMediaController shows the state.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

    public interface VideoViewCallback {

        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    /**
     * This field is null before setVideoURI and again after closePlayer; code that uses it checks
     * prepared or null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that a player made before or after the surface exists can still be given the
     * display; null while no surface is alive.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * True only from onPrepared until stopPlayback or closePlayer; while it is false, start only
     * records the request.
     */
    private boolean prepared;
    /**
     * Records a start that was asked for before preparation finished; onPrepared carries it out.
     */
    private boolean startWhenPrepared;
    private boolean fitXY;
    private UniversalMediaController mediaController;
    private VideoViewCallback videoViewCallback;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setMediaController(UniversalMediaController mediaController) {
        this.mediaController = mediaController;
        // Linked both ways, so the controller's button can call back into this view and its label
        // shows the current state at once.
        mediaController.setVideoView(this);
    }

    /**
     * True stretches the video to the view's size; false keeps the video's aspect ratio.
     */
    public void setFitXY(boolean fitXY) {
        this.fitXY = fitXY;
        // Measures again so onMeasure applies the new mode.
        requestLayout();
    }

    public void setVideoViewCallback(VideoViewCallback videoViewCallback) {
        this.videoViewCallback = videoViewCallback;
    }

    public void setVideoURI(Uri uri) {
        // Releasing first keeps one player per view and drops any prepare still pending for the
        // earlier source.
        closePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        // surfaceHolder may still be null here, in which case surfaceCreated attaches the display
        // later.
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A bad source is only logged: the player never becomes prepared, so start keeps
            // deferring and nothing plays.
            e.printStackTrace();
        }
    }

    public void start() {
        if (!prepared) {
            // The request is remembered only when a player exists; before setVideoURI or after
            // closePlayer it is dropped.
            startWhenPrepared = mediaPlayer != null;
            return;
        }
        mediaPlayer.start();
        if (videoViewCallback != null) {
            videoViewCallback.onStart(mediaPlayer);
        }
        updateController();
    }

    public void pause() {
        // Clearing the pending start means a pause made before preparation overrides an earlier
        // start.
        startWhenPrepared = false;
        // isPlaying is false while unprepared, so pausing then neither touches the player nor
        // calls back.
        if (isPlaying()) {
            mediaPlayer.pause();
            if (videoViewCallback != null) {
                videoViewCallback.onPause(mediaPlayer);
            }
        }
        updateController();
    }

    public boolean isPlaying() {
        // prepared is checked first, so a null player or one still preparing is never queried.
        return prepared && mediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        if (prepared) {
            mediaPlayer.stop();
            // A stopped player must be prepared again before it can play, and only setVideoURI
            // starts a prepare here.
            prepared = false;
        }
        updateController();
    }

    /**
     * Releases the player; setVideoURI makes a new one.
     */
    public void closePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    private void updateController() {
        if (mediaController != null) {
            mediaController.updatePausePlay();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The video's size is now known, so the view is measured again to fit it.
        requestLayout();
        if (startWhenPrepared) {
            // prepared is now true, so this start plays and notifies both the callback and the
            // controller.
            start();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            videoViewCallback.onBufferingStart(mp);
        } else if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            videoViewCallback.onBufferingEnd(mp);
        }
        // The info is reported as not handled; only buffering start and buffering end reach the
        // callback.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize falls back to 0 when the spec is UNSPECIFIED and otherwise takes the
        // spec's size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (!fitXY && prepared && mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
            // Fits the video's aspect ratio inside the given size.
            if (mediaPlayer.getVideoWidth() * height > width * mediaPlayer.getVideoHeight()) {
                height = width * mediaPlayer.getVideoHeight() / mediaPlayer.getVideoWidth();
            } else {
                // Here the video is relatively taller than the box: a 720x1280 video in a
                // 1000x1000 box gets width 1000*720/1280 = 562.
                width = height * mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaching keeps the player from drawing to a surface that is gone; surfaceCreated
            // attaches it again.
            mediaPlayer.setDisplay(null);
        }
    }
}
