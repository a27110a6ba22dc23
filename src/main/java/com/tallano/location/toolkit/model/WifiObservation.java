/*
 * Gives a Wi-Fi observation a JSON form. The strength field from Observation is written as
 * "signalStrength", next to the access point fields.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONObject;

public class WifiObservation extends Wifi implements MakeJSONObject {
    /**
     * Defaults to false and is never written by toJSONObject.
     */
    public boolean connected ;

    public WifiObservation() {
        connected = false;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject wifiJSONObject = new JSONObject();
        try {
            wifiJSONObject.putOpt("signalStrength",strength);
            wifiJSONObject.putOpt("macAddress", macAddress);
            wifiJSONObject.putOpt("ssid", ssid);
            wifiJSONObject.putOpt("frequency", frequency);
            wifiJSONObject.putOpt("channel", channel);
        } catch (Exception e) {
        }
        return wifiJSONObject;
    }
}
