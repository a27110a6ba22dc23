/*
 * Screens a stream of fixes through two PrimeFilter stages with outlier tests between them, and
 * returns either the second stage's estimate or a rejection marked with flag 0x100 and a non-zero
 * errorCode. filter first checks the raw fix against the last accepted output. It then runs the
 * first stage only as a gate on speed, distance and acceleration, runs the second stage on the
 * same raw fix, and compares that stage's speed with a low-pass average. The last* fields hold the
 * most recent accepted output and change only when every test passes.
 */
package com.tallano.location.toolkit.filter;

import com.tallano.location.toolkit.model.FLocation;

public class CascadeFilter {
    private OutlierCritieria firstCriteria;
    private OutlierCritieria secondCriteria;
    private PrimeFilter firstPrimeFilter;
    private PrimeFilter secondPrimeFilter;
    private LowPassFilter lowPassFilter;
    /**
     * Time of the last accepted fix; it starts at -1, reset sets it to -1, and any negative value
     * makes filter skip the checks that need a previous fix.
     */
    private double lastTime = -1;
    private double lastLatitude = 0;
    private double lastLongitude = 0;
    private double lastSpeed = 0;
    /**
     * Passed to both stages, which reject a fix whose accuracy exceeds it; sourceMask is passed
     * along with it.
     */
    private double maxAccuracy = Double.MAX_VALUE;
    private int sourceMask = 0;
    private double smoothingFactor;
    /**
     * A fix is rejected when its second-stage speed exceeds this multiple of the low-pass average
     * speed.
     */
    private double outlierRatio;

    public CascadeFilter(CascadeFilterParams params, double maxAccuracy, int sourceMask){
        firstCriteria = params.firstCriteria;
        secondCriteria = params.secondCriteria;
        firstPrimeFilter = new PrimeFilter(params.firstFilterParams);
        secondPrimeFilter = new PrimeFilter(params.secondFilterParams);
        smoothingFactor = params.smoothingFactor;
        outlierRatio = params.outlierRatio;
        // The low-pass average restarts when fixes are further apart than the second stage's
        // timeout.
        lowPassFilter = new LowPassFilter(smoothingFactor,params.secondFilterParams.timeout);
        this.maxAccuracy = maxAccuracy;
        this.sourceMask = sourceMask;
    }

    /**
     * Builds the same cascade as the params constructor from raw numbers; the values ending in 1
     * configure the first stage and its criteria, those ending in 2 the second.
     */
    public CascadeFilter(double smoothingFactor, double outlierRatio, double accuracy, int mask, double distanceThreshold1
                        ,double speedThreshold1, double accelerationThreshold1, double distanceThreshold2
                        ,double speedThreshold2, double accelerationThreshold2, double sigmaAcceleration1
                        ,double sigmaMeasurement1, double timeout1, double sigmaAcceleration2
                        ,double sigmaMeasurement2, double timeout2){
        firstCriteria = new OutlierCritieria(distanceThreshold1,speedThreshold1,accelerationThreshold1);
        secondCriteria = new OutlierCritieria(distanceThreshold2,speedThreshold2,accelerationThreshold2);
        PrimeFilterParams firstPrimeParams = new PrimeFilterParams(sigmaAcceleration1,sigmaMeasurement1,timeout1);
        PrimeFilterParams secondPrimeParams = new PrimeFilterParams(sigmaAcceleration2,sigmaMeasurement2,timeout2);
        firstPrimeFilter = new PrimeFilter(firstPrimeParams);
        secondPrimeFilter = new PrimeFilter(secondPrimeParams);
        this.smoothingFactor = smoothingFactor;
        lowPassFilter = new LowPassFilter(smoothingFactor,secondPrimeParams.timeout);
        this.outlierRatio = outlierRatio;
        this.maxAccuracy = accuracy;
        this.sourceMask = mask;
    }

    /**
     * Great-circle distance in metres between two points given in degrees, on a sphere of radius
     * 6371000 m; one degree of latitude along a meridian gives about 111195 m.
     */
    public static double haversine_distance(double latitude1, double longitude1, double latitude2,double longitude2) {
        double EARTH_RADIUS = 6371000;
        double pi = Math.PI;
        double lat_diff = (latitude2 - latitude1)*pi/180.0d/2;
        double lon_diff = (longitude2 - longitude1)*pi/180.0d/2;
        double havlat =  Math.sin(lat_diff) * Math.sin(lat_diff);
        double havlon = Math.cos(latitude1*pi/180.0d) * Math.cos(latitude2*pi/180.0d) * Math.sin(lon_diff) * Math.sin(lon_diff);
        double distance = EARTH_RADIUS * 2* Math.atan2(Math.sqrt(havlat + havlon),Math.sqrt(1-(havlat + havlon)));
        return distance;
    }
    /**
     * Setting lastTime to -1 makes the next fix count as the first one; setAlpha also clears the
     * low-pass history.
     */
    public void reset(){
        lastTime = -1;
        lastSpeed = 0;
        lastLatitude = 0;
        lastLongitude = 0;
        firstPrimeFilter.reset();
        secondPrimeFilter.reset();
        lowPassFilter.setAlpha(smoothingFactor);
    }

    /**
     * Returns false when the fix is less than 1e-5 after lastTime, so a repeated timestamp fails;
     * a NaN acceleration passes because the comparison is negated.
     */
    public boolean acceptAcceleration(FLocation currentLocation, double lastSpeed, double lastTime,double accelerationThreshold) {
        double dt = currentLocation.time - lastTime;
        if(dt < 1e-5)
            return false;
        double acc = (currentLocation.speed - lastSpeed)/dt;
        if (!(Math.abs(acc) >= accelerationThreshold))
            return true;
        return false;
    }

    public boolean isWithinDistance(FLocation currentLocation,FLocation lastLocation,double distanceThreshold) {
        double distance = haversine_distance(currentLocation.latitude, currentLocation.longitude, lastLocation.latitude, lastLocation.longitude);
        if (!(distance > distanceThreshold))
            return true;
        return false;
    }

    /**
     * Speed is the straight distance in metres over the time gap: 100 m in 2 time units gives 50,
     * which fails a threshold of 50 because equality is rejected. A gap under 1e-5 also fails.
     */
    public boolean isSpeedPlausible(FLocation currentLocation, double lastLatitude, double lastLongitude, double lastTime,double speedThreshold) {
        double dt = currentLocation.time - lastTime;
        if(dt < 1e-5)
            return false;

        double speed = haversine_distance(currentLocation.latitude, currentLocation.longitude, lastLatitude, lastLongitude)/dt;
        if(!(speed >= speedThreshold))
            return true;
        return false;
    }

    public FLocation filter(FLocation loc) {
        // Flag bits 1, 2, 32 and 16 must all be set; otherwise an empty fix with errorCode 2 is
        // returned.
        if(loc.hasFlag(1) && loc.hasFlag(2) && loc.hasFlag(32) && loc.hasFlag(16)){
        } else {
            FLocation loc_ang = new FLocation();
            loc_ang.errorCode = 2;
            loc_ang.flags = 256;
            return loc_ang;
        }

        if(lastTime >= 0){
            // Compares the raw fix with the last accepted output before either stage runs, so a
            // jump rejected here leaves both filters unchanged.
            if(!isSpeedPlausible(loc,lastLatitude,lastLongitude,lastTime,firstCriteria.maxSpeed)){
                FLocation loc_ret = new FLocation();
                loc_ret.errorCode = 8;
                loc_ret.flags = 256;
                return loc_ret;
            }
        }

        // From here on, a rejection leaves the first stage already updated with this fix, while
        // the second stage and the last* fields are not.
        FLocation locFirst = firstPrimeFilter.filter(loc, maxAccuracy, sourceMask);
        if (locFirst.hasFlag(256) && locFirst.errorCode != 0) {
            return locFirst;
        }
        if(Math.abs(locFirst.speed) > firstCriteria.maxSpeed)  {
            locFirst.errorCode = 8;
            locFirst.flags |= 0x100;
            return locFirst;
        }
        // The distance between the raw measurement and the first stage's estimate must not exceed
        // maxDistance.
        if(!isWithinDistance(loc,locFirst,firstCriteria.maxDistance))   {
            locFirst.errorCode = 8;
            locFirst.flags |= 0x100;
            return locFirst;
        }
        if(lastTime >= 0)  {
            if(!acceptAcceleration(locFirst,lastSpeed,lastTime,firstCriteria.maxAcceleration))   {
                locFirst.errorCode = 8;
                locFirst.flags |= 0x100;
                return locFirst;
            }
        }


        // The second stage also receives the raw fix, not the first stage's output.
        FLocation locSecond = secondPrimeFilter.filter(loc, maxAccuracy, sourceMask);
        if (locSecond.hasFlag(256) && locSecond.errorCode != 0) {
            return locSecond;
        }

        if(Math.abs(locSecond.speed) > secondCriteria.maxSpeed)  {
            locSecond.errorCode = 8;
            locSecond.flags |= 0x100;
            return locSecond;
        }
        // The average includes the current speed and is updated even when the fix is then
        // rejected. With alpha 0.5, a previous average of 2 and a speed of 10, the average becomes
        // 6; with a ratio of 1.5 the limit is 9, so the fix is rejected.
        double xls = lowPassFilter.smooth(locSecond.speed,locSecond.time);
        if(Math.abs(locSecond.speed) > outlierRatio*Math.abs(xls))  {
            locSecond.errorCode = 8;
            locSecond.flags |= 0x100;
            return locSecond;
        }

        if(!isWithinDistance(loc,locSecond,secondCriteria.maxDistance)) {
            locSecond.errorCode = 8;
            locSecond.flags |= 0x100;
            return locSecond;
        }

        // Only a fully accepted fix becomes the reference for the next call's speed and
        // acceleration checks.
        lastTime = locSecond.time;
        lastSpeed = locSecond.speed;
        lastLatitude = locSecond.latitude;
        lastLongitude = locSecond.longitude;

        return locSecond;
    }
    /**
     * Replaces the low-pass filter, which drops its history, and keeps the second stage's timeout;
     * the criteria and both stages are left unchanged.
     */
    public void reconfigure(double accuracy, int sourMask, double alpha, double ratio) {
        maxAccuracy = accuracy;
        sourceMask = sourMask;
        smoothingFactor = alpha;
        outlierRatio = ratio;

        PrimeFilterParams params = secondPrimeFilter.getParams();
        lowPassFilter = new LowPassFilter(smoothingFactor, params.timeout);
    }
}
