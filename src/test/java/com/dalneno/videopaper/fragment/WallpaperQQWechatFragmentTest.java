/*
 * Tests the QQ/WeChat wallpaper list on the main wallpaper screen, using MainTabsBase's launch,
 * idle, online and started helpers. The list is opened by switching to its page. The first test
 * checks the header cell, the two-column grid, the cell texts and sizes, and that paging skips a
 * repeated wallpaper. The second test covers retrying after the server was down, the no-network
 * toast, and the intents for a wallpaper and for a collection.
 */
package com.dalneno.videopaper.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.videopaper.MainTabsBase;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

/**
 * A very tall screen lets the first cells all be laid out, so their view holders exist when they
 * are looked up by position.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class WallpaperQQWechatFragmentTest extends MainTabsBase {

    /**
     * Selecting page 2 brings this list on screen, which starts its load.
     */
    private WallpaperQQWechatFragment openList() {
        WallpaperQQWechatFragment qq = fragment(launch(), WallpaperQQWechatFragment.class);
        fragment(controller.get(), MainWallpaperFragment.class).selectPage(2);
        return qq;
    }

    private static View cell(WallpaperQQWechatFragment qq, int position) {
        // Works only for positions that currently have a bound view holder; otherwise the lookup
        // yields null.
        return qq.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headerThenTwoColumnsOfEachWallpaperOncePageByPage() throws Exception {
        JSONArray data = server.data.getJSONArray("wallpapers");
        for (int i = 0; i < 20; i++) {
            // Adds 20 free wallpapers with ids f0 to f19 so a second page is needed.
            data.put(new JSONObject("{kind:qqwechat,type:1,free:true,width:1,height:1,id:f" + i + "}"));
        }
        // Appends a copy of the first server wallpaper, which the count below must find only once.
        data.put(new JSONObject(data.getJSONObject(0).toString()));
        final WallpaperQQWechatFragment qq = openList();
        waitFor(() -> qq.adapter.getItemCount() >= 20);
        // Cell 0 is the header, with its title and a hidden first banner child.
        assertEquals(Arrays.asList("精选QQ、微信聊天背景"), texts(cell(qq, 0)));
        assertEquals(View.GONE, ((ViewGroup) cell(qq, 0).findViewById(R.id.banner_layout)).getChildAt(0).getVisibility());
        assertEquals(2, ((StaggeredGridLayoutManager) qq.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("海边日落"), texts(cell(qq, 1)));
        assertEquals(Arrays.asList("星空", "¥3.00"), texts(cell(qq, 2)));
        assertEquals(Arrays.asList("#萌宠", "猫咪合集"), texts(cell(qq, 3)));
        assertEquals(Arrays.asList("樱花", "¥2.00"), texts(cell(qq, 4)));
        assertEquals(Arrays.asList("雪山", "¥1.00"), texts(cell(qq, 5)));
        // Each column gets half of the screen minus 30 dp of margins. For example, a 360 px screen
        // with 30 px of margin gives (360 - 30) / 2 = 165 px, and a thumb height of 165 * 720 /
        // 540 = 220 px.
        int width = (DensityUtils.getScreenWidth(qq.getActivity()) - DensityUtils.dip2px(qq.getActivity(), 30)) / 2;
        assertEquals(width * 720 / 540, cell(qq, 2).findViewById(R.id.iv_wallpaper_thumb).getLayoutParams().height);

        qq.recyclerView.scrollToPosition(19);
        // 26 items are the header plus 25 list entries, of which 24 are wallpapers.
        waitFor(() -> qq.adapter.getItemCount() == 26);
        assertEquals(24, qq.adapter.getWallpaperBeans().size());
        int qw1 = 0;
        // Counts wallpaper items with id qw1 across the whole list, so a duplicate from the
        // repeated row would make it 2.
        for (int i = 1; i < 26; i++) {
            qw1 += qq.adapter.getWallpaperItem(i).type == 1 && "qw1".equals(qq.adapter.getWallpaperItem(i).wallpaper.id) ? 1 : 0;
        }
        assertEquals(1, qw1);
    }

    @Test
    public void retryLoadsThenTapsOpenTheWallpaperOrTheCollection() throws Exception {
        // With the server stopped the first load fails and the retry view appears. The server is
        // restarted before retry is tapped.
        server.stop();
        final WallpaperQQWechatFragment qq = openList();
        ArrayList<View> found = new ArrayList<>();
        qq.loadStateView.findViewsWithText(found, "重试", View.FIND_VIEWS_WITH_TEXT);
        final View retry = found.get(0);
        waitFor(() -> retry.isShown());
        server = BackendServer.start();
        retry.performClick();
        waitFor(() -> qq.adapter.getItemCount() == 6);

        // While offline a tap only shows the toast and starts nothing. After online(true) the same
        // tap opens the detail screen.
        cell(qq, 2).performClick();
        idle();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        online(true);
        cell(qq, 2).performClick();
        Intent detail = started();
        assertEquals(QQWechatWallpaperMultiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("qw2", detail.getStringExtra("resId"));
        // The fallback is the opposite of hasMore, so a missing extra would fail the check.
        assertEquals(qq.adapter.hasMore(), detail.getBooleanExtra("hasNext", !qq.adapter.hasMore()));
        // The detail screen receives the four wallpapers loaded so far.
        assertEquals(4, detail.getParcelableArrayListExtra("initList").size());

        // Cell 3 is a collection, and tapping it opens the common list with page type 7 and
        // resource id 7.
        cell(qq, 3).performClick();
        Intent collection = started();
        assertEquals(QQWechatWallpaperCommonListActivity.class.getName(), collection.getComponent().getClassName());
        assertEquals("猫咪合集", collection.getStringExtra("extra_title"));
        assertEquals(7, collection.getIntExtra("extra_page_type", 0));
        assertEquals(7, collection.getIntExtra("extra_res_id", 0));
    }
}
