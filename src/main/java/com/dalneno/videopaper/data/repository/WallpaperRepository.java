/*
 * Fetches one page of a wallpaper list from the backend and maps each entry to a WallpaperItem.
 * loadWallpapers sends the kind, page and pageSize, records the answer's code and message in the
 * result's status, and converts the "data" array through toItem; any exception sets code -1
 * instead. Entries of type 3 become banners, types 1 and 5 become wallpapers, and other types
 * carry only their type and size.
 */
package com.dalneno.videopaper.data.repository;

import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.videopaper.banner.BannerItem;
import com.dalneno.videopaper.net.ApiClient;
import com.dalneno.videopaper.wallpaper.model.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Wallpaper lists from the backend, page by page (pages count from 1).
 */
public class WallpaperRepository {

    /** A page of the QQ/WeChat wallpaper list. */
    public static PageResult<WallpaperItem> loadWallpapers(int page, int pageSize) {
        return loadWallpapers("qqwechat", page, pageSize);
    }

    /** A page of the list of a kind: "qqwechat", "static" or "video". Blocks. */
    public static PageResult<WallpaperItem> loadWallpapers(String kind, int page, int pageSize) {
        PageResult<WallpaperItem> result = new PageResult<>();
        Map<String, String> params = new HashMap<>();
        params.put("kind", kind);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        try {
            JSONObject answer = ApiClient.get("wallpapers", params);
            // getInt throws when the code is missing, which lands in the catch below as code -1.
            result.getStatus().code = answer.getInt("code");
            result.getStatus().msg = answer.optString("msg");
            // An answer without data gives an empty page, not a failure; a data field that is not
            // an array throws and so fails the whole page.
            JSONArray items = answer.has("data") ? answer.getJSONArray("data") : new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                result.items.add(toItem(items.getJSONObject(i)));
            }
        } catch (Exception e) {
            result.getStatus().code = -1;
            // Items parsed before the exception stay in the list even though the status reports a
            // failure.
            result.getStatus().msg = String.valueOf(e.getMessage());
        }
        return result;
    }

    /**
     * Chooses what to fill by type: 3 fills bannerItem, while 1 and 5 fill wallpaper; any other
     * type leaves both untouched.
     */
    private static WallpaperItem toItem(JSONObject json) {
        WallpaperItem item = new WallpaperItem();
        item.type = json.optInt("type");
        // Width and height default to 1, not 0, so the list's height sum (itemWidth * height /
        // width) never divides by zero; if both are missing, the cell is square.
        item.width = json.optInt("width", 1);
        item.height = json.optInt("height", 1);
        if (item.type == 3) {
            item.bannerItem = new BannerItem();
            item.bannerItem.id = json.optInt("id");
            item.bannerItem.title = json.optString("title");
            item.bannerItem.tag = json.optString("tag");
            item.bannerItem.imageUrl = json.optString("thumbUrl");
        } else if (item.type == 1 || item.type == 5) {
            WallpaperQQWechatBean bean = new WallpaperQQWechatBean();
            bean.id = json.optString("id");
            bean.title = json.optString("title");
            bean.thumbUrl = json.optString("thumbUrl");
            bean.free = json.optBoolean("free");
            // priceInfo is created only when the entry has a price, so a null priceInfo means none
            // was given; salePrice and listPrice read as 0 when absent.
            if (json.has("price")) {
                bean.priceInfo = new WallpaperQQWechatBean.PriceInfo();
                bean.priceInfo.amount = json.optInt("price");
            }
            bean.salePrice = json.optInt("salePrice");
            bean.listPrice = json.optInt("listPrice");
            item.wallpaper = bean;
        }
        return item;
    }
}
