/*
 * Network connection info holding only an IP address. It is written as "ip", and hasNoIp returns
 * true when the address is null or empty.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络相关信息
 *
 */
public class Connection implements MakeJSONObject {
    public String ip;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("ip", ip);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    public boolean hasNoIp() {
        return TextUtils.isEmpty(ip);
    }

}
