/*
 * Immutable holder for geofence settings: a maximum count, a refresh interval and a distance
 * trigger, plus a nested group of Android-only settings.
 */
package com.zenratec.util.adtag.detection.model.setup;

public class GeofenceSetup {
    private int maxNumber;
    private int refreshInterval;
    private int distanceTrigger;
    private AndroiSetup android;

    public GeofenceSetup(int maxNumber, int refreshInterval, int distanceTrigger, AndroiSetup android) {
        this.maxNumber = maxNumber;
        this.refreshInterval = refreshInterval;
        this.distanceTrigger = distanceTrigger;
        this.android = android;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getDistanceTrigger() {
        return distanceTrigger;
    }

    public AndroiSetup getAndroid() {
        return android;
    }

    /**
     * Inner, not static, so an instance can only be created through an enclosing GeofenceSetup, as
     * in outer.new AndroiSetup(value).
     */
    public class AndroiSetup {
        private int positionReportInterval;

        public AndroiSetup(int positionReportInterval) {
            this.positionReportInterval = positionReportInterval;
        }

        public int getPositionReportInterval() {
            return positionReportInterval;
        }
    }
}
