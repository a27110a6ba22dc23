/*
 * Parses a JSON descriptor holding a version, a minimum supported version, a release time, a
 * package name and a checksum. The object passed in must not be null.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONObject;

public class DyInfo {
    public int version;
    public int minSupportVersion;
    public String releaseTime;
    public String packageName;
    public String checksumType;
    public String checksumValue;
    public DyInfo(JSONObject jsonObject){
        // Missing version numbers become -1.
        version = jsonObject.optInt("version", -1);
        minSupportVersion = jsonObject.optInt("minSupportVersion", -1);
        releaseTime = jsonObject.optString("releaseTime");
        packageName = jsonObject.optString("package");
        // The checksum fields stay null when there is no "checksum" object. The checksum type is
        // read from the upper-case key "TYPE".
        JSONObject checksumObject = jsonObject.optJSONObject("checksum");
        if(checksumObject != null){
            checksumType = checksumObject.optString("TYPE");
            checksumValue = checksumObject.optString("value");
        }

    }


}
