/*
 * Holds a product name, version and comment strings, filled from one slash-separated string or set
 * by hand, and rendered as JSON.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product name and version, parsed from a User-Agent style "name/version" string.
 */
public class Product implements MakeJSONObject {
    public String name;
    public String version;
    public String[] comments;

    public Product(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            String product[] = userAgent.split("/");
            // Only an exact two-part split is used: "App/1.2" gives name "App" and version "1.2",
            // while "App/1.2/beta" or "App" leaves both null.
            if (product.length == 2) {
                name = product[0].trim();
                version = product[1].trim();
            }
        }
    }

    public Product() {
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("version", version);

            // The "comment" key is always written, as an empty array when comments is null or
            // empty.
            JSONArray jsonArray = new JSONArray();
            if (comments != null && comments.length > 0) {
                for (String comment : comments) {
                    jsonArray.put(comment);
                }
            }

            jsonObject.putOpt("comment", jsonArray);
        } catch (JSONException e) {

        }
        return jsonObject;
    }
}
