/*
 * Contract for motion detectors: call init first, bracket monitoring with start2/stop2, and poll
 * isActive and getMotionScore.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;

import com.tallano.location.toolkit.model.LocationOption;

public interface BatterySavingManager {
    void start2(int interval, int locateTimes, LocationOption locationOption);

    void stop2();

    void init(Context context);

    boolean isActive();

    double getMotionScore();
}
