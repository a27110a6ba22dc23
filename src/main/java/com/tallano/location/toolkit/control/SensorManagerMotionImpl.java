/*
 * Judges whether the device is being shaken from accelerometer and magnetometer readings. Each
 * sensor event rebuilds the orientation from the latest gravity and geomagnetic vectors, then
 * appends the azimuth in degrees and the Y-axis acceleration to two sample lists. locate derives
 * the spread of the azimuth samples, sets shaking from it and clears both lists. init must run
 * before startMotionSensing, which uses the sensor manager that init obtains.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SensorManagerMotionImpl  extends BaseController implements SensorEventListener{

    private static final SensorManagerMotionImpl instance = new SensorManagerMotionImpl();
    private long lastChangeTime;
    private List<Float> azimuthSamples;
    /**
     * Appended to on every sensor event and emptied only by locate or clearSamples.
     */
    public List<Float> accelYSamples = new ArrayList<>();
    private int sampleInterval = 500;
    private SensorManager sensorManager;
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    /**
     * Volatile so a caller of isShaking sees the latest value written by locate.
     */
    private volatile boolean shaking = false;

    private SensorManagerMotionImpl() {
    }

    public static SensorManagerMotionImpl getInstance() {
        return instance;
    }

    @Override
    public void release() {
    }

    @Override
    public void locate() {
        // Needs more than two azimuth samples; with fewer, shaking keeps its previous value and
        // the samples are kept.
        if (azimuthSamples != null && azimuthSamples.size() > 2) {
            int size = azimuthSamples.size() - 2;
            // 计算标准差
            float azimuthMean = 0;
            // Only samples from index 2 up to, but not including, size minus 2 are summed, which
            // leaves out the first two and the last two readings.
            for (int i = 2; i < size; i++) {
                azimuthMean += azimuthSamples.get(i);
            }
            azimuthMean /= (size - 2);
            double azimuthStdDev = 0;
            for (int i = 2; i < size; i++) {
                azimuthStdDev += Math.pow((azimuthSamples.get(i) - azimuthMean), 2);
            }
            azimuthStdDev = Math.sqrt(Math.abs(azimuthStdDev) / (size - 2));

            float accelYMean = 0;
            for (int i = 0; i < accelYSamples.size(); i++) {
                accelYMean += accelYSamples.get(i);
            }
            // A mean Y acceleration above 9.0 happens when gravity lies mostly along the device's
            // Y axis. In that case the threshold is 3.0 degrees, otherwise 1.5. For example, a
            // spread of 2.0 counts as shaking only when the mean is 9.0 or less.
            if (accelYSamples.size() > 0 && (accelYMean / accelYSamples.size()) > 9.0f) {
                shaking = (azimuthStdDev > 3.0);
            } else {
                shaking = (azimuthStdDev > 1.5);
            }
            clearSamples();
        }
    }

    public void init(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        azimuthSamples = new ArrayList<>();
        super.attachLocationInfo(localInfo);
    }

    @Override
    public void collectLocation() {
    }

    public boolean isShaking() {
        return shaking;
    }

    public void clearSamples() {
        azimuthSamples.clear();
        accelYSamples.clear();
    }

    public void startMotionSensing(int stackLevel, int screenType, LocationOption option) {
        // Nothing is registered unless the option enables sensors. Both sensors use the game delay
        // rate, and the base start gets twice sampleInterval, 1000, as its first argument.
        if (option == null || !option.isUsingSensor) {
            return;
        }
        try {
            this.locationOption = option;
            if (option.isUsingSensor) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
                lastChangeTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
        super.start(sampleInterval * 2, 0, option);
    }

    public void stopMotionSensing() {
        if (locationOption == null || !locationOption.isUsingSensor) {
            return;
        }
        try {
            if (locationOption.isUsingSensor) {
                unregisterListeners();
                LogUtil.e("TAG_SENSOR","[sensor]stop Sensor");
                lastChangeTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
        super.stop();
    }

    public void unregisterListeners() {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(this);
            } catch (Exception ignored) {
                //ignore
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] R = new float[9];
        float[] I = new float[3];
        // Both matrices are rebuilt on every event from whichever vectors were last received, so
        // each event from either sensor adds one sample to both lists.
        SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
        SensorManager.getOrientation(R, I);
        Float azimuth = -(float) Math.toDegrees(I[0]);
        accelYSamples.add(gravity[1]);
        azimuthSamples.add(azimuth);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
