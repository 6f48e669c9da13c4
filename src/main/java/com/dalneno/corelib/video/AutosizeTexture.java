/*
 * Measures itself normally, then shrinks one side so the view matches the video's aspect ratio,
 * once setVideoSize has supplied positive dimensions. setVideoSize stores the size and requests a
 * new layout pass, so the change shows on the next measure.
 */
package com.dalneno.corelib.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that, once it knows its video's size, keeps that aspect ratio inside the room
 * it is given.
 */
public class AutosizeTexture extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public AutosizeTexture(Context context) {
        super(context);
    }

    public AutosizeTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Cross-multiplying compares the two ratios without division. Take a 1080x1920 space
            // for a 1920x1080 video: 1080*1080 is not greater than 1920*1920, so the height
            // becomes 1080*1080/1920 = 607.
            if (width * videoHeight > height * videoWidth) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
            setMeasuredDimension(width, height);
        }
    }
}
