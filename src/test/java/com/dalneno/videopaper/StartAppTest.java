/*
 * One long test in which each step relies on the state left by the one before. It launches on
 * mobile data, waits for the wallpaper tab's content, and prints the tabs and shown texts along
 * with a PNG of the window. It then checks the startup state, a jump event to tab 1, the record
 * button's intent, and the DIY tab's confirm-then-play flow, ending with a tab change that must
 * drop the shared player.
 */
package com.dalneno.videopaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalneno.corelib.event.EventBus;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.activity.StartRecordActivity;
import com.dalneno.videopaper.fragment.MainVideoFragment;
import com.dalneno.videopaper.fragment.MainWallpaperFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The app's start (the README's command): the backend replacement, then MainActivity; prints its
 * tabs and the texts on screen, writes target/screenshots/main.png. Then the start's jobs: a jump
 * to the video tab's first page, the record icon; on mobile data the DIY tab plays nothing until shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends MainTabsBase {

    @Test
    public void start() throws Exception {
        onMobileData();
        MainActivity activity = launch();
        final View decor = activity.getWindow().getDecorView();
        // Waits until a known item title from the backend's list is shown within the screen.
        waitFor(() -> texts(decor, true).contains("海浪"));
        // 40 rounds of idle and 20 ms sleep give the background image loads about 0.8 s of real
        // time before the screenshot.
        for (int i = 0; i < 40; i++, Thread.sleep(20)) {
            idle(); // the thumbnails
        }
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        System.out.println("Tabs: " + titles(tabs) + ", shown: " + tabs.getSelectedTabPosition() + "\nOn screen: " + texts(decor, true));
        // The bitmap is sized to the laid-out decor view, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png");
        // Creates target/screenshots when missing. Each run overwrites main.png.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());

        assertEquals(0, tabs.getSelectedTabPosition());
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        // No player exists yet: nothing plays at startup on the wallpaper tab.
        assertNull(player.getPlayer());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(fragment(activity, MainWallpaperFragment.class).isVisible());
        MainVideoFragment video = fragment(activity, MainVideoFragment.class);
        assertFalse(video.isVisible());
        ViewPager pages = (ViewPager) activity.findViewById(R.id.view_paper_main_video);
        // Moves the video pager off page 0, so that the jump's sub-index 0 has a visible effect.
        pages.setCurrentItem(2);
        Bundle jump = new Bundle();
        jump.putInt("index", 1);
        jump.putInt("sub-index", 0);
        // The bundle names tab index 1 and page sub-index 0. The assertions below check that both
        // took effect and that the fragments swapped visibility.
        EventBus.getDefault().post("event_jump_tab", jump);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(video.isVisible());
        assertFalse(fragment(activity, MainWallpaperFragment.class).isVisible());
        assertEquals(0, pages.getCurrentItem());

        activity.findViewById(R.id.ic_video_record).performClick();
        Intent intent = started();
        assertEquals(StartRecordActivity.class.getName(), intent.getComponent().getClassName());
        // The default passed here is 0, so a missing extra fails the check for 1.
        assertEquals(1, intent.getIntExtra("sourceType", 0));

        tabs.getTabAt(2).select();
        // On mobile data, showing the DIY tab brings up a confirmation dialog before anything
        // plays.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm,
                activity.getString(R.string.video_detail_donsum_flow_dialog_submit), View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view carrying the submit text. Playback starts only after this.
        confirm.get(0).performClick();
        waitFor(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        // The source must be the DIY video from the running server, built from its base URL.
        assertEquals(toDataSource(server.baseUrl() + "diy/video/201.mp4"), shadowOf(player.getPlayer()).getDataSource());
        tabs.getTabAt(3).select();
        idle();
        // Leaving the DIY tab releases the shared player, so getPlayer is null again.
        assertNull(player.getPlayer());
    }
}
