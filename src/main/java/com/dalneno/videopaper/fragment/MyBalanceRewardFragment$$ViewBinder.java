/*
 * Binds three views of the inflated layout to MyBalanceRewardFragment's fields through
 * ButterKnife's finder, and clears them again on unbind. bind looks up each id as a required view
 * and casts it to the field's type.
 */
package com.dalneno.videopaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;

public class MyBalanceRewardFragment$$ViewBinder<T extends MyBalanceRewardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the field description string
    // is used in that error message.
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = (LoadStateView) finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
  }

  /**
   * Nulls the same three fields that bind set, so the fragment stops referencing those views.
   */
  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.loadStateView = null;
  }
}
