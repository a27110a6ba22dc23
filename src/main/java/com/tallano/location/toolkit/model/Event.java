/*
 * A named, typed event with an id, start and end times and a timestamp, convertible to and from
 * JSON. toJsonString is the string form of toJSONObject.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements MakeJSONObject, ToJson {
    // 事件类型
    public String type;
    // 事件名称
    public String name = "";
    public long startTime = 0;
    public long endTime = 0;
    public long timestamp = 0;
    public String id = "";

    public Event() {

    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("id", id);
            jsonObj.putOpt("name", name);
            jsonObj.putOpt("type", type);
            // timestamp is not written, although the JSON constructor reads it, so it is lost when
            // an event is written out and read back.
            jsonObj.putOpt("startTime", startTime);
            jsonObj.putOpt("endTime", endTime);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    @Override
    public String toJsonString() {
        return toJSONObject().toString();
    }

    public Event(JSONObject jsonObj) {
        // jsonObj must not be null. Missing numbers read as 0 and missing strings as empty
        // strings.
        this.name = jsonObj.optString("name");
        this.type = jsonObj.optString("type");
        this.startTime = jsonObj.optLong("startTime");
        this.endTime = jsonObj.optLong("endTime");
        this.timestamp = jsonObj.optLong("timestamp");
        this.id = jsonObj.optString("id");
    }
}
