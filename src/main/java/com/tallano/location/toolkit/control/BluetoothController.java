/*
 * Wraps BlueToothManager in a BaseController timer. start prepares the manager and begins a scan,
 * each tick calls collectLocation to refresh it, and BaseServiceController reads the results
 * through getObservationMap. init2 must create the manager first. Without it, the scan calls fail
 * inside the ignored catch, the timer still starts, and the first collectLocation stops it. locate
 * only checks the running state.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;

import com.tallano.location.toolkit.bluetooth.BlueToothManager;
import com.tallano.location.toolkit.model.BlueToothObservation;
import com.tallano.location.toolkit.model.LocalInfo;
import com.tallano.location.toolkit.model.LocationOption;
import com.tallano.location.toolkit.utils.LogUtil;

import java.util.List;
import java.util.Map;

public class BluetoothController extends BaseController implements Controller {

    private BlueToothManager bluetoothManager;
    private Context context;
    /**
     * Replaced on every start call, even when the controller is already running.
     */
    private LocationOption locationOption2;

    public BluetoothController(Context context,LocationOption locationOption){
        this.context = context;
        this.locationOption2 = locationOption;
    }

    @Override
    public void release() {
        if (bluetoothManager != null){
            bluetoothManager.release();
        }
    }

    @Override
    public void init2(LocalInfo localInfo) {
        super.init2(localInfo);
        if (bluetoothManager == null) {
            bluetoothManager = new BlueToothManager(context);
        }
    }

    @Override
    public void locate() {
        if (!isRunning()) {
            return;
        }
    }

    /**
     * Any Throwable from prepare or startScan is swallowed, so the timer starts even if scanning
     * could not begin.
     */
    @Override
    public void start(int interval, int locateTimes, LocationOption locationOption) {
        try {
            this.locationOption2 = locationOption;
            if (isRunning()) return;
            try{
                bluetoothManager.prepare();
                bluetoothManager.startScan();
            } catch (Throwable ignored){

            }
            super.start(interval, locateTimes, locationOption);
            running = true;
        } catch (Exception e) {
            LogUtil.e("WzException", e.toString());
        }
    }

    @Override
    public void collectLocation() {
        // A missing manager stops the timer instead of refreshing on every tick.
        if (bluetoothManager == null) {
            super.stop();
            return;
        }
        bluetoothManager.refreshScan();
    }

    public List<BlueToothObservation> getObservations() {
        if (bluetoothManager != null) {
            return bluetoothManager.getObservations();
        }

        return null;
    }

    public Map<String,BlueToothObservation> getObservationMap() {
        if (bluetoothManager != null) {
            return bluetoothManager.getObservationMap();
        }

        return null;
    }

    @Override
    public void stop() {
        if (!isRunning()) return;
        if (bluetoothManager != null) bluetoothManager.stopScan();
        super.stop();
        running = false;
    }
}
