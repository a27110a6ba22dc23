/*
 * A platform descriptor with a type string and optional Android details, written as JSON.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform implements MakeJSONObject {
    public String type = "";
    public AndroidPlatform android;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // type defaults to an empty string rather than null, so putOpt always writes the
            // "type" key.
            jsonObject.putOpt("type", type);
            jsonObject.putOpt("android", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(android));
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }
}
