package com.google.android.exoplayer2.video;

/**
 * Stand-in for ExoPlayer's VideoListener (ExoPlayer isn't served here): the interface alone, as
 * the app's player reports to it.
 */
public interface VideoListener {

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
