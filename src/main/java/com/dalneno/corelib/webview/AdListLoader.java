/*
 * Passes the context and position straight to AdvertSDKManager.getAdverts and returns its list as
 * given, adding no caching or checks.
 */
package com.dalneno.corelib.webview;

import android.content.Context;

import com.dian91.ad.AdvertSDKManager;

import java.util.List;

public class AdListLoader {

    /** The ads of an ad position ("" for the banner), fetched from the ad service. */
    public static List<AdvertSDKManager.AdvertInfo> fetchAds(Context context, String position) {
        return AdvertSDKManager.getAdverts(context, position);
    }
}
