/*
 * Groups the Bluetooth observations seen for one beacon MAC address under a timestamp. Only the
 * MAC and the timestamp go to JSON, instances sort by timestamp, and equality is by MAC.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconInfo implements MakeJSONObject, Serializable, Comparable<BeaconInfo>{
    public String mac;
    public List<BlueToothObservation> blueList;
    public long timeStamp;

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("mac", mac);
            jsonObj.putOpt("timeStamp", timeStamp);
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    /**
     * 按时间戳升序排列时所需的方法
     */
    @Override
    public int compareTo(BeaconInfo o) {
        // Orders by ascending timestamp: a later timestamp gives 1, an earlier one gives -1, and
        // an equal timestamp gives 0.
        long delta = this.timeStamp - o.timeStamp;
        if (delta> 0)
            return 1;
        else if (delta < 0)
            return -1;
        else
            return 0;
    }

    public List<BlueToothObservation> getBlueList() {
        return blueList;
    }

    public String getMac() {
        return mac;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof BeaconInfo){
            // Equal only when this MAC is non-empty and identical to the other's, so two beacons
            // with empty MACs are never equal.
            if(!TextUtils.isEmpty(mac) && mac.equals(((BeaconInfo) o).mac)){
                return true;
            }
        }
        return false;
    }

    public void setBlueList(List<BlueToothObservation> blueList) {
        this.blueList = blueList;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int hashCode() {
        // Matches equals, which only succeeds for identical MAC strings.
        return mac == null ? 0 : mac.hashCode();
    }
}
