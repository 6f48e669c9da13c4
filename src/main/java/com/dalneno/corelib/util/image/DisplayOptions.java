/*
 * Creates, once when the class loads, the Universal Image Loader option sets that the app displays
 * images with. Every constant comes from build and differs only in its displayer. The rounded
 * variants differ in corner radius, which RoundedBitmapDisplayer takes in pixels; one draws a
 * circle, and one draws the bitmap unchanged.
 */
package com.dalneno.corelib.util.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * The image loader's option sets, by use: memory and disk cached, a grey placeholder while
 * loading and on failure, and the shape the image is drawn in.
 */
public class DisplayOptions {

    /** Video covers with rounded corners. */
    public static final DisplayImageOptions VIDEO_ROUNDED_OPTIONS = build(new RoundedBitmapDisplayer(12));
    /** Rectangular icons with rounded corners (topic covers). */
    public static final DisplayImageOptions VIDEO_RECTANGLE_ROUND_ICON_OPTIONS = build(new RoundedBitmapDisplayer(8));
    /** Round icons (user avatars). */
    public static final DisplayImageOptions VIDEO_ROUND_ICON_OPTIONS = build(new CircleBitmapDisplayer());
    /** Plain items of a grid (picked pictures and videos). */
    public static final DisplayImageOptions IMAGE_UNIT_ITEM_OPTIONS = build(new SimpleBitmapDisplayer());
    /** DIY maker items (template covers). */
    public static final DisplayImageOptions DIY_MAKE_ITEM_OPTIONS = build(new RoundedBitmapDisplayer(6));

    /**
     * Each call makes its own light grey drawable and uses it while loading, for an empty URI and
     * on failure, so all three states look alike.
     */
    private static DisplayImageOptions build(BitmapDisplayer displayer) {
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // against four for ARGB_8888, which also drops any transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer)
                .build();
    }
}
