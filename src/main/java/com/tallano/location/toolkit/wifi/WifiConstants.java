/*
 * String keys and values for Wi-Fi capability pairs. DefaultWifiManager builds pairs keyed by
 * AUTHENTICATION or CIPHER, with values such as OPEN, WEP, the WPA variants, CCMP and TKIP.
 */
package com.tallano.location.toolkit.wifi;

public final class WifiConstants {
    private WifiConstants() {
    }

    public static final String CCMP = "CCMP";
    public static final String TKIP = "TKIP";

    public static final String WEP104 = "WEP104";
    public static final String CIPHER = "cipher";
    public static final String WEP140 = "WEP140";
    public static final String WPA_EAP = "WPA_EAP";
    /**
     * KEY_MGMT_WPA_PSK and AUTH_WPA_PSK have the same text, so a value alone does not show which
     * key it was stored under; the pair key must be checked.
     */
    public static final String KEY_MGMT_WPA_PSK = "WPA_PSK";
    public static final String IEEE8021X = "IEEE8021X";

    public static final String OPEN = "OPEN";
    public static final String SHARED = "SHARED";
    public static final String LEAP = "LEAP";
    public static final String WEP = "WEP";
    public static final String AUTH_WPA_PSK = "WPA_PSK";
    public static final String WPA2_PSK = "WPA2_PSK";
    public static final String WPA_ENTERPRISE = "WPA_ENTERPRISE";
    public static final String WPA2_ENTERPRISE = "WPA2_ENTERPRISE";
    public static final String WPS = "WPS";
    public static final String DYNAMIC_WEP = "DYNAMIC_WEP";


    public static final String AUTHENTICATION = "authentication";
    public static final String KEY_MANAGEMENT = "key-management";
    public static final String PHYSICAL_LAYER = "physical-layer";

    public static final String IEEE_802_11B = "802.11b";
    public static final String IEEE_802_11A = "802.11a";
    public static final String IEEE_802_11G = "802.11g";
    public static final String IEEE_802_11N = "802.11n";

}
