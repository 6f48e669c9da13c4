package com.dalneno.videopaper.widget;

import android.support.v7.widget.Toolbar;

/**
 * Sets up the app's toolbars.
 */
public class ToolbarHelper {

    private ToolbarHelper() {
    }

    public static void setTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
    }
}
