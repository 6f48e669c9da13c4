/*
 * Holds the user's DIY choices as mutable public fields. reset returns them to the defaults:
 * volumes 50, everything else empty or zero. toEditInfo makes a detached copy. It travels as a
 * Parcelable whose constructor reads fields in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.dalneno.videopaper.activity.diymake;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * What the user chose for a DIY video: the material (its path, its type 80028 picture or 80029
 * video, the part of the frame and, for a video, the span in ms kept), the texts typed for the
 * template's text slots, the volumes 0..100 of the material's sound (videoVolume) and of the
 * template's music (musicVolume), and the effect (0 none).
 */
public class DiyMakeEditInfo implements Parcelable {

    public String originPath;
    public int originType;
    /**
     * reset empties this rect in place rather than replacing it.
     */
    public RectF cropArea = new RectF();
    public long startTime;
    public long endTime;
    public ArrayList<String> texts = new ArrayList<>();
    /**
     * Both volumes start at the midpoint 50, and reset puts them back there.
     */
    public int videoVolume = 50;
    public int musicVolume = 50;
    public int effect;

    public DiyMakeEditInfo() {
    }

    /**
     * Clears in place, so anyone holding this object, its cropArea or its texts list sees the
     * reset.
     */
    public void reset() {
        originPath = null;
        originType = 0;
        cropArea.setEmpty();
        startTime = 0;
        endTime = 0;
        texts.clear();
        videoVolume = 50;
        musicVolume = 50;
        effect = 0;
    }

    /**
     * Material counts as chosen once originPath is non-empty; null and "" both mean none.
     */
    public boolean hasMaterials() {
        return !TextUtils.isEmpty(originPath);
    }

    /**
     * A copy to hand on, so later edits here don't change it.
     */
    public DiyMakeEditInfo toEditInfo() {
        DiyMakeEditInfo info = new DiyMakeEditInfo();
        info.originPath = originPath;
        info.originType = originType;
        // set copies the four coordinates into the copy's own rect, so later crop changes here
        // don't reach it.
        info.cropArea.set(cropArea);
        info.startTime = startTime;
        info.endTime = endTime;
        // A new list holding the same strings; strings can't change, so this is enough to detach
        // the texts.
        info.texts.addAll(texts);
        info.videoVolume = videoVolume;
        info.musicVolume = musicVolume;
        info.effect = effect;
        return info;
    }

    protected DiyMakeEditInfo(Parcel in) {
        originPath = in.readString();
        originType = in.readInt();
        cropArea = in.readParcelable(RectF.class.getClassLoader());
        startTime = in.readLong();
        endTime = in.readLong();
        // Pairs with writeStringList below; a list written as null would come back as null.
        texts = in.createStringArrayList();
        videoVolume = in.readInt();
        musicVolume = in.readInt();
        effect = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originPath);
        dest.writeInt(originType);
        dest.writeParcelable(cropArea, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeStringList(texts);
        dest.writeInt(videoVolume);
        dest.writeInt(musicVolume);
        dest.writeInt(effect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiyMakeEditInfo> CREATOR = new Creator<DiyMakeEditInfo>() {
        @Override
        public DiyMakeEditInfo createFromParcel(Parcel in) {
            return new DiyMakeEditInfo(in);
        }

        @Override
        public DiyMakeEditInfo[] newArray(int size) {
            return new DiyMakeEditInfo[size];
        }
    };
}
