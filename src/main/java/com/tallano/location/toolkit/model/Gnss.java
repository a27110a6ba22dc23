/*
 * A satellite position fix with accuracy, speed, heading and a mock flag, which can be written as
 * JSON and copied via clone.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Gnss implements MakeJSONObject, Cloneable {

    public boolean valid;
    public long timestamp;
    public LngLat point;
    /**
     * m
     */
    public float accuracy;
    public float velocity;
    public int heading;
    public boolean mock;
    /**
     * m
     */
    public float verticalAccuracy;

    private final static int MAX_VELOCITY = 1000;
    private final static int MAX_HEADING = 360;

    /**
     * True for any value above zero; NaN also passes because NaN <= 0 is false.
     */
    private static boolean isPositiveAccuracy(float f) {
        return !(f <= 0);
    }


    /**
     * Accepts 1 through 360, so 0 and the constructor's default of -1 fail.
     */
    private static boolean isValidHeading(int heading) {
        return heading > 0 && heading <= MAX_HEADING;
    }

    /**
     * Accepts values above zero up to MAX_VELOCITY inclusive; 1000 passes and 1000.5 fails.
     */
    private static boolean isValidVelocity(float f) {
        return !(f <= 0) && !(f > MAX_VELOCITY);
    }

    private static boolean isPositiveVelocity(float f) {
        return !(f <= 0);
    }

    public Gnss() {
        valid = true;
        point = new LngLat();
        accuracy = 0;
        velocity = 0;
        heading = -1;
        mock = false;
        verticalAccuracy = 0;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every value but point is a primitive and is always written; a NaN or infinite float
            // makes put throw JSONException, which stops the remaining puts and returns the keys
            // written so far.
            jsonObject.putOpt("timestamp", timestamp);
            jsonObject.putOpt("valid", valid);
            jsonObject.putOpt("point", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(point));
            jsonObject.putOpt("mock", mock);
            jsonObject.putOpt("velocity", velocity);
            jsonObject.putOpt("accuracy", accuracy);
            jsonObject.putOpt("heading", heading);
            jsonObject.putOpt("verticalAccuracy", verticalAccuracy);
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }

    @Override
    public Gnss clone() {
        Gnss gnss = new Gnss();
        gnss.valid = this.valid;
        gnss.timestamp = this.timestamp;
        // Calls point.clone() instead of assigning the reference, so a null point throws
        // NullPointerException.
        gnss.point = this.point.clone();
        gnss.accuracy = this.accuracy;
        gnss.velocity = this.velocity;
        gnss.heading = this.heading;
        gnss.mock = this.mock;
        gnss.verticalAccuracy = this.verticalAccuracy;
        return gnss;
    }
}
