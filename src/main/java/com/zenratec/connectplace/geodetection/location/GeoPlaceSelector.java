/*
 * Picks which known places are near or inside the user, and tunes location accuracy by the
 * distance to the nearest one. updatePlaces stores the candidates and selectNearPlaces ranks them
 * by distance. updatePlacesIn classifies a given list through per-place PlaceInOut trackers, keeps
 * the confirmed-inside places for selectInPlaces, and passes the place with the smallest absolute
 * border distance to updateGPSAccuracy. That method switches LocationManagerBg among no-power,
 * low, medium and high accuracy, and the wrapped FuseLocationsManager can force no-power whatever
 * the distance.
 */
package com.zenratec.connectplace.geodetection.location;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.GPSAccuracy;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.PlaceInOut;
import com.zenratec.connectplace.geodetection.model.interfaces.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceSelector;
import com.zenratec.connectplace.geodetection.model.parameters.AccuracyManagerParameter;
import com.zenratec.connectplace.geodetection.model.parameters.GeoPlaceSelectorParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoPlaceSelector<GeoPlaceLocation extends PlaceLocation> implements PlaceSelector<GeoPlaceLocation>, ParameterUpdater<GeoPlaceSelectorParameter> {

    private final static String TAG = "GeoPlaceSelector";
    private final LocationManagerBg locationManagerBg;
    private List<GeoPlaceLocation> availablePlaceLocations;
    private List<GeoPlaceLocation> placesLocationsIn;
    /**
     * Keyed by place id. An entry exists from the first fix inside a place until its PlaceInOut
     * reports the user outside.
     */
    private Map<String, PlaceInOut> placeInOuts;
    /**
     * Thresholds used by updateGPSAccuracy. Only the default instance made in the constructor is
     * read here, because updateParameters forwards just the fuse settings.
     */
    private AccuracyManagerParameter parameters;
    private FuseLocationsManager fuseLocationsManager;

    /**
     * Orders places nearest first by the distance last stored on each place, so it only means
     * something after distances are set.
     */
    @VisibleForTesting
    Comparator<GeoPlaceLocation> placeLocationComparator = new Comparator<GeoPlaceLocation>() {
        @Override
        public int compare(GeoPlaceLocation lhs, GeoPlaceLocation rhs) {
            if (lhs.getDistance() > rhs.getDistance()) {
                return 1;
            }
            if (lhs.getDistance() < rhs.getDistance()) {
                return -1;
            }
            return 0;
        }
    };

    public GeoPlaceSelector(LocationManagerBg locationManagerBg, DataHolder dataHolder) {
        this.locationManagerBg = locationManagerBg;
        placesLocationsIn = new ArrayList<>();
        placeInOuts = new HashMap<>();
        parameters = new AccuracyManagerParameter();
        fuseLocationsManager = new FuseLocationsManager(dataHolder);
    }

    @Override
    public void updatePlaces(PlaceProvider placeProvider, FetchInfo fetchInfo, List<GeoPlaceLocation> places) {
        availablePlaceLocations = places;
    }

    @Override
    public void onPlacesLoadingFail(PlaceProvider placeProvider, FetchInfo fetchInfo, ErrorProviderInfo error) {
        float radius = fetchInfo.getRadius();
        LocationWithContext location = fetchInfo.getLocation();
        Log.e(TAG, "onPlacesLoadingFail for location: [ " + location.lat() + ", " + location.lng() + "] & radius: " + radius);
    }

    /**
     * Requires updatePlaces first. Writes a fresh distance into every available place object,
     * sorts a copy of the list nearest first, and returns a subList view of at most placesNumber
     * entries. For example, 3 places with placesNumber 5 returns all 3.
     */
    @Override
    public List<GeoPlaceLocation> selectNearPlaces(LocationResult locationResult, int placesNumber) {
        List<GeoPlaceLocation> availableNearPlaces = new ArrayList<>();
        for (GeoPlaceLocation geoPlaceLocation : availablePlaceLocations) {
            geoPlaceLocation.setDistance(geoPlaceLocation.getLocation().distanceTo(locationResult.getLastLocation()));
            availableNearPlaces.add(geoPlaceLocation);
        }
        Collections.sort(availableNearPlaces, placeLocationComparator);

        int size = placesNumber > availableNearPlaces.size() ? availableNearPlaces.size() : placesNumber;
        return availableNearPlaces.subList(0, size);
    }

    /**
     * placesLocationsIn is rebuilt from this call's list only, so a place missing from
     * placeLocations drops out of selectInPlaces. A place counts as inside when its distance minus
     * its radius is negative. The first such fix only creates its PlaceInOut, and the place is
     * listed only on later fixes, once the tracker reports the user inside.
     */
    @Override
    public void updatePlacesIn(LocationResult locationResult, List<GeoPlaceLocation> placeLocations) {
        placesLocationsIn = new ArrayList<>();

        float minDistance = Float.MAX_VALUE;
        GeoPlaceLocation nearestPlaceLocation = null;

        for (GeoPlaceLocation place : placeLocations) {

            float distance = locationResult.distanceTo(place.getLocation());
            float distanceUserPlace = distance - place.getRadius();
            place.setDistance(distance);
            place.setDistanceToBorder(distanceUserPlace);
            String placeId = place.getId();

            if (distanceUserPlace < 0) {
                if (!placeInOuts.containsKey(placeId)) {
                    placeInOuts.put(place.getId(), new PlaceInOut(placeId));
                } else {
                    PlaceInOut placeInOut = placeInOuts.get(placeId);
                    placeInOut.inProximity();
                    if (placeInOut.isUserInside()) {
                        placesLocationsIn.add(place);
                    }
                }
            } else {
                PlaceInOut placeInOut = placeInOuts.get(placeId);
                if (placeInOut != null) {
                    placeInOut.outProximity();
                    if (placeInOut.isUserOutside()) {
                        placeInOuts.remove(placeId);
                    }
                }
            }

            // Nearest means the smallest absolute border distance: a place 30 m inside (-30) loses
            // to one 10 m outside (+10).
            if (Math.abs(distanceUserPlace) < Math.abs(minDistance)) {
                minDistance = distanceUserPlace;
                nearestPlaceLocation = place;
            }
        }

        // An empty list leaves no nearest place, so accuracy drops to no-power.
        if (nearestPlaceLocation != null) {
            updateGPSAccuracy(nearestPlaceLocation);
        } else if (!locationManagerBg.isGpsAccuracy(GPSAccuracy.NO_POWER)) {
            locationManagerBg.enableNoPowerAccuracy();
        }
    }

    /**
     * The checks run in order and the first match wins. A tripped fuse, or a border distance
     * beyond distanceNearbyActiveZones, gives no-power. Distances strictly between the nearby-POI
     * and active-zone thresholds give low, and distances between border-of-POI and nearby-POI give
     * medium. High is used to confirm an unconfirmed entry or exit, or for distances strictly
     * between ready-to-trigger and border-of-POI. A confirmed inside place drops back to low. With
     * thresholds of 1000, 500 and 100, a place 700 m out selects low and one 300 m out selects
     * medium.
     */
    @VisibleForTesting
    void updateGPSAccuracy(GeoPlaceLocation nearestPlace) {
        float distanceUserPlace = nearestPlace.distanceToBorder();
        Log.d(TAG, "distanceUserPlace: " + distanceUserPlace);

        if (fuseLocationsManager.isFuseActivated()) {
            if (!locationManagerBg.isGpsAccuracy(GPSAccuracy.NO_POWER)) {
                locationManagerBg.enableNoPowerAccuracy();
            }
        }
        else if (distanceUserPlace > parameters.distanceNearbyActiveZones()
            && !locationManagerBg.isGpsAccuracy(GPSAccuracy.NO_POWER)) {
            locationManagerBg.enableNoPowerAccuracy();
        } else if (isNearbyZone(distanceUserPlace,
            parameters.distanceNearbyActiveZones(),
            parameters.distanceNearbyPois(),
            GPSAccuracy.LOW)) {
            locationManagerBg.enableLowAccuracy();
        } else if (isNearbyZone(distanceUserPlace,
            parameters.distanceNearbyPois(),
            parameters.distanceBorderOfPoi(),
            GPSAccuracy.MEDIUM)) {
            locationManagerBg.enableMediumAccuracy();
        } else if (confirmInside(nearestPlace, distanceUserPlace)
            || confirmOutside(nearestPlace, distanceUserPlace)
            || isNearbyZone(distanceUserPlace,
            parameters.distanceBorderOfPoi(),
            parameters.distanceReadyToTrigger(),
            GPSAccuracy.HIGH)) {
            locationManagerBg.enableHighAccuracy();
        } else if (distanceUserPlace < 0
            && isInside(nearestPlace)
            && !locationManagerBg.isGpsAccuracy(GPSAccuracy.LOW)) {
            locationManagerBg.enableLowAccuracy();
        }
        Log.d(TAG, "gpsAccuracy: " + locationManagerBg.getGPSAccuracy());
    }

    /**
     * True while the user is within the circle but the place is not yet in placesLocationsIn, so
     * high accuracy is held until the entry is confirmed.
     */
    private boolean confirmInside(GeoPlaceLocation nearestPlace,
                                  float distanceUserPlace) {
        return distanceUserPlace < 0
            && !isInside(nearestPlace)
            && !locationManagerBg.isGpsAccuracy(GPSAccuracy.HIGH);
    }

    /**
     * True while the user is outside the circle but a PlaceInOut for the place still exists,
     * meaning the exit is not yet confirmed. A distance of exactly 0 matches neither this check
     * nor confirmInside.
     */
    private boolean confirmOutside(GeoPlaceLocation nearestPlace,
                                   float distanceUserPlace) {
        return distanceUserPlace > 0
            && placeInOuts.containsKey(nearestPlace.getId())
            && !locationManagerBg.isGpsAccuracy(GPSAccuracy.HIGH);
    }

    /**
     * Both bounds are exclusive, so a distance equal to a threshold falls through to the later
     * checks. Returns false when the target accuracy is already set, so that accuracy is not
     * enabled again.
     */
    private boolean isNearbyZone(float distance,
                                 int nearbyActiveZones,
                                 int nearbyPois,
                                 GPSAccuracy gps) {
        return distance < nearbyActiveZones
            && distance > nearbyPois
            && !locationManagerBg.isGpsAccuracy(gps);
    }

    /**
     * Matches by id, so a different object for the same place still counts.
     */
    private boolean isInside(GeoPlaceLocation nearestPlace) {
        for (GeoPlaceLocation geoPlaceLocation : placesLocationsIn) {
            if (geoPlaceLocation.getId().equals(nearestPlace.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<GeoPlaceLocation> selectInPlaces() {
        return placesLocationsIn;
    }

    @VisibleForTesting
    public List<GeoPlaceLocation> getAvailablePlaceLocations() {
        return availablePlaceLocations;
    }

    @VisibleForTesting
    int availablePlaceLocationsSize() {
        return availablePlaceLocations.size();
    }

    /**
     * Averages only positive bearings, treating 0 as no bearing; for example 90, 0 and 270 give
     * 180. If no bearing is positive the result is 0/0, which is NaN for floats.
     */
    @VisibleForTesting
    float computeAverageBearing(List<Location> locations) {
        float bearingSum = 0.0f;
        int bearingLocationsCount = 0;
        for (Location location : locations) {
            float bearing = location.getBearing();
            if (bearing > 0.0f) {
                bearingSum += bearing;
                bearingLocationsCount++;
            }
        }
        return bearingSum / bearingLocationsCount;
    }

    @VisibleForTesting
    FuseLocationsManager getFuseLocationsManager() {
        return fuseLocationsManager;
    }

    /**
     * The fuse state that updateGPSAccuracy reads only advances through this call.
     */
    public void updateFuseState(LocationResult locationResult) {
        fuseLocationsManager.updateFuseState(locationResult);
    }

    public void registerFuseActivationCallback(FuseActivationCallback callback) {
        fuseLocationsManager.registerFuseActivationCallback(callback);
    }

    @Override
    public void updateParameters(@NonNull GeoPlaceSelectorParameter parameter) {
        // Only the nested fuse parameters are applied.
        fuseLocationsManager.updateParameters(parameter.getFuseLocationsParameter());
    }

    @VisibleForTesting
    void addPlacesLocationsIn(GeoPlaceLocation placeLocation) {
        placesLocationsIn.add(placeLocation);
    }

    @VisibleForTesting
    void removePlaceLocationsIn(GeoPlaceLocation placeLocation) {
        // Relies on the place's equals, whereas isInside matches by id.
        placesLocationsIn.remove(placeLocation);
    }
}
