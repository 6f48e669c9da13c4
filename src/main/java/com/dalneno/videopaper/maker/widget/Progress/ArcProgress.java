/*
 * Draws a determinate ProgressBar as a ring. Each draw sizes the stroke from the view, paints a
 * faint full circle, then paints a white arc for the progress. It then passes the same bounds and
 * a whole-number percent to an optional ArcCenterDraw.
 */
package com.dalneno.videopaper.maker.widget.Progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A round progress: a ring whose arc grows clockwise from the top with the progress (0..max),
 * with something drawn in its centre.
 */
public class ArcProgress extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ArcCenterDraw centerDraw;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnCenterDraw(ArcCenterDraw centerDraw) {
        this.centerDraw = centerDraw;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side and the bounds are inset by a whole stroke;
        // e.g. a 120×120 view gets a 10 px ring with bounds 10..110.
        float stroke = Math.min(getWidth(), getHeight()) / 12F;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // The sweep starts at -90 (twelve o'clock); e.g. progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(bounds, -90, 360F * getProgress() / getMax(), false, paint);
        if (centerDraw != null) {
            // Integer division truncates: progress 2 of max 3 shows 66.
            centerDraw.draw(canvas, bounds, getProgress() * 100 / getMax());
        }
    }
}
