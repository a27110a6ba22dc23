/*
 * Singleton built on the one-shot significant-motion trigger sensor. startMotionSensing arms the trigger,
 * onTrigger records the time, and isActive stays true for 10 s after the last trigger. Android
 * disarms a trigger sensor after it fires, so startMotionSensing must be called again to detect later motion.
 * init must come first; otherwise the null sensor fields make startMotionSensing and stopMotionSensing do nothing.
 * getMotionScore always returns 0.0.
 */
package com.tallano.location.toolkit.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;

import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.utils.LogUtil;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BatterySavingSignificantMotionImp extends TriggerEventListener implements BatterySavingManager {
    private Sensor motionSensor;
    private SensorManager sensorManager;
    /**
     * Starts at 0, so isActive is false until the first trigger.
     */
    private long lastTriggerTime = 0;

    private static BatterySavingSignificantMotionImp instance = new BatterySavingSignificantMotionImp();


    private BatterySavingSignificantMotionImp() {
    }

    public static BatterySavingSignificantMotionImp getInstance() {
        return instance;
    }

    @Override
    public double getMotionScore() {
        return 0.0;
    }

    @Override
    public void startMotionSensing(int interval, int locateTimes, LocationOption locationOption) {
        if (sensorManager != null && motionSensor != null)
            sensorManager.requestTriggerSensor(this, motionSensor);
    }

    @Override
    public void stopMotionSensing() {
        if (sensorManager != null && motionSensor != null)
            sensorManager.cancelTriggerSensor(this, motionSensor);
    }

    @Override
    public void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return;
        motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
    }

    @Override
    public boolean isActive() {
        // 最近 10 秒内触发过显著运动即视为活动
        return System.currentTimeMillis() - lastTriggerTime < 10000;
    }

    @Override
    public void onTrigger(TriggerEvent event) {
        lastTriggerTime = System.currentTimeMillis();
        LogUtil.e("TAG_WIFISCAN", "onTrigger");
    }
}
