/*
 * Converts a server TrackResponse into an FLocation and returns null when the response, or its
 * location, position or point, is missing. The position's source text chooses the provider code.
 * For a gnss source, the accuracy, altitude, bearing and speed of a given system Location replace
 * the server's values.
 */
package com.tallano.location.toolkit.utils;

import android.location.Location;

import com.tallano.location.toolkit.model.FLocation;
import com.tallano.location.toolkit.model.TrackResponse;

public class TrackUtil {

    public static FLocation getLocation(final TrackResponse serverResponse, Location systemLocation) {
        FLocation location = null;

        if (serverResponse == null) {
            return location;
        }

        if (serverResponse.location != null && serverResponse.location.position != null &&
                serverResponse.location.position.point != null) {
            String source = serverResponse.location.position.source;
            long time = serverResponse.location.timestamp;
            double accuracy = serverResponse.location.position.accuracy;

            double latitude = serverResponse.location.position.point.latitude;
            double longitude = serverResponse.location.position.point.longitude;
            double altitude = serverResponse.location.position.point.altitude;

            location = new FLocation();

            // The server timestamp is in milliseconds and FLocation time is in seconds, so 1500
            // becomes 1.5.
            location.time = time / 1000.0;
            location.latitude = latitude;
            location.longitude = longitude;
            location.altitude = altitude;
            location.accuracy = (float) accuracy;
            location.extra = 0;

            // Sources are tested in the order wifi, cell, gnss, so a source naming both wifi and
            // cell gets provider 2; anything else falls through to provider 0.
            if (source.contains("wifi")) {
                location.provider = 2;
                location.mask = 315;
            } else if (source.contains("cell")) {
                location.provider = 8;
                location.mask = 315;
            } else if (source.contains("gnss")) {
                location.provider = 1;
                if (systemLocation != null) {
                    float speed = systemLocation.getSpeed();
                    float bearing = systemLocation.getBearing();
                    float acc = systemLocation.getAccuracy();
                    double alt = systemLocation.getAltitude();
                    location.accuracy = acc;
                    location.altitude = alt;
                    location.bearing = bearing;
                    location.speed = speed;
                    location.extra = 0;
                    // Mask 511 is set only here, when the system fix supplied bearing and speed;
                    // every other branch uses 315.
                    location.mask = 511;
                } else {
                    location.mask = 315;
                }
            } else {
                location.provider = 0;
                location.mask = 315;
            }
        }

        return location;
    }
}
