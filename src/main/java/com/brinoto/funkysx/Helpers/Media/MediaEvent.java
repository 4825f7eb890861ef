/*
 * Carries a libVLC event's type code as a Serializable value for Intent extras.
 */
package com.brinoto.funkysx.Helpers.Media;

import java.io.Serializable;

import org.videolan.libvlc.MediaPlayer;

public class MediaEvent implements Serializable {

    public int status;

    public MediaEvent(MediaPlayer.Event event) {

        this.status = event.type;
    }
}
