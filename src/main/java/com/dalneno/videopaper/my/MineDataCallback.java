/*
 * Implemented by MineFragment, which writes the counts into its header text views.
 */
package com.dalneno.videopaper.my;

import com.dalneno.videopaper.data.repository.bean.UserMineData;

/**
 * Receives the user's counts that {@link com.dalneno.videopaper.my.loader.MineDataLoader} loads.
 */
public interface MineDataCallback {
    void onDataLoaded(UserMineData data);
}
