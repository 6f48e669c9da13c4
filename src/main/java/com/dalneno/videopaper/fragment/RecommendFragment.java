/*
 * Only supplies the kind; everything else comes from WallpaperListFragment.
 */
package com.dalneno.videopaper.fragment;

/** 视频-推荐: the videos the backend lists as "recommend". */
public class RecommendFragment extends WallpaperListFragment {

    @Override
    protected String getKind() {
        return "recommend";
    }
}
