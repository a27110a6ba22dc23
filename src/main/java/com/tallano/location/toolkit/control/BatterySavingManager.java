/*
 * Contract for motion detectors: call init first, bracket monitoring with startMotionSensing/stopMotionSensing, and poll
 * isActive and getMotionScore.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;

import com.tallano.location.toolkit.model.LocationOption;

public interface BatterySavingManager {
    void startMotionSensing(int interval, int locateTimes, LocationOption locationOption);

    void stopMotionSensing();

    void init(Context context);

    boolean isActive();

    double getMotionScore();
}
