/*
 * Reads and writes a few app-wide values in one private preferences file through a lazily made
 * shared instance. The file is fetched again on each call, and writes use apply, which saves in
 * the background.
 */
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
    private static final String KEY_VIP = "vip_status";
    private static final String KEY_TOPIC_NAME = "record_topic_name";
    private static final String KEY_TOPIC_ID = "record_topic_id";

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Fetched on each call, so values are always read from the current file rather than from a
     * cached copy.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Where the API client sends its requests, e.g. "http://127.0.0.1:8080/". */
    public String getApiBaseUrl() {
        // Null until something sets it.
        return prefs().getString(KEY_API_BASE_URL, null);
    }

    public void setApiBaseUrl(String url) {
        prefs().edit().putString(KEY_API_BASE_URL, url).apply();
    }

    /** Whether the signed-in user's VIP membership is in force, as the VIP page last learned. */
    public boolean isVip() {
        return prefs().getBoolean(KEY_VIP, false);
    }

    /**
     * apply returns before the disk write, but later reads in this process already see the new
     * value.
     */
    public void setVipStatus(boolean vip) {
        prefs().edit().putBoolean(KEY_VIP, vip).apply();
    }

    /** The topic a recording started from a topic page is posted to. */
    public String getTopicName() {
        return prefs().getString(KEY_TOPIC_NAME, null);
    }

    public void setTopicName(String topicName) {
        prefs().edit().putString(KEY_TOPIC_NAME, topicName).apply();
    }

    /**
     * Null until set; written next to the topic name so the two describe the same topic.
     */
    public String getTopicId() {
        return prefs().getString(KEY_TOPIC_ID, null);
    }

    public void setTopicId(String topicId) {
        prefs().edit().putString(KEY_TOPIC_ID, topicId).apply();
    }
}
