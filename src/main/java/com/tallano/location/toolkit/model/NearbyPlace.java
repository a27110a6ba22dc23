/*
 * A nearby place with name, type, categories and distance, rendered as flat JSON.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPlace implements MakeJSONObject, ToJson, Serializable {

    public String name;
    public String type;
    public List<Category> categories;
    public double distance = 0;
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("type", type);

            // Only the first category is flattened into categoryName and categoryId; further
            // entries and distance are not written, and a null first entry skips both keys.
            if (categories != null && categories.size() > 0 && categories.get(0) != null) {
                jsonObject.putOpt("categoryName", categories.get(0).name);
                jsonObject.putOpt("categoryId", categories.get(0).id);
            }
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }

    @Override
    public String toJsonString() {
        // Compact text of toJSONObject, never null since that method always returns an object.
        String jsonString = toJSONObject().toString();
        return jsonString;
    }
}
