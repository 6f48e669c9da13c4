/*
 * Checks that FPScrollView caps its measured height at two thirds of the screen even when the
 * parent offers an exact larger height and the child is far taller.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FPScrollViewTest {

    @Test
    public void heightIsCappedAtTwoThirdsOfTheScreen() {
        FPScrollView scrollView = new FPScrollView(AppContext.getContext());
        View tall = new View(AppContext.getContext());
        // The child asks for 100000 px both as its minimum and as its layout height, so only the
        // cap can hold the scroll view down.
        tall.setMinimumHeight(100000);
        scrollView.addView(tall, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100000));
        int screenHeight = AppContext.getContext().getResources().getDisplayMetrics().heightPixels;

        // An EXACTLY spec normally forces the size, so passing this test means the view overrides
        // the parent's exact height.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));

        // Divides before multiplying. A 1920 px screen gives 640 * 2 = 1280, and a 1000 px screen
        // gives 333 * 2 = 666, not 667.
        assertEquals(screenHeight / 3 * 2, scrollView.getMeasuredHeight());
    }
}
