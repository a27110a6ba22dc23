/*
 * A GeoJSON-style line: an ordered list of LngLat points, written as an array of coordinate
 * arrays.
 */
package com.tallano.location.toolkit.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineString implements Geometry<List<LngLat>> {
    public final static String TYPE = "LineString";
    private List<LngLat> coordinates;
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", getType());

           // A null or empty list omits the "coordinates" key entirely, leaving only "type"; three
           // points give three inner arrays in list order.
           if (coordinates != null && coordinates.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (LngLat lngLat : coordinates) {
                    jsonArray.put(lngLat.toCoordinateArray());
                }

                jsonObject.put("coordinates", jsonArray);
            }

            return jsonObject;
        } catch (JSONException e) {
            // Returns null on JSONException, so callers must handle a null object.
            return null;
        }

    }

    @Override
    public List<LngLat> getCoordinates() {
        return coordinates;
    }

    @Override
    public void setCoordinates(List<LngLat> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
