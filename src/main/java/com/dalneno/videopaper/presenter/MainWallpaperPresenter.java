/*
 * Presenter for the main wallpaper fragment; it keeps the context it is built with and adds
 * nothing to the base presenter.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;

import com.dalneno.videopaper.fragment.MainWallpaperFragment;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * The wallpaper tab's presenter: its pages load their own lists, so it holds only the context.
 */
public class MainWallpaperPresenter extends BasePresenter<MainWallpaperFragment> {

    private final Context context;

    public MainWallpaperPresenter(Context context) {
        this.context = context;
    }
}
