/*
 * Reads two on/off flags from a preferences file on each call, so a value written there later is
 * seen at once; the instance holds no state.
 */
package com.dalneno.videopaper.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.app.AppContext;

/**
 * The video tab's optional pages, switched on in the preferences "video_config" (as the remote
 * configuration writes them): "plaza" (else the news page shows) and "rings". Both off by default.
 */
public class VideoConfig {

    /**
     * Made eagerly, so getInstance needs no locking.
     */
    private static final VideoConfig INSTANCE = new VideoConfig();

    public static VideoConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("video_config", Context.MODE_PRIVATE);
    }

    public boolean isPlazaEnabled() {
        return prefs().getBoolean("plaza", false);
    }

    public boolean isRingsEnabled() {
        return prefs().getBoolean("rings", false);
    }
}
