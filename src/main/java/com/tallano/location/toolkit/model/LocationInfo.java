/*
 * Assembles one location payload from raw device readings. A platform Location becomes a Gnss,
 * scanned Wi-Fi networks become WifiObservations trimmed to a limit, and cell records become
 * CellObservations. Each constructed instance gets a fresh random uuid. toJSONObject writes the
 * gathered parts together with the creation timestamp; uuid, positions and lastPosition are not
 * written. putOpt drops any part whose converted value is null.
 */
package com.tallano.location.toolkit.model;

import android.location.Location;
import android.text.TextUtils;

import com.tallano.location.toolkit.utils.CommonUtil;
import com.tallano.location.toolkit.utils.JsonUtil;
import com.tallano.location.toolkit.wifi.WifiNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo implements MakeJSONObject {

    public String uuid="";
    public Gnss gnss;
    public List<WifiObservation> wifis;
    public List<CellObservation> cellulars;
    public List<BlueToothObservation> bluetooths;
    public Address address;
    public Connection connection;
    public Position position;
    public List<Position> positions;
    public Position lastPosition;
    /**
     * Captured when the object is created, not when it is serialized.
     */
    private long timestamp = System.currentTimeMillis();

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("timestamp", timestamp);
            jsonObject.putOpt("gnss", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(gnss));
            jsonObject.putOpt("address", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(address));
            jsonObject.putOpt("cellulars", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(cellulars));
            jsonObject.putOpt("wifis", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(wifis));
            jsonObject.putOpt("connection", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(connection));
            jsonObject.putOpt("bluetooths", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(bluetooths));
            jsonObject.putOpt("position", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(position));
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject;
    }


    /**
     * scanLimit caps how many sorted networks are kept, with one extra slot for the connected
     * network if it lies beyond the cap; connectedMac is compared to each BSSID by exact string
     * equality.
     */
    public LocationInfo(Location gnss,
                        Vector<WifiNetwork> wifiList,
                        List<Cellular> cellList,
                        int scanLimit,
                        String connectedMac,
                        boolean fastLocation) {

        if (gnss != null) {
            this.gnss = new Gnss();
            this.gnss.mock = gnss.isFromMockProvider();
            this.gnss.accuracy = gnss.getAccuracy();
            // Casting truncates the bearing, so 359.9 becomes 359.
            this.gnss.heading = (int) gnss.getBearing();
            this.gnss.point.altitude = gnss.getAltitude();
            this.gnss.point.latitude = gnss.getLatitude();
            this.gnss.point.longitude = gnss.getLongitude();
            this.gnss.valid = true;
            this.gnss.timestamp = gnss.getTime();
            this.gnss.velocity = gnss.getSpeed();
        }

        if (wifiList != null && wifiList.size() > 0) {
            wifis = new ArrayList<>();
            int count = 0;
            boolean addSuccess = false;
            // Sorts the caller's Vector in place, so the caller sees the new order afterwards.
            Collections.sort(wifiList, CommonUtil.SIGNAL_STRENGTH_COMPARATOR);

            boolean connection = !TextUtils.isEmpty(connectedMac);
            for (WifiNetwork wifi : wifiList) {
                count++;
                WifiObservation wifiObservation = new WifiObservation();
                // Stored as a magnitude: an RSSI of -67 becomes 67.
                wifiObservation.strength = Math.abs(wifi.getRssi());
                wifiObservation.frequency = wifi.getFrequency();
                wifiObservation.timestamp = wifi.getLastSeen();
                wifiObservation.macAddress = wifi.getBssid();
                wifiObservation.ssid = wifi.getSsid();

                if (wifiObservation.macAddress != null && connection) {
                    if (wifiObservation.macAddress.equals(connectedMac)) {
                        wifiObservation.connected = true;
                        addSuccess = true;
                    }
                }

                // Past the limit, keep looking only for the connected network.
                if (count <= scanLimit) {
                    wifis.add(wifiObservation);
                } else if ((addSuccess && !wifiObservation.connected) || !connection) {
                    break;
                } else {
                    if (wifiObservation.connected) {
                        wifis.add(wifiObservation);
                    }
                }
            }
        }

        if (cellList != null && cellList.size() > 0) {
            cellulars = new ArrayList<>();
            for (int i = 0; i < cellList.size(); i++) {
                CellObservation cellInformation = new CellObservation();
                // The first cell in cellList is always flagged connected, so the caller must put
                // the serving cell first.
                if (i == 0) {
                    cellInformation.connected = true;
                }

                cellInformation.cellId = cellList.get(i).cellId;
                cellInformation.locationAreaCode = cellList.get(i).locationAreaCode;
                cellInformation.mobileCountryCode = cellList.get(i).mobileCountryCode;
                cellInformation.mobileNetworkCode = cellList.get(i).mobileNetworkCode;
                // Strength is also stored as a magnitude; each timestamp is the time of this
                // conversion, not of the cell reading.
                cellInformation.strength = Math.abs(cellList.get(i).strength);
                cellInformation.radioType = cellList.get(i).radioType;
                cellInformation.timestamp = System.currentTimeMillis();
                cellulars.add(cellInformation);
            }
        }

        uuid = UUID.randomUUID().toString();
    }


    /**
     * A Bluetooth-only payload; the list is kept by reference.
     */
    public LocationInfo(List<BlueToothObservation> bluetooths) {
        this.bluetooths = bluetooths;
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Leaves uuid empty and every part null, so toJSONObject writes only the timestamp.
     */
    public LocationInfo() {

    }

    /**
     * Compact JSON text of toJSONObject, without indentation.
     */
    public String toJsonString(){
        String jsonString = toJSONObject().toString();
        return jsonString;
    }
}
