/*
 * Drives location updates from a battery-saving activity state and from the scene that the last
 * server answer placed the device in. collectLocation switches GNSS on or off from the activity
 * state and from isLocating. handleLocationInfo decides for each Wi-Fi scan whether to resend the
 * cached track or ask the server again, and handleTrackResponse turns the server answer into a new
 * Wi-Fi scan interval. isLocating is written by handleTrackResponse and read on the next
 * collectLocation, so a main-scene answer turns GNSS off from the following cycle.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.os.Looper;

import com.tallano.location.toolkit.gnss.GnssUtil;
import com.tallano.location.toolkit.model.LocationInfo;
import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.model.LocationResponse;
import com.tallano.location.toolkit.model.NearbyPlace;
import com.tallano.location.toolkit.model.Place;
import com.tallano.location.toolkit.model.TrackResponse;
import com.tallano.location.toolkit.utils.LogUtil;
import com.tallano.location.toolkit.utils.MessageHelper;
import com.tallano.location.toolkit.utils.SimilarityUtil;
import com.tallano.location.toolkit.wifi.WifiNetwork;

import java.util.List;
import java.util.Vector;

public class SceneController extends BaseServiceController implements Controller {
    private final BatterySavingManager mBatterySavingManager;

    public SceneController(Context context, Looper looper) {
        super(context, looper);
        // WifiController.initialize makes the same getInstance call, and init runs again each time
        // this controller is constructed.
        mBatterySavingManager = BatterySavingManagerAccImp.getInstance();
        mBatterySavingManager.init(context);
    }

    @Override
    public void start(int stackLevel, int screenType, LocationOption option) {
        super.start(stackLevel, screenType, option);
        // Monitoring starts after the base start, and stop undoes the two in reverse order.
        mBatterySavingManager.startMonitoring(stackLevel, screenType, option);
    }

    @Override
    public void collectLocation() {
        if (!mBatterySavingManager.isActive()){
            mGnssHelper.stopGnss();
        } else {
            mGnssHelper.startGnss();
        }

        // isLocating wins over the active state: when the last answer placed the device in a main
        // scene, GNSS is stopped even if it was just started above.
        if (isLocating) {
            mGnssHelper.stopGnss();
        }

        if (!mBatterySavingManager.isActive()) {
            // Without a cached track, refreshing the Wi-Fi result time keeps the previous scan
            // from counting as stale in WifiController.getLatestScan; with one, the cached track
            // is sent again and no new request is made.
            if (!MessageHelper.getInstance().hasTrackResponse()) {
                mWifiController.markResultTime();
            } else {
                MessageHelper.getInstance().sendCachedTrack();
                LogUtil.e(
                    "CONTROL_SERVICE",
                    "[定位]非活跃状态："
                        + "存在缓存;"
                        + "返回上一次结果");
            }
        }
    }

    @Override
    protected void handleLocationInfo(Vector<WifiNetwork> vector, LocationInfo localInfo){
        if (mBatterySavingManager.isActive()){// 活跃状态
            // Only a scan similar to the previous one may reuse the cache, and only if a cached
            // track exists. That happens when there is no GNSS fix, or when GnssUtil.isValid
            // accepts the last fix with a 15 000 ms window.
            if (SimilarityUtil.isPearsonSimilarityWithLast(vector)){// 皮尔森相似度达到阈值
                if (mGnssHelper.getLastLocation() == null &&
                    MessageHelper.getInstance().hasTrackResponse()){
                    LogUtil.e(
                        "CONTROL_SERVICE",
                        "[定位]活跃状态："
                            + "wifi相似度达到阈值;"
                            + "没有GPS结果;"
                            + "存在缓存"
                            + " -> 返回上一次结果");
                    MessageHelper.getInstance().sendCachedTrack();
                }else if (GnssUtil.isValid(mGnssHelper.getLastLocation(), 15 * 1000L) &&
                    MessageHelper.getInstance().hasTrackResponse()){
                    LogUtil.e(
                        "CONTROL_SERVICE",
                        "[定位]活跃状态："
                            + "wifi相似度达到阈值;"
                            + "有gps结果;"
                            + "GPS结果超时;"
                            + "存在缓存"
                            + " -> 返回上一次结果");
                    MessageHelper.getInstance().sendCachedTrack();
                }
                else {
                    LogUtil.e(
                        "CONTROL_SERVICE",
                        "[定位]活跃状态："
                            + "wifi相似度达到阈值;"
                            + "请求TrackServer");
                    requestPositioning(localInfo);
                }
            } // wifi信号相似度没有达到阈值
            else {
                LogUtil.e(
                    "CONTROL_SERVICE",
                    "[定位]活跃状态："
                        + "wifi相似度没有达到阈值;"
                        + "请求TrackServer");
                requestPositioning(localInfo);
            }
        }
        // 非活跃状态
        else {
            LogUtil.e(
                "CONTROL_SERVICE",
                "[定位]非活跃状态："
                    + "返回上一次结果");
            MessageHelper.getInstance().sendCachedTrack();
        }
        // The current scan is stored after every branch, including the inactive one, so the next
        // similarity check always compares against the most recent scan.
        SimilarityUtil.setLastSimilarityWifiObservation(vector);
    }

    @Override
    protected boolean handleTrackResponse(TrackResponse trackResponse) {
        // Maps the answer to a scan interval in milliseconds: main scene 10 s; nearest place at 20
        // km or more 120 s; 10 km or more 60 s; any other positive distance 30 s; a non-positive
        // distance keeps 10 s; no nearby places 20 s; no location 5 s. For example, a nearest
        // distance of 12 000 gives 60 000.
        int mSearchTime = 10*1000;
        LocationResponse res = trackResponse.location;
        List<NearbyPlace> nearbyPlace = null;
        if (res != null) {
            nearbyPlace = res.nearbyPlaces;
            Place currentPlace = res.main;
            if (currentPlace != null) {// 主场景
                mSearchTime = 10 * 1000;
                LogUtil.e("CONTROL_SERVICE", "当前位于主场景，扫描间隔" + mSearchTime);
                // Setting isLocating here makes the next collectLocation stop GNSS while the
                // device is inside a main scene.
                isLocating = true;
            } else {
                isLocating = false;
                if(nearbyPlace != null
                        && nearbyPlace.size() > 0) {
                    double distance = nearbyPlace.get(0).distance;
                    if (distance > 0) {
                        if (distance >= 20000D) {//大于20000米，降低扫描频率
                            mSearchTime = 2 * 60 * 1000;
                            LogUtil.e("CONTROL_SERVICE",
                                    "最近商场的距离:" + distance + " 档位3，扫描间隔：" + mSearchTime);
                        } else if (distance >= 10000D) {//大于10000米，降低扫描频率
                            mSearchTime = 1 * 60 * 1000;
                            LogUtil.e("CONTROL_SERVICE",
                                    "最近商场的距离:" + distance + " 档位2，扫描间隔：" + mSearchTime);
                        } else if (distance >= 5000D) {//大于5000米，降低扫描频率
                            mSearchTime = 30 * 1000;
                            LogUtil.e("CONTROL_SERVICE",
                                    "最近商场的距离:" + nearbyPlace.get(0).distance + " 档位1，扫描间隔：" + mSearchTime);
                        } else {
                            mSearchTime = 30 * 1000;
                            LogUtil.e("CONTROL_SERVICE",
                                    "最近商场的距离:" + nearbyPlace.get(0).distance + " 档位1，扫描间隔：" + mSearchTime);
                        }
                    } else {
                        // 距离无效时保持主场景的扫描间隔
                        LogUtil.e("CONTROL_SERVICE", "当前位于主场景，扫描间隔" + mSearchTime);
                    }
                }else{
                    mSearchTime = 20 *1000;
                    LogUtil.e("CONTROL_SERVICE",
                            "最近商场的距离:大于20000 档位3，扫描间隔：120000");
                }
            }
        } else {
            mSearchTime = 5 * 1000;
        }
        // WifiController may raise the value further: on Android P and later anything below 40 000
        // becomes 40 000, so the 10 s, 20 s and 30 s tiers all scan every 40 s there. The response
        // is always reported as handled.
        mWifiController.adjustInterval(mSearchTime);
        return true;
    }

    @Override
    public void stop() {
        super.stop();
        mBatterySavingManager.stopMonitoring();
    }
}
