/*
 * Holds one sensor's series of integer readings with its name, sampling frequency, precision and
 * start and end times. toJsonString builds on toJSONObject. clone gives a copy with its own values
 * list.
 */
package com.tallano.location.toolkit.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorData implements MakeJSONObject, ToJson, Cloneable {

    public int frequency;
    public int precision;
    public List<Integer> values;
    public long startTime;

    public String name;
    public long endTime;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("frequency", frequency);
            jsonObject.putOpt("precision", precision);
            jsonObject.putOpt("startTime", startTime);
            jsonObject.putOpt("endTime", endTime);
            JSONArray valuesArray = new JSONArray();
            // A null or empty values list still produces an empty "values" array, so the key is
            // always written.
            if (values != null && values.size() > 0) {
                for (Integer value : values) {
                    valuesArray.put(value);
                }
            }
            jsonObject.putOpt("values", valuesArray);
        } catch (JSONException e) {
        }
        // A JSONException keeps whatever keys were already put, and that partial object is
        // returned.
        return jsonObject;
    }

    @Override
    public String toJsonString() {
        return toJSONObject().toString();
    }

    @Override
    public SensorData clone() {
        SensorData data = new SensorData();
        data.name = name;
        data.frequency = frequency;
        data.precision = precision;
        data.startTime = startTime;
        data.endTime = endTime;
        // The copy gets a fresh list, so adding to or removing from one object's list never
        // affects the other; a null values list gives the copy an empty list.
        data.values = new ArrayList<>();
        if (values != null) {
            data.values.addAll(values);
        }
        return data;
    }


}
