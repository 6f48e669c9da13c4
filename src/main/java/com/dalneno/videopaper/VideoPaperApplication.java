package com.dalneno.videopaper;

import android.app.Application;
import android.content.Context;

import com.dalneno.corelib.app.AppContext;
import com.dalneno.videopaper.activity.diymake.VideoThumbs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class VideoPaperApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before the image loader, so anything that uses AppContext.getContext()
        // already works.
        AppContext.init(this);
        initImageLoader(this);
    }

    static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new AppImageDownloader(context))
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).build())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Serves the app's own schemes beside the loader's (http, file, drawable://, ...).
     */
    static class AppImageDownloader extends BaseImageDownloader {

        /** "videothumb://" + a video's path: the video's thumbnail, made by VideoThumbs. */
        static final String VIDEO_THUMB = "videothumb://";

        AppImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            // The base class calls this only for schemes it does not handle itself; URIs without
            // the prefix go back to its own handling.
            if (imageUri.startsWith(VIDEO_THUMB)) {
                String thumb = VideoThumbs.getThumbnailPath(imageUri.substring(VIDEO_THUMB.length()));
                // An empty path means there is no thumbnail. FileNotFoundException makes the
                // loader count a failed load rather than open an empty file name.
                if (thumb.isEmpty())
                    throw new FileNotFoundException(imageUri);
                return new FileInputStream(thumb);
            }
            return super.getStreamFromOtherSource(imageUri, extra);
        }
    }
}
