/*
 * Carries a template between screens as a Parcelable. writeToParcel writes the fields in a fixed
 * order and the Parcel constructor reads them back in the same order, with booleans as single
 * bytes and the text slots as a typed list through DanmuText's own creator. The list of text slots
 * is created with the object and only ever filled in place, either through its getter or when the
 * object is unparcelled.
 */
package com.dalneno.videopaper.maker.template.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A DIY template: a still picture (type 0) or a video (type 1) the user's material is put into.
 * iconUrl/coverUrl/videoUrl show it in lists and the preview; once downloaded and unzipped into
 * localPath, filePath is its picture or video there and maskPath the mask video over the material.
 * hasMusic and audioEnabled tell whether its video brings sound. vipOnly templates are for VIP
 * members. danmuTexts are the text slots the user can fill in.
 */
public class TemplateBean implements Parcelable {

    public int id;
    public String title;
    /**
     * The type checks below recognise only 0 and 1; any other value makes both false.
     */
    public int type;
    public String iconUrl;
    public String coverUrl;
    public String videoUrl;
    public String localPath;
    public String filePath;
    public String maskPath;
    public boolean vipOnly;
    public boolean hasMusic;
    public boolean audioEnabled;
    /**
     * Final and never null, so hasDanmuTexts can call isEmpty without a check; callers add to it
     * through getDanmuTexts.
     */
    private final ArrayList<DanmuText> danmuTexts = new ArrayList<>();

    public TemplateBean() {
    }

    public boolean isVideoTemplate() {
        return type == 1;
    }

    public boolean isStaticTemplate() {
        return type == 0;
    }

    public boolean hasDanmuTexts() {
        return !danmuTexts.isEmpty();
    }

    /**
     * Returns the live list, not a copy, so the caller's changes are what gets parcelled.
     */
    public ArrayList<DanmuText> getDanmuTexts() {
        return danmuTexts;
    }

    /**
     * Must read in exactly the order that writeToParcel writes. A new field has to go at the same
     * place in both methods, or every later field is read shifted.
     */
    protected TemplateBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        type = in.readInt();
        iconUrl = in.readString();
        coverUrl = in.readString();
        videoUrl = in.readString();
        localPath = in.readString();
        filePath = in.readString();
        maskPath = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        vipOnly = in.readByte() != 0;
        hasMusic = in.readByte() != 0;
        audioEnabled = in.readByte() != 0;
        // Fills the list that was created at construction in place, because the field is final and
        // cannot be reassigned.
        in.readTypedList(danmuTexts, DanmuText.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(iconUrl);
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
        dest.writeString(localPath);
        dest.writeString(filePath);
        dest.writeString(maskPath);
        dest.writeByte((byte) (vipOnly ? 1 : 0));
        dest.writeByte((byte) (hasMusic ? 1 : 0));
        dest.writeByte((byte) (audioEnabled ? 1 : 0));
        // Each slot is written through DanmuText's own writeToParcel, so it has to match
        // DanmuText's Parcel constructor.
        dest.writeTypedList(danmuTexts);
    }

    /**
     * None of the fields is a file descriptor, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by its name to rebuild the object from a parcel.
     */
    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        @Override
        public TemplateBean createFromParcel(Parcel in) {
            return new TemplateBean(in);
        }

        @Override
        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };

    /**
     * A text slot of a template: its default text, the hint and longest input shown to the user,
     * and where and how it is drawn (position and box in template pixels, colour, size, alignment).
     */
    public static class DanmuText implements Parcelable {

        public String text;
        public String hint;
        public int maxLength;
        public float x;
        public float y;
        public int width;
        public int height;
        public int color;
        public float size;
        public int alignment;

        public DanmuText() {
        }

        /**
         * Reads the ten fields in the order that writeToParcel writes them; the two must always
         * change together.
         */
        protected DanmuText(Parcel in) {
            text = in.readString();
            hint = in.readString();
            maxLength = in.readInt();
            x = in.readFloat();
            y = in.readFloat();
            width = in.readInt();
            height = in.readInt();
            color = in.readInt();
            size = in.readFloat();
            alignment = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(hint);
            dest.writeInt(maxLength);
            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(color);
            dest.writeFloat(size);
            dest.writeInt(alignment);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The creator that TemplateBean passes to readTypedList to rebuild each slot.
         */
        public static final Creator<DanmuText> CREATOR = new Creator<DanmuText>() {
            @Override
            public DanmuText createFromParcel(Parcel in) {
                return new DanmuText(in);
            }

            @Override
            public DanmuText[] newArray(int size) {
                return new DanmuText[size];
            }
        };
    }
}
