package com.ryo.convert.util;

/**
 * Stand-in for the video renderer's audio helper: counts a media file's audio tracks through
 * android.media.MediaExtractor.
 */
public class AudioUtil {

    /** Audio tracks of the file; 0 when it can't be read. */
    public static int getAudioTrackCount(String path) {
        return TrackUtil.count(path, "audio/");
    }
}
