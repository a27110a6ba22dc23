/*
 * Geometry helpers over LngLat points: distances in meters based on a fixed earth radius, and two
 * containment tests that return 0 for a point inside or on the boundary and 1 for a point outside.
 */
package com.tallano.location.toolkit.utils;

import com.tallano.location.toolkit.model.LngLat;

import java.util.List;

public class GeoUtils {

  /**
   * Radius in meters, shared by both distance formulas.
   */
  private static final double EARTH_RADIUS = 6371393.0;

  private static double degreesToRadians(double degrees) {
    return degrees * Math.PI / 180;
  }

  /**
   * Returns 0 when the point lies within r meters or exactly at r, and 1 beyond it; with r = 100,
   * a distance of 100.0 gives 0.
   */
  public static int checkStateByRadius(LngLat point, LngLat center, int r) {
    double distance = getDistance(point, center);
    boolean insideFlag = distance > r;
    return insideFlag ? 1 : 0;
  }

  /**
   * Ray casting: each edge that straddles the point's longitude is intersected with that
   * longitude, and the crossings on the greater-latitude side are counted, where an odd count
   * means inside. Touching a vertex or an edge returns 0, and an empty polygon returns 1.
   */
  public static int checkStateByRay(LngLat pt, List<LngLat> poly) {
    double x = pt.latitude;
    double y = pt.longitude;
    boolean insideFlag = false;
    int size = poly.size();
    for (int i = 0, j = size - 1; i < size; j = i++) {
      double xi = poly.get(i).latitude;
      double yi = poly.get(i).longitude;
      double xj = poly.get(j).latitude;
      double yj = poly.get(j).longitude;
      // The straddle test needs yi and yj on opposite sides, so yj - yi is never zero in the
      // division below.
      boolean intersect = ((yi < y) && (yj >= y)) || ((yj < y) && (yi >= y));
      if ((xi == x && yi == y) || (xj == x && yj == y)) {
        return 0;
      }
      if (intersect) {
        double testx = xi + (y - yi) * (xj - xi) / (yj - yi);
        if (testx == x) {
          return 0;
        } else if (testx > x) {
          insideFlag = !insideFlag;
        }
      }
    }
    return insideFlag ? 0 : 1;
  }

  public static double distancePoints(LngLat a, LngLat b) {
    double dxLat = degreesToRadians(a.latitude - b.latitude);
    double dxLng = degreesToRadians(a.longitude - b.longitude);
    // Haversine term built from half-angle sines of the latitude and longitude differences.
    double normalizedDistance =
        Math.pow(Math.sin(dxLat / 2), 2) + Math.cos(degreesToRadians(a.latitude)) *
            Math.cos(degreesToRadians(b.latitude)) *
            Math.pow(Math.sin(dxLng / 2), 2);

    double meterDistance = EARTH_RADIUS * 2 * Math.asin(Math.sqrt(normalizedDistance));
    // Rounds to four decimal places, so 12.345678 m becomes 12.3457.
    return Math.round(meterDistance * 10000) / 10000.0;
  }

  public static double getDistance(LngLat p1, LngLat p2) {
    double lat1 = Math.toRadians(p1.latitude);
    double lon1 = Math.toRadians(p1.longitude);
    double lat2 = Math.toRadians(p2.latitude);
    double lon2 = Math.toRadians(p2.longitude);
    // 地球半径
    double R = EARTH_RADIUS;
    return R * Math.acos(Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2) + Math.sin(lat1)
        * Math.sin(lat2));
  }

}
