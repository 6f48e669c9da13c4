/*
 * Gives a toolbar its title, preferring a toolbar_title TextView inside the toolbar's layout over
 * the toolbar's own title.
 */
package com.dalneno.videopaper.widget;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * Sets up the app's toolbars.
 */
public class ToolbarHelper {

    private ToolbarHelper() {
    }

    /**
     * Falls back to Toolbar.setTitle when no toolbar_title view is found, so both kinds of toolbar
     * layout work.
     */
    public static void setTitle(Toolbar toolbar, String title) {
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        } else {
            toolbar.setTitle(title);
        }
    }
}
