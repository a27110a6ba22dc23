/*
 * Adds an access point's MAC address, SSID, frequency and channel to Observation, all starting
 * empty or zero.
 */
package com.tallano.location.toolkit.model;

public class Wifi extends Observation{

    public String macAddress;
    public String ssid;
    public int frequency;
    public int channel;

    public Wifi() {
        macAddress = "";
        ssid = "";
        frequency = 0;
        channel = 0;
    }

}
