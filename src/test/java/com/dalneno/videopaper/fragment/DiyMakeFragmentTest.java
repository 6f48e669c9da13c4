/*
 * Exercises the template-making screen (`DiyMakeActivity`) and its preview screen against a local
 * `BackendServer` started fresh for each test, with the shared `VideoPlayerManager` singleton as
 * the player. Each test builds the activity through `start`, `list` or `single`, then drives
 * clicks and activity results through Robolectric shadows. Background work runs on real threads,
 * so `waitFor` polls a condition while draining the main looper. The order is download,
 * text-and-material panel, preview, conversion and sharing, plus the sign-in, VIP and failure
 * branches.
 */
package com.dalneno.videopaper.fragment;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.*;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.helper.LoginHelper;
import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.local.LocalVideoManager;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.MainTabsBase;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.*;
import com.dalneno.videopaper.activity.vip.VipChargeEvent;
import com.dalneno.videopaper.base.AppSettings;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import video.plugin.felink.com.lib_core_extend.bus.RxBus;
import video.plugin.felink.com.lib_core_extend.data.DiyEditInfoCache;

@RunWith(RobolectricTestRunner.class)
public class DiyMakeFragmentTest {

    /**
     * `activity` is replaced by every `start` call, and by the preview screen in one test, so
     * `view`, `click` and `startedName` always act on the most recent screen.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final VideoPlayerManager player = VideoPlayerManager.getInstance();
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Every media source reports a 10000 ms duration and no preparation delay, so playback
        // starts as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debouncing re-arm
        server.stop();
        // The player is a process-wide singleton; stopping it keeps one test's playback from
        // leaking into the next.
        player.stop();
    }

    @Test
    public void listModeFillsStripPreviewsSwitchesAndOpensMore() throws Exception {
        ViewGroup strip = list();
        assertEquals("心动", text(strip.getChildAt(0), R.id.tv_name));
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.img_vip_mask).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.img_vip_mask).getVisibility());
        assertTrue(strip.getChildAt(0).findViewById(R.id.img_overlay_mask).isSelected());
        // The first template is selected and played on its own, with no click.
        assertPlaying("diy/video/201.mp4");
        assertEquals(View.VISIBLE, view(R.id.img_has_music).getVisibility());

        strip.getChildAt(1).performClick();
        assertPlaying("diy/video/202.mp4");
        assertEquals(View.GONE, view(R.id.img_has_music).getVisibility());
        // Clicking the already selected template again must keep the same `MediaPlayer` instead of
        // restarting it.
        MediaPlayer playing = player.getPlayer();
        strip.getChildAt(1).performClick();
        assertSame(playing, player.getPlayer());

        click(R.id.more_btn);
        // The more button opens another screen tagged with the client extra. The share menu item
        // then starts a chooser, whose wrapped `EXTRA_INTENT` carries the template title as text.
        assertEquals("diy_dynamic_template", shadowOf(activity).getNextStartedActivity().getStringExtra("client"));
        shadowOf(activity).clickMenuItem(R.id.menu_template_share);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("烟花", share.getStringExtra(Intent.EXTRA_TEXT));
        ViewGroup toolbar = (ViewGroup) view(R.id.toolbar);
        // Clicking every toolbar child reaches the navigation button, which finishes the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleModeShowsVipLineAndClosesOnUnknownId() throws Exception {
        TextView line = single("102");
        Spanned text = (Spanned) line.getText();
        // The first four characters of the VIP line form a clickable span, and the span ends
        // exactly at index 4.
        ClickableSpan link = text.getSpans(0, 4, ClickableSpan.class)[0];
        assertEquals(4, text.getSpanEnd(link));
        link.onClick(line);
        assertEquals("VipChargeActivity", startedName());
        // After sign-in and VIP status are set, posting `VipChargeEvent` on `RxBus` must rewrite
        // the line to the VIP-member text, so the screen listens for that event.
        LoginHelper.login(app, null);
        AppSettings.getInstance().setVipStatus(true);
        RxBus.getInstance().post(new VipChargeEvent());
        assertEquals(s(R.string.vip_charge_desc_when_is_vip), line.getText().toString());

        assertEquals(s(R.string.diy_make_trial_temp_desc), single("101").getText().toString());

        // An unknown template id closes the screen with a data-error toast. The close comes after
        // an asynchronous load, hence the wait.
        start("extra_temp_id", "999");
        waitFor(activity::isFinishing);
        assertEquals(s(R.string.diy_make_data_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void makeDownloadsEditsPreviewsConvertsAndSharesTheVideo() throws Exception {
        // Signing in first skips the sign-in step that a first make click otherwise triggers (see
        // the next test).
        LoginHelper.login(app, null);
        ViewGroup strip = list();
        DiyMakeEditInfo chosen = new DiyMakeEditInfo();
        chosen.videoVolume = 20;
        chosen.musicVolume = 90;
        // The cached edit info supplies the volumes (video 20, music 90) that later appear in the
        // intent sent to the preview.
        DiyEditInfoCache.getInstance().save(chosen);

        view(R.id.tv_make).performClick();
        assertEquals(s(R.string.diy_make_begin_download), text(activity, R.id.tv_make));
        // While a download runs, clicking another template must not select it.
        strip.getChildAt(1).performClick();
        assertFalse(strip.getChildAt(1).findViewById(R.id.img_overlay_mask).isSelected());
        PopupWindow popup = waitForPanel();
        assertTrue(view(R.id.tv_make).isEnabled());
        assertEquals(s(R.string.diy_make_now), text(activity, R.id.tv_make));
        // The finished download leaves the template's mask video under `diy_template/<id>` in the
        // files dir.
        assertTrue(new File(app.getFilesDir(), "diy_template/201/mask.mp4").exists());
        View panel = popup.getContentView();
        ViewGroup inputs = panel.findViewById(R.id.ll_text_input_panel);
        assertEquals(2, inputs.getChildCount());
        EditText name = (EditText) inputs.getChildAt(0);
        assertEquals("你的名字", name.getHint().toString());
        // The first filter on the name field is a length limit of 6 characters.
        assertEquals(6, ((InputFilter.LengthFilter) name.getFilters()[0]).getMax());

        // Preview without a material only shows the add-materials toast.
        click(panel, R.id.btn_preview);
        assertEquals(s(R.string.diy_make_add_materials_label), ShadowToast.getTextOfLatestToast());
        click(panel, R.id.img_select_material);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        clip.createNewFile();
        // `pick` answers the picker that the material button just started with a video crop
        // result.
        pick(clip.getPath(), CropResult.MediaType.VIDEO);
        assertEquals(s(R.string.diy_make_add_materials_finish_label), text(panel, R.id.tv_add_material_hint));
        name.setText("小明");
        panel.findViewById(R.id.tv_volumn_setting).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra("showVolumnPanel", false));
        DiyMakeEditInfo sent = preview.getParcelableExtra("edit");
        // "小明 20 90": the typed text, the video volume 20 and the music volume 90 from the cache.
        assertEquals("小明 20 90", sent.texts.get(0) + " " + sent.videoVolume + " " + sent.musicVolume);

        // A RESULT_OK from the preview dismisses the panel and starts conversion, which drives the
        // arc progress above 0.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        assertFalse(popup.isShowing());
        ArcProgress arc = (ArcProgress) view(R.id.covert_progress);
        waitFor(() -> arc.getProgress() > 0);
        // Back during conversion must not close the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        waitFor(() -> view(R.id.covert_progress_bg).getVisibility() == View.GONE);
        assertEquals(100, arc.getProgress());
        assertEquals(s(R.string.diy_make_success), ShadowToast.getTextOfLatestToast());
        // The converted video is stored as type 4 with the template id as identifier, and the
        // preview screen opens on its path.
        VideoItem made = LocalVideoManager.getInstance().getByType(4).get(0);
        assertEquals("201", made.identifier);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(made.videoUrl, opened.getStringExtra("path"));
        // The made file is read as UTF-8 JSON. Each volume is the percentage over 100, with music
        // first: 90 becomes 0.9 and 20 becomes 0.2.
        JSONObject record = new JSONObject(new String(Files.readAllBytes(new File(made.videoUrl).toPath()), "UTF-8"));
        assertEquals("小明", record.getJSONArray("texts").getJSONObject(0).getString("text"));
        assertEquals(0.9, record.getJSONArray("volumes").getDouble(0), 0.001);
        assertEquals(0.2, record.getJSONArray("volumes").getDouble(1), 0.001);

        activity = Robolectric.buildActivity(DiyMakePreviewActivity.class, opened).setup().get();
        // The preview screen plays the made file through the same player singleton.
        assertEquals(toDataSource(made.videoUrl), shadowOf(player.getPlayer()).getDataSource());
        clickText(activity.getWindow().getDecorView(), R.string.diy_make_share);
        int[] targets = {R.id.tv_share_qq, R.id.tv_share_wechat, R.id.tv_share_douyin, R.id.tv_share_weibo};
        String[] packages = {"com.tencent.mobileqq", "com.tencent.mm", "com.ss.android.ugc.aweme", "com.sina.weibo"};
        // Each share button in the latest dialog must start an intent aimed at the matching
        // package, in the same order as the two arrays.
        for (int i = 0; i < 4; i++) {
            ShadowDialog.getLatestDialog().findViewById(targets[i]).performClick();
            assertEquals(packages[i], shadowOf(app).getNextStartedActivity().getPackage());
        }
    }

    @Test
    public void makeAsksTemplateSignInVipAndReportsFailures() throws Exception {
        start(null, null);
        click(R.id.tv_make);
        // With no extras there is no template, so make only shows the template-missing toast.
        assertEquals(s(R.string.diy_make_template_null), ShadowToast.getTextOfLatestToast());

        single("102");
        // For a VIP template, the first make click signs the user in and the second asks for a VIP
        // charge. Neither click opens the panel.
        click(R.id.tv_make);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        click(R.id.tv_make);
        assertEquals(s(R.string.diy_make_vip_charge_first), ShadowToast.getTextOfLatestToast());
        assertEquals("VipChargeActivity", startedName());
        assertNull(popup());

        single("101");
        // With the server stopped, the download fails: the button is enabled again, the failure
        // toast shows and the label returns to the make-now text.
        server.stop();
        click(R.id.tv_make);
        waitFor(() -> view(R.id.tv_make).isEnabled());
        assertEquals("下载模板时出现了点问题", ShadowToast.getTextOfLatestToast());
        assertEquals(s(R.string.diy_make_now), text(activity, R.id.tv_make));

        // `stop` ends the old server, so a new one is started and kept in the field for
        // `tearDown`.
        server = BackendServer.start();
        click(R.id.tv_make);
        View panel = waitForPanel().getContentView();
        click(panel, R.id.img_select_material);
        // A picture path with no file behind it makes the make step fail with the failure toast.
        pick("/nowhere/m.png", CropResult.MediaType.PIC);
        click(panel, R.id.btn_make);
        waitFor(() -> s(R.string.diy_make_failure).equals(ShadowToast.getTextOfLatestToast()));

        single("101");
        view(R.id.tv_make).performClick();
        // After the earlier successful download, the template is found locally, so make opens the
        // panel at once with the label unchanged.
        assertEquals(s(R.string.diy_make_now), text(activity, R.id.tv_make));
        assertTrue(popup().isShowing());
    }

    @Test
    public void mobileDataAsksOnceAtFirstFrameThenPlays() throws Exception {
        // Marks the network as mobile data, so the screen must ask before streaming.
        MainTabsBase.onMobileData();
        // Both answers are tried. Confirming plays at once; cancelling leaves the play button,
        // which then starts playback when tapped.
        for (boolean confirm : new boolean[]{true, false}) {
            list();
            // The question appears only after playback reaches its first frame, so the test first
            // advances 20 ms and then waits for a showing dialog.
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, view(R.id.img_play_btn).getVisibility());
            assertNull(player.getPlayer());
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    confirm ? R.string.video_detail_donsum_flow_dialog_submit : R.string.video_detail_wifi_play_dialog_cancle);
            if (!confirm) {
                click(R.id.img_play_btn);
            }
            ShadowLooper.idleMainLooper(500, MILLISECONDS);
            assertTrue(player.getPlayer().isPlaying());
            assertEquals(View.GONE, view(R.id.img_play_btn).getVisibility());
            // Clearing the dialog record makes the next iteration wait for a newly shown dialog,
            // not this one.
            ShadowDialog.reset();
        }
    }

    private Activity start(String key, Object value) {
        Intent intent = new Intent(app, DiyMakeActivity.class);
        // An `Integer` value goes in as an int extra and any other non-null value as a String.
        // With a null value the intent has no extras.
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value != null) {
            intent.putExtra(key, (String) value);
        }
        activity = Robolectric.buildActivity(DiyMakeActivity.class, intent).setup().get();
        return activity;
    }

    /** Video templates in list mode, the first one selected. */
    private ViewGroup list() throws Exception {
        // Waits for both templates from the server, then advances 200 ms so the first selection
        // and its playback are posted.
        ViewGroup strip = start("extra_type", 80029).findViewById(R.id.dthl_template_h_list);
        waitFor(() -> strip.getChildCount() == 2);
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        return strip;
    }

    /** One template by id; its VIP line once shown. */
    private TextView single(String id) throws Exception {
        TextView line = start("extra_temp_id", id).findViewById(R.id.tv_vip_charge_desc);
        // The VIP line becomes visible only after the template has loaded.
        waitFor(() -> line.getVisibility() == View.VISIBLE);
        return line;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String s(int res) {
        return app.getString(res);
    }

    private static String text(Object root, int id) {
        // Accepts an `Activity` or a `View` as the lookup root.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private void click(int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        // The looper is idled after each click, so work the click posted has run before the caller
        // asserts.
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void clickText(View root, int text) {
        ArrayList<View> found = new ArrayList<>();
        // The first view whose text matches the string resource is clicked, so the string must
        // appear on screen.
        root.findViewsWithText(found, s(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private String startedName() {
        // Keeps only the part after the last dot, for example ".activity.vip.VipChargeActivity"
        // becomes "VipChargeActivity".
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private void assertPlaying(String path) throws Exception {
        waitFor(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        // The played source must be the server's base URL plus the given relative path.
        assertEquals(toDataSource(server.baseUrl() + path), shadowOf(player.getPlayer()).getDataSource());
    }

    private void pick(String path, CropResult.MediaType type) {
        CropResult crop = new CropResult();
        crop.uri = Uri.fromFile(new File(path));
        crop.path = path;
        crop.type = type;
        // The result answers whichever activity was started last, so it must follow the click that
        // opened the picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", crop));
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private PopupWindow waitForPanel() throws Exception {
        waitFor(() -> popup() != null && popup().isShowing());
        return popup();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 5000 ms. Each pass drains the main looper and then sleeps 10 ms, so
        // background threads advance in real time while their posted callbacks run; on timeout the
        // test fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
