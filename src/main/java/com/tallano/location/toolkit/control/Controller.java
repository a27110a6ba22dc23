/*
 * Lifecycle for location sources: init2 with LocalInfo, start with an interval, locate on each
 * tick, then stop and release. Implementations check isRunning before starting or stopping.
 */
package com.tallano.location.toolkit.control;

import com.tallano.location.toolkit.model.LocalInfo;
import com.tallano.location.toolkit.model.LocationOption;

public interface Controller {
    void release();

    void init2(LocalInfo localInfo);

    void locate();

    void start(int interval, int locateTimes, LocationOption locationOption);

    boolean isRunning();

    void stop();
}
