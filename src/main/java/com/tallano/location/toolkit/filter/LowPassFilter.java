/*
 * Exponentially smooths a scalar series, each output being alpha times the input plus (1 − alpha)
 * times the previous output. The series restarts from the raw input on the first call or after a
 * gap longer than maxTimeGap.
 */
package com.tallano.location.toolkit.filter;

public class LowPassFilter {
    private double lastOutput;
    private double lastTime;
    private double maxTimeGap;
    private double alpha;

    public LowPassFilter(double alpha,double maxTimeGap){
        lastTime = -1;
        lastOutput = 0;
        this.maxTimeGap = 0;
        // An alpha outside 0–1 falls back to 1, which passes inputs through.
        if(alpha >= 0 && alpha <= 1)
            this.alpha = alpha;
        else
            this.alpha = 1;

        this.maxTimeGap = maxTimeGap;
    }
    public void setAlpha(double alpha) {
        lastTime = -1;
        lastOutput = 0;
        this.alpha = alpha;
    }

    public  double smooth(double input, double delta_t)
    {
        double output = input;
        if (!(lastTime < 0) && !((delta_t - lastTime) > maxTimeGap))
            output = alpha * input + (1 - alpha) * lastOutput;
        lastOutput = output;
        lastTime = delta_t;

        return output;
    }
}
