/*
 * Describes one installed app by name, package, version, flag, and install and update times, and
 * writes them to JSON.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements MakeJSONObject {
    public String name = "";
    public String packageName = "";
    public String version;
    public long flag = 0;
    public long installTime = 0;
    public long updateTime = 0;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("packageName", packageName);
            // version has no default, so it is omitted from the JSON while it is null.
            jsonObj.putOpt("version", version);
            jsonObj.putOpt("name", name);
            jsonObj.putOpt("flag", flag);
            jsonObj.putOpt("installTime", installTime);
            jsonObj.putOpt("updateTime", updateTime);
        } catch (JSONException e) {
        }
        return jsonObj;
    }
}
