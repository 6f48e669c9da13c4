/*
 * Only names the list kind; loading, layout and refresh all come from WallpaperListFragment.
 */
package com.dalneno.videopaper.follow;

import com.dalneno.videopaper.fragment.WallpaperListFragment;

/** 视频-关注: the videos the backend lists as "follows". */
public class FollowsFragment extends WallpaperListFragment {

    @Override
    protected String getKind() {
        return "follows";
    }
}
