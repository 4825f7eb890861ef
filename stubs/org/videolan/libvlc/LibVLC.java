/*
 * Stand-in for LibVLC's LibVLC class (org.videolan.libvlc), whose native code cannot load on a
 * JVM. Only the members the app calls; it holds nothing, as there is no native instance to make.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
        // No native instance was made, so there is nothing to free.
    }
}
