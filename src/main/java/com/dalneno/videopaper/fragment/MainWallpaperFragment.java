/*
 * Builds the wallpaper home screen: a tab strip over a ViewPager with three wallpaper pages, a
 * search button, and one pull-to-refresh layout shared by all pages. initView binds the views,
 * creates the page fragments, adds one tab per title and connects pager and tabs. It then calls
 * setupSwipeRefresh, which needs those fragments to exist already. The page listener records
 * currentPage, and a pull to refresh uses that index to reload only the visible page. selectPage
 * lets callers switch pages once initView has run.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.widget.toast.ToastBuilder;
import com.dalneno.teenagers.TeenagersModeManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.SearchActivity;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.presenter.MainWallpaperPresenter;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * 首页-壁纸
 */

public class MainWallpaperFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment {
    protected MainWallpaperPresenter createPresenter() {
        return new MainWallpaperPresenter(getActivity());
    }

    @Bind(R.id.tab_home)
    EnhanceTabLayout mTabLayout;

    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    @Bind(R.id.tv_search)
    View tvSearch;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The page fragments are kept as fields as well as in fragments, so setupSwipeRefresh and
     * onRefresh can reach each one directly.
     */
    private WallpaperStaticFragment staticFragment;
    private WallpaperVideoFragment videoFragment;
    private WallpaperQQWechatFragment qqWechatFragment;
    /**
     * Page order shared by the adapter and the tabs; initView clears it first so a second call
     * does not add the pages twice.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Index of the page the user last selected; it starts at 0, matching selectTab(0) below, and
     * onRefresh reads it.
     */
    private int currentPage = 0;

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.main_wallpaper_fragment, null);
    }

    @Override
    protected void initView(ViewGroup rootView) {
        ButterKnife.bind(this, rootView);
        fragments.clear();
        //静态
        staticFragment = WallpaperStaticFragment.newInstance();
        staticFragment.setTitle(getString(R.string.wallpaper_tab_static));
        //动态
        videoFragment = WallpaperVideoFragment.newInstance();
        videoFragment.setTitle(getString(R.string.wallpaper_tab_video));
        //qq/微信
        qqWechatFragment = WallpaperQQWechatFragment.newInstance();
        qqWechatFragment.setTitle(getString(R.string.wallpaper_tab_qqwechat));
        // This add order sets the page index: 0 video, 1 static, 2 QQ/WeChat. onPageSelected,
        // selectTab(0) and selectPage all depend on it.
        fragments.add(videoFragment);
        fragments.add(staticFragment);
        fragments.add(qqWechatFragment);
        // One tab per fragment, titled in list order, so tab i names page i.
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            BaseFragment fragment = fragments.get(i);
            mTabLayout.addTab(fragment.getTitle().toString());
        }
        // A limit of 3 is at least the page count, so none of the three pages is destroyed while
        // the user swipes between them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored before logging so a later pull to refresh reloads this page; each known
                // index logs its own click event under the same event id.
                currentPage = position;
                if (1 == position) {
                    Analytics.onEvent(AppContext.getContext(), 31100007,
                            R.string.wallpaper_tab_static_click);
                } else if (0 == position) {
                    Analytics.onEvent(AppContext.getContext(), 31100007,
                            R.string.wallpaper_tab_video_click);
                } else if (2 == position) {
                    Analytics.onEvent(AppContext.getContext(), 31100007,
                            R.string.wallpaper_tab_qqwechat_click);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        MainPageAdapter fragmentAdapter = new MainPageAdapter(getActivity().getFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentAdapter);

        // Moves the inner tab layout's indicator as the pager scrolls.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout
                .getTabLayout()));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.selectTab(0);

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppContext.getContext(), 31100008);
                // Search is refused with a toast only when a user is logged in and teenagers mode
                // is on; a logged-out user always reaches SearchActivity.
                if (LoginManager.getInstance().isLoggedIn()
                        && TeenagersModeManager.getInstance().isTeenagersModeOn(getActivity())) {
                    ToastBuilder.makeText(AppContext.getApplicationContext(), R.string.teenagers_not_support_search, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        setupSwipeRefresh();

    }

    @Override
    protected void initData() {

    }

    public void selectPage(int position) {
        // Ignores calls before the views are bound and any index outside the list; with three
        // pages, selectPage(3) or selectPage(-1) does nothing.
        if (mViewPager != null && position < fragments.size() && position >= 0) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Must run after initView has created the three fragments, because it hands each of them this
     * same SwipeRefreshLayout.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Looks up the fragment at currentPage, and the instanceof checks route reload
                    // to the matching field. If this throws, for example on an index out of range,
                    // the trace is printed and no page reloads.
                    BaseFragment fragment = fragments.get(currentPage);
                    if (fragment instanceof WallpaperStaticFragment && staticFragment != null) {
                        staticFragment.reload();
                    } else if (fragment instanceof WallpaperVideoFragment && videoFragment != null) {
                        videoFragment.reload();
                    } else if (fragment instanceof WallpaperQQWechatFragment && qqWechatFragment != null) {
                        qqWechatFragment.reload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // swipeRefreshLayout interact with fragments
        staticFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        videoFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        qqWechatFragment.setSwipeRefreshLayout(swipeRefreshLayout);
    }

}
