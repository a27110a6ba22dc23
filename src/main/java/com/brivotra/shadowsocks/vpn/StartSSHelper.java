/*
 * Drives a VPN tunnel from an Activity: it binds to ShadowsocksVpnService over AIDL, gets system
 * VPN permission, builds an SsConfig from the chosen server and app-wide settings, and passes
 * service status back to a VpnListener on the UI thread. The usual order is bindService, then
 * onConnected stores the server config and calls requestVpnPermission. That method either shows
 * the system dialog, which onActivityResult answers, or goes straight to startShadowsocks. If the
 * service is not bound yet, startShadowsocks rebinds and retries. The Activity is held weakly, and
 * onDestroy2 clears the listener and Activity so later callbacks return early.
 */
package com.brivotra.shadowsocks.vpn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordevio.core.log.Logger;
import com.tordevio.core.util.ToastUtils;
import com.tordevio.core.util.thread.TaskScheduler;
import com.dralarex.shadowsocks.Constants;
import com.dralarex.shadowsocks.IShadowsocksCallback;
import com.dralarex.shadowsocks.IShadowsocksService;
import com.dralarex.shadowsocks.ShadowsocksVpnService;
import com.dralarex.shadowsocks.database.SsConfig;
import com.dralarex.shadowsocks.database.TrafficUploadInfo;
import com.dralarex.shadowsocks.database.VpnLiveInfo;
import com.brivotra.shadowsocks.BaseApp;
import com.brivotra.shadowsocks.R;
import com.brivotra.shadowsocks.entity.BoostInfo;
import com.brivotra.shadowsocks.entity.RspAppInfo;
import com.brivotra.shadowsocks.entity.RspConnect;
import com.brivotra.shadowsocks.entity.conf.ProxyAppInfo;
import com.brivotra.shadowsocks.stats.EventTracker;
import com.brivotra.shadowsocks.manager.Notifier;
import com.brivotra.shadowsocks.manager.ProxySettings;
import com.brivotra.shadowsocks.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class StartSSHelper implements VpnController {
    final String TAG = StartSSHelper.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult for the system VPN consent dialog and matched
     * again in onActivityResult.
     */
    public static final int REQUEST_VPN_PERMISSION = 10;
    public static final int REQUEST_SECOND = 11;
    public static final int MODE_LOCAL = 1;
    public static final int MODE_REMOTE = 2;
    /**
     * Set by onConnected from either the SSW or the plain config; startShadowsocks stops with
     * onStopped while it is still null.
     */
    private BoostInfo serverConfig;
    /**
     * Written only on the UI thread in onStatusChanged: cleared for every status and set again
     * only for CONNECTED.
     */
    private boolean connected;
    private String model;
    /**
     * Weak so the helper does not keep the Activity alive; onDestroy2 sets it to null, which is
     * why nearly every method checks both the reference and its target.
     */
    private WeakReference<Activity> activityRef;
    private VpnListener listener;
    private long startTime;

    /**
     * Counts rebind attempts made by startShadowsocks while the service is unbound; reset to 0 on
     * giving up or once a start can proceed.
     */
    private int retryCount = 0;
    /**
     * Three retries are allowed: calls with counts 0, 1 and 2 each rebind, and the fourth call
     * sees 3 > 2 and gives up.
     */
    private boolean isRetryExceeded() {
        return retryCount > 2;
    }

    /**
     * AIDL proxy set in onServiceConnected and cleared on disconnect or unbind; every use checks
     * it for null first.
     */
    private IShadowsocksService service = null;
    private ServiceCallback callback = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            StartSSHelper.this.service = IShadowsocksService.Stub.asInterface(iBinder);
            callback = new ServiceCallback();
            // The callback is registered and then fed the current state at once, so the listener
            // learns the state as soon as the binding exists; a RemoteException can leave model
            // empty, which the fallback below covers.
            try {
                model = service.getModel();
                service.registerCallback(callback);
                callback.onStatusChanged(service.getState());
            } catch (RemoteException ignored) {
            }
            // With no model from the service, the device default is used; if the helper was
            // already destroyed it returns without logging.
            if (TextUtils.isEmpty(model)) {
                if (null == activityRef) {
                    return;
                }
                model = DeviceUtils.getDefaultModel(activityRef.get());
            }
            Logger.info("onServiceConnected " + model);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The remote side has gone away, so unregistering may fail; the listener is told the
            // VPN stopped with an empty reason.
            if (service != null) {
                try {
                    service.unregisterCallback();
                } catch (RemoteException e) {
                    Logger.warn("onServiceDisconnected unregisterCallback error = " + e);
                }
            }
            Logger.info("onServiceDisconnected ");
            if (listener != null) {
                listener.onStopped("");
            }
            StartSSHelper.this.service = null;
            callback = null;
        }
    };

    /**
     * VpnService.prepare returns null when consent is already granted, and then startShadowsocks
     * runs directly; otherwise the consent dialog is launched and onActivityResult continues the
     * flow.
     */
    private void requestVpnPermission() {
        if (null == activityRef) {
            return;
        }
        Activity activity = activityRef.get();
        if (null == activity) {
            return;
        }

        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            try {
                Logger.info("startSS but need to request system permission");
                activity.startActivityForResult(intent, REQUEST_VPN_PERMISSION);
            } catch (Exception e) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("device", Build.MODEL + "," + Build.MANUFACTURER + "," + Build.BRAND);
                EventTracker.getInstance().onEvent(activity, "device_novpn", eventMap);
                Logger.error("request vpn system permission error e = " + e);
                ToastUtils.show(activity, R.string.novpn, Toast.LENGTH_SHORT);
                if (null != listener) {
                    listener.onStopped("vpn permission error = " + e.getMessage());
                }
            }
        } else {
            ProxySettings.getInstance().markPermissionChecked();
            Logger.info("startSS and has system permission");
            startShadowsocks();
        }
    }

    /**
     * Only the VPN permission request is handled; the permission is marked checked whether the
     * user accepted or refused.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_VPN_PERMISSION) {
            ProxySettings.getInstance().markPermissionChecked();
            if (resultCode == Activity.RESULT_OK) {
                startShadowsocks();
            } else {
                if (null != listener) {
                    listener.onStopped("user cancle vpn permission resultCode " + resultCode);
                }
            }
        }
    }

    /**
     * When a listener is set but the Activity is gone, it returns before storing the config or
     * asking for permission. If no listener is set, it goes on.
     */
    @Override
    public void onConnected(final RspConnect result) {
        if (null != listener) {
            Activity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            listener.onMessage(activity.getString(R.string.connected));
        }

        if (com.brivotra.shadowsocks.config.AppConfig.getInstance().isSswMode()) {
            this.serverConfig = result.config.sswConf;
        } else {
            this.serverConfig = result.config.ssConf;
        }
        requestVpnPermission();
    }

    /**
     * Unbinds only while a service proxy is held. The proxy is cleared here because Android does
     * not call onServiceDisconnected for a deliberate unbind.
     */
    @Override
    public void unbindService() {
        if (null == activityRef) {
            return;
        }
        Activity activity = activityRef.get();
        if (null == activity) {
            return;
        }
        if (service != null) {
            activity.unbindService(serviceConnection);
            Logger.info("unbindService...");
            service = null;
        }
    }

    /**
     * Null models and calls made while unbound are ignored; the cached model is updated before the
     * remote call, so it changes even if that call throws.
     */
    @Override
    public void changeModel(String nodespeedtype) {
        if ((null != service) && (null != nodespeedtype)) {
            try {
                model = nodespeedtype;
                service.changeModel(nodespeedtype);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean stopVpn() {
        return stopVpnWithCallback(null);
    }

    /**
     * Queries the live service: CONNECTED and CONNECTING count as active, and any failure of the
     * call counts as inactive.
     */
    @Override
    public boolean isActive() {
        if (service != null) {
            try {
                int status = service.getState();
                if (status == Constants.State.CONNECTED) {
                    return true;
                }
                if (status == Constants.State.CONNECTING) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the proxy arrives later and asynchronously
     * in onServiceConnected.
     */
    @Override
    public void bindService() {
        if (null == activityRef) {
            return;
        }
        Activity activity = activityRef.get();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, ShadowsocksVpnService.class);
        intent.setAction(Constants.Action.SERVICE);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Logger.info("bindService...");
    }

    public StartSSHelper(Activity activity, VpnListener listener) {
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns the cached flag from the last status callback, unlike isActive, which asks the
     * service.
     */
    @Override
    public boolean isConnected() {
        return this.connected;
    }


    /**
     * Priority is the service's model, then the previously cached one, then the device default,
     * and finally an empty string, so null is never returned.
     */
    @Override
    public String getModel() {
        if (service != null) {
            try {
                model = service.getModel();
            } catch (RemoteException ignored) {
            }
        }
        if (TextUtils.isEmpty(model)) {
            if (activityRef != null) {
                model = DeviceUtils.getDefaultModel(activityRef.get());
            }
        }
        if (TextUtils.isEmpty(model)) {
            return "";
        }
        return model;
    }

    /**
     * -100 marks that no status has been recorded yet, so a STOPPED status can be told apart from
     * the first one reported.
     */
    int lastStatus = -100;

    /**
     * A stop is issued only when the service reports CONNECTED, CONNECTING or ERROR. In that case
     * the given callback is handed, 300 ms later, to AppConfig.notifyStopped inside a
     * StopResultCallback. In every other case, including when the service is unbound, the listener
     * gets onStopped at once and the callback is not used. It returns true only when a stop was
     * issued. A RemoteException returns false.
     */
    @Override
    public boolean stopVpnWithCallback(final StopCallback callback) {
        Logger.info("stopVpn callback = " + callback);
        try {
            boolean stopIssued = false;
            if (service != null) {
                int status = service.getState();
                if (status == Constants.State.CONNECTED || status == Constants.State.CONNECTING || status == Constants.State.ERROR) {
                    stopIssued = true;
                    Logger.info("do call shadowsocks onDisConnected");
                    service.stop();
                }
            }
            if (stopIssued) {
                Logger.info("disconnect with callback");
                // new Handler() binds to the calling thread's Looper, so this method must be
                // called from a thread that has one, such as the main thread.
                new Handler().postDelayed(() -> com.brivotra.shadowsocks.config.AppConfig.getInstance().notifyStopped(new com.brivotra.shadowsocks.vpn.StopResultCallback(StartSSHelper.this, callback)), 300);
            } else {
                if (null != listener) {
                    Logger.info("stopVpn but state is disConnected4");
                    listener.onStopped("");
                }
            }
            return stopIssued;
        } catch (RemoteException e) {
            Logger.error("stop Vpn e => " + e);
        }
        return false;
    }

    /**
     * Drops the listener, Activity and callback references so later service callbacks return
     * early; it does not release the binding, which is left to unbindService.
     */
    @Override
    public void onDestroy2() {
        listener = null;
        activityRef = null;
        callback = null;
        Logger.info("onDestroy()...");
    }

    static class VpnException extends Throwable {
        VpnException(String message) {
            super(message);
        }
    }

    public void startShadowsocks() {
        if (null == service) {
            // The service may not be bound yet: rebind and retry a limited number of times
            if (isRetryExceeded()) {
                // Giving up resets the counter, so a later start gets three fresh retries.
                retryCount = 0;
                Logger.info("sss is null and onDisConnected ");
                if (null != listener) {
                    listener.onStopped("sss is null and onDisConnected ");
                }
            } else {
                retryCount++;
                bindService();
                Logger.warn("retry bind Service");
                // The retry runs again after one second, when the asynchronous bind may have
                // delivered the proxy.
                TaskScheduler.postDelayed(this::startShadowsocks, 1000);
            }
            return;
        }

        if (null == this.serverConfig) {
            Logger.info("onPrepareSSSuccess,but config is null");
            if (null != listener) {
                listener.onStopped("onPrepareSSSuccess,but config is null");
            }
            return;
        }

        if (null == activityRef) {
            return;
        }
        // Reached only with a bound service, a config and a live reference, so the retry budget
        // starts over.
        retryCount = 0;
        Activity activity = activityRef.get();
        if (null == activity) {
            return;
        }
        // Starting the service as well as binding keeps it running independently of this
        // Activity's binding.
        activity.startService(new Intent(activity, ShadowsocksVpnService.class));
        try {
            ProxyAppInfo proxyAppInfo = com.brivotra.shadowsocks.config.AppConfig.getInstance().getProxyAppInfo();
            Logger.info("real start shadowsocks...");
            SsConfig shadowsocksConfig = new SsConfig(BaseApp.profileName, serverConfig.server, serverConfig.password, serverConfig.method, serverConfig.port);
            shadowsocksConfig.username = serverConfig.username;
            shadowsocksConfig.url = serverConfig.url;
            shadowsocksConfig.server = serverConfig.server;
            shadowsocksConfig.bypass = proxyAppInfo.bypass;
            shadowsocksConfig.proxyApps = proxyAppInfo.isProxyApp;
            shadowsocksConfig.individual = proxyAppInfo.apps;
            shadowsocksConfig.directApps = proxyAppInfo.mDirectApps;
            shadowsocksConfig.route = com.brivotra.shadowsocks.config.AppConfig.getInstance().getRoute();
            shadowsocksConfig.route_path = RspAppInfo.getRoutePath();
            shadowsocksConfig.isSupportApp = com.brivotra.shadowsocks.event.EventBusHelper.getInstance().isSupportApp();
            // ChinaDns is always enabled, whatever the mode.
            shadowsocksConfig.isChinaDns = Boolean.TRUE;
            shadowsocksConfig.udpdns = com.brivotra.shadowsocks.event.EventBusHelper.getInstance().isUdpDns();
            if (com.brivotra.shadowsocks.config.AppConfig.getInstance().isSswMode()) {
                shadowsocksConfig.proto = "SSW";
                // In SSW mode an empty host falls back to the server address, and multiplexing
                // follows the server config; plain mode never multiplexes.
                shadowsocksConfig.host = TextUtils.isEmpty(serverConfig.host)?serverConfig.server:serverConfig.host;
                shadowsocksConfig.isUseGo = Boolean.TRUE;
                shadowsocksConfig.isEnableMpx = this.serverConfig.enableMpx;
            } else {
                shadowsocksConfig.isEnableMpx = Boolean.FALSE;
            }

            // The method, route path and UDP and app-support flags are recorded in ProxySettings
            // before onStart and before the service starts, so any later error report carries
            // them.
            ProxySettings.getInstance().setMethod(shadowsocksConfig.method);
            ProxySettings.getInstance().setRoutePath(shadowsocksConfig.route_path);

            if (!shadowsocksConfig.isSupportApp) {
                ProxySettings.getInstance().setSupportApp(false);
            }

            if (com.brivotra.shadowsocks.event.EventBusHelper.getInstance().isUseUdp()) {
                ProxySettings.getInstance().setUseUdp(true);
            }

            ProxySettings.getInstance().onStart();
            Logger.log(TAG, shadowsocksConfig.toString(), true);
            service.start(shadowsocksConfig);
        } catch (Exception e) {
            Logger.warn("startServices but exception => " + e);
            ProxySettings.getInstance().setError("startServices but exception => " + e.toString());
            ProxySettings.getInstance().report();
            if (null != listener) {
                listener.onStopped("startServices but exception => " + e.getMessage());
            }
        }
    }

    /**
     * Receives status from the VPN service. Calls can arrive off the main thread, so listener and
     * state updates are posted with runOnUiThread.
     */
    class ServiceCallback extends IShadowsocksCallback.Stub {

        @Override
        public void onLastLiveInfo(VpnLiveInfo vpnLiveInfo) throws RemoteException {

        }

        @Override
        public void onLastTimeTraffic(TrafficUploadInfo t) throws RemoteException {
            Logger.info("TrafficUploadInfo = > " + t);
        }

        @Override
        public void onProcessChanged(String msg) throws RemoteException {
            Logger.warn("onProcessChanged => " + msg);
            if (null == activityRef) {
                return;
            }
            final Activity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            activity.runOnUiThread(() -> {
                // Only messages with the "error:" prefix are recorded and reported; other messages
                // are just logged.
                if (msg.startsWith("error:")) {
                    ProxySettings.getInstance().setError(msg);
                    ProxySettings.getInstance().report();
                }
            });
        }

        @Override
        public void onStatusChanged(int status) throws RemoteException {
            try {
                // NOT_SUPPORT_APP only saves the flag and returns, so the listener is not notified
                // and lastStatus stays unchanged.
                if (status == Constants.State.NOT_SUPPORT_APP) {
                    com.brivotra.shadowsocks.event.EventBusHelper.getInstance().setSupportApp(false);
                    Logger.warn("save not support app");
                    return;
                }

                // SYSTEM_ERROR resets the shared EventBusHelper state and then is handled like any
                // other status.
                if (status == Constants.State.SYSTEM_ERROR) {
                    com.brivotra.shadowsocks.event.EventBusHelper.getInstance().reset();
                }
                if (null == activityRef) {
                    return;
                }
                if (null == listener) {
                    return;
                }
                final Activity activity = activityRef.get();
                if (null == activity) {
                    return;
                }
                // CHANGE_TO_UDP turns UDP on and restarts the tunnel, showing CONNECTING first; it
                // then also goes through the general handling below.
                if (status == Constants.State.CHANGE_TO_UDP) {
                    Logger.info("change to udp");
                    com.brivotra.shadowsocks.event.EventBusHelper.getInstance().setUseUdp(true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null == listener) {
                                return;
                            }
                            listener.onStateChanged(Constants.State.CONNECTING);
                            startShadowsocks();
                        }
                    });
                }

                Logger.info("onStatusChanged status = " + status);
                // When onStatusChanged is called on the main thread, as from onServiceConnected,
                // runOnUiThread runs this block at once, before lastStatus is updated; from
                // another thread it is queued and may run after the update.
                activity.runOnUiThread(() -> {
                    connected = false;
                    if (null != listener) {
                        listener.onStateChanged(status);
                    }

                    if (status == Constants.State.CONNECTED) {
                        com.brivotra.shadowsocks.config.AppConfig.getInstance().setVpnConnected(true);
                        Notifier.getInstance().setEnabled(false);
                        connected = true;
                        if (null != listener) {
                            listener.onVpnConnected();
                        }
                    } else {
                        com.brivotra.shadowsocks.config.AppConfig.getInstance().setVpnConnected(false);
                    }

                    // A STOPPED status fires onStopped only if an earlier status was recorded, so
                    // the initial STOPPED pushed on binding, which runs with lastStatus still at
                    // -100, is not reported as a stop.
                    if (status == Constants.State.STOPPED) {
                        if (lastStatus != -100) {
                            if (null != listener) {
                                listener.onStopped("");
                            }
                        }
                    }

                    if (status == Constants.State.STOPPING) {
                        if (null != listener) {
                            listener.onMessage(activity.getString(R.string.start_tran_pro));
                        }
                    }

                    if (status == Constants.State.CONNECTING) {
                        if (null != listener) {
                            listener.onMessage(activity.getString(R.string.traning));
                        }
                    }

                    // ERROR and DEAD clear the saved connection and call stopVpn. That issues
                    // service.stop only if the service still reports CONNECTED, CONNECTING or
                    // ERROR; otherwise the listener is told of the stop directly.
                    if (status == Constants.State.ERROR || status == Constants.State.DEAD) {
                        Logger.info("AdConstants.State:" + status);
                        com.brivotra.shadowsocks.config.AppConfig.getInstance().clearConnection();
                        stopVpn();
                    }
                });
            } catch (NullPointerException ignored) {
            }

            // Not reached after the early returns above, so lastStatus keeps its old value in
            // those cases; a NullPointerException caught above still reaches this line.
            lastStatus = status;
        }
    }
}
