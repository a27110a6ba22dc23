/*
 * Builds one location sample per timer tick from the newest Wi-Fi scan, a recent GNSS fix, cell
 * info and fresh Bluetooth observations, and passes it to a subclass through handleLocationInfo.
 * Subclasses can call requestPositioning to POST that sample and publish the reply, or fall back
 * to GNSS. The constructor creates the source controllers and starts Wi-Fi scanning before start()
 * is ever called. start() arms the base timer and every listener, and stop() tears them down and
 * resets the cascade filter. onFirstScan, invoked by WifiController, restarts the timer once per
 * run. The has*Data flags are rewritten on every collection and are visible to subclasses.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tallano.location.toolkit.filter.CascadeFilter;
import com.tallano.location.toolkit.filter.CascadeFilterParams;
import com.tallano.location.toolkit.filter.OutlierCritieria;
import com.tallano.location.toolkit.filter.PrimeFilterParams;
import com.tallano.location.toolkit.gnss.GnssHelper;
import com.tallano.location.toolkit.gnss.PassiveManager;
import com.tallano.location.toolkit.model.BlueToothObservation;
import com.tallano.location.toolkit.model.LngLat;
import com.tallano.location.toolkit.model.LocationInfo;
import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.model.LocationResponse;
import com.tallano.location.toolkit.model.Position;
import com.tallano.location.toolkit.model.Track;
import com.tallano.location.toolkit.model.TrackResponse;
import com.tallano.location.toolkit.task.HttpResponse;
import com.tallano.location.toolkit.task.SyncHttp;
import com.tallano.location.toolkit.telephony.DefaultTelephonyStatusMonitor;
import com.tallano.location.toolkit.telephony.TelephonyManager;
import com.tallano.location.toolkit.telephony.TelephonyStatusMonitor;
import com.tallano.location.toolkit.trust.MockLocationDetector;
import com.tallano.location.toolkit.utils.CacheUtil;
import com.tallano.location.toolkit.utils.CommonUtil;
import com.tallano.location.toolkit.utils.Constants;
import com.tallano.location.toolkit.utils.CoordTransform;
import com.tallano.location.toolkit.utils.LogUtil;
import com.tallano.location.toolkit.utils.MessageHelper;
import com.tallano.location.toolkit.utils.PrivacyUtil;
import com.tallano.location.toolkit.utils.TrackManager;
import com.tallano.location.toolkit.wifi.WifiNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Subclasses decide what to do with each collected LocationInfo and each parsed TrackResponse;
 * this class owns the source lifecycle. It is registered with WifiController as the first-scan
 * callback.
 */
public abstract class BaseServiceController extends BaseController implements Controller, WifiController.FirstScanCallback {

    protected GnssHelper gnssHelper;
    protected WifiController wifiController;
    protected TelephonyStatusMonitor telephonyMonitor;
    protected BluetoothController bluetoothController;

    /**
     * Each flag is cleared at the start of collectLocationInfo and set when its source yields
     * data. hasBluetoothData turns true when the observation map is non-empty, before stale
     * entries are dropped.
     */
    protected boolean hasWifiData = false;
    protected boolean hasGnssData = false;
    protected boolean hasCellData = false;
    protected boolean hasBluetoothData = false;

    /**
     * When set, its most recent fix is sent as lastPosition with source "passive", and stop()
     * halts its updates.
     */
    protected PassiveManager passiveManager;

    protected Context context;
    /**
     * Holds the interval given to start() so that onFirstScan can restart the timer with it. It is
     * 0 until start() runs, which is outside the 2000..Integer.MAX_VALUE range that onFirstScan
     * checks.
     */
    protected int locateInterval = 0;
    protected volatile boolean isLocating = false;
    /**
     * Makes onFirstScan act once per run. stop() clears it so the next run's first scan restarts
     * the timer again.
     */
    protected volatile boolean firstScanDone = false;
    private CascadeFilter cascadeFilter;

    /**
     * One list instance is reused. It is cleared on each collection and refilled when the
     * Bluetooth map is non-empty, and that same instance is assigned to every LocationInfo.
     */
    private List<BlueToothObservation> bluetoothObservations = new ArrayList<>();

    /**
     * The order matters. Wi-Fi is initialised with this object as its first-scan callback, then
     * GNSS and the shared telephony monitor are set up. Next a default option is created and
     * shared with ScreenManager and BluetoothController. Wi-Fi scanning starts last, at 500,
     * without waiting for start().
     */
    public BaseServiceController(Context context, Looper looper) {
        this.context = context;

        wifiController = new WifiController();
        wifiController.init3(context, this);
        if (gnssHelper == null) {
            gnssHelper = new GnssHelper(context.getApplicationContext(), looper);
        }

        if (telephonyMonitor == null) {
            telephonyMonitor = DefaultTelephonyStatusMonitor.getInstance(context.getApplicationContext());
        } 
        // The default 5000 interval is used until start() replaces locationOption. ScreenManager
        // and BluetoothController keep this first object until they are given another.
        locationOption = new LocationOption();
        locationOption.interval = 5000;
        ScreenManager.getInstance().registerScreenReceiver(context, locationOption);

        bluetoothController = new BluetoothController(context, locationOption);
        bluetoothController.init2(localInfo);

        wifiController.start(500,0,locationOption);

        // Two outlier criteria and two prime-filter parameter sets are combined into the cascade
        // configuration. reconfigure then applies the same 500.0, 8, 0.3, 5.0 values again.
        OutlierCritieria mks = new OutlierCritieria(500.0, 35.0, 8.0);
        OutlierCritieria mw = new OutlierCritieria(50.0, 35.0, 4.0);
        PrimeFilterParams fks = new PrimeFilterParams(2.0, 5.0, 600.0);
        PrimeFilterParams fw = new PrimeFilterParams(0.1, 5.0, 600.0);

        cascadeFilter = new CascadeFilter(new CascadeFilterParams(mks, mw, fks, fw, 0.3, 5.0), 500.0, 8);
        cascadeFilter.reconfigure(500.0, 8, 0.3, 5.0);
    }

    /**
     * Returns null for null input. Otherwise it removes duplicates from the given vector in place
     * and returns that same vector.
     */
    private Vector<WifiNetwork> dedupWifiList(Vector<WifiNetwork> allWifi) {
        if (allWifi == null) {
            return null;
        }
        removeDuplicateWifi(allWifi);
        return allWifi;
    }

    /**
     * Called after every non-empty collection, including when privacy consent is missing and
     * nothing is sent, so a one-shot request ends after its first usable sample.
     */
    private void stopIfLocateOnce() {
        if (locationOption != null && locationOption.isLocateOnce) {
            stop();
        }
    }

    /**
     * Used when the network is down. If no GNSS helper or no recent fix exists, only errorCode is
     * sent. Otherwise the fix is published and cached as a gnss-sourced TrackResponse, with the
     * uuid cached only when isNeedLocationid is set.
     */
    private void reportGnssFallback(int errorCode, String uuid) {
        if (gnssHelper == null) {
            MessageHelper.getInstance().sendErrorMessage(errorCode);
            return;
        }
        Location gnssLocation = gnssHelper.getRecentLocation();
        if (gnssLocation == null) {
            MessageHelper.getInstance().sendErrorMessage(errorCode);
            return;
        }

        TrackResponse trackResponse = new TrackResponse(null, uuid);
        trackResponse.location = new LocationResponse();
        trackResponse.location.position = new Position();
        trackResponse.location.position.source = "gnss";
        trackResponse.location.position.point = new LngLat();
        trackResponse.source = "gnss";
        // The converter takes longitude first and returns {longitude, latitude} in GCJ-02, which
        // is why spatialReference is set to "gcj02". Both values are narrowed to float.
        Double[] doubles = CoordTransform.wgs84ToGcj02(gnssLocation.getLongitude(), gnssLocation.getLatitude());
        trackResponse.location.position.point.longitude = doubles[0].floatValue();
        trackResponse.location.position.point.latitude = doubles[1].floatValue();
        trackResponse.location.position.timestamp = gnssLocation.getTime();
        trackResponse.location.position.velocity = gnssLocation.getSpeed();
        trackResponse.location.position.accuracy = gnssLocation.getAccuracy();
        trackResponse.location.position.spatialReference = "gcj02";
        MessageHelper.getInstance().sendTrack(trackResponse);

        CacheUtil.cacheLastWzlocation(trackResponse.toJsonString(), locationOption.isNeedLocationid ? uuid : "",context,"com.tallano.location.appkey");
    }

    private void sendReportUrls() {
        String reportUrls = Constants.getReportUrls(context, locationOption.reportUrls);
        if (!TextUtils.isEmpty(reportUrls)) {
            MessageHelper.getInstance().reportScenarios(localInfo,reportUrls);
        }
    }

    /**
     * Keeps the first network seen for each BSSID in scan order. For example, the BSSIDs [A, B, A]
     * become [A, B]. HashSet accepts one null, so a second network with a null BSSID is also
     * removed.
     */
    private void removeDuplicateWifi(Vector<WifiNetwork> allWifiNetworks) {
        Set<Object> set = new HashSet<>();
        Iterator<WifiNetwork> iterator = allWifiNetworks.iterator();
        while (iterator.hasNext()) {
            WifiNetwork wifi = iterator.next();
            if (!set.add(wifi.getBssid())) {
                iterator.remove();
            }
        }
    }

    /**
     * A recent GNSS fix always sets hasGnssData, but it goes into LocationInfo only when its
     * accuracy is under 50 m: a 30 m fix is included and an 80 m fix is passed as null. Empty
     * Wi-Fi or cell lists are passed as null rather than as empty lists.
     */
    private LocationInfo collectLocationInfo(Vector<WifiNetwork> startWifiList) {
        // 组织网络请求数据
        boolean isMocking = false;
        hasWifiData = false;
        hasGnssData = false;
        hasCellData = false;
        hasBluetoothData = false;

        if (gnssHelper != null && gnssHelper.getRecentLocation() != null) {
            hasGnssData = true;
            // The mock flag travels inside LocationInfo. A mocked fix also triggers error 1006,
            // but collection still continues.
            isMocking = MockLocationDetector.getIsMocking(gnssHelper.getRecentLocation(),context);
            if (MockLocationDetector.getIsMocking(gnssHelper.getRecentLocation(),context)){
                MessageHelper.getInstance().sendErrorMessage(1006);
            }
        }

        if (startWifiList != null && startWifiList.size() > 0) {
            hasWifiData = true;
        }

        List cellStationBeans = TelephonyManager.getAllCellInfo(context,telephonyMonitor);
        if (cellStationBeans != null && cellStationBeans.size() > 0) {
            hasCellData = true;
        }

        // Stays "" when there is no Wi-Fi controller, so the fingerprint is never null.
        String fingerprint = "";
        if (wifiController != null) {
            fingerprint = wifiController.computeFingerprint(startWifiList);
        }
        LocationInfo locationInfo = null;
        locationInfo = new LocationInfo(
                gnssHelper != null &&
                        gnssHelper.getRecentLocation() != null &&
                        gnssHelper.getRecentLocation().getAccuracy() < 50 ?
                                gnssHelper.getRecentLocation() : null,
                hasWifiData ? startWifiList : null, hasCellData ? cellStationBeans : null, locationOption.wifiListMaxCount, fingerprint, isMocking
        );

        if (passiveManager != null) {
            Location passiveLocation = passiveManager.getRecentLocation();
            if (passiveLocation != null) {
                locationInfo.lastPosition = new Position();
                locationInfo.lastPosition.point = new LngLat();
                locationInfo.lastPosition.point.latitude = passiveLocation.getLatitude();
                locationInfo.lastPosition.point.longitude = passiveLocation.getLongitude();
                locationInfo.lastPosition.point.altitude = passiveLocation.getAltitude();
                locationInfo.lastPosition.source = "passive";
            }
        }

        // Observations 3000 ms old or older are removed through the map's values iterator; on a
        // standard Map this also removes them from that map. For example, an entry 2500 ms old is
        // kept and one 3000 ms old is dropped.
        bluetoothObservations.clear();
        if (bluetoothController != null) {
            Map<String, BlueToothObservation> map = bluetoothController.getObservationMap();
            if (map != null && map.size() > 0) {
                hasBluetoothData = true;
                Iterator<BlueToothObservation> iterator = map.values().iterator();
                bluetoothObservations.clear();
                while (iterator.hasNext()) {
                    BlueToothObservation next = iterator.next();
                    if (System.currentTimeMillis() - next.timeStamp >= 3000) {
                        iterator.remove();
                    } else {
                        bluetoothObservations.add(next);
                    }
                }
            }
        }

        // Always assigned, even when empty, so the emptiness check in locate sees a non-null list.
        locationInfo.bluetooths = bluetoothObservations;

        LogUtil.e("CONTROL_SERVICE", "[定位]信息收集 gps:" + (gnssHelper.getRecentLocation() != null ? (gnssHelper.getRecentLocation().getLatitude()+","+gnssHelper.getRecentLocation().getLongitude()) : "null") + " wifi:" + (startWifiList != null ? startWifiList.size() : "null") + " cell:" + (cellStationBeans != null ? cellStationBeans.size() : "null") + " 蓝牙: " + (locationInfo.bluetooths != null ? locationInfo.bluetooths.size() : "null"));

        return locationInfo;
    }

    protected abstract boolean handleTrackResponse(TrackResponse response);

    protected abstract void handleLocationInfo(Vector<WifiNetwork> startWifiList, final LocationInfo locationInfo);

    /**
     * Called from start(). The filter is reset only when the last published response came from
     * Wi-Fi and a GNSS fix better than 50 m is now available.
     */
    private void resetOutlierFilter() {
        TrackResponse tr = MessageHelper.getInstance().getTrackResponse();
        if (tr != null && tr.location != null && tr.location.position != null) {
            Location startGpsLocation = null;
            if (gnssHelper != null) {
                startGpsLocation = gnssHelper.getRecentLocation();
            }
            if (tr.location.position.source.equals("wifi") &&
                    startGpsLocation != null &&
                    startGpsLocation.getAccuracy() < 50) {
                LogUtil.e("CONTROL_SERVICE", "m_filter reset .....");
                cascadeFilter.reset();
            }
        }
    }

    /**
     * Releases the child controllers and the telephony monitor, then runs stop(), which does
     * nothing if the timer is not running, and finally unregisters the screen receiver.
     */
    @Override
    public void release() {
        if (wifiController != null) {
            wifiController.release();
        }

        if (bluetoothController != null) {
            bluetoothController.release();
        }

        if (telephonyMonitor != null) {
            telephonyMonitor.stop();
        }

        stop();
        ScreenManager.getInstance().unregister(context);
    }

    /**
     * Timer tick. A sample with no Wi-Fi, no cell, no GNSS point and no Bluetooth sends error 1005
     * and skips stopIfLocateOnce, so a one-shot request keeps trying. Any exception is logged and
     * does not escape.
     */
    @Override
    public void locate() {
        if (!isRunning()) {
            return;
        }
        try {
            //去除重复的wifi信息
            Vector<WifiNetwork> startWifiList = wifiController.getLatestScan();
            startWifiList = dedupWifiList(startWifiList);

            LocationInfo locationInfo = collectLocationInfo(startWifiList);
            if (locationInfo == null) return;

            boolean invalidResult = false;

            if ((locationInfo.wifis == null || locationInfo.wifis.size() == 0) && (locationInfo.cellulars == null || locationInfo.cellulars.size() == 0) && (locationInfo.gnss == null || locationInfo.gnss.point == null) && (locationInfo.bluetooths == null || locationInfo.bluetooths.size() == 0)) {
                invalidResult = true;
            }

            if (invalidResult) {
                MessageHelper.getInstance().sendErrorMessage(1005);
            } else {
                //判断用户是否同意隐私协议，同意了才执行以下代码
                if (PrivacyUtil.getIsAgree(context)) {
                    handleLocationInfo(startWifiList, locationInfo);
                }
                stopIfLocateOnce();
            }
        } catch (Exception e) {
            LogUtil.e("WzException", Log.getStackTraceString(e));
        }

    }

    /**
     * The first scan may arrive before start() while locateInterval is still 0. The range check
     * then skips the restart, but firstScanDone stays set until stop().
     */
    @Override
    public void onFirstScan() {
        if (firstScanDone) {
            return;
        }
        LogUtil.e("CONTROL_SERVICE", "第一次扫描完成");
        firstScanDone = true;
        if (CommonUtil.isValidValue(locateInterval, 2000, Integer.MAX_VALUE)) {
            super.stop();
            // Restarts the timer with 0 as the second argument, where start() passes 5000.
            super.start(locateInterval, 0, locationOption);
        }
    }

    /**
     * Does nothing if already running. The option object given here is shared with the Wi-Fi and
     * Bluetooth controllers, and the Wi-Fi and Bluetooth scans restart at 500.
     */
    @Override
    public void start(int interval, int locationNumber, LocationOption option) {
        if (isRunning()) return;

        try {
            locateInterval = interval;
            locationOption = option;
            LogUtil.e("CONTROL_SERVICE", "[定位]开始业务处理计时器");
            super.start(locateInterval, 5000, option);
            gnssHelper.startListening();
            telephonyMonitor.startListening();
            wifiController.start(500,0,option);
            bluetoothController.start(500,0,option);
            resetOutlierFilter();
        } catch (Exception e) {
            LogUtil.e("WzException", Log.getStackTraceString(e));
        }
    }

    /**
     * Service modes 0 and 2 use the configured trace URL and any other mode uses the fixed
     * scenarios endpoint; access_key is then appended. The POST runs before connectivity is
     * checked, so a disconnected network leads to GNSS fallback with 2003 whatever the response. A
     * 200 reply with a point is handled, cached under track.id, published, and followed by report
     * URLs. A 200 reply without a point sends 404, and any other status sends that status code.
     */
    protected void requestPositioning(LocationInfo locationInfo) {

        Track track = TrackManager.getLocationTrack(localInfo,locationInfo,"5.5.0");
        String uuid = String.valueOf(UUID.randomUUID());
        int packageType = locationOption.serviceMode;
        String url = Constants.getTraceUrl(context,locationOption.traceUrl);
        if(packageType != 0 && packageType != 2){
            url = "https://api.location.example/positioning/scenario/v1/scenarios";
        }
        url = url + "?access_key=" + localInfo.accessKey;
        String wayzBody = track.toJsonString();
        HttpResponse response = SyncHttp.request(CommonUtil.getUrl(url,locationOption,localInfo),
                "POST",
                10000, wayzBody, true);

        if (!CommonUtil.isNetworkConnected(context)){
            reportGnssFallback(2003, uuid);
        } else if (response.statusCode == 200 && !TextUtils.isEmpty(response.body)) {
            TrackResponse trackResponse = ResponseUtil.parseResponse(response.body,locationOption,track);
            if(trackResponse != null && trackResponse.location != null && trackResponse.location.position != null && trackResponse.location.position.point != null){

                handleTrackResponse(trackResponse);

                CacheUtil.cacheLastWzlocation(trackResponse.toJsonString(),locationOption.isNeedLocationid?track.id:"",context,"com.tallano.location.appkey");

                MessageHelper.getInstance().sendTrack(trackResponse);

                sendReportUrls();
            } else {
                MessageHelper.getInstance().sendErrorMessage(404);
            }

        } else {
            MessageHelper.getInstance().sendErrorMessage(response.statusCode);
        }

    }

    /**
     * Does nothing unless running. It stops the timer and every source, resets the filter, and
     * clears firstScanDone for the next run.
     */
    @Override
    public void stop() {
        if (!isRunning()) return;
        try {
            super.stop();
            LogUtil.e("CONTROL_SERVICE", "[定位]停止业务处理计时器");
            if (gnssHelper != null) {
                gnssHelper.stopListening();
            }

            if (wifiController != null) {
                wifiController.stop();
            }

            if (telephonyMonitor != null) {
                telephonyMonitor.stop();
            }

            if (bluetoothController != null) {
                bluetoothController.stop();
            }

            if (passiveManager != null) {
                passiveManager.stopUpdates();
            }

            if (cascadeFilter != null) {
                cascadeFilter.reset();
            }
            firstScanDone = false;
        } catch (Exception e) {
            LogUtil.e("WzException", Log.getStackTraceString(e));
        }


    }
}
