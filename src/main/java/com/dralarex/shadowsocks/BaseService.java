/*
 * An abstract VPN service that subclasses complete by supplying how to start and stop the runner.
 * Remote clients drive it through the binder: they start and stop the runner, switch the route,
 * register callbacks and read the state. Runner status and process messages come back in through
 * changeState and changeProcess. Each notification and every write of state is posted to a
 * main-looper handler, so they run one at a time in posting order. Status and process changes go
 * only to the latest registered callback, while live info and traffic go to every callback in the
 * list.
 */
package com.dralarex.shadowsocks;

import android.content.Context;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tordevio.core.log.Logger;
import com.dralarex.shadowsocks.database.SsConfig;
import com.dralarex.shadowsocks.database.TrafficUploadInfo;
import com.dralarex.shadowsocks.database.VpnLiveInfo;
import com.dralarex.shadowsocks.operator.SsCallback;
import com.dralarex.shadowsocks.operator.SsOperator;

public abstract class BaseService extends VpnService implements SsCallback {

    /**
     * Written only inside the runnable posted by changeState. It is volatile so that binder
     * threads calling start, getState or vpnStop see the latest value.
     */
    protected volatile int state = Constants.State.INIT;
    protected IShadowsocksCallback callback = null;

    /**
     * Counts successful registrations in the list, so broadcasts can skip beginBroadcast when none
     * exist. It is changed under the service instance's lock.
     */
    private volatile int callbacksCount = 0;
    private RemoteCallbackList<IShadowsocksCallback> callbacks =
            new RemoteCallbackList<>();
    protected android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

    public abstract String getTag();
    public abstract void startRunner(SsConfig ssConfig);
    public abstract void stopRunner(boolean stopService);
    public abstract Context getContext();
    public abstract void stopBackgroundService();

    /**
     * The callback field is copied to a local first, so an unregister that sets it to null between
     * the check and the call cannot cause a null dereference.
     */
    private void callChange(final  String process) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IShadowsocksCallback cb = callback;
                if (cb != null) {
                    try {
                        cb.onProcessChanged(process);
                    } catch (RemoteException e) {
                        Logger.debug("onProcessChanged Error => " + e);
                    }
                }
            }
        });
    }

    @Override
    public void changeProcess(String process) {
        // Null or empty messages are dropped without logging.
        if(TextUtils.isEmpty(process)) {
            return;
        }
        Logger.info("changeProcess => " + process);
        // The prefix picks the action. "error:" is forwarded and the state moves to ERROR.
        // "ssw-error:" is only forwarded. "retry:" kills the process before forwarding. Any other
        // text is only logged, so "retry:x" ends the process and then notifies the callback.
        if (process.startsWith("error:")) {
            callChange(process);
            changeState(Constants.State.ERROR);
        } else if (process.startsWith("ssw-error:")){
            callChange(process);
        } else if (process.startsWith("retry:")) {
            SsOperator.get().killProcess();
            callChange(process);
        }
    }

    @Override
    public void changeState(final int newState) {
        changeState(newState, null);
    }

    public void changeState(final int newState, final String error) {
        // The error text goes only to the log and is never sent to callbacks.
        Logger.debug("changeState = " + newState + " | msg = " + error);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The comparison runs when the runnable executes, not when it is posted, so two
                // queued ERROR posts notify only once. The callback is told before the field
                // changes.
                if (state != newState) {
                    IShadowsocksCallback cb = callback;
                    if (cb != null) {
                        try {
                            cb.onStatusChanged(newState);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    state = newState;
                }
            }
        });
    }

    public int getSSState() {
        // CONNECTED is reported as DEAD when the process is no longer alive, without changing the
        // stored state.
        if (state == Constants.State.CONNECTED) {
            if (SsOperator.get().isSsProcessAlive()) {
                return Constants.State.CONNECTED;
            } else {
                return Constants.State.DEAD;
            }
        } else {
            return state;
        }
    }

    protected void updateLiveInfo(final VpnLiveInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacksCount > 0) {
                    final int n = callbacks.beginBroadcast();
                    for (int i = 0; i < n; i++) {
                        try {
                            callbacks.getBroadcastItem(i).onLastLiveInfo(info);
                        } catch (Exception e) {
                            Logger.error("updateLiveInfo => " + e);
                        }
                    }
                    // Each beginBroadcast must be paired with finishBroadcast. Exceptions from a
                    // single client are caught inside the loop, so this call is always reached.
                    callbacks.finishBroadcast();
                }
            }
        });

    }

    protected void updateTrafficRate(final TrafficUploadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacksCount > 0) {
                    int n = callbacks.beginBroadcast();
                    for (int i = 0; i < n; i++) {
                        try {
                            callbacks.getBroadcastItem(i).onLastTimeTraffic(info);
                        } catch (Exception e) {
                            Logger.error("updateTrafficRate => " + e);
                        }
                    }
                    callbacks.finishBroadcast();
                }
            }
        });
    }

    /**
     * The interface returned to bound clients. Its methods run on binder threads, which is why
     * state is read without a lock.
     */
    IShadowsocksService.Stub binder = new IShadowsocksService.Stub() {

        @Override
        public void start(SsConfig ssConfig) {
            // A start during a transition is refused: the state is set to ERROR instead of running
            // startRunner.
            if (state == Constants.State.CONNECTING
                    || state == Constants.State.STOPPING) {
                Logger.error("error:start failed.." + state);
                changeState(Constants.State.ERROR);
            } else {
                startRunner(ssConfig);
            }
        }

        @Override
        public void stop() {
            vpnStop();
        }

        @Override
        public int changeModel(String model) {
            return SsOperator.get().changeRoute(model);
        }

        @Override
        public String getModel() throws RemoteException {
            return SsOperator.get().getRoute();
        }

        @Override
        public void registerCallback(IShadowsocksCallback cb)
                throws RemoteException {
            // The single callback field is replaced even when register fails, and the count only
            // rises when register returns true.
            callback = cb;
            if (cb != null && callbacks.register(cb)) {
                synchronized (BaseService.this) {
                    callbacksCount++;
                }
            }
        }

        @Override
        public void unregisterCallback() throws RemoteException {
            // Only the callback currently in the field is removed, so callbacks registered earlier
            // stay in the broadcast list.
            if (callback != null && callbacks.unregister(callback)) {
                synchronized (BaseService.this) {
                    callbacksCount--;
                }
            }
            callback = null;
        }

        @Override
        public int getState() {
            return getSSState();
        }
    };

    public void vpnStop() {
        // A stop during CONNECTING or STOPPING is silently ignored, and otherwise the runner is
        // stopped along with the service.
        if (state == Constants.State.CONNECTING
                || state == Constants.State.STOPPING) {
            return;
        }
        stopRunner(true);
    }
}
