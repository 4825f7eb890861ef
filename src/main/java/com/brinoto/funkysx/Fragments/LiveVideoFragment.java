/*
 * Shows one live video in a pager page and lets a segmented control switch it between a high- and
 * a low-quality stream, both read from the shared URL fields in helperClass. Each switch goes
 * through setUpVideoPlayer, which stops and closes the current player before wiring the layout's
 * video view to the new URI. Two NotificationCenter hooks tie it to the rest of the app: a
 * stream-URL notice reloads the high-quality stream, and an audio-started notice pauses the video,
 * while starting the video posts a notice of its own. onDestroyView removes both hooks and closes
 * the player.
 */
package com.brinoto.funkysx.Fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinoto.funkysx.Helpers.Media.UniversalVideoView.UniversalMediaController;
import com.brinoto.funkysx.Helpers.Media.UniversalVideoView.UniversalVideoView;
import com.brinoto.funkysx.Helpers.NotificationCenter;
import com.brinoto.funkysx.Helpers.helperClass;
import com.brinoto.funkysx.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class LiveVideoFragment extends Fragment {

    /**
     * The video view from the layout; null until the first setup and again after onDestroyView.
     */
    UniversalVideoView playerStandard;
    /**
     * Kept, like otherAudioStarted, so onDestroyView can remove exactly the runnable that was
     * registered.
     */
    Runnable streamUrlsReceived;
    Runnable otherAudioStarted;

    public LiveVideoFragment() {
        // Required empty public constructor
    }

    public static LiveVideoFragment newInstance() {
        return new LiveVideoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_fragment_live_video, container, false);

        // The first setup passes false, so opening the page only prepares the stream; an empty URL
        // skips setup and leaves playerStandard null.
        String defUrl = helperClass.video_stream_hq_url;

        if (!defUrl.isEmpty()) {
            setUpVideoPlayer(view,defUrl, false);
        }

        SegmentedGroup segmented = view.findViewById(R.id.fr_live_video_segment);
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int id) {
                    // The high-quality button is skipped for an empty URL; the low-quality button
                    // sets up whatever URL is stored.
                    switch (id) {

                        case R.id.button1:
                            if (!helperClass.video_stream_hq_url.isEmpty()) {
                                setUpVideoPlayer(view, helperClass.video_stream_hq_url, true);
                            }
                            break;
                        case R.id.button2:
                            setUpVideoPlayer(view, helperClass.video_stream_lq_url, true);
                            break;
                    }

                }
            }
        );

        // Stream URLs may arrive after the view is built; this reloads the high-quality stream,
        // reading the field at run time so the new value is used.
        NotificationCenter.defaultCenter().addFunctionForNotification(helperClass.stream_urls_received,streamUrlsReceived = new Runnable() {
            @Override
            public void run() {
                setUpVideoPlayer(view, helperClass.video_stream_hq_url, true);
            }
        });

        // Any other audio start pauses this video; the null check covers a page where no URL was
        // ever set up.
        NotificationCenter.defaultCenter().addFunctionForNotification(helperClass.other_audio_started,otherAudioStarted = new Runnable() {
            @Override
            public void run() {
                if (playerStandard != null)
                {
                    playerStandard.pause();
                }
            }
        });

        return view;
    }

    /**
     * The two notifications above and the player belong to this view, so they go with it.
     */
    @Override
    public void onDestroyView() {
        NotificationCenter.defaultCenter().removeFunctionForNotification(helperClass.stream_urls_received, streamUrlsReceived);
        NotificationCenter.defaultCenter().removeFunctionForNotification(helperClass.other_audio_started, otherAudioStarted);
        if (playerStandard != null) {
            playerStandard.stopPlayback();
            playerStandard.closePlayer();
            playerStandard = null;
        }
        super.onDestroyView();
    }

    /**
     * Stops and closes the current player first so the old stream ends before the new one loads,
     * then finds the same view again from the given layout.
     */
    public void setUpVideoPlayer(View view, String videoUrl, boolean shouldPlay) {

        if (playerStandard != null)
        {
            playerStandard.stopPlayback();
            playerStandard.closePlayer();
            playerStandard = null;
        }

        playerStandard = view.findViewById(R.id.fr_live_video_player_new);
        UniversalMediaController mediaController = view.findViewById(R.id.fr_live_video_player_new_cont);

        playerStandard.setMediaController(mediaController);
        playerStandard.setFitXY(true);
        playerStandard.setVideoURI(Uri.parse(videoUrl));

        // Autoplay happens only while the fragment is visible to the user: a page next to the
        // shown one is visible to the pager, but its user-visible hint is false.
        if (shouldPlay && isVisible() && getUserVisibleHint()) {
            playerStandard.start();
        }

        // Only onStart does work: it posts other_video_started so listeners elsewhere can react to
        // this video starting.
        playerStandard.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {

            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                NotificationCenter.defaultCenter().postNotification(helperClass.other_video_started);
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {

            }
        });
    }

    /**
     * Starts playback with no visibility check, unlike the autoplay path, and does nothing before
     * the first setup.
     */
    public void playVideoPlayer() {
        if (playerStandard != null) {
            playerStandard.start();
        }
    }
}
