/*
 * Contract for the Wi-Fi layer: scan control, results as WifiNetwork vectors, state queries and
 * broadcast registration.
 */
package com.tallano.location.toolkit.wifi;

import java.util.Vector;

public interface WifiManager {
    Vector getScanResults();

    String getConnectedBssid(Vector<WifiNetwork> networks);

    void resetScanning();

    boolean isEnabled();

    boolean isScanning();

    void setScanListener(WifiScanListener scanListener);

    long getScanStartTime();

    WifiState getWifiState();

    void registerScan();

    Vector<WifiNetwork> getLatestNetworks();

    boolean enableWifi(boolean enabled);

    /**
     * threshold is a window in milliseconds, counted back from now.
     */
    boolean isScanFresh(long threshold);

    long getLastScanTime();

    void unregister();

    boolean startScan();
}
