/*
 * Carries the settings of a location request, mostly as public fields with defaults, plus the
 * bounds used to clamp them through getValidValue. It is Serializable so a full option set can be
 * stored or passed as one object.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;

public class LocationOption implements Serializable {

    /**
     * The default of 20000 and maximum of 30000 bound the locate timeout; MIN_TIMEOUT is 2000.
     */
    public static final int DEFAULT_LOCATE_TIMEOUT = 20 * 1000;
    public static final int MAX_LOCATE_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_INTERVAL = 5 * 1000;
    /**
     * 60 * 5 * 1000 = 300000 is the upper bound for interval; DEFAULT_INTERVAL is 5000.
     */
    public static final int MAX_INTERVAL = 60 * 5 * 1000;
    public static final int MIN_TIMEOUT = 2 * 1000;
    public static final int MIN_FREQUENCY = 1;
    public static final int MAX_FREQUENCY = 100;
    public static final int MAX_WIFI_LIST_COUNT = 100;
    /**
     * When NO_LIMIT is used as a count limit, a test such as count <= NO_LIMIT always holds, so
     * nothing is cut off.
     */
    public static final int NO_LIMIT = Integer.MAX_VALUE;
    public static final int DEFAULT_SYNC_MARK = 64;
    public static final int MIN_SYNC_COUNT = 1;
    public static final int MIN_COUNT_PER_SYNC = 10;//本次申请的每次同步的最小日志条目数
    public static final int DEFAULT_COUNT_PER_SYNC = 16;


    public static final boolean DEFAULT_LOCATE_ONCE = false;
    public static final boolean DEFAULT_CACHE_AUTO_SYNC = true;
    public static final boolean DEFAULT_NEED_SCENARIO = false;
    public static final boolean DEFAULT_FAST_LOCATION = false;
    public static final boolean DEFAULT_CAN_LOCK_LOCATION = false;

    public static final boolean DEFAULT_NEED_TAG = false;
    public static final boolean DEFAULT_USING_SENSOR = false;

    public static final boolean DEFAULT_ALLOW_WIFI_SCAN = true;
    public static final boolean DEFAULT_REQUIRED_WIFI = false;

    public static final int DEFAULT_ACCURACY = 72;
    public static final int SERVICE_MODE_DEFAULT = 0;


    /**
     * Starts at 20, inside the MIN_FREQUENCY to MAX_FREQUENCY range of 1 to 100.
     */
    public int frequency = 20;
    public int interval = DEFAULT_INTERVAL;
    public int httpTimeout = 15 * 1000;

    public int wifiScanTimeout = 10 * 1000;
    public boolean allowWifiScan = DEFAULT_ALLOW_WIFI_SCAN;
    public TransportMode transportMode = TransportMode.AUTO;
    /**
     * The default of 50 sits below MAX_WIFI_LIST_COUNT of 100.
     */
    public int wifiListMaxCount = 50;
    public String deviceId = "";
    public boolean isLocateOnce = DEFAULT_LOCATE_ONCE;
    public String userId;
    public String traceUrl;
    public String reportUrls;

    public int countPerSync = DEFAULT_COUNT_PER_SYNC;
    /**
     * syncMark defaults to 64 and countPerSync to 16, which is above the MIN_COUNT_PER_SYNC floor
     * of 10.
     */
    public int syncMark = DEFAULT_SYNC_MARK;
    public boolean isCacheAutoSync = DEFAULT_CACHE_AUTO_SYNC;
    public boolean isCacheAutoSyncUnderWifi = false;

    public boolean isAllowBack = true;
    public boolean isNeedScenario = DEFAULT_NEED_SCENARIO;
    public boolean isNeedAddress = false;
    public boolean isNeedPosition = false;
    public boolean isNeedTag=DEFAULT_NEED_TAG;
    public boolean isNeedLocationid=false;

    public boolean isRequiredWifi=DEFAULT_REQUIRED_WIFI;
    public boolean isFastLocation=DEFAULT_FAST_LOCATION;
    public boolean isCanLockLocation = DEFAULT_CAN_LOCK_LOCATION;
    public boolean isUsingSensor = DEFAULT_USING_SENSOR;
    public int sensorMaxLength = 120*1000;

    public String coordinateType="";

    public int serviceMode =SERVICE_MODE_DEFAULT;

    /**
     * Clamps the value into the range [min, max].
     */
    public static int getValidValue(int value, int min, int max) {
        int validValue = value;

        // max is checked first, so when min exceeds max a large value gets max and a small one
        // gets min. getValidValue(500, 1, 100) gives 100 and getValidValue(0, 1, 100) gives 1.
        if (value > max) {
            validValue = max;
        } else if (value < min) {
            validValue = min;
        }

        return validValue;
    }

}
