/*
 * Common base for signal readings, holding a timestamp and a strength, both 0 by default.
 */
package com.tallano.location.toolkit.model;

public abstract class Observation {
    protected long timestamp = 0;
    public int strength = 0;
}
