/*
 * Wraps the GPS provider. startListening registers this object for GPS fixes delivered on a
 * private handler thread. Each fix is passed to the optional listener and cached as the latest
 * location, and its speed is added to a list if the speed window is still open. Callers poll
 * getRecentLocation for a fix under fifteen seconds old. They use resetSpeeds, hasSpeedSamples and
 * getSpeeds in turn to gather speeds over a ten-second window, while the listening flag makes
 * repeated start and stop calls do nothing.
 */
package com.tallano.location.toolkit.gnss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.tallano.location.toolkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GnssHelper implements LocationListener {
    private final Context context;
    private final Looper looper;
    private LocationManager locationManager;
    private Location lastLocation;

    private boolean listening = false;
    private LocationListener listener;

    private long lastLocationTime = 0;
    private List<Float> speeds = new CopyOnWriteArrayList<Float>();

    private static List<GpsSatellite> satellites = new ArrayList<GpsSatellite>();
    /**
     * Start of the current ten-second speed window; set by startListening and by resetSpeeds.
     */
    private long speedWindowStart = 0;
    private final HandlerThread handlerThread;

    @SuppressLint("MissingPermission")
    public GnssHelper(Context context, Looper looper) {
        this.looper = looper;
        this.context = context;
        try {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // This seeds lastLocation, but lastLocationTime stays 0, so getRecentLocation will
                // not return this cached fix until a fresh one arrives.
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
        }
        // Location callbacks are delivered on this thread's looper, so onLocationChanged and the
        // speed list updates run off the caller's thread.
        handlerThread = new HandlerThread("gnss_handler");
        handlerThread.start();
    }

    public Location getRecentLocation() {
        long aT = System.currentTimeMillis() - lastLocationTime;
        // A fix 9000 ms old is returned and one 16000 ms old is not; with no fix yet, aT equals
        // the current time and fails the check.
        if (aT < 15 * 1000 && aT > 0) {
            return lastLocation;
        }
        return null;
    }

    public List<Float> getSpeeds() {
        return speeds;
    }

    /**
     * True only once the window has closed and at least one speed was recorded, e.g. checked 12 s
     * after the window opened with three samples.
     */
    public boolean hasSpeedSamples() {
        return System.currentTimeMillis() - speedWindowStart > 10 * 1000
                && speeds.size() > 0;
    }

    public void resetSpeeds() {
        speedWindowStart = System.currentTimeMillis();
        speeds.clear();
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startListening() {
        if (listening) {
            return;
        }

        if (GnssUtil.isGpsProviderEnabled(context)) {
            if (locationManager != null) {
                try {
                    // Requests fixes at most every 1000 ms with no minimum distance.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 1000, 0, this, handlerThread.getLooper());
                    speedWindowStart = System.currentTimeMillis();
                    listening = true;
                    LogUtil.e("CONTROL_SERVICE", "[gps]start Listening");
                } catch (Exception e) {
                    LogUtil.e("CONTROL_SERVICE", "[gps]start Listening err:" + e.getLocalizedMessage());
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void stopListening() {
        if (!listening) {
            return;
        }
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
                LogUtil.e("CONTROL_SERVICE", "[gps]stop Listening");
            } catch (Exception e) {
                LogUtil.e("CONTROL_SERVICE", "[gps]stop Listening err:" + e.getLocalizedMessage());
            }
            listening = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        if (listener != null) {
            listener.onLocationChanged(location);
        }
        // Speeds are only collected during the ten seconds after speedWindowStart; later fixes
        // still refresh the cached location.
        if (System.currentTimeMillis() - speedWindowStart < 10 * 1000) {
            speeds.add(location.getSpeed());
        }


        lastLocationTime = System.currentTimeMillis();
        lastLocation = location;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
