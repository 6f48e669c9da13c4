/*
 * Drives the balance reward list in MyBalanceActivity against a local BackendServer while signed
 * in. It covers paging with a loading spinner, scrolling to the top on action 1, the error state
 * after a failed request, and opening the video detail only for showType 0 when a network is
 * present. It also covers reloading on action 2, either at once or when the fragment next becomes
 * visible. The polling helper waitFor is shared from VipChargeFragmentTest.
 */
package com.dalneno.videopaper.fragment;

import static android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET;
import static android.net.NetworkCapabilities.TRANSPORT_WIFI;
import static com.dalneno.videopaper.fragment.VipChargeFragmentTest.waitFor;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu91.account.login.helper.LoginHelper;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MyBalanceActivity;
import com.dalneno.videopaper.detail.VideoDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyBalanceRewardFragmentTest {

    private BackendServer server;

    /**
     * Every test starts a fresh server and a signed-in session, so the reward routes answer for a
     * signed-in user.
     */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        LoginHelper.login(context, new LoginHelper.LoginCallback(context));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The showType extra picks which kind of balance list the activity shows. The fragment is then
     * found in the activity's content container.
     */
    private Activity open(int showType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBalanceActivity.class).putExtra("showType", showType);
        return Robolectric.buildActivity(MyBalanceActivity.class, intent).setup().get();
    }

    private static MyBalanceRewardFragment fragment(Activity a) {
        return (MyBalanceRewardFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    private static int count(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /**
     * Appends a reward of showType 0 for user "10001", with a title built from the id, to the
     * server's reward list.
     */
    private void addReward(long id, String time) throws Exception {
        server.data.getJSONArray("balanceRewards").put(new JSONObject().put("id", id).put("userId", "10001")
                .put("showType", 0).put("title", "奖励" + id).put("amount", 3).put("time", time));
    }

    /**
     * A fixed 480x800 measure and layout creates the row views, because the tests read children
     * and positions without a real window layout pass.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void loadsPagesWithSpinnerAndScrollsToTopOnEvent1() throws Exception {
        // Adds 25 rewards with ids 7000 to 7024 on top of the server's starting rows.
        for (int i = 0; i < 25; i++) {
            addReward(7000 + i, "2023-01-" + (10 + i) + " 08:00:00");
        }
        Activity a = open(0);
        // Runs just 10 ms of main-looper work: enough for the spinner to show, but before the
        // first page has arrived.
        ShadowLooper.idleMainLooper(10, MILLISECONDS);
        SwipeRefreshLayout spinner = a.findViewById(R.id.swipe_refresh_layout);
        assertTrue(spinner.isRefreshing());
        // The first page holds 20 rows even though more are available.
        waitFor(() -> count(a) == 20);
        // Advancing the looper clock by 1200 ms lets any delayed spinner stop run before the
        // check.
        ShadowLooper.idleMainLooper(1200, MILLISECONDS);
        assertFalse(spinner.isRefreshing());
        layout(list(a));
        TextView first = list(a).getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_balance_title);
        // The top row is one of the server's starting rewards, not one of the rewards added above.
        assertEquals("视频《城市夜景》获得打赏", first.getText().toString());

        // Scrolling to the last row of the first page triggers the next load. 27 is 2 starting
        // rows plus the 25 added.
        list(a).scrollToPosition(19);
        layout(list(a));
        waitFor(() -> count(a) == 27);
        // Action 1 must bring the list back to the first row.
        fragment(a).sendAction(1, null);
        layout(list(a));
        assertEquals(0, ((LinearLayoutManager) list(a).getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void failedLoadShowsStateView() throws Exception {
        // Every reward request fails with status 500 for this test.
        server.route("balance/rewards", q -> {
            throw new BackendServer.Failure(500, "down");
        });
        Activity a = open(0);
        View state = a.findViewById(R.id.load_state_view);
        // After the failure the state view is shown and the list stays empty.
        waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(0, count(a));
    }

    @Test
    public void tapOpensDetailOnlyForShowType0AndOnline() throws Exception {
        // The activity starts without an internet-capable network here, so the first tap only
        // shows the no-network toast.
        Activity offline = open(0);
        waitFor(() -> count(offline) == 2);
        layout(list(offline));
        list(offline).getChildAt(0).performClick();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(TRANSPORT_WIFI);
        // Gives the active network internet and Wi-Fi capabilities, so the fragment's network
        // check passes on the next tap.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        list(offline).getChildAt(1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second row opens the detail screen with only its own id, 5001, in the "ids" array.
        assertArrayEquals(new long[]{5001}, detail.getLongArrayExtra("ids"));

        // With showType 1 the list has one row, and tapping it starts nothing.
        Activity other = open(1);
        waitFor(() -> count(other) == 1);
        layout(list(other));
        list(other).getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signInEventReloadsNowIfVisibleElseWhenShown() throws Exception {
        // Two activities load the same list: one stays visible and the other is hidden before the
        // event.
        Activity shown = open(0);
        Activity hidden = open(0);
        waitFor(() -> count(shown) == 2 && count(hidden) == 2);
        // A new reward gives the reload something to show, so the count goes from 2 to 3.
        addReward(9000, "2030-01-01 00:00:00");

        fragment(shown).sendAction(2, null);
        waitFor(() -> count(shown) == 3);

        fragment(hidden).setUserVisibleHint(false);
        // While hidden, action 2 must not reload. The sleep and idle leave time for a reload that
        // should not happen.
        fragment(hidden).sendAction(2, null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(10, MILLISECONDS);
        assertEquals(2, count(hidden));
        // Becoming visible again runs the reload that was held back.
        fragment(hidden).setUserVisibleHint(true);
        waitFor(() -> count(hidden) == 3);
    }
}
