/*
 * Carries a crop answer between activities as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The type travels as its ordinal, with -1
 * for null.
 */
package com.dalneno.videopaper.activity.diymake;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop screen answers for a picked material: where the cropped file is (uri and path),
 * whether it is a picture or a video, the part of the frame kept and, for a video, the time span
 * kept (in ms).
 */
public class CropResult implements Parcelable {

    public enum MediaType {
        PIC, VIDEO
    }

    public Uri uri;
    public String path;
    public MediaType type;
    /**
     * Starts as an empty rect, so a new result never has a null area.
     */
    public RectF cropArea = new RectF();
    /**
     * Both times stay 0 for a picture, because only the video branch sets them.
     */
    public long startTime;
    public long endTime;

    public CropResult() {
    }

    protected CropResult(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        int typeIndex = in.readInt();
        // -1 restores null; any other value indexes MediaType.values(), e.g. 1 gives VIDEO, so the
        // enum order must match on both ends.
        type = typeIndex < 0 ? null : MediaType.values()[typeIndex];
        cropArea = in.readParcelable(RectF.class.getClassLoader());
        startTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        // Sent as an ordinal; null becomes -1 so it can be told apart from PIC at 0.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeParcelable(cropArea, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
