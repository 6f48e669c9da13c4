/*
 * Lists the "video" kind; newInstance takes no arguments, since the class itself fixes the kind.
 */
package com.dalneno.videopaper.fragment;

/** 壁纸-动态壁纸. */
public class WallpaperVideoFragment extends WallpaperListFragment {

    public static WallpaperVideoFragment newInstance() {
        return new WallpaperVideoFragment();
    }

    @Override
    protected String getKind() {
        return "video";
    }
}
