/*
 * Keeps one int scene choice in the private "fp_config" preferences, read by getScene and written
 * by setScene.
 */
package com.dalneno.foregroundpaper.mainbundle.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.app.AppContext;

/**
 * 前景壁纸的场景配置
 */
public class SceneConfig {

    private static final String PREFS_NAME = "fp_config";
    private static final String KEY_SCENE = "scene";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的场景，未设置时为-1
     */
    public static int getScene() {
        return prefs().getInt(KEY_SCENE, -1);
    }

    public static void setScene(int scene) {
        // apply writes to disk asynchronously, but getScene sees the new value at once.
        prefs().edit().putInt(KEY_SCENE, scene).apply();
    }
}
