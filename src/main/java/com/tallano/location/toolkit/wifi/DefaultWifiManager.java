/*
 * Wraps the platform WifiManager behind the toolkit's WifiManager interface and also acts as the
 * receiver for scan-complete broadcasts. A caller registers with registerScan, sets a listener and
 * calls startScan, which marks scanning and records the start time. When the system broadcasts
 * that results are ready, onReceive clears the flag, stamps lastScanTime, parses the results into
 * WifiNetwork objects and hands them to the listener. On emulator builds fakeMode replaces real
 * data with a fixed list. Platform failures are swallowed and turned into null, empty or false
 * results.
 */
package com.tallano.location.toolkit.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Vector;

public class DefaultWifiManager extends BroadcastReceiver implements WifiManager {

    /**
     * Stays null if the constructor's lookup fails, so every method checks it before use.
     */
    private android.net.wifi.WifiManager wifiManager;
    private WifiScanListener scanListener = null;
    private Context context = null;
    /**
     * Changes only when a scan-results broadcast arrives, or in fake mode when getLastScanTime
     * sets it to now; it is 0 until then.
     */
    private long lastScanTime = 0;
    private long scanStartTime = 0;
    private boolean fakeMode = false;
    /**
     * Set true by startScan and cleared only by onReceive or resetScanning, so a failed or
     * rejected request leaves it true until one of those runs.
     */
    private  boolean scanning = false;

    public DefaultWifiManager(final Context context) {
        try {
            // Emulator product names turn on fake mode, which getScanResults, getLatestNetworks,
            // isEnabled, getWifiState and getLastScanTime all honour.
            if ("google_sdk".equals(Build.PRODUCT)
                    || "sdk".equals(Build.PRODUCT)) {
                fakeMode = true;
            }
            this.context = context;
            this.wifiManager = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {

        }
    }
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(final Context context) {
        // Returns false when the service is missing, when the query throws, or when Wi-Fi is not
        // connected.
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
        } catch (Exception e) {
        }

        return info != null && info.isConnected();
    }

    //生成伪造数据（true == fakeMode）
    private Vector<WifiNetwork> createFakeNetworks() {
        // Each fake network has lastSeen 0 and a negative value in the frequency slot, and the
        // list is rebuilt on every call.
        Vector<WifiNetwork> networks = new Vector<WifiNetwork>();
        networks.add(new DefaultWifiNetwork("00:13:5f:55:95:21", -61, 0, "fake wifi 1", -1111));
        networks.add(new DefaultWifiNetwork("00:13:5f:55:95:20", -62, 0, "fake wifi 2", -2222));
        networks.add(new DefaultWifiNetwork("00:13:5f:55:95:21", -63, 0, "fake wifi 3", -3333));
        networks.add(new DefaultWifiNetwork("00:21:55:ac:6b:61", -64, 0, "fake wifi 4", -4444));
        networks.add(new DefaultWifiNetwork("00:21:55:ac:6b:60", -65, 0, "fake wifi 5", -5555));
        networks.add(new DefaultWifiNetwork("00:13:5f:55:9c:d0", -62, 0, "fake wifi 6", -2222));
        networks.add(new DefaultWifiNetwork("00:11:50:2f:3b:68", -62, 0, "fake wifi 7", -2222));

        return networks;
    }

    //wifi扫描结果解析
    private Vector<WifiNetwork> parseScanResults(List<ScanResult> scanResults) {
        Vector<WifiNetwork> networks = new Vector<WifiNetwork>();
        // Null and empty input both give an empty vector, never null.
        if (scanResults == null || scanResults.isEmpty()) {
            return networks;
        }

        for (ScanResult r : scanResults) {
            // Ad-hoc (IBSS) networks are dropped from the result.
            if (r.capabilities.contains("[IBSS]")) {
                continue;
            }
            DefaultWifiNetwork network = new DefaultWifiNetwork(r.BSSID, r.level, 0,
                    r.SSID, r.frequency);
            final String cap = r.capabilities;
            final Vector<Pair> caps = new Vector<Pair>();

            // An empty capability string is taken as an open network with no cipher pair.
            if (cap.length() == 0) {
                addPair(caps, WifiConstants.AUTHENTICATION, WifiConstants.OPEN);
                network.setCapabilities(caps);
            }

            else {
                // Each token adds its own pair. A mixed-mode string such as
                // [WPA-PSK-TKIP+CCMP][WPA2-PSK-TKIP+CCMP] therefore yields WPA_PSK and WPA2_PSK
                // authentication pairs plus CCMP and TKIP cipher pairs. WPA2 tokens never match
                // the WPA patterns because the character after WPA differs.
                if (cap.contains("WEP")) {
                    addPair(caps, WifiConstants.AUTHENTICATION, WifiConstants.WEP);
                }
                if (cap.contains("WPA-EAP")) {
                    addPair(caps, WifiConstants.AUTHENTICATION, WifiConstants.WPA_ENTERPRISE);
                }
                if (cap.contains("WPA2-EAP")) {
                    addPair(caps, WifiConstants.AUTHENTICATION, WifiConstants.WPA2_ENTERPRISE);
                }
                if (cap.contains("WPA-PSK")) {
                    addPair(caps, WifiConstants.AUTHENTICATION, WifiConstants.AUTH_WPA_PSK);
                }
                if (cap.contains("WPA2-PSK")) {
                    addPair(caps, WifiConstants.AUTHENTICATION, WifiConstants.WPA2_PSK);
                }

                if (cap.contains("CCMP")) {
                    addPair(caps, WifiConstants.CIPHER, WifiConstants.CCMP);
                }
                if (cap.contains("TKIP")) {
                    addPair(caps, WifiConstants.CIPHER, WifiConstants.TKIP);
                }
            }
            network.setCapabilities(caps);
            // Every network gets the time of the last scan broadcast, not a time of its own;
            // before any broadcast that time is 0.
            network.setLastSeen(lastScanTime);

            networks.add(network);
        }
        return networks;
    }

    private void addPair(Vector<Pair> pairs, String key, String value) {
        // A null list is ignored without error.
        if (pairs != null) {
            DefaultPair pair = new DefaultPair(key, value);
            pairs.addElement(pair);
        }
    }

    //获取扫描结果
    @Override
    @SuppressLint("MissingPermission")
    public Vector<WifiNetwork> getScanResults() {
        // Returns null when there is no platform manager or the call throws, but an empty vector
        // when the scan list is empty, so callers must handle both.
        if (fakeMode) {
            return createFakeNetworks();
        }
        if (wifiManager != null) {
            try {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                return parseScanResults(scanResults);
            } catch (Exception e) {
            }
        }

        return null;
    }

    //获取连接BSSID
    @Override
    @SuppressLint("MissingPermission")
    public String getConnectedBssid(Vector<WifiNetwork> networks) {
        // Returns the connected BSSID only when it appears in the given list. With no connection,
        // no manager or a null list, the result is an empty string.
        String connectedBssid = "";
        if (wifiManager != null) {
            WifiInfo info = null;
            try {
                info = wifiManager.getConnectionInfo();
            } catch (Exception e) {
            }
            if (info == null) {
                return connectedBssid;
            }
            String connected = info.getBSSID();
            if (TextUtils.isEmpty(connected)) {
                return connectedBssid;
            }
            if (networks != null) {
                for (int i = 0; i < networks.size(); i++) {
                    WifiNetwork network = networks.get(i);
                    // Matching is exact, case-sensitive string equality.
                    if (connected.equals(network.getBssid())) {
                        connectedBssid = network.getBssid();
                    }
                }
            }
        }
        return connectedBssid;
    }

    //轮询之后重置轮询标记
    @Override
    public void resetScanning() {
        scanning = false;
    }

    //检查wifi开启
    @Override
    public boolean isEnabled() {
        // Fake mode always reports enabled; a missing manager or an exception reports disabled.
        if (fakeMode) {
            return true;
        }
        if (wifiManager != null) {
            try {
                return wifiManager.isWifiEnabled();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    //正在扫描
    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void setScanListener(WifiScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public WifiScanListener getScanListener() {
        return scanListener;
    }

    @Override
    public long getScanStartTime() {
        return scanStartTime;
    }

    //wifi 状态
    @Override
    @SuppressLint("MissingPermission")
    public WifiState getWifiState() {
        if (fakeMode) {
            return WifiState.ENABLED;
        }

        if (wifiManager != null) {
            try {
                int wifiState = wifiManager.getWifiState();
                // Any state code outside the four known ones maps to UNKNOWN, as does a missing
                // manager or an exception.
                switch (wifiState) {
                    case android.net.wifi.WifiManager.WIFI_STATE_DISABLED:
                        return WifiState.DISABLED;
                    case android.net.wifi.WifiManager.WIFI_STATE_DISABLING:
                        return WifiState.DISABLING;
                    case android.net.wifi.WifiManager.WIFI_STATE_ENABLED:
                        return WifiState.ENABLED;
                    case android.net.wifi.WifiManager.WIFI_STATE_ENABLING:
                        return WifiState.ENABLING;
                    default:
                        return WifiState.UNKNOWN;
                }
            } catch (Exception e) {
            }
        }
        return WifiState.UNKNOWN;
    }

    //注册扫描，收集wifi数据
    @Override
    public void registerScan() {
        // onReceive fires only after this registration; unregister undoes it.
        context.registerReceiver(this, new IntentFilter(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    //获取最近一次扫描结果
    @SuppressLint("MissingPermission")
    @Override
    public Vector<WifiNetwork> getLatestNetworks() {
        // Parses the results the same way as getScanResults and returns null when the manager is
        // missing or the call throws.
        if (fakeMode) {
            return createFakeNetworks();
        }
        Vector<WifiNetwork> networks = null;
        if (wifiManager != null) {
            try {
                final List<ScanResult> results = wifiManager.getScanResults();
                networks = parseScanResults(results);
            } catch (Exception e) {
                return networks;
            }
        }
        return networks;
    }

    //启用wifi
    @SuppressLint("MissingPermission")
    @Override
    public boolean enableWifi(boolean enabled) {
        // Returns the platform's result, or false when the manager is missing or the call throws.
        if (wifiManager != null) {
            try {
                return wifiManager.setWifiEnabled(enabled);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    //扫描数据是否新鲜（true代表新鲜）
    @Override
    public boolean isScanFresh(long threshold) {
        // Fresh means the last scan finished within threshold milliseconds of now. With threshold
        // 30000 and a scan 10 s ago, now minus 30000 falls before lastScanTime, so the result is
        // true. In fake mode getLastScanTime returns now, so the data is always fresh.
        return (System.currentTimeMillis() - threshold) <= getLastScanTime();
    }

    //获取最后一次扫描时间
    @Override
    public long getLastScanTime() {
        if (fakeMode) {
            lastScanTime = System.currentTimeMillis();
        }
        return lastScanTime;
    }

    //注销wifi扫描
    @Override
    public void unregister() {
        if (context != null) {
            try {
                // Exceptions, such as unregistering a receiver that was never registered, are
                // ignored.
                context.unregisterReceiver(this);
            } catch (Exception e) {

            }
        }
    }
    @SuppressLint("MissingPermission")
    @Override
    public boolean startScan() {
        boolean requested = false;
        if (wifiManager != null) {
            try {
                // The flag and start time are set before the request, so they change even when
                // startScan returns false or throws.
                scanning = true;
                scanStartTime = System.currentTimeMillis();
                requested = wifiManager.startScan();
            } catch (Exception e) {
            }
        }
        return requested;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            scanning = false;
            // lastScanTime is updated before getLatestNetworks, so the parsed networks carry this
            // broadcast's time as lastSeen.
            lastScanTime = System.currentTimeMillis(); //wifi扫描结果已更新
            final Vector<WifiNetwork> latestNetworks = getLatestNetworks();

            // Without a platform manager the listener is not called, even in fake mode.
            if (scanListener != null && wifiManager != null) {
                scanListener.onScanResults(latestNetworks);
            }
        }
    }
}
