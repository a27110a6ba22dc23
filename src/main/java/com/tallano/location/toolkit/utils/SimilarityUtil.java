/*
 * Scores how similar a new Wi-Fi scan is to a remembered earlier scan.
 * setLastSimilarityWifiObservation copies a scan into a static reference list. The WithLast
 * methods convert a new scan the same way, compare it and store the score in the public static
 * fields. Both scores align the scans by BSSID over their union and use absolute RSSI, with 100
 * for an access point missing from one scan. All state is static, so every caller shares one
 * reference scan and one pair of scores.
 */
package com.tallano.location.toolkit.utils;

import com.tallano.location.toolkit.model.Wifi;
import com.tallano.location.toolkit.model.WifiObservation;
import com.tallano.location.toolkit.wifi.WifiNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SimilarityUtil {
    /**
     * Latest result of isCosineSimilarityWithLast, or 0 when that call had no scan to compare.
     */
    public static float cosineSimilarity;
    public static float pearsonSimilarity;


    /**
     * Reference scan, replaced wholesale by setLastSimilarityWifiObservation; an empty list until
     * then.
     */
    private static List<WifiObservation> lastObservations = new ArrayList<>();

    /**
     * Centered cosine: each scan's values are centered on its own mean over the union of BSSIDs.
     * The dot product is then divided by the product of the norms, giving a value from -1 to 1.
     * The matching angle in degrees is only logged.
     */
    public static double adjustedCosineSimilarity(
            List<WifiObservation> list,
            List<WifiObservation> _list) {
        LogUtil.e("TAG_SIMI",
                "adjustedCosineSimilarity:" + list.size() + " " + _list.size());
        // map and _map keep the last RSSI seen per BSSID in each scan; map_ collects the union,
        // and only its keys drive the loops below.
        Map<String, Integer> map = new HashMap<>();
        Map<String, Integer> _map = new HashMap<>();
        Map<String, Integer> map_ = new HashMap<>();

        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).bssid, list.get(i).rssi);
            if (map_.containsKey(list.get(i).bssid)) {
                map_.put(list.get(i).bssid, map_.get(list.get(i).bssid) + 1);
            } else {
                map_.put(list.get(i).bssid, 1);
            }
        }
        for (int i = 0; i < _list.size(); i++) {
            _map.put(_list.get(i).bssid, _list.get(i).rssi);
            if (map_.containsKey(_list.get(i).bssid)) {
                map_.put(_list.get(i).bssid, map_.get(_list.get(i).bssid) + 1);
            } else {
                map_.put(_list.get(i).bssid, 1);
            }
        }
        int count = 0;
        int sumX = 0;
        int sumY = 0;
        int yy = 0;
        for (Map.Entry<String, Integer> entry : map_.entrySet()) {
            int x = 100;
            if (map.containsKey(entry.getKey())) {
                x = Math.abs(map.get(entry.getKey()));
            }
            int y = 100;
            if (_map.containsKey(entry.getKey())) {
                y = Math.abs(_map.get(entry.getKey()));
            }
            // count is the number of union BSSIDs while sumX and sumY total the first and second
            // scan's values, giving the means meanX and meanY.
            count += 1;
            sumX += x;
            sumY += y;
        }

        float meanX = (float) sumX / (float) count;
        float meanY = (float) sumY / (float) count;

        double sumSquaresX = 0;
        double sumSquaresY = 0;
        double sumProducts = 0;
        for (Map.Entry<String, Integer> entry : map_.entrySet()) {
            int x = 100;
            if (map.containsKey(entry.getKey())) {
                x = Math.abs(map.get(entry.getKey()));
            }
            int y = 100;
            if (_map.containsKey(entry.getKey())) {
                y = Math.abs(_map.get(entry.getKey()));
            }
            sumSquaresX += Math.pow((float) x - meanX, 2);
            sumSquaresY += Math.pow((float) y - meanY, 2);
            sumProducts += ((float) x - meanX) * ((float) y - meanY);
        }
        double d = Math.sqrt(sumSquaresX) * Math.sqrt(sumSquaresY);

        double cos = d == 0 ? 0 : sumProducts / d;

        double angle = Math.acos(cos) * 180.0 / Math.PI;

        LogUtil.e("TAG_SIMI", "========================");
        LogUtil.e("TAG_SIMI", "angle:" + angle);
        LogUtil.e("TAG_SIMI", "count:" + count);
        LogUtil.e("TAG_SIMI", "cosine:" + cos);
        LogUtil.e("TAG_SIMI", "========================");
        return cos;
    }

    /**
     * 计算两组WiFi数值的相关性
     *
     * @param rssiList1 第一组WiFi数值
     * @param rssiList2 第二组WiFi数值
     * @return 两组数值的相关性
     */
    private static float pearsonCorrelation(List<WifiObservation> rssiList1,
                                            List<WifiObservation> rssiList2) {
        // sx: sum xy: sum of x * y x2: x square
        int n, sx, sy, sxy, sx2, sy2;
        n = sx = sy = sxy = sx2 = sy2 = 0;
        //创建一个集合包含两组数据的比较
        Map<String, Integer> map = new HashMap<>(16);
        Map<String, Wifi> map0 = new HashMap<>(16);
        Map<String, Wifi> map1 = new HashMap<>(16);

        Iterator<WifiObservation> iterator0 = rssiList1.iterator();
        while (iterator0.hasNext()) {
            Wifi wifi = iterator0.next();
            map.put(wifi.bssid, 1);
            map0.put(wifi.bssid, wifi);
        }
        Iterator<WifiObservation> iterator1 = rssiList2.iterator();
        while (iterator1.hasNext()) {
            Wifi wifi = iterator1.next();
            map.put(wifi.bssid, 1);
            map1.put(wifi.bssid, wifi);
        }

        //设置默认值
        int defaultValue = 100;


        // Example: the first scan has A at -50 and the second has B at -60, so x=(50,100) and
        // y=(100,60). Then n=2, sx=150, sy=160, sxy=11000, sx2=12500 and sy2=13600; the numerator
        // is -2000, the denominators are 2500 and 1600, and the result is -1.
        for (String bssid : map.keySet()) {
            int x = (map0.get(bssid) != null) ? Math.abs(map0.get(bssid).rssi) : defaultValue;
            int y = (map1.get(bssid) != null) ? Math.abs(map1.get(bssid).rssi) : defaultValue;

            n++;
            sx += x;
            sy += y;
            sxy += x * y;
            sx2 += x * x;
            sy2 += y * y;
        }

        // Pearson r = (n*sxy - sx*sy) / sqrt((n*sx2 - sx^2) * (n*sy2 - sy^2)).
        int numerator = n * sxy - sx * sy;
        long denominator0 = sx2 * n - sx * sx;
        long denominator1 = n * sy2 - sy * sy;
        //分母不能为0
        if (denominator0 != 0 && denominator1 != 0) {
            return (float) (numerator / Math.sqrt(denominator0 * denominator1));
        } else {
            // Reached when one side is constant, e.g. an empty reference scan where every y is the
            // default 100.
            return 0;
        }
    }

    /**
     * Rebuilds the scan as observations and stores its centered cosine against the reference in
     * cosineSimilarity; nothing is returned, so callers read the field.
     */
    public static void isCosineSimilarityWithLast(Vector<WifiNetwork> wifiList) {
        if (wifiList == null) {
            cosineSimilarity = 0;
            return;
        }

        if (lastObservations == null) {
            cosineSimilarity = 0;
            return;
        }
        List<WifiObservation> list = new ArrayList<>();
        for (WifiNetwork wifiNetwork : wifiList) {
            WifiObservation wifiObservation = new WifiObservation();
            wifiObservation.rssi = wifiNetwork.getRssi();
            wifiObservation.bssid = wifiNetwork.getBssid();
            list.add(wifiObservation);
        }
        cosineSimilarity = (float) adjustedCosineSimilarity(list, lastObservations);
        LogUtil.e("TAG_SIMI", "cos 相似度:" + cosineSimilarity);
    }

    /**
     * Stores the Pearson score in pearsonSimilarity and reports whether it is strictly above 0.6,
     * so a score of exactly 0.6 counts as not similar.
     */
    public static boolean isPearsonSimilarityWithLast(Vector<WifiNetwork> wifiList) {
        if (wifiList == null) {
            pearsonSimilarity = 0;
            return false;
        }
        if (lastObservations == null) {
            pearsonSimilarity = 0;
            return false;
        }
        List<WifiObservation> list = new ArrayList<>();
        for (WifiNetwork wifiNetwork : wifiList) {
            WifiObservation wifiObservation = new WifiObservation();
            wifiObservation.rssi = wifiNetwork.getRssi();
            wifiObservation.bssid = wifiNetwork.getBssid();
            list.add(wifiObservation);
        }
        pearsonSimilarity = pearsonCorrelation(list, lastObservations);
        double pearsonThreshold = 0.6;
        LogUtil.e("CONTROL_SERVICE",
                "pearson 相似度：" + pearsonSimilarity + " 阈值：" + pearsonThreshold);
        return lastObservations != null && pearsonSimilarity > pearsonThreshold;
    }

    /**
     * Copies BSSID and RSSI into new observations, so later changes to the Vector do not alter the
     * reference; null input leaves an empty reference.
     */
    public static void setLastSimilarityWifiObservation(Vector<WifiNetwork> wifiObservations) {

        lastObservations = new ArrayList<>();
        if (wifiObservations != null) {
            for (WifiNetwork wifiNetwork : wifiObservations) {
                WifiObservation wifiObservation = new WifiObservation();
                wifiObservation.rssi = wifiNetwork.getRssi();
                wifiObservation.bssid = wifiNetwork.getBssid();
                lastObservations.add(wifiObservation);
            }
        }
    }

    public List<WifiObservation> getLastObservations() {
        return lastObservations;
    }
}
