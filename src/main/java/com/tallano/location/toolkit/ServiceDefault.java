/*
 * Runs the location service as a message-driven engine. init starts a dedicated handler thread,
 * and every later command arrives as a Message on ServiceHandler, so the fields below are read and
 * written on that one thread. The client's INIT message (what 1) sets up shared helpers and
 * records its replyTo Messenger. INIT_OPTION (what 7) decodes a LocationOption from the Bundle and
 * builds the sensor and mode controllers, and later messages start or stop them. Results posted
 * back through MessageHelper are relayed to the client by sendToClient, and onBindService hands
 * out the Messenger that wraps the handler, so init must run before binding.
 */
package com.tallano.location.toolkit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.tallano.location.api.ILocationService;
import com.tallano.location.toolkit.control.Controller;
import com.tallano.location.toolkit.control.GeoFenceController;
import com.tallano.location.toolkit.control.GeoFenceManager;
import com.tallano.location.toolkit.control.LocationController;
import com.tallano.location.toolkit.control.SceneController;
import com.tallano.location.toolkit.control.ScreenManager;
import com.tallano.location.toolkit.control.SensorController;
import com.tallano.location.toolkit.model.GeoFence;
import com.tallano.location.toolkit.model.LocalInfo;
import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.utils.ApikeyUtil;
import com.tallano.location.toolkit.utils.DeviceIdUtil;
import com.tallano.location.toolkit.utils.ExceptionHandler;
import com.tallano.location.toolkit.utils.LogUtil;
import com.tallano.location.toolkit.utils.MessageHelper;
import com.tallano.location.toolkit.utils.OptionHolder;
import com.tallano.location.toolkit.utils.SerializableUtils;
import com.tallano.location.toolkit.utils.VerifyHelper;

public final class ServiceDefault implements ILocationService {
    private VerifyHelper verifyHelper;
    private Context context;
    private Controller sensorController;
    private Controller modeController;
    /**
     * Starts as defaults so that a START_LOCATION arriving before INIT_OPTION still finds a
     * serviceMode and interval; loadLocationOption replaces the whole object rather than editing
     * fields.
     */
    private LocationOption locationOption = new LocationOption();
    private LocalInfo localInfo;
    private GeoFenceManager geoFenceManager;
    /**
     * Guards INIT_OPTION. It is set when options are applied and cleared by STOP_LOCATION,
     * STOP_SENSOR, DESTROY and message 11, so a repeated INIT_OPTION is ignored until one of those
     * arrives.
     */
    private boolean started = false;

    private ServiceHandler serviceHandler = null;
    private Messenger selfMessenger = null;
    private Messenger clientMessenger = null;

    /**
     * Runs on INIT. Pointing MessageHelper at serviceHandler first means anything posted through
     * it lands back in this thread's switch; fillLocalInfo reads context and localInfo, so init
     * must already have run.
     */
    private void initServices() {
        // 消息通知器设置未serviceHandler
        MessageHelper.getInstance().setHandler(serviceHandler);

        // localInfo初始化
        fillLocalInfo();

        //初始化签名验证器
        initVerifier();
    }

    private void fillLocalInfo() {
        localInfo.appKey = ApikeyUtil.checkAppKey(context);
        localInfo.appId = ApikeyUtil.getAppId(context);
        localInfo.deviceId = DeviceIdUtil.getDeviceId(context);
    }

    /**
     * The handler and its Messenger share this thread's Looper, and the controllers created later
     * are given the same Looper through serviceHandler.getLooper().
     */
    private void startServiceThread() {
        HandlerThread thread = new HandlerThread("service-thread");
        thread.setUncaughtExceptionHandler(ExceptionHandler.uncaughtHandler);
        thread.start();

        serviceHandler = new ServiceHandler(thread.getLooper());
        selfMessenger = new Messenger(serviceHandler);
        geoFenceManager = GeoFenceManager.getInstance();
    }

    /**
     * productVersion joins the Bundle's Product string with getVersion, so a product of "demo"
     * gives "demo/5.5.0", and a missing Product gives "null/5.5.0". A null Bundle leaves both
     * fields untouched. A non-empty deviceId or userId in the option overrides the value
     * fillLocalInfo stored, so this must run after loadLocationOption.
     */
    private void applyBundleInfo(Bundle bundle) {
        if (bundle != null) {
            localInfo.product = bundle.getString("Product");
            localInfo.productVersion = localInfo.product + "/" + getVersion();
        }
        if (!TextUtils.isEmpty(locationOption.deviceId)) {
            localInfo.deviceId = locationOption.deviceId;
        }

        if (!TextUtils.isEmpty(locationOption.userId)) {
            localInfo.userId = locationOption.userId;
        }
    }

    /**
     * Any failure, including a null clientMessenger when no INIT has supplied a replyTo, is caught
     * and the message is dropped without notice.
     */
    private void sendToClient(Message message) {
        try {
            clientMessenger.send(message);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stop() {
        // 停止
        stopControllers();
    }

    /**
     * Shared by stop() and the DESTROY message. MessageHelper is cleared before both controllers
     * are released, and the fields keep their references afterwards.
     */
    private void stopControllers() {
        MessageHelper.getInstance().clear();
        if (sensorController != null) {
            sensorController.release();
        }
        if (modeController != null) {
            modeController.release();
        }
    }

    /**
     * Creates the thread and selfMessenger, so it must precede onBindService. localInfo is created
     * here, before any client can hold the Messenger and send INIT.
     */
    @Override
    public void init(Context context) {
        LogUtil.e("DYLOAD", "启动版本名：5.5.0 版本号：550 isDynamic:false");
        this.context = context;
        startServiceThread();
        localInfo = new LocalInfo();
    }

    @Override
    public boolean allowUnbind(Intent intent) {
        return false;
    }

    @Override
    public int onStartService(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after the process is killed.
        return Service.START_STICKY;
    }

    final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Reply template: only the relay and geofence cases fill and send it. A fresh
                // Message is needed because the Looper recycles msg once handleMessage returns.
                Message message = obtainMessage();
                Bundle inputBundle = null;
                // A non-Bundle payload leaves inputBundle null. INIT_OPTION then keeps the current
                // option, and ADD_GEOFENCE_REQ does nothing.
                if (msg.obj instanceof Bundle) {
                    inputBundle = (Bundle) msg.obj;
                }

                switch (msg.what) {
                    case 1:
                        LogUtil.e("CONTROL_SERVICE", "[控制]INIT");
                        initServices();
                        // replyTo is stored only here, so no reply can reach the client before
                        // INIT has been handled.
                        clientMessenger = msg.replyTo;
                        break;
                    case 7:
                        LogUtil.e("CONTROL_SERVICE", "[控制]INIT_OPTION");
                        // The early return skips re-reading options while a session is active.
                        if (started) return;
                        started = true;
                        loadLocationOption(inputBundle);
                        applyBundleInfo(inputBundle);

                        // The result of checkCustomDeviceId is stored through setLastCustomId
                        // before the controllers are built.
                        String deviceId = DeviceIdUtil.checkCustomDeviceId(context, locationOption.deviceId);
                        DeviceIdUtil.setLastCustomId(context, deviceId);
                        startControllers();
                        break;
                    case 2:
                        LogUtil.e("CONTROL_SERVICE", "[控制]START_LOCATION");
                        //启动定位控制
                        if (modeController == null) {
                            // Built lazily when START_LOCATION comes before INIT_OPTION, in which
                            // case it uses the default option.
                            createModeController();
                        }
                        // The option's interval is the period and the first run waits 500 ms;
                        // BaseController.start passes the period through getValidValue before
                        // scheduling.
                        modeController.start(locationOption.interval, 500, locationOption);
                        break;
                    case 8:
                        LogUtil.e("CONTROL_SERVICE", "[控制]SYNC_LOCATION");
                        break;
                    case 3:
                        LogUtil.e("CONTROL_SERVICE", "[控制]STOP_LOCATION");
                        if (modeController != null) {
                            modeController.stop();
                        }
                        // Clearing the flag lets the next INIT_OPTION read options again.
                        started = false;
                        break;
                    case 5:
                        LogUtil.e("CONTROL_SERVICE", "[控制]SEND_ERROR");
                        // The relay cases 5, 4, 17 and 12 copy what and obj unchanged into the
                        // reply.
                        message.what = 5;
                        message.obj = msg.obj;
                        sendToClient(message);
                        break;
                    case 4:
                        message.what = 4;
                        message.obj = msg.obj;
                        sendToClient(message);
                        break;
                    case 17:
                        message.what = 17;
                        message.obj = msg.obj;
                        sendToClient(message);
                        break;
                    case 9:
                        LogUtil.e("CONTROL_SERVICE", "[控制]START_SENSOR");
                        if (sensorController == null) {
                            createSensorController();
                        }
                        if (sensorController != null) {
                            // Sensors use a fixed 20000 ms period and initial delay, independent
                            // of locationOption.interval.
                            sensorController.start(20000, 20000, locationOption);
                        }
                        break;
                    case 10:
                        LogUtil.e("CONTROL_SERVICE", "[控制]STOP_SENSOR");
                        if (sensorController != null) {
                            sensorController.stop();
                        }
                        // STOP_SENSOR also halts the mode controller, so both stop together.
                        if (modeController != null) {
                            modeController.stop();
                        }
                        started = false;
                        break;
                    case 11:
                        // Only clears the guard; the controllers keep running.
                        started = false;
                        break;
                    case 6:
                        LogUtil.e("CONTROL_SERVICE", "[控制]DESTROY");
                        // Unlike STOP_LOCATION, DESTROY releases the controllers as well as
                        // stopping work.
                        stopControllers();
                        started = false;
                        break;
                    case 12://把事件放出去
                        LogUtil.e("CONTROL_SERVICE", "[控制]SEND_EVENT");
                        message.what = 12;
                        message.obj = msg.obj;
                        sendToClient(message);
                        break;
                    //以下为围栏相关API
                    case 14:
                        LogUtil.e("CONTROL_SERVICE", "[控制]ADD_GEOFENCE_REQ");
                        if (inputBundle != null) {
                            // The fence arrives as serialized bytes under BUNDLE_ADDFENCE. A
                            // failed decode logs and returns without replying to the client.
                            byte[] fenceString = inputBundle.getByteArray("BUNDLE_ADDFENCE");
                            GeoFence geoFence = SerializableUtils.getFromSerializableBytes(fenceString, GeoFence.class);
                            if (null == geoFence) {
                                LogUtil.e("CONTROL_SERVICE", "[ASSERT]GeoFence序列化失败");
                                return;
                            }
                            final String fenceId = geoFenceManager.addFence(geoFence);
                            // An empty id from addFence is reported as too many fences: the client
                            // gets what 16 with an ERROR text, otherwise what 15 with the new id.
                            if (!TextUtils.isEmpty(fenceId)) {
                                message.what = 15;
                                Bundle bundle = new Bundle();
                                bundle.putString("BUNDLE_ADDFENCE_FENCEID", fenceId);
                                message.obj = bundle;
                            } else {
                                message.what = 16;
                                Bundle bundle = new Bundle();
                                bundle.putString("ERROR", "创建了过多围栏");
                                message.obj = bundle;
                            }
                            sendToClient(message);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // An exception in any case is logged and swallowed, so the handler thread keeps
                // serving later messages.
                LogUtil.e("WzException", Log.getStackTraceString(e));
            }
        }
    }

    private void loadLocationOption(Bundle bundle) {
        if (bundle != null) {
            // Setting the class loader before reading lets the Bundle unparcel with this code's
            // loader.
            bundle.setClassLoader(ServiceDefault.class.getClassLoader());
            LocationOption decoded = SerializableUtils.
                    getFromSerializableBytes(bundle.getByteArray("BUNDLE_OPTION"),
                            LocationOption.class);
            if (decoded != null) {
                locationOption = decoded;
            }
            // OptionHolder is given the current option, so other components read the same
            // instance.
            OptionHolder.getInstance().setOption(locationOption);
        }
    }

    /**
     * Both controllers are rebuilt from the freshly loaded option but not started; START_LOCATION
     * and START_SENSOR start them.
     */
    private void startControllers() {
        createSensorController();
        createModeController();
        ScreenManager.getInstance().applyOption(locationOption);
    }

    private void initVerifier() {
        verifyHelper = new VerifyHelper(context);
    }

    private void createModeController() {
        // A running controller is stopped and released before being replaced; an idle one is
        // simply overwritten.
        if (modeController != null && modeController.isRunning()) {
            modeController.stop();
            modeController.release();
        }
        // serviceMode picks the controller, as the log tags show: 1 scene, 0 location, 2 geofence,
        // and any other value falls back to location.
        switch (locationOption.serviceMode) {
            case 1:
                LogUtil.e("CONTROL_SERVICE", "[控制]场景模式");
                modeController = new SceneController(context, serviceHandler.getLooper());
                break;
            case 0:
                LogUtil.e("CONTROL_SERVICE", "[控制]定位模式");
                modeController = new LocationController(context, serviceHandler.getLooper());
                break;
            case 2:
                LogUtil.e("CONTROL_SERVICE", "[控制]geofence模式");
                modeController = new GeoFenceController(context, serviceHandler.getLooper());
                break;
            default:
                modeController = new LocationController(context, serviceHandler.getLooper());
                break;
        }
        // Each controller gets localInfo through init2 before it can be started.
        modeController.init2(localInfo);
    }

    private void createSensorController() {
        if (sensorController != null && sensorController.isRunning()) {
            sensorController.stop();
            sensorController.release();
        }
        // The sampling frequency is read only at creation, so a new frequency takes effect only
        // after this runs again.
        sensorController = new SensorController(context, locationOption.frequency);
        sensorController.init2(localInfo);
    }

    @Override
    public int getStatus() {
        // Numeric form of getVersion: 5.5.0 becomes 550.
        return 550;
    }

    @Override
    public String getVersion() {
        return "5.5.0";
    }

    @Override
    public IBinder onBindService(Intent intent) {
        // Clients reach the service thread only through this binder. selfMessenger is null until
        // init has run.
        return selfMessenger.getBinder();
    }
}
