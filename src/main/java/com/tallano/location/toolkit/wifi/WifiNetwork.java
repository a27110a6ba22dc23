/*
 * Read-only view of one scanned access point as produced by the Wi-Fi manager.
 */
package com.tallano.location.toolkit.wifi;

import java.util.Vector;

public interface WifiNetwork {

    public String getBssid();

    public int getFrequency();

    public String getSsid();

    public int getRssi();

    public long getLastSeen();

    public Vector getCapabilities();
}
