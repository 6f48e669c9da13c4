/*
 * Saves the active scene as a mode int and a set of target strings in the private "fp_scene"
 * preferences. applyScene overwrites both values, and resetScene removes every key.
 */
package com.dalneno.foregroundpaper.mainbundle.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.app.AppContext;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 保存生效中的场景：模式(3 仅在目标中显示，4 除目标外显示)及目标包名
 */
public class SceneManager {

    private static final String PREFS_NAME = "fp_scene";
    private static final String KEY_MODE = "mode";
    private static final String KEY_TARGETS = "targets";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void resetScene() {
        prefs().edit().clear().apply();
    }

    public static void applyScene(int mode, String... targets) {
        // Targets become a HashSet, so duplicates collapse and order is lost: applyScene(3, "a",
        // "a", "b") stores {a, b}.
        prefs().edit().putInt(KEY_MODE, mode)
                .putStringSet(KEY_TARGETS, new HashSet<>(Arrays.asList(targets))).apply();
    }
}
