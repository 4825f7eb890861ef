/*
 * Lazily creates one shared libVLC wrapper: callers set a context, call setupPlayer with an event
 * listener, then call playMedia with each URL.
 */
package com.brinoto.funkysx.Helpers;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class Player {

    private static Player player = null;

    public String streamUrl = "";

    private Context context;

    private LibVLC libvlc;
    public MediaPlayer mMediaPlayer;

    private Player() {
        // Empty constructor
    }
    /**
     * Synchronized so that two threads calling at once still get a single instance.
     */
    public static synchronized Player shared() {

        if (player == null) {

            player = new Player();
        }

        return player;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setupPlayer(MediaPlayer.EventListener eventCallback) {

        final ArrayList<String> args = new ArrayList<>();
        args.add("--aout=opensles");
        args.add("--audio-time-stretch");
        args.add("-vvv");

        // setContext must come first, since this is the context handed to LibVLC.
        this.libvlc = new LibVLC(context, args);
        this.mMediaPlayer = new MediaPlayer(libvlc);

        this.mMediaPlayer.setEventListener(eventCallback);
    }

    public void playMedia(String mediaURL) {
        // Calling this before setupPlayer throws, because mMediaPlayer is still null.
        streamUrl = mediaURL;
        this.mMediaPlayer.setMedia(new Media(this.libvlc, Uri.parse(mediaURL)));
        this.mMediaPlayer.play();
    }

}
