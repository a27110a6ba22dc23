/*
 * A timestamped record pairing location data with sensor data as strings, plus an integer type.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置更新中的同时更新的数据
 */
public class DataBean implements MakeJSONObject {
    public long timeStamp = 0;
    public String locationData = "";
    public String sensorData = "";
    public int type;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // type is not part of the JSON; only the timestamp and the two data strings are
            // written.
            jsonObj.putOpt("timeStamp", timeStamp);
            jsonObj.putOpt("locationData", locationData);
            jsonObj.putOpt("sensorData", sensorData);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    public DataBean() {

    }

    /**
     * Leaves sensorData as the empty string and type as 0.
     */
    public DataBean(long timeStamp,String data){
        this.timeStamp = timeStamp;
        this.locationData = data;
    }

    public DataBean(long timeStamp,String locationData, String sensorData, int type) {
        this.timeStamp = timeStamp;
        this.locationData = locationData;
        this.sensorData = sensorData;
        this.type = type;
    }
}
