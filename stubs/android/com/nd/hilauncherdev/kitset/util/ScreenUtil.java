/*
 * Stand-in for the launcher kit's ScreenUtil (com.nd.hilauncherdev): the screen's width and dp to
 * pixels, from the display metrics.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;

public class ScreenUtil {

    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
