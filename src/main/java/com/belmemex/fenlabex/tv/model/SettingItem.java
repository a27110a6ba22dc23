/*
 * Parcelable row for the settings list. The constructor turns string resource ids into text
 * through BaseApp, and ContactProvider passes the SETTING_ codes as uid when it builds rows.
 * Parceling writes uid, info, headResId and name in that order, and SettingItem(Parcel) reads them
 * back in the same order.
 */
package com.belmemex.fenlabex.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivotra.shadowsocks.BaseApp;

public class SettingItem implements Parcelable {

    /**
     * Row codes stored in uid; ContactProvider uses them to tag each row it adds.
     */
    public static final int SETTING_PROXY = 0;
    public static final int SETTING_ACCOUNT = 1;
    public static final int SETTING_HELP = 2;
    public static final int SETTING_FOLLOW = 3;
    public static final int SETTING_ABOUT = 4;
    public static final int SETTING_UPGRADE = 5;
    public static final int SETTING_DABGBEI = 6;
    public static final int SETTING_POWER_ON = 7;
    public static final int SETTING_UDP = 8;
    public static final int SETTING_QUICK_START = 9;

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
     * infoId and name are resource ids and are resolved to strings only when above 0; passing 0
     * leaves the field null. Example: SettingItem(SETTING_ABOUT, 0, setting_about_us, icon) gives
     * null info and the resolved about-us text as name.
     */
    public SettingItem(int uid, int infoId, int name, int headResId) {
        this.uid = uid;
        if (infoId > 0)
            this.info = BaseApp.getInstance().getString(infoId);
        if (name > 0)
            this.name = BaseApp.getInstance().getString(name);
        this.headResId = headResId;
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
     * The order uid, info, headResId, name must match SettingItem(Parcel). info or name may be
     * null, and writeString carries that null through.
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
        public SettingItem createFromParcel(Parcel parcel) {
            return new SettingItem(parcel);
        }

        @Override
        public SettingItem[] newArray(int i) {
            return new SettingItem[i];
        }
    };

    public SettingItem(Parcel parcel) {
        this.uid = parcel.readInt();
        this.info = parcel.readString();
        this.headResId = parcel.readInt();
        this.name = parcel.readString();
    }
}
