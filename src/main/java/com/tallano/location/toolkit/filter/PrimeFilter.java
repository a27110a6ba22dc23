/*
 * Tracks position and velocity with a constant-velocity Kalman filter. The state holds latitude
 * and longitude in radians plus north and east velocity, while the covariance is kept in metres so
 * that accuracy in metres can be used directly. filter validates a fix, then either restarts the
 * state from it or runs predict followed by update, and every path returns a new FLocation.
 * currentState and predictedCovariance hold the prediction; nextState and covariance hold the
 * corrected estimate that the next prediction starts from, and lastTime links consecutive calls.
 */
package com.tallano.location.toolkit.filter;

import com.tallano.location.toolkit.model.FLocation;

public class PrimeFilter {
    private double lastTime = -1;
    private double []currentState = new double[4];
    private double []nextState = new double[4];
    /**
     * Both covariances are symmetric 4×4 matrices stored as their upper triangle row by row: 0–3
     * are row 0, 4–6 are row 1 from column 1, 7–8 are row 2 from column 2, and 9 is the last
     * diagonal entry.
     */
    private double []predictedCovariance = new double[10];
    private double []covariance = new double[10];
    private PrimeFilterParams params;

    public PrimeFilter(PrimeFilterParams params){
        reset();
        this.params = params;
    }
    public PrimeFilter(double sigmaAcceleration,double sigmaMeasurement,double timeout){
        reset();
        params = new PrimeFilterParams(sigmaAcceleration,sigmaMeasurement,timeout);
    }

    public void reset(){
        lastTime = -1;
        for(int i = 0;i<4;i++){
            currentState[i] = 0;
            nextState[i] = 0;
        }
        for(int i = 0;i<10;i++){
            predictedCovariance[i] = 0;
            covariance[i] = 0;
        }
    }

    /**
     * Mode 1 reports the prediction and any other mode the corrected estimate. Accuracy is the
     * square root of the summed position variances, so 50 and 50 m² give 10 m; bearing runs from
     * north toward east and is shifted into 0–360 degrees.
     */
    public FLocation buildLocation(int mode,double time)
    {
        double[] position = new double[6];
        FLocation location = new FLocation();
            if (mode == 1) {
                position[0] = currentState[0]; position[1] = currentState[1];
                position[2] = currentState[2]; position[3] = currentState[3];
                position[4] = predictedCovariance[0]; position[5] = predictedCovariance[4];
            } else {
                position[0] = nextState[0]; position[1] = nextState[1];
                position[2] = nextState[2]; position[3] = nextState[3];
                position[4] = covariance[0]; position[5] = covariance[4];
            }
        location.time = time;
        location.latitude = position[0] / (Math.PI / 180);
        location.longitude = position[1] / (Math.PI / 180);
        location.bearing = (float)(Math.atan2(position[3], position[2]) / (Math.PI / 180));
        if(location.bearing < 0) {
            location.bearing = (float)(360.0+location.bearing);
        }
        location.speed = (float)Math.sqrt(position[2] * position[2] + position[3] * position[3]);
        location.accuracy = (float)Math.sqrt(Math.sqrt(position[4]) * Math.sqrt(position[4]) + Math.sqrt(position[5]) * Math.sqrt((position[5])));
        location.source = 16;
        location.errorCode = 0;
        location.flags = 507;

        return location;
    }

    // WGS84 semi-major axis and first eccentricity
    public double meridianRadius(double lat)
    {
        // Meridian radius of curvature M = a(1 − e²)/(1 − e² sin² φ)^(3/2), with lat in radians as
        // the state stores it.
        return  6.378137E06 * (1 - Math.pow(0.081819190842622,2))
                / Math.pow((1 - Math.pow((0.081819190842622 * Math.sin(lat)), 2.0)),(3.0 / 2.0));
    }

    public  double primeVerticalRadius(double lat)
    {
        // Prime vertical radius N = a/√(1 − e² sin² φ); multiplied by cos φ, it converts east
        // distance into longitude change.
        return 6.378137E06/ Math.pow((1 - Math.pow(0.081819190842622 * Math.sin(lat), 2.0)), (1.0 / 2.0));
    }

    /**
     * Advances the corrected estimate by the time since lastTime; a gap of zero or less returns
     * errorCode 2 and leaves the prediction arrays untouched. Velocity is divided by the local
     * radii to move latitude and longitude, and is itself carried over unchanged.
     */
    public FLocation predict(double timeStamp,double latitude,double altitude)
    {
        FLocation location = new FLocation();
        double delta_t = timeStamp - lastTime;
        if (delta_t <= 0) {
            location.errorCode = 2;
            location.flags = 256;
            return location;
        }
        double delta_s = delta_t * delta_t;
        double delta_c = delta_s * delta_t;
        double delta_q = delta_c * delta_t;
        double latitude_factor = altitude + meridianRadius(latitude);
        double longitude_factor = (altitude + primeVerticalRadius(latitude)) * Math.cos(latitude);
        double sigma_q = params.accelerationSigma * params.accelerationSigma;
        currentState[0] = nextState[0] + delta_t * nextState[2] / latitude_factor;
        currentState[1] = nextState[1] + delta_t * nextState[3] / longitude_factor;
        currentState[2] = nextState[2];
        currentState[3] = nextState[3];

        // P = F P Fᵀ with position += dt × velocity, written out for the stored upper triangle
        // only.
        predictedCovariance[0] = covariance[0] + delta_t * covariance[2] + delta_t * (covariance[2] + delta_t * covariance[7]);
        predictedCovariance[1] = covariance[1] + delta_t * covariance[5] + delta_t * (covariance[3] + delta_t * covariance[8]);
        predictedCovariance[2] = covariance[2] + delta_t * covariance[7];
        predictedCovariance[3] = covariance[3] + delta_t * covariance[8];
        predictedCovariance[4] = covariance[4] + delta_t * covariance[6] + delta_t * (covariance[6] + delta_t * covariance[9]);
        predictedCovariance[5] = covariance[5] + delta_t * covariance[8];
        predictedCovariance[6] = covariance[6] + delta_t * covariance[9];
        predictedCovariance[7] = covariance[7];
        predictedCovariance[8] = covariance[8];
        predictedCovariance[9] = covariance[9];

        // Adds white-acceleration noise scaled by accelerationSigma²: dt⁴/4 on positions, dt³/2
        // between each position and its velocity, and dt² on velocities. With sigma 1 and dt 2,
        // the position variance grows by 4.
        predictedCovariance[0] += sigma_q * delta_q / 4;
        predictedCovariance[2] += sigma_q * delta_c / 2;
        predictedCovariance[4] += sigma_q * delta_q / 4;
        predictedCovariance[6] += sigma_q * delta_c / 2;
        predictedCovariance[7] += sigma_q * delta_s;
        predictedCovariance[9] += sigma_q * delta_s;

        return this.buildLocation(1, timeStamp);
    }

    /**
     * Corrects the prediction with a position measurement. latitude is the radius reference in
     * radians and matches the one predict used, so residuals and corrections are scaled
     * consistently.
     */
    public FLocation update(FLocation location,double latitude, double altitude) {
        double accuracy = location.accuracy;
        double latitude_scale = meridianRadius(latitude) + altitude;
        double longitude_scale = (primeVerticalRadius((latitude)) + altitude) * Math.cos(latitude);
        // The measurement variance per axis is accuracy²/2, so the two axes together sum to
        // accuracy²; 10 m accuracy gives 50 m² each.
        double accuracy_factor = 0.707107 * accuracy;
        accuracy_factor = accuracy_factor * accuracy_factor;

        double xi = predictedCovariance[0] + accuracy_factor;
        double psi = predictedCovariance[1];
        double eta = predictedCovariance[4] + accuracy_factor;

        double Sinv[] = new double[3];
        // determinant of the innovation covariance, normalised by xi
        double scale = 1 / xi;
        double xiNorm = xi * scale;
        double psiNorm = psi * scale;
        double etaNorm = eta * scale;
        double determinant = xiNorm * etaNorm - psiNorm * psiNorm;
        // A nearly singular innovation matrix returns errorCode 4, and nextState, covariance and
        // lastTime keep their previous values.
        if (determinant < 1e-7) {
            FLocation loc = new FLocation();
            loc.errorCode = 4;
            loc.flags = 256;
            return loc;
        }
        // delta equals xi/(xi·eta − psi²), so Sinv holds the upper triangle of the ordinary 2×2
        // inverse: eta, −psi and xi over that determinant.
        double delta = scale / determinant;
        Sinv[0] = etaNorm * delta;
        Sinv[1] = -delta * psiNorm;
        Sinv[2] = delta * xiNorm;

        // Gain K = P Hᵀ S⁻¹ as a 4×2 matrix stored row by row, where H picks the two position
        // components.
        double[] K = new double[8];
        K[0] = predictedCovariance[0] * Sinv[0] + predictedCovariance[1] * Sinv[1];
        K[1] = predictedCovariance[0] * Sinv[1] + predictedCovariance[1] * Sinv[2];
        K[2] = predictedCovariance[1] * Sinv[0] + predictedCovariance[4] * Sinv[1];
        K[3] = predictedCovariance[1] * Sinv[1] + predictedCovariance[4] * Sinv[2];
        K[4] = predictedCovariance[2] * Sinv[0] + predictedCovariance[5] * Sinv[1];
        K[5] = predictedCovariance[2] * Sinv[1] + predictedCovariance[5] * Sinv[2];
        K[6] = predictedCovariance[3] * Sinv[0] + predictedCovariance[6] * Sinv[1];
        K[7] = predictedCovariance[3] * Sinv[1] + predictedCovariance[6] * Sinv[2];

        // The residual is taken in radians and scaled to metres for the gain; the position
        // correction is scaled back to radians, while velocities stay metric.
        double X1 = location.latitude * (Math.PI / 180);
        double X2 = location.longitude * (Math.PI / 180);
        double Y1 = X1 - currentState[0];
        double Y2 = X2 - currentState[1];
        double Y1more = Y1 * latitude_scale;
        double Y2more = Y2 * longitude_scale;

        nextState[0] = currentState[0] + (K[0] * Y1more + K[1] * Y2more) / latitude_scale;
        nextState[1] = currentState[1] + (K[2] * Y1more + K[3] * Y2more) / longitude_scale;
        nextState[2] = currentState[2] + K[4] * Y1more + K[5] * Y2more;
        nextState[3] = currentState[3] + K[6] * Y1more + K[7] * Y2more;

        // P = (I − K H) P, computed for the upper triangle.
        covariance[0] = predictedCovariance[0] - (K[0] * predictedCovariance[0] + K[1] * predictedCovariance[1]);
        covariance[1] = predictedCovariance[1] - (K[0] * predictedCovariance[1] + K[1] * predictedCovariance[4]);
        covariance[2] = predictedCovariance[2] - (K[0] * predictedCovariance[2] + K[1] * predictedCovariance[5]);
        covariance[3] = predictedCovariance[3] - (K[0] * predictedCovariance[3] + K[1] * predictedCovariance[6]);
        covariance[4] = predictedCovariance[4] - (K[2] * predictedCovariance[1] + K[3] * predictedCovariance[4]);
        covariance[5] = predictedCovariance[5] - (K[2] * predictedCovariance[2] + K[3] * predictedCovariance[5]);
        covariance[6] = predictedCovariance[6] - (K[2] * predictedCovariance[3] + K[3] * predictedCovariance[6]);
        covariance[7] = predictedCovariance[7] - (K[4] * predictedCovariance[2] + K[5] * predictedCovariance[5]);
        covariance[8] = predictedCovariance[8] - (K[4] * predictedCovariance[3] + K[5] * predictedCovariance[6]);
        covariance[9] = predictedCovariance[9] - (K[6] * predictedCovariance[3] + K[7] * predictedCovariance[6]);
        FLocation bulidLocation = this.buildLocation(2, location.time);

        lastTime = location.time;
        return bulidLocation;
    }

    /**
     * Screens the fix before filtering. A fix with flag 8 whose source shares a bit with
     * sourceMask is rejected with errorCode 2 and flag 256. The same happens to a fix lacking any
     * of flag bits 1, 2, 32 and 16, or one less accurate than maxAccuracy.
     */
    public FLocation filter(FLocation location,double maxAccuracy, int sourceMask)
    {
        if(location.hasFlag(8) && ((location.source & sourceMask) != 0)){
            FLocation loc = new FLocation();
            loc.errorCode = 2;
            loc.flags = 256;
            return loc;
        }

        if(location.hasFlag(1) && location.hasFlag(2) && location.hasFlag(32) && location.hasFlag(16)){
        } else {
            FLocation loc_ang = new FLocation();
            loc_ang.errorCode = 2;
            loc_ang.flags = 256;
            return loc_ang;
        }

        if(location.hasFlag(16)){
            if(location.accuracy > maxAccuracy){
                FLocation loc_acc = new FLocation();
                loc_acc.errorCode = 2;
                loc_acc.flags = 256;
                return loc_acc;
            }
        }

        double  accuracy = location.accuracy * 0.707107;
        double accuracy_q = accuracy * accuracy;
        double accuracy1_q = params.velocitySigma * params.velocitySigma;
        // delta_t is 0 while lastTime is negative, so only the restart test below applies
        // then.
        double delta_t = (lastTime >= 0) ? (location.time - lastTime) : 0.0;
        FLocation loc = new FLocation();
        if(delta_t < 0){
            loc.errorCode = 2;
            loc.flags = 256;
            return loc;
        }
        // first fix or too long since the last one: start again from this measurement
        if (lastTime < 0 || delta_t > params.timeout) {
            // A restart keeps the measured position, zero velocity, variance accuracy²/2 per
            // position axis, velocitySigma² per velocity axis and no correlations. The result
            // carries restarted and flag 0x200.
            reset();
            nextState[0] = location.latitude * (Math.PI / 180);
            nextState[1] = location.longitude * (Math.PI / 180);
            nextState[2] = 0;
            nextState[3] = 0;
            covariance[0] = accuracy_q;
            covariance[1] = covariance[2] = covariance[3] = 0;
            covariance[4] = accuracy_q;
            covariance[5] = covariance[6] = 0;
            covariance[7] = covariance[9] = accuracy1_q;
            covariance[8] = 0;
            FLocation locationReturn = this.buildLocation(2, location.time);
            lastTime = location.time;
            locationReturn.restarted = true;
            locationReturn.flags  |= 0x200;
            if (location.hasFlag(4)) {
                locationReturn.altitude = location.altitude;
                locationReturn.flags  |= 4;
            }
            return locationReturn;
        }
        // Altitude defaults to 0 without flag 4. The current latitude estimate, not the measured
        // one, picks the radii for both steps, and a failed prediction is returned as it is.
        double alt = (location.hasFlag(4)) ? location.altitude : 0.0;
        FLocation predicted = this.predict(location.time, nextState[0], alt);
        if (predicted.errorCode != 0) {
            return predicted;
        }
        FLocation update = this.update(location, nextState[0], alt);
        FLocation locationReturn;
        locationReturn = update;
        // Altitude is copied through unfiltered.
        if (location.hasFlag(4)) {
            locationReturn.altitude = location.altitude;
            locationReturn.flags  |= 4;
        }

        return locationReturn;
    }

    /**
     * Returns the stored params object itself; CascadeFilter.reconfigure reads its timeout.
     */
    public PrimeFilterParams getParams() {
        return params;
    }
}
