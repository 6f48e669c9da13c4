/*
 * Gives every activity an opt-in hook that paints the status bar once, during creation, using a
 * colour the subclass can override.
 */
package video.plugin.felink.com.lib_core_extend.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's activity base. A subclass that returns true from isStatusBarColorEnabled gets its
 * status bar painted in getStatusBarColor when it is created.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor only exists from Lollipop on, so older devices keep the theme's
        // colour even when a subclass opts in.
        if (isStatusBarColorEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getStatusBarColor());
        }
    }

    /**
     * The status bar colour; by default the one the theme gives.
     */
    public int getStatusBarColor() {
        // Reads the window's current colour, so a subclass that opts in without overriding this
        // writes back the same colour.
        return getWindow().getStatusBarColor();
    }

    /**
     * Off by default. A subclass overrides this to return true.
     */
    public boolean isStatusBarColorEnabled() {
        return false;
    }
}
