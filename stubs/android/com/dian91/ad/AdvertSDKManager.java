/*
 * Stand-in for the ad service's SDK (com.dian91.ad), which can't be had here: it has no ads to
 * give, so every ad position answers an empty list.
 */
package com.dian91.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdvertSDKManager {

    /** One ad as the SDK hands it out. */
    public static class AdvertInfo {
        public int id;
        public String title;
        public String tag;
        public String imageUrl;
        /** The SDK's own record of the ad. */
        public Object data;
    }

    /** The ads of an ad position: none. */
    public static List<AdvertInfo> getAdverts(Context context, String position) {
        return new ArrayList<>();
    }

    /** Reports a click on an ad to the ad service, which opens it; without ads there is none. */
    public static void onAdClick(Context context, AdvertInfo info, int style) {
    }
}
