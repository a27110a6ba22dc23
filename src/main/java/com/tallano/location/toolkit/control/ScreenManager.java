/*
 * Listens for screen-on and screen-off broadcasts through one process-wide receiver, and stops or
 * restarts every registered controller to match. Each controller is registered with the stack
 * level and screen type to restart it with. On restart it receives the option last given by
 * registerScreenReceiver or updateOption. Screen events do nothing while that option is null or
 * allows location while locked.
 */
package com.tallano.location.toolkit.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.model.ScreenModel;
import com.tallano.location.toolkit.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScreenManager extends BroadcastReceiver {

    private static ScreenManager instance = new ScreenManager();

    /**
     * Keyed by the controller's class name, so only one controller per class is kept. The
     * concurrent map lets registration happen while a broadcast iterates the values.
     */
    private Map<String, ScreenModel> models = new ConcurrentHashMap<>();

    private LocationOption option;
    /**
     * Starts as true, so isScreenOn reports on until the first screen-off broadcast arrives.
     */
    private volatile boolean screenOn = true; // 假设设备为亮屏状态

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        return instance;
    }

    boolean isScreenOn() {
        return screenOn;
    }

    public void register(Controller controller, int stackLevel, int screenType) {
        try {
            ScreenModel bean = new ScreenModel();
            bean.isSelected = false;
            bean.controller = controller;
            bean.stackLevel = stackLevel;
            bean.screenType = screenType;
            // A second registration for the same class is ignored, keeping the first controller
            // and its levels.
            if (models.get(controller.getClass().getName()) == null) {
                models.put(controller.getClass().getName(), bean);
            }
        } catch (Throwable e) {
        }
    }

    public void unregister(Context context) {
        try {
            if (context != null) {
                this.option = null;
                context.unregisterReceiver(this);
            }
        } catch (Throwable e) {
        }
    }

    public void registerScreenReceiver(Context context, LocationOption option) {
        // The receiver is registered only while no option is stored, so repeated calls do not
        // register it twice; later option changes go through updateOption.
        if (this.option == null) {
            this.option = option;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                if (context != null) {
                    context.registerReceiver(this, filter);
                }
            } catch (Throwable e) {
            }
        }
    }

    public void updateOption(LocationOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null){
            return;
        }
        try {
            if (intent.getAction() == null){
                return;
            }
            // When the option allows locking, screen events are ignored entirely and controllers
            // keep running with the screen off.
            if (option == null || option.isCanLockLocation){
                return;
            }
            if (models == null){
                return;
            }
            if (models.size() == 0){
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF: // 如果接收到的是锁屏广播
                    screenOn = false;
                    LogUtil.e("CONTROL_SERVICE", "[screen]screen off");
                for (ScreenModel bean : models.values()) {
                    if (bean.controller != null) {
                        bean.controller.stop();
                    }
                }

                    break;
                case Intent.ACTION_SCREEN_ON: // 如果接收到的是亮屏广播
                    screenOn = true;
                    LogUtil.e("CONTROL_SERVICE", "[screen]screen on");
                    for (ScreenModel bean : models.values()) {
                        if (bean.controller != null) {
                            // Each controller restarts with the levels saved at registration and
                            // the current option, not the option it was first started with.
                            bean.controller.start(bean.stackLevel, bean.screenType, option);
                        }
                    }
                    screenOn = true;
                    break;
            }
        } catch (Throwable e){
            LogUtil.e("CONTROL_SERVICE","[screen]screen "+e.toString());
        }
    }

}
