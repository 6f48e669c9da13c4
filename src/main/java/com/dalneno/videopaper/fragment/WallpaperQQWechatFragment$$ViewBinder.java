/*
 * Binds the state view and the list of WallpaperQQWechatFragment's layout to its fields with
 * ButterKnife, and nulls them on unbind. castView's generic return type lets each assignment skip
 * an explicit cast.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class WallpaperQQWechatFragment$$ViewBinder<T extends WallpaperQQWechatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.loadStateView = null;
    target.recyclerView = null;
  }
}
