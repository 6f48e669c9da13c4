/*
 * Paints a percentage label, anti-aliased, in one fixed colour and size, centred in whatever
 * rectangle the caller passes.
 */
package com.dalneno.videopaper.maker.widget.Progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws an {@link ArcProgress}'s percentage in the middle of its arc.
 */
public class ArcCenterDraw {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArcCenterDraw(int textColor, int textSize) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void draw(Canvas canvas, RectF arcBounds, int percent) {
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the glyphs' middle sits on the rectangle's centre.
        float baseline = arcBounds.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(percent + "%", arcBounds.centerX(), baseline, paint);
    }
}
