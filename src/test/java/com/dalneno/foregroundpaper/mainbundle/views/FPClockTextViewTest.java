/*
 * Robolectric tests of FPClockTextView's sizing and drawing. Under AT_MOST specs the content box
 * must be a whole multiple of a 20 dp step, EXACTLY specs must win, and a slightly narrower text
 * must keep the box. A text size given in sp must resize the view, and the text must be drawn
 * horizontally centred. Native graphics mode gives real font metrics and real pixels for
 * measureText and getPixel.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import com.dalneno.corelib.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FPClockTextViewTest {

    /**
     * A loose 2000 px bound, large enough that the view picks its own size.
     */
    private static final int AT_MOST = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);

    @Test
    public void measuresToItsSteppedBoxOrTheExactSize() {
        FPClockTextView view = new FPClockTextView(AppContext.getContext());
        view.setPadding(1, 2, 3, 4);
        // 20 dp in whole pixels, rounded to nearest. Density 1.0 gives 20 and density 3.0 gives
        // 60.
        int step = (int) (20 * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);

        view.measure(AT_MOST, AT_MOST);
        // With no text the measured size is only the padding: 1 + 3 across and 2 + 4 down.
        assertEquals(4, view.getMeasuredWidth());
        assertEquals(6, view.getMeasuredHeight());
        // EXACTLY specs override the stepped size.
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        assertEquals(50, view.getMeasuredWidth());
        assertEquals(60, view.getMeasuredHeight());

        view.setTextSize(30);
        view.setText("12:30:45 88:88");
        view.measure(AT_MOST, AT_MOST);
        // Padding is taken off to get the content box that the step rule applies to.
        int width = view.getMeasuredWidth() - 4;
        int height = view.getMeasuredHeight() - 6;
        assertTrue(width > step && height > 0);
        // Both sides must be whole steps. At density 1.0 a width of 200 or 220 passes and 210
        // fails.
        assertEquals(0, width % step);
        assertEquals(0, height % step);

        // A smaller text that still fits within a step of the box keeps the box.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Converts 30 sp the same way the view's size would be, rounded half up, so these widths
        // compare with the view's.
        paint.setTextSize(30 * AppContext.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
        String smaller = null;
        // Replaces the last digit with narrower characters in turn and takes the first that is
        // narrower than the original yet leaves less than step - 2 px spare in the box. With a
        // step of 20 and a box of 220, a 205 px candidate leaves 15, which is under 18, and is
        // taken.
        for (String last : new String[]{"1", ":", ".", "'"}) {
            String candidate = "12:30:45 88:8" + last;
            float w = paint.measureText(candidate);
            if (w < paint.measureText("12:30:45 88:88") && width - w < step - 2) {
                smaller = candidate;
                break;
            }
        }
        view.setText(smaller);
        view.measure(AT_MOST, AT_MOST);
        // The width is unchanged although the text got narrower, so the box did not shrink by a
        // step.
        assertEquals(width + 4, view.getMeasuredWidth());

        // Much more text grows it, by whole steps.
        view.setText("12:30:45 88:88 12:30:45 88:88");
        view.measure(AT_MOST, AT_MOST);
        // Doubling the text pushes the box past the old width, and the new width is still a whole
        // number of steps.
        assertTrue(view.getMeasuredWidth() - 4 > width);
        assertEquals(0, (view.getMeasuredWidth() - 4) % step);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void textSizeInSpGrowsTheBoxAlsoWhenItEqualsTheOldPixelSize() {
        FPClockTextView view = new FPClockTextView(AppContext.getContext());
        view.setText("88:88");
        // Measured at the starting 20 px size, to compare against after the unit changes.
        view.measure(AT_MOST, AT_MOST);
        int width = view.getMeasuredWidth();
        view.setTextSize(20); // the 20 px that the view starts with, now as 20 sp
        view.measure(AT_MOST, AT_MOST);
        // At xxhdpi, 20 sp is 60 px. The box must grow even though the number passed equals the
        // old pixel size.
        assertTrue(view.getMeasuredWidth() > width);
    }

    @Test
    public void drawsTheTextCentredInItsBox() {
        FPClockTextView view = new FPClockTextView(AppContext.getContext());
        view.setTextSize(30);
        view.setText("88:88");
        view.measure(AT_MOST, AT_MOST);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        // Laid out at its measured size so that draw has bounds to draw in.
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // left starts past the last column and right before the first, so any inked column moves
        // them both.
        int left = w, right = -1;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Pixels with alpha above 128 count as ink.
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue("text drawn", right > left);
        // The blank margin on the left is left and the one on the right is w - 1 - right. For
        // example, w = 100 with ink from 10 to 88 gives 10 and 11, within the 6 px allowed.
        assertTrue("centred: " + left + " / " + (w - 1 - right), Math.abs(left - (w - 1 - right)) <= 6);
    }
}
