/*
 * Checks the main activity end to end. It covers the four tabs and their screen classes, and shows
 * that MediaService status events reach the activity's changesListener only while the activity
 * lives. Served stream URLs replace the built-in ones in helperClass, and the live video player
 * follows them. A faulty feed keeps the entries read before the fault, as seen on the Home
 * presenters pager and the Schedule list.
 */
package com.brinoto.funkysx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.brinoto.funkysx.Fragments.CalenderFragment;
import com.brinoto.funkysx.Fragments.HomeFragment;
import com.brinoto.funkysx.Fragments.LiveVideoFragment;
import com.brinoto.funkysx.Fragments.OffersFragment;
import com.brinoto.funkysx.Helpers.Media.MediaService;
import com.brinoto.funkysx.Helpers.helperClass;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.videolan.libvlc.MediaPlayer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnFourScreensInTabs() throws Exception {
        startApp();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"Home", "Schedule", "Live Video", "Offers"};
        Class<?>[] screens = {HomeFragment.class, CalenderFragment.class, LiveVideoFragment.class, OffersFragment.class};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertSame(screens[i], showTab(i).getClass());
        }
    }

    @Test
    public void mediaEventsReachTheListenerUntilTheActivityIsDestroyed() throws Exception {
        startApp();
        List<Integer> statuses = new ArrayList<>();
        // Records only the status of each event, so the later checks compare plain libvlc event
        // codes.
        activity.changesListener = event -> statuses.add(event.status);
        MediaService.startMedia(activity, "http://www.radio-station.example/shows/breakfast.wav", "Show");
        runServices();
        assertEquals(Arrays.asList(MediaPlayer.Event.Opening, MediaPlayer.Event.Playing), statuses);

        // Once the activity is destroyed, the pause that would report Paused must not reach the
        // listener, so the list stays at Opening and Playing.
        controller.pause().stop().destroy();
        MediaService.pauseMedia(RuntimeEnvironment.getApplication());
        runServices();
        assertEquals(Arrays.asList(MediaPlayer.Event.Opening, MediaPlayer.Event.Playing), statuses);
    }

    @Test
    public void streamUrlsReplaceTheBuiltInOnesAndTheLiveVideoFollows() throws Exception {
        // The chained assignment sets the built-in HQ URL and keeps it for the later check that it
        // was replaced.
        String builtInHq = helperClass.video_stream_hq_url = "http://built-in.example/hq.mp4";
        bindFeeds("feeds");
        startActivity();
        showTab(2);
        assertEquals(DataSource.toDataSource(builtInHq), lastVideoPlayer().getDataSource());

        // The server starts only after the tab has shown the built-in URL. Requests made earlier
        // wait in the socket queue, so the replacement URLs arrive afterwards.
        feedServer.start();
        waitFor(() -> !helperClass.video_stream_hq_url.equals(builtInHq));
        assertEquals("http://live.radio.example/main.mp3", helperClass.mainStreamUrl);
        assertEquals("http://video.radio.example/hq.m3u8", helperClass.video_stream_hq_url);
        assertEquals("http://video.radio.example/lq.m3u8", helperClass.video_stream_lq_url);
        assertEquals(DataSource.toDataSource(helperClass.video_stream_hq_url), lastVideoPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastVideoPlayer().getState());
    }

    @Test
    public void feedEntriesBeforeAFaultyOneAreKept() throws Exception {
        bindFeeds("broken");
        feedServer.start();
        startActivity();
        HomeFragment home = showTab(0);
        // Two toasts are awaited first, and by then the pager must hold exactly one presenter.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        ViewPager presenters = home.getView().findViewById(R.id.viewPager);
        assertEquals(1, presenters.getAdapter().getCount());

        CalenderFragment calender = showTab(1);
        Spinner days = calender.getView().findViewById(R.id.spinner);
        // Choosing another day and then day 0 again makes the selection actually change, since
        // setting the position a Spinner already has reports no selection. The idles run the
        // posted selection callbacks before the static list is read.
        days.setSelection(1);
        shadowOf(getMainLooper()).idle();
        days.setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, CalenderFragment.list.size());
        assertEquals("Monday Breakfast", CalenderFragment.list.get(0).getSongName());
    }
}
