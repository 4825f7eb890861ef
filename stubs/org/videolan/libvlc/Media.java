/*
 * Stand-in for LibVLC's Media (org.videolan.libvlc), whose native demuxers cannot load on a JVM.
 * It keeps the media's URI and reads its length with javax.sound.sampled, which understands WAV,
 * AU and AIFF over the URL; anything it cannot read is a live stream, -1, as in LibVLC.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class Media {

    private final Uri uri;
    private Long duration;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    /**
     * Length in milliseconds, read once from the media's header.
     */
    public long getDuration() {
        if (duration == null) {
            duration = -1L;
            try (AudioInputStream stream = AudioSystem.getAudioInputStream(new URL(uri.toString()))) {
                if (stream.getFrameLength() >= 0) {
                    duration = (long) (stream.getFrameLength() * 1000 / stream.getFormat().getFrameRate());
                }
            } catch (Exception e) {
                // Not a format the JDK reads, or not reachable: its length is unknown.
            }
        }
        return duration;
    }

    public void release() {
        // No native media was made, so there is nothing to free.
    }
}
