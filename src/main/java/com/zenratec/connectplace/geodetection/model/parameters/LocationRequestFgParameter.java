/*
 * Holds two location update intervals in milliseconds, a regular one and a fastest one, fixed once
 * constructed because there are no setters; the no-argument constructor uses 10000 and 5000, and
 * the two-argument constructor stores the given values as they are.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class LocationRequestFgParameter {

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    private long updateIntervalInMs;
    private long fastestUpdateIntervalInMs;

    public LocationRequestFgParameter(){
        updateIntervalInMs = UPDATE_INTERVAL_IN_MILLISECONDS;
        fastestUpdateIntervalInMs = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS;
    }

    public LocationRequestFgParameter(long updateIntervalInMs, long fastestUpdateIntervalInMs) {
        this.updateIntervalInMs = updateIntervalInMs;
        this.fastestUpdateIntervalInMs = fastestUpdateIntervalInMs;
    }

    public long getUpdateIntervalInMs() {
        return updateIntervalInMs;
    }

    public long getFastestUpdateIntervalInMs() {
        return fastestUpdateIntervalInMs;
    }
}
