/*
 * Maps each scene value to the string resource of its title: the value is the index into
 * SceneTitle, so entries must keep their order.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.constant;

import com.dalneno.foregroundpaper.R;

/**
 * 场景标题，下标即场景值
 */
public class SceneTitles {
    /**
     * Index 0 is the all-scenes title; a new scene has to be appended, because inserting one would
     * shift the title of every later value.
     */
    public static final int[] SceneTitle = {
            R.string.background_wp_cfg_scene_all,
            R.string.background_wp_cfg_scene_only_launcher,
            R.string.background_wp_cfg_scene_only_qq_wx,
            R.string.background_wp_cfg_scene_only_qq_wx_launcher,
            R.string.background_wp_cfg_scene_except_qq_wx,
            R.string.background_wp_cfg_scene_except_dy,
    };
}
