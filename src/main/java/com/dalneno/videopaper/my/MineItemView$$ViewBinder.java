/*
 * Wires a MineItemView's fields to its child views through ButterKnife's Finder. bind looks up
 * each required id, casts the view into the matching field, and gives the more label a debounced
 * click listener that calls onClickMore. unbind nulls the same four fields, so the target must not
 * use them afterwards.
 */
package com.dalneno.videopaper.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class MineItemView$$ViewBinder<T extends MineItemView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error raised when the id isn't found in source.
        view = finder.findRequiredView(source, R.id.tv_mine_title, "field 'tvMineTitle'");
        target.tvMineTitle = finder.castView(view, R.id.tv_mine_title, "field 'tvMineTitle'");
        view = finder.findRequiredView(source, R.id.tv_mine_more, "field 'tvMineMore' and method 'onClickMore'");
        target.tvMineMore = finder.castView(view, R.id.tv_mine_more, "field 'tvMineMore'");
        // The debouncing listener ignores clicks that follow too closely, so rapid taps call
        // onClickMore only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMore();
            }
        });
        view = finder.findRequiredView(source, R.id.mine_imagerow, "field 'mineImagerow'");
        target.mineImagerow = finder.castView(view, R.id.mine_imagerow, "field 'mineImagerow'");
        view = finder.findRequiredView(source, R.id.iv_mine_lable, "field 'ivMineLable'");
        target.ivMineLable = finder.castView(view, R.id.iv_mine_lable, "field 'ivMineLable'");
    }

    @Override
    public void unbind(T target) {
        target.tvMineTitle = null;
        target.tvMineMore = null;
        target.mineImagerow = null;
        target.ivMineLable = null;
    }
}
