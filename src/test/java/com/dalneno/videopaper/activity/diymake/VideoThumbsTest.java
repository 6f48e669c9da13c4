package com.dalneno.videopaper.activity.diymake;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.dalneno.corelib.config.PathConfig;
import com.dalneno.videopaper.maker.util.PathHasher;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoThumbsTest {

    @Test
    public void thumbnailIsWrittenOnceReusedAndServedAsVideothumb() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4").getPath();
        // An empty path, and a path whose file does not yet exist, both give "".
        assertEquals("", VideoThumbs.getThumbnailPath(""));
        assertEquals("", VideoThumbs.getThumbnailPath(path));
        // An empty file is enough; width, height, duration and the frame come from the shadow
        // retriever, keyed by this path.
        new FileOutputStream(path).close();
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "4000");
        // The frame is registered at 2,000,000 µs, which is 2000 ms, half of the 4000 ms duration
        // given above.
        ShadowMediaMetadataRetriever.addFrame(path, 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        String thumb = VideoThumbs.getThumbnailPath(path);
        assertEquals(new File(PathConfig.SOURCE_TEMP_IMG_DIR, PathHasher.hash(path)).getAbsolutePath(), thumb);
        assertTrue(new File(thumb).length() > 0);
        // Clearing the shadow data means the second call can only return the same path by finding
        // the file already written.
        ShadowMediaMetadataRetriever.reset();
        assertEquals(thumb, VideoThumbs.getThumbnailPath(path));
        Bitmap shown = ImageLoader.getInstance().loadImageSync("videothumb://" + path);
        // The loaded bitmap keeps the 320 px width of the registered frame.
        assertEquals(320, shown.getWidth());
    }
}
