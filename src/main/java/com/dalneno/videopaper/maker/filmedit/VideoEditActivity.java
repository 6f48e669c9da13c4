/*
 * Holds no screen logic, only a static check that other screens call; its answer depends on the
 * device's API level alone.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.os.Build;

/**
 * The film editor's settings that other screens share.
 */
public class VideoEditActivity {

    /**
     * Whether videos are played straight onto their view instead of through the renderer. The
     * renderer feeds the encoder through an input surface, which Android has from 4.3 (API 18).
     */
    public static boolean useDirectPlayback() {
        // True below API 18, for example on Android 4.2 (API 17).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
