/*
 * A resolved position: a point plus source, timestamp, and accuracy, speed and heading figures,
 * parsed from a JSON object. Only source, timestamp and point are written back by toJSONObject;
 * the other figures are parsed but not written.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Position implements MakeJSONObject, Serializable {
    public LngLat point = null;
    public String source = "";
    public double confidence = 0;
    public double accuracy = 0;
    public double verticalAccuracy = 0;
    public double velocity = 0;
    public double velocityAccuracy = 0;
    public double heading = -1;
    public double headingAccuracy = 0;
    public long timestamp = 0;
    public String spatialReference;
    public boolean hasGnss;


    /**
     * convert json
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("source", source);
            jsonObject.putOpt("timestamp", timestamp);
            jsonObject.putOpt("point", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(point));
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }

    public Position(JSONObject jsonObject) {

        // Without a "point" object, or without longitude or latitude in it, the constructor
        // returns with all fields at their defaults.
        JSONObject locationJsonObject = (JSONObject) jsonObject.opt("point");
        if (locationJsonObject == null) return;

        if (locationJsonObject.opt("longitude") == null || locationJsonObject.opt("latitude") == null) {
            return;
        }
        try {
            point = new LngLat();
            try {
                // Values are converted through their text, so both 121.5 and "121.5" parse. A
                // parse failure is swallowed, leaving point created but with unset coordinates.
                point.longitude = Double.valueOf(String.valueOf(locationJsonObject.opt("longitude")));
                point.latitude = Double.valueOf(String.valueOf(locationJsonObject.opt("latitude")));
            } catch (Exception e) {

            }

            if (locationJsonObject.opt("altitude") != null) {
                // A missing altitude becomes 0; a parse failure is swallowed, leaving altitude
                // unset while the fields after it are still read.
                try {
                    point.altitude = Double.valueOf(String.valueOf(locationJsonObject.opt("altitude")));
                } catch (Exception e) {

                }
            } else {
                point.altitude = 0;
            }
            timestamp = jsonObject.optLong("timestamp");
            try {
                source = jsonObject.optString("source");
            } catch (Exception e) {

            }
            spatialReference = jsonObject.optString("spatialReference");
            // optDouble without a default gives NaN for a missing key, so an absent confidence,
            // accuracy, verticalAccuracy, velocityAccuracy or headingAccuracy becomes NaN, not 0.
            confidence = jsonObject.optDouble("confidence");
            try {
                accuracy = jsonObject.optDouble("accuracy");
            } catch (Exception e) {

            }
            try {
                verticalAccuracy = jsonObject.optDouble("verticalAccuracy");
            } catch (Exception e) {

            }
            // velocity and heading pass explicit defaults, 0 and -1, matching the field
            // initialisers.
            velocity = jsonObject.optDouble("velocity", 0);
            try {
                velocityAccuracy = jsonObject.optDouble("velocityAccuracy");
            } catch (Exception e) {

            }
            heading = jsonObject.optDouble("heading", -1);
            headingAccuracy = jsonObject.optDouble("headingAccuracy");
            hasGnss = jsonObject.optBoolean("hasGnss");
        } catch (Exception e) {
        }
    }

    public Position() {
    }
}
