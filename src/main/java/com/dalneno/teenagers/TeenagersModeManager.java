/*
 * Keeps the teenagers-mode flag as a boolean under key "on" in the private "teenagers" preferences
 * file, reached through one shared instance; reads default to off.
 */
package com.dalneno.teenagers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.app.AppContext;

/**
 * Teenagers mode: a switch kept in the app's preferences.
 */
public class TeenagersModeManager {

    private static final TeenagersModeManager INSTANCE = new TeenagersModeManager();

    public static TeenagersModeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up through AppContext on each call, so the Context arguments below play no part in
     * reaching the file.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("teenagers", Context.MODE_PRIVATE);
    }

    public boolean isTeenagersModeOn(Context context) {
        return prefs().getBoolean("on", false);
    }

    public void setTeenagersMode(Context context, boolean on) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // read right after already sees the new value.
        prefs().edit().putBoolean("on", on).apply();
    }

    /** Turns the mode on. */
    public void enterMode() {
        setTeenagersMode(AppContext.getContext(), true);
    }
}
