/*
 * Parcelable record for one payment choice: a numeric uid, an info string, a drawable resource id
 * and a display name. ContactProvider fills it through the setters after the no-argument
 * constructor. It travels through a Parcel in the order uid, info, headResId, name.
 */
package com.belmemex.fenlabex.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayItem implements Parcelable {

    public int getHeadResId() {
        return headResId;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public Integer getUid() {
        return uid;
    }

    public void setHeadResId(int headResId) {
        this.headResId = headResId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    private Integer uid;

    private String info;
    private int headResId;
    private String name;

    /**
     * Leaves every field unset. uid stays null until setUid is called, and writeToParcel unboxes
     * uid, so it must be set before parceling.
     */
    public PayItem() {

    }

    @Override
    public String toString() {
        return new StringBuilder(200)
                .append("SettingItem{")
                .append(("uid=" + uid))
                .append(", info='" + info + "'")
                .append(", headResId='" + headResId + "'")
                .append(", name='" + name + "'")
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the reads in PayItem(Parcel); info and name may be null,
     * which writeString carries through.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(uid);
        parcel.writeString(info);
        parcel.writeInt(headResId);
        parcel.writeString(name);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public PayItem createFromParcel(Parcel parcel) {
            return new PayItem(parcel);
        }

        @Override
        public PayItem[] newArray(int i) {
            return new PayItem[i];
        }
    };

    public PayItem(Parcel parcel) {
        this.uid = parcel.readInt();
        this.info = parcel.readString();
        this.headResId = parcel.readInt();
        this.name = parcel.readString();
    }
}
