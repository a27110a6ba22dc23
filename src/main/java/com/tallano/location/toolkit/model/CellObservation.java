/*
 * A cell tower observation that adds a connected flag to Cellular's identity fields and writes
 * them with the signal strength to JSON.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基站信号相关信息
 *
 */
public class CellObservation extends Cellular implements MakeJSONObject {
    // 是否为当前链接的基站
    boolean connected = false;

    public CellObservation() {
        super();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("cellId", cellId);
            // The connected key only appears for the currently connected cell; other cells have no
            // such key rather than a false value.
            if (connected) {
                jsonObj.putOpt("connected", Boolean.TRUE);
            }
            jsonObj.putOpt("signalStrength", signalStrength);
            jsonObj.putOpt("radioType", radioType);
            jsonObj.putOpt("mobileCountryCode", mobileCountryCode);
            jsonObj.putOpt("mobileNetworkCode", mobileNetworkCode);
            jsonObj.putOpt("locationAreaCode", locationAreaCode);
        } catch (JSONException e) {
        }
        return jsonObj;
    }
}
