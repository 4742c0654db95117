/*
 * Stand-in for Google Play services (not served for this build): receives the locations the fused
 * client hands on from the platform; subclasses override what they need.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
