/*
 * Horizontal strip of template thumbnails, each inflated from an item layout with its icon, title
 * and VIP mark, and tagged with its TemplateBean. setTempList rebuilds the strip from a list;
 * tapping an item, unless the strip is locked, marks that item's overlay as selected, clears the
 * others, then calls the caller's listener. selectItem does the same marking by position without
 * calling the listener.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DiyTempHorizontalListView extends LinearLayout {

    private boolean locked;

    public DiyTempHorizontalListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public DiyTempHorizontalListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    public void setTempList(ArrayList<TemplateBean> templateList, OnClickListener listener) {
        // Rebuilds from scratch, so the previous items and their selection are dropped.
        removeAllViews();
        int index = 0;
        for (TemplateBean temp : templateList) {
            addTempItem(temp, listener, index++);
        }
    }

    public void selectItem(int position) {
        // A position at or past the child count changes nothing, which leaves the current
        // selection as it was.
        if (position < getChildCount()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                View imgOverlay = child.findViewById(R.id.img_overlay_mask);
                imgOverlay.setSelected(position == i);
            }
        }
    }


    /**
     * While locked, taps neither change the selection nor reach the listener; selectItem still
     * works.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private void addTempItem(TemplateBean templateBean, final OnClickListener listener, int index) {
        View view = View.inflate(getContext(), R.layout.diy_make_temp_h_item, null);
        // The tag is the template object itself; the click handler compares tags by reference to
        // find the tapped item.
        view.setTag(templateBean);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        imgIcon.setScaleType(ImageView.ScaleType.CENTER);
        ImageLoader.getInstance().displayImage(templateBean.iconUrl, imgIcon);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_name);
        tvTitle.setText(templateBean.title);
        View imgVipMask = view.findViewById(R.id.img_vip_mask);
        imgVipMask.setVisibility(templateBean.vipOnly ? View.VISIBLE : View.GONE);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.diy_make_temp_icon_size);
        int space = DensityUtils.dip2px(getContext(), 7.0F);
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        // The first item gets no left margin and every item gets a 7 dp right margin, so
        // neighbouring items are 14 dp apart.
        params.setMargins(index == 0 ? 0 : space, 0, space, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        View imgOverlay = child.findViewById(R.id.img_overlay_mask);
                        imgOverlay.setSelected((v.getTag() == child.getTag()));
                    }
                    // The listener receives the tapped item view, whose tag holds its
                    // TemplateBean.
                    listener.onClick(v);
                }
            }
        });
        addView(view, params);
    }

    private void initOrientation() {
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
