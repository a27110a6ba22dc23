/*
 * Records sensor data for a bounded time window and uploads it as one track. start registers the
 * sensor listeners and marks the start of the window. collectLocation ends the window once more
 * than sensorMaxLength milliseconds have passed. stop unregisters the listeners and, if a window
 * was running, uploads what was recorded.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;

import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.model.Track;
import com.tallano.location.toolkit.task.HttpPostTask;
import com.tallano.location.toolkit.trust.SensorInfoManager;
import com.tallano.location.toolkit.utils.Constants;
import com.tallano.location.toolkit.utils.LogUtil;
import com.tallano.location.toolkit.utils.TrackManager;

public class SensorController extends BaseController implements Controller {
    private Context context;
    private SensorInfoManager sensorInfoManager;
    private long lastSyncTime = 0L;

    public SensorController(Context context, int maxLength) {
        this.context = context;
        this.sensorInfoManager = SensorInfoManager.getInstance();
        this.sensorInfoManager.init(context, maxLength);
    }

    private boolean isTimeToUpload() {
        // Compares the time elapsed since the last reset with sensorMaxLength from the option
        // stored by start.
        return System.currentTimeMillis() - lastSyncTime > locationOption.sensorMaxLength;
    }

    private void resetSensors() {
        sensorInfoManager.registerListeners();
        sensorInfoManager.startRecording();
        lastSyncTime = System.currentTimeMillis();
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public void locate() {
        if (sensorInfoManager != null) {
            Track track = TrackManager.getSensorTrack(localInfo, sensorInfoManager, "5.5.0");
            LogUtil.e("DATASET", "Sensor: " + track.toJsonString());
            // The track is posted only when its first sensor entry has at least one value, so an
            // empty recording sends nothing.
            if (track.sensorDatas != null && track.sensorDatas.size() > 0 &&
                    track.sensorDatas.get(0).values != null &&
                    track.sensorDatas.get(0).values.size() > 0) {
                new HttpPostTask(locationOption.httpTimeout, localInfo.context, "POST",
                        Constants.getTraceUrl(context, locationOption.traceUrl) + "?access_key=" + localInfo.accessKey,
                        track.toJsonString(), true, null
                ).submit();
            }
        }
    }

    @Override
    public void start(int stackLevel, int screenType, LocationOption option) {
        LogUtil.e("CONTROL_SERVICE","startSensor: ");
        // A second start while running is ignored, so the recording window is not restarted.
        if (running) {
            return;
        }
        this.locationOption = option == null ? new LocationOption() : option;
        resetSensors();
        super.start(stackLevel, screenType, option);
        running = true;
    }

    @Override
    public void collectLocation() {
        if (isTimeToUpload()) {
            stop();
        }
    }

    @Override
    public void stop() {
        LogUtil.e("CONTROL_SERVICE","stopSensor: ");

        if (sensorInfoManager != null) {
            sensorInfoManager.stopRecording();
            sensorInfoManager.unregisterListeners();
        }

        // Recording stops before the upload so the track holds a finished window, and the running
        // check keeps a repeated stop from uploading twice.
        if (running) {
            locate();
        }

        super.stop();
        running = false;
    }
}
