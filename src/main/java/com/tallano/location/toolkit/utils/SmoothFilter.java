/*
 * Smooths Bluetooth RSSI exponentially, blending a new reading with the previous observation only
 * when that observation is at most 3 s old.
 */
package com.tallano.location.toolkit.utils;

import com.tallano.location.toolkit.model.BlueToothObservation;

public class SmoothFilter {
    public static final int SMOOTH_WINDOW_MS = 3 * 1000;
    public static final int SMOOTH_TIMEOUT_MS = 3 * 1000;
    private static final float SMOOTHING_FACTOR = 0.14f;

    // rssi = 0.14 * rssi + 0.86 * strength
    public static int getSmoothRssi(int rssi, long currentTimeStamp, BlueToothObservation strength) {
        if (null == strength) {
            return rssi;
        } else {
            // 已经过期的值不予使用  不做平滑   直接返回传入值
            if (0 != strength.timeStamp
                    && (currentTimeStamp - strength.timeStamp <= SMOOTH_TIMEOUT_MS)) {
                // Example: rssi -60 with a previous strength of -70 gives -8.4 - 60.2 = -68.6,
                // truncated to -68. A stored timestamp of 0 counts as unset and skips smoothing.
                return (int) (rssi * SMOOTHING_FACTOR
                        + (float) (strength.strength * (1.0 - SMOOTHING_FACTOR)));
            }
        }

        return rssi;
    }
}
