/*
 * Gson reads the "geodetection" settings into this class. The scan flags delegate to the
 * geolocation object, so a missing geolocation key makes them throw NullPointerException instead
 * of defaulting to true.
 */
package com.zenratec.util.adtag.detection.model.setup;

public class GeodetectionSdkSetup {

    private GeoLocationSetup geolocation;
    private GeofenceSetup geofence;

    public GeodetectionSdkSetup(GeoLocationSetup geolocation, GeofenceSetup geofence) {
        this.geolocation = geolocation;
        this.geofence = geofence;
    }

    public boolean canScanInForeground() {
        return geolocation.canScanInForeground();
    }

    public boolean canScanInBackground() {
        return geolocation.canScanInBackground();
    }

    public GeofenceSetup getGeofence() {
        return geofence;
    }
}
