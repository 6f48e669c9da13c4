/*
 * Covers the video tab of the main screen: which pages it builds from the `video_config`
 * preferences and teenagers mode, lazy loading of the shown page, and the search and
 * message-centre entries. It relies on the `MainTabsBase` helpers for launching, idling, fragment
 * lookup, the local server and sign-in. Every test first opens the tab with `openVideoTab`, which
 * also sets `activity` for `list`. Events posted on `EventBus` drive the page rebuilds and
 * sign-in.
 */
package com.dalneno.videopaper.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.event.EventBus;
import com.dalneno.teenagers.TeenagersMainActivity;
import com.dalneno.teenagers.TeenagersModeManager;
import com.dalneno.videopaper.MainTabsBase;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.SearchActivity;
import com.dalneno.videopaper.message.MessageCenterActivity;
import com.dalneno.videopaper.url.UrlHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainVideoFragmentTest extends MainTabsBase {

    /**
     * Default page titles when the plaza and rings flags are off and teenagers mode is off.
     */
    private static final List<String> PAGES = Arrays.asList("推荐", "发现", "关注", "资讯");
    private Activity activity;

    private MainVideoFragment openVideoTab() {
        activity = launch();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(1).select();
        idle();
        return fragment(activity, MainVideoFragment.class);
    }

    /**
     * `started` may return null when nothing has started, as the checks after blocked clicks show,
     * so this is only called after a start is expected.
     */
    private static String startedClass() {
        return started().getComponent().getClassName();
    }

    private RecyclerView list(Class<? extends BaseFragment> page) {
        return (RecyclerView) fragment(activity, page).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void pagesFollowVideoConfigAndTheNewsPageLoadsItsUrl() {
        assertEquals(PAGES, titles(openVideoTab().mTabLayout));
        String url = shadowOf((WebView) fragment(activity, CommonWebViewFragment.class).getView()).getLastLoadedUrl();
        // The last page is a web view whose URL comes from `UrlHelper` for page 318 and points at
        // the local server.
        assertEquals(UrlHelper.buildUrl(activity, 318, 0), url);
        assertTrue(url.startsWith(server.baseUrl() + "page/318?"));

        AppContext.getContext().getSharedPreferences("video_config", Context.MODE_PRIVATE).edit()
                .putBoolean("plaza", true).putBoolean("rings", true).commit();
        assertEquals(Arrays.asList("推荐", "发现", "关注", "广场", "铃声"), titles(openVideoTab().mTabLayout));
    }

    @Test
    public void aShownPageLoadsAndReselectingItReloads() throws Exception {
        MainVideoFragment video = openVideoTab();
        final RecyclerView recommend = list(RecommendFragment.class);
        final RecyclerView found = list(FoundFragment.class);
        // Only the shown page loads: recommend fills with 2 items, while found stays empty until
        // it is selected.
        waitFor(() -> recommend.getAdapter().getItemCount() == 2);
        assertEquals(0, found.getAdapter().getItemCount());

        video.mTabLayout.getTabAt(1).select();
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        // A third wallpaper is added on the server; selecting the same tab again must fetch again
        // and show 3 items.
        server.data.getJSONArray("wallpapers").put(new JSONObject("{kind:found,type:1,id:fd9,title:new,width:1,height:1}"));
        video.mTabLayout.getTabAt(1).select();
        waitFor(() -> found.getAdapter().getItemCount() == 3);
    }

    @Test
    public void searchOpensUnlessSignedInWithTeenagersModeOn() {
        MainVideoFragment video = openVideoTab();
        View[] searches = {video.tvSearch, video.searchLayout, fragment(activity, MainWallpaperFragment.class).tvSearch};
        // Teenagers mode alone does not block search; it blocks search only once the user is
        // signed in.
        TeenagersModeManager.getInstance().setTeenagersMode(activity, true);
        for (View search : searches) {
            search.performClick();
            assertEquals(SearchActivity.class.getName(), startedClass());
        }
        signIn();
        for (View search : searches) {
            search.performClick();
            idle();
            assertEquals("青少年模式下不支持搜索", ShadowToast.getTextOfLatestToast());
            assertNull(started());
        }
    }

    @Test
    public void messageCentreNeedsNetworkAndSignInAndTheBadgeShowsUnread() throws Exception {
        final MainVideoFragment video = openVideoTab();
        video.containerToolbarNavigation.performClick();
        idle();
        // Offline, the message entry shows the no-network toast and starts nothing.
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        online(true);
        final List<String> heard = new ArrayList<>();
        EventBus.getDefault().register("event_login_state_change", (code, data) -> heard.add(code));
        // Online, the first click signs in, fires exactly one login-state event and opens the
        // message centre. A second click opens it directly.
        video.containerToolbarNavigation.performClick();
        idle();
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals(MessageCenterActivity.class.getName(), startedClass());
        assertEquals(1, heard.size());
        video.containerToolbarNavigation.performClick();
        assertEquals(MessageCenterActivity.class.getName(), startedClass());

        assertEquals(View.GONE, video.tvToolbarNavBadge.getVisibility());
        // Pausing and resuming refreshes the unread count, which must show the badge.
        controller.pause().resume();
        waitFor(() -> video.tvToolbarNavBadge.getVisibility() == View.VISIBLE);
        assertEquals(PAGES, titles(video.mTabLayout)); // teenagers mode is off: the login left the pages
    }

    @Test
    public void teenagersEventsRebuildThePagesAndOpenTheModeScreen() throws Exception {
        final MainVideoFragment video = openVideoTab();
        // The enter-teenagers event signs in if needed and opens the teenagers screen.
        EventBus.getDefault().post("event_enter_teenagers_mode", null);
        idle();
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals(TeenagersMainActivity.class.getName(), startedClass());

        TeenagersModeManager.getInstance().setTeenagersMode(activity, true);
        // With teenagers mode on, a login-state event rebuilds the tab into the single teenagers
        // page.
        EventBus.getDefault().post("event_login_state_change", null);
        waitFor(() -> titles(video.mTabLayout).equals(Arrays.asList("青少年模式")));
        idle();
        assertTrue(fragment(activity, TeenagersFragment.class).isVisible());

        Bundle off = new Bundle();
        off.putBoolean("TeenagersModeIsOpenKey", false);
        EventBus.getDefault().post("event_teenagers_mode_change", off);
        // Turning the mode off through the mode-change event restores the default pages at once,
        // with no wait.
        assertEquals(PAGES, titles(video.mTabLayout));
    }
}
