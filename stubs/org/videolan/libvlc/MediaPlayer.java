/*
 * Stand-in for LibVLC's MediaPlayer (org.videolan.libvlc), whose native player cannot load on a
 * JVM. It plays nothing aloud but keeps a player's state and clock: events reach the listener
 * posted on the main looper, never from inside a call, and only when the state changes. While
 * playing, the time advances with SystemClock and TimeChanged comes about once a second.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {

    public static class Event {

        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int TimeChanged = 267;

        public int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {

        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private int state = Event.Stopped;
    /** Position at playingSince, in milliseconds. */
    private long time;
    private long playingSince;

    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            post(Event.TimeChanged);
            handler.postDelayed(this, 1000);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * As in LibVLC, a new media stops the one playing.
     */
    public void setMedia(Media media) {
        stop();
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        if (media == null || state == Event.Playing) {
            return;
        }
        if (state == Event.Stopped) {
            post(Event.Opening);
        }
        state = Event.Playing;
        playingSince = SystemClock.uptimeMillis();
        post(Event.Playing);
        handler.postDelayed(timeTicker, 1000);
    }

    public void pause() {
        if (state != Event.Playing) {
            return;
        }
        time = getTime();
        state = Event.Paused;
        handler.removeCallbacks(timeTicker);
        post(Event.Paused);
    }

    public void stop() {
        if (state == Event.Stopped) {
            return;
        }
        time = 0;
        state = Event.Stopped;
        handler.removeCallbacks(timeTicker);
        post(Event.Stopped);
    }

    /**
     * Ends the player: its clock stops, and no event reaches the listener any more.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        media = null;
        state = Event.Stopped;
    }

    public void setTime(long time) {
        this.time = time;
        playingSince = SystemClock.uptimeMillis();
    }

    public long getTime() {
        return state == Event.Playing ? time + SystemClock.uptimeMillis() - playingSince : time;
    }

    private void post(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(new Event(type));
                }
            }
        });
    }
}
