/*
 * Checks the home tab end to end against the test feeds: the presenter pager and its on-air label,
 * the play button driving MediaService and following its broadcasts, the volume bar, and the
 * contact and share buttons. Each test starts the app and waits for the stream URLs before opening
 * tab 0. The media test calls runServices after each click so the service handles the intent and
 * broadcasts back. Started intents are read from the activity's shadow as the action plus the data
 * string.
 */
package com.brinoto.funkysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinoto.funkysx.Fragments.HomeFragment;
import com.brinoto.funkysx.Helpers.Media.MediaService;
import com.brinoto.funkysx.Helpers.helperClass;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeFragmentTest extends AppTestBase {

    private View homeScreen() throws Exception {
        startApp();
        HomeFragment home = showTab(0);
        return home.getView();
    }

    private static int imageResource(ImageView view) {
        // Drawables are compared by the resource id they were created from, since two loads of the
        // same image are different objects.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String nextStartedActivity() {
        // Each call takes the next intent from the shadow's queue, so every click is paired with
        // exactly one read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void presenterPagerShowsTheFeedWithTheFirstPageOnAir() throws Exception {
        View home = homeScreen();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Three is the presenter feed's length; the adapter is only filled after the feed request
        // returns.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        TextView onAir = home.findViewById(R.id.on_air_nowText);

        // Leaving the first page must change the label, and returning to it must restore it.
        pager.setCurrentItem(1);
        assertEquals("Coming Up", onAir.getText().toString());
        Set<String> pages = new HashSet<>();
        // ViewPager keeps only the current page and its neighbours as children; from page 1 with
        // three pages that is all of them, so the set covers the whole feed.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            pages.add(((TextView) page.findViewById(R.id.presenter_title)).getText() + " "
                    + ((TextView) page.findViewById(R.id.presenter_subtitle)).getText());
        }
        assertEquals(Set.of("Breakfast Show with Sam", "Drive Time with Alex", "Late Mix with Jo"), pages);
        ImageView thumbnail = pager.getChildAt(0).findViewById(R.id.presenter_image);
        // Thumbnails arrive through the shared Volley queue, so the test polls until one has been
        // set.
        waitFor(() -> thumbnail.getDrawable() != null);

        pager.setCurrentItem(0);
        assertEquals("On Air Now", onAir.getText().toString());
    }

    @Test
    public void playButtonPlaysTheMainStreamAndFollowsItsEvents() throws Exception {
        ImageView play = homeScreen().findViewById(R.id.play_btn);
        assertEquals(R.drawable.play, imageResource(play));

        play.performClick();
        runServices();
        // The home button plays helperClass.mainStreamUrl, which was refreshed from the feed
        // before the click.
        assertEquals(helperClass.mainStreamUrl, MediaService.streamUrl);
        assertTrue(MediaService.is_playing);
        assertEquals(R.drawable.pause, imageResource(play));

        // A second tap pauses the stream, and the icon goes back to play.
        play.performClick();
        runServices();
        assertFalse(MediaService.is_playing);
        assertEquals(R.drawable.play, imageResource(play));

        play.performClick();
        runServices();
        assertEquals(R.drawable.pause, imageResource(play));
        // Stopping from outside the screen must still reset the icon, which shows the icon follows
        // MediaService's broadcasts and not only the button's own taps.
        MediaService.stopMedia(activity);
        runServices();
        assertEquals(R.drawable.play, imageResource(play));
    }

    @Test
    public void volumeBarSetsTheMusicVolume() throws Exception {
        SeekBar volume = homeScreen().findViewById(R.id.seekBar1);
        // Progress maps one to one onto the STREAM_MUSIC volume index, so progress 3 gives volume
        // 3.
        volume.setProgress(3);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void contactAndShareButtonsStartTheirIntents() throws Exception {
        View home = homeScreen();
        home.findViewById(R.id.msg_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message dialog offers exactly two choices: item 0 sends a text message and item 1
        // sends an email.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(Intent.ACTION_SENDTO + " smsto:447700900123", nextStartedActivity());
        home.findViewById(R.id.msg_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_SENDTO + " mailto:studio@radio-station.example", nextStartedActivity());

        home.findViewById(R.id.share_btn).performClick();
        // The share button composes an email through ACTION_SENDTO.
        assertEquals(Intent.ACTION_SENDTO + " mailto:xxxx@yyyy.example", nextStartedActivity());
        home.findViewById(R.id.fb_btn).performClick();
        // The two social buttons open their pages with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " https://facebook.com/radiostation/", nextStartedActivity());
        home.findViewById(R.id.tw_btn).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://twitter.com/RadioStation", nextStartedActivity());
    }
}
