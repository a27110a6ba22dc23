/*
 * A single Bluetooth sighting with a device MAC, name, vendor data and timestamp, plus the signal
 * strength inherited from Observation.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙信号相关信息
 */
public class BlueToothObservation extends Observation implements
        MakeJSONObject {

    public long timeStamp;

    // 蓝牙MAC地址
    public String macAddress = "";
    // 名称
    public String name = "";

    public String vendorData = "";

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // vendorData stays on the object but is not written to the JSON.
            jsonObj.putOpt("macAddress", macAddress);
            jsonObj.putOpt("name", name);
            jsonObj.putOpt("signalStrength", signalStrength);
            jsonObj.putOpt("timeStamp", timeStamp);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlueToothObservation) {
            // Identity is the MAC address alone, and an empty address equals nothing, so repeated
            // sightings of one device collapse in hash-based collections.
            if (!TextUtils.isEmpty(macAddress) && macAddress.equals(((BlueToothObservation) o).macAddress)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int hashCode() {
        return macAddress.hashCode();
    }
}
