/*
 * Samples motion and magnetic sensors into SensorData buffers at a fixed rate, through one
 * process-wide instance. init must run first: it reads the sensor list, derives the sample
 * interval, creates the executor and one buffer per supported sensor type, and every other public
 * method returns early while the sensor list is null. registerListeners chooses sensors by mode,
 * and onSensorChanged keeps only the newest reading per type. The RecordSensorData loop started by
 * startRecording copies those readings into the buffers as scaled integers until stopRecording
 * sets the flag. collectSensorData stamps an end time and hands back the live buffers, and
 * resetBuffers opens a new window from that end time; both hold the class lock, as the recorder
 * does.
 */
package com.tallano.location.toolkit.trust;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import com.tallano.location.toolkit.model.SensorData;
import com.tallano.location.toolkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as both sensor listener and owner of the sampling loop; it is obtained through getInstance,
 * since the constructor is private.
 */
public class SensorInfoManager implements SensorEventListener {
    private static final SensorInfoManager INSTANCE = new SensorInfoManager();
    private SensorManager sensorManager;
    private List<Sensor> sensors;
    /**
     * Derived in init as 1000 / rateHz with integer division: 20 Hz gives 50 ms and 30 Hz gives 33
     * ms.
     */
    private int sampleIntervalMs;
    /**
     * Created in init; each startRecording call submits the single recorder to it.
     */
    private ExecutorService executor;
    /**
     * Newest x, y and z from onSensorChanged, overwritten in place and read by the recorder on
     * every interval.
     */
    private float[] accelValues = new float[3];
    private float[] magneticValues = new float[3];
    private float[] gyroValues = new float[3];
    private float[] motionValues = new float[3];
    /**
     * Set in initSensorData only when the sensor list contains that type. These flags guard every
     * access to the matching SensorData, which stays null otherwise.
     */
    private boolean hasAccel = false;
    private boolean hasMagnetic = false;
    private boolean hasGyro = false;
    private boolean hasMotion = false;
    /**
     * Polled by the recorder loop between sleeps; it is volatile so that a change made on another
     * thread is seen.
     */
    private volatile boolean stopped = false;
    // True while the recorder loop runs; read and written under the class lock.
    private boolean recording = false;
    private volatile SensorData accelData = null;
    private volatile SensorData magneticData = null;
    private volatile SensorData gyroData = null;
    private volatile SensorData motionData = null;
    /**
     * Multipliers that turn float readings into integers; they are set by initScales.
     */
    private int accelScale = 0;
    private int magneticScale = 0;
    private int gyroScale = 0;
    private int motionScale = 0;
    private int frameCounter = 0;
    private int dropCounter = 0;
    /**
     * Makes init a one-time call: later calls are ignored, even if they pass another rate.
     */
    private volatile boolean initialized = false;
    // 1: TRUST, 2: SIGNIFICANT, 3 and others: acceleration only
    private int mode = 3;
    /**
     * Default rate, replaced by the init argument and copied into each buffer's frequency.
     */
    private int rateHz = 20;

    /**
     * One Runnable instance, reused on every startRecording call.
     */
    private RecordSensorData recorder = new RecordSensorData();

    /**
     * Significant motion is a one-shot trigger sensor, which registerListener refuses: it is
     * requested here instead, and asked again after each trigger until unregisterListeners.
     */
    private final TriggerEventListener motionTrigger = new TriggerEventListener() {
        @Override
        public void onTrigger(TriggerEvent event) {
            synchronized (SensorInfoManager.class) {
                motionValues[0] = event.values[0];
            }
            sensorManager.requestTriggerSensor(this, event.sensor);
        }
    };

    private SensorInfoManager() {
    }

    /**
     * 10^4 for acceleration matches precision 4 in its buffer, and 10^3 for magnetic, gyro and
     * motion matches precision 3.
     */
    private void initScales() {
        accelScale = pow10(4);
        magneticScale = pow10(3);
        gyroScale = pow10(3);
        motionScale = pow10(3);
    }

    /**
     * A sensor type listed more than once replaces its earlier buffer, so one buffer per type
     * remains; startTime is the time of init.
     */
    private void initSensorData() {
        if (sensors != null && sensors.size() > 0) {
            for (Sensor sensor : sensors) {
				if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					hasAccel = true;
					accelData = new SensorData();
					accelData.name = "accelerometer";
                    accelData.frequency = rateHz;
					accelData.precision = 4;
					accelData.startTime = System.currentTimeMillis();
					accelData.values = new ArrayList<>();
				}
				if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					hasMagnetic = true;
					magneticData = new SensorData();
					magneticData.name = "magnetic_field";
                    magneticData.frequency = rateHz;
					magneticData.precision = 3;
					magneticData.startTime = System.currentTimeMillis();
					magneticData.values = new ArrayList<>();
				}
				if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
					hasGyro = true;
					gyroData = new SensorData();
					gyroData.name = "gyroscope";
                    gyroData.frequency = rateHz;
					gyroData.precision = 3;
					gyroData.startTime = System.currentTimeMillis();
					gyroData.values = new ArrayList<>();
				}
                if (sensor.getType() == Sensor.TYPE_SIGNIFICANT_MOTION) {
                    hasMotion = true;
                    motionData = new SensorData();
                    motionData.name = "gyroscope";
                    motionData.frequency = rateHz;
                    motionData.precision = 3;
                    motionData.startTime = System.currentTimeMillis();
                    motionData.values = new ArrayList<>();
                }
            }
        }
    }

    public static SensorInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does not interrupt the loop: it exits only after finishing its current sleep and sample.
     */
    public void stopRecording() {
        if (sensors == null) {
            return;
        }
        stopped = true;
    }

    /**
     * Exceptions from the SensorManager are swallowed, and a running recorder keeps sampling the
     * last stored values.
     */
    public void unregisterListeners() {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(this);
                sensorManager.cancelTriggerSensor(motionTrigger, sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null before init. The list holds the live buffers rather than copies, so later
     * samples keep landing in them; only endTime is set here.
     */
    public List<SensorData> collectSensorData() {
        if (sensors == null) {
            return null;
        }
        List<SensorData> result = new ArrayList<SensorData>();
        long nowTime = System.currentTimeMillis();
        // Uses the same lock as the recorder, so endTime and the list are set between whole x, y,
        // z triples.
        synchronized (SensorInfoManager.class) {
            if (hasAccel) {
                accelData.endTime = nowTime;
                result.add(accelData);
            }
            if (hasMagnetic) {
                magneticData.endTime = nowTime;
                result.add(magneticData);
            }
            if (hasGyro) {
                gyroData.endTime = nowTime;
                result.add(gyroData);
            }
            if (hasMotion) {
                motionData.endTime = nowTime;
                result.add(motionData);
            }
        }
        return result;
    }

    /**
     * rateHz must be positive: 0 throws ArithmeticException in the interval division, and rates
     * above 1000 give a 0 ms interval.
     */
    public void init(Context context, int rateHz) {
        if (!initialized) {
            this.rateHz = rateHz;
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // A null list here turns every later guarded method into a no-op.
            sensors = sensorManager != null ? sensorManager.getSensorList(Sensor.TYPE_ALL) : null;
            sampleIntervalMs = 1000 / rateHz;
            executor = Executors.newCachedThreadPool();
            initScales();
            initSensorData();
			initialized = true;
		}
	}

    /**
     * Only stores the reading, because sampling runs on the recorder's own schedule; of the
     * readings between two ticks, only the newest is kept.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensors == null) {
            return;
        }
        // Each case copies three components, so an event must carry at least three values.
        synchronized (SensorInfoManager.class) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_LINEAR_ACCELERATION:
            case Sensor.TYPE_ACCELEROMETER:
                accelValues[0] = event.values[0];
                accelValues[1] = event.values[1];
                accelValues[2] = event.values[2];
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues[0] = event.values[0];
                magneticValues[1] = event.values[1];
                magneticValues[2] = event.values[2];
                break;
            case Sensor.TYPE_GYROSCOPE:
                gyroValues[0] = event.values[0];
                gyroValues[1] = event.values[1];
                gyroValues[2] = event.values[2];
                break;
                case Sensor.TYPE_SIGNIFICANT_MOTION:
                    motionValues[0] = event.values[0];
                    motionValues[1] = event.values[1];
                    motionValues[2] = event.values[2];
                    break;
            default:
                break;
        }
        }
    }

    /**
     * Uses the mode at call time, so setMode must be called first. Every mode registers at
     * SENSOR_DELAY_NORMAL, except mode 2, which requests the significant-motion trigger; mode 1
     * registers the accelerometer, magnetometer and gyroscope together.
     */
    public void registerListeners() {
        if (sensorManager != null) {
            if (mode == 3) {
                //仅加速度模式
                LogUtil.e("TAG_DETECTOR","仅加速度模式");
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
            } else if(mode == 2) {
                //SIGNIFICANT模式
                LogUtil.e("TAG_DETECTOR","SIGNIFICANT模式");
                Sensor motion = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
                if (motion != null) sensorManager.requestTriggerSensor(motionTrigger, motion);
            } else if(mode == 1){
                //TRUST模式
                LogUtil.e("TAG_DETECTOR","TRUST模式");
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                LogUtil.e("TAG_DETECTOR","仅加速度模式");
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Meant to follow collectSensorData: startTime takes that call's endTime and the samples are
     * cleared, so the next collect covers only new samples.
     */
    public void resetBuffers() {
        if (sensors == null) {
            return;
        }
        synchronized (SensorInfoManager.class) {
            if (hasAccel) {
                accelData.startTime = accelData.endTime;
                accelData.values.clear();
            }
            if (hasMagnetic) {
                magneticData.startTime = magneticData.endTime;
                magneticData.values.clear();
            }
            if (hasGyro) {
                gyroData.startTime = gyroData.endTime;
                gyroData.values.clear();
            }

            if (hasMotion) {
                motionData.startTime = motionData.endTime;
                motionData.values.clear();
            }
        }
    }

    /**
     * Read only by registerListeners: 1, 2 and 3 pick sensor sets, and any other value falls back
     * to the accelerometer.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Clears the stop flag and submits the recorder unless its loop is still running; before init
     * the sensor list is null, so this returns without submitting.
     */
    public void startRecording() {
        if (sensors == null) {
            return;
        }
        synchronized (SensorInfoManager.class) {
            stopped = false;
            if (recording) {
                return;
            }
            recording = true;
        }
        executor.submit(recorder);
    }

    /**
     * An inner class, so it reads the enclosing manager's flags, arrays and buffers directly.
     */
    class RecordSensorData implements Runnable {
        @Override
        public void run() {
            while (true) {
                synchronized (SensorInfoManager.class) {
                    if (stopped) {
                        recording = false;
                        return;
                    }
                }
                try {
                    // Sleeps first, so the first sample lands one interval after start; an
                    // interrupt is printed and the loop continues.
                    Thread.sleep(sampleIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 1g=9.81m/s^2
                synchronized (SensorInfoManager.class) {
                    if (hasAccel) {
                        accelData.values.add((int) (accelValues[0] * accelScale / 9.81f));
                        accelData.values.add((int) (accelValues[1] * accelScale / 9.81f));
                        accelData.values.add((int) (accelValues[2] * accelScale / 9.81f));
                    }
                    if (hasMagnetic) {
                        // Example: a reading of 25.5 becomes 25.5 * 1000 = 25500.
                        magneticData.values.add((int) (magneticValues[0] * magneticScale));
                        magneticData.values.add((int) (magneticValues[1] * magneticScale));
                        magneticData.values.add((int) (magneticValues[2] * magneticScale));
                    }
                    if (hasGyro) {
                        gyroData.values.add((int) (gyroValues[0] * gyroScale));
                        gyroData.values.add((int) (gyroValues[1] * gyroScale));
                        gyroData.values.add((int) (gyroValues[2] * gyroScale));
                    }
                    if (hasMotion) {
                        motionData.values.add((int) (motionValues[0] * motionScale));
                        motionData.values.add((int) (motionValues[1] * motionScale));
                        motionData.values.add((int) (motionValues[2] * motionScale));
                    }
                }
            }
        }
    }

    /**
     * Power of ten by repeated multiplication, meant for small exponents; an exponent of 10 or
     * more overflows int.
     */
    private int pow10(int x) {
        int r = 1;
        for (int i = 0; i < x; i++) {
            r *= 10;
        }
        return r;
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
