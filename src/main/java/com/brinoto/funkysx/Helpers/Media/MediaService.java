/*
 * Plays an audio stream through libVLC inside a started Service, driven only by Intents: the
 * static helpers build an Intent with one action, and onStartCommand routes it to the matching
 * handler. The start action loads a new URI, plays it and puts the service in the foreground with
 * a notification whose button sends the stop action back to the same service. Every player event
 * refreshes the static is_playing, media_time and media_duration fields and is rebroadcast as
 * ACTION_STATUS with a MediaEvent extra. The LibVLC instance and the player live from onCreate to
 * onDestroy.
 */
package com.brinoto.funkysx.Helpers.Media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.brinoto.funkysx.MainActivity;
import com.brinoto.funkysx.R;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class MediaService extends Service implements MediaPlayer.EventListener {

    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    public static final String ACTION_START = "com.example.action.START";
    public static final String ACTION_PLAY = "com.example.action.PLAY";
    public static final String ACTION_PAUSE = "com.example.action.PAUSE";
    public static final String ACTION_STOP = "com.example.action.STOP";
    public static final String ACTION_STATUS = "com.example.action.STATUS";
    public static final String ACTION_SET_TIME = "com.example.action.SET_TIME";

    /**
     * Notification text, kept from the last start that carried a name.
     */
    public static String streamName = "Sample Stream";
    /**
     * URI of the last start; the stop action resets it to empty.
     */
    public static String streamUrl = "";

    public static boolean is_playing = false;
    /**
     * Milliseconds as libVLC reports them, refreshed on each player event.
     */
    public static long media_time = 0;
    public static long media_duration = 0;

    private LibVLC libvlc;
    public MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {

        super.onCreate();

        // The same options as Player.setupPlayer, so both paths configure libVLC alike.
        final ArrayList<String> args = new ArrayList<>();
        args.add("--aout=opensles");
        args.add("--audio-time-stretch");
        args.add("-vvv");

        this.libvlc = new LibVLC(this, args);
        this.mMediaPlayer = new MediaPlayer(libvlc);

        this.mMediaPlayer.setEventListener(this);
    }

    @Override
    public void onDestroy() {
        this.mMediaPlayer.release();
        this.libvlc.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service that bindService cannot attach to.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getAction();

        // An Intent with no action, or with one not handled below, changes nothing;
        // START_NOT_STICKY keeps the system from restarting the service with a null Intent after
        // killing it.
        if (action == null) {
            return START_NOT_STICKY;
        }

        if (action.equals(ACTION_START)) {
            this.handleStartAction(intent);
        }
        else if (action.equals(ACTION_PLAY)) {
            this.handlePlayAction(intent);
        }
        else if (action.equals(ACTION_PAUSE)) {
            this.handlePauseAction(intent);
        }
        else if (action.equals(ACTION_STOP)) {
            this.handleStopAction(intent);
        }
        else if (action.equals(ACTION_SET_TIME)) {
            this.handleSetTimeAction(intent);
        }

        return START_NOT_STICKY;
    }

    // Action handlers
    private void handleStartAction(Intent intent) {

        Uri uri = intent.getData();

        // Without a URI, the current stream keeps playing and no notification is posted.
        if (uri == null) {
            return;
        }

        // Stopping first ends the previous stream before the new media is attached.
        this.mMediaPlayer.stop();

        Media mediaToPlay = new Media(this.libvlc, uri);
        this.mMediaPlayer.setMedia(mediaToPlay);
        // The player keeps its own reference to the media.
        mediaToPlay.release();
        this.mMediaPlayer.play();

        streamUrl = uri.toString();

        final String name = intent.getStringExtra("name");

        if (name != null) {
            streamName = name;
        }

        // Notification channels exist only from Android 8.0; creating the same channel id again on
        // each start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        // The notification's Stop button sends ACTION_STOP back here through a service
        // PendingIntent, while tapping the notification body opens MainActivity.
        Intent notificationIntent = new Intent(this, MediaService.class);
        notificationIntent.setAction(ACTION_STOP);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setContentText(streamName)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent2)
                .addAction(android.R.drawable.ic_media_pause, "Stop", pendingIntent)
                .build();

        // Foreground status lets playback go on while the app is in the background; the stop
        // handler removes it again.
        startForeground(1212, notification);

    }

    /**
     * Resumes the loaded media; is_playing is set at once, before libVLC reports Playing.
     */
    private void handlePlayAction(Intent intent) {
        this.mMediaPlayer.play();
        is_playing = true;
    }

    private void handleSetTimeAction(Intent intent) {
        // Defaults to 0, so an Intent without a time extra seeks to the start.
        int time = intent.getIntExtra("time", 0);
        this.mMediaPlayer.setTime(time);
    }

    private void handlePauseAction(Intent intent) {
        this.mMediaPlayer.pause();
        is_playing = false;
    }

    private void handleStopAction(Intent intent) {
        this.mMediaPlayer.stop();
        is_playing = false;
        streamUrl = "";
        // Passing true also removes the notification; the service and its player stay alive for a
        // later start.
        stopForeground(true);
    }

    // Public methods
    public static void startMedia(Context context, String urlStr, String name) {
        // Each helper only sends an Intent; the work runs later in onStartCommand on the main
        // thread, in the order the Intents arrive.
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction(ACTION_START);
        intent.putExtra("name", name);
        intent.setData(Uri.parse(urlStr));
        context.startService(intent);
    }

    public static void playMedia(Context context) {
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction(ACTION_PLAY);
        context.startService(intent);
    }

    public static void pauseMedia(Context context) {
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction(ACTION_PAUSE);
        context.startService(intent);
    }

    public static void stopMedia(Context context) {
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    public static void setMediaTime(Context context, int time) {
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction(ACTION_SET_TIME);
        intent.putExtra("time", time);
        context.startService(intent);
    }

    // Event handler
    @Override
    public void onEvent(MediaPlayer.Event event) {

        // is_playing becomes true here and in the play handler; the pause and stop handlers set it
        // to false.
        if (event.type == MediaPlayer.Event.Playing) {
            is_playing = true;
        }

        // Duration and time are refreshed on every event type, not only on time changes.
        // getMedia hands out a reference of its own, released once the duration is read.
        Media media = this.mMediaPlayer.getMedia();
        media_duration = media.getDuration();
        media.release();
        media_time = this.mMediaPlayer.getTime();

        Intent intent = new Intent();
        intent.setAction(ACTION_STATUS);
        // MediaEvent keeps only the event type, so receivers read time and duration from the
        // static fields.
        intent.putExtra("event", new MediaEvent(event));
        sendBroadcast(intent);
    }
}
