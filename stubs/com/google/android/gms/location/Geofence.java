/*
 * Stand-in for Google Play services (not served for this build): a circular region and the
 * transitions across its border to report, checked by GeofencingClient against platform locations.
 */
package com.google.android.gms.location;

import android.os.SystemClock;

/**
 * This is a final class, where Play services' Geofence is an interface, and it has only enter and
 * exit transitions, without dwell.
 */
public final class Geofence {
    public static final long NEVER_EXPIRE = -1L;
    // The same bits as GeofencingRequest's initial triggers.
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final long expirationTime;
    final int transitionTypes;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        expirationTime = builder.expirationDuration < 0 ? NEVER_EXPIRE
                : SystemClock.elapsedRealtime() + builder.expirationDuration;
        transitionTypes = builder.transitionTypes;
    }

    boolean hasExpired() {
        return expirationTime != NEVER_EXPIRE && SystemClock.elapsedRealtime() > expirationTime;
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * Builds without checking that the id, region and transitions were set, which Play
         * services' builder requires.
         */
        public Geofence build() {
            return new Geofence(this);
        }
    }
}
