/*
 * Tests the "mine" tab of MainActivity: its header counts and its five item rows, each with up to
 * three image slots and a "more" link. Setup can sign in and fill local videos and effect prefs,
 * and the backend supplies upvoted and published topics. The open helper waits until every row has
 * settled. Tests then read each slot's tag object and follow the intents started by taps. Rows
 * with no items hide their images and switch to another main tab or screen.
 */
package com.dalneno.videopaper.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu91.account.login.helper.LoginHelper;
import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.bean.TopicItem;
import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.local.LocalVideoManager;
import com.dalneno.videopaper.MainActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.activity.diymake.MyDiyActivity;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.activity.effects.MyEffectsActivity;
import com.dalneno.videopaper.detail.VideoDetailActivity;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private BackendServer server;
    private MainActivity activity;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds a local video whose path is /sdcard/v<id>.mp4 and whose identifier is t<id>. The type
     * decides which row shows it.
     */
    private void keep(String id, int type, String thumb) {
        VideoItem item = new VideoItem();
        item.videoId = id;
        item.type = type;
        item.videoUrl = "/sdcard/v" + id + ".mp4";
        item.videoThumb = thumb;
        item.identifier = "t" + id;
        LocalVideoManager.getInstance().add(item);
    }

    /** Signed in, with downloads, a DIY video and two enabled effects. */
    private void fill() {
        // Types 1, 3 and 5 land in downloads and type 4 is the DIY video. The effect ids "2,3" are
        // shown newest first as "3 2".
        LoginHelper.login(app, null);
        keep("501", 1, "/sdcard/501.jpg");
        keep("503", 3, null);
        keep("505", 5, null);
        keep("507", 1, null);
        keep("9", 4, "/sdcard/diy.jpg");
        app.getSharedPreferences("foreground_paper", Context.MODE_PRIVATE).edit().putString("effect_ids", "2,3").commit();
    }

    /** The mine page's tab views, in MineTab order, once each has loaded. */
    private MineItemView[] open(boolean filled) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the mine page.
        tabs().getTabAt(3).select();
        ViewGroup list = activity.findViewById(R.id.ll_mine_items);
        MineItemView[] views = new MineItemView[5];
        for (int i = 0; i < 5; i++) {
            // Child 0 of the list is skipped; the five rows start at child 1.
            views[i] = (MineItemView) list.getChildAt(i + 1);
        }
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // When filled, loading is done once the upvote count has text and every row is visible
            // with its first slot tagged. When empty, every row must be hidden. The != expresses
            // both cases.
            boolean done = !filled || header(R.id.tv_mine_upvote_count).length() > 0;
            for (MineItemView view : views) {
                done &= (view.mineImagerow.getVisibility() == View.GONE) != (filled && view.mineImagerow.getChildAt(0).getTag() != null);
            }
            if (done) {
                return views;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("mine page did not load");
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.main_tabs);
    }

    private String header(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the tags of the visible slots only, so a row with two items gives two tags.
     */
    private static List<Object> tags(MineItemView view) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (view.mineImagerow.getChildAt(i).getVisibility() == View.VISIBLE) {
                tags.add(view.mineImagerow.getChildAt(i).getTag());
            }
        }
        return tags;
    }

    /**
     * Each tag is a topic, an effect or a local video, and its id is read from the matching field.
     */
    private static String ids(List<Object> items) {
        StringBuilder ids = new StringBuilder();
        for (Object item : items) {
            ids.append(item instanceof TopicItem ? ((TopicItem) item).id
                    : item instanceof EffectInfo ? ((EffectInfo) item).id : ((VideoItem) item).videoId).append(' ');
        }
        return ids.toString().trim();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsListTheUsersItemsAndTheHeaderHisCounts() throws Exception {
        fill();
        MineItemView[] views = open(true);
        assertEquals("喜欢 3", header(R.id.tv_mine_upvote_count));
        assertEquals("发表 5", header(R.id.tv_mine_publish_count));
        String[] titles = {"喜欢的", "我发表的", "我下载的", "我的特效", "我制作的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], views[i].tvMineTitle.getText().toString());
            assertEquals("更多", views[i].tvMineMore.getText().toString());
            assertTrue(views[i].ivMineLable.getDrawable() != null);
        }
        // Downloads show the three newest, 507 505 503, in reverse order of adding, so 501 is left
        // out.
        assertEquals("t22 t21", ids(tags(views[0])));
        assertEquals("t14 t12 t15", ids(tags(views[1])));
        assertEquals("507 505 503", ids(tags(views[2])));
        assertEquals("3 2", ids(tags(views[3])));
        assertEquals("9", ids(tags(views[4])));
        assertEquals("file:///sdcard/diy.jpg", ((VideoItem) tags(views[4]).get(0)).videoThumb);
    }

    @Test
    public void emptyRowsHideAndMoreLeadsToWhereItemsAreMade() throws Exception {
        MineItemView[] views = open(false);
        String[] empty = {"去点赞", "去发布", "去下载", "去启用", "去制作"};
        for (int i = 0; i < 5; i++) {
            assertEquals(empty[i], views[i].tvMineMore.getText().toString());
        }
        assertEquals("", header(R.id.tv_mine_upvote_count));
        // Only the entries for rows 0, 2 and 4 are used. Those rows switch the main tabs to 1, 1
        // and 2, so tab 3 is reselected before each tap.
        int[] jumps = {1, -1, 1, -1, 2};
        for (int i : new int[]{0, 2, 4}) {
            tabs().getTabAt(3).select();
            views[i].tvMineMore.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(jumps[i], tabs().getSelectedTabPosition());
        }
        // The empty effects and publish rows start activities instead of switching tabs.
        views[3].tvMineMore.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EffectsListActivity.class.getName(), next().getComponent().getClassName());
        views[1].tvMineMore.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = next();
        assertEquals(PersonalCenterMainActivity.class.getName(), intent.getComponent().getClassName());
        // The empty publish row opens the personal center on tab 0 and logs an analytics entry
        // with that prefix.
        assertEquals(0, intent.getIntExtra("startab", -1));
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("30000017 ")));
    }

    @Test
    public void moreWithItemsOpensTheFullLists() throws Exception {
        fill();
        MineItemView[] views = open(true);
        Class<?>[] targets = {PersonalCenterMainActivity.class, PersonalCenterMainActivity.class,
                MyDownloadActivity.class, MyEffectsActivity.class, MyDiyActivity.class};
        for (int i = 0; i < 5; i++) {
            views[i].tvMineMore.performClick();
            ShadowLooper.idleMainLooper();
            Intent intent = next();
            assertEquals(targets[i].getName(), intent.getComponent().getClassName());
            if (i < 2) {
                // With items, row 0 opens the personal center on tab 1 and row 1 on tab 0.
                assertEquals(1 - i, intent.getIntExtra("startab", -1));
            }
        }
    }

    @Test
    public void itemTapsOpenTheirScreens() throws Exception {
        fill();
        MineItemView[] views = open(true);
        views[4].mineImagerow.getChildAt(0).performClick();
        Intent intent = next();
        assertEquals(DiyMakePreviewActivity.class.getName(), intent.getComponent().getClassName());
        // A DIY tap passes the video's file path and its identifier as the template id.
        assertEquals("/sdcard/v9.mp4", intent.getStringExtra("path"));
        assertEquals("t9", intent.getStringExtra("template_id"));
        for (int i = 0; i < 3; i++) {
            views[2].mineImagerow.getChildAt(i).performClick();
            intent = next();
            assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
            long id = Long.parseLong(((VideoItem) views[2].mineImagerow.getChildAt(i).getTag()).videoId);
            // Each download tap opens the detail screen with just that video's id.
            assertArrayEquals(new long[]{id}, intent.getLongArrayExtra("ids"));
        }
        views[0].mineImagerow.getChildAt(1).performClick();
        assertEquals(AnalyticsKeys.SOURCE_MINE_UPVOTE, next().getIntExtra("source", -1));
        views[1].mineImagerow.getChildAt(0).performClick();
        assertEquals(AnalyticsKeys.SOURCE_MINE_PUBLISH, next().getIntExtra("source", -1));
        views[3].mineImagerow.getChildAt(0).performClick();
        intent = next();
        assertEquals(EffectDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The first effect slot holds effect 3, which is passed whole to the details screen.
        assertEquals("3", ((EffectInfo) intent.getSerializableExtra(EffectDetailsActivity.EXTRA_EFFECT)).id);
    }
}
