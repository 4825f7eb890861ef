/*
 * Drives the schedule tab through the running app. Opening the tab waits until the feed's two
 * shows are listed. The tests then tap rows, the bottom bar's button and its seek bar, and call
 * runServices so MediaService handles each resulting intent before state is checked. The row
 * helpers read text and icon resource ids from the RecyclerView's current view holders, so the
 * rows must first be laid out by an idle looper. The last test moves to the live video tab to
 * check that the two players pause each other, including after the activity is recreated.
 */
package com.brinoto.funkysx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.funkysx.Fragments.CalenderFragment;
import com.brinoto.funkysx.Fragments.LiveVideoFragment;
import com.brinoto.funkysx.Helpers.Media.MediaService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class CalenderFragmentTest extends AppTestBase {

    private View schedule;
    private RecyclerView rows;

    private void openSchedule() throws Exception {
        startApp();
        // Tab 1 is the schedule in MainActivity's order, and showTab idles the looper so the
        // fragment's view exists.
        CalenderFragment calender = showTab(1);
        schedule = calender.getView();
        rows = schedule.findViewById(R.id.spinner_recycler);
        // The feed loads asynchronously; the first day's list holds two shows in the test feed.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    private View row(int position) {
        // The view holder is null until the row is laid out, so callers use this only after the
        // looper has idled.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int rowIcon(int position) {
        return shadowOf(((ImageView) row(position).findViewById(R.id.schedule_playing)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingADayListsThatDaysShows() throws Exception {
        openSchedule();
        assertEquals("07:00 Monday Breakfast", text(row(0), R.id.schedule_time) + " " + text(row(0), R.id.schedule_name));
        assertEquals("Monday Drive", text(row(1), R.id.schedule_name));

        ((Spinner) schedule.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("20:00 Tuesday Mix", text(row(0), R.id.schedule_time) + " " + text(row(0), R.id.schedule_name));
    }

    @Test
    public void tappingAShowPlaysItInTheBottomBarUntilTappedAgain() throws Exception {
        openSchedule();
        View bar = schedule.findViewById(R.id.bottom_layout_calender);
        assertEquals(View.GONE, bar.getVisibility());

        row(0).performClick();
        // The tap only queues a service intent, so runServices must run before any state is
        // checked.
        runServices();
        assertEquals("http://www.radio-station.example/shows/breakfast.wav", MediaService.streamUrl);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Monday Breakfast", text(schedule, R.id.currently_playing_calendar));
        assertEquals("00:01:05", text(schedule, R.id.maxTime_Bottom));
        assertEquals(R.drawable.pause, rowIcon(0));
        assertEquals(R.drawable.play, rowIcon(1));
        // Advancing the looper by three seconds lets the bar's progress updates run, so the
        // elapsed time moves off zero.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("00:00:00", text(schedule, R.id.playint_text_time));

        View button = schedule.findViewById(R.id.playing_button);
        // The bottom bar's button toggles the same show, first pausing it and then resuming it.
        button.performClick();
        runServices();
        assertFalse(MediaService.is_playing);
        button.performClick();
        runServices();
        assertTrue(MediaService.is_playing);

        ((SeekBar) schedule.findViewById(R.id.seekbar_calender_bottom)).setProgress(40000);
        runServices();
        assertTrue(service.get().mMediaPlayer.getTime() >= 40000);

        // Tapping the playing row again stops the show: the URL is cleared, the bar hides and the
        // row's icon returns to play.
        row(0).performClick();
        runServices();
        assertEquals("", MediaService.streamUrl);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(R.drawable.play, rowIcon(0));
    }

    @Test
    public void scheduleAndLiveVideoPauseEachOther() throws Exception {
        openSchedule();
        row(0).performClick();
        runServices();
        assertTrue(MediaService.is_playing);

        // Tab 2 sits next to tab 1, so the schedule fragment stays alive and its view and list can
        // still be checked below.
        LiveVideoFragment video = showTab(2);
        ((ViewGroup) video.getView().findViewById(R.id.fr_live_video_player_new_cont)).getChildAt(0).performClick();
        runServices();
        ShadowMediaPlayer videoPlayer = lastVideoPlayer();
        assertEquals(ShadowMediaPlayer.State.STARTED, videoPlayer.getState());
        assertFalse(MediaService.is_playing);
        // Starting the video must also clear the row's playing flag, not only stop the service.
        assertFalse(CalenderFragment.list.get(0).isPlaying());
        assertEquals(View.GONE, schedule.findViewById(R.id.bottom_layout_calender).getVisibility());

        showTab(1);
        row(0).performClick();
        runServices();
        assertTrue(MediaService.is_playing);
        // The reverse case: playing a show pauses the video.
        assertEquals(ShadowMediaPlayer.State.PAUSED, videoPlayer.getState());

        // As on rotation: the new screens answer alone, so the video that plays the new stream
        // URLs pauses the show.
        showTab(2);
        controller.recreate();
        // recreate makes a new player while the old one stays in videoPlayers, so the test waits
        // on the newest player.
        waitFor(() -> lastVideoPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        runServices();
        assertFalse(MediaService.is_playing);
    }
}
