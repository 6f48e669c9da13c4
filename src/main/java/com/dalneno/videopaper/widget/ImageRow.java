/*
 * A horizontal LinearLayout that creates three equal-width ImageViews itself. setItems binds up to
 * three items: each view gets its item as tag, the click listener and a thumbnail loaded through
 * Universal Image Loader. onMeasure forces the row's height from its width and imageRate, so
 * callers change the height through setImageRate, not layout params.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.BaseItem;
import com.dalneno.corelib.bean.TopicItem;
import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A row of three thumbnails, each as high as its width times the image rate; each image view
 * carries its item as tag and hands taps to the listener.
 */
public class ImageRow extends LinearLayout {

    private static final int COUNT = 3;
    /**
     * Default ratio 16/9 gives portrait cells taller than wide. onMeasure reads it on every layout
     * pass.
     */
    private float imageRate = 16f / 9f;

    public ImageRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < COUNT; i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFE0E0E0);
            // Zero width with weight 1 splits the row's width evenly among the three images.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // The margins are raw pixels, not dp.
            params.setMargins(4, 4, 4, 4);
            addView(image, params);
        }
    }

    /** Height to width of each image. */
    public void setImageRate(float rate) {
        imageRate = rate;
        // requestLayout is needed because the row's height depends on the rate only at measure
        // time.
        requestLayout();
    }

    public void setItems(BaseItem[] items, OnClickListener listener) {
        for (int i = 0; i < COUNT; i++) {
            ImageView image = (ImageView) getChildAt(i);
            BaseItem item = i < items.length ? items[i] : null;
            // Empty slots are INVISIBLE, not GONE, so they keep their space and the filled images
            // keep their width when fewer than three items are given.
            image.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            image.setTag(item);
            // An empty slot's tag and listener are cleared so a reused row does not keep a stale
            // item or click.
            image.setOnClickListener(item == null ? null : listener);
            // The old picture is cleared first, so a reused row does not show a previous item's
            // image while the new one loads, or keep it when there is no thumb.
            image.setImageDrawable(null);
            String thumb = thumbOf(item);
            if (thumb != null && !thumb.isEmpty()) {
                ImageLoader.getInstance().displayImage(thumb, image);
            }
        }
    }

    /**
     * Each item class keeps its picture in a different field. Any other type gives null and leaves
     * the slot without an image.
     */
    private static String thumbOf(BaseItem item) {
        if (item instanceof VideoItem) {
            return ((VideoItem) item).videoThumb;
        } else if (item instanceof TopicItem) {
            return ((TopicItem) item).cover;
        } else if (item instanceof EffectInfo) {
            return ((EffectInfo) item).thumb;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The integer division happens before the rate is applied. A 1080 px row with no padding
        // gives 1080/3 = 360, then 360 × 16/9 = 640 px plus vertical padding.
        int height = (int) (width / COUNT * imageRate) + getPaddingTop() + getPaddingBottom();
        // The height spec is replaced with EXACTLY, so the parent's height constraint is ignored
        // and the children fill this height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
