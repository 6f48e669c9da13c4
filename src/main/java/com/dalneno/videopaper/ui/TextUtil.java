/*
 * Small static helpers: text width rounded up to whole pixels, and uniform horizontal padding for
 * every tab of a TabLayout.
 */
package com.dalneno.videopaper.ui;

import android.content.Context;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

public class TextUtil {

    /** The width in pixels the text takes drawn with the paint. */
    public static int measureText(Paint paint, String text) {
        // Rounding up keeps a view sized from this from clipping the text: a width of 10.2 gives
        // 11.
        return (int) Math.ceil(paint.measureText(text));
    }

    /** Gives each tab of the tab layout the left and right padding, in pixels. */
    public static void setTabPadding(Context context, TabLayout tabLayout, int left, int right) {
        // The cast relies on the TabLayout's first child being the ViewGroup that holds the tab
        // views.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Top and bottom padding are reset to 0 on every tab.
            strip.getChildAt(i).setPadding(left, 0, right, 0);
        }
    }
}
