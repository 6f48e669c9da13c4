/*
 * Computes each folder path once, at class initialization, so AppContext.init must run first. dir
 * prefers the external cache folder and falls back to the internal one. It creates the folder with
 * its parents and returns the absolute path with a trailing separator, so callers can append file
 * names directly.
 */
package com.dalneno.corelib.config;

import android.content.Context;

import com.dalneno.corelib.app.AppContext;

import java.io.File;

/**
 * The app's working folders, under its external cache folder (its internal one when there is no
 * external storage).
 */
public class PathConfig {

    /** Pictures and videos captured for the DIY maker before they are cropped. */
    public static final String SOURCE_TEMP_DIR = dir("source_temp");
    /** Thumbnails made from local videos. */
    public static final String SOURCE_TEMP_IMG_DIR = dir("source_temp/img");

    private static String dir(String name) {
        Context context = AppContext.getContext();
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
