/*
 * Provides the shared start and stop cycle for controllers. start schedules collectLocation
 * followed by locate on a single-thread scheduled executor at a fixed rate, and stop cancels that
 * task. The volatile running flag turns repeated start calls into no-ops and is what isRunning
 * reports. Subclasses supply collectLocation and locate, and localInfo must be set through init2
 * before the first run.
 */
package com.tallano.location.toolkit.control;

import com.tallano.location.toolkit.model.LocalInfo;
import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.utils.CommonUtil;
import com.tallano.location.toolkit.utils.ExceptionHandler;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class BaseController implements Controller {
    protected LocationOption locationOption;
    protected LocalInfo localInfo;

    private ScheduledFuture<?> future;
    private ScheduledExecutorService executor;
    volatile boolean running = false;
    private volatile Timer timer;

    @Override
    public void init2(LocalInfo localInfo) {
        this.localInfo = localInfo;
    }

    @Override
    public void start(final int duration, int pre, LocationOption option) {
        // startDuration serves as both the ScreenManager period and the scheduling period.
        int startDuration = CommonUtil.getValidValue(duration, 2000, Integer.MAX_VALUE);
        if (running) {
            return;
        }
        // A one-shot LocationController never registers with ScreenManager. Otherwise the
        // controller registers with its period and delay unless isCanLockLocation is set.
        if ((this instanceof  LocationController) && option != null && option.isLocateOnce) {
             // ignore
        } else if (option != null && !option.isCanLockLocation) {
            ScreenManager.getInstance().register(this, startDuration, pre);
        }
        // With the screen off nothing is scheduled and running stays false, so a later start call
        // can try again.
        if (!ScreenManager.getInstance().isScreenOn()) {
            running = false;
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Set inside each run because the executor creates its thread internally.
                Thread.currentThread().setUncaughtExceptionHandler(ExceptionHandler.uncaughtHandler);
                // Throwables are swallowed because an exception escaping a scheduleAtFixedRate
                // task cancels all later runs.
                try {
                    collectLocation();
                    locate();
                } catch (Throwable ignored) {
                }
            }
        }, pre, startDuration, TimeUnit.MILLISECONDS);
        running = true;
    }

    public abstract void collectLocation();

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        if (future != null) {
            // cancel(true) also interrupts a run that is in progress.
            future.cancel(true);
            future = null;
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
        running = false;
    }
}
