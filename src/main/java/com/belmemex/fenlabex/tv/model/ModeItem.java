/*
 * Parcelable holder for one mode entry: a uid, top and bottom text, a background value and two
 * color values, set through the constructor or the setters. Five MODE_ codes, 0 to 4, are declared
 * beside it. Each item is written to and rebuilt from a Parcel field by field in a fixed order.
 */
package com.belmemex.fenlabex.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModeItem implements Parcelable {

    /**
     * Plain int codes; nothing in this class checks that uid holds one of them.
     */
    public static final int MODE_CN = 0;
    public static final int MODE_GLOBAL = 1;
    public static final int MODE_GTS = 2;
    public static final int MODE_APP = 3;
    public static final int MODE_SSW = 4;

    public int getBg() {
        return bg;
    }

    public String getBottom_text() {
        return bottom_text;
    }

    public int getColor() {
        return color;
    }

    public int getColorSelect() {
        return colorSelect;
    }

    public String getTop_text() {
        return top_text;
    }

    public Integer getUid() {
        return uid;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setBottom_text(String bottom_text) {
        this.bottom_text = bottom_text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorSelect(int colorSelect) {
        this.colorSelect = colorSelect;
    }

    public void setTop_text(String top_text) {
        this.top_text = top_text;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    /**
     * Boxed, but writeToParcel writes it with writeInt, which unboxes it. Both constructors set it
     * from an int.
     */
    private Integer uid;

    private String top_text;
    private String bottom_text;
    private int bg;
    private int color;
    private int colorSelect;

    public ModeItem(int uid, String top_text, String bottom_text, int bg, int color, int colorSelect) {
        this.uid = uid;
        this.top_text = top_text;
        this.bottom_text = bottom_text;
        this.bg = bg;
        this.color = color;
        this.colorSelect = colorSelect;
    }

    @Override
    public String toString() {
        return new StringBuilder(200)
                .append("SpeedItem{")
                .append(("uid=" + uid + "'"))
                .append(("top_text=" + top_text + "'"))
                .append(", bottom_text='" + bottom_text)
                .append(", bg='" + bg)
                .append(", color='" + color)
                .append(", colorSelect='" + colorSelect)
                .append('}')
                .toString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order uid, top_text, bottom_text, bg, color, colorSelect must match the reads in
     * ModeItem(Parcel). A new field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(uid);
        parcel.writeString(top_text);
        parcel.writeString(bottom_text);
        parcel.writeInt(bg);
        parcel.writeInt(color);
        parcel.writeInt(colorSelect);
    }

    /**
     * Rebuilds items through ModeItem(Parcel) and creates arrays of the requested size for
     * Parcelable array reads.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ModeItem createFromParcel(Parcel parcel) {
            return new ModeItem(parcel);
        }

        @Override
        public ModeItem[] newArray(int i) {
            return new ModeItem[i];
        }
    };

    public ModeItem(Parcel parcel) {
        this.uid = parcel.readInt();
        this.top_text = parcel.readString();
        this.bottom_text = parcel.readString();
        this.bg = parcel.readInt();
        this.color = parcel.readInt();
        this.colorSelect = parcel.readInt();
    }
}
