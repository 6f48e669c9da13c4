/*
 * Carries a wallpaper to another screen through a Parcel: the protected constructor reads fields
 * in exactly the order writeToParcel writes them, and CREATOR builds beans and arrays from
 * parcels. A nullable priceInfo travels as a presence int, followed by its amount only when
 * present.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A QQ/WeChat wallpaper: its id, title, thumbnail and prices (in fen). It goes to the detail
 * screen in a list extra.
 */
public class WallpaperQQWechatBean implements Parcelable {

    /** The price the wallpaper sells at now, when the backend gives one. */
    public static class PriceInfo {
        public int amount;
    }

    public String id;
    public String title;
    public String thumbUrl;
    public boolean free;
    public PriceInfo priceInfo;
    public int salePrice;
    public int listPrice;

    public WallpaperQQWechatBean() {
    }

    protected WallpaperQQWechatBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbUrl = in.readString();
        free = in.readInt() != 0;
        // A nonzero flag means an amount follows, e.g. the ints 1 then 600 rebuild a PriceInfo of
        // amount 600; 0 leaves priceInfo null.
        if (in.readInt() != 0) {
            priceInfo = new PriceInfo();
            priceInfo.amount = in.readInt();
        }
        salePrice = in.readInt();
        listPrice = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must stay in the constructor's read order; moving or adding one shifts every
        // later read.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeInt(free ? 1 : 0);
        dest.writeInt(priceInfo != null ? 1 : 0);
        if (priceInfo != null) {
            dest.writeInt(priceInfo.amount);
        }
        dest.writeInt(salePrice);
        dest.writeInt(listPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WallpaperQQWechatBean> CREATOR = new Creator<WallpaperQQWechatBean>() {
        @Override
        public WallpaperQQWechatBean createFromParcel(Parcel in) {
            return new WallpaperQQWechatBean(in);
        }

        @Override
        public WallpaperQQWechatBean[] newArray(int size) {
            return new WallpaperQQWechatBean[size];
        }
    };
}
