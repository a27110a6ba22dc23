/*
 * A GeoJSON-style single-position geometry wrapping one LngLat.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Point implements Geometry<LngLat> {

    public final static String TYPE = "Point";

    private LngLat coordinates;
    /**
     * The no-argument form leaves coordinates null until setCoordinates is called.
     */
    public Point() {

    }

    public Point(LngLat coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", getType());
            // coordinates must be set first: a null value throws NullPointerException, which the
            // JSONException handler does not catch.
            jsonObject.put("coordinates", coordinates.toCoordinateArray());

            return jsonObject;
        } catch (JSONException e) {
            // Returns null on JSONException; callers must check for it.
            return null;
        }

    }

    @Override
    public LngLat getCoordinates() {
        return coordinates;
    }

    @Override
    public void setCoordinates(LngLat coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
