/*
 * Address model that converts between its fields and a JSON form holding a name, a description and
 * a list of typed components. buildContexts turns the non-empty fields from country down to house
 * number into AddressContext entries for toJSONObject. The JSON constructor reads the components
 * back and routes each one to a field by its type through matchesType. Building, floor, room,
 * business areas, bounding area and the code fields are filled by parsing but are not written out
 * by toJSONObject.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address implements MakeJSONObject, Serializable {
    public String name = "";
    public String description = "";
    public String country = "";
    public String countryCode = "";
    public String floor = "";
    public String room = "";

    public Place building;

    public List<Place> businessAreas;

    public Place boundingArea;

    public String province = "";
    public String provinceCode = "";

    public String city = "";
    public String cityCode = "";

    public String district = "";
    public String districtCode = "";

    public String township = "";
    public String street = "";
    public String houseNumber = "";
    public String postCode = "";

    public Address() {
    }

    /**
     * "City", "x.City" and "a/City" all match the key "City", while "SubCity" does not; an empty
     * type or key never matches.
     */
    private boolean matchesType(String keyType, String contextType) {
        if (TextUtils.isEmpty(contextType) || TextUtils.isEmpty(keyType)) {
            return false;
        }
        if (contextType.equals(keyType)) {
            return true;
        }
        return contextType.endsWith("." + keyType)
                || contextType.endsWith("/" + keyType);
    }

    /**
     * Entries go from the broadest level to the most specific and empty fields are skipped, so an
     * address with only a city and a street yields two entries in that order. The street is
     * written under the type "Road", which the parser maps back to street.
     */
    private List<AddressContext> buildContexts() {
        List<AddressContext> contexts = new ArrayList<AddressContext>();
        if (!TextUtils.isEmpty(country)) {
            contexts.add(new AddressContext("Country",
                    country));
        }

        if (!TextUtils.isEmpty(province)) {
            contexts.add(new AddressContext(
                    "Province", province));
        }
        if (!TextUtils.isEmpty(city)) {
            contexts.add(new AddressContext("City",
                    city));
        }
        if (!TextUtils.isEmpty(district)) {
            contexts.add(new AddressContext("District",
                    district));
        }
        if (!TextUtils.isEmpty(township)) {
            contexts.add(new AddressContext("Township",
                    township));
        }

        if (!TextUtils.isEmpty(street)) {
            contexts.add(new AddressContext("Road",
                    street));
        }

        if (!TextUtils.isEmpty(houseNumber)) {
            contexts.add(new AddressContext("HouseNumber",
                    houseNumber));
        }

        return contexts;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("name", name);
            jsonObj.putOpt("description", description);
            List<AddressContext> contextList = buildContexts();
            // The context key is left out entirely when no field is set.
            if (contextList != null && contextList.size() > 0) {
                JSONArray contextArray = new JSONArray();
                for (AddressContext addrContext : contextList) {
                    contextArray.put(addrContext.toJSONObject());
                }
                jsonObj.putOpt("context", contextArray);
            }
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    public Address(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }

        this.name = jsonObj.optString("name");
        this.description = jsonObj.optString("description");
        // "components" takes precedence, and "context", the key toJSONObject writes, is the
        // fallback, so this constructor can read back that output.
        JSONArray contextArray = jsonObj.optJSONArray("components");
        if (contextArray == null || contextArray.length() == 0) {
            contextArray = jsonObj.optJSONArray("context");
        }
        if (contextArray != null && contextArray.length() > 0) {
            // Created whenever there is at least one component, so it stays null only when none
            // are present.
            businessAreas = new ArrayList<Place>();
            for (int i = 0; i < contextArray.length(); i++) {
                // A null element gives an AddressContext with a null type, which matches no branch
                // and is skipped.
                AddressContext addrContext = new AddressContext(
                        (JSONObject) contextArray.opt(i));
                // The first matching type wins. A later component of the same type overwrites an
                // earlier one, except business areas, which accumulate. Place entries get category
                // id 0 and an empty category name when the component has no category.
                if (matchesType("Province",
                        addrContext.type)) {
                    // 省
                    province = addrContext.name;
                    // Codes are only replaced when the component carries one, so an earlier value
                    // is kept otherwise.
                    if(!TextUtils.isEmpty(addrContext.code)){
                        provinceCode = addrContext.code;
                    }
                } else if (matchesType("City",
                        addrContext.type)) {
                    // 城市
                    city = addrContext.name;
                    if(!TextUtils.isEmpty(addrContext.code)){
                        cityCode = addrContext.code;
                    }
                } else if (matchesType("District",
                        addrContext.type)) {
                    // 地区
                    district = addrContext.name;
                    if(!TextUtils.isEmpty(addrContext.code)){
                        districtCode = addrContext.code;
                    }
                } else if (matchesType("Township",
                        addrContext.type)) {
                    // 乡镇
                    township = addrContext.name;
                } else if (matchesType("Road",
                        addrContext.type)) {
                    // 道路
                    street = addrContext.name;
                } else if (matchesType("HouseNumber",
                        addrContext.type)) {
                    // 门牌号
                    houseNumber = addrContext.name;
                } else if (matchesType("Country",
                        addrContext.type)) {
                    // 国家
                    country = addrContext.name;
                    if(!TextUtils.isEmpty(addrContext.code)){
                        countryCode = addrContext.code;
                    }
                } else if (matchesType("BusinessArea",
                        addrContext.type)) {
                    //商圈
                    businessAreas.add(new Place(addrContext.id, addrContext.name, addrContext.type, addrContext.category == null ? 0 : addrContext.category.id, addrContext.category == null ? "" : addrContext.category.name));
                } else if (matchesType("BoundingArea",
                        addrContext.type)) {
                    //boundingArea
                    boundingArea = new Place(addrContext.id, addrContext.name, addrContext.type, addrContext.category == null ? 0 : addrContext.category.id, addrContext.category == null ? "" : addrContext.category.name);
                } else if (matchesType("Floor",
                        addrContext.type)) {
                    //楼层
                    floor = addrContext.name;
                } else if (matchesType("Room",
                        addrContext.type)) {
                    //房间
                    room = addrContext.name;
                } else if (matchesType("Building",
                        addrContext.type)) {
                    //当前楼栋
                    building = new Place(addrContext.id, addrContext.name, addrContext.type, addrContext.category == null ? 0 : addrContext.category.id, addrContext.category == null ? "" : addrContext.category.name);
                }
            }
        }

    }

}
