/*
 * Scroll view whose height is capped at two-thirds of the screen: onMeasure swaps the parent's
 * height spec for an AT_MOST spec, so short content wraps and long content scrolls inside the cap.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalneno.foregroundpaper.common.util.ScreenUtils;

public class FPScrollView extends ScrollView {
    public FPScrollView(Context context) {
        super(context);
    }

    public FPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Divides before multiplying, so 1000px gives 333*2 = 666; if this throws, the
            // parent's spec is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(getContext()) / 3 * 2, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
