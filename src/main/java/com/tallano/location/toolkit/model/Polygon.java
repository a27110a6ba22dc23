/*
 * A GeoJSON-style polygon stored as a list of rings, each ring a list of LngLat points, and
 * written as nested coordinate arrays.
 */
package com.tallano.location.toolkit.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Polygon implements Geometry<List<List<LngLat>>> {
    public final static String TYPE = "Polygon";
    private List<List<LngLat>> coordinates;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", getType());

            // A null or empty ring list omits "coordinates", leaving only "type"; an empty ring
            // still yields an empty inner array.
            if (coordinates != null && coordinates.size() > 0) {
                JSONArray jsonSubArray = null;
                JSONArray jsonArray = new JSONArray();
                for (List<LngLat> lngLats : coordinates) {
                    // A fresh array per ring keeps rings separate: two rings of 4 and 5 points
                    // give an outer array of two arrays holding 4 and 5 coordinate arrays.
                    jsonSubArray = new JSONArray();
                    for (LngLat lngLat : lngLats) {
                        jsonSubArray.put(lngLat.toCoordinateArray());
                    }

                    jsonArray.put(jsonSubArray);
                }

                jsonObject.put("coordinates", jsonArray);
            }



            return jsonObject;
        } catch (JSONException e) {
            return null;
        }

    }


    @Override
    public List<List<LngLat>> getCoordinates() {
        return coordinates;
    }

    @Override
    public void setCoordinates(List<List<LngLat>> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
