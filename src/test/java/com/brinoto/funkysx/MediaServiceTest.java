/*
 * Exercises MediaService through its static intent helpers and the Player singleton, with libvlc's
 * MediaPlayer posting its events to the main looper. One test follows a show through start, pause,
 * seek and play, and checks the status broadcast and the foreground notification that opens
 * MainActivity. It then stops playback through the notification's first action. The other test
 * plays a URL on Player directly and checks the order of its events.
 */
package com.brinoto.funkysx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.brinoto.funkysx.Helpers.Media.MediaEvent;
import com.brinoto.funkysx.Helpers.Media.MediaService;
import com.brinoto.funkysx.Helpers.Player;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.MediaPlayer;

public class MediaServiceTest extends AppTestBase {

    private static final String SHOW = "http://www.radio-station.example/shows/breakfast.wav";

    @Test
    public void serviceRunsPlaybackFromItsIntentsAndItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindFeeds("feeds");
        feedServer.start();
        MediaService.startMedia(app, SHOW, "Breakfast");
        runServices();
        assertEquals(SHOW, MediaService.streamUrl);
        assertTrue(MediaService.is_playing);
        // 65000 ms is the length read from the WAV header as frames times 1000 over frame rate, so
        // the feed server runs before playback; an unreadable file would give -1.
        assertEquals(65000, MediaService.media_duration);
        Intent status = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(MediaService.ACTION_STATUS, status.getAction());
        assertEquals(MediaPlayer.Event.Playing, ((MediaEvent) status.getSerializableExtra("event")).status);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Breakfast", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        MediaService.pauseMedia(app);
        runServices();
        assertFalse(MediaService.is_playing);
        MediaService.setMediaTime(app, 30000);
        MediaService.playMedia(app);
        runServices();
        assertTrue(MediaService.is_playing);
        // setTime puts the position at 30000 and play restarts the clock, so two seconds of
        // main-looper time give 30000 + 2000 = 32000.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(32000, MediaService.media_time);

        // An ACTION_START intent without a URL must leave the current stream in place.
        app.startService(new Intent(app, MediaService.class).setAction(MediaService.ACTION_START));
        runServices();
        assertEquals(SHOW, MediaService.streamUrl);

        // The first notification action stops playback, which clears the URL and removes the
        // foreground notification.
        notification.actions[0].actionIntent.send();
        runServices();
        assertEquals("", MediaService.streamUrl);
        assertFalse(MediaService.is_playing);
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void playerPlaysAUrlAndReportsItsEvents() {
        List<Integer> events = new ArrayList<>();
        Player.shared().setContext(RuntimeEnvironment.getApplication());
        Player.shared().setupPlayer(event -> events.add(event.type));
        Player.shared().playMedia(SHOW);
        // Events are posted to the main looper rather than sent inside playMedia, so the looper
        // must be idled. Opening comes first because the player started from Stopped.
        shadowOf(getMainLooper()).idle();
        assertEquals(SHOW, Player.shared().streamUrl);
        assertEquals(List.of(MediaPlayer.Event.Opening, MediaPlayer.Event.Playing), events);
    }
}
