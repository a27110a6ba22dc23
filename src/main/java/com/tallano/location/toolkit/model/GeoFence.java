/*
 * Geofence definition with its tenant and application, validity and active times, a point radius
 * and a list of geometries, written to JSON by toJSONObject.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoFence implements MakeJSONObject, Serializable {

    public String application;
    public String tenant;
    public String id;
    public String name;
    public String description;
    public String validTime;
    public List<Geometry> geometries;
    public String[] activeTime;
    public long createTime ;
    public int pointRadius;
    public boolean isNew = false;

    public static final int SHAPE_POINT = 0,SHAPE_CIRCLE = 1;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike putOpt, put removes the key when the value is null, so unset string fields
            // simply do not appear.
            jsonObject.put("id",id);
            jsonObject.put("tenant",tenant);
            jsonObject.put("application",application);
            jsonObject.put("name",name);
            jsonObject.put("description",description);
            jsonObject.put("pointRadius",pointRadius);
            jsonObject.put("validTime",validTime);
            // Geometries appear only when the list is non-empty. activeTime, createTime and isNew
            // are never written.
            if(geometries != null && geometries.size() > 0){
                JSONArray geometryArray = new JSONArray();
                for (Geometry geometry : geometries) {
                    geometryArray.put(geometry.toJSONObject());
                }
                jsonObject.put("geometries",geometryArray);
            }

        } catch (JSONException e) {
            // Callers get null rather than a partly filled object when any put fails.
            return null;
        }
        return jsonObject;
    }
}
