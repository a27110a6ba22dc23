/*
 * Process-wide singleton that listens on the passive provider, which hands over fixes obtained for
 * other requesters without starting its own. It keeps the latest fix with its arrival time.
 * startUpdates must run before any fix arrives, while removeUpdates and stopUpdates both
 * unregister and do nothing if it never ran.
 */
package com.tallano.location.toolkit.gnss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class PassiveManager implements LocationListener {
    private static PassiveManager instance = new PassiveManager();

    public static PassiveManager getInstance() {
        return instance;
    }

    private LocationManager locationManager;

    private Location lastLocation;

    private long lastUpdateTime = 0;

    @SuppressLint("MissingPermission")
    public void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public Location getRecentLocation() {
        // Fixes older than 20 s are dropped. Before any fix, lastUpdateTime is 0, so this returns
        // null.
        if (System.currentTimeMillis() - lastUpdateTime > 1000 * 20) {
            return null;
        }
        return lastLocation;
    }

    @SuppressLint("MissingPermission")
    public void startUpdates(Context context) {
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // This overload takes no looper, so callbacks come on the calling thread's looper and
            // the caller needs a thread that has one.
            locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 1000, 0, this);
        }
    }

    @SuppressLint("MissingPermission")
    public void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastUpdateTime = System.currentTimeMillis();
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
