/*
 * Turns window layout passes into soft-keyboard show and hide events. Each onGlobalLayout measures
 * how much of the root view the visible display frame leaves uncovered at the bottom, drops small
 * amounts, and calls the listener only when that height differs from the last one reported. It
 * receives layouts only once it has been added to a ViewTreeObserver, and keyboardHeight is the
 * only state kept between passes.
 */
package com.dalneno.videopaper.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's layouts for the soft keyboard coming up or going away and tells the
 * listener, with the keyboard's height as the offset from the bottom while it is up.
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean keyboardShown, int x, int y);
    }

    private final Activity activity;
    private final KeyboardListener listener;
    /**
     * The last height reported, 0 at the start, so layouts with no keyboard report nothing until
     * one appears.
     */
    private int keyboardHeight;

    public SoftKeyboardWatcher(Activity activity, KeyboardListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // The strip hidden below the visible frame. For example, a 1920 px root with a visible
        // bottom of 1100 gives 820.
        int covered = decor.getRootView().getHeight() - visible.bottom;
        // Less than a sixth of the screen covered is taken for system bars, not a keyboard.
        int height = covered > decor.getRootView().getHeight() / 6 ? covered : 0;
        // Only changes are reported, so repeated layouts with the keyboard up stay quiet. On a
        // 1920 px root the cutoff is 320, so 820 reports (true, 0, 820) and a later 0 reports
        // (false, 0, 0).
        if (height != keyboardHeight) {
            keyboardHeight = height;
            listener.onKeyboardStateChanged(height > 0, 0, height);
        }
    }
}
