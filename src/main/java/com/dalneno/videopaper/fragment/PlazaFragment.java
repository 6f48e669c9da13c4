/*
 * Only supplies the kind; everything else comes from WallpaperListFragment.
 */
package com.dalneno.videopaper.fragment;

/** 视频-广场: the videos the backend lists as "plaza". */
public class PlazaFragment extends WallpaperListFragment {

    @Override
    protected String getKind() {
        return "plaza";
    }
}
