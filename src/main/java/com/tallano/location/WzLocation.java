/*
 * Extends the platform Location with the provider "WZ". It adds address, place, tag, nearby-place,
 * confidence, id and source data taken from a server TrackResponse. Two constructors fill it: one
 * from a TrackResponse object, guarded by a catch-all, and one from a Bundle carrying the response
 * as serialized bytes. Getters turn the stored Place models into new WzPlace objects on each call
 * and fall back to "" or null when data is absent. Parceling and clone carry only the base
 * Location fields, so the added data does not survive them.
 */
package com.tallano.location;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tallano.location.toolkit.model.Address;
import com.tallano.location.toolkit.model.LocationResponse;
import com.tallano.location.toolkit.model.NearbyPlace;
import com.tallano.location.toolkit.model.Place;
import com.tallano.location.toolkit.model.Tag;
import com.tallano.location.toolkit.model.TrackResponse;
import com.tallano.location.toolkit.utils.SerializableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * WzLocation 封装了系统定位返回的Location。
 * </p>
 * Location对象代表的位置可以由以下的字段描述
 * <p>
 * 经纬度
 */
public final class WzLocation extends Location implements Serializable, Cloneable {

    /**
     * 地址，包含省、市、区、街道、门牌号和楼层等信息。
     */
    private Address address = new Address();


    /**
     * 主地点
     */
    private Place mainPlace;

    /**
     * 子地点
     */
    private Place subPlace;

    /**
     * 顶层地点
     */
    private Place place;

    /**
     * 所属标签集合
     */
    private List<WzTag> tags;

    /**
     * 附近的地点（POI）
     */
    private List<WzPlace> nearbyPlaces;

    /**
     * 整体地点集合
     */
    private List<WzPlace> places;

    /**
     * Stays 0 unless a server response supplies a value.
     */
    private float confidence = 0.0F;

    /**
     * Can be null after some constructors; getId maps null and empty to "".
     */
    private String id;

    /**
     * Copied from the response's source field; stays null until a constructor or setSource sets
     * it.
     */
    private String source;

    public WzLocation() {
        super("WZ");
        id = "";
    }

    /**
     * 获取地址的省
     *
     * @return String 省名称
     */
    public String getProvince() {
        // address starts as a new Address, and the constructors assign it only non-null values.
        // Whatever the Address field holds, null included, is returned as is.
        return address != null ? address.province : "";
    }

    /**
     * 获取地址的市
     *
     * @return String 市名称
     */
    public String getCity() {
        return address != null ? address.city : "";
    }

    /**
     * 获取地址的区
     *
     * @return String 区名称
     */
    public String getDistrict() {
        return address != null ? address.district : "";
    }

    /**
     * 获取地址中街道
     *
     * @return String 街道名称
     */
    public String getStreet() {
        return address != null ? address.street : "";
    }

    /**
     * 获取地址中的门牌号
     *
     * @return String 门牌号
     */
    public String getHouseNumber() {
        return address != null ? address.houseNumber : "";
    }

    /**
     * 获取地址所在的国家
     *
     * @return String 国家名称
     */
    public String getCountry() {
        return address != null ? address.country : "";
    }

    /**
     * 获取地址中的楼层名
     *
     * @return String 楼层名称
     */
    public String getFloor() {
        return address != null ? address.floor : "";
    }

    /**
     * 获取地址中的房间号
     *
     * @return String 房间号
     */
    public String getRoom() {
        return address != null ? address.room : "";
    }

    /**
     * 获取全地址名称
     *
     * @return String 全地址名称
     */
    public String getAddressName() {
        return address != null ? address.name : "";
    }


    /**
     * 获取地址全称
     *
     * @return String 全地址
     */
    public String getAddressDescription() {
        return address != null ? address.description : "";
    }

    /**
     * 获取地址邮编
     *
     * @return String 邮编
     */
    public String getPostCode() {
        return address != null ? address.postCode : "";
    }

    /**
     * 获取地址国际标准二字编码
     *
     * @return String 国家编码
     */
    public String getCountryCode() {
        return address != null ? address.countryCode : "";
    }

    /**
     * 获取地址所在省行政编码
     *
     * @return String 省级行政编码
     */
    public String getProvinceCode() {
        return address != null ? address.provinceCode : "";
    }


    /**
     * 获取地址所在城市行政编码
     *
     * @return String 城市级行政编码
     */
    public String getCityCode() {
        return address != null ? address.cityCode : "";
    }

    /**
     * 获取地址所在区县行政编码
     *
     * @return String 区县级行政编码
     */
    public String getDistrictCode() {
        return address != null ? address.districtCode : "";
    }


    /**
     * 获取所在镇
     *
     * @return 镇
     */
    public String getTownship() {
        return address != null ? address.township : "";
    }


    /**
     * 获取地址所在的外围区域
     *
     * @return Place 外围区域
     */
    public WzPlace getBoundingArea() {
        // Unlike the other address getters, this one has no null check on address and returns null
        // from the catch instead. A Place without a category becomes a WzPlace with category id 0
        // and name "".
        try {
            Place bd = address.boundingArea;
            if (bd == null) {
                return null;
            }
            WzPlace result = new WzPlace(bd.id, bd.name, bd.category != null ? bd.category.id : 0, bd.category != null ? bd.category.name : "", bd.type);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取地址所在建筑ID
     *
     * @return String 建筑ID
     */
    public String getBuildingId() {
        // Falls back to "" when there is no building; a building whose id is null still returns
        // null.
        if (address != null && address.building != null) {
            return address.building.id;
        }
        return "";
    }

    /**
     * 获取地址所在建筑名称
     *
     * @return String 建筑名称
     */
    public String getBuildingName() {
        if (address != null && address.building != null) {
            return address.building.name;
        }
        return "";
    }

    /**
     * 获取所在主地点
     *
     */
    public WzPlace getMainPlace() {
        // Builds a fresh WzPlace on every call, taking category id 0 and name "" when the category
        // is missing. Any failure while copying gives null.
        try {
            Place p = mainPlace;
            if (p == null) {
                return null;
            }
            WzPlace result = new WzPlace(p.id, p.name, p.category == null ? 0 : p.category.id,
                    p.category == null ? "" : p.category.name, p.type);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取所在子地点
     *
     */
    public WzPlace getSubPlace() {
        // Through the TrackResponse constructor this returns null, because that constructor never
        // sets subPlace.
        try {
            Place p = subPlace;
            if (p == null) {
                return null;
            }
            WzPlace result = new WzPlace(p.id, p.name, p.category == null ? 0 : p.category.id,
                    p.category == null ? "" : p.category.name, p.type);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取所在子地点
     *
     */
    @Deprecated
    public WzPlace getLegacySubPlace() {
        // Gives the same result as getSubPlace; both read subPlace.
        try {
            Place p = subPlace;
            if (p == null) {
                return null;
            }
            WzPlace result = new WzPlace(p.id, p.name, p.category == null ? 0 : p.category.id,
                    p.category == null ? "" : p.category.name, p.type);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * 获取所在地点（顶层）
     *
     */
    public WzPlace getPlace() {
        // place is set only by the Bundle constructor; otherwise this returns null.
        try {
            Place p = place;
            if (p == null) {
                return null;
            }
            WzPlace result = new WzPlace(p.id, p.name, p.category == null ? 0 : p.category.id,
                    p.category == null ? "" : p.category.name, p.type);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * 获取返回的轨迹标签
     *
     * @return 标签，可能为null
     */
    public List<WzTag> getTags() {
        // Filled only by the Bundle constructor, and only when the response has at least one tag;
        // otherwise null, never an empty list.
        return tags;
    }


    /**
     * 获取Id
     *
     * @return String 返回的Id
     */
    public String getId() {
        return TextUtils.isEmpty(id) ? "" : id;
    }


    /**
     * 获取附近地点
     *
     * @return List<WzPlace> 返回的地点
     */
    public List<WzPlace> getNearbyPlaces() {
        // null, not an empty list, when the response had no nearby places.
        return nearbyPlaces;
    }

    public static final Parcelable.Creator<WzLocation> CREATOR = new Parcelable.Creator<WzLocation>() {
        @Override
        public WzLocation createFromParcel(Parcel in) {
            // Reads a plain Location and wraps it, so the result has id "" and none of the added
            // fields.
            return new WzLocation(Location.CREATOR.createFromParcel(in));
        }

        @Override
        public WzLocation[] newArray(int size) {
            return new WzLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the base Location data; address, places, tags, confidence, id and source are
        // not parceled.
        super.writeToParcel(parcel, i);
    }


    public List<WzPlace> getPlaces() {
        return places;
    }


    /**
     * Copies the base Location fields; the added fields keep their defaults and id is "".
     */
    public WzLocation(Location location) {
        super(location);
        id = "";
    }

    /**
     * The id is stored as given; null is allowed because getId normalizes it.
     */
    public WzLocation(String id) {
        super("WZ");
        this.id = id;
    }


    /**
     * 返回置信度
     *
     * @return float 置信度
     */
    public float getConfidence() {
        return confidence;
    }

    /**
     * 获取返回的来源
     *
     * @return 来源
     */
    public String getSource() {
        return source;
    }

    void setSource(String source) {
        this.source = source;
    }


    /**
     * super.clone gives a shallow copy, which is then passed through the Location copy
     * constructor. The returned object keeps only the base Location fields and has id "", while
     * the added fields take their defaults.
     */
    @Override
    public WzLocation clone() {
        Location location = null;
        try {
            location = (Location) super.clone();
        } catch (Throwable e) {

        }
        return new WzLocation(location);
    }

    /**
     * These overrides only delegate to Location and return its values unchanged.
     */
    @Override
    public float getAccuracy() {
        return super.getAccuracy();
    }

    @Override
    public double getAltitude() {
        return super.getAltitude();
    }

    @Override
    public float getBearing() {
        return super.getBearing();
    }

    @Override
    public double getLatitude() {
        return super.getLatitude();
    }

    @Override
    public double getLongitude() {
        return super.getLongitude();
    }

    @Override
    public String getProvider() {
        return super.getProvider();
    }

    @Override
    public float getSpeed() {
        return super.getSpeed();
    }


    /**
     * 通过TrackResponse对象构造WZ Location。
     *
     * @param response the response
     */
    public WzLocation(TrackResponse response) {
        super("WZ");
        id = "";

        // A null response, or one without a location, yields an empty "WZ" location with id "".
        if (response == null) {
            return;
        }
        // Any Throwable from here on is swallowed, so a malformed response leaves a partly filled
        // location instead of failing the caller.
        try {
            LocationResponse data = response.location;
            if (data == null) {
                return;
            }

            if (data.address != null) {
                address = data.address;
            }
            if (data.main != null) {
                // The response's main place goes into mainPlace. This constructor
                // never sets tags, subPlace or place.
                mainPlace = data.main;
            }
            if (data.position != null) {

                // A zero confidence or accuracy is treated as absent: confidence then stays 0 and
                // setAccuracy is not called.
                if (data.position.confidence != 0.0) {
                    confidence = (float) data.position.confidence;
                }

                if (data.position.accuracy != 0.0) {
                    setAccuracy((float) data.position.accuracy);
                }

                if (response.location.position.point != null) {
                    setLongitude(response.location.position.point.longitude);
                    setLatitude(response.location.position.point.latitude);
                    setAltitude(response.location.position.point.altitude);
                }

                // Uses the position timestamp and falls back to the location-level timestamp when
                // it is 0; for example position 0 and location 5000 gives 5000.
                setTime(response.location.position.timestamp != 0 ? response.location.position.timestamp : response.location.timestamp);
            }

            // The id is replaced only by a non-empty response id, so otherwise it stays "".
            if (!TextUtils.isEmpty(response.id)) {
                id = response.id;
            }

            if (response.location.nearbyPlaces != null && response.location.nearbyPlaces.size() > 0) {
                nearbyPlaces = new ArrayList<>();
                for (int i = 0; i < response.location.nearbyPlaces.size(); i++) {
                    NearbyPlace nearbyPlace = response.location.nearbyPlaces.get(i);
                    // Each nearby place gets an empty id and takes the id and name of its first
                    // category, or 0 and "" when it has none.
                    WzPlace plc = new WzPlace("", nearbyPlace.name, nearbyPlace.categories != null && nearbyPlace.categories.size() > 0 ? nearbyPlace.categories.get(0).id : 0, nearbyPlace.categories != null && nearbyPlace.categories.size() > 0 ? nearbyPlace.categories.get(0).name : "", nearbyPlace.type);
                    nearbyPlaces.add(plc);
                }
            }

            source = response.source;
        } catch (Throwable e) {

        }

    }


    public WzLocation(Bundle bundle) {
        super("WZ");

        id = "";

        // Reads serialized TrackResponse bytes under "BUNDLE_TRACK_BYTE_ARRAY". When they are
        // absent or do not decode, the constructor returns an empty location with id "". A null
        // bundle throws NullPointerException here.
        TrackResponse response = SerializableUtils.getFromSerializableBytes(bundle.getByteArray("BUNDLE_TRACK_BYTE_ARRAY"), TrackResponse.class);
        if (response == null) {
            return;
        }
        // Taken as is even when null or empty; getId maps both to "".
        id = response.id;
        if (response.location != null) {
            // Unlike the TrackResponse constructor, this copies heading, velocity, accuracy and
            // confidence even when they are 0, but only when a point is present.
            if (response.location.position != null && response.location.position.point != null) {
                setLatitude(response.location.position.point.latitude);
                setLongitude(response.location.position.point.longitude);
                setAltitude(response.location.position.point.altitude);
                setBearing((float) response.location.position.heading);
                setSpeed((float)response.location.position.velocity);
                setTime(response.location.position.timestamp != 0 ? response.location.position.timestamp : response.location.timestamp);
                setAccuracy((float) response.location.position.accuracy);
                confidence = (float) response.location.position.confidence;
            }
            if (response.location.address != null) {
                address = response.location.address;
            }

            if (response.location.main != null) {
                // Main, sub and top-level places are each kept in their own field here.
                mainPlace = response.location.main;
            }

            if (response.location.sub != null) {
                subPlace = response.location.sub;
            }

            if (response.location.place != null) {
                place = response.location.place;
            }

            if (response.tags != null && response.tags.size() > 0) {
                tags = new ArrayList<>();
                for (Tag tag : response.tags) {
                    tags.add(new WzTag(tag.id, tag.name));
                }
            }

            if (response.location.nearbyPlaces != null && response.location.nearbyPlaces.size() > 0) {
                nearbyPlaces = new ArrayList<>();
                for (NearbyPlace nearbyPlace : response.location.nearbyPlaces) {
                    WzPlace plc = new WzPlace("", nearbyPlace.name, nearbyPlace.categories != null && nearbyPlace.categories.size() > 0 ? nearbyPlace.categories.get(0).id : 0, nearbyPlace.categories != null && nearbyPlace.categories.size() > 0 ? nearbyPlace.categories.get(0).name : "", nearbyPlace.type);
                    nearbyPlaces.add(plc);
                }
            }

            // Nothing in this constructor is wrapped in a catch, so an exception raised while
            // reading the response reaches the caller.
            source = response.source;
        }
    }

}
