/*
 * Wires MainWallpaperFragment's four view fields to the views with matching ids in the inflated
 * layout, and clears them on unbind. bind looks up each id with findRequiredView, which fails with
 * the quoted field description if the layout lacks that view. It then casts the view to the
 * field's type; tvSearch stays a plain View, so it needs no cast.
 */
package com.dalneno.videopaper.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class MainWallpaperFragment$$ViewBinder<T extends MainWallpaperFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_home, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpaper_home, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpaper_home, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
    target.tvSearch = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every field releases the views, so the fragment must not use them after unbind.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.swipeRefreshLayout = null;
    target.tvSearch = null;
  }
}
