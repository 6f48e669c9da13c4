/*
 * Produces a cached mini thumbnail for a video file and returns its absolute path, or an empty
 * string when the path is empty, the file is absent, no frame can be extracted, or any step
 * throws.
 */
package com.dalneno.videopaper.activity.diymake;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalneno.corelib.config.PathConfig;
import com.dalneno.corelib.io.BitmapSaver;
import com.dalneno.videopaper.maker.util.PathHasher;

import java.io.File;

public class VideoThumbs {

    private VideoThumbs() {
    }

    public static String getThumbnailPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath))
            return "";

        File videoFile = new File(videoPath);
        if (!videoFile.exists())
            return "";

        try {
            // The cache file is named by hashing the video path, so an existing file is reused
            // without checking whether the video has changed.
            File dest = new File(PathConfig.SOURCE_TEMP_IMG_DIR, PathHasher.hash(videoPath));
            if (dest.exists())
                return dest.getAbsolutePath();

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            // Only a usable bitmap is written; otherwise control falls through to the empty
            // result.
            if (bitmap != null && !bitmap.isRecycled()) {
                File dir = dest.getParentFile();
                if (!dir.exists())
                    dir.mkdirs();

                BitmapSaver.save(bitmap, dest.getAbsolutePath());
                return dest.getAbsolutePath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }
}
