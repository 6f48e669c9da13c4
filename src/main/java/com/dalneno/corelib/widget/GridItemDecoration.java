/*
 * Gives every item the same offsets, set through setSpacing, whatever its position or column. The
 * Rect starts at all zeros, so items get no spacing until it is set.
 */
package com.dalneno.corelib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing in pixels around each item of a grid.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect spacing = new Rect();

    public void setSpacing(int left, int top, int right, int bottom) {
        spacing.set(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing);
    }
}
