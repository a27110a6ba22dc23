/*
 * One typed address component, such as a city or a business area, with an optional id, code and
 * category. It writes itself to JSON and can be parsed from a component object.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressContext implements MakeJSONObject, Serializable {
    public String type;
    public String id;
    public Category category;
    public String name;
    public String code;

    public AddressContext(String type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // putOpt skips null values, so fields never set are left out, as happens after the
            // two-argument constructor.
            jsonObj.putOpt("type", type);
            jsonObj.putOpt("id", id);
            jsonObj.putOpt("name", name);
            jsonObj.putOpt("category", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(category));
            jsonObj.putOpt("code", code);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    public AddressContext(JSONObject jsonObj) {
        if (jsonObj != null) {
            // The type comes from "type" and falls back to "@type" when that is missing or empty.
            if (TextUtils.isEmpty(type = jsonObj.optString("type"))) {
                type = jsonObj.optString("@type");
            }
            category = new Category(jsonObj.optJSONObject("category"));
            // A category with id 0 counts as absent, so the first entry of "categories" is tried
            // next. If that also lacks a nonzero id, the category becomes null.
            if(category.id == 0){
                JSONArray cateJsonArray = jsonObj.optJSONArray("categories");
                if(cateJsonArray != null && cateJsonArray.length() > 0){
                    category = new Category((JSONObject) cateJsonArray.opt(0));
                }

            }
            if(category.id == 0){
                category = null;
            }
            name = jsonObj.optString("name");
            code = jsonObj.optString("code");
            id = jsonObj.optString("id");
        }
    }
}
