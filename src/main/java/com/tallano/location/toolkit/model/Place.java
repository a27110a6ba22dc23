/*
 * A named place with id, type, code and one category, built from a JSON object or directly from
 * values, and written back as JSON.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import com.tallano.location.toolkit.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place implements MakeJSONObject, ToJson, Serializable {

    public Category category;
    public String id;
    public String type;
    public Place parent;
    public String name;
    public String code;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("type", type);
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("category", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(category));
            jsonObject.putOpt("code",code);
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }

    @Override
    public String toJsonString() {
        String jsonString = toJSONObject().toString();
        return jsonString;
    }

    public Place(String id, String name, String type, int categoryId, String categoryName) {
        this.id = id;
        // Always creates a Category, even when categoryId is 0.
        this.category = new Category();
        this.category.id = categoryId;
        this.category.name = categoryName;
        this.type = type;
        this.name = name;
    }

    public Place() {
    }

    public Place(JSONObject result) {
        // A null result returns early, leaving every field null.
        if (result == null) {
            return;
        }

        this.type = result.optString("type");

        // Falls back to the "@type" key when "type" is missing or empty.
        if (TextUtils.isEmpty(this.type)) {
            this.type = result.optString("@type");
        }

        this.category = new Category(result.optJSONObject("category"));

        // A category id of 0 counts as no category: the single "category" object is tried first,
        // then the first element of "categories".
        if (category.id == 0) {
            JSONArray categories = result.optJSONArray("categories");
            if (categories != null && categories.length() > 0) {
                category = new Category((JSONObject) categories.opt(0));
            }
        }

        // If neither source gave a non-zero id, category becomes null, so callers must null-check
        // it.
        if (category.id == 0) {
            category = null;
        }

        // optString yields an empty string, not null, for a missing name, code or id.
        this.name = result.optString("name");
        this.code=result.optString("code");
        this.id = result.optString("id");

        JSONObject parentObject = result.optJSONObject("parent");
        if (parentObject != null) {
            this.parent = new Place(parentObject);
        }
    }
}
