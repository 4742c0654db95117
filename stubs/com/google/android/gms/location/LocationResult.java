/*
 * Stand-in for Google Play services (not served for this build): a batch of platform locations,
 * given to a LocationCallback or carried in the Intent sent to a PendingIntent.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult {
    private static final String EXTRA_LOCATIONS = "com.google.android.gms.location.LocationResult.locations";

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * Null when the intent carries no location result.
     */
    public static LocationResult extractResult(Intent intent) {
        ArrayList<Location> locations = intent.getParcelableArrayListExtra(EXTRA_LOCATIONS);
        return locations == null ? null : new LocationResult(locations);
    }

    /**
     * The newest location, the last of the batch.
     */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public List<Location> getLocations() {
        return locations;
    }

    Intent toIntent() {
        return new Intent().putParcelableArrayListExtra(EXTRA_LOCATIONS, new ArrayList<>(locations));
    }
}
