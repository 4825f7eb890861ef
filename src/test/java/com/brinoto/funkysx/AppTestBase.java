package com.brinoto.funkysx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinoto.funkysx.Helpers.Media.MediaService;
import com.brinoto.funkysx.Helpers.NotificationCenter;
import com.brinoto.funkysx.Helpers.helperClass;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a user would, with the feed server stand-in, and plays Android's part where
 * Robolectric does not: each started service intent goes to one MediaService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected HttpServer feedServer;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ServiceController<MediaService> service;
    /** Every android.media.MediaPlayer the app makes, newest last. */
    protected final List<ShadowMediaPlayer> videoPlayers = new ArrayList<>();

    @Before
    public void resetAppState() throws Exception {
        // The app's singletons and static state outlive a test in Robolectric's sandbox.
        Field center = NotificationCenter.class.getDeclaredField("defaultCenter");
        center.setAccessible(true);
        center.set(null, null);
        MediaService.streamUrl = "";
        MediaService.is_playing = false;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> videoPlayers.add(shadow));
    }

    @After
    public void stopFeedServer() {
        if (feedServer != null) {
            feedServer.stop(0);
        }
    }

    /** Binds the feed server on a folder of src/test/resources; it answers once started. */
    protected void bindFeeds(String folder) throws Exception {
        feedServer = FeedServer.bind(new File(getClass().getResource("/" + folder).toURI()));
    }

    protected void startActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Starts the app on the good feeds and waits until its stream URLs have arrived. */
    protected void startApp() throws Exception {
        final boolean[] received = {false};
        NotificationCenter.defaultCenter().addFunctionForNotification(helperClass.stream_urls_received, () -> received[0] = true);
        bindFeeds("feeds");
        feedServer.start();
        startActivity();
        waitFor(() -> received[0]);
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Hands each started service intent to MediaService, as Android does, until none is left. */
    protected void runServices() {
        shadowOf(getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(MediaService.class).create();
            }
            service.withIntent(intent).startCommand(0, 0);
            shadowOf(getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T showTab(int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    protected ShadowMediaPlayer lastVideoPlayer() {
        return videoPlayers.get(videoPlayers.size() - 1);
    }
}
