/*
 * Shows one banner image at a time, cycling through its items by index. setBannerData replaces the
 * items, shows the first one and stops the cycle, so start must be called again to resume it. The
 * shared index picks both the image shown and the item a tap acts on.
 */
package com.dalneno.videopaper.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.videopaper.ad.AdController;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A w x h banner that shows its items' pictures one after another (every 4 s once started); a tap
 * logs the click event and opens the item's ad. It takes no room while it has no items.
 */
public class BannerView extends FrameLayout {

    private final ImageView imageView;
    /**
     * Items must be BannerItem objects, since showing and tapping cast them.
     */
    private ArrayList<SlidingData> items = new ArrayList<>();
    private int clickEvent;
    /**
     * Always a valid position in items while it is not empty, because show wraps it.
     */
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(index + 1);
            // The runnable reposts itself, so it runs until removeCallbacks stops it.
            postDelayed(this, 4000);
        }
    };

    public BannerView(Context context, int w, int h) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(w, h));
        // Hidden until setBannerData gives it items, so a tap never reaches an empty list.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerItem item = (BannerItem) items.get(index);
                Analytics.onEvent(getContext(), clickEvent, item.title);
                // Both the ad and its data must be present for canShow, so a page without an ad
                // only logs the click.
                AdController controller = new AdController(item.advertInfo == null ? null : item.advertInfo.data);
                controller.adItem = item.advertInfo;
                if (controller.canShow()) {
                    controller.show();
                }
            }
        });
    }

    public void setClickEvent(int clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setBannerData(ArrayList<SlidingData> data) {
        removeCallbacks(next);
        // The list is copied, so later changes to the caller's list do not reach the banner.
        items = data == null ? new ArrayList<SlidingData>() : new ArrayList<>(data);
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        if (!items.isEmpty()) {
            show(0);
        }
    }

    public void start() {
        removeCallbacks(next);
        // A single item never cycles; the first step comes 4 s after start.
        if (items.size() > 1) {
            postDelayed(next, 4000);
        }
    }

    private void show(int i) {
        // Wraps past the end, e.g. with 3 items index 2 + 1 becomes 0.
        index = i % items.size();
        ImageLoader.getInstance().displayImage(((BannerItem) items.get(index)).imageUrl, imageView,
                DisplayOptions.VIDEO_ROUNDED_OPTIONS);
    }
}
