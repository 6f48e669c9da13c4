/*
 * Checks the main wallpaper screen's three tabs and its pull-to-refresh, using the activity,
 * fragment lookup, idling, waiting and backend helpers inherited from MainTabsBase. The tab test
 * selects each tab, checks that the view pager follows it, and reads the "Analytics" log entries
 * those selections produce. The refresh test seeds new backend rows for two pages and fires the
 * refresh listener. It then checks that only the page on screen reloaded and that the spinner
 * stopped.
 */
package com.dalneno.videopaper.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dalneno.videopaper.MainTabsBase;
import com.dalneno.videopaper.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainWallpaperFragmentTest extends MainTabsBase {

    @Test
    public void tabsInOrderEachLoggedWhenChosen() {
        MainWallpaperFragment wallpaper = fragment(launch(), MainWallpaperFragment.class);
        TabLayout tabs = wallpaper.mTabLayout.getTabLayout();
        assertEquals(Arrays.asList("动态", "静态", "QQ/微信"), texts(tabs));

        // Clears the log so entries written while the activity launched are not counted with the
        // selections below.
        ShadowLog.clear();
        List<String> logged = new ArrayList<>();
        // The order starts away from the first tab and ends on it, so every select is a real
        // change from the previous tab and should produce one log entry.
        for (int i : new int[]{1, 2, 0}) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, wallpaper.mViewPager.getCurrentItem());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            logged.add(item.msg);
        }
        // One entry per selection, in the same order as the loop, which ties each tab to its own
        // message.
        assertEquals(Arrays.asList("31100007 静态壁纸", "31100007 QQ微信壁纸", "31100007 动态壁纸"), logged);
    }

    @Test
    public void pullToRefreshReloadsOnlyTheVisiblePageAndStopsTheSpinner() throws Exception {
        Activity activity = launch();
        MainWallpaperFragment wallpaper = fragment(activity, MainWallpaperFragment.class);
        final WallpaperQQWechatFragment qq = fragment(activity, WallpaperQQWechatFragment.class);
        final RecyclerView videos = (RecyclerView) fragment(activity, WallpaperVideoFragment.class).getView().findViewById(R.id.recycler_view);
        // Brings the QQ/WeChat page on screen, so the refresh below should target it and not the
        // video list.
        wallpaper.selectPage(2);
        // Both lists must finish their first load before the new rows are added, or the later
        // counts could not tell a refresh from the first load.
        waitFor(() -> qq.adapter.getItemCount() == 6 && videos.getAdapter().getItemCount() == 3);

        // Adds one row for each kind, so either list would grow by one if it were reloaded.
        server.data.getJSONArray("wallpapers")
                .put(new JSONObject("{kind:qqwechat,type:1,id:qw9,title:new,width:1,height:1,free:true}"))
                .put(new JSONObject("{kind:video,type:1,id:vd9,title:new,width:1,height:1}"));
        SwipeRefreshLayout swipe = wallpaper.swipeRefreshLayout;
        swipe.setRefreshing(true);
        // The listener is read by reflection because it is normally fired only by a swipe gesture,
        // and calling it directly runs the fragment's own refresh path.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> qq.adapter.getItemCount() == 7);
        // Once the visible page has its new row, the fragment must have turned the spinner off
        // that was switched on by hand above.
        assertFalse(swipe.isRefreshing());
        idle();
        // Still 3 after idling shows the hidden video page was not reloaded by the same refresh.
        assertEquals(3, videos.getAdapter().getItemCount());
    }
}
