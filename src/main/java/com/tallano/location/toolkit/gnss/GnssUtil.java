/*
 * Static helpers that report whether the GPS provider is on and whether a location is recent. A
 * missing location service or a throwing query counts as disabled.
 */
package com.tallano.location.toolkit.gnss;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class GnssUtil {
    private static boolean isProviderEnabled(Context context, String provider) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGpsProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isValid(Location location, long rangeMs) {

        // With now at 100000 and rangeMs 5000, times from 95000 onwards pass, including times in
        // the future.
        return location != null
                && (location.getTime() >= System.currentTimeMillis() - rangeMs);
    }
}
