/*
 * Represents a geofence detection: which fence, whether the device entered, stayed inside or left
 * it, and whether the result is tagged online or offline. Events move in two forms. As JSON, the
 * detection words "enter", "inside" and "exit" map to ENTER, STAY and OUT in both directions. As
 * Base64 text, the event is wrapped in Java serialization via SerializableUtils, so fromBase64
 * undoes toBase64. The JSON constructors fill the public fields directly and leave any unknown or
 * missing value null.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;
import android.util.Base64;

import com.tallano.location.toolkit.utils.SerializableUtils;

import java.io.Serializable;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceEvent implements MakeJSONObject, Serializable {

    /**
     * Decodes with Base64.DEFAULT, the same flag toBase64 encodes with, then deserializes the
     * bytes as a GeoFenceEvent.
     */
    public static GeoFenceEvent fromBase64(String serialized) {
        byte[] serializableBytes = Base64.decode(serialized, Base64.DEFAULT);
        return SerializableUtils.getFromSerializableBytes(serializableBytes, GeoFenceEvent.class);
    }

    @Override
    public JSONObject toJSONObject() {
        // Any exception, including a null fence or an unset type or tag reaching the switch, makes
        // this return null rather than a partial object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("geofence", fence.toJSONObject());
            switch (type) {
                case ENTER:
                    jsonObject.put("detection", "enter");
                    break;
                case STAY:
                    jsonObject.put("detection", "inside");
                    break;
                case OUT:
                    jsonObject.put("detection", "exit");
                    break;
            }
            switch (tag) {
                case ONLINE:
                    jsonObject.put("tag", "online");
                    break;
                case OFFLINE:
                    jsonObject.put("tag", "offline");
                    break;
            }

            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }
    public GeoFenceEvent() {
    }

    /**
     * Serializes the object, Base64-encodes the bytes with Base64.DEFAULT and reads the result as
     * text in the platform default charset.
     */
    public String toBase64() {
        byte[] byteArray = SerializableUtils.toSerializable(this);
        byte[] raw = Base64.encode(byteArray, Base64.DEFAULT);
        if (byteArray != null) {
            return new String(raw, Charset.defaultCharset());
        } else {
            return "";
        }
    }

    /**
     * Throws JSONException when data is not a valid JSON object.
     */
    public GeoFenceEvent(String data) throws JSONException {
        this(new JSONObject(data));
    }

    /**
     * Reads only the fence id and name; tag is set only for "online" or "offline" and otherwise
     * stays null.
     */
    public GeoFenceEvent(JSONObject data) {
        JSONObject fenceData = data.optJSONObject("geofence");

        if (fenceData != null) {
            fence = new GeoFence();
            fence.id = fenceData.optString("id");
            fence.name = fenceData.optString("name");
        }

        switch (data.optString("detection")) {
            case "inside":
                type = GeoFenceEventType.STAY;
                break;
            case "exit":
                type = GeoFenceEventType.OUT;
                break;
            case "enter":
                type = GeoFenceEventType.ENTER;
                break;
        }

        String tagString = data.optString("tag");
        if (!TextUtils.isEmpty(tagString)) {
            switch (tagString) {
                case "online":
                    tag = GeoFenceTag.ONLINE;
                    break;
                case "offline":
                    tag = GeoFenceTag.OFFLINE;
                    break;
            }
        }
    }


    /**
     * Reads the fuller fence record, adding tenant, application and validTime, and takes the tag
     * from the caller instead of the JSON.
     */
    public GeoFenceEvent(JSONObject data, GeoFenceTag geoFenceType) {
        JSONObject fenceData = data.optJSONObject("geofence");
        if (fenceData != null) {
            fence = new GeoFence();
            fence.id = fenceData.optString("id");
            fence.name = fenceData.optString("name");
            fence.tenant = fenceData.optString("tenant");
            fence.application = fenceData.optString("application");
            fence.validTime = fenceData.optString("validTime");
        }

        switch (data.optString("detection")) {
            case "inside":
                type = GeoFenceEventType.STAY;
                break;
            case "exit":
                type = GeoFenceEventType.OUT;
                break;
            case "enter":
                type = GeoFenceEventType.ENTER;
                break;
        }
        tag = geoFenceType;

    }

    public GeoFence fence;
    public GeoFenceEventType type;
    public GeoFenceTag tag;
}
