/*
 * dipToPx rounds to the nearest pixel by adding 0.5 before truncating; getScreenHeight returns the
 * display metrics' height in pixels.
 */
package com.dalneno.foregroundpaper.common.util;

import android.content.Context;

public class ScreenUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
