/*
 * Describes one SIM card by IMSI, phone number, carrier name and a validity flag, with a JSON form
 * and a test for whether it identifies anything.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SimCard implements MakeJSONObject {

    public String imsi;
    public String phoneNumber;
    public boolean valid;
    public String carrierName;

    /**
     * The strings start empty rather than null, so putOpt always writes them and isEmpty starts
     * true.
     */
    public SimCard() {
        imsi = "";
        phoneNumber = "";
        valid = true;
        carrierName = "";
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("imsi", imsi);
            jsonObject.putOpt("phoneNumber", phoneNumber);
            jsonObject.putOpt("valid", valid);
            jsonObject.putOpt("carrierName", carrierName);
        } catch (JSONException e) {
        }
        return jsonObject;
    }


    /**
     * True only when both imsi and phoneNumber are null or empty; carrierName and valid play no
     * part.
     */
    public boolean isEmpty() {
        return (TextUtils.isEmpty(imsi) && TextUtils.isEmpty(phoneNumber));

    }
}
