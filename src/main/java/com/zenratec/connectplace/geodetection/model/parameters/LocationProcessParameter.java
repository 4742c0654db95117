package com.zenratec.connectplace.geodetection.model.parameters;

/**
 * When the places around the user are fetched again, and how far around. Distances are in meters,
 * the time in ms.
 */
public class LocationProcessParameter {

    private final int radiusToFetchGeofences;
    private final int distanceToRenewFetch;
    private final long timeToRenewFetch;

    /**
     * @param radiusToFetchGeofences places are fetched within this distance of the user
     * @param distanceToRenewFetch   moving farther than this from the last fetch fetches again
     * @param timeToRenewFetch       fetched places are renewed after this time
     */
    public LocationProcessParameter(int radiusToFetchGeofences, int distanceToRenewFetch, long timeToRenewFetch) {
        this.radiusToFetchGeofences = radiusToFetchGeofences;
        this.distanceToRenewFetch = distanceToRenewFetch;
        this.timeToRenewFetch = timeToRenewFetch;
    }

    public float getRadiusToFetchGeofences() {
        return radiusToFetchGeofences;
    }

    public float getDistanceToRenewFetch() {
        return distanceToRenewFetch;
    }

    public long getTimeToRenewFetch() {
        return timeToRenewFetch;
    }
}
