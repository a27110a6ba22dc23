/*
 * Holds the data for one scanned access point and implements WifiNetwork. Fields a constructor
 * does not set keep their defaults: lastSeen -1, an empty ssid, frequency -1, and null
 * capabilities until setCapabilities is called. DefaultWifiManager sets capabilities and lastSeen
 * after construction.
 */
package com.tallano.location.toolkit.wifi;

import java.util.Vector;

public class DefaultWifiNetwork implements WifiNetwork {

    private String bssid;
    private int rssi;
    private long lastSeen = -1;
    private String ssid = "";
    private int frequency = -1;
    /**
     * Keeps the vector reference it is given, so later changes to that vector show through
     * getCapabilities.
     */
    private Vector<Pair> capabilities = null;

    public DefaultWifiNetwork(String bssid, int rssi) {
        super();
        this.rssi = rssi;
        this.bssid = bssid;
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public int getRssi() {
        return rssi;
    }

    @Override
    public long getLastSeen() {
        return lastSeen;
    }

    public void setCapabilities(Vector<Pair> cap) {
        this.capabilities = cap;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public Vector<Pair> getCapabilities() {
        return capabilities;
    }

    public DefaultWifiNetwork(String bssid, int rssi, long lastSeenTime) {
        super();
        this.rssi = rssi;
        this.bssid = bssid;
        lastSeen = lastSeenTime;
    }

    public DefaultWifiNetwork(String bssid, int rssi, long lastSeenTime, String ssid,
                              int frequency) {
        super();
        this.rssi = rssi;
        this.bssid = bssid;
        lastSeen = lastSeenTime;
        this.ssid = ssid;
        this.frequency = frequency;
    }
}
