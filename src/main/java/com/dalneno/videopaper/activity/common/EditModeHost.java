/*
 * Lets a hosted list reach its screen's more menu item, the current display mode and the download
 * fragment, so the list can follow the screen's edit toggle.
 */
package com.dalneno.videopaper.activity.common;

import android.app.Fragment;
import android.view.MenuItem;

import com.dalneno.videopaper.activity.MySubscribeActivity;

/**
 * A screen whose toolbar toggles the edit mode of the list it hosts.
 */
public interface EditModeHost {
    MenuItem getMoreMenuItem();

    MySubscribeActivity.EditMode getDisplayMode();

    Fragment getDownloadFragment();
}
