/*
 * Shows album buckets as a scrollable drop-down list. showBuckets fills the inner
 * BucketNameListView, pushes the list down with top padding so it sits at the bottom of the given
 * height, and makes the menu visible. Picking an item hides the menu and passes the chosen
 * BucketInfo to the caller's listener as the clicked view's tag.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.dalneno.corelib.bean.BucketInfo;
import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.videopaper.R;

import java.util.List;

public class AlbumBucketMenuView extends ScrollView {

    private BucketNameListView bucketListView;

    public AlbumBucketMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumBucketMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bucketListView = (BucketNameListView) findViewById(R.id.ll_bucket_list);
    }

    public void showBuckets(int bottomMaxHeight, List<BucketInfo> bucketNames, final View.OnClickListener listener) {
        // Calling again while the menu is open does nothing, so the old list stays.
        if (isMenuVisible())
            return;

        bucketListView.removeAllViews();
        setPadding(0, calcMenuTop(bucketNames.size(), bottomMaxHeight), 0, 0);
        for (final BucketInfo bucket : bucketNames) {
            // Only the bucket with id -101 gets the video label.
            bucketListView.addBucketItem(
                    bucket.bucketName,
                    bucket.itemCount,
                    bucket.coverPath,
                    bucket.bucketId == -101L
            ).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMenu();
                    // The tag is set before the listener runs so that the listener can read the
                    // bucket from the view.
                    v.setTag(bucket);
                    listener.onClick(v);
                }
            });
        }
        setVisibility(View.VISIBLE);
    }

    public boolean isMenuVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void hideMenu() {
        setVisibility(View.GONE);
    }

    // Top padding so that the item list fits, leaving at least 45dp above it
    private int calcMenuTop(int itemCounts, int bottomMaxHeight) {
        int minTopSpacing = DensityUtils.dip2px(getContext(), 45);
        // Example: with a 1000px height, 100px items and 45dp = 135px, three items give a top of
        // 1000 - min(300, 865) = 700; twelve items cap at 865 and give a top of 135, and the rest
        // scrolls.
        return bottomMaxHeight - Math.min(itemCounts * getContext().getResources().getDimensionPixelSize(R.dimen.diy_make_album_bucket_item_height), bottomMaxHeight - minTopSpacing);
    }
}
