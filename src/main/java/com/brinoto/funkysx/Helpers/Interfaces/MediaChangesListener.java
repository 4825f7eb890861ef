/*
 * Callback contract that receives playback status wrapped in a MediaEvent.
 */
package com.brinoto.funkysx.Helpers.Interfaces;

import com.brinoto.funkysx.Helpers.Media.MediaEvent;

public interface MediaChangesListener {

    void mediaChanges(MediaEvent event);

}
