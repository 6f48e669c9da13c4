package com.dalneno.videopaper.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.app.AppContext;

/**
 * The app's settings, kept in its shared preferences.
 */
public class AppSettings {

    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_API_BASE_URL = "api_base_url";

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Where the API client sends its requests, e.g. "http://127.0.0.1:8080/". */
    public String getApiBaseUrl() {
        return prefs().getString(KEY_API_BASE_URL, null);
    }

    public void setApiBaseUrl(String url) {
        prefs().edit().putString(KEY_API_BASE_URL, url).apply();
    }
}
