/*
 * Groups four distance thresholds used for accuracy decisions. They are read through accessors and
 * fixed after construction, since there are no setters. The no-argument constructor supplies 300,
 * 100, 30 and 0 for active zones, nearby POIs, the border of a POI and the ready-to-trigger
 * distance; the other constructor stores the caller's values as given.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class AccuracyManagerParameter {

    private static final int DISTANCE_NEARBY_ACTIVE_ZONES = 300;
    private static final int DISTANCE_NEARBY_POIS = 100;
    private static final int DISTANCE_BORDER_OF_POI = 30;
    private static final int DISTANCE_READY_TO_TRIGGER = 0;

    private int distanceNearbyActiveZones;
    private int distanceNearbyPois;
    private int distanceBorderOfPoi;
    private int distanceReadyToTrigger;

    public AccuracyManagerParameter() {
        distanceNearbyActiveZones = DISTANCE_NEARBY_ACTIVE_ZONES;
        distanceNearbyPois = DISTANCE_NEARBY_POIS;
        distanceBorderOfPoi = DISTANCE_BORDER_OF_POI;
        distanceReadyToTrigger = DISTANCE_READY_TO_TRIGGER;
    }

    public AccuracyManagerParameter(int distanceNearbyActiveZones, int distanceNearbyPois, int distanceBorderOfPoi, int distanceReadyToTrigger) {
        this.distanceNearbyActiveZones = distanceNearbyActiveZones;
        this.distanceNearbyPois = distanceNearbyPois;
        this.distanceBorderOfPoi = distanceBorderOfPoi;
        this.distanceReadyToTrigger = distanceReadyToTrigger;
    }

    public int distanceNearbyActiveZones() {
        return distanceNearbyActiveZones;
    }

    public int distanceNearbyPois() {
        return distanceNearbyPois;
    }

    public int distanceBorderOfPoi() {
        return distanceBorderOfPoi;
    }

    public int distanceReadyToTrigger() {
        return distanceReadyToTrigger;
    }
}
