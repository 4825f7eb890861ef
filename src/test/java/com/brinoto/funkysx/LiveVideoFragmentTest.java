/*
 * Drives the live video tab in a Robolectric app run and checks which android.media players exist
 * and what state they are in. The tab opens on the HQ URL in the prepared state. The controller's
 * button starts that player, and the other button swaps to a started LQ player while the HQ one
 * reaches END. Each start raises the other_video_started notification. After recreations every
 * older player must be in END, and stream URLs that arrive while the next tab is shown leave the
 * new player prepared but not started.
 */
package com.brinoto.funkysx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinoto.funkysx.Fragments.LiveVideoFragment;
import com.brinoto.funkysx.Helpers.NotificationCenter;
import com.brinoto.funkysx.Helpers.helperClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class LiveVideoFragmentTest extends AppTestBase {

    @Test
    public void opensOnHqAndPlaysFromTheControllerOrOnLq() throws Exception {
        startApp();
        LiveVideoFragment fragment = showTab(2);
        View screen = fragment.getView();
        ShadowMediaPlayer hq = lastVideoPlayer();
        assertEquals(DataSource.toDataSource(helperClass.video_stream_hq_url), hq.getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, hq.getState());

        // A one-element array lets the lambda count notifications: the count must be 1 after Play
        // and 2 after the switch to LQ.
        int[] videoStarted = {0};
        NotificationCenter.defaultCenter().addFunctionForNotification(helperClass.other_video_started, () -> videoStarted[0]++);
        // The play/pause button is expected as the first child of the controller container, and
        // its text flips from Play to Pause once the player starts.
        Button button = (Button) ((ViewGroup) screen.findViewById(R.id.fr_live_video_player_new_cont)).getChildAt(0);
        assertEquals("Play", button.getText().toString());
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, hq.getState());
        assertEquals(1, videoStarted[0]);
        assertEquals("Pause", button.getText().toString());

        screen.findViewById(R.id.button2).performClick();
        // Runs the work posted on the main looper, so the switch has finished before the old and
        // new players are checked.
        shadowOf(getMainLooper()).idle();
        ShadowMediaPlayer lq = lastVideoPlayer();
        assertEquals(ShadowMediaPlayer.State.END, hq.getState());
        assertEquals(DataSource.toDataSource(helperClass.video_stream_lq_url), lq.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lq.getState());
        assertEquals(2, videoStarted[0]);

        // As on rotation: the old screen lets its player go and no longer answers, so once the new
        // screen plays the stream URLs, no other player is left.
        controller.recreate();
        waitFor(() -> lastVideoPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // The newest player is the one playing after the recreate, and every player made before it
        // must have been released.
        for (ShadowMediaPlayer player : videoPlayers.subList(0, videoPlayers.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        // On the tab next to it, the new stream URLs set the video up without playing it.
        int[] urlsReceived = {0};
        NotificationCenter.defaultCenter().addFunctionForNotification(helperClass.stream_urls_received, () -> urlsReceived[0]++);
        // recreate makes a new activity instance, so the field is pointed at it before tabs are
        // switched on it.
        activity = controller.get();
        showTab(1);
        controller.recreate();
        waitFor(() -> urlsReceived[0] == 1);
        assertEquals(ShadowMediaPlayer.State.PREPARED, lastVideoPlayer().getState());
    }
}
