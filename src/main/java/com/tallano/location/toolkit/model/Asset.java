/*
 * Device profile with hashed identifiers, hardware model, locale, operating system, SIM cards,
 * installed apps and SDK version.
 */
package com.tallano.location.toolkit.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端信息
 *
 */
public class Asset implements MakeJSONObject {
    public String id = "";
    public String imeiMd5 = "";
    public String macAddressMd5;
    public String deviceModel = "";
    public String manufacturer = "";
    // 设备名称
    public String deviceName;
    // 语言信息
    public String locale;
    // 时区
    public String timeZone;
    public String product;
    public Os os;
    public String osVersion = "";
    public SimCard simCard;
    public SimCard secondSimCard;
    // 辅助id
    public String androidId;
    // 租户名称
    public String tenant;
    public List<AppInfo> apps;
    // sdk的版本号
    public String sdkVersion = "";
    public int reportInterval = 100;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Only these five fields are serialized, and putOpt drops those still null, such as
            // macAddressMd5, product or tenant when unset. All other fields stay on the object
            // only.
            jsonObj.putOpt("id", id);
            jsonObj.putOpt("imeiMd5", imeiMd5);
            jsonObj.putOpt("macAddressMd5", macAddressMd5);
            jsonObj.putOpt("product", product);
            jsonObj.putOpt("tenant", tenant);
        } catch (JSONException e) {
        }
        return jsonObj;
    }
}
