/*
 * Bundles one tracking record: asset, product, location, events and sensor series. It serializes
 * the record to JSON through the JsonUtil helpers. SQLiteHelper.saveTrack stores the resulting
 * string until it is sent.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Track implements MakeJSONObject, ToJson {
    public Asset asset;
    public String id;
    public long timestamp = 0;
    public Product product;
    public LocationInfo location;

    /**
     * bluetoothObservations is never written by toJSONObject.
     */
    public List<BlueToothObservation> bluetoothObservations;

    public List<Event> events;

    public List<SensorData> sensorDatas;

    @Override
    public JSONObject toJSONObject() {
        JSONObject trackJSONObject = new JSONObject();
        try {
            // When a helper yields null, putOpt leaves that key out, so absent parts simply don't
            // appear.
            trackJSONObject.putOpt("asset", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(asset));
            trackJSONObject.putOpt("id", id);
            // The clock at serialization time is written, not the timestamp field, so two calls
            // can give different values.
            trackJSONObject.putOpt("timestamp", System.currentTimeMillis());
            trackJSONObject.putOpt("product", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(product));
            trackJSONObject.putOpt("location", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(location));
            trackJSONObject.putOpt("events", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(events));
            trackJSONObject.putOpt("sensorDatas", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(sensorDatas));
        } catch (JSONException e) {

        }
        return trackJSONObject;
    }

    @Override
    public String toJsonString() {
        return toJSONObject().toString();
    }
}
