/*
 * Vertical list of bucket rows that AlbumBucketMenuView fills. Each addBucketItem call inflates
 * one row, fills in its cover, name, count and video mark, appends it at a fixed height and hands
 * the row back so the caller can attach a click listener.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BucketNameListView extends LinearLayout {

    public BucketNameListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public BucketNameListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    private void setupLayout() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private LayoutParams createItemParams() {
        // Row height comes from the same dimension AlbumBucketMenuView uses to work out its
        // padding, so the two stay in step.
        return new LayoutParams(LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.diy_make_album_bucket_item_height));
    }

    public View addBucketItem(String title, int counts, String coverUrl, boolean hasVideoLabel) {
        View bucketItem = View.inflate(getContext(), R.layout.diy_make_bucket_item, null);
        ImageView coverView = (ImageView) bucketItem.findViewById(R.id.iv_bucket_cover);
        TextView titleView = (TextView) bucketItem.findViewById(R.id.tv_bucket_name);
        TextView countView = (TextView) bucketItem.findViewById(R.id.tv_pic_counts);

        ImageLoader.getInstance().displayImage(coverUrl, coverView);
        titleView.setText(title);
        // A zero or negative count leaves the count text as the layout defines it.
        if (counts > 0)
            countView.setText(getContext().getString(R.string.diy_make_bucket_number_desc, counts));

        // The mask is only ever shown, never hidden, because each row is freshly inflated.
        if (hasVideoLabel) {
            bucketItem.findViewById(R.id.img_video_mask).setVisibility(VISIBLE);
        }

        addView(bucketItem, createItemParams());
        return bucketItem;
    }
}
