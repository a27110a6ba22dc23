/*
 * Rejects implausible location fixes in a track stream. accept runs three checks in order:
 * accuracy above 50, a jump beyond minDistance within the time gap, and a step far beyond the
 * running average. Only the last check moves the reference point lastTrack and updates
 * avgDistance. Both are static, so every TraceFilter instance shares the same history.
 */
package com.tallano.location.toolkit.utils;

import com.tallano.location.toolkit.model.Position;
import com.tallano.location.toolkit.model.TrackResponse;

public class TraceFilter {
    private int maxTimeGapSeconds;
    private int maxDistanceFactor;
    private float smoothFactor;
    private float minDistance;

    /**
     * Reference fix for the distance checks, shared by all instances and reset together with
     * avgDistance.
     */
    public static TrackResponse lastTrack = null;
    /**
     * Running average step length; 0 means no step has been measured since the last reset.
     */
    public static double avgDistance = 0;


    /**
     * @param smoothFactor      均值到当前的混合因子，范围 [0.0 ~ 1.0]，数值越大越相信均值
     * @param maxTimeGapSeconds 参与滤波的最大时间间隔，单位：秒，超过则认为是新运动轨迹的开始，内部会重置滤波器
     * @param maxDistanceFactor avg 距离的多少倍认为是外点，比如 3 倍
     */
    public TraceFilter(float smoothFactor, int maxTimeGapSeconds, int maxDistanceFactor, float minDistance) {
        this.smoothFactor = smoothFactor;
        this.maxTimeGapSeconds = maxTimeGapSeconds;
        this.maxDistanceFactor = maxDistanceFactor;
        this.minDistance = minDistance;
    }

    private boolean isAverageDistanceExceeded(TrackResponse track) {
        if (lastTrack == null || track == null ||
                track.location == null ||track.location.position == null
                || lastTrack.location == null || lastTrack.location.position == null) {
            // Missing data on either side restarts the filter with this fix as the new reference.
            lastTrack = track;
            // 删除旧的平均距离
            avgDistance = 0.;
            return false;
        }
        Position p = track.location.position;
        Position last = lastTrack.location.position;
        // 时间间隔太长了，重置
        double deltaSeconds = p.timestamp - last.timestamp;
        if (deltaSeconds > maxTimeGapSeconds * 1000) {
            lastTrack = track;
            // 删除旧的平均距离
            avgDistance = 0.;
            return false;
        }
        // 计算当前与之前的距离
        double distance = GeoUtils.distancePoints(p.point, last.point);
        // Example: with maxDistanceFactor 3 and avgDistance 10, a step of 31 is rejected and
        // leaves lastTrack and the average unchanged.
        if (avgDistance > 0     // 不是第一个轨迹点吗？
                && distance > maxDistanceFactor * avgDistance
        ) {
            return true;
        }

        // 更新滤波器
        if (distance > 1) {  // 不是第一个轨迹点，也不在同一个位置
            // 第一次 pos 只初始化avgDistance
            if (avgDistance > 0) {
                // Example: smoothFactor 0.8, average 10 and step 20 give 0.8*10 + 0.2*20 = 12.
                avgDistance = smoothFactor * avgDistance + (1.0f - smoothFactor) * distance;
            } else {
                avgDistance = distance;
            }
            // Steps of 1 or less keep the older fix as the reference, so the next step is measured
            // from it.
            lastTrack = track;

            System.out.println("updated avg dist: " + avgDistance);
        }
        return false;
    }

    /**
     * Accuracy above 50 is rejected and exactly 50 passes; a track without a position is not
     * flagged here.
     */
    private boolean isLowAccuracy(TrackResponse track) {
        return track != null
                && track.location != null && track.location.position != null
                && track.location.position.accuracy > 50;
    }

    /**
     * A fix counts as a jump when it lies more than minDistance from the reference and arrives
     * within maxTimeGapSeconds of it.
     */
    private boolean isTeleport(TrackResponse track) {
        if(track != null &&
                track.location != null && track.location.position != null && track.location.position.point != null
                && lastTrack != null &&
                lastTrack.location != null && lastTrack.location.position != null && lastTrack.location.position.point != null) {
            double timeGap = track.location.position.timestamp - lastTrack.location.position.timestamp;
            double distance = GeoUtils.distancePoints(track.location.position.point, lastTrack.location.position.point);
            if(timeGap < maxTimeGapSeconds * 1000 && distance > minDistance){
                return true;
            }
        }

        return false;
    }

    // Accepts a track only if it is accurate enough, not a jump and not a distance outlier.
    public boolean accept(TrackResponse track) {
        // Tracks without a position are rejected before any check, so they never touch the shared
        // reference.
        if (track == null ||
                track.location == null || track.location.position == null) {
            return false;
        }

        if(isLowAccuracy(track)) {
            return false;
        }

        // Tracks rejected here or by the accuracy check leave lastTrack and avgDistance unchanged.
        if(isTeleport(track)) {
            return false;
        }

        if(isAverageDistanceExceeded(track)) {
            return false;
        }
        return true;

    }

}
