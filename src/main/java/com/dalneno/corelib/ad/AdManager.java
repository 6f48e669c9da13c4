/*
 * Fetches ad lists through AdListLoader and keeps them per position id in one application-wide
 * instance. preload fetches only positions with nothing held, and refresh always fetches and
 * replaces. getAdInfo reads the first held ad without fetching, so a position must be preloaded or
 * refreshed before it can yield an ad.
 */
package com.dalneno.corelib.ad;

import android.content.Context;
import android.util.SparseArray;

import com.dalneno.corelib.webview.AdListLoader;
import com.dian91.ad.AdvertSDKManager;

import java.util.List;

/**
 * Keeps the ads of each ad position, as the ad service gave them.
 */
public class AdManager {

    private static AdManager instance;

    private final Context context;
    private final SparseArray<List<AdvertSDKManager.AdvertInfo>> ads = new SparseArray<>();

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /** Fetches the position's ads unless they are kept already. */
    public void preload(int positionId) {
        if (ads.get(positionId) == null) {
            refresh(positionId);
        }
    }

    /** Fetches the position's ads again. */
    public synchronized void refresh(int positionId) {
        // The id goes to the loader as its decimal string, e.g. 1203 as "1203"; if the loader
        // returns null, that null is stored and preload fetches again next time.
        ads.put(positionId, AdListLoader.fetchAds(context, String.valueOf(positionId)));
    }

    /** The position's first kept ad; null when it has none. */
    public synchronized AdvertSDKManager.AdvertInfo getAdInfo(int positionId) {
        List<AdvertSDKManager.AdvertInfo> list = ads.get(positionId);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
