package com.ryo.convert.util;

import android.media.MediaExtractor;

/**
 * Stand-in for the video renderer's track helper: counts a media file's tracks through
 * android.media.MediaExtractor.
 */
public class TrackUtil {

    /** All tracks of the file; 0 when it can't be read. */
    public static int getTrackCount(String path) {
        return count(path, null);
    }

    /** Tracks whose mime type starts with the prefix (all when null); 0 when unreadable. */
    static int count(String path, String mimePrefix) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int count = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString("mime");
                if (mimePrefix == null || (mime != null && mime.startsWith(mimePrefix))) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
