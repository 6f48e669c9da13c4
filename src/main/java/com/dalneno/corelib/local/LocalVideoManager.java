/*
 * Persists kept videos as one JSON array string in a private preferences file. add and remove each
 * read the whole list through getDownloaded, change it in memory and write it back, all under the
 * instance lock, so concurrent changes on this instance don't overwrite each other. Entries are
 * matched by videoUrl, and add always puts the new one at index 0.
 */
package com.dalneno.corelib.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.bean.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos kept on the device (downloaded ones and those made with the DIY maker, type 4),
 * newest first, stored as a JSON list in the app's preferences.
 */
public class LocalVideoManager {

    private static final String PREFS_NAME = "local_videos";
    private static final String KEY_VIDEOS = "videos";

    /**
     * Created eagerly; prefs() fetches the preferences from AppContext on every call, so
     * AppContext.init must have run before any use.
     */
    private static final LocalVideoManager instance = new LocalVideoManager();

    public static LocalVideoManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps a video as the newest one; an earlier entry with the same videoUrl is replaced.
     */
    public synchronized void add(VideoItem item) {
        List<VideoItem> videos = getDownloaded();
        // Walking backwards keeps indices valid while removing and drops every match, not just the
        // first; e.g. [A, B, A] plus a new A becomes [B] and then [A, B].
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(videos.get(i).videoUrl, item.videoUrl)) {
                videos.remove(i);
            }
        }
        videos.add(0, item);
        save(videos);
    }

    /**
     * Forgets the kept video with the item's videoUrl.
     */
    public synchronized void remove(VideoItem item) {
        List<VideoItem> videos = getDownloaded();
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(videos.get(i).videoUrl, item.videoUrl)) {
                videos.remove(i);
            }
        }
        save(videos);
    }

    private void save(List<VideoItem> videos) {
        JSONArray array = new JSONArray();
        try {
            for (VideoItem video : videos) {
                JSONObject json = new JSONObject();
                json.put("videoId", video.videoId);
                json.put("type", video.type);
                json.put("videoUrl", video.videoUrl);
                json.put("videoThumb", video.videoThumb);
                json.put("identifier", video.identifier);
                array.put(json);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // commit writes synchronously, so the caller's thread waits until the list is stored.
        prefs().edit().putString(KEY_VIDEOS, array.toString()).commit();
    }

    /**
     * Every video kept, of all types, newest first.
     */
    public synchronized List<VideoItem> getDownloaded() {
        List<VideoItem> videos = new ArrayList<>();
        String stored = prefs().getString(KEY_VIDEOS, null);
        // Nothing stored yet gives an empty list, never null.
        if (stored == null) {
            return videos;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                VideoItem video = new VideoItem();
                // A null field was never put into its JSON object, so the key is absent and the
                // fallback reads it back as null; a missing type reads as 0.
                video.videoId = json.optString("videoId", null);
                video.type = json.optInt("type");
                video.videoUrl = json.optString("videoUrl", null);
                video.videoThumb = json.optString("videoThumb", null);
                video.identifier = json.optString("identifier", null);
                videos.add(video);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * The videos of one type, newest first.
     */
    public synchronized List<VideoItem> getByType(int type) {
        List<VideoItem> videos = new ArrayList<>();
        for (VideoItem video : getDownloaded()) {
            if (video.type == type) {
                videos.add(video);
            }
        }
        return videos;
    }
}
