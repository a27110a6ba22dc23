/*
 * Holds a platform code and the Android package name and writes both as JSON properties, which
 * default to empty strings.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安卓平台信息
 */
public class AndroidPlatform implements MakeJSONObject {
    public String code = "";
    // 安卓包名
    public String packageName = "";

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("code", code);
            jsonObj.putOpt("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
