package com.zenratec.connectplace.common.content;

/**
 * Proximity zones of a place, from the estimated distance in meters.
 */
public class PlaceProximity {

    /**
     * Declared nearest first; UNKNOWN last.
     */
    public enum PLACE_PROXIMITY {
        IMMEDIATE, NEAR, FAR, UNKNOWN
    }

    private static final double IMMEDIATE_MAX_DISTANCE = 0.5;
    private static final double NEAR_MAX_DISTANCE = 3.0;

    /**
     * A negative distance means the distance could not be estimated (the beacon library gives -1).
     * For example 0.3 gives IMMEDIATE, 2 gives NEAR and 8 gives FAR.
     */
    public static PLACE_PROXIMITY estimateProximity(double distance) {
        if (distance < 0) {
            return PLACE_PROXIMITY.UNKNOWN;
        }
        if (distance < IMMEDIATE_MAX_DISTANCE) {
            return PLACE_PROXIMITY.IMMEDIATE;
        }
        if (distance <= NEAR_MAX_DISTANCE) {
            return PLACE_PROXIMITY.NEAR;
        }
        return PLACE_PROXIMITY.FAR;
    }
}
