/*
 * Binds eight views from an inflated layout to the matching fields of a MainVideoFragment by
 * resource id, and clears them again on unbind. The bind method looks up each view as required and
 * casts it to the field's type before assigning it. The unbind method nulls the same eight fields
 * so the fragment holds no views after its layout is gone.
 */
package com.dalneno.videopaper.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MainVideoFragment$$ViewBinder<T extends MainVideoFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup. The quoted description names the target field, so a
        // failed lookup or cast can report which field it was for.
        View view;
        view = (View) finder.findRequiredView(source, R.id.container_toolbar_navigation, "field 'containerToolbarNavigation'");
        target.containerToolbarNavigation = finder.castView(view, R.id.container_toolbar_navigation, "field 'containerToolbarNavigation'");
        view = (View) finder.findRequiredView(source, R.id.tv_toolbar_nav_badge, "field 'tvToolbarNavBadge'");
        target.tvToolbarNavBadge = finder.castView(view, R.id.tv_toolbar_nav_badge, "field 'tvToolbarNavBadge'");
        view = (View) finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
        // Assigned without castView because the tvSearch field is declared as a plain View.
        target.tvSearch = view;
        view = (View) finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tab_home, "field 'mTabLayout'");
        view = (View) finder.findRequiredView(source, R.id.view_paper_main_video, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.view_paper_main_video, "field 'mViewPager'");
        view = (View) finder.findRequiredView(source, R.id.drawer_content, "field 'mDrawerContent'");
        target.mDrawerContent = finder.castView(view, R.id.drawer_content, "field 'mDrawerContent'");
        view = (View) finder.findRequiredView(source, R.id.main_activity_tools_search, "field 'searchLayout'");
        target.searchLayout = finder.castView(view, R.id.main_activity_tools_search, "field 'searchLayout'");
        view = (View) finder.findRequiredView(source, R.id.ic_video_record, "field 'recordLayout'");
        target.recordLayout = finder.castView(view, R.id.ic_video_record, "field 'recordLayout'");
    }

    @Override
    public void unbind(T target) {

        // Clears exactly the fields that bind sets, in the same order.
        target.containerToolbarNavigation = null;
        target.tvToolbarNavBadge = null;
        target.tvSearch = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mDrawerContent = null;
        target.searchLayout = null;
        target.recordLayout = null;
    }
}
