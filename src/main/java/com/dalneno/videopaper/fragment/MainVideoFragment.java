/*
 * Runs the main video screen: a toolbar with search, record and message-center buttons and an
 * unread badge, above a tab strip tied to a ViewPager of child BaseFragments. The fragments list
 * is the shared state. setupViews or rebuildTabs fills it, setupTabLayout builds the tabs and the
 * pager adapter from it, and page changes, tab reselects and login dispatch all index into it.
 * Three EventBus events drive the screen: a login change sets a pending flag that onResume turns
 * into a login or logout action for each child, a mode change rebuilds the tabs, and an enter
 * request opens the teenagers screen after login. The login check and the unread query run on
 * background threads and hand their results back to the main thread.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.helper.LoginHelper;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.corelib.util.IntentUtil;
import com.dalneno.corelib.util.NetworkUtil;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.widget.toast.ToastBuilder;
import com.dalneno.teenagers.TeenagersMainActivity;
import com.dalneno.teenagers.TeenagersModeManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.SearchActivity;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.base.VideoConfig;
import com.dalneno.videopaper.follow.FollowsFragment;
import com.dalneno.videopaper.notice.helper.MessageHelper;
import com.dalneno.videopaper.url.UrlHelper;
import com.dalneno.videopaper.message.MessageCenterActivity;
import com.dalneno.videopaper.record.RecordCallback;
import com.dalneno.videopaper.ui.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the three EventBus events registered in onCreateView through dealEvent.
 */
public class MainVideoFragment extends BaseFragment implements EventListener {

    @Bind(value = R.id.container_toolbar_navigation)
    RelativeLayout containerToolbarNavigation;
    @Bind(value = R.id.tv_toolbar_nav_badge)
    TextView tvToolbarNavBadge;

    @Bind(value = R.id.tv_search)
    View tvSearch;
    @Bind(value = R.id.tab_home)
    TabLayout mTabLayout;
    @Bind(value = R.id.view_paper_main_video)
    ViewPager mViewPager;
    /**
     * Replaced with a new adapter each time setupTabLayout runs, so it always wraps the current
     * fragments list.
     */
    private MainPageAdapter pageAdapter;
    @Bind(value = R.id.drawer_content)
    CoordinatorLayout mDrawerContent;
    @Bind(value = R.id.main_activity_tools_search)
    LinearLayout searchLayout;
    @Bind(value = R.id.ic_video_record)
    LinearLayout recordLayout;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread. updateBadgeAsync uses it to return to that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Ordered as the tabs and pages appear. Normal mode holds recommend, found, follows, then
     * plaza or news, plus rings when enabled, which gives four or five entries. Teenagers mode
     * holds one entry.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * The fields from here to teenagersFragment point at the children most recently built by
     * setupViews or rebuildTabs. Only the fragments list is read when routing actions.
     */
    private FoundFragment foundFragment;
    private RecommendFragment recommendFragment;
    private FollowsFragment followsFragment;
    private PlazaFragment plazaFragment;
    private CommonWebViewFragment newsFragment;
    private CommonWebViewFragment ringsFragment;
    private TeenagersFragment teenagersFragment;
    /**
     * Index of the page shown before the latest selection. notifyPageSelected reads it as the page
     * being hidden.
     */
    private int currentPage = 0;
    /**
     * May stay null. A record click then does nothing.
     */
    private RecordCallback recordCallback;
    /**
     * Set by a login change event and consumed by the next onResume, so children hear about the
     * change only once the screen is visible.
     */
    private boolean loginChangePending = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view is not attached here and its layout params
        // come from the XML alone.
        View rootView = inflater.inflate(R.layout.main_video_fragment, null);
        // Must come before setupViews, which uses the bound fields.
        ButterKnife.bind(this, rootView);
        // Each of these three registrations is undone in onDestroyView, so events stop arriving
        // once the view is gone.
        EventBus.getDefault().register("event_login_state_change", this);
        EventBus.getDefault().register("event_teenagers_mode_change", this);
        EventBus.getDefault().register("event_enter_teenagers_mode", this);
        setupViews(rootView);
        // Runs after setupViews because it may call rebuildTabs, which replaces the tabs set up
        // there.
        autoLoginOnBackground();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers a login change that arrived while the screen was in the background.
        dispatchLoginState();
        updateBadgeAsync();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister("event_login_state_change", this);
        EventBus.getDefault().unregister("event_teenagers_mode_change", this);
        EventBus.getDefault().unregister("event_enter_teenagers_mode", this);
        super.onDestroyView();
    }

    public void setRecordCallback(RecordCallback callback) {
        this.recordCallback = callback;
    }

    /**
     * Does nothing unless a change is pending. It then sends action 2 to each child, with "login"
     * or "logout" chosen by the login state at resume time, not at event time, and clears the
     * flag.
     */
    private void dispatchLoginState() {
        if (LoginManager.getInstance().isLoggedIn()) {
            if (loginChangePending) {
                for (BaseFragment fragment : fragments) {
                    fragment.sendAction(2, "login");
                }
                loginChangePending = false;
            }
        } else {
            if (loginChangePending) {
                for (BaseFragment fragment : fragments) {
                    fragment.sendAction(2, "logout");
                }
                loginChangePending = false;
            }
        }
    }

    private void setupViews(View rootView) {
        //隐藏导航bar
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // Search is refused with a toast only while the user is logged in and teenagers mode is
        // on. Otherwise SearchActivity starts as a new task. searchLayout below repeats this check
        // but sends no analytics event.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppContext.getContext(), 31100008);
                if (LoginManager.getInstance().isLoggedIn() && TeenagersModeManager.getInstance().isTeenagersModeOn(getActivity())) {
                    ToastBuilder.makeText(AppContext.getMainContext(),R.string.teenagers_not_support_search,Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        //add fragmentinit
        foundFragment = new FoundFragment();
        foundFragment.setTitle(getResources().getString(R.string.tab_video_found));
        recommendFragment = new RecommendFragment();
        recommendFragment.setTitle(getResources().getString(R.string.tab_video_recommend));
        followsFragment = new FollowsFragment();
        followsFragment.setTitle(getResources().getString(R.string.tab_video_follow));
        // Insertion order fixes the tab order: recommend is tab 0 and is the page shown first.
        fragments.add(recommendFragment);
        fragments.add(foundFragment);
        fragments.add(followsFragment);
        // Exactly one of plaza or news is always added, so the list has at least four entries
        // here.
        if (VideoConfig.getInstance().isPlazaEnabled()) {
            plazaFragment = new PlazaFragment();
            plazaFragment.setTitle(getResources().getString(R.string.tab_video_square));
            fragments.add(plazaFragment);
        } else {
            newsFragment = new CommonWebViewFragment();
            Bundle bundle = new Bundle();
            // Type 1 marks the news web page and type 2 the rings page, passed to
            // CommonWebViewFragment through its arguments.
            bundle.putString("url", UrlHelper.buildUrl(AppContext.getMainContext(), 318, 0));
            bundle.putInt("type", 1);
            newsFragment.setArguments(bundle);
            newsFragment.setTitle(getResources().getString(R.string.tab_video_news));
            fragments.add(newsFragment);
        }
        if (VideoConfig.getInstance().isRingsEnabled()) {
            ringsFragment = new CommonWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://shortlink.example/7Zvaea");
            bundle.putInt("type", 2);
            ringsFragment.setArguments(bundle);
            ringsFragment.setTitle(getResources().getString(R.string.tab_video_rings));
            fragments.add(ringsFragment);
        }
        // A limit of size minus one keeps every page alive. For example, five fragments give a
        // limit of four, so swiping never recreates a child.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Called before currentPage is updated, so notifyPageSelected still sees the old
                // index as the page to hide.
                notifyPageSelected(position);
                currentPage = position;
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting tab 0, 1 or 2 sends action 1 to that child. Tabs at index 3 or
                // higher ignore a reselect. In teenagers mode only tab 0 exists, so only case 0
                // can fire.
                switch (tab.getPosition()) {
                    case 0:
                        fragments.get(0).sendAction(1, null);
                        break;
                    case 1:
                        fragments.get(1).sendAction(1, null);
                        break;
                    case 2:
                        fragments.get(2).sendAction(1, null);
                        break;
                }
            }
        });
        setupTabLayout();
        // Same search check as the tvSearch listener, for the larger search area.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLoggedIn() && TeenagersModeManager.getInstance().isTeenagersModeOn(getActivity())) {
                    ToastBuilder.makeText(AppContext.getMainContext(),R.string.teenagers_not_support_search,Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        //点击录制视频icon
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the main context and the value 1 to the callback set through
                // setRecordCallback.
                if(recordCallback != null){
                    recordCallback.onRecordClick(AppContext.getMainContext(),1);
                }
            }
        });
        containerToolbarNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageCenter();
            }
        });
    }

    /**
     * MessageHelper is queried off the main thread. The badge is then changed through mainHandler,
     * because views may only be touched on the thread that owns them.
     */
    private void updateBadgeAsync() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final boolean hasUnread = MessageHelper.hasUnread(getActivity());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBadgeVisible(hasUnread);
                    }
                });

            }
        });
    }

    private void autoLoginOnBackground() {
        // With no network and teenagers mode already on, the teenagers tabs are shown at once
        // rather than waiting for the online check below.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && TeenagersModeManager.getInstance().isTeenagersModeOn(getActivity())) {
            rebuildTabs(true);
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Logs the auto-login result, then starts the teenagers-mode check, which itself
                // runs on a further background thread.
                Log.d("lh123","MainVideoFragment autoLoginOnBackGround:"+ LoginHelper.getAutoLoginResult(getActivity()));
                checkTeenagersMode();
            }
        });
    }

    /**
     * Only acts when logged in. The mode stays on only when the auto login succeeds with the
     * teenagers-mode flag on, and tabs switch only then. This method never switches back to normal tabs.
     */
    private void checkTeenagersMode() {
        if (LoginManager.getInstance().isLoggedIn()) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Both conditions must hold. A failed auto login stores the mode as off even
                    // when the flag was on.
                    final boolean teenagersModeOn = LoginManager.getInstance().tryAutoLogin(getActivity()) && TeenagersModeManager.getInstance().isTeenagersModeOn(getActivity());
                    TeenagersModeManager.getInstance().setTeenagersMode(getActivity(), teenagersModeOn);
                    // The tab rebuild touches views, so it is moved back to the main thread.
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (teenagersModeOn) {
                                TeenagersModeManager.getInstance().enterMode();
                                rebuildTabs(true);
                            }
                        }
                    });
                }
            });
        }
    }

    private void rebuildTabs(boolean teenagersMode) {
        // Without this guard, a background result that arrives after the fragment is detached
        // would reach getFragmentManager and getActivity with no host.
        if(!isAdded()){
            return;
        }
        // A new list: the pager's current adapter keeps the old one until setupTabLayout replaces it.
        fragments = new ArrayList<>();
        if (teenagersMode) {
            teenagersFragment = new TeenagersFragment();
            teenagersFragment.setTitle(AppContext.getContext().getResources().getString(R.string.mode_teenagers));
            fragments.add(teenagersFragment);
            // A single page needs no neighbours kept alive.
            mViewPager.setOffscreenPageLimit(1);
        } else {
            // Rebuilds the same four or five children in the same order as setupViews, so leaving
            // teenagers mode gives the normal layout back.
            foundFragment = new FoundFragment();
            foundFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_video_found));
            recommendFragment = new RecommendFragment();
            recommendFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_video_recommend));
            followsFragment = new FollowsFragment();
            followsFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_video_follow));
            fragments.add(recommendFragment);
            fragments.add(foundFragment);
            fragments.add(followsFragment);
            if (VideoConfig.getInstance().isPlazaEnabled()) {
                plazaFragment = new PlazaFragment();
                plazaFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_video_square));
                fragments.add(plazaFragment);
            } else {
                newsFragment = new CommonWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlHelper.buildUrl(AppContext.getMainContext(), 318, 0));
                bundle.putInt("type", 1);
                newsFragment.setArguments(bundle);
                newsFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_video_news));
                fragments.add(newsFragment);
            }
            if (VideoConfig.getInstance().isRingsEnabled()) {
                ringsFragment = new CommonWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://shortlink.example/7Zvaea");
                bundle.putInt("type", 2);
                ringsFragment.setArguments(bundle);
                ringsFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_video_rings));
                fragments.add(ringsFragment);
            }
            mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        }

        // Both branches leave at least one fragment, which setupTabLayout needs for
        // fragments.get(0).
        setupTabLayout();
    }

    /**
     * A logged-in user goes straight to the teenagers screen. Otherwise login is started, and only
     * result code 0 opens the screen; any other code leaves the user where they are.
     */
    private void enterTeenagersMode() {
        if (LoginManager.getInstance().isLoggedIn()) {
            openTeenagersMain();
        } else {
            LoginHelper.login(getActivity(), new LoginHelper.LoginCallback(getActivity()) {
                @Override
                public void onResult(int resultCode, int source) {
                    super.onResult(resultCode, source);
                    switch (resultCode) {
                        case 0:
                            openTeenagersMain();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 进入未成年模式
     */
    private void openTeenagersMain() {
        Intent intent = new Intent(getActivity(), TeenagersMainActivity.class);
        IntentUtil.startActivity(getActivity(), intent);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no space in the toolbar.
     */
    private void setBadgeVisible(boolean isVisible) {
        if (isVisible) {
            tvToolbarNavBadge.setVisibility(View.VISIBLE);
        } else {
            tvToolbarNavBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the old page it is hidden and the new page it is shown. Any exception, such as an
     * index outside the list after a rebuild, is printed and swallowed so a page change never
     * crashes the screen.
     */
    public void notifyPageSelected(int newPage) {
        try {
            BaseFragment hiddenFragment = fragments.get(currentPage);
            if (hiddenFragment != null) {
                hiddenFragment.onPageHidden();
            }

            BaseFragment shownFragment = fragments.get(newPage);
            if (shownFragment != null) {
                shownFragment.onPageShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabLayout() {
        // Resets the selection to the first page and marks it shown, because a new adapter always
        // starts at page 0.
        currentPage = 0;
        fragments.get(0).onPageShown();
        // Tabs are cleared and rebuilt from the titles in list order before the adapter is
        // attached.
        mTabLayout.removeAllTabs();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            BaseFragment fragment = fragments.get(i);
            mTabLayout.addTab(mTabLayout.newTab().setText(fragment.getTitle()));
        }
        pageAdapter = new MainPageAdapter(getFragmentManager(), fragments);
        mViewPager.setAdapter(pageAdapter);
        // The true flag lets the tab strip follow later adapter changes on the pager.
        mTabLayout.setupWithViewPager(mViewPager, true);
        setCurrentPage(currentPage);
        int tabLayoutWidth = mTabLayout.getWidth();
        // Before the first layout pass the width is 0, so it is estimated as the screen width
        // minus 104dp. For example, a 1080px screen at density 3 gives 1080 - 312 = 768px.
        if (tabLayoutWidth == 0) {
            tabLayoutWidth = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 104);
        }
        // Each tab gets an equal share. Continuing the example, 768px over four tabs gives 192px
        // per tab.
        int tabWidth = tabLayoutWidth / fragments.size();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.sp2px(getActivity(), 16));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Width of a fixed sample string in 16sp bold, used as the standard tab label width.
        int defaultTextWidth = TextUtil.measureText(paint, "小猫啦");
        // Half the space left beside the label goes on each side. If the sample measures 144px,
        // (192 - 144) / 2 = 24px of padding. When logged in with teenagers mode on, the
        // teenagers-mode label is measured instead.
        int paddingH = (tabWidth - ((LoginManager.getInstance().isLoggedIn() && TeenagersModeManager.getInstance().isTeenagersModeOn(getActivity())) ? TextUtil.measureText(paint, getActivity().getResources().getString(R.string.teenagers_mode)) : defaultTextWidth)) / 2;
        TextUtil.setTabPadding(getActivity(), mTabLayout, paddingH, paddingH);

    }

    public void setCurrentPage(int position) {
        // Out-of-range positions and a missing pager are ignored rather than passed to the pager.
        if (mViewPager != null && position < fragments.size() && position >= 0) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * 打开消息中心
     */
    private void openMessageCenter() {
        // No network gives a toast and nothing else. Online, a logged-in user opens the message
        // center, and a logged-out user must log in first.
        Analytics.onEvent(getActivity(), 20001013, "jr");
        if (!NetworkUtil.isNetworkAvailable(AppContext.getMainContext())) {
            ToastUtil.show(AppContext.getMainContext(), getString(R.string.personal_center_no_network));
        } else {
            if (LoginManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
            } else {
                LoginHelper.login(AppContext.getMainContext(), new LoginHelper.LoginCallback(AppContext.getMainContext()) {
                    @Override
                    public void onResult(int resultCode, int source) {
                        switch (resultCode) {
                            case 0:
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), MessageCenterActivity.class);
                                startActivity(intent);
                                // Posting the login change makes this fragment's own dealEvent set
                                // loginChangePending and run the teenagers-mode check, so the tabs
                                // also pick up the new login.
                                EventBus.getDefault().post("event_login_state_change", null);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

        }
    }

    @Override
    public void dealEvent(final String eventCode, Bundle data) {
        // A login change only marks the children for notification. The actual dispatch waits for
        // onResume, while the mode check starts at once.
        if ("event_login_state_change".equals(eventCode)) {//login change event
            loginChangePending = true;
            AppContext.getMainContext();
            checkTeenagersMode();
        } else if ("event_teenagers_mode_change".equals(eventCode)) {
            // This event needs a non-null Bundle. A missing key reads as false, which rebuilds the
            // normal tabs.
            rebuildTabs(data.getBoolean("TeenagersModeIsOpenKey", false));
        } else if ("event_enter_teenagers_mode".equals(eventCode)) {
            enterTeenagersMode();
        }
    }
}
