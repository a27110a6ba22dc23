/*
 * Runs Wi-Fi scans for the location service and keeps the most recent result along with its time.
 * locate triggers a scan unless the last one was within scanInterval, onScanResults stores the
 * result and fires the first-scan callback, and getLatestScan hands out the result only while it
 * is fresh. initialize creates the Wi-Fi and battery-saving managers that start and scanWifi use,
 * so it must be called first. adjustInterval and markResultTime let SceneController tune the
 * interval and the freshness.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.os.Build;

import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.utils.LogUtil;
import com.tallano.location.toolkit.wifi.DefaultWifiManager;
import com.tallano.location.toolkit.wifi.WifiManager;
import com.tallano.location.toolkit.wifi.WifiNetwork;
import com.tallano.location.toolkit.wifi.WifiScanListener;

import java.util.Vector;

public class WifiController extends BaseController implements Controller, WifiScanListener {
    private Context context;
    private FirstScanCallback firstScanCallback;
    private boolean firstScan = true;
    private volatile long lastScanResultTime = 0L;
    private volatile long lastScanTime = 0L;
    private volatile int scanInterval = 0;
    private WifiManager wifiManager;
    private BatterySavingManager batterySavingManager;
    private volatile Vector<WifiNetwork> latestScan;

    // 扫描间隔检查
    private boolean isScanThrottled() {
        long now = System.currentTimeMillis();
        // Throttled only while the elapsed time is strictly between 0 and scanInterval; with a 40
        // 000 ms interval, a scan 25 000 ms after the last one is skipped. An elapsed time of zero
        // or less is not throttled.
        return (now - lastScanTime) > 0
                && (now - lastScanTime) < scanInterval;
    }

    private void scanWifi() {
        if (isScanThrottled()) {
            return;
        }
        try {
             // In service mode 1 the first scan always runs, and later scans run only while the
             // battery-saving manager is active; other modes scan every time.
             if (locationOption.serviceMode == 1) {
                 if (firstScan) {
                     wifiManager.setScanListener(this);
                     LogUtil.e("TAG_WIFISCAN","[wifi]初始状态 开始扫描Wi-Fi 扫描："+wifiManager.startScan());
                 }else if (wifiManager != null && batterySavingManager.isActive()) {
                     wifiManager.setScanListener(this);
                     LogUtil.e("TAG_WIFISCAN","[wifi]活跃状态 开始扫描Wi-Fi 扫描："+wifiManager.startScan());
                 }
            }
             else {
                 LogUtil.e("TAG_WIFISCAN","[wifi]活跃状态 开始扫描Wi-Fi 扫描："+wifiManager.startScan());
             }
                // The time is recorded even when mode 1 skipped the scan, so an inactive period
                // still waits a full interval between checks.
                lastScanTime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
    }

    @Override
    public void release() {
        try {
            stop();
            if (wifiManager != null) {
                wifiManager.resetScanning();
                wifiManager.unregister();
            }
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
    }

    @Override
    public void onScanResults(Vector<WifiNetwork> fingerPrint) {
        // A null result leaves the previous scan and its time in place, but still ends the
        // first-scan phase.
        if (fingerPrint != null) {
            LogUtil.e("TAG_WIFISCAN","[wifi]扫描结果:"+fingerPrint.size());
            latestScan = fingerPrint;
            lastScanResultTime = System.currentTimeMillis();
        }
        if (firstScan && firstScanCallback != null) {
            firstScanCallback.onFirstScan();
        }
        firstScan = false;
    }

    @Override
    public void locate() {
        if (!isRunning()) {
            return;
        }
        scanWifi();
    }

    @Override
    public void start(int stackLevel, int screenType, LocationOption option) {
        // firstScan is reset and the option replaced even when already running, so in mode 1 the
        // next scan runs regardless of the battery state.
        firstScan = true;
        try {
            this.locationOption = option;
            if (isRunning()) {
                return;
            }
            super.start(stackLevel, screenType, option);
            wifiManager.registerScan();
            wifiManager.setScanListener(this);
            // Android P and later throttle app-initiated scans; the default interval is 40 s there
            // and 10 s on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                scanInterval = 40 * 1000;
            } else {
                scanInterval = 10 * 1000;
            }
            LogUtil.e("CONTROL_SERVICE","[wifi]开始Wi-Fi扫描计时器，当前扫描间隔："+scanInterval);
            running = true;
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
    }

    @Override
    public void collectLocation() {
    }

    synchronized void adjustInterval(int interval) {
        // -1 and 0 leave the current interval unchanged. On Android P and later, smaller values
        // are raised to 40 000, so 10 000 from a main-scene answer becomes 40 000.
        if (interval == -1 || interval == 0) {
            return;
        }
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                if (interval < 40 * 1000){
                    interval = 40 * 1000;
                }
            }
            LogUtil.e("CONTROL_SERVICE","[wifi]adjustInterval调整wifi扫描间隔："+interval);
            scanInterval = interval;
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
    }

    public void markResultTime() {
        // Moves the result time forward without a new scan, so getLatestScan keeps returning the
        // previous scan.
        lastScanResultTime = System.currentTimeMillis();
    }

    public String computeFingerprint(Vector<WifiNetwork> fingerPrint) {
        return wifiManager.getConnectedBssid(fingerPrint);
    }

    public Vector<WifiNetwork> getLatestScan() {
        // A result is stale once it is older than 1.4 times scanInterval or older than 60 000 ms,
        // whichever comes first. With a 40 000 interval the limit is 56 000; with 10 000 it is 14
        // 000. Before any result arrives, lastScanResultTime is 0 and latestScan is returned as it
        // is.
        if (lastScanResultTime > 0
                && scanInterval > 0
                && (System.currentTimeMillis() - lastScanResultTime) > 1.4 * scanInterval//超过1.4倍的wifi扫描间隔
                || lastScanResultTime > 0
                && (System.currentTimeMillis() - lastScanResultTime) > 1 * 60 * 1000 // 超过1分钟
        ) {
            LogUtil.e("TAG_WIFISCAN","[wifi]结果超时 返回null");
            return null;
        } else {
            LogUtil.e("TAG_WIFISCAN","[wifi]结果未超时");
            return latestScan;
        }
    }

    public void initialize(Context context, FirstScanCallback callback) {
        this.firstScanCallback = callback;
        this.context = context;

        this.batterySavingManager = BatterySavingManagerAccImp.getInstance();
        this.batterySavingManager.init(context);

        if (wifiManager == null) {
            wifiManager = new DefaultWifiManager(context);
        }
    }

    @Override
    public void stop() {
        try {
            if (!isRunning()) {
                return;
            }
            super.stop();
            wifiManager.unregister();
            LogUtil.e("CONTROL_SERVICE","[wifi]停止Wi-Fi扫描计时器");
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
    }


    @FunctionalInterface
    public interface FirstScanCallback {
        void onFirstScan();
    }


}
