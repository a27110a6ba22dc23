/*
 * Groups an address, a position, main, sub and current places, nearby places and a timestamp into
 * one response. It is rendered as a single JSON object whose key names match the fields.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResponse implements MakeJSONObject, Serializable {

    public Address address;
    public Position position;
    public Place main;
    public Place sub;
    public Place place;
    public List<NearbyPlace> nearbyPlaces;
    public long timestamp = 0;
    
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt drops a key whenever its converted value is null, so unset parts are absent
            // rather than JSON null.
            jsonObject.putOpt("address", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(address));
            jsonObject.putOpt("position", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(position));
            jsonObject.putOpt("main", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(main));
            jsonObject.putOpt("sub", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(sub));
            jsonObject.putOpt("place", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(place));
            jsonObject.putOpt("nearbyPlaces", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(nearbyPlaces));
            // Always written, as 0 when never set.
            jsonObject.putOpt("timestamp", timestamp);
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }

}
