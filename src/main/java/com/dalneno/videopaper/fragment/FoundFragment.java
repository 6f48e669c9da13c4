/*
 * Only supplies the kind; everything else comes from WallpaperListFragment.
 */
package com.dalneno.videopaper.fragment;

/** 视频-发现: the videos the backend lists as "found". */
public class FoundFragment extends WallpaperListFragment {

    @Override
    protected String getKind() {
        return "found";
    }
}
