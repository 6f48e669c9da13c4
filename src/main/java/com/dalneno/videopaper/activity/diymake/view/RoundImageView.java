/*
 * ImageView that draws its content clipped to a rounded rectangle covering the whole view, with a
 * corner radius of 6dp unless setRadius changes it.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalneno.corelib.util.DensityUtils;

public class RoundImageView extends ImageView {

    private int radius;

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRadius();
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * The rectangle and path are reused on every draw so that no objects are allocated per frame.
     */
    RectF bounds = new RectF();
    Path clipPath = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is saved before clipping and restored after drawing, so the clip does not
        // affect anything drawn later on the same canvas.
        canvas.save();
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    private void initRadius() {
        radius = DensityUtils.dip2px(getContext(), 6);
    }
}
