/*
 * Stores boolean flags in the private preferences file "flag_store". set writes true
 * asynchronously through apply, and isSet reads it back, giving false for unknown keys. Nothing in
 * the class ever clears a flag.
 */
package com.dalneno.corelib.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.app.AppContext;

/**
 * One-time flags (e.g. a tip shown once), kept in the app's preferences.
 */
public class FlagStore {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("flag_store", Context.MODE_PRIVATE);
    }

    public static void set(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }

    public static boolean isSet(String key) {
        return prefs().getBoolean(key, false);
    }
}
