/*
 * Exercises the VIP purchase screen against a local BackendServer. It covers the header for
 * signed-out, non-member and member states, the loading of charge sets, the choice of exactly one
 * pay method, and the checks done before PayManager is called. It also covers the protocol link,
 * the FAQ link and the toolbar back button. Each test opens the activity through
 * VipChargeActivity.start, so the launching intent is the real one. The static waitFor here polls
 * the main looper and is also used by other test classes.
 */
package com.dalneno.videopaper.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.helper.LoginHelper;
import com.baidu91.account.pay.PayManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.CommonWebViewActivity;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.base.AppSettings;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VipChargeFragmentTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Resets the pay manager's recorded goods id, which stays on the singleton between tests,
        // so a zero later means no payment was requested in this test.
        PayManager.getInstance().lastGoodsId = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the screen from a plain caller activity and builds it from the intent that start
     * produced, so the extras set by start are present.
     */
    private ActivityController<VipChargeActivity> open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VipChargeActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(VipChargeActivity.class, intent).setup();
    }

    private static ViewGroup sets(Activity a) {
        return a.findViewById(R.id.vcsv_chargeset_view);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click so work the click posts has run before the asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the resource id Robolectric recorded when the drawable was created, which lets the
     * test compare drawables by resource.
     */
    private static int resIdOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void showsSignInStateThenBackendVipInfo() throws Exception {
        ActivityController<VipChargeActivity> controller = open();
        Activity a = controller.get();
        assertEquals(R.drawable.ic_default_user_icon, resIdOf(((ImageView) a.findViewById(R.id.img_user_head)).getDrawable()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_user_name).getVisibility());
        assertEquals("请先登录", text(a, R.id.tv_expire_datetime));
        assertEquals(Color.parseColor("#d8d8d8"), ((TextView) a.findViewById(R.id.tv_expire_datetime)).getCurrentTextColor());

        // The local VIP flag is set true before resume, so the wait below proves the backend
        // answer clears it for user 10001, who is not yet a member.
        LoginHelper.login(a, new LoginHelper.LoginCallback(a));
        AppSettings.getInstance().setVipStatus(true);
        controller.pause().resume();
        assertEquals("本机用户", text(a, R.id.tv_user_name));
        assertEquals(View.GONE, a.findViewById(R.id.tv_login).getVisibility());
        assertEquals("您还不是会员", text(a, R.id.tv_expire_datetime));
        waitFor(() -> !AppSettings.getInstance().isVip());
        assertEquals("立即开通", text(a, R.id.btn_charge_now));
        assertEquals(R.drawable.ic_mine_unlogin, resIdOf(a.findViewById(R.id.rl_vip_info_layout).getBackground()));

        // Making user 10001 a member on the server means the next resume fetches an expiry date
        // and sets the VIP flag.
        server.data.getJSONObject("vipMembers").put("10001", "2099-12-31");
        controller.pause().resume();
        waitFor(() -> AppSettings.getInstance().isVip());
        assertEquals("立即续费", text(a, R.id.btn_charge_now));
        assertEquals("会员有效期至 2099-12-31", text(a, R.id.tv_expire_datetime));
        assertEquals(R.drawable.ic_mine_login_bg, resIdOf(a.findViewById(R.id.rl_vip_info_layout).getBackground()));
    }

    @Test
    public void chargeSetsLoadFirstSelectedAndFailedLoadCloses() throws Exception {
        Activity a = open().get();
        // The server's starting data has three charge sets, and the first is selected by default.
        waitFor(() -> sets(a).getChildCount() == 3);
        assertEquals("月度会员 ¥15.00", ((TextView) sets(a).getChildAt(0)).getText().toString());
        assertTrue(sets(a).getChildAt(0).isSelected());
        assertFalse(sets(a).getChildAt(1).isSelected());

        // Once the charge-set request fails, a newly opened screen shows a toast and finishes
        // itself.
        server.route("vip/chargesets", q -> {
            throw new BackendServer.Failure(500, "down");
        });
        Activity failed = open().get();
        waitFor(failed::isFinishing);
        assertEquals("获取会员套餐失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payMethodButtonsAndLabelsCheckExactlyOne() {
        Activity a = open().get();
        CompoundButton alipay = a.findViewById(R.id.rb_alipay);
        CompoundButton wechat = a.findViewById(R.id.rb_webchat_pay);
        // Each pair is a view to tap and the method expected afterwards, 1 for Alipay and 0 for
        // WeChat. Labels and radio buttons are both tapped, and after every tap exactly one button
        // must be checked.
        int[][] taps = {{R.id.tv_webchat_pay, 0}, {R.id.tv_alipay, 1}, {R.id.rb_webchat_pay, 0}, {R.id.rb_alipay, 1}};
        for (int[] tap : taps) {
            click(a, tap[0]);
            assertEquals(tap[1] == 1, alipay.isChecked());
            assertEquals(tap[1] == 0, wechat.isChecked());
        }
    }

    @Test
    public void chargeNowNeedsSetAndSignInAndStaysUnpaid() throws Exception {
        // With no charge sets on the server, charging shows the same failure toast as a failed
        // load.
        server.data.put("vipChargeSets", new JSONArray());
        Activity empty = open().get();
        click(empty, R.id.btn_charge_now);
        assertEquals("获取会员套餐失败", ShadowToast.getTextOfLatestToast());

        // The ids are strings and the prices are 15 and 98.5, which the pay call later receives as
        // 8 and 98.5f.
        server.data.put("vipChargeSets", new JSONArray("[{id:'7',name:'月',price:15},{id:'8',name:'年',price:98.5}]"));
        Activity a = open().get();
        waitFor(() -> sets(a).getChildCount() == 2);
        click(a, R.id.btn_charge_now);
        // Charging while signed out only prompts. A goods id still at 0 shows that no payment was
        // requested from that tap.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals(0, PayManager.getInstance().lastGoodsId);

        // Picks the second set and WeChat. The recorded call then carries id 8, name "年", price
        // 98.5 and pay type 2.
        sets(a).getChildAt(1).performClick();
        click(a, R.id.tv_webchat_pay);
        click(a, R.id.btn_charge_now);
        PayManager pay = PayManager.getInstance();
        assertEquals(8, pay.lastGoodsId);
        assertEquals("年", pay.lastGoodsName);
        assertEquals(98.5f, pay.lastPrice, 0f);
        assertEquals(2, pay.lastPayType);
        // The payment does not complete in the test: there is no success toast and no VIP flag.
        assertNotEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance().isVip());
    }

    @Test
    public void protocolFaqAndBack() {
        Activity a = open().get();
        TextView protocol = a.findViewById(R.id.tv_charge_protocol_view);
        Spanned text = (Spanned) protocol.getText();
        // The coloured span must begin at the 《 mark in the protocol text.
        ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(text.toString().indexOf("《"), text.getSpanStart(colour));
        assertEquals(Color.parseColor("#c9a567"), colour.getForegroundColor());
        // Firing the clickable span directly opens the web page activity, whose intent is then
        // built to check its title and loaded URL.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, web).setup().get();
        assertEquals("会员服务协议", page.getTitle());
        // The WebView is the first child of the page's content container.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://wallpaper.example/vippact.html", shadowOf(webView).getLastLoadedUrl());

        click(a, R.id.tv_faq);
        Intent faq = shadowOf(a).getNextStartedActivity();
        assertEquals("常见问题", faq.getStringExtra("common_title"));
        assertEquals("http://wallpaper.example/vipfaq.html", faq.getStringExtra("webviewstrkey"));

        // The toolbar's navigation button is its ImageButton child, and clicking it must finish
        // the activity.
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(a.isFinishing());
    }

    /**
     * Polls for up to 10 s, idling the main looper and sleeping 10 ms between checks so background
     * work can post its results. It fails with "timed out" if the condition never holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
