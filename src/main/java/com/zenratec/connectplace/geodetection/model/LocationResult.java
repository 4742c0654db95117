/*
 * Holds the newest location together with the history it came from. It is built either from
 * explicit values or from a Google Play services location result, and it answers time, accuracy
 * and distance questions from the newest location alone.
 */
package com.zenratec.connectplace.geodetection.model;

import android.location.Location;

import java.util.List;

public class LocationResult {

    private Location lastLocation;
    private List<Location> locationHistory;

    public LocationResult(Location lastLocation, List<Location> locationHistory){
        this.lastLocation = lastLocation;
        this.locationHistory = locationHistory;
    }

    public LocationResult(com.google.android.gms.location.LocationResult locationData){
        this.lastLocation = locationData.getLastLocation();
        this.locationHistory = locationData.getLocations();
    }

    /**
     * These accessors dereference lastLocation, so they throw NullPointerException when it is
     * null; only toString handles null fields.
     */
    public long getTime(){
        return lastLocation.getTime();
    }

    public float getAccuracy(){
        return lastLocation.getAccuracy();
    }

    public Location getLastLocation(){
        return lastLocation;
    }

    public List<Location> getLocationHistory(){
        return locationHistory;
    }

    public float distanceTo(Location location){
        return lastLocation.distanceTo(location);
    }

    @Override
    public String toString() {
        return "LocationResult [ lastLocation=" + (lastLocation == null ? "empty" : lastLocation.toString()) +
                ", locationHistory=" + (locationHistory == null ? "empty" : locationHistory.toString()) +
                " ]";
    }
}
