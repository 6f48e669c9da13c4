/*
 * Drives SceneSelectItemView through its picker dialog and checks what each choice writes. A
 * choice sets SceneConfig's scene index and the title text, writes the mode and target package set
 * in the fp_scene preferences, and logs a line under the Analytics tag. The final step checks that
 * picking the current scene again changes nothing.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.config.SceneConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneSelectItemViewTest {

    private Activity activity;

    /**
     * The preferences file the view is expected to fill, read fresh on each call.
     */
    private SharedPreferences scene() {
        return activity.getSharedPreferences("fp_scene", Context.MODE_PRIVATE);
    }

    private int logged() {
        // ShadowLog keeps every line logged during the test, so comparing this count before and
        // after shows how many new lines were added.
        return ShadowLog.getLogsForTag("Analytics").size();
    }

    /**
     * Opens the dialog with a tap and checks that its six-row list sits inside an FPScrollView. It
     * then taps the row at index scene and expects the dialog to close. Row index equals scene
     * index, as the SceneConfig assertions confirm.
     */
    private void pick(SceneSelectItemView view, int scene) {
        view.findViewById(R.id.ll_scene_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.ll_scene_list);
        assertTrue(list.getParent() instanceof FPScrollView);
        assertEquals(6, list.getChildCount());
        list.getChildAt(scene).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storesTheDefaultSceneAndSwitchesScenes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SceneSelectItemView view = new SceneSelectItemView(activity);
        activity.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_scene_title);

        // Before any pick, scene 2 is the default, and its mode 3 and two target packages are
        // already stored once the view exists.
        assertEquals(2, SceneConfig.getScene());
        assertEquals(3, scene().getInt("mode", -1));
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mobileqq", "com.tencent.mm")),
                scene().getStringSet("targets", null));
        assertEquals("仅QQ和微信", title.getText().toString());

        pick(view, 5);
        assertEquals(5, SceneConfig.getScene());
        assertEquals("除抖音外", title.getText().toString());
        assertEquals(4, scene().getInt("mode", -1));
        // Scene 5 stores mode 4 with a single target package.
        assertEquals(new HashSet<>(Arrays.asList("com.ss.android.ugc.aweme")), scene().getStringSet("targets", null));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        // The newest Analytics line pairs an event id with the chosen title.
        assertEquals("31000013 除抖音外", logs.get(logs.size() - 1).msg);

        pick(view, 0);
        assertEquals(0, SceneConfig.getScene());
        // Scene 0 removes the mode key rather than writing a value.
        assertFalse(scene().contains("mode"));
        assertEquals("所有场景", title.getText().toString());

        // The current scene again: nothing is reset, applied or logged.
        scene().edit().putInt("mode", 9).commit();
        // mode 9 is planted as a marker. A re-pick that rewrote the scene would overwrite or
        // remove it.
        int before = logged();
        pick(view, 0);
        assertEquals(9, scene().getInt("mode", -1));
        assertEquals(before + 1, logged()); // only the dialog's opening is logged
    }
}
