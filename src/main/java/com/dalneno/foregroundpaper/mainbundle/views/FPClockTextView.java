/*
 * Draws one text string as a custom view whose wrap-size comes from a cached box that grows and
 * shrinks in whole multiples of step, not with every glyph change. Each setter changes the shared
 * TextPaint and, when the text's measure may differ, calls updateLayout. updateLayout either keeps
 * the box and re-centres the text through offset, or snaps the box to the step grid and requests a
 * new layout. onDraw lays the text out at the canvas width, shifted by offset and padding.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.foregroundpaper.common.util.ScreenUtils;
import com.dalneno.foregroundpaper.common.util.StringUtils;

public class FPClockTextView extends View {
    private TextPaint paint;
    private Layout.Alignment alignment;
    private String text;
    /**
     * Cached content box in pixels; it is 0x0 at construction because text is empty, and after the
     * first growth each side is a multiple of step.
     */
    private Rect bounds;
    private int step;
    /**
     * Horizontal and vertical shift in pixels that centres the measured text inside bounds; only
     * updateLayout writes it and onDraw reads it.
     */
    private int[] offset;

    public FPClockTextView(Context context) {
        this(context, null);
    }

    public FPClockTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPClockTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alignment = Layout.Alignment.ALIGN_NORMAL;
        text = "";
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
        // This is a raw pixel size; later sizes from setTextSize go through spToPx.
        paint.setTextSize(20);

        bounds = measureText();

        // Grid size of the box: 20dp, so 40px at density 2.
        step = ScreenUtils.dipToPx(context, 20);
        offset = new int[2];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Only AT_MOST and EXACTLY are handled; under UNSPECIFIED the dimension stays 0.
        switch (mode) {
            case MeasureSpec.AT_MOST:
                width = getPaddingLeft() + getPaddingRight() + bounds.width();
                break;
            case MeasureSpec.EXACTLY:
                width = size;
                break;
        }
        mode = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                height = getPaddingTop() + getPaddingBottom() + bounds.height();
                break;
            case MeasureSpec.EXACTLY:
                height = size;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(offset[0] + getPaddingLeft(), offset[1] + getPaddingTop());
        // A new StaticLayout is built on every draw and wraps at the full canvas width, so text
        // wider than that breaks onto further lines.
        StaticLayout layout = new StaticLayout(text, paint, canvas.getWidth(), alignment, 1f, 0f, false);
        layout.draw(canvas);
    }

    public void setTextColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        // Both sides are in pixels via spToPx; an unchanged size skips the relayout.
        boolean changed = paint.getTextSize()!=spToPx(textSize);
        paint.setTextSize(spToPx(textSize));
        if(changed)
            updateLayout();
    }

    private float spToPx(float sp) {
        // Adds 0.5 but keeps the float, so 10sp at scaledDensity 3 gives 30.5px.
        return sp * getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }
    public void setStyle(Paint.Style style) {
        boolean changed = paint.getStyle()!= style;
        paint.setStyle(style);

        if(changed)
            updateLayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        updateLayout();
    }

    public void setShadowLayer(float radius, float dx, float dy, @ColorInt int color) {
        paint.setShadowLayer(radius,dx,dy,color);
        updateLayout();
    }

    public void setText(String text) {
        // Text the helper finds equal leaves the box and offset untouched.
        boolean changed = !StringUtils.isEqual(text, this.text);
        this.text = text;
        if(changed)
            updateLayout();
    }

    // Bounds grow in steps so small text changes do not trigger a relayout
    private void updateLayout() {
        Rect tmpBounds = measureText();
        // Keep the current box when the new text fits and each side shrank by less than step; then
        // only centre the text again and redraw.
        if (bounds.width() >= tmpBounds.width()
                && bounds.height() >= tmpBounds.height()
                && (Math.abs(bounds.width() - tmpBounds.width()) < step)
                && (Math.abs(bounds.height() - tmpBounds.height()) < step)) {
            // With step 40 and a 120px-wide box, text narrowing from 95 to 90 stays here (30 <
            // 40), giving offset (120-90)/2 = 15.
            offset[0] = (bounds.width()-tmpBounds.width())/2;
            offset[1] = (bounds.height()-tmpBounds.height())/2;
            invalidate();
            return;
        }

        // Otherwise round each side up to the next multiple of step: 95px at step 40 gives
        // ceil(2.375)*40 = 120, and text later shrinking to 70 gives 80.
        int width = (int) (Math.ceil((double) tmpBounds.width() / step) * step);
        int height = (int) (Math.ceil((double) tmpBounds.height() / step) * step);
        bounds.right = bounds.left+width;
        bounds.bottom = bounds.top+height;
        requestLayout();
        invalidate();

        // invalidate only schedules a draw, so these offsets are in place before onDraw reads
        // them.
        offset[0] = (bounds.width()-tmpBounds.width())/2;
        offset[1] = (bounds.height()-tmpBounds.height())/2;
    }

    private Rect measureText() {
        Rect tmpBounds = new Rect();
        if(!TextUtils.isEmpty(text)) {
            // The tight glyph box of the whole string; empty or null text keeps a 0x0 rect.
            paint.getTextBounds(text, 0, text.length(), tmpBounds);
        }
        return tmpBounds;
    }
}
