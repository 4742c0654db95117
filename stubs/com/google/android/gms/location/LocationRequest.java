/*
 * Stand-in for Google Play services (not served for this build): the wanted pace, accuracy and
 * displacement of location updates, handed on to the platform as its own LocationRequest.
 */
package com.google.android.gms.location;

public class LocationRequest {
    // The platform's quality levels, which these priorities match.
    public static final int PRIORITY_HIGH_ACCURACY = android.location.LocationRequest.QUALITY_HIGH_ACCURACY;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = android.location.LocationRequest.QUALITY_BALANCED_POWER_ACCURACY;
    public static final int PRIORITY_LOW_POWER = android.location.LocationRequest.QUALITY_LOW_POWER;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private float smallestDisplacement = 0F;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    android.location.LocationRequest toPlatformRequest() {
        return new android.location.LocationRequest.Builder(interval)
                .setMinUpdateIntervalMillis(fastestInterval)
                .setMinUpdateDistanceMeters(smallestDisplacement)
                .setQuality(priority)
                .build();
    }
}
