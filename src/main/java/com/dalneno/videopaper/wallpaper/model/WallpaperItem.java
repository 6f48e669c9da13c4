/*
 * Plain data holder for a list cell: a type, a size and three optional payloads, the wallpaper, a
 * banner item and an advert info.
 */
package com.dalneno.videopaper.wallpaper.model;

import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.videopaper.banner.BannerItem;
import com.dian91.ad.AdvertSDKManager;

/**
 * One cell of a wallpaper list, sized width x height. type 1 and 5: a wallpaper; 3: a collection
 * (shown like a banner); 2 and 4: an ad (2 is a place the list fills with an ad of its own).
 */
public class WallpaperItem {
    public int type;
    public int width;
    public int height;
    public WallpaperQQWechatBean wallpaper;
    public BannerItem bannerItem;
    public AdvertSDKManager.AdvertInfo advertInfo;
}
