package com.dalneno.corelib.video;

import android.media.MediaPlayer;

/**
 * The player that {@link VideoPlayerManager} plays with: Android's MediaPlayer.
 */
public class VideoPlayer extends MediaPlayer {
}
