/*
 * Drives the personal-creations screen end to end under Robolectric, on the singleton video store
 * that `keep` fills before the screen is built. The test launches the screen through its own
 * `start` helper, rebuilds the activity from the captured intent and checks the toolbar, the
 * single list, the edit toggle and the finish on navigation.
 */
package com.dalneno.videopaper.activity.diymake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.local.LocalVideoManager;
import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyDiyActivityTest {

    /**
     * Stores a video of the given type in the `LocalVideoManager` singleton, which the screen
     * reads when it builds its list, so this must run before the activity is created.
     */
    private static void keep(String url, int type) {
        VideoItem item = new VideoItem();
        item.type = type;
        item.videoUrl = url;
        LocalVideoManager.getInstance().add(item);
    }

    @Test
    public void listsDiyVideosAndTogglesEditMode() {
        // Two items of type 4 and one of type 1: the list must show exactly 2 rows, so only type-4
        // items are listed.
        keep("/sdcard/a.mp4", 4);
        keep("/sdcard/b.mp4", 1);
        keep("/sdcard/c.mp4", 4);
        Application app = RuntimeEnvironment.getApplication();
        // `start` only fires an intent; the next line takes that intent from the application
        // shadow, so the launch extras are exactly the ones `start` sets.
        MyDiyActivity.start(app);
        // Recreated (as after a rotation), the screen shows one list, the one that edit mode toggles.
        MyDiyActivity activity = Robolectric.buildActivity(MyDiyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().recreate().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("我制作的", toolbar.getTitle().toString());
        ViewGroup container = activity.findViewById(R.id.fl_fragment_container);
        assertEquals(1, container.getChildCount());
        RecyclerView list = (RecyclerView) container.getChildAt(0);
        // Three stored items, one of them type 1, give two rows.
        assertEquals(2, list.getAdapter().getItemCount());

        MenuItem more = toolbar.getMenu().findItem(R.id.action_more);
        // The history action must stay hidden on this screen; only the more action is used.
        assertFalse(toolbar.getMenu().findItem(R.id.action_history).isVisible());
        assertEquals("编辑", more.getTitle().toString());
        // Each selection flips the title and the second view of every cell, and `idleMainLooper`
        // runs the posted UI work before the asserts read it.
        activity.onOptionsItemSelected(more);
        ShadowLooper.idleMainLooper();
        assertEquals("完成", more.getTitle().toString());
        ViewGroup cell = (ViewGroup) list.getChildAt(0);
        // The second child of the first cell is the edit control, shown only while in edit mode.
        assertEquals(View.VISIBLE, cell.getChildAt(1).getVisibility());
        activity.onOptionsItemSelected(more);
        ShadowLooper.idleMainLooper();
        assertEquals("编辑", more.getTitle().toString());
        assertEquals(View.GONE, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getVisibility());

        // The navigation icon is an `ImageButton` child of the toolbar, so every such child is
        // clicked and the screen must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
