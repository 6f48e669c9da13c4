/*
 * One banner page's data, as BannerView reads it: imageUrl for the picture, title for analytics,
 * advertInfo for the tap.
 */
package com.dalneno.videopaper.banner;

import com.dian91.ad.AdvertSDKManager;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingData;

/**
 * One page of a {@link BannerView}: a picture with its title and tag; an ad's page keeps the ad.
 */
public class BannerItem extends SlidingData {
    public int id;
    public String title;
    public String tag;
    public String imageUrl;
    public AdvertSDKManager.AdvertInfo advertInfo;
}
