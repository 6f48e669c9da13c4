/*
 * A TextView that draws its own two-colour bar under its text. onDraw paints the whole track, then
 * the filled part scaled by progress, and only then lets TextView draw the label on top. setColor
 * and setProgress store values and invalidate, so the next draw uses them.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button that fills from the left as its progress (0..100) grows, with a label over it.
 */
public class ProgressView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both colours are 0, fully transparent, until setColor runs, so only the text shows before
     * then.
     */
    private int backgroundColor;
    private int progressColor;
    /**
     * Always within 0..100 because setProgress clamps it.
     */
    private int progress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** The track's colour, the filled part's colour and the label's colour. */
    public void setColor(int backgroundColor, int progressColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
        setTextColor(textColor);
        invalidate();
    }

    public void setProgress(int progress, String text) {
        // e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(backgroundColor);
        // When disabled, the track draws at half opacity; setColor on the next fill replaces this
        // alpha with the progress colour's own, so only the track dims.
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(progressColor);
        // Float division keeps fractional widths, e.g. width 300 at progress 45 fills 135 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100F, getHeight(), paint);
        // Called last so the label draws over both rects.
        super.onDraw(canvas);
    }
}
