/*
 * Cell identity made of country, network and area codes, cell id and radio type, with a
 * completeness check and field-by-field equality.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

/**
 * 基站信息
 *
 */
public class Cellular extends Observation {
    public Cellular() {
    }

    public long mobileCountryCode = 0;
    public long mobileNetworkCode = 0;
    public long locationAreaCode = 0;
    public long cellId = 0;
    public String radioType = "";

    public boolean isIncomplete() {
        // Area code and cell id are not checked, so a cell with a radio type and nonzero country
        // and network codes is complete even when those two are 0.
        return TextUtils.isEmpty(radioType) || mobileCountryCode == 0
                || mobileNetworkCode == 0;
    }

    @Override
    public boolean equals(Object o) {
        Cellular another = (Cellular) o;
        return mobileCountryCode == another.mobileCountryCode
                && mobileNetworkCode == another.mobileNetworkCode
                && locationAreaCode == another.locationAreaCode
                && cellId == another.cellId
                && radioType.equals(another.radioType);
    }

    @Override
    public int hashCode() {
        int result = (int) (mobileCountryCode ^ (mobileCountryCode >>> 32));
        result = 31 * result + (int) (mobileNetworkCode ^ (mobileNetworkCode >>> 32));
        result = 31 * result + (int) (locationAreaCode ^ (locationAreaCode >>> 32));
        result = 31 * result + (int) (cellId ^ (cellId >>> 32));
        result = 31 * result + (radioType == null ? 0 : radioType.hashCode());
        return result;
    }
}
