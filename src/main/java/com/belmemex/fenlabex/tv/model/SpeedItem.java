/*
 * Parcelable pair of top and bottom strings keyed by an integer uid, with three SPEED_ codes, 0 to
 * 2, declared beside it. It is built from the constructor or from a Parcel. It is written in the
 * order uid, top_text, bottom_text, which SpeedItem(Parcel) reads back in the same order.
 */
package com.belmemex.fenlabex.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedItem implements Parcelable {

    /**
     * Plain int codes; the class does not check that uid is one of them.
     */
    public static final int SPEED_LINE = 0;
    public static final int SPEED_TIME = 1;
    public static final int SPEED_INFO = 2;

    public String getBottom_text() {
        return bottom_text;
    }

    public String getTop_text() {
        return top_text;
    }

    public Integer getUid() {
        return uid;
    }

    public void setBottom_text(String bottom_text) {
        this.bottom_text = bottom_text;
    }

    public void setTop_text(String top_text) {
        this.top_text = top_text;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    /**
     * Boxed, but written with writeInt, so it must be non-null when parceled. Both constructors
     * set it from an int.
     */
    private Integer uid;

    private String top_text;
    private String bottom_text;

    public SpeedItem(int uid, String top_text, String bottom_text) {
        this.uid = uid;
        this.top_text = top_text;
        this.top_text = top_text;
        this.bottom_text = bottom_text;
    }

    @Override
    public String toString() {
        return new StringBuilder(200)
                .append("SpeedItem{")
                .append(("uid=" + uid + "'"))
                .append(("top_text=" + top_text + "'"))
                .append(", bottom_text='" + bottom_text)
                .append('}')
                .toString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it in SpeedItem(Parcel) at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(uid);
        parcel.writeString(top_text);
        parcel.writeString(bottom_text);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SpeedItem createFromParcel(Parcel parcel) {
            return new SpeedItem(parcel);
        }

        @Override
        public SpeedItem[] newArray(int i) {
            return new SpeedItem[i];
        }
    };

    public SpeedItem(Parcel parcel) {
        this.uid = parcel.readInt();
        this.top_text = parcel.readString();
        this.bottom_text = parcel.readString();
    }
}
