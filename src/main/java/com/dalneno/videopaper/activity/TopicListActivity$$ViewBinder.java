/*
 * Connects a TopicListActivity to its inflated layout. bind looks up each view id in the source
 * through the Finder, casts the view to the field's declared type and stores it on the target.
 * unbind sets those same fields back to null. findRequiredView fails with the quoted description
 * when an id is absent, so every id here must exist in the layout being bound. Three views (the
 * release button, the back area and the share area) also get a debounced click listener that
 * forwards the clicked view to target.onViewClicked, which branches on the view id.
 */
package com.dalneno.videopaper.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.corelib.widget.ReadMoreTextView;
import com.dalneno.videopaper.R;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * The binder is generic in T, so it also serves subclasses of TopicListActivity. It writes the
 * activity's package-private fields directly, which works only because it sits in the same
 * package.
 */
public class TopicListActivity$$ViewBinder<T extends TopicListActivity>
implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of statements first finds the view by id and
    // then casts it; the cast step fails with the quoted field name if the layout holds a view of
    // another type under that id.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_content_rl,
        "field 'toolbarContentRl'");
    target.toolbarContentRl = (RelativeLayout) finder.castView(view,
        R.id.toolbar_content_rl, "field 'toolbarContentRl'");
    view = finder.findRequiredView(source, R.id.enhance_tab_layout,
        "field 'mTabLayout'");
    target.mTabLayout = (EnhanceTabLayout) finder.castView(view, R.id.enhance_tab_layout,
        "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.topic_tablayout_tv,
        "field 'mTabLayoutTv'");
    target.mTabLayoutTv = (TextView) finder.castView(view, R.id.topic_tablayout_tv,
        "field 'mTabLayoutTv'");
    view = finder.findRequiredView(source, R.id.viewpaper_home,
        "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpaper_home,
        "field 'mViewPager'");
    // The description names both the field and the method because this view is bound twice: stored
    // as releaseIv and registered as a click source for onViewClicked.
    view = finder.findRequiredView(source, R.id.activity_topic_release,
        "field 'releaseIv' and method 'onViewClicked'");
    target.releaseIv = (ImageView) finder.castView(view, R.id.activity_topic_release,
        "field 'releaseIv'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled. A double tap on release therefore starts only one status check. The anonymous
    // listener captures target, so the view keeps a reference to the activity for as long as the
    // listener is set.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.appbar,
        "field 'appBarLayout'");
    target.appBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar,
        "field 'appBarLayout'");
    view = finder.findRequiredView(source,
        R.id.activity_topic_release_tip, "field 'releaseTipIv'");
    target.releaseTipIv = (ImageView) finder.castView(view,
        R.id.activity_topic_release_tip, "field 'releaseTipIv'");
    view = finder.findRequiredView(source, R.id.collapsingtoolbarlayout,
        "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view,
        R.id.collapsingtoolbarlayout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_rl,
        "field 'toolbarRl'");
    target.toolbarRl = (RelativeLayout) finder.castView(view, R.id.toolbar_rl,
        "field 'toolbarRl'");
    view = finder.findRequiredView(source, R.id.toolbar_share,
        "field 'toolbarShare'");
    target.toolbarShare = (ImageView) finder.castView(view, R.id.toolbar_share,
        "field 'toolbarShare'");
    view = finder.findRequiredView(source, R.id.toolbar_back,
        "field 'toolbarBack'");
    target.toolbarBack = (ImageView) finder.castView(view, R.id.toolbar_back,
        "field 'toolbarBack'");
    view = finder.findRequiredView(source, R.id.picurl,
        "field 'picUrlIv'");
    target.picUrlIv = (ImageView) finder.castView(view, R.id.picurl,
        "field 'picUrlIv'");
    view = finder.findRequiredView(source, R.id.picurl_flag,
        "field 'picurlFlag'");
    target.picurlFlag = (ImageView) finder.castView(view, R.id.picurl_flag,
        "field 'picurlFlag'");
    view = finder.findRequiredView(source, R.id.topic_title,
        "field 'topic_title'");
    target.topic_title = (TextView) finder.castView(view, R.id.topic_title,
        "field 'topic_title'");
    view = finder.findRequiredView(source, R.id.toolbar_title,
        "field 'toolbarTitle'");
    target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title,
        "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.res_user_num,
        "field 'resUserNum'");
    target.resUserNum = (TextView) finder.castView(view, R.id.res_user_num,
        "field 'resUserNum'");
    view = finder.findRequiredView(source, R.id.play_num, "field 'playNum'");
    target.playNum = (TextView) finder.castView(view, R.id.play_num, "field 'playNum'");
    view = finder.findRequiredView(source, R.id.topic_des,
        "field 'topicDesc'");
    target.topicDesc = (ReadMoreTextView) finder.castView(view, R.id.topic_des,
        "field 'topicDesc'");
    view = finder.findRequiredView(source, R.id.topic_detail_rl,
        "field 'topicDetailRl'");
    target.topicDetailRl = (RelativeLayout) finder.castView(view, R.id.topic_detail_rl,
        "field 'topicDetailRl'");
    view = finder.findRequiredView(source, R.id.topic_detail_ll,
        "field 'topicDetailLL'");
    target.topicDetailLL = (LinearLayout) finder.castView(view, R.id.topic_detail_ll,
        "field 'topicDetailLL'");
    // This is the same pattern as the release button. onViewClicked tells the three click sources
    // apart only by view id, so these ids must match the cases in its switch.
    view = finder.findRequiredView(source, R.id.toolbar_back_rl,
        "field 'topicBackRl' and method 'onViewClicked'");
    target.topicBackRl = (RelativeLayout) finder.castView(view, R.id.toolbar_back_rl,
        "field 'topicBackRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The share area is also routed to onViewClicked. That method ignores the tap until the topic
    // has been loaded.
    view = finder.findRequiredView(source, R.id.toolbar_share_rl,
        "field 'topicShareRl' and method 'onViewClicked'");
    target.topicShareRl = (RelativeLayout) finder.castView(view, R.id.toolbar_share_rl,
        "field 'topicShareRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout,
        "field 'swipeRefreshLayout'");
    // The last lookup is the swipe container. The activity's initRefresh and its offset listener
    // depend on this field being set before initViews runs.
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view,
        R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * After unbind runs, any activity code that still reads a bound field gets null. That includes
   * the UI-thread callbacks posted by the topic loader and by the status check.
   */
  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The click listeners set in bind stay on their views
    // and still point at target.
    target.toolbar = null;
    target.toolbarContentRl = null;
    target.mTabLayout = null;
    target.mTabLayoutTv = null;
    target.mViewPager = null;
    target.releaseIv = null;
    target.appBarLayout = null;
    target.releaseTipIv = null;
    target.collapsingToolbarLayout = null;
    target.toolbarRl = null;
    target.toolbarShare = null;
    target.toolbarBack = null;
    target.picUrlIv = null;
    target.picurlFlag = null;
    target.topic_title = null;
    target.toolbarTitle = null;
    target.resUserNum = null;
    target.playNum = null;
    target.topicDesc = null;
    target.topicDetailRl = null;
    target.topicDetailLL = null;
    target.topicBackRl = null;
    target.topicShareRl = null;
    target.swipeRefreshLayout = null;
  }
}
