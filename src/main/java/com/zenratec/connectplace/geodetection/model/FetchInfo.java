package com.zenratec.connectplace.geodetection.model;

import android.location.Location;

/**
 * This class identifies a nextUpdateTime and a based location and the radius where place will be
 * loaded.
 */
public class FetchInfo {
    private LocationWithContext location;
    private float radius;
    private long nextUpdateTime;

    /**
     * Takes a snapshot of the platform Location as a LocationWithContext. Later changes to the
     * Location are not seen here.
     */
    public FetchInfo(Location location, float radius, long nextUpdateTime) {
        this(new LocationWithContext(location), radius, nextUpdateTime);
    }

    /**
     * Stores the location reference as given, without a null check.
     */
    public FetchInfo(LocationWithContext location, float radius, long nextUpdateTime) {
        this.location = location;
        this.radius = radius;
        this.nextUpdateTime = nextUpdateTime;
    }

    public LocationWithContext getLocation() {
        return location;
    }

    public float getRadius() {
        return radius;
    }

    public long getNextUpdateTime() {
        return nextUpdateTime;
    }
}
