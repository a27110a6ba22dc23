/*
 * Groups asset, platform and product descriptions into one JSON object, with a check for whether
 * any of them is set.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Verify implements MakeJSONObject {
    public Asset asset;
    public Platform platform;
    public Product product;


    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("asset", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(asset));
            jsonObject.putOpt("platform", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(platform));
            jsonObject.putOpt("product", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(product));
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * True when at least one of the three parts is non-null, whatever that part holds.
     */
    public boolean hasAnyComponent() {
        return asset != null || platform != null || product != null;
    }

    public String toJsonString() {
        return toJSONObject().toString();
    }
}
