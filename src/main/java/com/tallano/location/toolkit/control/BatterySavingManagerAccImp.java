/*
 * Singleton that reads the linear-acceleration sensor and uses a one-second BaseController timer
 * to decide whether the device is moving. onSensorChanged counts samples whose magnitude exceeds
 * 0.8 and, when 1 to 2 s have passed since the last scored sample, weights the change between the
 * two readings into a motion score. locate() turns the counts into the active flag and clears
 * them. init must run before startMotionSensing, because startMotionSensing uses the SensorManager it obtains.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.utils.LogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class BatterySavingManagerAccImp extends BaseController implements SensorEventListener, BatterySavingManager {
    private SensorManager sensorManager;
    private static final BatterySavingManagerAccImp instance = new BatterySavingManagerAccImp();

    private BatterySavingManagerAccImp() {
    }

    static BatterySavingManagerAccImp getInstance() {
        return instance;
    }

    /**
     * Reference reading for differencing. It starts at zero, so the first scored motion equals the
     * magnitude of the current reading.
     */
    private float lastX, lastY, lastZ;
    private long lastSampleTime;

    /**
     * Counts for the current one-second window; locate() clears them only after a window with
     * samples.
     */
    private int overCount = 0;
    private int sampleCount = 0;

    private void resetCounts() {
        overCount = sampleCount = 0;
    }

    /**
     * A window with no samples, for example when isUsingSensor is false, also sets this to true.
     */
    private volatile boolean active = false;
    private double lastMotion = 0.0;
    private double motionScore = 0.0;

    private DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    public void release() {

    }

    @Override
    public double getMotionScore() {
        // Rounds to two decimals through the "0.00" pattern; for example, 1.236 becomes 1.24.
        return Double.parseDouble(decimalFormat.format(motionScore));
    }

    /**
     * Active means more than 2% of the window's samples exceeded 0.8. For example, 3 of 100 gives
     * 0.03 and is active, while 2 of 100 gives 0.02 and is not.
     */
    @Override
    public synchronized void locate() {
        try {
            if (sampleCount == 0) {
                active = true;
                return;
            }

            float per = 1.0f * overCount / sampleCount;

            if (per > 0.02) {
                active = true;
            } else {
                active = false;
            }

            LogUtil.e("TAG_SENSOR", "[sensor]overCount:" + overCount + " allCount:" + sampleCount + " percent:" + per);

            resetCounts();
        } catch (Exception e) {
        }
    }

    /**
     * The sensor is registered only when isUsingSensor is set, but the one-second timer always
     * starts. Without samples, each tick therefore reports active.
     */
    @Override
    public void startMotionSensing(int interval, int locateTimes, LocationOption locationOption) {
        if (locationOption == null) return;

        try {
            this.locationOption = locationOption;
            if (locationOption.isUsingSensor) {
                Sensor mAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                sensorManager.registerListener(this, mAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
                LogUtil.e("TAG_SENSOR", "[sensor]startProfile");
                //记录采样的时间
                lastSampleTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }

        super.start(1000, 0, locationOption);
    }

    @Override
    public void stopMotionSensing() {
        // A null option means startMotionSensing never ran or got null, so there is nothing to unregister; the
        // timer is not stopped either.
        if (locationOption == null) return;
        try {
            if (locationOption.isUsingSensor) {
                sensorManager.unregisterListener(this);
                LogUtil.e("TAG_SENSOR", "[sensor]stopProfile");
                lastMotion = 0.0;
                lastSampleTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
        super.stop();
    }

    @Override
    public void init(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        super.init2(localInfo);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void collectLocation() {
    }

    /**
     * 传感器信息改变时执行该方法
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            float x, y, z;
            if (event.values.length == 3) {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                double norm = Math.sqrt(x * x + y * y + z * z);
                if (norm > 0.8) overCount++;
                sampleCount++;
            }

            long now = System.currentTimeMillis();
            //记录采样间隔时间
            long t = now - lastSampleTime;
            // The weight is t/3000 rounded half-up to two decimals, so t = 1500 gives 0.5. The
            // score is the previous weighted change plus the current one: a current change of 2.0
            // gives 1.0, and if the previous weighted change was 0.4 the score is 1.4.
            if (t >= 1000 && t <= 2000) {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                float dX = x - lastX;
                float dY = y - lastY;
                float dZ = z - lastZ;
                lastX = x;
                lastY = y;
                lastZ = z;
                double motion = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
                lastSampleTime = now;

                BigDecimal b = new BigDecimal((float) t / 3000.0);
                double weight = b.setScale(2,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
                motionScore = lastMotion + weight * motion;

                lastMotion = weight * motion;
            } else if (t > 2000) {
                lastSampleTime = now;
            }

        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
