/*
 * A category id and name, parsed from JSON and written back to it.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements MakeJSONObject, Serializable {
    public int id = 0;
    public String name;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("id", id);
            jsonObj.putOpt("name", name);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    public Category() {
    }

    public Category(JSONObject jsonObj) {
        if (jsonObj != null) {
            // A missing or non-numeric id stays 0, which AddressContext treats as no category.
            id = jsonObj.optInt("id", 0);
            name = jsonObj.optString("name");
        }
    }
}
