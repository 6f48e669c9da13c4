/*
 * Lists the "static" kind; newInstance takes no arguments, since the class itself fixes the kind.
 */
package com.dalneno.videopaper.fragment;

/** 壁纸-静态壁纸. */
public class WallpaperStaticFragment extends WallpaperListFragment {

    public static WallpaperStaticFragment newInstance() {
        return new WallpaperStaticFragment();
    }

    @Override
    protected String getKind() {
        return "static";
    }
}
