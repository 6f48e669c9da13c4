/*
 * Drives the topic page under Robolectric against a local backend that setUp starts fresh for each
 * test. Each test opens the activity through its static start helper and waits for the header to
 * fill from the server. It then checks the header, the tabs, the release button and its one-time
 * tip, permission checks, sharing, pull-to-refresh, and how the collapsing app bar restyles the
 * toolbar. Asynchronous work is advanced by polling a condition while idling the main looper, and
 * taps idle the looper afterward. Tests that edit server.data or stop the server depend on each
 * test getting a new server.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.util.prefs.FlagStore;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppSettings;
import com.dalneno.videopaper.bean.UserStatus;
import com.dalneno.videopaper.callback.ResultCallback;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.service.plugin.ShareHelper;
import com.dalneno.videopaper.viewexplosion.ExplosionField;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    /**
     * Key of the persistent flag for the first-video tip. Tests expect it to be set once the tip
     * is tapped or hides by itself, and a later open of the page then keeps the tip hidden.
     */
    private static final String TIP = "tag_first_topic_video_30_tip";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests edit its data JSON before opening a page to steer the responses, and one test stops it
     * partway through to force a request failure.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses TopicListActivity.start instead of building the intent by hand, so the activity gets
     * exactly the extras start puts on. The started intent is taken from the application's shadow,
     * and setup takes the activity through create, start and resume.
     */
    private TopicListActivity open(String id, String name) {
        TopicListActivity.start(app, id, name);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
    }

    /**
     * The participant count fills only after the topic detail response arrives, so non-empty text
     * there marks the header as loaded. The name is the one all topic assertions expect.
     */
    private TopicListActivity openLoaded(String id) throws Exception {
        final TopicListActivity a = open(id, "夏日海滩");
        waitFor(() -> a.resUserNum.getText().length() > 0);
        return a;
    }

    /**
     * Polls for up to ten seconds. Each round runs pending main-looper tasks so callbacks posted
     * from background threads are delivered, then sleeps briefly to let those threads progress. It
     * fails the test on timeout instead of returning.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Reads the title of each row currently attached to a page's list, in child order. Rows that
     * are not laid out are not counted.
     */
    private static List<String> titles(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.topic_video_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.topic_video_title)).getText().toString());
        }
        return titles;
    }

    /** A tap; idling re-enables ButterKnife's (static) click debouncing. */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The icons tint a GradientDrawable background, and its default color is the tint being
     * checked. The cast throws if a view has any other background type.
     */
    private static int color(View icon) {
        return ((GradientDrawable) icon.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void opensWithHeaderAndTabsOfSortedVideos() throws Exception {
        final TopicListActivity a = openLoaded("101");
        assertEquals("夏日海滩", a.topic_title.getText().toString());
        assertEquals("1280参与", a.resUserNum.getText().toString());
        assertEquals("123.5万播放量", a.playNum.getText().toString());
        assertEquals("晒出你的夏日海边视频\n点赞最多的三位送出定制壁纸", a.topicDesc.getText().toString());
        // The cover loads asynchronously and the placeholder background is cleared once it does.
        // Only after that is the cover flag expected to be visible.
        waitFor(() -> a.picUrlIv.getBackground() == null);
        assertEquals(View.VISIBLE, a.picurlFlag.getVisibility());
        assertEquals("最热", a.mViewPager.getAdapter().getPageTitle(0));
        assertEquals(2, a.mTabLayout.getTabLayout().getTabCount());
        final View hottest = a.mViewPager.getChildAt(0);
        final View newest = a.mViewPager.getChildAt(1);
        // Each tab fetches on its own, so wait until both lists have three rows before comparing
        // orders. The hottest and newest tabs show the same three videos in opposite orders.
        waitFor(() -> titles(hottest).size() == 3 && titles(newest).size() == 3);
        assertEquals(Arrays.asList("沙滩排球", "海浪", "日落"), titles(hottest));
        assertEquals(Arrays.asList("日落", "海浪", "沙滩排球"), titles(newest));
    }

    @Test
    public void closesWithoutTagId() {
        // With a null id the activity finishes during creation, before it adds tabs or a pager
        // adapter, as the next assertions confirm.
        TopicListActivity a = open(null, "x");
        assertTrue(a.isFinishing());
        assertEquals(0, a.mTabLayout.getTabLayout().getTabCount());
        assertNull(a.mViewPager.getAdapter());
    }

    @Test
    public void releaseAndFloatingTipShowWhileTopicRuns() throws Exception {
        final TopicListActivity a = openLoaded("101");
        assertEquals(View.VISIBLE, a.releaseIv.getVisibility());
        assertEquals(View.VISIBLE, a.releaseTipIv.getVisibility());
        assertEquals(-3f, a.releaseTipIv.getTranslationY(), 0.01f);
        // Moving the looper clock three seconds runs the tip's delayed hide. Hiding also sets the
        // persistent flag.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.releaseTipIv.getVisibility());
        assertTrue(FlagStore.isSet(TIP));

        // The second open shares the same flag store, so the tip stays hidden while the release
        // button still shows.
        TopicListActivity again = openLoaded("101");
        assertEquals(View.VISIBLE, again.releaseIv.getVisibility());
        assertEquals(View.GONE, again.releaseTipIv.getVisibility());
    }

    @Test
    public void tappingTipExplodesIt() throws Exception {
        TopicListActivity a = openLoaded("101");
        tap(a.releaseTipIv);
        // The tap sets the flag at once and starts an explosion that fades the tip. 500 ms of
        // looper time lets the alpha reach zero.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(FlagStore.isSet(TIP));
        assertEquals(0f, a.releaseTipIv.getAlpha(), 0.01f);
        // The explosion adds its own view as the decor view's second child, above the content.
        View top = ((android.view.ViewGroup) a.getWindow().getDecorView()).getChildAt(1);
        assertTrue(top instanceof ExplosionField);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics would "decode" any bytes as a picture
    public void endedTopicShowsNoReleaseAndFailedCoverHides() throws Exception {
        // Topic 102's data makes it ended, so release is hidden. Its cover fails to decode under
        // native graphics, so the cover and its flag hide.
        final TopicListActivity a = openLoaded("102");
        assertEquals(View.GONE, a.releaseIv.getVisibility());
        assertEquals(View.GONE, a.releaseTipIv.getVisibility());
        waitFor(() -> a.picUrlIv.getVisibility() == View.GONE);
        assertEquals(View.GONE, a.picurlFlag.getVisibility());
    }

    @Test
    public void releaseStartsRecordingOnceAWhile() throws Exception {
        // Signing in first puts the release tap on the path that queries user status and opens the
        // recorder.
        LoginManager.getInstance().signIn();
        TopicListActivity a = openLoaded("101");
        tap(a.releaseIv);
        // Two quick taps still start recording only once, and the wait picks up that single start.
        tap(a.releaseIv);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(StartRecordActivity.class.getName(), record.getComponent().getClassName());
        // The topic name and id are saved in app settings before the recorder opens.
        assertEquals("夏日海滩", AppSettings.getInstance().getTopicName());
        assertEquals("101", AppSettings.getInstance().getTopicId());
        Robolectric.buildActivity(StartRecordActivity.class, record).setup();
        // Building the start-record screen sets the recorder's static source type, and 5 is the
        // value this flow must produce.
        assertEquals(5, RecorderActivity.sourceType);

        // This tap falls inside the cooldown. After 300 ms of real time and an idle, no new
        // activity has started.
        tap(a.releaseIv);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Moving the looper clock 1200 ms ends the cooldown, so the next tap starts recording
        // again.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        tap(a.releaseIv);
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void bannedUserGetsToast() throws Exception {
        LoginManager.getInstance().signIn();
        // Setting the first userStatus entry's flags to 8 | 2, which is 10, makes the server
        // report this user as muted. The release tap must then show a toast instead of opening the
        // recorder.
        server.data.getJSONArray("userStatus").getJSONObject(0).put("flags", 8 | 2);
        TopicListActivity a = openLoaded("101");
        tap(a.releaseIv);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已被禁言，暂时无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedStatusQueryReportsCode() throws Exception {
        // The user is not signed in here, and the first status query is expected to fail with 401.
        TopicListActivity a = openLoaded("101");
        final List<Integer> codes = new ArrayList<>();
        ResultCallback<UserStatus> callback = new ResultCallback<UserStatus>() {
            @Override
            public void onFailure(int errorCode) {
                codes.add(errorCode);
            }
        };
        a.checkReleasePermission(callback);
        waitFor(() -> codes.size() == 1);
        // Advance the looper past the same 1200 ms window used between release taps before making
        // the second call.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // With the server down the request gets no HTTP status, and the callback receives -1.
        server.stop();
        a.checkReleasePermission(callback);
        waitFor(() -> codes.size() == 2);
        assertEquals(Arrays.asList(401, -1), codes);
    }

    @Test
    public void shareSendsLoadedTopic() throws Exception {
        LoginManager.getInstance().signIn();
        // Topic 999 never loads, so tapping share starts nothing.
        tap(open("999", "x").topicShareRl);
        assertNull(shadowOf(app).getNextStartedActivity());

        TopicListActivity a = openLoaded("101");
        tap(a.topicShareRl);
        // Sharing starts a chooser, and the actual send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared description keeps a literal backslash-n, while the header shows a real line
        // break. A newline and the cover URL on the test server follow it.
        assertEquals("晒出你的夏日海边视频\\n点赞最多的三位送出定制壁纸\n" + server.baseUrl() + "topic/cover.png",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("local-10001", send.getStringExtra(ShareHelper.EXTRA_TOKEN));
        assertEquals("101", send.getStringExtra(ShareHelper.EXTRA_ID));
    }

    @Test
    public void pullRefreshesVisibleTabWhenExpanded() throws Exception {
        final TopicListActivity a = openLoaded("101");
        final View hottest = a.mViewPager.getChildAt(0);
        final View newest = a.mViewPager.getChildAt(1);
        // Also wait for the first refresh spinner to stop, otherwise the gesture below would hit a
        // layout that is already refreshing.
        waitFor(() -> titles(newest).size() == 3 && !a.swipeRefreshLayout.isRefreshing());
        assertTrue(a.swipeRefreshLayout.isEnabled());
        // A new topic-101 video with the highest play count, which should top the hottest tab
        // after a refresh.
        server.data.getJSONArray("topicVideos").put(new JSONObject("{\"id\": 9009, \"topicId\": 101, \"title\": \"冲浪\","
                + " \"thumbUrl\": \"\", \"playCount\": 99999, \"createTime\": \"2025-01-01 00:00:00\"}"));
        long t = SystemClock.uptimeMillis();
        // A down, three moves that pull 600 px in total (100 to 700), then an up. This pull goes
        // past the refresh threshold, so the layout reports refreshing.
        float[] ys = {100, 140, 400, 700, 700};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t and are spaced 20 ms apart.
            a.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        assertTrue(a.swipeRefreshLayout.isRefreshing());
        // The spinner's settle animation ends (and calls the listener) when drawn; Robolectric doesn't draw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.swipeRefreshLayout)).onRefresh();
        // Only the visible hottest tab reloads, so the new video appears first there.
        waitFor(() -> "冲浪".equals(titles(hottest).get(0)) && !a.swipeRefreshLayout.isRefreshing());
        // After 300 more ms of real time and an idle, the newest tab still lacks the new video,
        // which shows the refresh touched only the visible tab.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("日落", "海浪", "沙滩排球"), titles(newest));

        // Collapsing the app bar instantly disables pull-to-refresh, so a pull can only refresh
        // while the header is fully open.
        a.appBarLayout.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        assertFalse(a.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void appBarOffsetSwitchesIconsTitleAndScrim() throws Exception {
        TopicListActivity a = openLoaded("101");
        // The range over which the header collapses into the toolbar, equal to the detail height
        // minus the toolbar height.
        int distance = a.topicDetailRl.getHeight() - a.toolbarRl.getHeight();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) a.appBarLayout.getLayoutParams()).getBehavior();
        CoordinatorLayout parent = (CoordinatorLayout) a.appBarLayout.getParent();
        int white = Color.WHITE;
        // Pre-scrolls of 30%, 40% and 30% of the range bring the collapse to 30%, 70% and 100%.
        // Integer division may leave the sum a pixel short.
        int[] steps = {distance * 3 / 10, distance * 4 / 10, distance * 3 / 10};
        // Each row holds the icon color, the title visibility and whether a content scrim is set.
        // The icons darken by 70%, while the title and scrim appear only at full collapse.
        int[][] expected = {{white, View.GONE, 0}, {0xFF333333, View.GONE, 0}, {0xFF333333, View.VISIBLE, 1}};
        assertEquals(white, color(a.toolbarShare));
        for (int i = 0; i < steps.length; i++) {
            // Calls the behavior directly, as if the pager scrolled up by the step, so no touch
            // dispatch is needed.
            behavior.onNestedPreScroll(parent, a.appBarLayout, a.mViewPager, 0, steps[i], new int[2], ViewCompat.TYPE_TOUCH);
            assertEquals(expected[i][0], color(a.toolbarShare));
            assertEquals(expected[i][0], color(a.toolbarBack));
            assertEquals(expected[i][1], a.toolbarTitle.getVisibility());
            assertEquals(expected[i][2] == 1, a.collapsingToolbarLayout.getContentScrim() != null);
        }
        assertEquals("夏日海滩", a.toolbarTitle.getText().toString());
        // Expanding without animation restores white icons, hides the title and clears the scrim.
        a.appBarLayout.setExpanded(true, false);
        ShadowLooper.idleMainLooper();
        assertEquals(white, color(a.toolbarBack));
        assertEquals(View.GONE, a.toolbarTitle.getVisibility());
        assertNull(a.collapsingToolbarLayout.getContentScrim());
    }

    @Test
    public void backClosesPage() throws Exception {
        TopicListActivity a = openLoaded("101");
        // The back area finishes the activity.
        tap(a.topicBackRl);
        assertTrue(a.isFinishing());
    }
}
