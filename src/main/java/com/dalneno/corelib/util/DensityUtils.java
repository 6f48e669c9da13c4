/*
 * Converts dp and sp to pixels from the display metrics, and reads the screen width.
 */
package com.dalneno.corelib.util;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3dp at density 1.5 (4.5)
        // gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
