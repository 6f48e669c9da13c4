/*
 * Tests the preview screen for a DIY edit. Each test builds the activity from a template and an
 * edit info, gives its TextureView a surface so the renderer is built, and then reads the
 * combiner's last record, the shared player manager or the volume panel. Materials and templates
 * are empty files in the cache dir, and Robolectric shadows supply media durations, metadata and
 * tracks. The last controller is kept so a test can destroy the activity and check what it leaves
 * in the singleton manager. tearDown stops the manager so no player carries into the next test.
 */
package com.dalneno.videopaper.activity.diymake;

import static android.media.MediaMetadataRetriever.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Build;
import android.view.*;
import android.widget.SeekBar;

import com.dalneno.corelib.video.*;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.ryo.convert.VideoCombiner;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;
import video.plugin.felink.com.lib_core_extend.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class DiyPreviewActivityTest {

    /**
     * start overwrites this, so a test can destroy only the activity it started last.
     */
    private ActivityController<DiyPreviewActivity> last;
    /**
     * Process-wide singleton shared with the activity. Tests read its player and tag to see what
     * the preview owns.
     */
    private final VideoPlayerManager manager = VideoPlayerManager.getInstance();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debouncing re-arm
        // Stops any player that is left, so the next test starts with an empty manager.
        manager.stop();
    }

    @Test
    public void imageMaterialGoesToRendererWithTemplateLayerAndTexts() throws Exception {
        String other = video("other.mp4");
        // Another owner is already playing under tag "other". After destroy, the preview must
        // leave that tag and player untouched.
        manager.play(other, new AutosizeTexture(RuntimeEnvironment.getApplication()), false, false);
        manager.setTag("other");
        // An edit of type 80028 on an image file, with texts "A" and two empty strings.
        DiyMakeEditInfo edit = edit(80028, file("m.png"), "A", "", "");
        edit.startTime = 1000;
        edit.effect = 2;
        Activity activity = start(template(0, "T1", "T2", ""), edit, false);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.voice_button).getVisibility());

        // Clip trace: startTime 1000 to the default endTime 8000 gives [1000,8000]. The 720x1280
        // surface becomes the output size, and the image layer fills it from 0,0.
        JSONObject record = render(activity);
        assertEquals(edit.originPath, record.getJSONObject("source").getString("path"));
        JSONObject layer = record.getJSONArray("layers").getJSONObject(0);
        assertEquals("image 0 0 720 1280", layer.getString("type") + " " + layer.getString("rect"));
        // Neither file has bitrate metadata in this test, and the record's bitrate is 3000.
        assertEquals("[720,1280] [1000,8000] 2 3000", record.getString("size") + " " + record.getString("clip")
                + " " + record.getInt("effect") + " " + record.getInt("bitrate"));
        JSONArray texts = record.getJSONArray("texts");
        // From the edit's texts A, "", "" and the template's T1, T2, "", the renderer receives
        // exactly A and then T2.
        assertEquals(2, texts.length());
        assertEquals("A", texts.getJSONObject(0).getString("text"));
        assertEquals("T2", texts.getJSONObject(1).getString("text"));
        assertEquals(0x4C000000, texts.getJSONObject(1).getInt("background"));

        last.destroy();
        assertEquals("other", manager.getTag());
        assertNotNull(manager.getPlayer());
    }

    @Test
    public void videoMaterialPlaysOnRendererSurfaceWithinClipRange() throws Exception {
        String clip = video("clip.mp4");
        // A 1920x1080 clip with 90 degrees of rotation. The record's source size lists the rotated
        // 1080x1920 first, then the raw 1920x1080.
        ShadowMediaMetadataRetriever.addMetadata(clip, METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(clip, METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(clip, METADATA_KEY_VIDEO_ROTATION, "90");
        DiyMakeEditInfo edit = edit(80029, clip);
        edit.videoVolume = 70;
        edit.startTime = 2000;
        edit.endTime = 5000;
        TemplateBean template = template(1);

        JSONObject record = render(start(template, edit, false));
        assertEquals("[1080,1920,1920,1080]", record.getJSONObject("source").getString("size"));
        // A template of type 1 passes its mask file to the first layer.
        assertEquals(template.maskPath, record.getJSONArray("layers").getJSONObject(0).getString("mask"));
        waitFor(() -> manager.getPlayer() != null && manager.getPlayer().isPlaying());
        VideoPlayer player = manager.getPlayer();
        assertTrue(player.isLooping());
        // videoVolume 70 becomes a player volume of 0.7.
        assertEquals(0.7F, shadowOf(player).getLeftVolume(), 0.001);
        assertEquals("diy_preview", manager.getTag());
        // After 1.1 s of looper time, playback must be inside the 2000 to 5000 ms clip.
        ShadowLooper.idleMainLooper(1100, MILLISECONDS);
        assertTrue(player.getCurrentPosition() >= 2000 && player.getCurrentPosition() < 5000);
        // A seek past the clip end, to 6000, must be pulled back into the range within one second
        // of looper time.
        player.seekTo(6000);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(player.getCurrentPosition() >= 2000 && player.getCurrentPosition() < 5000);

        last.destroy();
        // Destroying the preview removes its own player from the manager.
        assertNull(manager.getPlayer());
    }

    @Test
    public void directPlaybackBeforeAndroid43StopsWithTheScreen() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Reports an SDK below 18 so the activity takes its direct playback path. The real value
        // is restored in finally, so a failing start cannot affect later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR1);
        try {
            start(template(1), edit(80029, video("direct.mp4")), false);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // A player exists without any surface being handed to the renderer, and destroy removes
        // it.
        assertNotNull(manager.getPlayer());
        last.destroy();
        assertNull(manager.getPlayer());
    }

    @Test
    public void bitrateIsLargerOfBothTimesOnePointTwoCapped() throws Exception {
        // Worked numbers: max(4000000, 2000000) is 4000 kbps, and times 1.2 that is 4800.
        // max(1000000, 4500000) times 1.2 is 5400, which is capped to 5000.
        assertEquals(4800, bitrate("4000000", "2000000"));
        assertEquals(5000, bitrate("1000000", "4500000"));
    }

    @Test
    public void volumePanelSetsPlayerAndRendererAndHandsVolumesToMaker() throws Exception {
        String clip = video("clip2.mp4");
        // The clip has video and audio tracks, and the template file has audio with audioEnabled
        // set, so both sliders are enabled.
        tracks(clip, "video/avc", "audio/mp4a-latm");
        TemplateBean template = template(1);
        template.audioEnabled = true;
        tracks(template.filePath, "audio/mp4a-latm");
        DiyMakeEditInfo edit = edit(80029, clip);
        edit.videoVolume = 70;
        edit.musicVolume = 40;
        Activity activity = start(template, edit, false);
        render(activity);
        waitFor(() -> manager.getPlayer() != null);
        View voice = activity.findViewById(R.id.voice_button);
        // Opening the panel hides the voice button until the panel closes.
        voice.performClick();
        assertEquals(View.INVISIBLE, voice.getVisibility());
        ViewGroup panel = panel(activity);
        SeekBar origin = (SeekBar) panel.getChildAt(1);
        SeekBar music = (SeekBar) panel.getChildAt(3);
        assertTrue(origin.isEnabled() && music.isEnabled());
        // Both sliders start at the edit's volumes, 70 and 40.
        assertEquals(70 + ":" + 40, origin.getProgress() + ":" + music.getProgress());

        // The origin slider sets the preview player's volume directly, so 20 becomes 0.2.
        origin.setProgress(20);
        assertEquals(0.2F, shadowOf(manager.getPlayer()).getLeftVolume(), 0.001);
        // The music slider changes the renderer's record, so 90 becomes 0.9 in the first volumes
        // entry.
        music.setProgress(90);
        assertEquals(0.9, VideoCombiner.getLastRecord().getJSONArray("volumes").getDouble(0), 0.001);

        List<DiyMakeEditInfo> handed = new ArrayList<>();
        // Subscribe before confirming so the edit posted on confirm is captured. The subscription
        // is disposed right after so it does not outlive the test.
        Disposable bus = RxBus.getInstance().toObservable(DiyMakeEditInfo.class).subscribe(handed::add);
        ((ViewGroup) panel.getChildAt(4)).getChildAt(1).performClick();
        bus.dispose();
        // The posted edit carries the slider values, not the starting 70 and 40.
        assertEquals(20 + ":" + 90, handed.get(0).videoVolume + ":" + handed.get(0).musicVolume);
        // 300 ms of looper time lets the panel finish hiding, after which the voice button
        // returns.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, voice.getVisibility());
    }

    @Test
    public void panelWithoutSoundThenMakeAnswersOkAndErrorsClose() throws Exception {
        // An image material on an image template has no audio, so both sliders are disabled at 0.
        // Passing true opens the panel on start.
        Activity activity = start(template(0), edit(80028, file("m3.png")), true);
        ViewGroup panel = panel(activity);
        for (int i : new int[]{1, 3}) {
            assertFalse(panel.getChildAt(i).isEnabled());
            assertEquals(0, ((SeekBar) panel.getChildAt(i)).getProgress());
        }
        // Make returns RESULT_OK and finishes the preview.
        activity.findViewById(R.id.tv_make).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = start(template(0), edit(80028, file("m3.png")), false);
        activity.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());

        // A missing edit extra shows the null-intent toast and finishes.
        activity = start(template(0), null, false);
        assertEquals(activity.getString(R.string.activity_null_intent), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A material path with no file behind it finishes the preview, but only after the surface
        // arrives, so the test waits.
        Activity missingMaterial = start(template(0), edit(80028, "/nowhere/m.png"), false);
        render(missingMaterial);
        waitFor(missingMaterial::isFinishing);

        // A video template whose file is missing shows the preview error toast and finishes as
        // soon as the surface arrives.
        TemplateBean notDownloaded = template(1);
        notDownloaded.filePath = "/nowhere/t.mp4";
        activity = start(notDownloaded, edit(80028, file("m3.png")), false);
        render(activity);
        assertEquals(activity.getString(R.string.diy_preview_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * File names include the bitrate, so metadata registered in one call does not apply to the
     * other call's files.
     */
    private int bitrate(String origin, String template) throws Exception {
        DiyMakeEditInfo edit = edit(80028, file("b" + origin + ".png"));
        TemplateBean bean = template(0);
        bean.filePath = file("t" + template + ".png");
        ShadowMediaMetadataRetriever.addMetadata(edit.originPath, METADATA_KEY_BITRATE, origin);
        ShadowMediaMetadataRetriever.addMetadata(bean.filePath, METADATA_KEY_BITRATE, template);
        return render(start(bean, edit, false)).getInt("bitrate");
    }

    /**
     * Creates an empty file in the cache dir. An existing file is kept, so a repeated name reuses
     * it.
     */
    private static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        return file.getPath();
    }

    private static String video(String name) throws Exception {
        String path = file(name);
        // Registers the path with the media player shadow as 10000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return path;
    }

    /**
     * Type 1 gets a video file and a mask. Any other type gets an image file and no mask.
     */
    private static TemplateBean template(int type, String... texts) throws Exception {
        TemplateBean template = new TemplateBean();
        template.type = type;
        template.filePath = file(type == 1 ? "t.mp4" : "t.png");
        template.maskPath = type == 1 ? file("mask.mp4") : null;
        for (String text : texts) {
            TemplateBean.DanmuText danmu = new TemplateBean.DanmuText();
            danmu.text = text;
            template.getDanmuTexts().add(danmu);
        }
        return template;
    }

    private static DiyMakeEditInfo edit(int type, String path, String... texts) {
        DiyMakeEditInfo edit = new DiyMakeEditInfo();
        edit.originType = type;
        edit.originPath = path;
        // Every edit defaults to an endTime of 8000, the clip end the records above rely on.
        edit.endTime = 8000;
        for (String text : texts) {
            edit.texts.add(text);
        }
        return edit;
    }

    private static void tracks(String path, String... mimes) {
        for (String mime : mimes) {
            // Each mime becomes one track. createVideoFormat only carries the mime, even for
            // audio.
            ShadowMediaExtractor.addTrack(toDataSource(path), MediaFormat.createVideoFormat(mime, 1, 1), new byte[0]);
        }
    }

    private Activity start(TemplateBean template, DiyMakeEditInfo edit, boolean volumePanel) {
        // The keys must match the extras the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyPreviewActivity.class)
                .putExtra("template", template).putExtra("edit", edit).putExtra("showVolumnPanel", volumePanel);
        last = Robolectric.buildActivity(DiyPreviewActivity.class, intent).setup();
        return last.get();
    }

    /** The device hands the preview view its surface; the renderer is built then. */
    private static JSONObject render(Activity activity) {
        TextureView view = activity.findViewById(R.id.at_player_view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Idle so work posted during surface setup runs before the last record is read.
        ShadowLooper.idleMainLooper();
        return VideoCombiner.getLastRecord();
    }

    /** The volume panel: origin slider at 1, music slider at 3, buttons (cancel, confirm) at 4. */
    private static ViewGroup panel(Activity activity) {
        ViewGroup root = activity.findViewById(R.id.root_view);
        // The panel is the root view's last child.
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Five-second budget that asserts instead of calling fail.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
